// Stand-in for QMUI's string helper.
package com.qmuiteam.qmui.util;

public class QMUILangHelper {
    /** True for a null or empty string. */
    public static boolean isNullOrEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
