/*
 * Full-screen preview of one recycle-bin photo. It reads the item's uuid from the launching
 * intent, resolves it to a file in the recycle-bin directory, shows the file size and loads the
 * image into a zoomable PhotoView. Tapping the photo is handed to PreviewToggleListener, and the
 * back icon to PreviewCloseListener.
 */
package com.jalmetix.boost.whatsappcleaner.ui.activity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import app.boost.main.IdResources;
import app.boost.main.LayoutResources;
import app.util.CommonUtils;
import app.util.RecycleBinDirs;
import app.ui.activity.BaseActivity;
import app.cleaner.listeners.PreviewCloseListener;
import app.cleaner.listeners.PreviewToggleListener;
import app.util4.TextFormats;

import com.github.chrisbanes.photoview.PhotoView;

import java.io.File;

public class RecycledFilePreviewActivity extends BaseActivity {
    public String recycledPhotoUuid;
    public ViewGroup titleBar;
    public boolean menuShown = false;
    public boolean autoHide = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full screen is set before the layout is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(LayoutResources.activity_recycled_photo_preview);
        // A missing extra leaves the uuid null, and it is passed on to the file lookup unchanged.
        this.recycledPhotoUuid = getIntent().getStringExtra("recycled_photo_uuid");
        this.titleBar = findViewById(IdResources.title_bar);
        findViewById(IdResources.iv_back).setOnClickListener(new PreviewCloseListener(this));
        TextView sizeView = findViewById(IdResources.tv_size);
        File file = RecycleBinDirs.getWhatsappFile(this, this.recycledPhotoUuid);
        // File.length() returns 0 for a file that does not exist, so a missing item shows a zero
        // size instead of failing.
        sizeView.setText(TextFormats.formatFileSize(file.length()));
        PhotoView photoView = findViewById(IdResources.photo_view);
        photoView.setOnClickListener(new PreviewToggleListener(this));
        CommonUtils.getActivityRequests(this).load(file).into(photoView);
    }
}
