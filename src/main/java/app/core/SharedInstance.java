package app.core;

public class SharedInstance {
	
	public static SharedInstance instance;

	static {
		Logger.getLogger(SharedInstance.class);
	}

	/**
	 * Creates the single instance on first call.
	 */
	public static SharedInstance getInstance() {
		
		if (instance == null) {
			synchronized(SharedInstance.class) {
				if (instance == null)
					instance = new SharedInstance();
			}
		}
		
		return instance;
	}
	
	
}
