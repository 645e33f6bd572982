/*
 * Relays ViewPager page selection to MainActivity: page 0 triggers selectFirstTab and page 1
 * triggers selectSecondTab, each given the activity held since construction, while both scroll
 * callbacks do nothing.
 */
package app.main.listener;

import androidx.viewpager.widget.ViewPager;

import com.welvelix.wifimaster.main.ui.activity.MainActivity;

public class MainPageChangeListener implements ViewPager.OnPageChangeListener {
    public final MainActivity activity;

    public MainPageChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        // Pages past index 1 change no tab.
        if (position == 0) {
            MainActivity.selectFirstTab(activity);
        } else if (position == 1) {
            MainActivity.selectSecondTab(activity);
        }
    }
}
