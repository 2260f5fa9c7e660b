/*
 * Shows one ticket's conversation and lets the user append a question, attach images, rate the
 * outcome or reopen it. loadDetail fetches the ticket into chatDetail, and updateButtons then
 * picks what the two bottom buttons mean from its status and evaluated flag. Picked images go from
 * openPicker to uploadPics, whose success handler adds the returned attachments to
 * uploadedPics/uploadedFiles and submits the append. Server callbacks may arrive off the main
 * thread, so UI changes are posted with runOnUiThread. Message 1 on the handler scrolls the list
 * to the end and clears the input. finish reports solvedChanged or fromNoticeChanged back to the
 * caller.
 */
package com.zaldavan.sdk.cservice.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldavan.sdk.R;
import com.zaldavan.sdk.cservice.common.Constants;
import com.zaldavan.sdk.cservice.common.ErrorCodes;
import com.zaldavan.sdk.cservice.common.util.LogUtil;
import com.zaldavan.sdk.cservice.common.util.ToastUtil;
import com.zaldavan.sdk.cservice.adapter.ChatAdapter;
import com.zaldavan.sdk.cservice.api.ApiCallback;
import com.zaldavan.sdk.cservice.api.ChatApi;
import com.zaldavan.sdk.cservice.model.ChatAttachment;
import com.zaldavan.sdk.cservice.model.ChatDetail;
import com.zaldavan.sdk.cservice.model.ChatItem;
import com.zaldavan.sdk.cservice.engine.CacheCallback;
import com.zaldavan.sdk.cservice.engine.ImageLoader;
import com.zaldavan.sdk.cservice.util.Colors;
import com.zaldavan.sdk.cservice.util.ToastHelper;
import com.zaldavan.sdk.cservice.view.CssRoundBtn;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 工单详情页面
 */
public class ChatDetailActivity extends BaseActivity {

    /**
     * Ticket id from the intent; it is 0 when the extra is absent, and every API call here sends
     * it, as a string or a long.
     */
    private long id;//工单ID
    private boolean fromNotice;//是否来自通知
    /**
     * Set once a detail load succeeds for a ticket opened from a notice; finish then returns
     * RESULT_EVALUATED.
     */
    private boolean fromNoticeChanged;
    /**
     * Set only by a successful cancelEvaluate; finish then returns RESULT_FIXED, which wins over
     * the notice result.
     */
    private boolean solvedChanged;//是否反馈解决状态
    /**
     * Null until the first successful loadDetail; the button handlers, updateButtons and
     * addChatItem read it.
     */
    private ChatDetail chatDetail; //工单详情
    private LinearLayout bottomLayout;
    private ImageView addPicsView;
    private RelativeLayout appendPanel;
    private EditText contentEdit;
    private TextView sendView;
    private TextView hintText;
    private CssRoundBtn leftButton;
    private CssRoundBtn rightButton;
    private LinearLayout loadingLayout;
    private ListView chatListView;
    private RelativeLayout detailContainer;
    /**
     * True from showAppendPanel until a submission succeeds and onAppendFinished runs.
     */
    private boolean appendPending;
    private ChatAdapter chatAdapter;
    private boolean appendShown;
    /**
     * Copied from the loaded detail and sent back with every appended question.
     */
    private String questionType;//工单分类Type

    /**
     * Images picked last time; passed to the picker as its pre-selection and replaced by each new
     * pick.
     */
    private List<LocalMedia> selectedMedia = new ArrayList<LocalMedia>();
    /**
     * Attachments returned by the server for uploaded images; sent with the next append and
     * emptied by clearInput.
     */
    private List<ChatAttachment> uploadedPics = new ArrayList<ChatAttachment>();
    private List<ChatAttachment> uploadedFiles = new ArrayList<ChatAttachment>();


