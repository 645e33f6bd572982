/*
 * An adapter callback that hands a ready page to TabMediator.refreshRedDot, which then shows or
 * hides that tab's red dot.
 */
package app.ui.tab.mediator;

public class PageReadyForwarder implements TabMediator.TabPagerAdapter.FragmentReadyListener {
    public final TabMediator mediator;

    public PageReadyForwarder(TabMediator mediator) {
        this.mediator = mediator;
    }

    @Override
    public void onFragmentReady(TabFragment fragment, int position) {
        this.mediator.refreshRedDot(fragment, position);
    }
}
