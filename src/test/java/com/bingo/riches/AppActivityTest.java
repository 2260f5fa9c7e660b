/*
 * Robolectric test that starts AppActivity and checks, through the messages logged under each
 * SDK's tag, that start-up set up the plug-ins. It checks the events sent, the ids passed between
 * the SDKs, the install data forwarded, and the duration report on resume and pause. The static
 * logs helper is shared by the other test classes to read captured messages by tag.
 */
package com.bingo.riches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.zaltavik.sdk.ALYAnalysis;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    /** The messages logged under a tag. */
    public static List<String> logs(String tag) {
        // Returns only the message text of each captured entry under that tag, in the order
        // logged.
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    @Test
    public void startCreatesThePlugins() {
        // setup runs the activity through create, start and resume, so all start-up logging has
        // happened before the assertions.
        ActivityController<AppActivity> c = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity a = c.get();
        // The open id is read back so the customer user id given to AppsFlyerLib can be compared
        // with it.
        String openId = ALYAnalysis.getOpenId(a);
        // T01 from PluginAnalytics to all three, from ALYPlugin and AppsFlyerPlugin once more each
        assertEquals(1, logs("FirebaseAnalytics").stream().filter(m -> m.startsWith("logEvent T01 ")).count());
        assertEquals(2, logs("ALYAnalysis").stream().filter("log T01"::equals).count());
        assertEquals(2, logs("AppsFlyerLib").stream().filter("trackEvent T01 {}"::equals).count());
        assertTrue(logs("AppsFlyerLib").contains("setCustomerUserId " + openId));
        assertTrue(logs("AppsFlyerLib").contains("init placeholderAfDevKey01"));
        assertTrue(logs("ALYAnalysis").stream().anyMatch(m -> m.startsWith("initWithZone pid=600001 cid=32401 zone=2")));
        assertTrue(logs("ALYAnalysis").contains("setAFId " + AppsFlyerLib.getInstance().getAppsFlyerUID(a)));
        assertFalse(TextUtils.isEmpty(ALYAnalysis.getUserId()));
        // the organic install's conversion data reaches the analysis SDK through AppsFlyerPlugin
        assertTrue(logs("ALYAnalysis").stream().anyMatch(m -> m.startsWith("getConversionData") && m.contains("af_status=Organic")));
        assertTrue(logs("DurationReport").contains("onAppResume"));
        // Pausing the controller must add an onAppPause entry after the onAppResume checked above.
        c.pause();
        assertTrue(logs("DurationReport").stream().anyMatch(m -> m.startsWith("onAppPause")));
    }
}
