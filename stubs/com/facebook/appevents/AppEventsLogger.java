// Stand-in for the Facebook app-events logger (ad service, not rebuilt): logs each purchase and
// event it is given.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

public class AppEventsLogger {
    private static final String TAG = "FacebookAppEvents";

    /** Logger for the app of the context. */
    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    /** Logs a purchase. */
    public void logPurchase(BigDecimal amount, Currency currency, Bundle params) {
        Log.i(TAG, "purchase " + amount.toPlainString() + " " + currency.getCurrencyCode() + " " + params);
    }

    /** Logs an event. */
    public void logEvent(String eventName, Bundle params) {
        Log.i(TAG, "event " + eventName + " " + params);
    }
}
