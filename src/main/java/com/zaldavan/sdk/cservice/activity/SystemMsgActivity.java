/*
 * Lists system messages fetched from ChatApi and opens each one in a detail screen chosen by its
 * content type. loadData starts the fetch, whose callback fills msgList and then either creates
 * the adapter and click listener on first load or refreshes the existing adapter. While the fetch
 * runs, a loading layout is shown and the back key is swallowed. When a detail screen returns
 * result code 19, the matching message's read status is updated in place and the list redrawn.
 */
package com.zaldavan.sdk.cservice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.zaldavan.sdk.R;
import com.zaldavan.sdk.cservice.common.util.ToastUtil;
import com.zaldavan.sdk.cservice.adapter.MessageListAdapter;
import com.zaldavan.sdk.cservice.model.ContentInfo;
import com.zaldavan.sdk.cservice.model.FeedbackStatus;
import com.zaldavan.sdk.cservice.common.Constants;
import com.zaldavan.sdk.cservice.api.ChatApi;
import com.zaldavan.sdk.cservice.api.ApiCallback;

import java.util.ArrayList;

public class SystemMsgActivity extends BaseActivity {

  private AbsListView historyList;
  private MessageListAdapter msgAdapter;
  private ArrayList<FeedbackStatus> msgList;
  private LinearLayout loadingLayout;
  /**
   * True from showLoading until the posted hideLoading runs; onKeyDown reads it to block back.
   */
  private boolean isLoading;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public int getLayoutId() {
    return R.layout.css_activity_history;
  }

  @Override
  protected void readIntentExtras() {

  }

  @Override
  public void initView() {
    super.initView();
    setCloseVisible(false);
    setBackVisible(true);
    setTopBarTitle(true, getResources().getString(R.string.css_systemmsg));
    historyList = findViewById(R.id.css_history_aqs);
    loadingLayout = findViewById(R.id.css_loading_layout);
  }

  @Override
  public void loadData() {
    loadMessages();
  }

  private void loadMessages() {
    showLoading();
    ChatApi.getSystemMessages(new ApiCallback() {
      @Override
      public void onSuccess(Object result) {
        // Unchecked cast: the API result is taken to be a list of FeedbackStatus.
        onMessagesLoaded((ArrayList) result);
      }

      public void onMessagesLoaded(final ArrayList<FeedbackStatus> list) {
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            hideLoading();

            // A null or empty result still replaces msgList and reaches the adapter; the toast
            // only tells the user there is nothing to show.
            if (list == null || list.isEmpty()) {
              ToastUtil.showToast(getApplicationContext(), R.string.css_string_history_empty, false);
            }
            msgList = list;

            // The adapter and item listener are made once; later loads only swap the data, so the
            // listener is never attached twice.
            if (msgAdapter == null) {
              msgAdapter = new MessageListAdapter(SystemMsgActivity.this, msgList);
              historyList.setAdapter(msgAdapter);
              historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                  openMessage(i);
                }
              });
            } else {
              msgAdapter.setData(msgList);
              msgAdapter.notifyDataSetChanged();
            }
          }
        });
      }

      @Override
      public void onFail(String msg, int code) {
        hideLoading();
        showErrorCode(code);
      }
    });
  }

  /**
   * position indexes msgList, which has to be the same list the adapter is showing.
   */
  private void openMessage(int position) {
    FeedbackStatus msg = msgList.get(position);
    if (msg == null) {
      showErrorMessage(getResources().getString(R.string.css_string_system_error));
      return;
    }

    Intent intent;
    // TEXT messages go to the native detail screen with id and title; every other type opens the
    // web explorer with only the id.
    if (msg.type == ContentInfo.ContentType.TEXT) {
      intent = new Intent(SystemMsgActivity.this, SystemMsgDetailActvity.class);
      intent.putExtra(Constants.EXTRA_MSG_ID, msg.id);
      intent.putExtra(Constants.EXTRA_MSG_TITLE, msg.title);
    } else {
      intent = new Intent(SystemMsgActivity.this, CssWebExplorerActivity.class);
      intent.putExtra(Constants.EXTRA_MSG_ID, msg.id);
    }
    // The reply is matched in onActivityResult by result code 19, which SystemMsgDetailActvity
    // sets in its finish.
    startActivityForResult(intent, 19);
  }

  private void showLoading() {
    isLoading = true;
    loadingLayout.setVisibility(View.VISIBLE);
  }

  private void hideLoading() {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        isLoading = false;
        loadingLayout.setVisibility(View.GONE);
      }
    });
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Consuming the back key while loading keeps the screen open until the fetch succeeds or
    // fails.
    if (isLoading && keyCode == KeyEvent.KEYCODE_BACK) {
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Checks the result code rather than the request code; a null intent or missing extras are
    // ignored.
    if (resultCode == 19 && data != null) {
      Bundle b = data.getExtras();
      if (b == null) {
        return;
      }
      String id = b.getString(Constants.EXTRA_RESULT_ID);
      String status = b.getString(Constants.EXTRA_RESULT_STATUS);
      if (msgList != null && !msgList.isEmpty()) {
        // Stops at the first message whose id matches; any status other than STATUS_READ marks it
        // unread.
        for (FeedbackStatus info : msgList) {
          if (info.id.equals(id)) {
            if (status.equals(Constants.STATUS_READ)) {
              info.status = Constants.STATUS_READ;
            } else {
              info.status = Constants.STATUS_UNREAD;
            }
            msgAdapter.setData(msgList);
            msgAdapter.notifyDataSetChanged();
            break;
          }
        }
      }
    }
  }
}
