package com.zaldavan.sdk.cservice.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.zaldavan.sdk.R;
import com.zaldavan.sdk.cservice.common.ErrorCodes;

import java.util.List;

/**
 * Base of the customer-service screens: a title bar (back, title, right view, menu, right button, close),
 * optional tabs and an error view above the screen's own layout, and the hooks run on create.
 */
public abstract class BaseActivity extends Activity {
    /** Categories as a side list instead of tabs (FaqActivity). */
    protected boolean horizontalTabs;
    /** Search in all FAQs instead of the recommended ones (FaqListActivity). */
    protected boolean showAllFaqs;
    /** Notice keys already shown; applied when the screen pauses. */
    protected SharedPreferences.Editor prefs;
    private TextView errorView;

    /**
     * Actions of the title bar menu: 0 new feedback, 1 history.
     */
    public interface ActionListener {
        void onAction(int actionId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        horizontalTabs = getResources().getBoolean(R.bool.css_horizontal_tabs);
        showAllFaqs = getResources().getBoolean(R.bool.css_show_all_faqs);
        prefs = getSharedPreferences("css_prefs", MODE_PRIVATE).edit();
        setContentView(R.layout.css_activity_base);
        getLayoutInflater().inflate(getLayoutId(), (ViewGroup) findViewById(R.id.css_base_content));
        errorView = findViewById(R.id.css_base_error);
        errorView.bringToFront();
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorView.setVisibility(View.GONE);
                onRetry();
            }
        });
        View.OnClickListener finisher = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        findViewById(R.id.css_title_back).setOnClickListener(finisher);
        findViewById(R.id.css_title_close).setOnClickListener(finisher);
        readIntentExtras();
        initView();
        initListeners();
        loadData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        prefs.apply();
    }

    public abstract int getLayoutId();

    /** Shows the title bar; screens with a top bar of their own do not call it. */
    public void initView() {
        setTitleVisible(true);
    }

    protected void readIntentExtras() {
    }

    protected void initListeners() {
    }

    /** Loads the screen's content once its views exist. */
    public void loadData() {
    }

    /** Called when the error view is tapped. */
    protected void onRetry() {
    }

    private void show(int id, boolean visible) {
        findViewById(id).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTitleVisible(boolean visible) {
        show(R.id.css_title_bar, visible);
    }

    public void setBackVisible(boolean visible) {
        show(R.id.css_title_back, visible);
    }

    public void setCloseVisible(boolean visible) {
        show(R.id.css_title_close, visible);
    }

    public void setTopBarTitle(boolean visible, String title) {
        TextView titleView = findViewById(R.id.css_title_tv);
        titleView.setText(title);
        show(R.id.css_title_tv, visible);
    }

    /** Shows or hides the right view (the search entry) and returns it. */
    public View addRightView(boolean visible) {
        show(R.id.css_title_right_view, visible);
        return findViewById(R.id.css_title_right_view);
    }

    public void setupRightButton(boolean visible, View.OnClickListener listener) {
        show(R.id.css_title_right_btn, visible);
        findViewById(R.id.css_title_right_btn).setOnClickListener(listener);
    }

    public void setFeedbackDot(boolean visible) {
        show(R.id.css_title_feedback_dot, visible);
    }

    /** The menu opens the two actions of ActionListener; the dot marks an unread reply. */
    public void setupMenu(boolean visible, boolean unread, final ActionListener listener) {
        show(R.id.css_title_menu, visible);
        show(R.id.css_title_menu_dot, unread);
        final View menu = findViewById(R.id.css_title_menu);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(BaseActivity.this, menu);
                popup.getMenu().add(0, 0, 0, R.string.css_text_submit_qa);
                popup.getMenu().add(0, 1, 1, R.string.css_string_history);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        listener.onAction(item.getItemId());
                        return true;
                    }
                });
                popup.show();
            }
        });
    }

    public void setupTabs(boolean visible, List<String> titles, TabLayout.OnTabSelectedListener listener) {
        TabLayout tabs = findViewById(R.id.css_base_tabs);
        tabs.setVisibility(visible ? View.VISIBLE : View.GONE);
        for (String title : titles) {
            tabs.addTab(tabs.newTab().setText(title));
        }
        tabs.addOnTabSelectedListener(listener);
    }

    public void showErrorCode(int code) {
        showErrorMessage(ErrorCodes.getMessage(code));
    }

    /** Shows the message over the content; tapping it retries. */
    public void showErrorMessage(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                errorView.setText(msg);
                errorView.setVisibility(View.VISIBLE);
            }
        });
    }

    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }
}
