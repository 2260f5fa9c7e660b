/*
 * Robolectric tests of ZFLogReport's static methods after AppActivity has started. Every overload,
 * with or without a context, must return true and log one report. The context-taking ones must
 * return false and log nothing when given a null context.
 */
package com.pridelor.commonlib;

import static com.bingo.riches.AppActivityTest.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bingo.riches.AppActivity;
import com.zaltavik.zflog.ZFLogReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ZFLogReportTest {

    @Test
    public void everyMethodReachesTheManager() {
        Context c = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Clearing after setup leaves only the seven reports made below in the log.
        ShadowLog.clear();
        HashMap<String, String> map = new HashMap<>();
        map.put("k", "v");
        assertTrue(ZFLogReport.logReportWithServer(c, "", "t1", "0", "x"));
        assertTrue(ZFLogReport.logReport(c, "", "t2", "0", "x"));
        assertTrue(ZFLogReport.logReport(c, "", "t3", "0"));
        assertTrue(ZFLogReport.logReportWithServer("", "t4", "0", "x"));
        assertTrue(ZFLogReport.logReport("", "t5", "0"));
        assertTrue(ZFLogReport.logReportWithServerAndExtraMap("", "t6", "0", "s", map));
        assertTrue(ZFLogReport.logReportWithExtraMap("", "t7", "0", map));
        List<String> l = logs("ZFLogManager");
        assertEquals(7, l.size());
        for (int i = 0; i < 7; i++) {
            // Reports are logged in call order, so entry i must carry logType t(i+1): entry 0 is
            // t1 and entry 6 is t7.
            assertTrue(l.get(i), l.get(i).contains("logType=t" + (i + 1)));
        }
        // The last call's extra map appears in its report as {k=v}.
        assertTrue(l.get(6).contains("{k=v}"));
    }

    @Test
    public void deprecatedOnesRefuseANullContext() {
        assertFalse(ZFLogReport.logReportWithServer(null, "", "t1", "0", "x"));
        assertFalse(ZFLogReport.logReport(null, "", "t2", "0", "x"));
        assertFalse(ZFLogReport.logReport(null, "", "t3", "0"));
        assertTrue(logs("ZFLogManager").isEmpty());
    }
}
