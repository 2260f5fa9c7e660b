/*
 * Shows the FAQs matched to a just-submitted request and lets the user page through them four at a
 * time or open one. readIntentExtras parses the "result" JSON extra into allFaqs and submitId,
 * initView binds the views, and loadData shows the first page; loadData relies on both having run
 * first. Tapping an item opens the FAQ detail screen with submitId. When that screen reports an
 * evaluation, submitEvaluation sends it, closes this screen and shows a thanks toast.
 */
package com.zaldavan.sdk.cservice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zaldavan.sdk.R;
import com.zaldavan.sdk.cservice.adapter.FaqAdapter;
import com.zaldavan.sdk.cservice.model.FaqItem;
import com.zaldavan.sdk.cservice.util.ToastHelper;
import com.zaldavan.sdk.cservice.common.Constants;
import com.zaldavan.sdk.cservice.common.util.LogUtil;
import com.zaldavan.sdk.cservice.api.ChatApi;
import com.zaldavan.sdk.cservice.api.ApiCallback;
import com.zaldavan.sdk.cservice.util.Colors;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubmitSuccessActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
  /**
   * Bound in initView; its adapter is created only in loadData, and only when there is at least
   * one FAQ.
   */
  private AbsListView faqList;
  private FaqAdapter faqAdapter;
  /**
   * Every FAQ parsed from the intent extra; the paged lists handed to the adapter are subList
   * views into it.
   */
  List<FaqItem> allFaqs = new ArrayList<FaqItem>();
  /**
   * The page now on screen; item click positions index into this list, not into allFaqs.
   */
  private List<FaqItem> currentFaqs;
  private String resultJson;
  private LinearLayout refreshRoot;
  private LinearLayout recommendRoot;
  private TextView resultText;
  private TextView refreshText;
  /**
   * Taken from data.id of the result JSON and sent with both the detail request and the
   * evaluation.
   */
  private String submitId = "";
  private LinearLayout loadingLayout;

  @Override
  public int getLayoutId() {
    return R.layout.css_activity_submitsuccess;
  }

  @Override
  protected void readIntentExtras() {
    // Clearing first stops a repeat call from appending duplicates.
    allFaqs.clear();
    resultJson = getIntent().getStringExtra("result");

    // Any parse error is only logged, leaving allFaqs with whatever was added before it; without a
    // "data" key allFaqs stays empty and loadData hides the recommendation block.
    try {
      JSONObject result = new JSONObject(resultJson);
      if (result.has("data")) {
        JSONObject data = result.getJSONObject("data");
        JSONArray msgList = data.getJSONArray("matchFaqs");
        submitId = data.optString("id");
        for (int i = 0; i < msgList.length(); i++) {
          JSONObject msgJson = msgList.getJSONObject(i);
          FaqItem homeRecommend = new FaqItem();
          homeRecommend.fromJson(msgJson);
          allFaqs.add(homeRecommend);
        }
      } else {
        LogUtil.e("error in json");
      }
    } catch (Exception e) {
      LogUtil.e("error in json " + e.getMessage());
    }
  }

  @Override
  public void initView() {
    super.initView();
    setCloseVisible(true);
    faqList = findViewById(R.id.css_faqs_list);
    loadingLayout = findViewById(R.id.css_loading_layout);
    faqList.setOnItemClickListener(this);
    refreshRoot = findViewById(R.id.css_refreashqa_root);
    // INVISIBLE keeps the refresh row's space in the layout; loadData reveals it only when there
    // are more FAQs than one page holds.
    refreshRoot.setVisibility(View.INVISIBLE);
    refreshRoot.setOnClickListener(this);
    recommendRoot = findViewById(R.id.css_recommandqa_root);
    resultText = findViewById(R.id.css_submitsuccess_result);
    resultText.setTextColor(Colors.getThemeColor());
    refreshText = findViewById(R.id.css_refreashqa_tv);
    refreshText.setTextColor(Colors.getThemeColor());
  }

  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    openFaqDetail(i);
  }

  private void openFaqDetail(int i) {
    Intent intent = new Intent(this, FaqDetailActvity.class);
    intent.putExtra(Constants.EXTRA_FAQ_ID, currentFaqs.get(i).faqId);
    intent.putExtra(Constants.EXTRA_FAQ_TITLE, currentFaqs.get(i).title);
    intent.putExtra(Constants.EXTRA_SUBMIT_ID, submitId);
    startActivityForResult(intent, 6001);
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    // Refresh puts the next page from getPagedFaqs into the existing adapter; the row only gets
    // clicks once loadData has made it visible, by which point the adapter exists.
    if (id == R.id.css_refreashqa_root) {
      currentFaqs = getPagedFaqs();
      faqAdapter.setData(currentFaqs);
      faqAdapter.notifyDataSetChanged();
    }

  }

  /**
   * One-based number of the page getPagedFaqs returns next; shared by loadData and the refresh
   * click.
   */
  private int page = 1;

  // Returns the next page of four FAQs, starting over after the last page.
  public List getPagedFaqs() {
    int pageSize = 4;
    List<FaqItem> displayFaqs;
    if (allFaqs.size() >= page * pageSize) {
      displayFaqs = allFaqs.subList((page - 1) * pageSize, page * pageSize);
      page += 1;
    } else {
      if ((page - 1) * pageSize == allFaqs.size()) {
        page = 1;
        return getPagedFaqs();
      }
      displayFaqs = allFaqs.subList((page - 1) * pageSize, allFaqs.size());
      page = 1;
    }
    return displayFaqs;
  }

  @Override
  public void loadData() {
    // With no FAQs the whole recommendation block is hidden and getPagedFaqs is never called.
    if (allFaqs != null && allFaqs.size() > 0) {
      recommendRoot.setVisibility(View.VISIBLE);
      currentFaqs = getPagedFaqs();
      if (currentFaqs != null && currentFaqs.size() > 0) {

        int pageSize = 4;
        // Paging is offered only when a second page exists, that is with 5 or more FAQs.
        if (allFaqs.size() > pageSize) {
          refreshRoot.setVisibility(View.VISIBLE);
        }

        faqAdapter = new FaqAdapter(this, currentFaqs);
        faqList.setAdapter(faqAdapter);
      }
    } else {
      recommendRoot.setVisibility(View.GONE);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Branches on the result code, not the request code, so the detail screen must set 6001 as its
    // result for an evaluation to be sent.
    switch (resultCode) {
      case 6001:
        // Sends the evaluation only when the returned intent carries the evaluated flag set to
        // true.
        if (data.getBooleanExtra(Constants.EXTRA_EVALUATED, false)) {
          submitEvaluation();
        }
        break;
      default:
        LogUtil.e("Unexpected value: " + resultCode, new IllegalStateException("Unexpected value: " + resultCode));
    }
  }

  private void submitEvaluation() {
    // Shown on the calling thread; hidden again on both success and failure.
    showLoading();
    ChatApi.submitEvaluate(submitId, new ApiCallback<String>() {
      @Override
      public void onSuccess(String result) {
        // Posting with runOnUiThread keeps the view changes, finish and the toast on the main
        // thread whichever thread delivers the callback.
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            hideLoading();
            finish();
            ToastHelper.showToast(getResources().getString(R.string.css_string_thanks_for_evaluate));
          }
        });

      }

      @Override
      public void onFail(String msg, int code) {
        // hideLoading posts its own work to the UI thread, so it needs no wrapping here.
        hideLoading();
        showErrorCode(code);
      }
    });
  }

  private void hideLoading() {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // The isShown checks turn repeated hide or show calls into no-ops.
        if (loadingLayout.isShown()) {
          loadingLayout.setVisibility(View.GONE);
        }
      }
    });
  }

  private void showLoading() {
    if (!loadingLayout.isShown()) {
      loadingLayout.setVisibility(View.VISIBLE);
    }
  }


}
