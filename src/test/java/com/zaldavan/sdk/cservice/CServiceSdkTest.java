/*
 * Robolectric tests that drive the customer-service SDK the way the game's script layer does and
 * read its answers back as the messages logged under the "Cocos2dxJavascriptJavaBridge" tag.
 * startApp resets the SDK's static init flag and the FAQ categories held in Colors, starts the
 * local CsServer and builds AppActivity, so each test begins from an uninitialised SDK. await runs
 * the main looper until a condition holds, and init and result build on it to wait for the
 * script's success line or for a ChatApi callback. admin posts JSON to the server's admin
 * endpoints to play the agent or change the server-side config. The static helpers are reused by
 * the screen test classes, so those classes share the app field and the server's state.
 */
package com.zaldavan.sdk.cservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;

import com.bingo.riches.AppActivity;
import com.pridelor.commonlib.PluginCS;
import com.zaldavan.sdk.cservice.activity.FaqActivity;
import com.zaldavan.sdk.cservice.api.ApiCallback;
import com.zaldavan.sdk.cservice.api.ChatApi;
import com.zaldavan.sdk.cservice.model.ChatDetail;
import com.zaldavan.sdk.cservice.model.ProductUIConfig;
import com.zaldavan.sdk.cservice.state.NetworkState;
import com.zaldavan.sdk.cservice.util.Colors;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import cs.server.CsServer;

