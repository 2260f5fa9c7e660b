// Stand-in for the Cocos2d-x script bridge (engine, not rebuilt): shows each script line it is
// given instead of evaluating it.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {

    public static void evalString(String value) {
        Log.i("Cocos2dxJavascriptJavaBridge", value);
        System.out.println("[script] " + value);
    }
}
