// Stand-in for the analysis SDK's environment (analytics service, not rebuilt): holds the context
// that ALYAnalysis.initWithZone gives it.
package com.zaltavik.analysis.env;

import android.content.Context;

public class AnalysisEnv {
    private static final AnalysisEnv INSTANCE = new AnalysisEnv();
    private Context context;

    public static AnalysisEnv getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
