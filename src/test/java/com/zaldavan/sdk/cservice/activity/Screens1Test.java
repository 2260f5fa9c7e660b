/*
 * Robolectric tests for the FAQ home, FAQ search and detail, system messages and web article
 * screens, each reached as in the app: init through CServiceSdkTest against the local server,
 * PluginCS.feedback(), then clicks. Robolectric records a started activity without building it, so
 * open takes the next recorded intent, checks its target class and builds that activity with
 * setup(); every navigation step is therefore a click followed by open or next. waitFor polls
 * while idling the main looper, which is how server answers posted back reach the screens. home,
 * next, open and waitFor are package-visible because Screens2Test reuses them.
 */
package com.zaldavan.sdk.cservice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.zaldavan.sdk.cservice.CServiceSdkTest.admin;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.pridelor.commonlib.PluginCS;
import com.zaldavan.sdk.R;
import com.zaldavan.sdk.cservice.CServiceSdkTest;
import com.zaldavan.sdk.cservice.api.ApiCallback;
import com.zaldavan.sdk.cservice.api.ChatApi;
import com.zaldavan.sdk.cservice.common.Constants;
import com.zaldavan.sdk.cservice.common.ErrorCodes;
import com.zaldavan.sdk.cservice.common.util.ThreadUtil;
import com.zaldavan.sdk.cservice.model.FaqItem;
import com.zaldavan.sdk.cservice.util.Colors;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

/** Screens I (home, FAQ search and detail, system messages, web article) as PluginCS.feedback() opens them. */
@RunWith(RobolectricTestRunner.class)
public class Screens1Test {
    /**
     * Server config with the seed's theme colour; the %s takes the network state, "WEAK" or
     * "NORMAL".
     */
    private static final String CONFIG = "{\"themeColor\":\"#2E9E6B\",\"networkState\":\"%s\"}";

    /**
     * FAQ home must show the categories as tabs, each tab's FAQs, the two notices one after
     * another, the new-reply dots, and buttons leading to feedback, history, system messages and
     * search.
     */
    @Test
    public void homeShowsCategoriesFaqsNoticeDotsAndButtons() throws Exception {
        init();
        String[] answer = new String[1];
        // A ticket that gets an agent reply is what later makes the feedback dot and the history
        // button's alert show.
        ChatApi.submitQuestion(null, "", new ArrayList<>(), new ArrayList<>(), new ArrayList(), 1, "Bug",
                "My coins are gone", callback(answer));
        waitFor(() -> answer[0] != null);
        long ticket = new JSONObject(answer[0]).getJSONObject("data").getLong("id");
        admin("reply", "{\"ticketId\":" + ticket + ",\"content\":\"Fixed\"}");
        PluginCS.feedback();
        FaqActivity home = open(FaqActivity.class);
        TabLayout tabs = home.findViewById(R.id.css_tabs);
        AbsListView faqs = home.findViewById(R.id.css_faqs_list);
        // Waits both for the FAQ list to be filled and for the first notice dialog, since both
        // arrive from the server.
        waitFor(() -> faqs.getAdapter() != null && ShadowDialog.getLatestDialog() != null);
        // Tab 1 is the second category; clicking it reloads the list with that category's FAQs.
        assertEquals("Payment", ((TextView) tabs.getChildAt(1)).getText().toString());
        assertEquals("How do I bind my account?", title(faqs, 0));
        tabs.getChildAt(1).performClick();
        waitFor(() -> "I paid but got no coins".equals(title(faqs, 0)));

        // the two notices show one after another, each dismissed with its button
        String shown = "";
        // After the first notice is dismissed, getLatestDialog returns the second, so each pass
        // reads and closes a different dialog.
        for (int i = 0; i < 2; i++) {
            AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(notice.isShowing());
            // Texts are collected across both passes, so the final check finds both notice titles
            // whatever order they came in.
            shown += texts(notice.getWindow().getDecorView());
            notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idling lets the dismissal run before isShowing is checked.
            idle();
            assertFalse(notice.isShowing());
        }
        assertTrue(shown.contains("Maintenance") && shown.contains("Summer event"));

        View historyBtn = home.findViewById(R.id.css_faq_rightbtn);
        waitFor(() -> shown(home, R.id.css_title_feedback_dot) && shown(historyBtn, R.id.css_btn_alert));
        int[] search = new int[2];
        home.findViewById(R.id.css_title_right_view).getLocationInWindow(search);
        // The search view's left edge in the window must not lie before the Back button's right
        // edge.
        assertTrue("Search stands clear of Back", search[0] >= home.findViewById(R.id.css_title_back).getRight());
        // ids and screens pair by index: clicking ids[i] must start screens[i], and each next()
        // consumes that start.
        int[] ids = {R.id.css_btn_submit_qa, R.id.css_faq_rightbtn, R.id.css_title_right_btn, R.id.css_title_right_view};
        Class<?>[] screens = {FeedBackActivity.class, HistoryActivity.class, SystemMsgActivity.class, FaqListActivity.class};
        for (int i = 0; i < ids.length; i++) {
            home.findViewById(ids[i]).performClick();
            assertEquals(screens[i].getName(), next().getComponent().getClassName());
        }
    }

