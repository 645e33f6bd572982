/*
 * A base fragment for a tab page. It reads its tag and position from the arguments that the pager
 * adapter attaches. Once the host activity exists, it finds the host's TabMediator, calls
 * onTabSelected if its own tag is the current tab, and refreshes its tab's red dot. Subclasses
 * override the two selection hooks and hasRedDot.
 */
package app.ui.tab.mediator;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.ui.tab.TabActivity;

public class TabFragment extends Fragment {
    public TabActivity hostActivity;
    public String tag;
    public int position;

    public final <T extends View> T findViewById(int id) {
        // Returns null before the view is created or after it is destroyed; the cast is unchecked,
        // so a wrong type only fails where the caller assigns the result.
        if (getView() != null) {
            return (T) getView().findViewById(id);
        }

        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        FragmentActivity activity = getActivity();
        // Any host that is not a TabActivity makes this throw.
        if (!(activity instanceof TabActivity)) {
            throw new IllegalStateException("The hosting activity must be ThinkTabActivity!");
        }
        hostActivity = (TabActivity) activity;
        // A page of a host without tabs (such as the app-lock home's pager) has no tab to mark.
        if (hostActivity.tabDelegate == null) {
            return;
        }
        TabMediator tabMediator = hostActivity.getTabDelegate();
        int tabPosition = position;
        TabMediator.log.debug("onTabFragmentReady, " + getClass().getSimpleName() + ", position: " + tabPosition);

        // This covers a page created after its tab was already selected: the tab listener found no
        // fragment then, so the page notifies itself here.
        if (tag != null && tag.equals(tabMediator.currentTag)) {
            onTabSelected();
        }

        tabMediator.refreshRedDot(this, tabPosition);
        Log.d("",tag + ", " + position);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Missing keys give a null tag and position 0, so such a page never matches
            // currentTag.
            tag = args.getString("FragmentTag");
            position = args.getInt("FragmentPosition");
        }
    }

    public void onTabSelected() {}

    public void onTabUnselected() {}

    /**
     * The default is no dot, so refreshRedDot hides the dot for pages that do not override this.
     */
    public boolean hasRedDot(Context context) { return false; }
}