/**
 * The SDK's jobs as the game runs them: AppActivity starts, the script calls PluginCS, and reads
 * the lines evaluated through the script bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class CServiceSdkTest {
    /**
     * The exact line the SDK evaluates when init succeeds; count compares with equals, so a line
     * differing in any character is not counted.
     */
    public static final String SUCCESS = "GDK.CS.initSuccessCB()";
    /**
     * Replaced by every startApp call, including the calls the screen test classes make, so it
     * always holds the most recently built activity.
     */
    public static AppActivity app;

    @Before
    public void setUp() throws Exception {
        startApp();
    }

    /** A fresh start of the app with the SDK not yet initialised and the server up. */
    public static void startApp() throws Exception {
        // sHasInited is private and static, so it is cleared by reflection; without this a test
        // would find the SDK still marked as initialised by an earlier test and init would not run
        // afresh.
        Field inited = CServiceSdk.class.getDeclaredField("sHasInited");
        inited.setAccessible(true);
        inited.set(null, false);
        // Clears the categories an earlier init stored, so a wait on getFaqCategories() != null
        // only ends once this run's init has loaded them.
        Colors.setFaqCategories(null);
        CsServer.start();
        // setup() takes the activity through create, start and resume, which is where the game
        // hooks the SDK in.
        app = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /**
     * ShadowLog keeps messages for the whole test, so the list holds every bridge line since the
     * test began, in logging order, not just the newest ones.
     */
    public static List<String> script() {
        return ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge").stream().map(l -> l.msg)
                .collect(Collectors.toList());
    }

    /**
     * Exact-match count of a script line; tests compare counts rather than use contains when the
     * same line can be logged more than once.
     */
    public static long count(String line) {
        return script().stream().filter(line::equals).count();
    }

    /** Runs the main looper until the condition holds, for 10 s at most. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // The condition is checked before any idling, so one that already holds returns at once;
        // otherwise each pass checks the deadline, idles the main looper so posted callbacks run,
        // then sleeps 20 ms.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                // The message lists every script line so far, which shows what the SDK did
                // evaluate when the expected line never came.
                fail("timed out; script lines: " + script());
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The script's init, waiting for the SDK's answer. */
    public static void init() throws InterruptedException {
        // Snapshot taken before the call so a success line left by an earlier init in the same
        // test does not end the wait: with one line already logged, before is 1 and the wait ends
        // at 2.
        long before = count(SUCCESS);
        PluginCS.init("2.3.1");
        await(() -> count(SUCCESS) > before);
    }

    /** A call that plays the agent's or operator's part on the server. */
    public static void admin(String name, String json) throws Exception {
        // Started again here so an admin call works even after a test has stopped the server.
        CsServer.start();
        // The base URL is the SDK's own css_server_url resource, and "admin/" plus the name is
        // appended to it with no separator added.
        String server = RuntimeEnvironment.getApplication().getString(com.zaldavan.sdk.R.string.css_server_url);
        HttpURLConnection c = (HttpURLConnection) new URL(server + "admin/" + name).openConnection();
        // With output enabled, HttpURLConnection sends the body as a POST when getOutputStream is
        // called.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes("UTF-8"));
        }
        // Reading the response code completes the request; any status other than 200 fails the
        // test.
        assertEquals(200, c.getResponseCode());
    }

    /** The value a ChatApi call delivers; a failure is thrown as "code message". */
    public static <T> T result(java.util.function.Consumer<ApiCallback<T>> call) throws InterruptedException {
        // Holds either the delivered value or an AssertionError for a failure; null means no
        // answer yet, so a success that delivers null leaves the wait running until it times out.
        AtomicReference<Object> got = new AtomicReference<>();
        call.accept(new ApiCallback<T>() {
            @Override
            public void onSuccess(T result) {
                got.set(result);
            }

            @Override
            public void onFail(String errorMsg, int code) {
                // The failure becomes an error reading "code message", for example code 500 with
                // "busy" gives "500 busy".
                got.set(new AssertionError(code + " " + errorMsg));
            }
        });
        await(() -> got.get() != null);
        if (got.get() instanceof AssertionError) {
            // Rethrown on the test thread so a failed call fails the test where result was called.
            throw (AssertionError) got.get();
        }
        // The cast is unchecked; the caller's type argument decides what T is.
        return (T) got.get();
    }

    /**
     * Init must store the server's categories in Colors, tell the script there is no new reply,
     * and never report an init failure.
     */
    @Test
    public void initLoadsCategoriesAndConfigThenRegistersReplyListener() throws Exception {
        init();
        await(() -> Colors.getFaqCategories() != null);
        // Index 1 is the second category in the server's seed.
        assertEquals("Payment", Colors.getFaqCategories().get(1).type);
        await(() -> script().contains("GDK.CS.hasNewReply(false)"));
        assertFalse(script().contains("GDK.CS.initFailCB()"));
    }

    /**
     * With the server stopped, init must report failure and no success; the finally block brings
     * the server back for later tests.
     */
    @Test
    public void initFailsWithServerDown() throws Exception {
        CsServer.stop();
        try {
            PluginCS.init("2.3.1");
            await(() -> script().contains("GDK.CS.initFailCB()"));
            assertFalse(script().contains(SUCCESS));
        } finally {
            CsServer.start();
        }
    }

    /**
     * The server's static seed loses its "categories" entry through reflection, so the categories
     * request fails while the config request still answers.
     */
    @Test
    public void initFailsOnceWhenCategoriesFailAndCanRunAgain() throws Exception {
        Field field = CsServer.class.getDeclaredField("seed");
        field.setAccessible(true);
        JSONObject seed = (JSONObject) field.get(null);
        // Kept so the finally block can put it back; the seed object is shared with every later
        // test.
        Object categories = seed.remove("categories");
        try {
            PluginCS.init("2.3.1");
            await(() -> script().contains("GDK.CS.initFailCB()"));
            CServiceSdkTest.<ProductUIConfig>result(ChatApi::getProductUIConfig); // answered after the init's own config request
            // Idling after the later request has answered runs anything the config answer posted,
            // so the zero-success check also covers a late success.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, count(SUCCESS));
        } finally {
            seed.put("categories", categories);
        }
        // After the seed is restored a second init succeeds, and the failure line still counts
        // one, so the failed run reported once and left the SDK able to init again.
        init();
        assertEquals(1, count("GDK.CS.initFailCB()"));
    }

    /**
     * initSdk with an empty product id must call neither callback and instead log the refusal
     * under the CServiceSdk tag.
     */
    @Test
    public void emptyProductIdIsRefused() throws Exception {
        boolean[] called = new boolean[1];
        CServiceSdk.initSdk(app, "", new InitCallback() {
            @Override
            public void onInitSuccess() {
                called[0] = true;
            }

            @Override
            public void onInitFailed(String cause) {
                called[0] = true;
            }
        });
        // A fixed pause and an idle give background work and posted callbacks a chance to run
        // before checking that no callback came; there is no condition to wait for.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(called[0]);
        assertTrue(ShadowLog.getLogsForTag("CServiceSdk").stream()
                .anyMatch(l -> l.msg.equals("productId is null, can't init CServiceSdk.")));
    }

    @Test
    public void scriptHearsOfAgentReply() throws Exception {
        init();
        // Exactly one "no new reply" line from init's listener, so the later wait for a count of
        // two picks out the line logged after the reply is read.
        await(() -> count("GDK.CS.hasNewReply(false)") == 1);
        // The answer is the raw JSON of the new ticket; its data.id is the ticket's id on the
        // server.
        String answer = result(cb -> ChatApi.submitQuestion(app, "", new ArrayList<>(), new ArrayList<>(),
                new ArrayList(), 2, "", "My coins never arrived", cb));
        long id = new JSONObject(answer).getJSONObject("data").getLong("id");
        // The admin call adds an agent reply to that ticket, which makes the next addListener
        // report true.
        admin("reply", "{\"ticketId\":" + id + ",\"content\":\"We sent them again.\"}");
        PluginCS.addListener();
        await(() -> script().contains("GDK.CS.hasNewReply(true)"));
        // reading the ticket reads the reply
        ChatDetail read = result(cb -> ChatApi.getDetail(id, cb));
        // Index 0 is the player's question and index 1 the agent's reply.
        assertEquals("We sent them again.", read.items.get(1).content);
        // Once the ticket has been read, asking again reports no new reply, which gives the second
        // false line.
        PluginCS.addListener();
        await(() -> count("GDK.CS.hasNewReply(false)") == 2);
    }

    /**
     * feedback before init must start nothing; after init it must start FaqActivity.
     */
    @Test
    public void feedbackOpensFaqHomeOnlyAfterInit() throws Exception {
        PluginCS.feedback();
        // getNextStartedActivity removes the intent it returns, and null means nothing was
        // started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        init();
        PluginCS.feedback();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FaqActivity.class.getName(), started.getComponent().getClassName());
    }

    /**
     * The first init gets the seed's theme colour and a NORMAL network state; a config posted with
     * only networkState WEAK then gives #3291F8 and WEAK after a fresh start.
     */
    @Test
    public void uiConfigReachesColorsWithDefaultColour() throws Exception {
        init();
        assertEquals(Color.parseColor("#2E9E6B"), Colors.getThemeColor());
        assertEquals(NetworkState.NORMAL, Colors.getNetworkState());
        admin("config", "{\"networkState\":\"WEAK\"}");
        try {
            // A fresh start clears the init flag, so the second init fetches the changed config.
            startApp();
            init();
            assertEquals(Color.parseColor("#3291F8"), Colors.getThemeColor());
            assertEquals(NetworkState.WEAK, Colors.getNetworkState());
        } finally {
            // Both seed values are posted back in finally so later tests see the theme colour and
            // NORMAL state again.
            admin("config", "{\"themeColor\":\"#2E9E6B\",\"networkState\":\"NORMAL\"}");
        }
    }
}
