/*
 * A page-ready listener that passes each ready fragment and its position to the mediator's
 * refreshRedDot, so the tab's dot matches the page.
 */
package app.ui.tab.mediator;

public class DefaultPageReadyForwarder implements TabMediator.TabPagerAdapter.FragmentReadyListener {
    public final TabMediator mediator;

    public DefaultPageReadyForwarder(TabMediator mediator) {
        this.mediator = mediator;
    }

    @Override
    public void onFragmentReady(TabFragment fragment, int position) {
        this.mediator.refreshRedDot(fragment, position);
    }
}