    /**
     * With a WEAK network state the home hides the submit and history buttons, and the title menu
     * offers the same two screens.
     */
    @Test
    public void weakNetworkShowsMenuWithItsTwoActions() throws Exception {
        // The config is restored in finally as soon as init has read it, so this test still sees
        // WEAK while later tests get NORMAL.
        admin("config", String.format(CONFIG, "WEAK"));
        try {
            init();
        } finally {
            admin("config", String.format(CONFIG, "NORMAL"));
        }
        PluginCS.feedback();
        FaqActivity home = open(FaqActivity.class);
        assertFalse(shown(home, R.id.css_btn_submit_qa));
        assertFalse(shown(home, R.id.css_faq_rightbtn));
        home.findViewById(R.id.css_title_menu).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        Class<?>[] screens = {FeedBackActivity.class, HistoryActivity.class};
        for (int i = 0; i < 2; i++) {
            // The popup's item listener is called directly with item 0, then item 1, since the
            // shadow popup is not clicked on screen.
            shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(i));
            assertEquals(screens[i].getName(), next().getComponent().getClassName());
        }
    }

    /**
     * A home opened with an empty category list must show the error view with the message for code
     * -100.
     */
    @Test
    public void homeWithoutCategoriesShowsError() throws Exception {
        init();
        // Replaced after init, so FaqActivity reads an empty list instead of the server's
        // categories.
        Colors.setFaqCategories(new ArrayList<>());
        PluginCS.feedback();
        FaqActivity home = open(FaqActivity.class);
        idle();
        TextView error = home.findViewById(R.id.css_base_error);
        assertTrue(error.isShown());
        assertEquals(ErrorCodes.getMessage(-100), error.getText().toString());
    }

    /**
     * Search must show the no-data view for a keyword that matches nothing, list the one FAQ an
     * upper-case "REFUND" matches, and open its detail with id 202.
     */
    @Test
    public void searchListsMatchesOrNoDataAndOpensDetail() throws Exception {
        home().findViewById(R.id.css_title_right_view).performClick();
        FaqListActivity search = open(FaqListActivity.class);
        AbsListView results = search.findViewById(R.id.css_recommedfaq_listView);
        search(search, "zzzz");
        waitFor(() -> shown(search, R.id.css_nodata));
        assertFalse(results.isShown());
        search(search, "REFUND");
        waitFor(() -> results.isShown() && !shown(search, R.id.css_nodata));
        assertEquals(1, results.getAdapter().getCount());
        assertEquals("How do I get a refund?", title(results, 0));
        click(results, 0);
        // The FAQ id travels as a string extra, "202" here, not a number.
        assertEquals("202", next().getStringExtra(Constants.EXTRA_FAQ_ID));
    }

    /**
     * FAQ 0 of the first category is a text answer: it shows in css_answer with the web view
     * hidden, and "solved" finishes the screen.
     */
    @Test
    public void textFaqShowsItsTextAndSolvedCloses() throws Exception {
        FaqDetailActvity detail = openFaq(0);
        TextView answer = detail.findViewById(R.id.css_answer);
        waitFor(answer::isShown);
        assertTrue(answer.getText().toString().startsWith("Open Settings"));
        assertFalse(shown(detail, R.id.css_web));
        detail.findViewById(R.id.css_rl_solveqa).performClick();
        waitFor(detail::isFinishing);
    }

    /**
     * FAQ 1 is a web answer loaded from a URL ending page/faq/102; the first "not solved" click
     * swaps the button to "New feedback", shows the no-help hint and hides "solved", and the
     * second click opens feedback.
     */
    @Test
    public void webFaqLoadsInWebViewAndNotSolvedOffersFeedback() throws Exception {
        FaqDetailActvity detail = openFaq(1);
        WebView web = detail.findViewById(R.id.css_web);
        waitFor(web::isShown);
        assertFalse(shown(detail, R.id.css_answer));
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.endsWith("page/faq/102"));
        // Robolectric's WebView loads nothing, so the page-start callback is called on its client
        // by hand to make the progress bar show.
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        idle();
        assertTrue(shown(detail, R.id.progress_bar));

        View unsolved = detail.findViewById(R.id.css_rl_unsolveqa);
        unsolved.performClick();
        waitFor(() -> texts(unsolved).contains("New feedback"));
        assertTrue(texts(detail.findViewById(R.id.css_hint)).contains(detail.getString(R.string.css_text_hint_nohelp)));
        assertFalse(shown(detail, R.id.css_rl_solveqa));
        unsolved.performClick();
        assertEquals(FeedBackActivity.class.getName(), next().getComponent().getClassName());
    }

    /**
     * Message 0 is a text message: both rows start unread, the detail shows its body, title and
     * time, and the result handed back marks row 0 read while row 1 stays unread.
     */
    @Test
    public void textMessageOpensDetailAndComesBackRead() throws Exception {
        SystemMsgActivity messages = messages();
        AbsListView list = messages.findViewById(R.id.css_history_aqs);
        assertTrue(unread(list, 0));
        click(list, 0);
        Intent request = next();
        // Built from the recorded intent so the message extras reach the detail screen.
        SystemMsgDetailActvity detail = Robolectric.buildActivity(SystemMsgDetailActvity.class, request).setup().get();
        TextView body = detail.findViewById(R.id.css_answer);
        waitFor(() -> body.getText().length() > 0);
        assertTrue(body.getText().toString().startsWith("Thanks for playing"));
        assertTrue(texts(detail.findViewById(R.id.topbar)).contains("Welcome to Bingo Riches"));
        assertTrue(texts(detail.findViewById(R.id.css_time)).contains("2024-05-01 10:00"));
        detail.finish();
        // The detail's result is delivered to the list by hand with receiveResult, as Robolectric
        // passes no result between built activities.
        shadowOf(messages).receiveResult(request, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertFalse(unread(list, 0));
        assertTrue(unread(list, 1));

        // opened without a title, it still shows the message
        Intent untitled = new Intent(request);
        // Same intent minus the title extra; the body must still load.
        untitled.removeExtra(Constants.EXTRA_MSG_TITLE);
        TextView bare = Robolectric.buildActivity(SystemMsgDetailActvity.class, untitled).setup().get().findViewById(R.id.css_answer);
        waitFor(() -> bare.getText().length() > 0);
    }

    /**
     * Message 1 is a web article: its page loads from a URL ending page/article/m2, the title bar
     * shows its title, and the first child of the top bar closes it with result code 19 and the
     * close action.
     */
    @Test
    public void webMessageLoadsArticleAndClosesWithResult() throws Exception {
        AbsListView list = messages().findViewById(R.id.css_history_aqs);
        click(list, 1);
        CssWebExplorerActivity web = open(CssWebExplorerActivity.class);
        waitFor(() -> web.webView != null);
        assertTrue(shadowOf(web.webView).getLastLoadedUrl().endsWith("page/article/m2"));
        assertTrue(texts(web.topBar).contains("Summer event"));
        shadowOf(web.webView).getWebViewClient().onPageStarted(web.webView, "", null);
        idle();
        assertTrue(web.progressBar.isShown());
        web.topBar.getChildAt(0).performClick();
        assertTrue(web.isFinishing());
        assertEquals(19, shadowOf(web).getResultCode());
        assertEquals(Constants.RESULT_ACTION_CLOSE, shadowOf(web).getResultIntent().getStringExtra(Constants.EXTRA_RESULT_ACTION));
    }

    /**
     * An unknown message id must show the error view and leave webView null, so no page is built.
     */
    @Test
    public void webArticleThatFailsShowsError() throws Exception {
        init();
        Intent intent = new Intent().putExtra(Constants.EXTRA_MSG_ID, "no-such-message");
        CssWebExplorerActivity web = Robolectric.buildActivity(CssWebExplorerActivity.class, intent).setup().get();
        waitFor(() -> shown(web, R.id.css_base_error));
        assertTrue(web.webView == null);
    }

    /**
     * Both message screens are destroyed while their loads are still pending; their loading
     * dialogs must be gone and the web screen must not build its page when the answer finally
     * arrives.
     */
    @Test
    public void messageScreensClosedWhileLoadingLeaveNoDialogAndBuildNoPage() throws Exception {
        init();
        CountDownLatch gate = new CountDownLatch(1);
        // A task blocked on the latch holds ThreadUtil's worker, keeping the screens' requests
        // from being answered until the gate opens.
        ThreadUtil.execute(() -> {
            try {
                gate.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        Intent intent = new Intent().putExtra(Constants.EXTRA_MSG_ID, "m2");
        ActivityController<CssWebExplorerActivity> web;
        try {
            web = Robolectric.buildActivity(CssWebExplorerActivity.class, intent).setup();
            // Right after setup the newest dialog is the screen's loading dialog.
            Dialog webLoading = ShadowDialog.getLatestDialog();
            ActivityController<SystemMsgDetailActvity> text = Robolectric.buildActivity(SystemMsgDetailActvity.class, intent).setup();
            Dialog textLoading = ShadowDialog.getLatestDialog();
            web.pause().stop().destroy();
            text.pause().stop().destroy();
            assertFalse(webLoading.isShowing() || textLoading.isShowing());
        } finally {
            // Opened in finally so the blocked task always ends and later tests find ThreadUtil
            // free.
            gate.countDown();
        }
        CServiceSdkTest.result(cb -> ChatApi.getArticle("m2", cb)); // answered after the two held requests
        // Idling runs the callbacks posted by the late answers, after both screens were destroyed.
        idle();
        assertTrue(web.get().webView == null);
    }

    /** Starts the server and the game, and plays the script layer's init. */
    private static void init() throws Exception {
        // startApp gives a new app with the init flag cleared and the server up;
        // CServiceSdkTest.init then waits for the success line.
        CServiceSdkTest.startApp();
        CServiceSdkTest.init();
    }

    /**
     * Starts fresh, opens feedback from the script layer and builds the FAQ home from the recorded
     * intent.
     */
    static FaqActivity home() throws Exception {
        init();
        PluginCS.feedback();
        return open(FaqActivity.class);
    }

    /**
     * position indexes the first category's FAQ list; tests use 0 for the text FAQ and 1 for the
     * web FAQ.
     */
    private static FaqDetailActvity openFaq(int position) throws Exception {
        AbsListView faqs = home().findViewById(R.id.css_faqs_list);
        waitFor(() -> faqs.getAdapter() != null);
        click(faqs, position);
        return open(FaqDetailActvity.class);
    }

    private static SystemMsgActivity messages() throws Exception {
        home().findViewById(R.id.css_title_right_btn).performClick();
        SystemMsgActivity messages = open(SystemMsgActivity.class);
        AbsListView list = messages.findViewById(R.id.css_history_aqs);
        // Waits until both seed messages are listed before a test reads rows.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        return messages;
    }

    static Intent next() {
        // Each call removes the intent it returns, so successive calls give successive starts, and
        // null once none are left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static <T extends Activity> T open(Class<T> cls) {
        Intent intent = next();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // Built with the recorded intent so its extras reach the new activity.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void search(FaqListActivity search, String keyword) {
        ((EditText) search.findViewById(R.id.css_title_search)).setText(keyword);
        search.findViewById(R.id.css_title_search_confrim).performClick();
    }

    private static void click(AbsListView list, int position) {
        // A fresh row view is built with no view to reuse, and the position doubles as the item
        // id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static String title(AbsListView list, int position) {
        return ((FaqItem) list.getAdapter().getItem(position)).title;
    }

    private static boolean unread(AbsListView list, int position) {
        // Builds a fresh row and reads its unread mark; only VISIBLE counts, so GONE and INVISIBLE
        // both read as read.
        return list.getAdapter().getView(position, null, list).findViewById(R.id.css_item_unread).getVisibility() == View.VISIBLE;
    }

    private static boolean shown(Activity activity, int id) {
        // isShown is true only when the view and every ancestor are visible and attached to a
        // window.
        return activity.findViewById(id).isShown();
    }

    private static boolean shown(View parent, int id) {
        return parent.findViewById(id).isShown();
    }

    /** The texts of all TextViews under v. */
    private static String texts(View v) {
        // A TextView, Buttons included, gives its text plus a newline; a ViewGroup gives its
        // children's texts depth first; any other view gives "".
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "\n";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    private static ApiCallback<String> callback(String[] answer) {
        return new ApiCallback<String>() {
            @Override
            public void onSuccess(String data) {
                answer[0] = data;
            }

            @Override
            public void onFail(String msg, int code) {
                // A failure is stored as "fail " plus the code, so a wait on a non-null answer
                // also ends on failure, and parsing that text as JSON then throws.
                answer[0] = "fail " + code;
            }
        };
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Same polling as CServiceSdkTest.await: check, then fail after 10 s, else idle the main
        // looper and sleep 20 ms; the timeout message lists no script lines.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
        }
    }
}
