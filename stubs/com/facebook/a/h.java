// Stand-in for the Facebook app-events logger (ad service, not rebuilt; obfuscated names kept):
// logs each purchase and event it is given.
package com.facebook.a;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

public class h {
    private static final String TAG = "FacebookAppEvents";

    /** Logger for the app of the context. */
    public static h cd(Context context) {
        return new h();
    }

    /** Logs a purchase. */
    public void a(BigDecimal amount, Currency currency, Bundle params) {
        Log.i(TAG, "purchase " + amount.toPlainString() + " " + currency.getCurrencyCode() + " " + params);
    }

    /** Logs an event. */
    public void m(String eventName, Bundle params) {
        Log.i(TAG, "event " + eventName + " " + params);
    }
}
