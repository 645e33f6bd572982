/*
 * Shows one recycled photo full screen, found by the uuid passed in the intent under
 * recycled_photo_uuid. onCreate hides the status bar, shows the file's size, and loads the file
 * into a zoomable PhotoView. Taps on the photo go to a toggle listener, and the back view goes to
 * its own listener.
 */
package com.jalmetix.boost.alvavel.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.github.chrisbanes.photoview.PhotoView;

import app.IdRes;
import app.LayoutRes;
import app.util.CommonUtils;
import app.util.RecycleBinDirs;
import app.ui.activity.BaseActivity;
import app.alvavel.ui.listener.RecycledPhotoPreviewBackListener;
import app.alvavel.ui.listener.RecycledPhotoPreviewToggleListener;
import app.util4.TextFormats;

import java.io.File;

public class RecycledPhotoPreviewActivity extends BaseActivity {
    /**
     * Callers must put the photo uuid under this key; onCreate reads it once.
     */
    static final String KEY_RECYCLED_PHOTO_UUID = "recycled_photo_uuid";

    public ViewGroup titleBar;
    public String photoUuid;
    public boolean isFullscreen = false;
    public boolean isTitleBarShown = true;
    /**
     * Set while the title bar slides; taps are ignored until the animation ends.
     */
    public boolean isAnimating = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_FULLSCREEN hides the status bar while this window is in front.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(LayoutRes.activity_recycled_photo_preview);

        photoUuid = getIntent().getStringExtra(KEY_RECYCLED_PHOTO_UUID);
        titleBar = findViewById(IdRes.title_bar);
        View backView = findViewById(IdRes.iv_back);
        backView.setOnClickListener(new RecycledPhotoPreviewBackListener(this));

        TextView sizeText = findViewById(IdRes.tv_size);
        File imageFile = RecycleBinDirs.getAlvaVelFile(this, photoUuid);
        // File.length() returns 0 for a missing file, so a missing photo shows a zero size instead
        // of throwing.
        sizeText.setText(TextFormats.formatFileSize(imageFile.length()));

        PhotoView photoView = findViewById(IdRes.photo_view);
        photoView.setOnClickListener(new RecycledPhotoPreviewToggleListener(this));

        CommonUtils.imageRequests(this).load(imageFile).into(photoView);
    }

}
