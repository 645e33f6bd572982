/*
 * Posts two tasks, each on its own view's queue: one sets the particle part running, the other
 * starts the spinner's animators.
 */
package app.mireria.ui.widget;

import com.jalmetix.boost.mireria.ui.view.JunkCleaningView;

public class ScanAnimationStarter implements Runnable {
	public final JunkCleaningView cleaningView;

	public ScanAnimationStarter(JunkCleaningView cleaningView) {
		this.cleaningView = cleaningView;
	}

	@Override
	public void run() {
		cleaningView.cleaningPartView.post(new ShowViewTask(cleaningView.cleaningPartView));
		cleaningView.resultPartView.post(new AnimationStarter(cleaningView.resultPartView));
	}
}
