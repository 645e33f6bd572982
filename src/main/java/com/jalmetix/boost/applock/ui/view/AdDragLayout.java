/*
 * Turns a two-page ViewPager into a drag-to-reveal panel. The first page is a narrower, empty
 * slot, and the second page holds a 300dp container that a posted AdsContainerRunnable fills.
 * While the user drags between pages, the page-change listener cross-fades the locking screen's
 * title bar and content view with the scroll offset. Both paths read the dragListener field, and
 * it is cast to LockingView.DragListenerImpl, so setAdDragLayoutListener must receive that type.
 * While dragListener is null, fading is skipped and the second page gets no content.
 */
package com.jalmetix.boost.applock.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.applock.ui.listener.AdsContainerRunnable;
import app.applock.ui.listener.LockingView;
import app.util4.DensityUtils;

public class AdDragLayout extends ViewPager {

    public DragListener dragListener;

    public final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        // Cross-fade the title bar views with the scroll offset
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (dragListener != null) {
                LockingView.DragListenerImpl listener = (LockingView.DragListenerImpl) dragListener;
                // The offset is rounded to two decimals: an offset of 0.537 becomes 54/100 = 0.54,
                // so the icon-and-name group shows at 0.54 and the content and the other icon at
                // 0.46. At offset 0, only the content side is visible.
                float alpha = Math.round(positionOffset * 100.0f) / 100.0f;
                View appIconNameView = listener.lockingView.titleBar.getAppIconNameView();
                View fancyCleanIconView = listener.lockingView.titleBar.getFancyCleanIconView();
                appIconNameView.setAlpha(alpha);
                float reverseAlpha = 1.0f - alpha;
                listener.lockingView.contentView.setAlpha(reverseAlpha);
                fancyCleanIconView.setAlpha(reverseAlpha);
            }
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    public AdDragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // One pixel of side padding with clipping turned off lets neighbouring pages draw into the
        // padding instead of being cut off at the edge.
        setPadding(1, 0, 1, 0);
        setPageMargin(1);
        setClipToPadding(false);
        setAdapter(new DragPagerAdapter());
        addOnPageChangeListener(pageChangeListener);
    }

    public void setAdDragLayoutListener(DragListener listener) {
        dragListener = listener;
    }

    /**
     * This interface declares no methods. Callers must pass the LockingView implementation,
     * because this class casts to it to reach the locking view.
     */
    public interface DragListener {

    }

    public class DragPagerAdapter extends PagerAdapter {

        public int getCount() {
            return 2;
        }

        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public float getPageWidth(int position) {
            if (position == 0) {
                // The first page takes 83% of the width, so the edge of the second page shows in
                // the remaining part of the view.
                return 0.83f;
            }
            return 1.0f;
        }

        public Object instantiateItem(ViewGroup container, int position) {
            LinearLayout linearLayout = new LinearLayout(container.getContext());
            linearLayout.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            linearLayout.setGravity(Gravity.CENTER);
            container.addView(linearLayout);

            FrameLayout adsContainerLayout = new FrameLayout(container.getContext());
            adsContainerLayout.setLayoutParams(new ViewGroup.LayoutParams(
                    DensityUtils.dpToPx(container.getContext(), 300.0f),
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            linearLayout.addView(adsContainerLayout);

            // Only the second page gets its container filled by the listener
            if (position == 1) {
                if (dragListener != null) {
                    LockingView.DragListenerImpl listener = (LockingView.DragListenerImpl) dragListener;
                    // post defers the fill to the locking view's message queue, so it runs after
                    // this container has been attached to the page above.
                    listener.lockingView.post(new AdsContainerRunnable(listener, adsContainerLayout));
                }
            }

            return linearLayout;
        }

        public CharSequence getPageTitle(int position) {
            return "";
        }
    }

}
