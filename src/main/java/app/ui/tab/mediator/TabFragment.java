package app.ui.tab.mediator;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.ui.tab.TabActivity;

public class TabFragment extends Fragment {
    public TabActivity hostActivity;
    public String tag;
    public int position;

    public final <T extends View> T findViewById(int id) {
        if (H != null) {
            return (T) H.findViewById(id);
        }

        return null;
    }

    @Override
    public void M2(Bundle savedInstanceState) {
        F = true;

        b.m.d.d_2 activity = e0();
        if (!(activity instanceof TabActivity)) {
            throw new IllegalStateException("The hosting activity must be ThinkTabActivity!");
        }
        hostActivity = (TabActivity) activity;
        TabMediator tabMediator = hostActivity.getTabDelegate();
        int tabPosition = position;
        TabMediator.log.debug("onTabFragmentReady, " + getClass().getSimpleName() + ", position: " + tabPosition);

        if (tag != null && tag.equals(tabMediator.currentTag)) {
            onTabSelected();
        }

        tabMediator.refreshRedDot(this, tabPosition);
        Log.d("",tag + ", " + position);
    }

    @Override
    public void S2(Bundle savedInstanceState) {
        super.S2(savedInstanceState);
        Bundle args = h;
        tag = args.getString("FragmentTag");
        position = args.getInt("FragmentPosition");
    }

    public void onTabSelected() {}

    public void onTabUnselected() {}

    public boolean hasRedDot(Context context) { return false; }
}
