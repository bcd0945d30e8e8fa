package com.nd.android.util.sessionmanage;

/**
 * Keeps the account of the last successful sign-in of this process.
 */
public class UniteLoginUtility {
	private static String[] lastAccount;

	/** {userId, password} of the last successful sign-in, or null. */
	public static String[] getLastSuccessAccount() {
		return lastAccount;
	}

	public static void setLastSuccessAccount(String userId, String password) {
		lastAccount = new String[] { userId, password };
	}
}
