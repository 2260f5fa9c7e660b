/*
 * Supplies the feedback form's shared behaviour to subclasses, which give the layout through
 * getLayoutId. onCreate sets the layout and opens the css_prefs preferences; initInputBox then
 * wires the text box to ChatApi.searchFaq for related FAQs and the add control to
 * SelectPictureActivity. Picked paths return in onActivityResult, are uploaded with
 * ChatApi.uploadPics, and the result fills selectedItems and pendingItems; the size of
 * selectedItems shows or hides the add control through the picture adapter's observer.
 * hasInvalidInput checks the tag and text before a submission, and resetFeedback empties the form
 * afterwards.
 */
package com.zaldavan.sdk.cservice.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;

import com.zaldavan.sdk.R;
import com.zaldavan.sdk.cservice.adapter.FeedbackTagAdapter;
import com.zaldavan.sdk.cservice.adapter.RelatedFaqAdapter;
import com.zaldavan.sdk.cservice.adapter.SelectedItemAdapter;
import com.zaldavan.sdk.cservice.api.ApiCallback;
import com.zaldavan.sdk.cservice.api.ChatApi;
import com.zaldavan.sdk.cservice.common.Constants;
import com.zaldavan.sdk.cservice.common.ErrorCodes;
import com.zaldavan.sdk.cservice.common.util.ToastUtil;
import com.zaldavan.sdk.cservice.model.ChatAttachment;
import com.zaldavan.sdk.cservice.model.FaqItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Base of the feedback form: the input box (text, related FAQs, picked pictures and the control that
 * adds them), the loading view and the preferences.
 */
