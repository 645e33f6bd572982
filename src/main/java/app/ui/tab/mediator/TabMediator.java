/*
 * Drives a TabLayout linked to a ViewPager2. addTabs fills the adapter's entries and the parallel
 * fragments list of icon descriptors, both indexed by tab position. tabConfigurator builds each
 * tab's TabItemView from those lists. tabSelectedListener redraws icons, colors and bubbles when
 * the selection changes, notifies the page fragment, and records currentPosition and currentTag.
 * refreshRedDot shows or hides a tab's dot from its fragment's hasRedDot. The owner must set
 * fragments, adapter and tabLayout before addTabs or any listener runs, as TabActivity does.
 */
package app.ui.tab.mediator;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.List;

import app.core.Logger;
import app.ui.R;
import app.ui.widget.TabItemView;
import app.util.CommonUtils;

public class TabMediator {
    /**
     * A shared logger, also used by TabActivity and TabFragment.
     */
    public static final Logger log = Logger.create(Logger.makeTag(""));

    public FragmentActivity activity;
    /**
     * Icon descriptors by tab position, kept in step with adapter.entries by addTabs; null until
     * the owner assigns a list.
     */
    public List<TabIconDescriptor> fragments;
    public TabPagerAdapter adapter;
    public TabLayout tabLayout;

    public TabStyle style;
    /**
     * The tag and position of the selected tab; they are null and -1 until the first selection.
     */
    public String currentTag = null;
    public int currentPosition = -1;

    public TabMediator(FragmentActivity fragmentActivity, BaseTabStyle style) {
        activity = fragmentActivity;

        // A plain BaseTabStyle is wrapped so that the listeners can always ask for icon colors.
        if (style instanceof TabStyle) {
            this.style = (TabStyle) style;
        } else {
            this.style = new DefaultTabStyle(style);
        }
    }

    public TabLayout.OnTabSelectedListener tabSelectedListener =
            new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    int position = tab.getPosition();
                    log.debug("==> onTabSelected, position: " + position);

                    // A tab without a custom view skips the redraw, but its fragment is still
                    // notified and its position recorded.
                    TabItemView tabView = (TabItemView) tab.getCustomView();
                    if (tabView != null) {
                        TabIconDescriptor tabDescriptor = fragments.get(position);
                        tabView.setIcon(tabDescriptor.getSelectedIcon());

                        int iconColor = style.getSelectedIconColor();
                        if (style.isIconColorEnabled()) {
                            // With icon colors enabled, a bubble descriptor hides its bubble on
                            // selection and tints its icon only if it asks for a filter; other
                            // descriptors are always tinted.
                            if (tabDescriptor instanceof BubbleTabDescriptor) {
                                BubbleTabDescriptor bubbledDescriptor = (BubbleTabDescriptor) tabDescriptor;

                                if (bubbledDescriptor.hasBubble()) {
                                    TextView bubbleView = tabView.bubbleTextView;
                                    if (bubbleView != null) {
                                        bubbleView.setVisibility(View.INVISIBLE);
                                    }
                                }

                                if (bubbledDescriptor.hasIconColorFilter()) {
                                    tabView.setIconColorFilter(iconColor);
                                }
                            } else {
                                tabView.setIconColorFilter(iconColor);
                            }
                        }

                        // The title takes the selected color even when icon tinting is off.
                        tabView.setTitleTextColor(iconColor);
                    }

                    // This is null when the page's fragment has not been created yet; TabFragment
                    // then calls onTabSelected itself when it becomes ready.
                    TabFragment tabFragment = (TabFragment) adapter.getFragment(position);
                    if (tabFragment != null) {
                        tabFragment.onTabSelected();
                    }

                    currentPosition = position;
                    // The tag comes from the adapter entry, which addTabs set to the tab's title.
                    currentTag = adapter.entries.get(position).tag;
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    int position = tab.getPosition();
                    log.debug("==> onTabUnselected, position: " + position);

                    TabItemView tabView = (TabItemView) tab.getCustomView();
                    if (tabView != null) {
                        TabIconDescriptor tabDescriptor = fragments.get(position);
                        tabView.setIcon(tabDescriptor.getUnselectedIcon());

                        int iconColor = style.getUnselectedIconColor();
                        if (style.isIconColorEnabled()) {
                            if (tabDescriptor instanceof BubbleTabDescriptor) {
                                BubbleTabDescriptor bubbledDescriptor = (BubbleTabDescriptor) tabDescriptor;

                                // With icon colors enabled, unselecting restores the bubble text
                                // and turns off clipping on the tab view's parent, so the bubble
                                // is not cut at its bounds.
                                if (bubbledDescriptor.hasBubble()) {
                                    tabView.setBubbleText(bubbledDescriptor.getBubbleText());
                                    ViewGroup taskGroup = (ViewGroup) tabView.getParent();
                                    taskGroup.setClipChildren(false);
                                    taskGroup.setClipToPadding(false);
                                }

                                if (bubbledDescriptor.hasIconColorFilter()) {
                                    tabView.setIconColorFilter(iconColor);
                                }
                            } else {
                                tabView.setIconColorFilter(iconColor);
                            }
                        }

                        tabView.setTitleTextColor(iconColor);
                    }

