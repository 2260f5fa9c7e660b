// Stand-in for QMUI's string helper.
package com.qmuiteam.qmui.f;

public class i {
    /** True for a null or empty string. */
    public static boolean ay(String s) {
        return s == null || s.length() == 0;
    }
}
