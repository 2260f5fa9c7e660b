/*
 * Lets the user pick a feedback tag, type a description and submit it as a question. onCreate
 * turns off autofill on Android O and later, then fetches the tags. Only a non-empty tag list
 * leads to initView on the UI thread, which builds the tag grid, title bar, submit button and
 * input box; an empty or failed reply shows an error instead. Tag taps store the chosen tag id,
 * and item removals move entries from selectedItems to removedItems. submitFeedback sends the tag,
 * the text and the item lists through ChatApi.submitQuestion, and a reply whose JSON message is
 * SUCCESS opens SubmitSuccessActivity and closes this page.
 */
package com.zaldavan.sdk.cservice.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldavan.sdk.R;
import com.zaldavan.sdk.cservice.adapter.FeedbackTagAdapter;
import com.zaldavan.sdk.cservice.adapter.RelatedFaqAdapter;
import com.zaldavan.sdk.cservice.adapter.SelectedItemAdapter;
import com.zaldavan.sdk.cservice.api.ApiCallback;
import com.zaldavan.sdk.cservice.api.ChatApi;
import com.zaldavan.sdk.cservice.common.Constants;
import com.zaldavan.sdk.cservice.model.FaqCategory;
import com.zaldavan.sdk.cservice.model.FaqItem;
import com.zaldavan.sdk.cservice.util.Colors;
import com.zaldavan.sdk.cservice.view.CssRoundBtn;

import java.util.List;

import org.json.JSONObject;

/**
 * 意见反馈页面。
 */
