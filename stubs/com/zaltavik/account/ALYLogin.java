// Stand-in for the analysis SDK's login reports (analytics service, not rebuilt): logs each login.
package com.zaltavik.account;

import android.util.Log;

public class ALYLogin {
    private static final String TAG = "ALYLogin";

    public static void guestLogin(String accountId) {
        Log.i(TAG, "guestLogin " + accountId);
    }

    public static void facebookLogin(String accountId, String nickName, String headPic) {
        Log.i(TAG, "facebookLogin " + accountId + " " + nickName + " " + headPic);
    }

    public static void commonLogin(String accountId, String nickName, String headPic) {
        Log.i(TAG, "commonLogin " + accountId + " " + nickName + " " + headPic);
    }
}
