package app.ui.tab.mediator;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import b.m.d.q;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import app.core.Logger;
import app.ui.R;
import app.ui.widget.TabItemView;
import app.util.CommonUtils;

public class TabMediator {
    public static final Logger log = Logger.create(Logger.makeTag(""));

    public b.m.d.d_2 activity;
    public List<TabIconDescriptor> fragments;
    public TabPagerAdapter adapter;
    public TabLayout tabLayout;

    public TabStyle style;
    public String currentTag = null;
    public int currentPosition = -1;

    public TabMediator(b.m.d.d_2 fragmentActivity, BaseTabStyle style) {
        activity = fragmentActivity;

        if (style instanceof TabStyle) {
            this.style = (TabStyle) style;
        } else {
            this.style = new DefaultTabStyle(style);
        }
    }

    public TabLayout.d_2 tabSelectedListener =
            new TabLayout.d_2() {
                @Override
                public void a(TabLayout.g_2 tab) {
                }

                @Override
                public void c(TabLayout.g_2 tab) {
                    int position = tab.e;
                    log.debug("==> onTabSelected, position: " + position);

                    TabItemView tabView = (TabItemView) tab.f;
                    if (tabView != null) {
                        TabIconDescriptor tabDescriptor = fragments.get(position);
                        tabView.setIcon(tabDescriptor.getSelectedIcon());

                        int iconColor = style.getSelectedIconColor();
                        if (style.isIconColorEnabled()) {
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

                        tabView.setTitleTextColor(iconColor);
                    }

                    b.f.e_2<Fragment> fragmentArray = adapter.g;
                    TabFragment tabFragment;
                    if (fragmentArray == null) {
                        tabFragment = null;
                    } else {
                        tabFragment = (TabFragment) fragmentArray.f(position);
                    }
                    if (tabFragment != null) {
                        tabFragment.onTabSelected();
                    }

                    currentPosition = position;
                    currentTag = adapter.entries.get(position).tag;
                }

                @Override
                public void b(TabLayout.g_2 tab) {
                    int position = tab.e;
                    log.debug("==> onTabUnselected, position: " + position);

                    TabItemView tabView = (TabItemView) tab.f;
                    if (tabView != null) {
                        TabIconDescriptor tabDescriptor = fragments.get(position);
                        tabView.setIcon(tabDescriptor.getUnselectedIcon());

                        int iconColor = style.getUnselectedIconColor();
                        if (style.isIconColorEnabled()) {
                            if (tabDescriptor instanceof BubbleTabDescriptor) {
                                BubbleTabDescriptor bubbledDescriptor = (BubbleTabDescriptor) tabDescriptor;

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

                    b.f.e_2<Fragment> fragmentArray = adapter.g;
                    TabFragment tabFragment;
                    if (fragmentArray == null) {
                        tabFragment = null;
                    } else {
                        tabFragment = (TabFragment) fragmentArray.f(position);
                    }
                    if (tabFragment != null) {
                        tabFragment.onTabUnselected();
                    }
                }
            };

    public void refreshRedDots() {
        for (int position = 0, count = tabLayout.getTabCount(); position < count; position++) {
            b.f.e_2<Fragment> fragmentArray = adapter.g;
            refreshRedDot(fragmentArray == null ? null : (TabFragment) fragmentArray.f(position), position);
        }
    }

    public final void refreshRedDot(TabFragment fragment, int position) {
        log.debug("refreshRedDot, " + (fragment == null ? "thinkFragment is null" : fragment.getClass().getSimpleName()) + ", position: " + position);

        TabLayout.g_2 tab = tabLayout.g(position);
        if (tab == null) {
            return;
        }

        TabItemView tabItemView = (TabItemView) tab.f;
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

    public static class TabPagerAdapter extends b.a0.a.g_2 {
        public final List<FragmentEntry> entries = new ArrayList<>();
        public FragmentReadyListener listener;
        public q fragmentManager;

        public TabPagerAdapter(b.m.d.d_2 fragmentActivity) {
            super(fragmentActivity);
            this.fragmentManager = fragmentActivity.L2();
        }

        @Override
        public int e() {
            return this.entries.size();
        }

        public TabFragment findFragmentByTag(String tag) {
            b.f.e_2<Fragment> fragmentArray = this.g;
            TabFragment fragment;
            if (tag != null && fragmentArray != null) {
                int l = fragmentArray.l();

                for (int i = 0; i < l; i++) {
                    long key = fragmentArray.i(i);
                    fragment = (TabFragment) fragmentArray.f(key);
                    if (fragment != null && tag.equals(fragment.tag)) {
                        return fragment;
                    }
                }
            }

            return null;
        }

        public final class FragmentEntry {
            public String tag;
            public Class<?> fragmentClass;
        }

        public interface FragmentReadyListener{
            void onFragmentReady(TabFragment fragment, int position);
        }
    }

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
        public boolean isIconColorEnabled() {
            return true;
        }

        @Override
        public int getUnselectedIconColor() {
            return b.i.e.a_2.b(activity, R.color.th_tab_icon);
        }

        @Override
        public int getSelectedIconColor() {
            return b.i.e.a_2.b(activity, CommonUtils.getThemeResourceId(
                    activity, R.attr.colorThTabIconHighlight, R.color.th_tab_highlight));
        }
    }

    public interface BaseTabStyle {
        boolean isIndicatorVisible();

        int getLayoutRes();

        int getTabLayoutId();

        int getPagerId();

        int getOffscreenPageLimit();

        boolean isUserInputDisabled();
    }

    public interface TabStyle extends BaseTabStyle {
        boolean isIconColorEnabled();

        int getUnselectedIconColor();

        int getSelectedIconColor();
    }

    public interface TabIconDescriptor {
        int getUnselectedIcon();

        int getSelectedIcon();
    }

    public interface BubbleTabDescriptor extends TabIconDescriptor {
        boolean hasIconColorFilter();

        boolean hasBubble();

        String getBubbleText();
    }
}
