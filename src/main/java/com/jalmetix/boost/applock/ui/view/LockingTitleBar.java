/*
 * Builds the locking screen's title bar from an inflated layout holding an app icon and name, a
 * second icon, and a more button whose click listener receives this bar. A separate action-bar
 * layout is inflated but kept detached, so addPopupView can fill it before it is shown in a
 * TitleBarPopup. dismissPopup closes that popup when one has been assigned. AdDragLayout fades the
 * icon-and-name group and the second icon through the two view getters.
 */
package com.jalmetix.boost.applock.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.DrawableRes;
import app.IdRes;
import app.LayoutRes;
import app.applock.ui.listener.TitleBarMenuClickListener;
import app.config.JalmeTixManager;
import app.startup.helper.AppInitializationHelper;

import wifi.boost.earn.R;

public class LockingTitleBar extends FrameLayout {

    public ImageView iconView;
    public TextView nameTextView;
    public ImageView moreButton;
    public TitleBarPopup popupWindow;
    public ViewGroup popupContainer;

    public View fancyCleanIconView;
    public View appIconNameView;

    public LockingTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        View containerView = LayoutInflater.from(context).inflate(LayoutRes.view_locking_title_bar, this, true);

        iconView = containerView.findViewById(IdRes.iv_icon);
        moreButton = containerView.findViewById(IdRes.iv_more);

        // Because attachToRoot is false, this bar only supplies layout parameters and the inflated
        // tree is not added to it.
        popupContainer = (ViewGroup) LayoutInflater.from(context).inflate(LayoutRes.th_popup_actionbar, this, false);

        appIconNameView = containerView.findViewById(IdRes.ll_app_icon_name);
        fancyCleanIconView = containerView.findViewById(IdRes.ic_fancyclean);
        // This cast requires the ic_fancyclean view to be an AppCompatImageView.
        AppCompatImageView fancyCleanView = (AppCompatImageView) fancyCleanIconView;
        AppInitializationHelper.ResultHolder listener = (AppInitializationHelper.ResultHolder) JalmeTixManager.getInstance().getListener();

        // throw null raises a NullPointerException, so construction fails unless the manager
        // already holds a listener of this type.
        if (listener == null) {
            throw null;
        }

        fancyCleanView.setImageResource(R.drawable.mj);
        nameTextView = containerView.findViewById(IdRes.tv_name);

        moreButton.setOnClickListener(new TitleBarMenuClickListener(this));
    }

    public void setIcon(Drawable drawable) {
        iconView.setImageDrawable(drawable);
    }

    public void setIcon(int resId) {
        iconView.setImageResource(resId);
    }

    public void setAppName(CharSequence appName) {
        nameTextView.setText(appName);
    }

    public View getAppIconNameView() {
        return appIconNameView;
    }

    public ImageView getIconImageView() {
        return iconView;
    }

    public TextView getNameTextView() {
        return nameTextView;
    }

    public View getFancyCleanIconView() {
        return fancyCleanIconView;
    }

    public void dismissPopup() {
        // This is a no-op while popupWindow is null, and this class never assigns the field
        // itself.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public void addPopupView(View view) {
        LinearLayout viewContainer = popupContainer.findViewById(IdRes.popup_view_cont);
        viewContainer.addView(view);
    }

    public class TitleBarPopup extends PopupWindow {

        public TitleBarPopup(View contentView) {
            super(contentView);

            setFocusable(true);
            setTouchable(true);
            setOutsideTouchable(true);

            setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

            // This call resolves to the enclosing bar's getResources. A background is set because
            // on older platform versions a PopupWindow dismisses on an outside touch only when it
            // has one.
            Drawable transparentDrawable = getResources().getDrawable(DrawableRes.ic_transparent);
            setBackgroundDrawable(transparentDrawable);

            setContentView(contentView);
        }

    }

}
