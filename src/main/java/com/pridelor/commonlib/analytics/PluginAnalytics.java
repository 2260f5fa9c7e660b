/*
 * Sends Facebook app events for the Cocos2d-x side. `init` keeps the activity in a static field,
 * and every other method uses it. Inputs are parsed on the caller's thread, then a Runnable is
 * posted to the UI thread where a new AppEventsLogger records the event. Each method catches any
 * exception and prints its stack trace, so a bad input drops the event without reaching the
 * caller. The Adjust methods adjust their inputs and log the token.
 */
package com.pridelor.commonlib.analytics;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;

import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;

import org.cocos2dx.lib.Cocos2dxActivity;

public class PluginAnalytics {
	static String TAG = "PluginAnalytics";
	/**
	 * Null until `init` is called. Every method here calls `runOnUiThread` on it.
	 */
	@SuppressLint("StaticFieldLeak")
	private static Cocos2dxActivity activity;

	public static void init(Cocos2dxActivity activity) {
		PluginAnalytics.activity = activity;
	}

	/**
	 * Revenue and currency are parsed before the Runnable is posted, so the catch here covers a bad
	 * revenue or currency code.
	 */
	public static void FacebookManualIAPEvent(String type, String revenue, String currencyType) {
		try {
			// Accepts a comma as the decimal mark: "4,99" becomes "4.99". "usd" becomes "USD" for
			// `Currency.getInstance`.
			String revenueStr = revenue.replace(',', '.');
			String currencyTypeStr = currencyType.toUpperCase();
			// `BigDecimal.valueOf` goes through `Double.toString`, so 4.99 stays 4.99 rather than
			// taking the binary expansion.
			BigDecimal revenueValue = BigDecimal.valueOf(Double.parseDouble(revenueStr));
			Currency currency = Currency.getInstance(currencyTypeStr);
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// A new logger is made for each event, using the application context.
					AppEventsLogger logger = AppEventsLogger.newLogger(
							activity.getApplicationContext());
					Bundle param = new Bundle();
					param.putString("type", type);
					logger.logPurchase(
								revenueValue,
								currency,
								param);
					Log.i(TAG, "FacebookManualIAPEvent: " + type + " " + revenueStr + " " + currencyTypeStr);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void FacebookEvent(String eventName, String keys, String values) {
		try {
			// `String.split` drops trailing empty strings, so "a,b," gives two keys. For example,
			// keys "a,b" with values "1,2" become a=1 and b=2.
			String[] keyList = keys.split(",");
			String[] valList = values.split(",");

			// Two empty strings each split to [""], with length 1, so they pass this check and are
			// then skipped below.
			if (keyList.length != valList.length) {
				Log.e(TAG, "FacebookEvent: length of keys and values does not eq");
				return;
			}
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AppEventsLogger logger = AppEventsLogger.newLogger(
							activity.getApplicationContext());
					Bundle param = new Bundle();
					// With empty keys and values, the event is logged with no parameters.
					if (!keys.equals("") && !values.equals("")) {
						for (int i = 0; i < keyList.length; i++) {
							param.putString(keyList[i], valList[i]);
						}
					}
					logger.logEvent(eventName, param);
				}
			});
			// Logged once the Runnable is posted, which may be before the event is actually
			// recorded.
			Log.i(TAG, "FacebookEvent: " + eventName + " " + keys + " " + values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void AdjustIapEvent(String adjustEventToken, String revenue, String currencyType) {
		try {
			// Applies the same comma-to-dot and upper-case changes as `FacebookManualIAPEvent`.
			final String revenueStr = revenue.replace(',', '.');
			final String currencyTypeStr = currencyType.toUpperCase();
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
				}
			});
			Log.i(TAG, "AdjustIapEvent: " + adjustEventToken + " " + revenueStr + " " + currencyType);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void AdjustEvent(String adjustEventToken) {
		try {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
				}
			});
			Log.i(TAG, "AdjustEvent: " + adjustEventToken);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
