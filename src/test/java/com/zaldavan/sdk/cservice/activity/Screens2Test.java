/*
 * Robolectric tests for the feedback form, the page after a submit, ticket history, a ticket's
 * conversation and the picture picker and preview, reached from FAQ home through the Screens1Test
 * helpers home, open, next and waitFor. Tickets are created and checked on the local server
 * through ChatApi using this class's await, and admin plays the agent's reply. Pictures come two
 * ways: 8x8 PNG files written to the app cache and handed to the form as if the picker had
 * returned them, or images inserted into the MediaStore so the real pickers list them. Results
 * between screens are handed over with receiveResult, since Robolectric does not deliver them.
 */
package com.zaldavan.sdk.cservice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.zaldavan.sdk.cservice.CServiceSdkTest.admin;
import static com.zaldavan.sdk.cservice.activity.Screens1Test.home;
import static com.zaldavan.sdk.cservice.activity.Screens1Test.next;
import static com.zaldavan.sdk.cservice.activity.Screens1Test.open;
import static com.zaldavan.sdk.cservice.activity.Screens1Test.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.luck.picture.lib.PictureSelectorActivity;
import com.zaldavan.sdk.R;
import com.zaldavan.sdk.cservice.api.ApiCallback;
import com.zaldavan.sdk.cservice.api.ChatApi;
import com.zaldavan.sdk.cservice.common.Constants;
import com.zaldavan.sdk.cservice.model.ChatDetail;
import com.zaldavan.sdk.cservice.model.ChatItem;
import com.zaldavan.sdk.cservice.model.HistoryItem;
import com.zaldavan.sdk.cservice.view.CViewPager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.Consumer;

/** Screens II (feedback, submission result, history, conversation, pictures) as the app opens them. */
@RunWith(RobolectricTestRunner.class)
public class Screens2Test {
    /** Its words match all five FAQs of the seed. */
    private static final String ALL_FAQS = "Lost coins, account progress, refund and bonus";

    /**
     * The form refuses to submit without a tag and then without text, lists related FAQs from the
     * typed text, lets a picked picture be removed, and submits text, tag and the remaining
     * picture as one ticket.
     */
    @Test
    public void feedbackNeedsTagAndTextThenSubmitsTextTagAndPictures() throws Exception {
        FeedBackActivity form = feedback();
        form.findViewById(R.id.css_btn_submit_qa).performClick();
        // With nothing chosen, the tag is checked first.
        assertEquals(form.getString(R.string.css_string_choose_tag), toast());
        GridView tags = form.findViewById(R.id.css_faqtag_gridView);
        // Tag 1 is chosen, so the second refusal is for the missing text, and null from next()
        // shows nothing was started.
        tags.getAdapter().getView(1, null, tags).performClick();
        form.findViewById(R.id.css_btn_submit_qa).performClick();
        assertEquals(form.getString(R.string.css_string_input_content), toast());
        assertNull(next());

        ((EditText) form.findViewById(R.id.css_feedback_content)).setText("refund");
        AbsListView related = form.findViewById(R.id.css_feedback_related);
        // "refund" matches exactly one FAQ, so the related list settles at one row.
        waitFor(() -> related.getAdapter().getCount() == 1);
        related.getAdapter().getView(0, null, related).performClick();
        // The related row starts the FAQ detail with its id and title; the intent is read from
        // next() and no activity is built.
        Intent faq = next();
        assertEquals("202", faq.getStringExtra(Constants.EXTRA_FAQ_ID));
        assertEquals("How do I get a refund?", faq.getStringExtra(Constants.EXTRA_FAQ_TITLE));

        addPictures(form, image("a", "one.png"), image("a", "two.png"));
        AbsListView pics = form.findViewById(R.id.css_feedback_pics);
        ((ViewGroup) pics.getAdapter().getView(0, null, pics)).getChildAt(1).performClick();
        // Clicking child 1 of the first picture row removes that picture, leaving one of the two.
        assertEquals(1, pics.getAdapter().getCount());

        // -1 keeps tag 1 picked earlier; the ticket's type "Payment" shows that tag belongs to the
        // second category.
        long id = ticketId(submit(form, -1, "Please refund my order"));
        ChatDetail ticket = ticket(id);
        assertEquals("Payment", ticket.type);
        ChatItem item = ticket.items.get(0);
        assertEquals("Please refund my order", item.content);
        // Only two.png is attached, since one.png was removed before submitting.
        assertEquals(1, item.attachments.size());
        assertTrue(item.attachments.get(0).endsWith("two.png"));
    }

