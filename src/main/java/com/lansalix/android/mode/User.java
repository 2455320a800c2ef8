package com.lansalix.android.mode;

/**
 * Lazily created shared instance: the first call builds it and later calls return the same one.
 */
public class User {
	private static User user;
	
	public static User getinstanceUser() {
		if (user == null) {
			user = new User();
		}
		
		return user;
	}

	/**
	 * Both start as empty strings rather than null.
	 */
	public String  token = "";
	public String ulevel = "";
	
}
