/*
 * Runnable that, when run, restarts the given spinner's scale and rotation animators.
 */
package app.mireria.ui.widget;

public class AnimationStarter implements Runnable {
	public final SpinnerView spinner;

	public AnimationStarter(SpinnerView spinner) {
		this.spinner = spinner;
	}

	@Override
	public void run() {
		SpinnerView.startAnimators(spinner);
	}
}
