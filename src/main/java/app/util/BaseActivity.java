/*
 * An empty abstract base that extends JobIntentService and adds nothing.
 */
package app.util;

public abstract class BaseActivity extends androidx.core.app.JobIntentService {
    public BaseActivity() {
    }
}
