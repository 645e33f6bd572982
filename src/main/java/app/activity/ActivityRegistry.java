/*
 * Lazily creates a single process-wide registry whose set of BaseActivity instances grows in
 * onCreate and shrinks in onDestroy.
 */
package app.activity;

import java.util.HashSet;
import java.util.Set;

public class ActivityRegistry {
	
	public Set<BaseActivity> activities = new HashSet<BaseActivity>(4);
	
	public static ActivityRegistry instance;
	
	public static ActivityRegistry getInstance() {
		
		if (instance == null) {
			synchronized(ActivityRegistry.class) {
				if (instance == null)
					instance = new ActivityRegistry();
			}
		}
		
		return instance;
	}
	
}
