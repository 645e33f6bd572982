/*
 * A compound view for one image tile. The constructor inflates list_item_image into this frame and
 * keeps the image, play icon, mask and size label. setInfoVisible toggles the size label and mask
 * together, and setPlayVisible toggles the play icon. Both return this so calls can be chained.
 */
package com.jalmetix.boost.whatsappcleaner.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.IdRes;
import app.LayoutRes;

public class ImageFrameLayout extends FrameLayout {
    public ImageView imageView;
    public View maskView;
    public ImageView playIcon;
    public TextView sizeText;

    public ImageFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // Inflating with this frame as root attaches the layout as its children and returns the
        // frame, so the lookups search the inflated views.
        View child = LayoutInflater.from(context).inflate(LayoutRes.list_item_image, this);
        this.imageView = child.findViewById(IdRes.iv_image);
        this.playIcon = child.findViewById(IdRes.iv_play);
        this.maskView = child.findViewById(IdRes.fl_mask);
        this.sizeText = child.findViewById(IdRes.tv_size);
    }

    public ImageFrameLayout setInfoVisible(boolean Yes) {
        this.sizeText.setVisibility(Yes ? VISIBLE : GONE);
        this.maskView.setVisibility(Yes ? VISIBLE : GONE);
        return this;
    }

    public ImageFrameLayout setPlayVisible(boolean Yes) {
        this.playIcon.setVisibility(Yes ? VISIBLE : GONE);
        return this;
    }

    public ImageView getImageView() {
        return this.imageView;
    }
}
