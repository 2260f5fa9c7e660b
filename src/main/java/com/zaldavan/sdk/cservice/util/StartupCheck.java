package com.zaldavan.sdk.cservice.util;

import com.zaldavan.sdk.R;
import com.zaldavan.sdk.cservice.common.util.SdkLogger;

/**
 * Once a process: logs the product and the server the SDK is set to use.
 */
public class StartupCheck {
    private static boolean done;

    public static boolean isRequired() {
        return !done;
    }

    public static void perform() {
        done = true;
        SdkLogger.verbose("product " + Colors.getProductId() + ", server "
                + Colors.getContext().getString(R.string.css_server_url));
    }
}
