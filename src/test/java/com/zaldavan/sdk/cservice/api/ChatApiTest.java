/*
 * Robolectric tests that call ChatApi after the SDK's init and check what reaches onFail. failure
 * runs a call with a callback that writes "success" or "code message" into one slot, then waits
 * until the slot is set. A 404 from CsServer must arrive as both code and message. With CsServer
 * stopped, the code must be ErrorCodes.NETWORK_ERROR.
 */
package com.zaldavan.sdk.cservice.api;

import static com.zaldavan.sdk.cservice.CServiceSdkTest.await;
import static com.zaldavan.sdk.cservice.CServiceSdkTest.init;
import static org.junit.Assert.assertEquals;

import com.zaldavan.sdk.cservice.CServiceSdkTest;
import com.zaldavan.sdk.cservice.common.ErrorCodes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cs.server.CsServer;

/**
 * ChatApi's paths the screens rely on, after the SDK's init as the game does it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatApiTest {

    @Before
    public void setUp() throws Exception {
        CServiceSdkTest.startApp();
    }

    /** "code message" of the failure a call reports. */
    private static String failure(ApiCallbackCall call) throws InterruptedException {
        // This is a one-element array because the anonymous callback may only capture effectively
        // final locals.
        String[] got = new String[1];
        call.run(new ApiCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                got[0] = "success";
            }

            @Override
            public void onFail(String errorMsg, int code) {
                got[0] = code + " " + errorMsg;
            }
        });
        await(() -> got[0] != null);
        return got[0];
    }

    private interface ApiCallbackCall {
        /**
         * The ApiCallback is raw, so the ApiCallback<Object> built in failure fits whatever
         * callback type each call expects.
         */
        void run(ApiCallback cb);
    }

    @Test
    public void serverErrorReachesOnFail() throws Exception {
        init();
        assertEquals("404 no such ticket", failure(cb -> ChatApi.getDetail(424242, cb)));
    }

    @Test
    public void unreachableServerIsNetworkError() throws Exception {
        init();
        CsServer.stop();
        try {
            String fail = failure(cb -> ChatApi.getFaqCategories(cb));
            // Only the code is compared: for a result such as "404 no such ticket", split(" ")[0]
            // gives "404".
            assertEquals(String.valueOf(ErrorCodes.NETWORK_ERROR), fail.split(" ")[0]);
        } finally {
            // This is in finally so that a failed assertion still leaves the server running for
            // later tests.
            CsServer.start();
        }
    }
}
