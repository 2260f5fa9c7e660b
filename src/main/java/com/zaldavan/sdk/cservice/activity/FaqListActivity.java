/*
 * Searches FAQs by keyword and lists the matches; tapping a row opens FaqDetailActvity with that
 * FAQ's id and title. initView picks one of two list views according to showAllFaqs and wires up
 * the search bar. A confirm click trims the text and calls ChatApi.searchFaq, showing the loading
 * layer and hiding the no-data view until the reply. The loading flag set by showLoading also
 * makes onKeyDown swallow Back while a search is running.
 */
package com.zaldavan.sdk.cservice.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.sdk.R;
import com.zaldavan.sdk.cservice.adapter.FaqAdapter;
import com.zaldavan.sdk.cservice.api.ApiCallback;
import com.zaldavan.sdk.cservice.api.ChatApi;
import com.zaldavan.sdk.cservice.common.Constants;
import com.zaldavan.sdk.cservice.model.FaqItem;

import java.util.List;

/**
 * 列表页面，包含：
 * 标题栏（包含搜索、搜索提交、清空内容按钮）
 * 列表
 * Loading Page （loading显示）
 * 无数据布局 (相关搜索，没搜到相关结果情况下显示)
 */
public class FaqListActivity extends BaseActivity {
    private AbsListView listView;
    private LinearLayout loadingLayout;
    private FaqAdapter faqAdapter;
    private List<FaqItem> faqList;
    private EditText searchEdit;
    private TextView searchCancelView, searchConfirmView;
    /**
     * True from showLoading until hideLoading. hideLoading and onKeyDown both read it.
     */
    private boolean loading;
    private TextView noDataView;

    @Override
    protected void readIntentExtras() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.css_activity_faqlist;
    }

    @Override
    public void initView() {
        super.initView();
        setBackVisible(true);//显示默认标题栏的返回按钮
        setCloseVisible(true);//显示默认标题栏的关闭按钮
        // showAllFaqs selects which of the two list views in the layout receives the results and
        // the click listener.
        if (showAllFaqs) {//显示全部FAQ
            listView = findViewById(R.id.css_faqs_list);
        } else {//显示推荐问题
            listView = findViewById(R.id.css_recommedfaq_listView);
        }
        loadingLayout = findViewById(R.id.css_loading_layout);
        searchEdit = findViewById(R.id.css_title_search);
        searchCancelView = findViewById(R.id.css_title_search_cancel);
        searchConfirmView = findViewById(R.id.css_title_search_confrim);
        noDataView = findViewById(R.id.css_nodata);
        initListener();
    }

    /**
     * 相关搜索点击事件的处理
     */
    private void initListener() {
        searchCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only clears the text; the shown results and the search state stay as they are.
                searchEdit.setText("");//清空内容
            }
        });

        searchConfirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text is sent even when it is empty.
                String searchKey = searchEdit.getText().toString().trim();
                searchFaqs(searchKey);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openFaqDetail(position);// 打开搜索结果对应的Faq详情。
            }
        });
    }


    /**
     * position indexes faqList, the same list the adapter was built from in searchFaqs, so rows
     * and entries line up. Each successful search replaces the list.
     */
    private void openFaqDetail(int index) {
        Intent intent = new Intent(this, FaqDetailActvity.class);
        intent.putExtra(Constants.EXTRA_FAQ_ID, faqList.get(index).faqId);
        intent.putExtra(Constants.EXTRA_FAQ_TITLE, faqList.get(index).title);
        startActivity(intent);
    }

    @Override
    public void onRetry() {

    }

    /**
     * 显示没有数据布局。
     */
    private void showNoData() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The isShown guard avoids setting VISIBLE again when the view is already on
                // screen. The work is posted to the UI thread, so API callbacks may call this from
                // any thread.
                if (!noDataView.isShown()) {
                    noDataView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 隐藏没有数据布局。
     */
    private void hideNoData() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (noDataView.isShown()) {
                    noDataView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 搜索与Keyword相关的FAQ。
     */
    private void searchFaqs(String keyword) {
        showLoading();
        // Any earlier no-data view is cleared before the new request starts.
        hideNoData();
        ChatApi.searchFaq(keyword, new ApiCallback<List<FaqItem>>() {
            @Override
            public void onSuccess(final List<FaqItem> data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        // faqList is replaced even when the reply is empty. An empty reply hides
                        // the list and shows the no-data view instead of building an adapter.
                        faqList = data;
                        if (data.isEmpty()) {//没结果的情况下显示
                            showNoData();
                            listView.setVisibility(View.GONE);
                            return;
                        }
                        listView.setVisibility(View.VISIBLE);
                        // A new adapter is built for each result list instead of updating the
                        // previous one.
                        faqAdapter = new FaqAdapter(FaqListActivity.this, faqList);
                        listView.setAdapter(faqAdapter);
                    }
                });
            }

            @Override
            public void onFail(String error, int code) {
                // A failed search shows the no-data view, drops the loading layer and shows the
                // error code.
                showNoData();//没结果的情况下显示
                hideLoading();
                showErrorCode(code);
            }
        });
    }

    /**
     * 显示loading层
     */
    private void showLoading() {
        loading = true;
        loadingLayout.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        // Returns early when no search is pending, so repeated calls leave the layer alone.
        if (!loading) {
            return;
        }

        loading = false;
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While a search is loading, Back is consumed by returning true, so the page cannot be
        // left mid-search. Other keys, and Back when idle, go to the default handling.
        if (loading) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);

    }
}