    /**
     * A submit whose text matches all five FAQs makes the result page show them four at a time;
     * after a related FAQ is marked solved, the page evaluates the ticket, thanks the player and
     * closes.
     */
    @Test
    public void resultPagesFourFaqsWrappingAroundAndSolvedFaqEvaluatesTheSubmission() throws Exception {
        SubmitSuccessActivity result = submit(feedback(), 0, ALL_FAQS);
        AbsListView faqs = result.findViewById(R.id.css_faqs_list);
        View refresh = result.findViewById(R.id.css_refreashqa_root);
        // Five matches in pages of four: the first page has 4, refresh shows the 1 left, and a
        // second refresh wraps back to the first 4.
        assertEquals(4, faqs.getAdapter().getCount());
        assertTrue(refresh.isShown());
        refresh.performClick();
        assertEquals(1, faqs.getAdapter().getCount());
        refresh.performClick();
        assertEquals(4, faqs.getAdapter().getCount());

        // Item click with a null view; the row itself is not needed to open the FAQ.
        faqs.performItemClick(null, 0, 0);
        FaqDetailActvity detail = open(FaqDetailActvity.class);
        assertEquals("101", detail.getIntent().getStringExtra(Constants.EXTRA_FAQ_ID));
        View solved = detail.findViewById(R.id.css_rl_solveqa);
        waitFor(solved::isShown);
        solved.performClick();
        waitFor(detail::isFinishing);
        // The detail finishes with result code 6001 when solved is clicked from this page.
        assertEquals(6001, shadowOf(detail).getResultCode());
        // Handed back by hand; the page then evaluates the ticket, which the server reports as
        // STATUS_FIXED.
        shadowOf(result).receiveResult(detail.getIntent(), 6001, shadowOf(detail).getResultIntent());
        waitFor(result::isFinishing);
        assertEquals(result.getString(R.string.css_string_thanks_for_evaluate), toast());
        long id = ticketId(result);
        assertEquals(Constants.STATUS_FIXED, ticket(id).status);
    }

    /**
     * History's first tab lists the open ticket only and the second tab the evaluated one; opening
     * a row shows its conversation, starting with the question.
     */
    @Test
    public void historyTabsListTicketsAndOneOpensItsConversation() throws Exception {
        FaqActivity home = home();
        long open = newTicket("Where are my coins");
        long fixed = newTicket("Bonus was missing");
        // Evaluating the second ticket moves it out of the first tab.
        Screens2Test.<String>await(cb -> ChatApi.submitEvaluate(String.valueOf(fixed), cb));
        HistoryActivity history = history(home);
        AbsListView list = history.findViewById(R.id.css_history_aqs);
        waitFor(() -> position(list, open) >= 0);
        assertEquals(-1, position(list, fixed));
        ((TabLayout) history.findViewById(R.id.css_base_tabs)).getChildAt(1).performClick();
        // Tab 1 lists the evaluated ticket and not the open one.
        waitFor(() -> position(list, fixed) >= 0 && position(list, open) < 0);
        ((TabLayout) history.findViewById(R.id.css_base_tabs)).getChildAt(0).performClick();
        waitFor(() -> position(list, open) >= 0);
        // The row is found by ticket id, since row order depends on the server.
        list.performItemClick(null, position(list, open), 0);
        ChatDetailActivity chat = open(ChatDetailActivity.class);
        ListView messages = chat.findViewById(R.id.css_question_chat_listview);
        waitFor(() -> messages.getAdapter() != null);
        assertEquals("Where are my coins", ((ChatItem) messages.getAdapter().getItem(0)).content);
    }