    @Override
    protected void readIntentExtras() {
        // Reads the ticket id and the notice flag before the views and data are set up.
        id = getIntent().getLongExtra(Constants.EXTRA_ID, 0);
        fromNotice = getIntent().getBooleanExtra(Constants.EXTRA_FROM_NOTICE, false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.css_activity_chatdetail;
    }

    /**
     * Finds the views, tints the append panel and left button with the theme colour, and routes
     * the button, image and send clicks to their handlers.
     */
    @Override
    public void initView() {
        super.initView();
        loadingLayout = findViewById(R.id.css_loading_layout);
        detailContainer = findViewById(R.id.css_detail_container);
        bottomLayout = findViewById(R.id.css_question_detail_bottom_ll);
        hintText = findViewById(R.id.css_question_detail_hint);

        leftButton = findViewById(R.id.css_question_detail_left_btn);

        appendPanel = findViewById(R.id.append_question_rl);
        // The append panel starts hidden and is only opened through showAppendPanel.
        appendPanel.setVisibility(View.GONE);
        appendPanel.setBackgroundColor(Colors.getThemeColor());
        rightButton = findViewById(R.id.css_question_detail_right_btn);
        leftButton.setBackgroundColors(Colors.getThemeColor(), Colors.getThemeColor());
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLeftButtonClick();
            }
        });
        chatListView = findViewById(R.id.css_question_chat_listview);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightButtonClick();
            }
        });
        addPicsView = findViewById(R.id.css_detail_add_pics);
        addPicsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPicker();
            }
        });
        contentEdit = findViewById(R.id.css_detial_appendqa_content);
        sendView = findViewById(R.id.css_detail_appendqa_send);
        sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendAppendQuestion();
            }
        });
        // Calls the override below, so back hides an open append panel before it leaves the page.
        setBackVisible(true);
    }

    @Override
    public void loadData() {
        loadDetail();
    }

    /**
     * Send button path: posts the trimmed text with any uploaded attachments and, on success, adds
     * the message to the list locally instead of reloading the ticket.
     */
    private void sendAppendQuestion() {
        // Blank or whitespace-only text is ignored, with no request or loading overlay.
        if (TextUtils.isEmpty(contentEdit.getText().toString().trim())) return;
        showLoading();
        // The trimmed text is kept in a final local so the success callback can build the new chat
        // row from it.
        final String content = contentEdit.getText().toString().trim();
        ChatApi.submitQuestion(ChatDetailActivity.this, String.valueOf(id), uploadedPics, uploadedFiles, new ArrayList(), -1, questionType,
            contentEdit.getText().toString().trim(), new ApiCallback<String>() {
                @Override
                public void onSuccess(String ret) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            // The local row has an empty title and uses the image URLs from
                            // uploadedPics as its attachments; uploadedFiles are sent but not
                            // shown here.
                            ChatItem newItem = new ChatItem();
                            newItem.title = "";
                            newItem.content = content;
                            selectedMedia.clear();
                            ArrayList<String> pics = new ArrayList<>();
                            for (ChatAttachment item : uploadedPics) {
                                pics.add(item.getUrl());
                            }
                            newItem.attachments = pics;
                            hideAppendPanel();
                            // Must run before the input is cleared: addChatItem posts message 1,
                            // whose handler empties uploadedPics, which the loop above has just
                            // read.
                            addChatItem(newItem);
                            onAppendFinished();
                        }
                    });
                }

                @Override
                public void onFail(String msg, int retCode) {
                    hideLoading();
                    showErrorCode(retCode);
                }
            });
    }

    /**
     * Upload path, called after images are uploaded. Unlike sendAppendQuestion it does not check
     * the text, and on success it reloads the whole ticket from the server.
     */
    private void submitAppendQuestion() {
        ChatApi.submitQuestion(ChatDetailActivity.this, String.valueOf(id), uploadedPics, uploadedFiles, new ArrayList(), -1, questionType, contentEdit.getText().toString().trim(), new ApiCallback<String>() {
            @Override
            public void onSuccess(String ret) {
                hideLoading();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        selectedMedia.clear();
                        onAppendFinished();
                        hideAppendPanel();
                        // The reload creates a new adapter and posts message 1, which clears the
                        // text box and the uploaded lists.
                        loadDetail();
                    }
                });
            }

            @Override
            public void onFail(String msg, int retCode) {
                hideLoading();
                showErrorCode(retCode);
            }
        });
    }

    /**
     * Hides the keyboard, slides the panel out and brings back the bottom button bar.
     */
    private void hideAppendPanel() {
        hideSoftInput();
        appendPanel.startAnimation(AnimationUtils.loadAnimation(ChatDetailActivity.this, R.anim.css_exit_top_to_bottom));
        appendPanel.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void setBackVisible(boolean visible) {
        // Each call replaces the back click listener.
        RelativeLayout back = findViewById(R.id.css_title_back);
        back.setVisibility(visible ? View.VISIBLE : View.GONE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (appendPanel.isShown()) {
                    hideAppendPanel();
                } else {
                    finish();
                }
            }
        });
    }

    private void onLeftButtonClick() {
        // While the ticket awaits or is being rated and has not been rated, the left button sends
        // an unsatisfied rating; in any other state it opens the append panel.
        if ((chatDetail.status.equals(Constants.STATUS_WAIT_EVALUATE) || chatDetail.status.equals(Constants.STATUS_EVALUATING)) && !chatDetail.evaluated) {
            evaluate(false);
        } else {
            showAppendPanel();
        }
    }

    private void showAppendPanel() {
        // The bottom bar stays visible; only hideAppendPanel switches between the two.
        appendPanel.startAnimation(AnimationUtils.loadAnimation(ChatDetailActivity.this, R.anim.css_enter_bottom_to_up));
        appendPanel.setVisibility(View.VISIBLE);
        appendPending = true;
        if (!appendShown) {
            appendShown = true;
        }
    }

    private void onAppendFinished() {
        appendPending = false;
    }

    /**
     * Sends a rating; on success the status is set to STATUS_WAIT_EVALUATE and evaluated to true,
     * so updateButtons hides the bar, then a thank-you toast shows and the page closes.
     */
    private void evaluate(boolean satisfied) {
        showLoading();
        ChatApi.evaluate(String.valueOf(id), satisfied, new ApiCallback<String>() {
            @Override
            public void onSuccess(String ret) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        chatDetail.status = Constants.STATUS_WAIT_EVALUATE;
                        chatDetail.evaluated = true;
                        updateButtons(chatDetail.status);
                        ToastHelper.showToast(getResources().getString(R.string.css_string_thanks_for_evaluate));
                        // Closing here runs the finish override, which adds a result only if one
                        // of the two change flags is already set.
                        finish();
                    }
                });
            }

            @Override
            public void onFail(String msg, int retCode) {
                hideLoading();
                showErrorCode(retCode);
            }
        });
    }


    /**
     * Called from the UI thread (click handlers, the picker result) before a request starts, so it
     * sets visibility directly.
     */
    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Posts to the UI thread because it is called from API callbacks, including failure callbacks
     * that do not switch threads themselves.
     */
    private void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Reached from the right button when the rating pair is not shown; on success the ticket is
     * treated as waiting for a rating again.
     */
    private void cancelEvaluate() {
        showLoading();
        ChatApi.cancelEvaluate(String.valueOf(id), new ApiCallback<String>() {
            @Override
            public void onSuccess(String ret) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        // Recorded so that finish tells the caller the ticket changed.
                        solvedChanged = true;
                        chatDetail.status = Constants.STATUS_WAIT_EVALUATE;
                        chatDetail.evaluated = false;
                        // With evaluated false this shows the unsatisfied/satisfied pair and the
                        // hint text.
                        updateButtons(chatDetail.status);
                    }
                });
            }

            @Override
            public void onFail(String msg, int retCode) {
                hideLoading();
                showErrorCode(retCode);
            }
        });

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back while the panel is visible only hides it, with no animation and without
        // hiding the keyboard, and consumes the key.
        if (appendPanel.getVisibility() == View.VISIBLE && keyCode == KeyEvent.KEYCODE_BACK) {
            appendPanel.setVisibility(View.GONE);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void onRightButtonClick() {
        // Same test as the left button: an unrated ticket awaiting or being rated gets a satisfied
        // rating, otherwise the right button calls cancelEvaluate.
        if ((chatDetail.status.equals(Constants.STATUS_WAIT_EVALUATE)
                || chatDetail.status.equals(Constants.STATUS_EVALUATING)) && !chatDetail.evaluated) {
            evaluate(true);
        } else {
            cancelEvaluate();
        }
    }

    /**
     * Sets the bottom bar from the status. Example: STATUS_REPLIED shows "append question" left
     * and "solved" right; STATUS_EVALUATING with evaluated false shows the rating pair with the
     * hint; with evaluated true the bar is hidden.
     */
    private void updateButtons(String status) {
        // Backgrounds are reset first because the rating branch swaps them, and a later status
        // change must not keep the swapped pair.
        leftButton.setBackgroundResource(R.drawable.css_shape_rounded_bg_blue);
        rightButton.setBackgroundResource(R.drawable.css_shape_rounded_bg_blueline);
        // Statuses in neither list leave the buttons and bar as they already are.
        if (status.equals(Constants.STATUS_NEW) || status.equals(Constants.STATUS_PROCESSING) || status.equals(Constants.STATUS_REPLIED)
                || status.equals(Constants.STATUS_CLOSED) || status.equals(Constants.STATUS_CANCELED)) {
            bottomLayout.setVisibility(View.VISIBLE);
            hintText.setVisibility(View.GONE);
            leftButton.setVisibility(View.VISIBLE);
            setButton(true, R.drawable.css_icon_edit_white, Color.WHITE,
                    Colors.getThemeColor(), Colors.getThemeColor(), R.string.css_string_append_question);
            rightButton.setVisibility(View.VISIBLE);
            setButton(false, R.drawable.css_icon_success, Colors.getThemeColor(),
                    Color.WHITE, Colors.getThemeColor(), R.string.css_string_question_solved_text);
        } else if (status.equals(Constants.STATUS_WAIT_EVALUATE) || status.equals(Constants.STATUS_EVALUATING)) {
            // Reads chatDetail, so callers must assign chatDetail before passing its status here.
            if (chatDetail.evaluated) {
                bottomLayout.setVisibility(View.GONE);
            } else {
                leftButton.setVisibility(View.VISIBLE);
                rightButton.setVisibility(View.VISIBLE);
                leftButton.setBackgroundResource(R.drawable.css_shape_rounded_bg_blueline);
                rightButton.setBackgroundResource(R.drawable.css_shape_rounded_bg_blue);
                bottomLayout.setVisibility(View.VISIBLE);
                hintText.setVisibility(View.VISIBLE);
                hintText.setText(R.string.css_string_wait_comment_hint);
                hintText.setTextColor(Colors.getThemeColor());
                setButton(true, R.drawable.css_icon_bad_gray, Colors.getThemeColor(), Color.WHITE,
                        Colors.getThemeColor(), R.string.css_string_satisfy_no);
                setButton(false, R.drawable.css_icon_good_gray, Color.WHITE,
                        Colors.getThemeColor(), Colors.getThemeColor(), R.string.css_string_satisfy_yes);
            }
        }
    }

    /**
     * Fills one of the two round buttons: color is the text colour, the two background colours
     * form its background, and the icon is always made visible.
     */
    private void setButton(boolean isLeftButton, int image, int color, int backgroundStartColor, int backgroundStopColor, int textId) {
        String text = getString(textId);
        if (isLeftButton) {
            leftButton.setText(text);
            leftButton.setImgVisible(View.VISIBLE);
            leftButton.setImg(this.getResources().getDrawable(image));
            leftButton.setContentTextColor(color);
            leftButton.setBackgroundColors(backgroundStartColor, backgroundStopColor);
        } else {
            rightButton.setText(text);
            rightButton.setImgVisible(View.VISIBLE);
            rightButton.setImg(this.getResources().getDrawable(image));
            rightButton.setBackgroundColors(backgroundStartColor, backgroundStopColor);
            rightButton.setContentTextColor(color);
        }
    }

    /**
     * Mutates the loaded detail in place, hands it back to the adapter and refreshes the list,
     * then posts message 1 to scroll to the end and clear the input.
     */
    private void addChatItem(ChatItem chatItem) {
        chatDetail.items.add(chatItem);
        chatAdapter.setDetail(chatDetail);
        chatAdapter.notifyDataSetChanged();
        handler.sendEmptyMessage(1);
    }

    /**
     * Empties the text box and both uploaded lists so the next append starts with no leftovers.
     */
    private void clearInput() {
        contentEdit.setText("");
        uploadedPics.clear();
        uploadedFiles.clear();
    }

    /**
     * Created on the thread that builds the activity and used only for message 1, which is posted
     * after the list gets new data.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // The selection target is the row count, one past the last index, so the list
                // moves to its end; an empty list is left alone.
                if (chatAdapter.getCount() > 0) {
                    chatListView.setSelection(chatAdapter.getCount());
                }
                clearInput();
            }
        }
    };


    /**
     * Fetches the ticket; on success it shows the container, stores the detail and its type, sets
     * the buttons and replaces the list adapter.
     */
    private void loadDetail() {
        showLoading();
        ChatApi.getDetail(id, new ApiCallback<ChatDetail>() {
            @Override
            public void onSuccess(ChatDetail detail) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        detailContainer.setVisibility(View.VISIBLE);
                        hideLoading();
                        chatDetail = detail;
                        questionType = chatDetail.type;
                        // A ticket opened from a notice is marked as changed as soon as it loads,
                        // whatever its status.
                        if (fromNotice) fromNoticeChanged = true;
                        // Must follow the assignment above, since updateButtons reads
                        // chatDetail.evaluated.
                        updateButtons(chatDetail.status);
                        chatAdapter = new ChatAdapter(ChatDetailActivity.this, chatDetail);
                        chatListView.setAdapter(chatAdapter);
                        // Posted only after the adapter is set, because the handler reads
                        // chatAdapter.getCount().
                        handler.sendEmptyMessage(1);
                    }
                });
            }

            @Override
            public void onFail(String msg, int retCode) {
                hideLoading();
                showErrorCode(retCode);
            }
        });
    }

    @Override
    public void finish() {
        // Only sets a result when something changed. If both flags are set, the second putExtra
        // replaces the first under the same key, so RESULT_FIXED is returned.
        if (solvedChanged || fromNoticeChanged) {
            Intent intent = new Intent();
            if (fromNoticeChanged) {
                intent.putExtra(Constants.EXTRA_RESULT_STATUS, Constants.RESULT_EVALUATED);
            }
            if (solvedChanged) {
                intent.putExtra(Constants.EXTRA_RESULT_STATUS, Constants.RESULT_FIXED);
            }
            intent.putExtra(Constants.EXTRA_RESULT_ID, id);
            setResult(17, intent);
        }
        super.finish();
    }

    /**
     * 打开相册
     */
    private void openPicker() {
        // Opens the image-only gallery with compression and no camera, crop or GIFs, allowing up
        // to 3 images and pre-selecting the previous pick.
        PictureSelector.create(ChatDetailActivity.this)
            .openGallery(PictureMimeType.ofImage())
            .loadImageEngine(ImageLoader.getImageEngine())
            .defTheme()
            .setDefPictureStyle(ChatDetailActivity.this)
            .loadCacheResourcesCallback(CacheCallback.getCacheCallback())
            .maxSelectNum(3)
            .minSelectNum(0)
            .maxVideoSelectNum(0)
            .imageSpanCount(4)
            .isReturnEmpty(false)
            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            .isOriginalImageControl(false)
            .selectionMode(PictureConfig.MULTIPLE)
            .previewImage(true)
            .previewVideo(false)
            .enablePreviewAudio(false) // 是否可播放音频
            .isCamera(false)
            .isZoomAnim(true) // 图片列表点击 缩放效果
            .enableCrop(false)
            .compress(true)
            .synOrAsy(true)
            .isGif(false)
            .openClickSound(false)
            .selectionMedia(selectedMedia)
            .videoMinSecond(2)
            .videoMaxSecond(30)
            .cutOutQuality(90)
            .minimumCompressSize(100)
            .forResult(new OnResultCallbackListener<LocalMedia>() {
                @Override
                public void onResult(List<LocalMedia> result) {
                    // Builds the list of local paths to upload: video paths as picked, images by
                    // their compressed path.
                    ArrayList<String> files = new ArrayList<String>();
                    for (LocalMedia lm : result) {
                        if (PictureMimeType.eqVideo(lm.getMimeType())) {
                            String path = lm.getPath();
                            if (path.endsWith("")) {
                                files.add(lm.getPath());
                            }

                        } else if (PictureMimeType.eqImage(lm.getMimeType())) {
                            // A compressed file ending in ".0" is renamed to ".jpeg" before
                            // upload, e.g. "/cache/img.0" drops its last 2 chars and becomes
                            // "/cache/img.jpeg"; the media entry is updated only if the file
                            // exists.
                            if (lm.getCompressPath().endsWith(".0")) {
                                String convertName = lm.getCompressPath().substring(0, lm.getCompressPath().length() - 2) + ".jpeg";
                                File file = new File(lm.getCompressPath());
                                if (file.exists()) {
                                    file.renameTo(new File(convertName));
                                    lm.setCompressPath(convertName);
                                }
                            }
                            files.add(lm.getCompressPath());
                        }
                    }
                    // Starts the upload at once; its success handler submits the append, so
                    // picking images sends the current text with them.
                    uploadPics(files);
                    // Kept so the next picker opens with these items selected; sendAppendQuestion
                    // clears it again after a send.
                    selectedMedia = result;
                }

                @Override
                public void onCancel() {
                    LogUtil.print("PictureSelector Cancel");
                }
            });
    }

    /**
     * 上传图片
     */
    public void uploadPics(ArrayList<String> pics) {
        LogUtil.print("pics is " + pics.toString());
        showLoading();
        ChatApi.uploadPics(pics, new ApiCallback<Map<String, List<ChatAttachment>>>() {

            @Override
            public void onSuccess(Map<String, List<ChatAttachment>> dataMap) {
                handleUploadResult(dataMap);
            }

            @Override
            public void onFail(String msg, int retCode) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Shows the failure message on the UI thread and hides the loading
                        // overlay; the attachment lists are left as they were.
                        ToastUtil.showToast(getApplicationContext(), ErrorCodes.getMessage(retCode), false);

                        hideLoading();
                    }
                });

            }

            // The result map may hold pictures, files or both; each present list is appended, not
            // replaced, so attachments from earlier uploads that were not yet cleared stay and are
            // submitted too.
            public void handleUploadResult(Map<String, List<ChatAttachment>> dataMap) {
                if (dataMap.containsKey(Constants.KEY_PICS)) {
                    uploadedPics.addAll(dataMap.get(Constants.KEY_PICS));
                }
                if (dataMap.containsKey(Constants.KEY_FILES)) {
                    uploadedFiles.addAll(dataMap.get(Constants.KEY_FILES));
                }
                // Builds one URL per line for the log only; it does not affect what is submitted.
                StringBuffer sb = new StringBuffer();
                for (ChatAttachment ca : uploadedPics) {
                    sb.append(ca.getUrl() + "\n");
                }
                for (ChatAttachment ca : uploadedFiles) {
                    sb.append(ca.getUrl() + "\n");
                }
                LogUtil.print("uploadPics result: " + sb.toString());
                submitAppendQuestion();
            }
        });
    }

}
