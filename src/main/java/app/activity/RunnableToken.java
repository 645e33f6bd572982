/*
 * Token that carries the Runnable onResume runs for a deferred action.
 */
package app.activity;

public class RunnableToken implements BaseActivity.PendingToken {

	public final Runnable runnable;
	
	public RunnableToken(BaseActivity activity, Runnable r) {
		this.runnable = r;
	}
	
}
