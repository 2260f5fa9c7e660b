package com.pridelor.commonlib;

import com.zaltavik.zflog.ZFLogReport;

import org.junit.Test;

/** Plain JVM, so the analysis SDK was never initialised here. */
public class ZFLogReportNotInitedTest {

    @Test(expected = IllegalArgumentException.class)
    public void contextFreeCallsThrowBeforeInit() {
        ZFLogReport.logReport("", "t", "0");
    }
}
