package com.zaldavan.sdk.cservice.activity;

import android.app.Activity;

/**
 * Base of the picture screens, which set their own full-screen layouts.
 */
public class BaseToolbarActivity extends Activity {
}
