// Stand-in for the Cocos2d-x engine's activity (engine, not rebuilt): an Activity whose GL thread
// is a single thread of its own that runs the queued tasks in order.
package org.cocos2dx.lib;

import android.app.Activity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxActivity extends Activity {
    private final ExecutorService glThread = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "GLThread");
        t.setDaemon(true);
        return t;
    });

    public void runOnGLThread(Runnable runnable) {
        glThread.execute(runnable);
    }
}
