package com.zaldavan.sdk.cservice.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.sdk.R;
import com.zaldavan.sdk.cservice.adapter.CategoryAdapter;
import com.zaldavan.sdk.cservice.adapter.FaqAdapter;
import com.zaldavan.sdk.cservice.api.ApiCallback;
import com.zaldavan.sdk.cservice.api.ChatApi;
import com.zaldavan.sdk.cservice.callback.UnreadCallback;
import com.zaldavan.sdk.cservice.common.Constants;
import com.zaldavan.sdk.cservice.common.ErrorCodes;
import com.zaldavan.sdk.cservice.common.util.LogUtil;
import com.zaldavan.sdk.cservice.util.Colors;
import com.zaldavan.sdk.cservice.model.FaqCategory;
import com.zaldavan.sdk.cservice.model.FaqItem;
import com.zaldavan.sdk.cservice.model.FeedbackStatus;
import com.zaldavan.sdk.cservice.model.NoticeItem;
import com.zaldavan.sdk.cservice.state.NetworkState;
import com.zaldavan.sdk.cservice.view.CssRoundBtn;
import com.zaldavan.sdk.cservice.view.NoticeView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FaqActivity extends BaseActivity {

    private TextView noDataView;
    private LinearLayout loadingLayout;
    private TabLayout tabLayout;
    private AbsListView faqsList;
    private FaqAdapter faqAdapter;
    private List<FaqItem> faqItems = new ArrayList<>();
    private volatile int requestedCategory;
    private CssRoundBtn submitBtn;
    private CssRoundBtn historyBtn;
    private boolean hasUnread;
    private ListView horizontalTabList;
    private CategoryAdapter categoryAdapter;
    private Map<String, NoticeView> noticeViews = new LinkedHashMap<>();
    NoticeView currentNoticeView = null;
    String currentNoticeKey = "";
    List<FaqCategory> categories;

    @Override
    public int getLayoutId() {
        return R.layout.css_activity_faq;
    }

    /**
     * 初始化控件
     */
    @Override
    public void initView() {
        super.initView();
        if (horizontalTabs) {
            horizontalTabList = findViewById(R.id.css_horizontab);
        } else {
            tabLayout = findViewById(R.id.css_tabs);
            tabLayout.setSelectedTabIndicatorColor(Colors.getThemeColor());
            tabLayout.setTabTextColors(getResources().getColor(R.color.css_color_text_gray), Colors.getThemeColor());
        }
        initLayout();
    }


    private void initLayout() {
        submitBtn = findViewById(R.id.css_btn_submit_qa);
        historyBtn = findViewById(R.id.css_faq_rightbtn);
        historyBtn.setBackgroundColors(Color.WHITE, Colors.getThemeColor());
        historyBtn.setContentTextColor(Colors.getThemeColor());
        submitBtn.setBackgroundColors(Colors.getThemeColor(), Colors.getThemeColor());
        if (Colors.getNetworkState() == NetworkState.NORMAL) {
            setupNormalState();
        } else if (Colors.getNetworkState() == NetworkState.WEAK) {
            setupWeakState();
        }

        LinearLayout layout = (LinearLayout) addRightView(true);
        setTitleVisible(true);
        faqsList = findViewById(R.id.css_faqs_list);
        loadingLayout = findViewById(R.id.css_loading_layout);
        noDataView = findViewById(R.id.css_recommedfaq_nodata);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FaqActivity.this, FaqListActivity.class));
            }
        });
        faqsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (TextUtils.isEmpty(faqItems.get(position).faqId)) {
                    return;
                }
                openFaqDetail(position);
            }
        });
    }

    private void setupNormalState() {
        submitBtn.setVisibility(View.VISIBLE);
        historyBtn.setVisibility(View.VISIBLE);
        historyBtn.setAlertIconVisible(View.GONE);
        historyBtn.setImgVisible(View.GONE);
        setupMenu(false, false, null);
        setupRightButton(true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FaqActivity.this, SystemMsgActivity.class));
            }
        });
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FaqActivity.this, FeedBackActivity.class));
            }
        });
        historyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FaqActivity.this, HistoryActivity.class));
            }
        });
    }

    private void setupWeakState() {
        submitBtn.setVisibility(View.GONE);
        historyBtn.setVisibility(View.GONE);
        setupMenu(true, false, new ActionListener() {
            @Override
            public void onAction(int actionId) {
                if (actionId == 0) {
                    startActivity(new Intent(FaqActivity.this, FeedBackActivity.class));
                } else if (actionId == 1) {
                    startActivity(new Intent(FaqActivity.this, HistoryActivity.class));
                }
            }
        });
        setupRightButton(true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FaqActivity.this, SystemMsgActivity.class));
            }
        });
    }

    @Override
    protected void onRetry() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        requestUnreadState();
        requestFeedbackStatus();
    }

    private void requestFeedbackStatus() {
        ChatApi.requestFeedbackStatus(new ApiCallback() {
            @Override
            public void onSuccess(Object obj) {
                handleStatuses((ArrayList<FeedbackStatus>) obj);
            }

            @Override
            public void onFail(String errorMessage, int errorCode) {

            }

            public void handleStatuses(ArrayList<FeedbackStatus> statuses) {
                if (statuses != null && statuses.size() > 0) {
                    boolean hasUnread = false;
                    for (FeedbackStatus status : statuses) {
                        if (status.status.equals(Constants.STATUS_UNREAD)) {
                            hasUnread = true;
                            break;
                        }
                    }
                    if (hasUnread) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setFeedbackDot(true);
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setFeedbackDot(false);
                            }
                        });
                    }
                }
            }
        });
    }

    private void requestUnreadState() {
        ChatApi.checkUnreadState(new UnreadCallback() {
            @Override
            public void onUnreadChanged(final boolean hasUnread) {
                FaqActivity.this.hasUnread = hasUnread;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (Colors.getNetworkState() == NetworkState.WEAK) {
                            setupMenu(true, hasUnread, new ActionListener() {
                                @Override
                                public void onAction(int actionId) {
                                    if (actionId == 0) {
                                        startActivity(new Intent(FaqActivity.this, FeedBackActivity.class));
                                    } else if (actionId == 1) {
                                        startActivity(new Intent(FaqActivity.this, HistoryActivity.class));
                                    }
                                }
                            });
                        } else {
                            if (hasUnread) {
                                historyBtn.setAlertIconVisible(View.VISIBLE);
                            } else {
                                historyBtn.setAlertIconVisible(View.GONE);
                            }
                        }

                    }
                });
            }

            @Override
            public void onError(String errorMessage) {
                FaqActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        historyBtn.setAlertIconVisible(View.VISIBLE);
                    }
                });
            }
        });
    }

    /**
     * 加载faq数据
     */
    @Override
    public void loadData() {
        categories = Colors.getFaqCategories();
        if (categories == null || categories.size() <= 0) {
            showErrorCode(ErrorCodes.NO_CATEGORIES);
            return;
        }
        if (horizontalTabs) {
            setupTabList();
        } else {
            setupTabs();
        }
        loadNotices();
    }

    private void loadNotices() {
        showLoading();
        ChatApi.requestSystemNotice(new ApiCallback() {
            @Override
            public void onSuccess(Object obj) {
                handleNotices((ArrayList<NoticeItem>) obj);
            }

            @Override
            public void onFail(String errorMessage, int errorCode) {
                hideLoading();
                LogUtil.debug("requestSystemNotice onFail is " + errorMessage);
            }

            public void handleNotices(final ArrayList<NoticeItem> notices) {
                hideLoading();
                if (notices != null && notices.size() > 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (NoticeItem noticeItem : notices) {
                                NoticeView noticeView = new NoticeView(FaqActivity.this);
                                noticeView.setContent(noticeItem.content).
                                        setTitle(noticeItem.title).
                                        setCloseable(true).
                                        setButtonText(getResources().
                                                getString(R.string.css_string_got_it)).
                                        setButtonColor(Colors.getThemeColor());
                                noticeViews.put(noticeItem.key, noticeView);
                            }

                            if (noticeViews.size() > 0) {
                                showNextNotice();
                            }
                        }
                    });
                }
            }
        });
    }

    private void showNextNotice() {
        for (Map.Entry<String, NoticeView> o : noticeViews.entrySet()) {
            currentNoticeKey = o.getKey();
            currentNoticeView = o.getValue();
            break;
        }

        if (currentNoticeView == null) {
            return;
        }
        currentNoticeView.setListener(new NoticeDismissListener(currentNoticeKey));
        currentNoticeView.show(this);
    }

    class NoticeDismissListener implements NoticeView.NoticeListener {

        private String noticeKey;

        public NoticeDismissListener(String noticeKey) {
            this.noticeKey = noticeKey;
        }

        @Override
        public void onNoticeDismissed() {
            prefs.putBoolean(noticeKey, true);
            noticeViews.remove(noticeKey);
            currentNoticeView.dismiss();
            if (noticeViews.size() == 0) {
                return;
            }
            showNextNotice();
        }

        @Override
        public void onNoticeShown() {

        }
    }

    private void setupTabs() {
        buildTabs();
        loadFaqsForCategory(0);
        setupItemClick();
    }

    private void setupItemClick() {
        faqsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (TextUtils.isEmpty(faqItems.get(position).faqId)) {
                    return;
                }
                openFaqDetail(position);
            }
        });
    }

    private void buildTabs() {
        List<String> tabList = new ArrayList<>();
        for (FaqCategory category : categories) {
            tabList.add(category.type);
        }
        for (String tab : tabList) {
            tabLayout.addTab(tabLayout.newTab().setText(tab));
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                loadFaqsForCategory(tab.getPosition());
                if (faqAdapter != null) faqAdapter.notifyDataSetChanged();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void setupTabList() {
        categoryAdapter = new CategoryAdapter(this, categories);
        horizontalTabList.setAdapter(categoryAdapter);
        loadFaqsForCategory(0);
        horizontalTabList.setSelection(0);
        horizontalTabList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                categoryAdapter.setSelectedPosition(position);
                categoryAdapter.notifyDataSetChanged();
                loadFaqsForCategory(position);
            }
        });
    }

    private void openFaqDetail(int position) {
        Intent intent = new Intent(FaqActivity.this, FaqDetailActvity.class);
        intent.putExtra(Constants.EXTRA_FAQ_ID, faqItems.get(position).faqId);
        intent.putExtra(Constants.EXTRA_FAQ_TITLE, faqItems.get(position).title);
        startActivity(intent);
    }

    private void loadFaqsForCategory(int position) {
        requestedCategory = position;
        showLoading();
        hideNoData();
        ChatApi.requestFaqs(categories.get(position).getId(), new ApiCallback<List<FaqItem>>() {
            @Override
            public void onSuccess(List<FaqItem> faqs) {
                // The answer for a tab left since is dropped.
                if (position != requestedCategory) return;
                hideLoading();
                faqItems = faqs;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (faqItems != null && faqItems.size() > 0) {
                            faqsList.setVisibility(View.VISIBLE);
                            //在列表末尾追加两个空白项
                            faqItems.add(new FaqItem());
                            faqItems.add(new FaqItem());
                            faqAdapter = new FaqAdapter(FaqActivity.this, faqItems);
                            faqsList.setAdapter(faqAdapter);
                        } else {
                            faqsList.setVisibility(View.GONE);
                        }
                    }
                });
            }

            @Override
            public void onFail(String errorMessage, int errorCode) {
                if (position != requestedCategory) return;
                hideLoading();
                showNoData();
            }
        });

    }

    /**
     * 显示缺省页
     */
    private void showNoData() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!noDataView.isShown()) {
                    noDataView.setVisibility(View.VISIBLE);
                }
                faqsList.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 隐藏缺省页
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

    private void showLoading() {
        if (!loadingLayout.isShown()) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingLayout.isShown()) {
                    loadingLayout.setVisibility(View.GONE);
                }
            }
        });
    }

}