    /**
     * A conversation takes appended text, then text with a picture, is marked solved and then
     * evaluated, and the screen returns result 17 that updates the ticket's history row to fixed.
     */
    @Test
    public void conversationAppendsTextAndPicturesThenSolvedAndEvaluatedReachHistory() throws Exception {
        FaqActivity home = home();
        long id = newTicket("My coins are gone");
        // The reply is added before the conversation opens, so it loads as item 1 after the
        // question.
        admin("reply", "{\"ticketId\":" + id + ",\"content\":\"We are on it\"}");
        HistoryActivity history = history(home);
        AbsListView list = history.findViewById(R.id.css_history_aqs);
        waitFor(() -> position(list, id) >= 0);
        int row = position(list, id);
        list.performItemClick(null, row, 0);
        ChatDetailActivity chat = open(ChatDetailActivity.class);
        ListView messages = chat.findViewById(R.id.css_question_chat_listview);
        waitFor(() -> messages.getAdapter() != null);
        assertEquals("We are on it", ((ChatItem) messages.getAdapter().getItem(1)).content);

        chat.findViewById(R.id.css_question_detail_left_btn).performClick();
        // The left button opens the append panel while the ticket is not solved.
        assertTrue(chat.findViewById(R.id.append_question_rl).isShown());
        ((EditText) chat.findViewById(R.id.css_detial_appendqa_content)).setText("Still missing");
        chat.findViewById(R.id.css_detail_appendqa_send).performClick();
        // Three items: question, reply and the appended text.
        waitFor(() -> messages.getAdapter().getCount() == 3);

        // One device image in DCIM gives the library picker something to list; grant gives storage
        // access.
        deviceImage("DCIM/", "shot.png");
        grant();
        // text typed before the pictures are picked goes with them
        chat.findViewById(R.id.css_question_detail_left_btn).performClick();
        ((EditText) chat.findViewById(R.id.css_detial_appendqa_content)).setText("See the screenshot");
        chat.findViewById(R.id.css_detail_add_pics).performClick();
        PictureSelectorActivity picker = open(PictureSelectorActivity.class);
        // The picker's layout is reached by child index: grid item 0 is picked, then clicking the
        // root's first child sends the pick back to the conversation.
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((GridView) root.getChildAt(1)).performItemClick(null, 0, 0);
        root.getChildAt(0).performClick();
        waitFor(() -> messages.getAdapter().getCount() == 4);
        // The sent attachment's path ends in .jpeg, unlike the device file's .png, and carries the
        // typed text.
        assertTrue(((ChatItem) messages.getAdapter().getItem(3)).attachments.get(0).endsWith(".jpeg"));
        assertEquals("See the screenshot", ((ChatItem) messages.getAdapter().getItem(3)).content);

        // The right button marks the ticket solved, after which the hint shows.
        chat.findViewById(R.id.css_question_detail_right_btn).performClick();
        View hint = chat.findViewById(R.id.css_question_detail_hint);
        waitFor(hint::isShown);
        // While the evaluation is under way, "not satisfied" evaluates too.
        Field detail = ChatDetailActivity.class.getDeclaredField("chatDetail");
        detail.setAccessible(true);
        ((ChatDetail) detail.get(chat)).status = Constants.STATUS_EVALUATING;
        chat.findViewById(R.id.css_question_detail_left_btn).performClick();
        waitFor(chat::isFinishing);
        // The server now reports the ticket as evaluated.
        assertTrue(ticket(id).evaluated);

        Intent back = shadowOf(chat).getResultIntent();
        assertEquals(17, shadowOf(chat).getResultCode());
        assertEquals(id, back.getLongExtra(Constants.EXTRA_RESULT_ID, 0));
        assertEquals(Constants.RESULT_FIXED, back.getIntExtra(Constants.EXTRA_RESULT_STATUS, 0));
        shadowOf(history).receiveResult(chat.getIntent(), 17, back);
        // Checked right after receiveResult with no wait, so history updates the row from the
        // returned extras.
        assertEquals(Constants.STATUS_FIXED, ((HistoryItem) list.getAdapter().getItem(row)).status);
    }

    /**
     * The picker closes on an empty album with a toast; otherwise it lists device images by
     * folder, allows three minus the number already picked, and closes when the media provider
     * answers nothing.
     */
    @Test
    public void emptyAlbumClosesAndPicturesByFolderUpToThreeMinusPicked() throws Exception {
        grant();
        // No image has been inserted yet in this test, so the picker finds the album empty and
        // finishes.
        SelectPictureActivity empty = Robolectric.buildActivity(SelectPictureActivity.class).setup().get();
        waitFor(empty::isFinishing);
        assertEquals(empty.getString(R.string.css_string_album_empty), toast());

        FeedBackActivity form = feedback();
        // One picture already on the form leaves room for two of three.
        addPictures(form, image("x", "first.png"));
        deviceImage("DCIM/", "a.png");
        deviceImage("DCIM/", "b.png");
        deviceImage("Pictures/Shots/", "c.png");
        SelectPictureActivity pick = pick(form, 1);
        GridView grid = pick.findViewById(R.id.css_gridview);
        // Three selects with room for two: the third is refused with a toast naming the limit 2,
        // and the counters read 2/2 and 2.
        for (int i = 0; i < 3; i++) {
            ((ViewGroup) grid.getAdapter().getView(i, null, grid)).getChildAt(1).performClick();
        }
        assertTrue(toast().contains(" 2 "));
        assertEquals("Submit(2/2)", text(pick, R.id.css_tv_submit));
        assertEquals("Preview(2)", text(pick, R.id.css_tv_preview));

        // The title opens the folder popup with three rows; row 1 is the Shots folder, whose grid
        // then holds its one picture.
        pick.findViewById(R.id.css_tv_title).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView folders = (ListView) popup.getContentView();
        assertEquals(3, folders.getAdapter().getCount());
        folders.getAdapter().getView(1, null, folders).performClick();
        assertEquals("Shots", text(pick, R.id.css_tv_title));
        assertEquals(1, grid.getAdapter().getCount());

        // Submitting returns RESULT_OK; once the form receives the two paths it holds three
        // pictures and hides its add button.
        pick.findViewById(R.id.css_tv_submit).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        shadowOf(form).receiveResult(pick.getIntent(), Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        AbsListView pics = form.findViewById(R.id.css_feedback_pics);
        waitFor(() -> pics.getAdapter().getCount() == 3);
        assertFalse(form.findViewById(R.id.css_feedback_add_pic).isShown());

        // an album the provider cannot answer for closes like an empty one
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            public boolean onCreate() {
                return true;
            }

            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                return null;
            }

            public String getType(Uri uri) {
                return null;
            }

            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
        // Without a cursor the picker must finish just as with an empty album.
        SelectPictureActivity unreadable = Robolectric.buildActivity(SelectPictureActivity.class).setup().get();
        waitFor(unreadable::isFinishing);
    }

