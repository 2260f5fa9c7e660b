// Stand-in for the picture selector library's app-context provider (com.luck.picture.lib), called members only.
package com.luck.picture.lib.app;

import android.content.Context;

public interface IApp {
    Context getAppContext();
}