public abstract class ToolbarActivity extends Activity implements SelectedItemAdapter.OnItemRemoveListener,
        RelatedFaqAdapter.OnFaqClickListener {

    /**
     * Request code matched in onActivityResult to tell the picker's result from any other.
     */
    private static final int REQUEST_PICTURES = 21;
    /** Pictures a submission may carry. */
    private static final int MAX_PICTURES = 3;

    /**
     * Opened in onCreate on the same css_prefs file that BaseActivity uses.
     */
    protected SharedPreferences preferences;
    /**
     * Created here but not attached; the owner calls attach, which only needs an activity with a
     * window.
     */
    protected InputHelper inputHelper = new InputHelper();
    protected RelativeLayout backLayout;
    protected EditText contentEdit;
    /** Uploaded pictures and other files, and the pictures removed again. */
    protected List<ChatAttachment> selectedItems = new ArrayList<>();
    /**
     * Filled from the upload's KEY_FILES entry while selectedItems takes KEY_PICS; only
     * selectedItems counts toward the picture limit.
     */
    protected List<ChatAttachment> pendingItems = new ArrayList<>();
    protected List removedItems = new ArrayList();
    /**
     * True between showLoading and the UI-thread run posted by hideLoading.
     */
    protected boolean loading;
    private View loadingView;
    private View addPictureView;
    private SelectedItemAdapter pictureAdapter;
    private RelatedFaqAdapter faqAdapter;

    public abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById below and before initInputBox looks up its
        // views.
        setContentView(getLayoutId());
        preferences = getSharedPreferences("css_prefs", MODE_PRIVATE);
        loadingView = findViewById(R.id.listview_loading);
    }

    /**
     * Touches the view directly, so it must run on the UI thread, as onActivityResult does.
     */
    public void showLoading() {
        loading = true;
        loadingView.setVisibility(View.VISIBLE);
    }

    /** May be called from any thread. */
    public void hideLoading() {
        // Posted because upload callbacks may arrive off the UI thread; the flag is cleared
        // together with the view.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loading = false;
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    /** May be called from any thread. */
    public void showErrorMessage(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showToast(ToolbarActivity.this, msg, false);
            }
        });
    }

    public void showErrorCode(int code) {
        showErrorMessage(ErrorCodes.getMessage(code));
    }

    /** Sets up the text (whose FAQs are listed as it changes), the picked pictures and the add control. */
    protected void initInputBox() {
        // Must run after onCreate has set the layout, since every view here is looked up by id.
        contentEdit = findViewById(R.id.css_feedback_content);
        faqAdapter = new RelatedFaqAdapter(this, this);
        ((AbsListView) findViewById(R.id.css_feedback_related)).setAdapter(faqAdapter);
        contentEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // Trimmed, so whitespace-only text clears the related list instead of searching.
                searchRelatedFaqs(s.toString().trim());
            }
        });
        pictureAdapter = new SelectedItemAdapter(this, this);
        // The upload and reset code change selectedItems and then notify this adapter to redraw
        // the grid.
        pictureAdapter.setItems(selectedItems);
        // The add control hides once the pictures reach the limit, and shows again when one is removed.
        pictureAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                // With MAX_PICTURES at 3, two pictures leave the control visible and a third hides
                // it.
                addPictureView.setVisibility(selectedItems.size() < MAX_PICTURES ? View.VISIBLE : View.GONE);
            }
        });
        ((AbsListView) findViewById(R.id.css_feedback_pics)).setAdapter(pictureAdapter);
        // The observer reads this field when notified, so it must be assigned before the first
        // notification.
        addPictureView = findViewById(R.id.css_feedback_add_pic);
        addPictureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ToolbarActivity.this, SelectPictureActivity.class);
                // Tells the picker how many pictures are already attached.
                intent.putExtra("selectedPictureNum", selectedItems.size());
                startActivityForResult(intent, REQUEST_PICTURES);
            }
        });
    }

    private void searchRelatedFaqs(final String text) {
        // Empty text starts no search and clears the list at once.
        if (text.isEmpty()) {
            faqAdapter.setItems(new ArrayList<FaqItem>());
            return;
        }
        // Each text change starts a search; results are matched to the current text on arrival,
        // and failures change nothing.
        ChatApi.searchFaq(text, new ApiCallback<List<FaqItem>>() {
            @Override
            public void onSuccess(final List<FaqItem> faqs) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Answers to an older text are dropped.
                        if (text.equals(contentEdit.getText().toString().trim())) faqAdapter.setItems(faqs);
                    }
                });
            }

            @Override
            public void onFail(String msg, int code) {
            }
        });
    }

    /** Uploads the pictures picked on SelectPictureActivity; the submission carries them. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other requests and cancelled picks are left alone.
        if (requestCode != REQUEST_PICTURES || resultCode != RESULT_OK) return;
        ArrayList<String> paths = data.getStringArrayListExtra(Constants.EXTRA_SELECTED_LIST);
        // A missing or empty list starts no upload and no loading view.
        if (paths == null || paths.isEmpty()) return;
        showLoading();
        ChatApi.uploadPics(paths, new ApiCallback<Map<String, List<ChatAttachment>>>() {
            @Override
            public void onSuccess(final Map<String, List<ChatAttachment>> data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        // Each key is optional; pictures go to the counted list, other files to
                        // pendingItems.
                        if (data.containsKey(Constants.KEY_PICS)) selectedItems.addAll(data.get(Constants.KEY_PICS));
                        if (data.containsKey(Constants.KEY_FILES)) pendingItems.addAll(data.get(Constants.KEY_FILES));
                        // Redraws the grid and fires the observer that may hide the add control.
                        pictureAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onFail(String msg, int code) {
                // Failure leaves the attachment lists unchanged and shows the code's message as a
                // toast.
                hideLoading();
                showErrorCode(code);
            }
        });
    }

    /** Clears the form after a submission. */
    protected void resetFeedback() {
        // Clearing the text fires the watcher, which empties the related FAQ list too.
        contentEdit.setText("");
        selectedItems.clear();
        pendingItems.clear();
        removedItems.clear();
        // Fires the observer, so the add control shows again.
        pictureAdapter.notifyDataSetChanged();
    }

    /** A tag and some text are needed; tells the user what is missing. */
    protected boolean hasInvalidInput() {
        // Null when the tag grid has no adapter yet, which counts as no tag chosen; the cast needs
        // the grid to hold a FeedbackTagAdapter.
        ListAdapter tags = ((GridView) findViewById(R.id.css_faqtag_gridView)).getAdapter();
        if (tags == null || ((FeedbackTagAdapter) tags).getSelectedPosition() < 0) {
            showErrorMessage(getString(R.string.css_string_choose_tag));
            return true;
        }
        // Whitespace-only text counts as empty.
        if (TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
            showErrorMessage(getString(R.string.css_string_input_content));
            return true;
        }
        return false;
    }

    /**
     * Keeps the input above the soft keyboard: pads the content by the height the keyboard covers
     * (the owner clears the padding when it is destroyed).
     */
    public static class InputHelper {
        public void attach(Activity activity) {
            final View decor = activity.getWindow().getDecorView();
            final View content = decor.findViewById(android.R.id.content);
            decor.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Rect visible = new Rect();
                    decor.getWindowVisibleDisplayFrame(visible);
                    // Height of the window below the visible frame, e.g. 2000 - 1200 = 800 px when
                    // the keyboard is up.
                    int covered = decor.getHeight() - visible.bottom;
                    // Only a cover above a fifth of the height counts as the keyboard: with height
                    // 2000, 800 > 400 pads 800, while a 100 px bar gives 0.
                    int padding = covered > decor.getHeight() / 5 ? covered : 0;
                    // Set only on change, since setPadding requests a layout that would fire this
                    // listener again.
                    if (content.getPaddingBottom() != padding) content.setPadding(0, 0, 0, padding);
                }
            });
        }
    }
}
