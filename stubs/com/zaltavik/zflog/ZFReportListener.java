// Stand-in for the analysis SDK's log-report listener type (analytics service, not rebuilt).
package com.zaltavik.zflog;

public interface ZFReportListener {
}
