/*
 * Contract that hands out a TabMediator and can cancel its work.
 */
package app.config;

import app.ui.tab.mediator.TabMediator;

public interface JalmeTixListener {

    TabMediator getScanTask();

    void cancel();
}
