/*
 * STAND-IN for PhotoView (com.github.chrisbanes:PhotoView), which no registry here serves. Not the real
 * library: an ImageView with PhotoView's public constructors, showing the image fitted to the view;
 * pinch-zoom and pan are not provided. The app only builds it, sets its click listener and loads
 * images into it.
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public PhotoView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        setScaleType(ScaleType.FIT_CENTER);
    }
}
