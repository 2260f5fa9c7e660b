/*
 * Popup that lists the folders in a ListView driven by a FolderAdapter it owns. Folder data and
 * the selection listener are forwarded to the adapter, so callers never touch the list. Height
 * follows the list's content, but no width is set until setAnchor is called.
 */
package com.zaldavan.sdk.cservice.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zaldavan.sdk.cservice.adapter.FolderAdapter;
import com.zaldavan.sdk.cservice.model.ImageFolder;

import java.util.ArrayList;

/**
 * Drop-down list of the image folders under the picture screen's title.
 */
public class FolderPopupWindow extends PopupWindow {
    private final FolderAdapter adapter;

    public FolderPopupWindow(Context context) {
        super(context);
        adapter = new FolderAdapter(context);
        ListView list = new ListView(context);
        list.setAdapter(adapter);
        setContentView(list);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable, outside-touchable popup with a background closes on a tap outside it or on
        // back.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    /** The view it drops down from: the list is as wide as the anchor's screen. */
    public void setAnchor(View anchor) {
        // The anchor is used only for its display metrics, so the width is the full screen width
        // in pixels, not the anchor's width.
        setWidth(anchor.getResources().getDisplayMetrics().widthPixels);
    }

    public void setOnFolderSelectedListener(FolderAdapter.OnFolderSelectedListener listener) {
        adapter.setOnFolderSelectedListener(listener);
    }

    public void bindFolder(ArrayList<ImageFolder> folders) {
        adapter.setFolders(folders);
    }
}
