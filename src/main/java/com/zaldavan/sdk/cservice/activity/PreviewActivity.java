/*
 * Full-screen pager over a list of image paths passed in the intent, opened either to pick images
 * (TYPE_SELECT) or only to view them (TYPE_PREVIEW). In select mode the bottom bar shows a toggle
 * for the current page and a confirm button whose label counts the picks against maxCount.
 * Toggling edits selectedList in place and refreshes both controls. Every exit in select mode goes
 * through the overridden finish, which returns result code 18 with the edited list and an
 * is_confirm flag. That flag is true only after the confirm button, so the caller learns of
 * changes even on a plain back.
 */
package com.zaldavan.sdk.cservice.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zaldavan.sdk.R;
import com.zaldavan.sdk.cservice.adapter.PreviewPagerAdapter;
import com.zaldavan.sdk.cservice.common.Constants;
import com.zaldavan.sdk.cservice.common.util.ToastUtil;
import com.zaldavan.sdk.cservice.view.CViewPager;

import java.util.ArrayList;

public class PreviewActivity extends BaseToolbarActivity {

    private TextView selectView, confirmView, indicatorView;
    private CViewPager viewPager;
    private RelativeLayout bottomBar, titleBack;

    private BitmapDrawable checkedDrawable;
    private BitmapDrawable uncheckedDrawable;

    private ArrayList<String> selectedList;
    private ArrayList<String> imageList;

    /**
     * position is the page to open on; maxCount caps selectedList in toggleSelect and appears in
     * the confirm label.
     */
    private int position, type, maxCount;
    /**
     * Set only by the confirm button; finish sends it back as is_confirm.
     */
    private boolean confirmed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.css_activity_preview_image);

        Bundle bundle;
        // initView reads imageList and, in select mode, selectedList, so both extras are required.
        if ((bundle = getIntent().getExtras()) != null) {
            maxCount = bundle.getInt(Constants.EXTRA_MAX_COUNT);
            position = bundle.getInt(Constants.EXTRA_POSITION);
            imageList = bundle.getStringArrayList(Constants.EXTRA_IMAGE_LIST);
            selectedList = bundle.getStringArrayList(Constants.EXTRA_SELECTED_LIST);
            // The type defaults to TYPE_SELECT when the extra is absent.
            type = bundle.getInt(Constants.EXTRA_TYPE, Constants.TYPE_SELECT);
        }

        Resources res = getResources();
        Bitmap checkBitmap = BitmapFactory.decodeResource(res, R.drawable.css_pic_checked);
        checkedDrawable = new BitmapDrawable(res, checkBitmap);
        checkedDrawable.setBounds(0, 0, checkBitmap.getWidth(), checkBitmap.getHeight());
        Bitmap uncheckBitmap = BitmapFactory.decodeResource(res, R.drawable.css_pic_uncheck);
        uncheckedDrawable = new BitmapDrawable(res, uncheckBitmap);
        uncheckedDrawable.setBounds(0, 0, uncheckBitmap.getWidth(), uncheckBitmap.getHeight());

        initView();
    }

    private void initView() {
        selectView = findViewById(R.id.css_tv_select);
        confirmView = findViewById(R.id.css_tv_confirm);
        indicatorView = findViewById(R.id.css_tv_indicator);
        viewPager = findViewById(R.id.css_vp_image);
        bottomBar = findViewById(R.id.css_rl_bottom_bar);
        titleBack = findViewById(R.id.css_title_back);
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        if (type == Constants.TYPE_SELECT) {
            confirmView.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
            // This first label is replaced at the end of initView, when updateSelectState calls
            // updateConfirmButton.
            confirmView.setText(getString(R.string.css_string_finish) + selectedList.size() + "/" + maxCount + ")");
            selectView.setVisibility(View.VISIBLE);
        } else if (type == Constants.TYPE_PREVIEW) {
            bottomBar.setVisibility(View.GONE);
            confirmView.setVisibility(View.GONE);
            selectView.setVisibility(View.GONE);
        }

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is hidden in preview mode, and this check also keeps a click there
                // from finishing with confirmed set.
                if (type == Constants.TYPE_SELECT) {
                    confirmed = true;
                    finish();
                }
            }
        });

        // The indicator is one-based: opening at position 2 of five images shows 3/5.
        indicatorView.setText((position + 1) + "/" + imageList.size());
        selectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSelect();
            }
        });

        PreviewPagerAdapter adapter = new PreviewPagerAdapter(this, imageList);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(position);
        // The toggle is synced here for the opening page; later pages are synced in
        // onPageSelected.
        updateSelectState(imageList.get(position));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int page, float offset, int offsetPixels) {

            }

            @Override
            public void onPageSelected(int page) {
                indicatorView.setText((page + 1) + "/" + imageList.size());
                updateSelectState(imageList.get(page));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void updateSelectState(String path) {
        if (type == Constants.TYPE_SELECT) {
            // Selection is matched by path string, so equal paths count as one selected image.
            selectView.setSelected(selectedList.contains(path));
            updateConfirmButton(selectedList.size());
        }
    }

    /**
     * Label forms: zero picks give (0/max) with the button disabled; with maxCount 3 and two picks
     * it reads (2/3); a maxCount of 0 or less drops the cap from the label, e.g. (2).
     */
    private void updateConfirmButton(int count) {
        if (count == 0) {
            confirmView.setEnabled(false);
            confirmView.setText(getString(R.string.css_string_finish) + "(0/" + maxCount + ")");
        } else {
            confirmView.setEnabled(true);
            if (maxCount > 0) {
                confirmView.setText(getString(R.string.css_string_finish) + "(" + count + "/" + maxCount + ")");
            } else {
                confirmView.setText(getString(R.string.css_string_finish) + "(" + count + ")");
            }
        }
    }

    private void toggleSelect() {
        int currentItem = viewPager.getCurrentItem();
        // The bounds check keeps the current pager index from reading past the list.
        if (imageList != null && imageList.size() > currentItem) {
            String path = imageList.get(currentItem);
            if (selectedList.contains(path)) {
                selectedList.remove(path);
            } else {
                // The cap is checked only when adding, and removing is always allowed. With
                // maxCount 0 nothing can be added, and each attempt shows the limit toast.
                if (selectedList.size() < maxCount) {
                    selectedList.add(path);
                } else {
                    ToastUtil.showToast(getApplicationContext(), getString(R.string.css_string_chose_at_most) + " " + maxCount + " " + getString(R.string.css_string_sheet), false);
                }
            }
            updateSelectState(path);
        }
    }

    @Override
    public void finish() {
        // Only select mode sets a result; in preview mode no result is set here.
        if (type == Constants.TYPE_SELECT) {
            Intent intent = new Intent();
            intent.putExtra("is_confirm", confirmed);
            intent.putExtra(Constants.EXTRA_SELECTED_LIST, selectedList);
            setResult(18, intent);
        }

        super.finish();
    }
}