public class FeedBackActivity extends ToolbarActivity implements FeedbackTagAdapter.OnTagSelectListener,
        RelatedFaqAdapter.OnFaqClickListener, SelectedItemAdapter.OnItemRemoveListener {

    private GridView tagGrid;
    private RelativeLayout titleTextLayout;
    private FeedbackTagAdapter tagGridAdapter;
    private CssRoundBtn submitButton;
    private List<FaqCategory> tagList;
    private List<FaqItem> faqList;

    /**
     * Public flag that only enableInput and disableInput change.
     */
    public boolean inputEnabled;
    private boolean hasEditText;
    /**
     * Holds the id of the last tag chosen through selectTag; submitFeedback parses it as an int.
     */
    private String selectedTagId = "";
    private SelectedItemAdapter selectedItemAdapter;
    private LinearLayout loadingLayout;
    private LinearLayout rootLayout;
    private RelativeLayout editRootLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // EditText取消自动填充
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Excludes the decor view and all of its descendants from autofill, so no EditText on
            // this page offers autofill suggestions.
            getWindow().getDecorView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        }
        super.onCreate(savedInstanceState);
        //请求网络数据
        loadFeedbackTags();

    }

    /**
     * 从服务器获取标签
     */
    private void loadFeedbackTags() {
        showLoading();
        ChatApi.getFeedbackTags(new ApiCallback<List<FaqCategory>>() {
            @Override
            public void onSuccess(List<FaqCategory> data) {
                // The loading layer is dropped before the reply is checked, so it also goes away
                // when the tag list turns out to be empty.
                hideLoading();
                tagList = data;
                //判断是否配置标签
                if (tagList != null && tagList.size() > 0) {

                    // The views are set up only after tags arrive, so fields such as tagGrid and
                    // submitButton stay null until this runs.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initView();
                        }
                    });

                } else {
                    // A null or empty tag list shows the generic system error, and initView never
                    // runs.
                    showErrorMessage(getResources().getString(R.string.css_string_system_error));
                }
            }

            @Override
            public void onFail(String error, int code) {
                hideLoading();
                showErrorMessage(error);

            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.css_activity_feed_back;
    }

    private void initView() {
        tagGrid = findViewById(R.id.css_faqtag_gridView);

        submitButton = findViewById(R.id.css_btn_submit_qa);

        // This activity is passed as the selection listener, so taps in the grid reach selectTag.
        tagGridAdapter = new FeedbackTagAdapter(this, 0, tagList, this);
        tagGrid.setAdapter(tagGridAdapter);

        initBackButton();//隐藏默认标题栏的返回按钮

        //设置页面标题
        setTitleText(R.string.css_text_submit_qa);

        initCloseButton();//显示默认标题栏的关闭按钮

        loadingLayout = findViewById(R.id.listview_loading);
        rootLayout = findViewById(R.id.css_feedback_root);

        submitButton.setBackgroundColors(Colors.getThemeColor(), Colors.getThemeColor());//设置提交按钮的颜色

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitFeedback();
            }
        });

        //内容输入选择框处理
        selectedItemAdapter = new SelectedItemAdapter(this, this);
        initInputBox();//初始化选择框
        //读取配置开关
        hasEditText = preferences.getBoolean(Constants.KEY_HAS_EDIT_TEXT, true);
        inputHelper.attach(this);
        editRootLayout = findViewById(R.id.css_feedback_et_root);
        editRootLayout.setBackgroundColor(Colors.getInputBgColor());//输入区域背景颜色
    }

    /**
     * 隐藏默认标题栏的返回按钮
     */
    private void initBackButton() {
        backLayout = findViewById(R.id.css_title_back);
        // The back button is hidden but still wired to finish, so making it visible later needs no
        // extra setup.
        backLayout.setVisibility(View.GONE);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 设置页面标题
     */
    private void setTitleText(int textId) {
        titleTextLayout = findViewById(R.id.rl_titile_text);
        titleTextLayout.setVisibility(View.VISIBLE);
        TextView titleText = findViewById(R.id.css_title_tv);
        titleText.setText(getResources().getString(textId));
    }

    /**
     * 显示默认标题栏的关闭按钮
     */
    private void initCloseButton() {
        RelativeLayout closeLayout = findViewById(R.id.css_title_close);
        closeLayout.setVisibility(View.VISIBLE);
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 提交意见反馈。
     * 返回的message不是"SUCCESS"时按错误处理。
     */
    private void submitFeedback() {

        // The input check comes first, so invalid input returns before the loading state is even
        // looked at.
        if (hasInvalidInput()) {
            return;
        }
        //正在加载时不重复提交
        if (loading) {
            // The loading flag set by showLoading blocks a second submit while one request is
            // pending.
            return;
        }

        showLoading();

        // Integer.parseInt needs selectedTagId to hold digits, which selectTag sets from the
        // chosen tag. Two empty strings and the trimmed text of contentEdit are passed along with
        // the three item lists.
        ChatApi.submitQuestion(this, "", selectedItems, pendingItems, removedItems, Integer.parseInt(selectedTagId),
                "", contentEdit.getText().toString().trim(),
                new ApiCallback<String>() {
                    @Override
                    public void onSuccess(final String responseText) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                                //解析返回数据
                                try {
                                    // optString returns an empty string when "message" is absent,
                                    // so a missing key counts as a failure and shows error code 0.
                                    // A reply that is not valid JSON lands in the catch and shows
                                    // the exception message.
                                    String status = new JSONObject(responseText).optString("message");
                                    if (status.equals("SUCCESS")) {
                                        Intent intent = new Intent(FeedBackActivity.this, SubmitSuccessActivity.class);
                                        intent.putExtra("result", responseText);
                                        startActivity(intent);
                                        // The stored feedback is reset before finish, so a later
                                        // visit starts empty.
                                        resetFeedback();//重置意见反馈数据
                                        finish();
                                    } else {
                                        showErrorCode(0);
                                    }
                                } catch (Exception e) {
                                    showErrorMessage(e.getMessage());
                                }
                            }
                        });
                    }

                    @Override
                    public void onFail(String error, int code) {
                        hideLoading();
                        showErrorCode(code);
                    }
                });

    }

    @Override
    protected void onDestroy() {
        // When Colors.isLandscape reports landscape, the orientation request is set to sensor
        // landscape before the activity goes away. The content view's padding is then cleared to
        // zero.
        if (Colors.isLandscape()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        // 恢复样式
        getWindow().getDecorView().findViewById(android.R.id.content).setPadding(0, 0, 0, 0);
        super.onDestroy();
    }

    public void enableInput() {
        inputEnabled = true;
    }

    public void disableInput() {
        inputEnabled = false;
    }

    @Override
    public void showLoading() {
        super.showLoading();
    }


    @Override
    public void hideLoading() {
        super.hideLoading();
    }

    @Override
    public void onFaqClicked(int position, FaqItem faqItem) {
        Intent intent = new Intent(this, FaqDetailActvity.class);
        intent.putExtra(Constants.EXTRA_FAQ_ID, faqItem.faqId);
        intent.putExtra(Constants.EXTRA_FAQ_TITLE, faqItem.title);
        startActivity(intent);
    }


    @Override
    public void selectTag(int position) {
        // Keeps only the id of the tapped tag. Positions match tagList because the grid adapter
        // was built from that same list.
        selectedTagId = tagList.get(position).getId();
    }

    @Override
    public void onItemRemove(int position) {
        // The entry at position is recorded in removedItems before it leaves selectedItems.
        // remove(Object) drops the first equal entry, so if the list holds duplicates, an earlier
        // equal item is the one removed.
        removedItems.add(selectedItems.get(position));
        if (selectedItems.contains(selectedItems.get(position))) {
            selectedItems.remove(selectedItems.get(position));
        }
    }
}
