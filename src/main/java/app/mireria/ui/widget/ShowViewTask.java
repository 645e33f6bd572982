/*
 * Sets the particle view running and invalidates it, which starts its self-repeating draw loop.
 */
package app.mireria.ui.widget;

public class ShowViewTask implements Runnable {
	public final ParticleView view;

	public ShowViewTask(ParticleView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.running = true;
		view.invalidate();
	}
}
