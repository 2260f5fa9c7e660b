/*
 * Shows the user's support history in two tabs, fetching each tab's list through
 * ChatApi.fetchHistory with the tab position as its type and binding it to a list view. One
 * HistoryAdapter is created on the first result and refilled with later ones. A loading overlay is
 * shown before each request and hidden from the callback, and the back key is swallowed while it
 * is up. Tapping a row opens ChatDetailActivity with request code 17. When that screen returns
 * result code 17 with an id and a status, the matching row's status is changed in place and the
 * list is redrawn without another fetch.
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
import com.zaldavan.sdk.cservice.adapter.HistoryAdapter;
import com.zaldavan.sdk.cservice.api.ApiCallback;
import com.zaldavan.sdk.cservice.api.ChatApi;
import com.zaldavan.sdk.cservice.common.Constants;
import com.zaldavan.sdk.cservice.common.util.ToastUtil;
import com.zaldavan.sdk.cservice.model.HistoryItem;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class HistoryActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {

    /**
     * True from showLoading until hideLoading's runnable runs; onKeyDown reads it to block the
     * back key while a fetch is pending.
     */
    private boolean loading;
    private HistoryAdapter historyAdapter;
    private LinearLayout loadingLayout;
    private AbsListView historyList;
    /**
     * The last list delivered by fetchHistory; click positions index into it, so it has to match
     * what the adapter shows.
     */
    private ArrayList<HistoryItem> historyItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.css_activity_history;
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void initView() {
        super.initView();
        setBackVisible(true);

        // Tab order fixes the type sent to the server: position 0 is the processing tab and
        // position 1 the fixed tab, because onTabSelected passes tab.getPosition() straight to
        // loadHistory.
        List<String> tabs = new ArrayList<>();
        tabs.add(getResources().getString(R.string.css_text_tab_processing));
        tabs.add(getResources().getString(R.string.css_text_tab_fixed));
        setupTabs(true, tabs, this);

        historyList = findViewById(R.id.css_history_aqs);
        loadingLayout = findViewById(R.id.css_loading_layout);
    }

    @Override
    public void loadData() {
        // The first load uses type 0, the processing tab.
        loadHistory(0);
    }

    private void loadHistory(final int type) {
        showLoading();
        ChatApi.fetchHistory(type, new ApiCallback() {
            @Override
            public void onSuccess(Object ret) {
                // handleResult posts all its view work with runOnUiThread, so it works whichever
                // thread the callback runs on.
                handleResult((ArrayList<HistoryItem>) ret);
            }

            @Override
            public void onFail(String msg, int code) {
                hideLoading();
                showErrorCode(code);
            }

            public void handleResult(final ArrayList<HistoryItem> list) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        // A null or empty result still falls through and replaces what the adapter
                        // holds, so switching to an empty tab does not leave the previous tab's
                        // rows on screen.
                        if (list == null || list.isEmpty()) {
                            ToastUtil.showToast(getApplicationContext(), R.string.css_string_history_empty, false);
                        }

                        historyItems = list;
                        // The adapter and click listener are made only once; later results,
                        // including tab switches, reuse them through setItems and
                        // notifyDataSetChanged.
                        if (historyAdapter == null) {
                            historyAdapter = new HistoryAdapter(HistoryActivity.this, historyItems);
                            historyList.setAdapter(historyAdapter);
                            historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    handleSessionItemClick(position);
                                }
                            });
                        } else {
                            historyAdapter.setItems(historyItems);
                            historyAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
    }

    private void handleSessionItemClick(int position) {
        HistoryItem item = historyItems.get(position);
        if (item != null) {
            Intent intent = new Intent(this, ChatDetailActivity.class);
            intent.putExtra(Constants.EXTRA_ID, item.id);
            // The detail screen learns whether the session is closed from a string comparison of
            // the status with STATUS_CLOSED.
            intent.putExtra(Constants.EXTRA_IS_CLOSED, item.status.equals(Constants.STATUS_CLOSED));
            // onActivityResult below reacts to result code 17, not to this request code.
            startActivityForResult(intent, 17);
        }
    }

    private void showLoading() {
        loading = true;
        loadingLayout.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        // Posted to the UI thread because onFail calls it directly from the API callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loading = false;
                loadingLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the screen cannot be left during a fetch.
        if (loading && keyCode == KeyEvent.KEYCODE_BACK) return true;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 17 && data != null) {
            Bundle bundle;
            if ((bundle = data.getExtras()) != null) {
                long id = bundle.getLong(Constants.EXTRA_RESULT_ID);
                int resultStatus = bundle.getInt(Constants.EXTRA_RESULT_STATUS);
                if (historyItems == null || historyItems.isEmpty()) return;
                // Apply the status reported by the detail screen to the matching item
                for (HistoryItem h : historyItems) {
                    if (h.id == id) {
                        // For example, if RESULT_FIXED comes back for id 42, the item with id 42
                        // gets STATUS_FIXED; any other result code leaves its status unchanged,
                        // yet the list is still redrawn.
                        if (resultStatus == Constants.RESULT_FIXED) {
                            h.status = Constants.STATUS_FIXED;
                        } else if (resultStatus == Constants.RESULT_PROCESSING) {
                            h.status = Constants.STATUS_PROCESSING;
                        }
                        historyAdapter.setItems(historyItems);
                        historyAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Each tab change fetches again from the server; nothing is cached per tab.
        loadHistory(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