    /**
     * Preview opens at the clicked picture, toggles selection page by page within the limit left
     * by the form, and its confirm hands the selection back through the picker to the form.
     */
    @Test
    public void previewPagesTogglesWithinLimitAndConfirmReturnsSelection() throws Exception {
        FeedBackActivity form = feedback();
        // One picture on the form, so two may be selected here.
        addPictures(form, image("x", "first.png"));
        String a = deviceImage("DCIM/", "a.png");
        deviceImage("DCIM/", "b.png");
        // The grid lists c, b, a, so the preview's pages are c, b and a.
        String c = deviceImage("DCIM/", "c.png");
        SelectPictureActivity pick = pick(form, 1);
        GridView grid = pick.findViewById(R.id.css_gridview);
        ((ViewGroup) grid.getAdapter().getView(1, null, grid)).getChildAt(0).performClick();
        // Child 0 of grid row 1 opens the preview at picture 2 of 3, which is b.
        PreviewActivity preview = open(PreviewActivity.class);
        assertEquals("2/3", text(preview, R.id.css_tv_indicator));
        View select = preview.findViewById(R.id.css_tv_select);
        CViewPager pager = preview.findViewById(R.id.css_vp_image);
        // c on page 0 and a on page 2 are selected; b on page 1 is refused at the limit, so the
        // indicator reads 2/3 and b's select stays off.
        for (int page : new int[]{0, 2, 1}) {
            pager.setCurrentItem(page);
            select.performClick();
        }
        assertEquals("2/3", text(preview, R.id.css_tv_indicator));
        assertFalse(select.isSelected());
        assertTrue(toast().contains(" 2 "));
        assertEquals(preview.getString(R.string.css_string_finish) + "(2/2)", text(preview, R.id.css_tv_confirm));

        preview.findViewById(R.id.css_tv_confirm).performClick();
        // The preview returns result code 18; once the picker receives it, it finishes with the
        // selected paths c then a.
        assertEquals(18, shadowOf(preview).getResultCode());
        shadowOf(pick).receiveResult(preview.getIntent(), 18, shadowOf(preview).getResultIntent());
        assertTrue(pick.isFinishing());
        assertEquals(Arrays.asList(c, a), // the grid lists the newest first
                shadowOf(pick).getResultIntent().getStringArrayListExtra(Constants.EXTRA_SELECTED_LIST));
    }

    /**
     * Opens the form from the home's submit button and waits for the tag grid, loaded from the
     * server.
     */
    private static FeedBackActivity feedback() throws Exception {
        home().findViewById(R.id.css_btn_submit_qa).performClick();
        FeedBackActivity form = open(FeedBackActivity.class);
        GridView tags = form.findViewById(R.id.css_faqtag_gridView);
        waitFor(() -> tags.getAdapter() != null);
        return form;
    }

    /** Picks the tag (unless -1), types the text and submits. */
    private static SubmitSuccessActivity submit(FeedBackActivity form, int tag, String text) throws Exception {
        // tag is a grid position; -1 keeps whatever tag is already chosen.
        GridView tags = form.findViewById(R.id.css_faqtag_gridView);
        if (tag >= 0) {
            tags.getAdapter().getView(tag, null, tags).performClick();
        }
        ((EditText) form.findViewById(R.id.css_feedback_content)).setText(text);
        form.findViewById(R.id.css_btn_submit_qa).performClick();
        // A successful submit finishes the form and starts the result page.
        waitFor(form::isFinishing);
        return open(SubmitSuccessActivity.class);
    }

