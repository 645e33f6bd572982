/*
 * Lazily created process-wide singleton that sends caught exceptions to a Logger shared through a
 * static field. get() is a short alias for getInstance.
 */
package app.core;

public class SharedInstance {
	
	public static SharedInstance instance;

	public static final Logger logger;

	static {
		logger = Logger.getLogger(SharedInstance.class);
	}

	public static SharedInstance getInstance() {
		
		if (instance == null) {
			synchronized(SharedInstance.class) {
				if (instance == null)
					instance = new SharedInstance();
			}
		}
		
		return instance;
	}
	
	

	public static SharedInstance get() {
		return getInstance();
	}

	/**
	 * Records a caught exception (in the app's log).
	 */
	public void trackException(Throwable e) {
		logger.error("Tracked exception", e);
	}
}
