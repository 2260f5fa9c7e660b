/*
 * Drives a whole customer-service start-up inside Robolectric. It starts CsServer and AppActivity,
 * calls PluginCS as the script layer would, and waits on the bridge log for an init callback. It
 * then opens the screen that the feedback call launches. Waits poll with the main looper idled in
 * between, since work posted to the UI thread runs only when that looper is idled. The screen is
 * laid out at 480x800 until its dumped view tree stops changing, and then the tree and every
 * bridge line are printed.
 */
package com.bingo.riches;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridelor.commonlib.PluginCS;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import cs.server.CsServer;

/**
 * The start (not a unit test): starts the server stand-in and the app, plays the script layer's
 * part and prints the customer-service screen that shows and each script line evaluated.
 * Run by StartAppMain.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    private static final String BRIDGE = "Cocos2dxJavascriptJavaBridge";

    @Test
    public void start() throws Exception {
        CsServer.start();
        Robolectric.buildActivity(AppActivity.class).setup();
        // The hot version comes from the hot.version system property, or 1.0.0 when it is unset.
        PluginCS.init(System.getProperty("hot.version", "1.0.0"));
        waitFor(() -> scriptLines().contains("GDK.CS.initSuccessCB()")
                || scriptLines().contains("GDK.CS.initFailCB()"), "the SDK's init");
        // Either callback ends the wait, but only success lets the run go on. On failure the
        // message carries every bridge line logged.
        if (!scriptLines().contains("GDK.CS.initSuccessCB()")) {
            throw new AssertionError("init failed: " + scriptLines());
        }
        PluginCS.feedback();
        Intent[] started = new Intent[1];
        // The lambda writes the intent into a one-element array, because a lambda cannot assign a
        // local variable directly.
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null,
                "a started screen");
        // The launched screen's class is resolved by name and built with the same intent it was
        // started with.
        Class<? extends Activity> cls = Class.forName(started[0].getComponent().getClassName()).asSubclass(Activity.class);
        View decor = Robolectric.buildActivity(cls, started[0]).setup().get().getWindow().getDecorView();
        String tree = "";
        int same = 0;
        // Stops once the dump has matched the previous one 8 times in a row, or after 20 seconds.
        // With the 150 ms sleep, a stable screen needs about 1.2 s without change.
        for (long end = System.currentTimeMillis() + 20000; same < 8 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            // Measure and layout are redone each round, so views added or changed since the last
            // round are placed before they are dumped.
            decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 480, 800);
            StringBuilder sb = new StringBuilder();
            dump(decor, "", sb);
            // Any difference resets the run of matches to zero.
            same = sb.toString().equals(tree) ? same + 1 : 0;
            tree = sb.toString();
            Thread.sleep(150);
        }
        System.out.println("=== Screen " + cls.getSimpleName() + " (480x800)");
        System.out.print(tree);
        System.out.println("=== Script lines evaluated");
        for (String line : scriptLines()) {
            System.out.println(line);
        }
    }

    private static List<String> scriptLines() {
        return ShadowLog.getLogsForTag(BRIDGE).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    private static void waitFor(BooleanSupplier done, String what) throws InterruptedException {
        // Polls every 50 ms for up to 20 seconds and idles the main looper each round so posted
        // work can make the condition true. The condition is checked before the deadline, so it is
        // still seen if it turns true in the last round.
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean(); Thread.sleep(50)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Each shown view: class, id name and text, indented by depth. */
    private static void dump(View v, String indent, StringBuilder out) {
        // Hidden and gone views are skipped together with all their children.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        out.append(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                out.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Resources.NotFoundException e) {
                // Ids with no resource entry, such as ones generated at run time, are printed as
                // the raw number.
                out.append(" #").append(v.getId());
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(" \"").append(((TextView) v).getText()).append('"');
        }
        out.append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                dump(((ViewGroup) v).getChildAt(i), indent + "  ", out);
            }
        }
    }
}
