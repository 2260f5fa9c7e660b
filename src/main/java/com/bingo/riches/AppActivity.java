/*
 * Launches the Cocos2d-x game and, after the superclass has set up, constructs four plug-ins from
 * the activity and application, then initialises the analytics package's PluginAnalytics; resume
 * and pause reach PluginAnalytics after the superclass handles them.
 */
package com.bingo.riches;

import android.os.Bundle;

import com.pridelor.commonlib.PluginAnalytics;
import com.pridelor.commonlib.PluginCS;
import com.pridelor.commonlib.analytics.ALYPlugin;
import com.pridelor.commonlib.analytics.AppsFlyerPlugin;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's launcher activity: creates the plug-ins whose static methods the script layer calls.
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new PluginAnalytics(this, getApplication());
        new ALYPlugin(this, getApplication());
        new AppsFlyerPlugin(this, getApplication());
        new PluginCS(this, getApplication());
        // Written fully qualified because the imported PluginAnalytics is a different class.
        com.pridelor.commonlib.analytics.PluginAnalytics.init(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PluginAnalytics.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PluginAnalytics.onPause();
    }
}