    private static long ticketId(SubmitSuccessActivity result) throws Exception {
        // The result page gets the raw submit answer as its "result" extra; data.id is the ticket
        // id.
        return new JSONObject(result.getIntent().getStringExtra("result")).getJSONObject("data").getLong("id");
    }

    /** The pictures as SelectPictureActivity hands them back, uploaded. */
    private static void addPictures(FeedBackActivity form, String... paths) throws Exception {
        AbsListView pics = form.findViewById(R.id.css_feedback_pics);
        // Expected count is the current rows plus the new paths, since pictures are added to those
        // already shown.
        int count = pics.getAdapter().getCount() + paths.length;
        // The click records the picker's start; next() takes it and receiveResult answers it with
        // the paths, so the picker is never built.
        form.findViewById(R.id.css_feedback_add_pic).performClick();
        Intent result = new Intent().putStringArrayListExtra(Constants.EXTRA_SELECTED_LIST,
                new ArrayList<>(Arrays.asList(paths)));
        shadowOf(form).receiveResult(next(), Activity.RESULT_OK, result);
        waitFor(() -> pics.getAdapter().getCount() == count);
    }

    private static SelectPictureActivity pick(FeedBackActivity form, int picked) throws Exception {
        grant();
        form.findViewById(R.id.css_feedback_add_pic).performClick();
        SelectPictureActivity pick = open(SelectPictureActivity.class);
        // "selectedPictureNum" tells the picker how many pictures the form already holds; -1 means
        // the extra is missing.
        assertEquals(picked, pick.getIntent().getIntExtra("selectedPictureNum", -1));
        GridView grid = pick.findViewById(R.id.css_gridview);
        // Waits until the album query has filled the grid.
        waitFor(() -> grid.getAdapter().getCount() > 0);
        return pick;
    }

    private static void grant() {
        // Storage permissions and a mounted external storage let the pickers read the album.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private static HistoryActivity history(FaqActivity home) {
        home.findViewById(R.id.css_faq_rightbtn).performClick();
        return open(HistoryActivity.class);
    }

    private static long newTicket(String text) throws Exception {
        // Type 1, an empty tag and no pictures; only the text differs between tickets.
        String answer = await(cb -> ChatApi.submitQuestion(null, "", new ArrayList<>(), new ArrayList<>(),
                new ArrayList(), 1, "", text, cb));
        return new JSONObject(answer).getJSONObject("data").getLong("id");
    }

    private static ChatDetail ticket(long id) throws Exception {
        return await(cb -> ChatApi.getDetail(id, cb));
    }

    private static int position(AbsListView list, long id) {
        // A null adapter means the list has not loaded, which gives -1 like a ticket not listed.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (((HistoryItem) list.getAdapter().getItem(i)).id == id) {
                return i;
            }
        }
        return -1;
    }

    /** Adds an image to the device's MediaStore; returns its path. */
    private static String deviceImage(String folder, String name) throws Exception {
        // The row is inserted into the MediaStore, its DATA column gives the file path for the new
        // image, and a real PNG is written there so the file exists.
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        row.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        row.put(MediaStore.Images.Media.RELATIVE_PATH, folder);
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        try (Cursor c = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            c.moveToFirst();
            return image(new File(c.getString(0)));
        }
    }

    private static String image(String folder, String name) throws Exception {
        return image(new File(RuntimeEnvironment.getApplication().getCacheDir(), folder + "/" + name));
    }

    private static String image(File file) throws Exception {
        // Parent folders are created first since the cache subfolder may not exist.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An 8x8 bitmap written as PNG; the pixel content is not checked anywhere.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    @SuppressWarnings("unchecked")
    private static <T> T await(Consumer<ApiCallback<T>> call) throws Exception {
        // Like CServiceSdkTest.result, but a failure keeps only the message, without the code, and
        // null again means no answer yet.
        Object[] box = new Object[1];
        call.accept(new ApiCallback<T>() {
            @Override
            public void onSuccess(T data) {
                box[0] = data;
            }

            @Override
            public void onFail(String msg, int code) {
                box[0] = new AssertionError(msg);
            }
        });
        waitFor(() -> box[0] != null);
        if (box[0] instanceof AssertionError) {
            throw (AssertionError) box[0];
        }
        return (T) box[0];
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String toast() {
        // Text of the most recent toast, or null when none has been shown.
        return ShadowToast.getTextOfLatestToast();
    }

}