                    TabFragment tabFragment = (TabFragment) adapter.getFragment(position);
                    if (tabFragment != null) {
                        tabFragment.onTabUnselected();
                    }
                }
            };

    /**
     * Puts each tab's page into the adapter and its icons into fragments, in list order; the tag
     * of a page is its tab's title.
     */
    public void addTabs(List<TabItem> items) {
        for (TabItem item : items) {
            // FragmentEntry is an inner class, so it has to be created through an adapter
            // instance.
            TabPagerAdapter.FragmentEntry entry = adapter.new FragmentEntry();
            entry.tag = item.title;
            entry.fragmentClass = item.fragmentClass;
            adapter.entries.add(entry);
            // Appending to both lists in the same step keeps index i of entries and fragments on
            // the same tab. Two items with the same title share a tag, and findFragmentByTag then
            // finds only the first.
            fragments.add(item.descriptor);
        }
    }

    /**
     * Gives each tab the view and tag of its entry, drawn as unselected; the tab bar's selection
     * then redraws it through tabSelectedListener.
     */
    public final TabLayoutMediator.TabConfigurationStrategy tabConfigurator = (tab, position) -> {
        TabIconDescriptor descriptor = fragments.get(position);
        boolean bubbled = descriptor instanceof BubbleTabDescriptor;
        TabItemView tabView = new TabItemView(activity);
        tabView.setIcon(descriptor.getUnselectedIcon());
        tabView.setTitle(adapter.entries.get(position).tag);
        tabView.setTitleTextColor(style.getUnselectedIconColor());
        // The icon is tinted unless the descriptor is a bubble descriptor without a filter. For
        // example, a BubbleTabDescriptor whose hasIconColorFilter is false keeps its icon's own
        // colors, while its title is still colored.
        if (style.isIconColorEnabled() && (!bubbled || ((BubbleTabDescriptor) descriptor).hasIconColorFilter())) {
            tabView.setIconColorFilter(style.getUnselectedIconColor());
        }
        if (bubbled && ((BubbleTabDescriptor) descriptor).hasBubble()) {
            tabView.setBubbleText(((BubbleTabDescriptor) descriptor).getBubbleText());
        }
        // The tab's tag is the page tag, the same value that currentTag takes.
        tab.setCustomView(tabView).setTag(adapter.entries.get(position).tag);
    };

    public void refreshRedDots() {
        // The count comes from the tab bar. Pages not created yet give a null fragment, and
        // refreshRedDot leaves their dot unchanged.
        for (int position = 0, count = tabLayout.getTabCount(); position < count; position++) {
            refreshRedDot((TabFragment) adapter.getFragment(position), position);
        }
    }

    public final void refreshRedDot(TabFragment fragment, int position) {
        log.debug("refreshRedDot, " + (fragment == null ? "thinkFragment is null" : fragment.getClass().getSimpleName()) + ", position: " + position);

        // Returns quietly for a position that has no tab, for example a page that is ready before
        // its tab exists.
        TabLayout.Tab tab = tabLayout.getTabAt(position);
        if (tab == null) {
            return;
        }

        TabItemView tabItemView = (TabItemView) tab.getCustomView();
        // Both the fragment and a TabItemView are needed; otherwise the dot keeps its current
        // visibility.
        if ((fragment != null) && (tabItemView != null)) {
            if (fragment.hasRedDot(activity)) {
                tabItemView.redDotView.setVisibility(View.VISIBLE);
                log.debug("showRedDot, " + fragment.getClass().getSimpleName());
            } else {
                tabItemView.redDotView.setVisibility(View.GONE);
                log.debug("hideRedDot, " + fragment.getClass().getSimpleName());
            }
        }
    }

    /**
     * The input for one tab: the title also serves as the page tag, the descriptor gives the
     * icons, and fragmentClass is instantiated for the page.
     */
    public static class TabItem {
        public String title;
        public TabIconDescriptor descriptor;
        public Class<?> fragmentClass;

        public TabItem(String title, TabIconDescriptor descriptor, Class<?> fragmentClass) {
            this.title = title;
            this.descriptor = descriptor;
            this.fragmentClass = fragmentClass;
        }
    }

    public static class TabPagerAdapter extends FragmentStateAdapter {
        /**
         * Pages in tab order; its size is the page count.
         */
        public final List<FragmentEntry> entries = new ArrayList<>();
        public FragmentReadyListener listener;
        /**
         * Taken from the activity so that getFragment can look up the fragments the base adapter
         * added.
         */
        public FragmentManager fragmentManager;

        public TabPagerAdapter(FragmentActivity fragmentActivity) {
            super(fragmentActivity);
            this.fragmentManager = fragmentActivity.getSupportFragmentManager();
        }

        @Override
        public int getItemCount() {
            return this.entries.size();
        }

        /**
         * Creates the page's fragment from its entry; the fragment reads its tag and position from
         * the arguments.
         */
        @Override
        public Fragment createFragment(int position) {
            FragmentEntry entry = entries.get(position);
            // The page is instantiated by class name through the FragmentFactory; with the default
            // factory, the class needs a public no-argument constructor.
            Fragment fragment = fragmentManager.getFragmentFactory().instantiate(
                    entry.fragmentClass.getClassLoader(), entry.fragmentClass.getName());
            Bundle args = new Bundle();
            args.putString("FragmentTag", entry.tag);
            args.putInt("FragmentPosition", position);
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * The fragment shown for this page once it was created, else null. FragmentStateAdapter
         * adds each page's fragment under the tag "f" + its item id.
         */
        public Fragment getFragment(int position) {
            // With the default item ids, which equal positions, page 2 is looked up as "f2".
            return fragmentManager.findFragmentByTag("f" + getItemId(position));
        }

        /**
         * Scans the created pages in order, comparing each fragment's tag; a null tag, or no
         * match, gives null.
         */
        public TabFragment findFragmentByTag(String tag) {
            TabFragment fragment;
            if (tag != null) {
                int l = getItemCount();

                for (int i = 0; i < l; i++) {
                    fragment = (TabFragment) getFragment(i);
                    if (fragment != null && tag.equals(fragment.tag)) {
                        return fragment;
                    }
                }
            }

            return null;
        }

        /**
         * One page: the tag passed to its fragment as an argument, and the class to instantiate.
         */
        public final class FragmentEntry {
            public String tag;
            public Class<?> fragmentClass;
        }

        /**
         * Called with a page fragment and the position at which it became ready.
         */
        public interface FragmentReadyListener{
            void onFragmentReady(TabFragment fragment, int position);
        }
    }

    /**
     * An inner class, so its color getters can use the mediator's activity. It forwards layout
     * settings to the wrapped style and always enables icon colors.
     */
    public class DefaultTabStyle implements TabStyle {
        public BaseTabStyle delegate;

        public DefaultTabStyle(BaseTabStyle delegate) {
            this.delegate = delegate;
        }

        @Override
        public boolean isIndicatorVisible() {
            return delegate.isIndicatorVisible();
        }

        @Override
        public int getLayoutRes() {
            return delegate.getLayoutRes();
        }

        @Override
        public int getTabLayoutId() {
            return delegate.getTabLayoutId();
        }

        @Override
        public int getPagerId() {
            return delegate.getPagerId();
        }

        @Override
        public int getOffscreenPageLimit() {
            return delegate.getOffscreenPageLimit();
        }

        @Override
        public boolean isUserInputDisabled() {
            return delegate.isUserInputDisabled();
        }

        @Override
        public List<TabItem> getTabItems() {
            return delegate.getTabItems();
        }

        @Override
        public boolean isIconColorEnabled() {
            return true;
        }

        @Override
        public int getUnselectedIconColor() {
            // A fixed color resource for unselected icons and titles.
            return ContextCompat.getColor(activity, R.color.th_tab_icon);
        }

        @Override
        public int getSelectedIconColor() {
            return ContextCompat.getColor(activity, CommonUtils.getThemeResourceId(
                    activity, R.attr.colorThTabIconHighlight, R.color.th_tab_highlight));
        }
    }

    /**
     * Describes a tab screen: its layout resource, the ids of the TabLayout and ViewPager2 inside
     * it, the pager settings and the tabs.
     */
    public interface BaseTabStyle {
        boolean isIndicatorVisible();

        int getLayoutRes();

        int getTabLayoutId();

        int getPagerId();

        /**
         * Passed to ViewPager2.setOffscreenPageLimit, which accepts a positive count or
         * OFFSCREEN_PAGE_LIMIT_DEFAULT and throws for other values.
         */
        int getOffscreenPageLimit();

        /**
         * True turns off swiping between pages; tapping a tab still switches pages through
         * TabLayoutMediator.
         */
        boolean isUserInputDisabled();

        /**
         * The tabs in their order on the tab bar.
         */
        List<TabItem> getTabItems();
    }

    /**
     * Adds icon coloring; a style that implements this is used as it is, without wrapping.
     */
    public interface TabStyle extends BaseTabStyle {
        boolean isIconColorEnabled();

        int getUnselectedIconColor();

        int getSelectedIconColor();
    }

    /**
     * Icon resources for a tab in each state, read by position from the fragments list.
     */
    public interface TabIconDescriptor {
        int getUnselectedIcon();

        int getSelectedIcon();
    }

    /**
     * Adds an optional bubble label and lets a tab opt out of icon tinting.
     */
    public interface BubbleTabDescriptor extends TabIconDescriptor {
        boolean hasIconColorFilter();

        boolean hasBubble();

        String getBubbleText();
    }
}
