/*
 * Shows one system message: its id and title come from the intent, loadDetail fetches the body and
 * time from ChatApi, and the top bar carries the title and a close button. Loading is shown with a
 * QMUI tip dialog built on the UI thread. Whenever the screen closes through finish, it returns
 * result code 19 with the message id and a read status, which the message list uses to mark that
 * message read.
 */
package com.zaldavan.sdk.cservice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zaldavan.sdk.R;
import com.zaldavan.sdk.cservice.model.ContentInfo;
import com.zaldavan.sdk.cservice.common.Constants;
import com.zaldavan.sdk.cservice.api.ChatApi;
import com.zaldavan.sdk.cservice.api.ApiCallback;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

public class SystemMsgDetailActvity extends BaseActivity {
  QMUITopBarLayout topBar;
  private TextView answerText;
  private TextView timeText;
  /**
   * Sent back in the finish result; null if the intent had no such extra.
   */
  private String msgId = "";
  private ContentInfo detail;
  private String title = "";
  private QMUITipDialog loadingDialog;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void readIntentExtras() {
    msgId = getIntent().getStringExtra(Constants.EXTRA_MSG_ID);
    title = getIntent().getStringExtra(Constants.EXTRA_MSG_TITLE);
  }

  @Override
  public int getLayoutId() {
    return R.layout.css_activity_system_msg_detail_actvity;
  }

  @Override
  public void initView() {
    topBar = findViewById(R.id.topbar);
    // Long titles get a line break at index 60, so a 75-character title becomes its first 60
    // characters, a newline, then the last 15.
    if (title != null && title.length() >= 60) {
      title = title.substring(0, 60) + "\n" + title.substring(60, title.length());
    }
    answerText = findViewById(R.id.css_answer);
    timeText = findViewById(R.id.css_time);
    setupTopBar();
  }

  private void setupTopBar() {
    topBar.addLeftImageButton(R.drawable.css_icon_close_small, R.drawable.css_icon_close)
            .setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                finish();
              }
            });
    setTitleText(title);
  }

  @Override
  public void finish() {
    Intent data = new Intent();
    data.putExtra(Constants.EXTRA_RESULT_STATUS, Constants.STATUS_READ);
    data.putExtra(Constants.EXTRA_RESULT_ID, msgId);
    setResult(19, data);
    super.finish();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Dismisses a dialog still open so it does not outlive the activity window.
    if (loadingDialog != null) loadingDialog.dismiss();
  }

  private void setTitleText(String title) {
    // A null or empty title leaves the top bar title as the layout set it.
    if (title != null && !title.equals("")) {
      topBar.setTitle(title);
    }
  }

  @Override
  public void loadData() {
    loadDetail();
  }

  private void loadDetail() {
    showLoading();
    ChatApi.getSystemMessageDetail(msgId, new ApiCallback() {
      @Override
      public void onSuccess(Object result) {
        onDetailLoaded((ContentInfo) result);
      }

      @Override
      public void onFail(String msg, int code) {
        hideLoading();
        showErrorCode(code);
      }

      public void onDetailLoaded(final ContentInfo msgDetail) {

        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            hideLoading();
            detail = msgDetail;
            // The body and time are shown only when the fetched detail has a non-empty title;
            // otherwise both views are hidden.
            if (!TextUtils.isEmpty(detail.title)) {
              answerText.setText(detail.content);
              answerText.setVisibility(View.VISIBLE);
              timeText.setText(detail.time);
            } else {
              timeText.setVisibility(View.GONE);
              answerText.setVisibility(View.GONE);
            }
          }
        });
      }
    });
  }

  private void hideLoading() {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // Dismisses the dialog most recently built by showLoading, which must have run first or
        // loadingDialog is null.
        loadingDialog.dismiss();
      }
    });
  }

  private void showLoading() {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // Each call builds a fresh dialog and replaces the one held in the field.
        loadingDialog = new QMUITipDialog.Builder(SystemMsgDetailActvity.this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(getResources().getString(R.string.css_string_loading))
                .create();
        loadingDialog.show();
      }
    });
  }
}
