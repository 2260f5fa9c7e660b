/*
 * Robolectric tests of the static entry points that the script layer calls on the analytics and
 * login plug-ins. Each test first starts AppActivity so the plug-ins exist, then clears the
 * captured log, so assertions see only that test's calls. Results are checked through the messages
 * each SDK logs under its own tag.
 */
package com.pridelor.commonlib;

import static com.bingo.riches.AppActivityTest.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bingo.riches.AppActivity;
import com.pridelor.commonlib.analytics.ALYPlugin;
import com.pridelor.commonlib.analytics.AppsFlyerPlugin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The static calls of the script layer, after AppActivity created the plug-ins. */
@RunWith(RobolectricTestRunner.class)
public class PluginsTest {
    private static final String PAY = "{\"playerId\":\"p7\",\"iabPurchaseOriginalJson\":\"oj\",\"iabPurchaseSignature\":\"sg\","
            + "\"revenue\":\"4.99\",\"contentType\":\"gems\",\"contentId\":\"g100\",\"currency\":\"USD\"}";

    @Before
    public void start() {
        Robolectric.buildActivity(AppActivity.class).setup();
        ShadowLog.clear();
    }

    @Test
    public void logsReachAllThree() {
        PluginAnalytics.log0("e0");
        PluginAnalytics.log1("level", "3");
        PluginAnalytics.log2("buy", "{\"item\":\"gem\"}");
        // Each of log0, log1 and log2 reaches all three SDKs in call order. log1 turns its key and
        // value into a one-entry map. log2 is parsed into a Bundle for FirebaseAnalytics but
        // passed as the raw JSON string to the other two.
        assertEquals("[logEvent e0 Bundle[{}], logEvent level Bundle[{level=3}], logEvent buy Bundle[{item=gem}]]",
                logs("FirebaseAnalytics").toString());
        assertEquals("[log e0, log level 3, log buy {\"item\":\"gem\"}]", logs("ALYAnalysis").toString());
        assertEquals("[trackEvent e0 {}, trackEvent level {level=3}, trackEvent buy {\"item\":\"gem\"}]", logs("AppsFlyerLib").toString());
        ShadowLog.clear();
        try {
            // A non-string JSON value makes log2 throw ClassCastException. The empty logs show the
            // throw happens before any SDK receives the event.
            PluginAnalytics.log2("buy", "{\"n\":2}");
            fail();
        } catch (ClassCastException expected) {
            assertTrue(logs("FirebaseAnalytics").isEmpty() && logs("ALYAnalysis").isEmpty() && logs("AppsFlyerLib").isEmpty());
        }
    }

    @Test
    public void payLogs() {
        PluginAnalytics.payLog(PAY);
        ALYPlugin.payLog(PAY);
        AppsFlyerPlugin.payLog(PAY);
        String report = "report gameCode=p7 logType=oj resultCode=sg";
        // Three payLog calls yield exactly two reports, and each report maps playerId, the
        // original JSON and the signature to gameCode, logType and resultCode.
        assertEquals("[" + report + ", " + report + "]", logs("ZFLogManager").toString());
        assertEquals(2, logs("AppsFlyerLib").size());
        for (String m : logs("AppsFlyerLib")) {
            // Fields are checked one by one with contains, so the test does not depend on the
            // order the event map prints in.
            assertTrue(m, m.startsWith("trackEvent af_purchase {") && m.contains("af_revenue=4.99")
                    && m.contains("af_content_type=gems") && m.contains("af_content_id=g100") && m.contains("af_currency=USD"));
        }
    }

    @Test
    public void loginsAndPluginEvents() {
        PluginAnalytics.guestLogin("g1");
        PluginAnalytics.facebookLogin("f1", "Ann", "pic");
        ALYPlugin.commonLogin("c1", "Bob", "pic2");
        assertEquals("[guestLogin g1, facebookLogin f1 Ann pic, commonLogin c1 Bob pic2]", logs("ALYLogin").toString());
        ALYPlugin.logEvent("a");
        ALYPlugin.logStr("b", "T11");
        ALYPlugin.logJson("c", "{\"k\":\"v\"}");
        assertEquals("[log a, log b T11, log c {\"k\":\"v\"}]", logs("ALYAnalysis").toString());
        // A null JSON argument is logged as an empty map, the same as an event with no values.
        AppsFlyerPlugin.logEvent("d", null);
        AppsFlyerPlugin.logEvent("e", "{\"k\":\"v\"}");
        assertEquals("[trackEvent d {}, trackEvent e {\"k\":\"v\"}]", logs("AppsFlyerLib").toString());
    }

    @Test
    public void facebookAndAdjust() throws InterruptedException {
        // A comma decimal separator is normalised and the currency upper-cased, so 4,99 and usd
        // are logged as 4.99 USD.
        com.pridelor.commonlib.analytics.PluginAnalytics.FacebookManualIAPEvent("gems", "4,99", "usd");
        // called off the UI thread as the script does, a revenue or currency that does not parse is
        // dropped there, not thrown later on the UI thread
        Thread script = new Thread(() -> {
            com.pridelor.commonlib.analytics.PluginAnalytics.FacebookManualIAPEvent("gems", "free", "usd");
            com.pridelor.commonlib.analytics.PluginAnalytics.FacebookManualIAPEvent("gems", "1", "coins");
        });
        script.start();
        script.join();
        shadowOf(Looper.getMainLooper()).idle();
        com.pridelor.commonlib.analytics.PluginAnalytics.FacebookEvent("open", "a,b", "1,2");
        com.pridelor.commonlib.analytics.PluginAnalytics.FacebookEvent("bad", "a,b", "1");
        // Only the valid purchase and the open event are logged. The bad revenue, the bad currency
        // and the mismatched key and value counts log no event.
        assertEquals(2, logs("FacebookAppEvents").size());
        assertEquals("purchase 4.99 USD Bundle[{type=gems}]", logs("FacebookAppEvents").get(0));
        String m = logs("FacebookAppEvents").get(1);
        // Keys and values are split on commas and paired by position, so a,b with 1,2 gives a=1
        // and b=2.
        assertTrue(m, m.startsWith("event open Bundle[{") && m.contains("a=1") && m.contains("b=2"));
        assertTrue(logs("PluginAnalytics").contains("FacebookEvent: length of keys and values does not eq"));
        com.pridelor.commonlib.analytics.PluginAnalytics.AdjustEvent("tok");
        com.pridelor.commonlib.analytics.PluginAnalytics.AdjustIapEvent("tok2", "1,5", "eur");
        assertTrue(logs("PluginAnalytics").contains("AdjustEvent: tok"));
        // The IAP revenue is normalised here too, 1,5 becoming 1.5, while the currency stays
        // lower-case.
        assertTrue(logs("PluginAnalytics").contains("AdjustIapEvent: tok2 1.5 eur"));
    }
}
