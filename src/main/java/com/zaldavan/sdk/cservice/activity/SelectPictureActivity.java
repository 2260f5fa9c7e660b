/*
 * Lets the user pick up to three images, minus those already chosen, from the device's image
 * store, browsing either all images or one folder at a time. Once the read-storage permission is
 * held or granted, a background task queries MediaStore, groups paths newest first by parent
 * folder, and sends the result to a Handler. That Handler fills the all-pictures folder and the
 * folder popup. Tapping a cell or the preview button opens PreviewActivity with request code 18;
 * the selection it returns is merged into the grid adapter and, if confirmed there, submitted at
 * once. Submitting returns the adapter's selected paths with RESULT_OK.
 */
package com.zaldavan.sdk.cservice.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.zaldavan.sdk.R;
import com.zaldavan.sdk.cservice.adapter.FolderAdapter;
import com.zaldavan.sdk.cservice.adapter.ImageGridAdapter;
import com.zaldavan.sdk.cservice.common.Constants;
import com.zaldavan.sdk.cservice.common.util.ThreadUtil;
import com.zaldavan.sdk.cservice.common.util.ToastUtil;
import com.zaldavan.sdk.cservice.model.ImageFolder;
import com.zaldavan.sdk.cservice.model.ImageResult;
import com.zaldavan.sdk.cservice.view.FolderPopupWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class SelectPictureActivity extends BaseToolbarActivity {

    private static final int REQUEST_CODE_PERMISSION = 17; // 权限请求
    private GridView gridView; // 图片显示
    private TextView previewView, titleView, submitView, cancelView;
    private ImageGridAdapter imageAdapter;
    private FolderPopupWindow folderPopup;
    private ImageFolder currentFolder;
    private ImageFolder allFolder;
    private ArrayList<ImageFolder> folderList = new ArrayList<>();
    /**
     * selectedCount is how many images the caller already holds; maxCount is how many are left to
     * pick here.
     */
    private int selectedCount, maxCount;
    /**
     * Created in onCreate and set to null in onDestroy; the loader drops its result when it is
     * null.
     */
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.css_activity_select_picture);
        selectedCount = getIntent().getIntExtra("selectedPictureNum", 0);
        // The overall cap is three: a caller holding one image leaves maxCount 2, and one holding
        // three leaves 0.
        maxCount = 3 - selectedCount;
        if (mHandler == null) {
            // Built in onCreate without a looper argument, so it runs on the main thread and
            // handleMessage can update views.
            mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 1) {
                        ImageResult result = (ImageResult) msg.obj;
                        // folderList already starts with allFolder, added in initView, so the
                        // scanned folders follow it in the popup.
                        folderList.addAll(result.getFolders());
                        allFolder.images.addAll(result.getImages());
                        // An empty image store ends the screen with a toast.
                        if (allFolder.images.isEmpty()) {
                            ToastUtil.showToast(getApplicationContext(), R.string.css_string_album_empty, false);
                            finish();
                        } else {
                            // The newest image, which is first in the list, becomes the cover of
                            // the all-pictures folder.
                            allFolder.setFirstImagePath(result.getImages().get(0));
                            imageAdapter.notifyDataSetChanged();
                            folderPopup.bindFolder(folderList);
                        }
                    }
                }
            };
        }

        initView();
    }

    private void initView() {
        // allFolder collects every image; it starts checked and current, so the grid opens on it.
        allFolder = new ImageFolder();
        allFolder.setName(getResources().getString(R.string.css_string_all_picture));
        allFolder.setChecked(true);
        currentFolder = allFolder;
        folderList.add(allFolder);

        cancelView = findViewById(R.id.css_tv_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        titleView = findViewById(R.id.css_tv_title);
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (folderPopup.isShowing()) {
                    folderPopup.dismiss();
                } else {
                    // The popup stays closed while the current folder has no images, for example
                    // before the scan result arrives.
                    if (currentFolder.images == null || currentFolder.images.size() <= 0) return;
                    folderPopup.showAsDropDown(titleView);
                }
            }
        });

        previewView = findViewById(R.id.css_tv_preview);
        previewView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Previewing the selection starts at its first image; openPreview does nothing
                // when the selection is empty.
                openPreview(imageAdapter.getSelectedList(), 0);
            }
        });
        submitView = findViewById(R.id.css_tv_submit);
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitSelection();
            }
        });

        gridView = findViewById(R.id.css_gridview);
        imageAdapter = new ImageGridAdapter(this, currentFolder.images, maxCount);
        imageAdapter.setOnImageActionListener(new ImageGridAdapter.OnImageActionListener() {
            @Override
            public void onImageClick(int position) {
                openPreview(currentFolder.images, position);
            }

            @Override
            public void onSelectionChanged() {
                // Submit is enabled only when at least one image is selected.
                submitView.setEnabled(imageAdapter.getSelectedList().size() > 0);
                updateButtonText();
            }
        });
        gridView.setAdapter(imageAdapter);
        folderPopup = new FolderPopupWindow(this);
        folderPopup.setAnchor(titleView);
        folderPopup.setOnFolderSelectedListener(new FolderAdapter.OnFolderSelectedListener() {
            @Override
            public void onFolderSelected(String title, ImageFolder folder) {
                titleView.setText(title);
                currentFolder = folder;
                // Switching folders swaps the grid's list; the selected paths are still read from
                // the adapter.
                imageAdapter.setImages(currentFolder.images);
                imageAdapter.notifyDataSetChanged();
                folderPopup.dismiss();
            }
        });

        checkPermission();
    }

    private void back() {
        // While the popup is open, cancel and submit only close it and the screen stays.
        if (folderPopup.isShowing()) {
            folderPopup.dismiss();
        } else {
            finish();
        }
    }

    private void checkPermission() {
        // Without mounted external storage nothing is loaded and the grid stays empty.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return;
        }

        boolean permissionRead = androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if (permissionRead) {
            loadImages();
        } else {
            androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (requestCode == REQUEST_CODE_PERMISSION) {
            // A denial, or an empty result from a cancelled request, closes the screen.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadImages();
            } else {
                finish();
            }
        }
    }

    private void submitSelection() {
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(Constants.EXTRA_SELECTED_LIST, imageAdapter.getSelectedList());
        data.putExtras(bundle);
        setResult(Activity.RESULT_OK, data);
        // Goes through back, so if the folder popup is showing, the result is set but the screen
        // stays open until the next back.
        back();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 18 is the PreviewActivity launch; its result code is not checked here, only
        // the is_confirm flag and the returned list.
        if (requestCode == 18 && data != null) {
            ArrayList<String> selectedPicture = data.getExtras().getStringArrayList(Constants.EXTRA_SELECTED_LIST);
            // An empty returned list is skipped, so deselecting everything in preview leaves the
            // grid's earlier selection in place.
            if (selectedPicture != null && !selectedPicture.isEmpty()) imageAdapter.updateSelected(selectedPicture);

            // is_confirm is true only when the preview's confirm button was pressed; the merged
            // selection is then returned at once.
            if (data.getBooleanExtra("is_confirm", false)) {
                submitSelection();
            } else {
                if (selectedPicture != null && !selectedPicture.isEmpty()) {
                    imageAdapter.notifyDataSetChanged();
                }

                updateButtonText();
            }
        }
    }

    private void updateButtonText() {
        StringBuilder sb = new StringBuilder();
        sb.append(getResources().getString(R.string.css_string_submit));
        // With two picked and maxCount 3, submit reads (2/3) and preview reads (2).
        sb.append("(").append(imageAdapter.getSelectedList().size()).append("/").append(maxCount).append(")");
        submitView.setText(sb.toString());
        // The builder is cleared and reused for the preview label.
        sb.delete(0, sb.length());
        sb.append(getString(R.string.css_string_preview)).append("(").append(imageAdapter.getSelectedList().size()).append(")");
        previewView.setText(sb.toString());
    }

    private void loadImages() {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<String> images = new ArrayList<>();
                HashMap<String, Integer> folderMaps = new HashMap<>();
                ArrayList<ImageFolder> tempFolders = new ArrayList<>();
                // Rows come sorted by DATE_ADDED ascending; the loop starts at the last row and
                // moves backward, so images and each folder list come out newest first.
                Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED,
                                MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.MIME_TYPE}, null, null, MediaStore.Images.Media.DATE_ADDED);
                if (cursor != null && cursor.moveToLast()) {
                    int pathIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    do {
                        String path = cursor.getString(pathIndex);
                        // The path is added to the all-images list before the parent check, so a
                        // path with no parent still shows in allFolder but in no folder.
                        images.add(path);
                        File file = new File(path);
                        File parentFile = file.getParentFile();
                        if (parentFile == null) continue;
                        String folder = parentFile.getAbsolutePath();
                        ImageFolder imageFolder;
                        // folderMaps maps a folder path to its index in tempFolders; the first
                        // image seen for a folder, its newest, becomes its cover.
                        if (!folderMaps.containsKey(folder)) {
                            imageFolder = new ImageFolder();
                            imageFolder.setName(folder);
                            imageFolder.setFirstImagePath(path);
                            tempFolders.add(imageFolder);
                            folderMaps.put(folder, tempFolders.indexOf(imageFolder));
                        } else {
                            imageFolder = tempFolders.get(folderMaps.get(folder));
                        }
                        imageFolder.images.add(path);
                    } while (cursor.moveToPrevious());
                }
                // The cursor is closed whether or not it had rows.
                if (cursor != null) cursor.close();

                Message message = new Message();
                message.obj = new ImageResult(images, tempFolders);
                message.what = 1;
                // After onDestroy the handler is null and the result is dropped.
                if (mHandler != null) mHandler.sendMessage(message);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Removing pending messages keeps a scan result queued before destroy from reaching
            // the finished activity.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    private void openPreview(ArrayList<String> images, int position) {
        // PreviewActivity is always opened in select mode with the current selection and the
        // remaining cap; a null or empty list opens nothing.
        if (images != null && !images.isEmpty()) {
            Intent intent = new Intent(this, PreviewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putStringArrayList(Constants.EXTRA_IMAGE_LIST, images);
            bundle.putStringArrayList(Constants.EXTRA_SELECTED_LIST, imageAdapter.getSelectedList());
            bundle.putInt(Constants.EXTRA_MAX_COUNT, maxCount);
            bundle.putInt(Constants.EXTRA_POSITION, position);
            bundle.putInt(Constants.EXTRA_TYPE, Constants.TYPE_SELECT);
            intent.putExtras(bundle);
            startActivityForResult(intent, 18);
        }
    }
}
