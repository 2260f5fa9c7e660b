package com.zaldavan.sdk.cservice.api;

import static com.zaldavan.sdk.cservice.CServiceSdkTest.app;
import static com.zaldavan.sdk.cservice.CServiceSdkTest.await;
import static com.zaldavan.sdk.cservice.CServiceSdkTest.init;
import static com.zaldavan.sdk.cservice.CServiceSdkTest.result;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.zaldavan.sdk.cservice.CServiceSdkTest;
import com.zaldavan.sdk.cservice.common.Constants;
import com.zaldavan.sdk.cservice.common.ErrorCodes;
import com.zaldavan.sdk.cservice.model.ChatAttachment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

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
        void run(ApiCallback cb);
    }

    @Test
    public void serverErrorReachesOnFail() throws Exception {
        init();
        assertEquals("404 no such ticket", failure(cb -> ChatApi.getDetail(424242, cb)));
        assertEquals("404 no such tag", failure(cb -> ChatApi.submitQuestion(app, "", new ArrayList<>(),
                new ArrayList<>(), new ArrayList(), 99, "", "help", cb)));
    }

    @Test
    public void unreachableServerIsNetworkError() throws Exception {
        init();
        CsServer.stop();
        try {
            String fail = failure(cb -> ChatApi.getFaqCategories(cb));
            assertEquals(String.valueOf(ErrorCodes.NETWORK_ERROR), fail.split(" ")[0]);
        } finally {
            CsServer.start();
        }
    }

    @Test
    public void uploadsComeBackAsPicsAndFiles() throws Exception {
        init();
        File dir = Files.createTempDirectory("up").toFile();
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 0, 1, 2};
        Files.write(new File(dir, "shot.png").toPath(), png);
        Files.write(new File(dir, "clip.mp4").toPath(), new byte[] {7, 7});
        Map<String, List<ChatAttachment>> got = result(cb -> ChatApi.uploadPics(new ArrayList<>(Arrays.asList(
                dir + "/shot.png", dir + "/clip.mp4")), cb));
        assertEquals(1, got.get(Constants.KEY_FILES).size());
        try (InputStream in = new URL(got.get(Constants.KEY_PICS).get(0).getUrl()).openStream()) {
            assertArrayEquals(png, in.readAllBytes());
        }
    }
}
