/*
 * A base activity without a title bar that builds a tab bar over a ViewPager2 of fragment pages,
 * but only when a subclass returns a tab descriptor. onCreate first fixes the screen orientation
 * from a static value shared by all activities. It then creates a TabMediator, inflates the
 * descriptor's layout, wires the pager adapter, tab strip and selection listener, and links the
 * tabs to the pager. The mediator in tabDelegate holds the selected tab's tag and position.
 * onSaveInstanceState writes these out, and onStart uses them to notify the shown page again and
 * to refresh every red dot.
 */
package app.ui.tab;

import android.annotation.TargetApi;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;

import app.activity.BaseActivity;
import app.ui.tab.mediator.PageReadyForwarder;
import app.ui.tab.mediator.TabFragment;
import app.ui.tab.mediator.TabMediator;
import app.util4.AppUtils;

public abstract class TabActivity extends BaseActivity {
    /**
     * The last theme resource passed to setTheme; it stays 0 until setTheme has run.
     */
    public int themeResId;

    /**
     * Null unless getTabDescriptor returned a descriptor during onCreate. When set, it holds the
     * adapter, tab layout and selection state for this activity.
     */
    public TabMediator tabDelegate;
    public ActivityGuard guard = new ActivityGuard();

    /**
     * Throws when no tab UI was built, so code that may run in a host without tabs must test
     * tabDelegate first, as TabFragment does.
     */
    public TabMediator getTabDelegate() {
        if (tabDelegate == null) {
            throw new IllegalStateException("Call getTabActivityDelegate() only when getTabDescriptor returns valid value!");
        }

        return tabDelegate;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if(guard == null)
            throw null;
        // A window feature must be requested before any content is set, so this call has to come
        // before super.onCreate and before setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        if(guard == null)
            throw null;
        try {
            // Large and extra large screens may rotate freely, other screens stay in portrait.
            if (AppUtils.retryCount == 0) {
                int screenLayout = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
                if (screenLayout == Configuration.SCREENLAYOUT_SIZE_LARGE || screenLayout == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                    AppUtils.retryCount = 2;
                } else {
                    AppUtils.retryCount = 1;
                }
            }
            if (AppUtils.retryCount == 2) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (IllegalStateException e) {
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
                throw e;
            } else {
                Log.w("ThemeActivityDelegate", "Just try catch that for Android 8.0, the activity with transparent background cannot set orientation.");
                Log.w("ThemeActivityDelegate", e);
            }
        }

        TabMediator.BaseTabStyle descriptor = getTabDescriptor();
        if (descriptor != null) {
            TabMediator mediator = new TabMediator(this, descriptor);
            tabDelegate = mediator;
            // The list must exist before addTabs appends to it and before tabConfigurator and the
            // selection listener index into it by position.
            mediator.fragments = new ArrayList<>();
            mediator.activity.setContentView(mediator.style.getLayoutRes());

            ViewPager2 pager = mediator.activity.findViewById(mediator.style.getPagerId());
            pager.setUserInputEnabled(!mediator.style.isUserInputDisabled());
            pager.setOffscreenPageLimit(mediator.style.getOffscreenPageLimit());
            mediator.adapter = new TabMediator.TabPagerAdapter(mediator.activity);
            // The adapter keeps this as its page-ready listener, which forwards to the mediator's
            // refreshRedDot.
            mediator.adapter.listener = new PageReadyForwarder(mediator);
            pager.setAdapter(mediator.adapter);

            mediator.tabLayout = mediator.activity.findViewById(mediator.style.getTabLayoutId());
            // The TabLayout's first child is treated as the strip that holds the tab views.
            // Clipping is turned off on the strip and on each tab view present at this point, so a
            // tab's content is not cut at its bounds.
            ViewGroup tabStrip = (ViewGroup) mediator.tabLayout.getChildAt(0);
            tabStrip.setClipChildren(false);
            tabStrip.setClipToPadding(false);
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                ViewGroup tabView = (ViewGroup) tabStrip.getChildAt(i);
                tabView.setClipToPadding(false);
                tabView.setClipChildren(false);
            }
            // A hidden indicator is done by giving it zero height rather than removing it.
            if (!mediator.style.isIndicatorVisible()) {
                mediator.tabLayout.setSelectedTabIndicatorHeight(0);
            }

            TabLayout tabLayout = mediator.tabLayout;
            // addTabs must fill the adapter before attach, because TabLayoutMediator reads the
            // item count and calls tabConfigurator once per entry when it attaches. The selection
            // listener is added first so that the initial selection made during attach reaches it
            // and sets currentTag and currentPosition.
            if (pager.getAdapter() != null) {
                mediator.addTabs(mediator.style.getTabItems());
                tabLayout.addOnTabSelectedListener(mediator.tabSelectedListener);
                new TabLayoutMediator(tabLayout, pager, mediator.tabConfigurator).attach();
                return;
            }
            throw new IllegalStateException("TabLayoutMediator attached before ViewPager2 has an adapter");
        }
    }

    /**
     * Subclasses override this to describe their tabs; the default null leaves the activity
     * without tab UI and leaves tabDelegate null.
     */
    public TabMediator.BaseTabStyle getTabDescriptor() {
        return null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (tabDelegate != null) {
            // Writes the selected tab's tag and position under fixed keys; before any tab is
            // selected these are null and -1.
            outState.putString("current_tab_tag", tabDelegate.currentTag);
            outState.putInt("current_tab_position", tabDelegate.currentPosition);
        }

        super.onSaveInstanceState(outState);
    }

    /**
     * A subclass returning false makes setTheme skip its guard check.
     */
    public boolean isThemeEnabled(){
        return true;
    }

    @Override
    public void onStart(){
        super.onStart();

        TabMediator mediator = tabDelegate;
        if (mediator != null) {
            TabMediator.log.debug("onStart");
            // Each time the activity starts, red dots are recomputed for all tabs and the current
            // page runs its onTabSelected again.
            mediator.refreshRedDots();
            // currentTag is null until a tab has been selected; in that case findFragmentByTag
            // returns null and no page is notified.
            TabFragment fragment = mediator.adapter.findFragmentByTag(mediator.currentTag);
            if (fragment != null) {
                fragment.onTabSelected();
            }
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void setTheme(int resid) {
        if(isThemeEnabled() && guard == null){
            throw null;
        }
        // Recorded before the theme is applied, so ThemedActivity's zero test can tell whether a
        // theme was already chosen.
        themeResId = resid;
        super.setTheme(resid);
    }
}
