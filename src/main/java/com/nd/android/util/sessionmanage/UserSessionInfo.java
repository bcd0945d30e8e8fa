/*
 * Plain holder of one account's id, password and two int flags; LoginAction stores it after a
 * sign-in and UserSessionInfoService reads it.
 */
package com.nd.android.util.sessionmanage;

/**
 * One 91 account as remembered on this device.
 */
public class UserSessionInfo {
	private String userId;
	private String password;
	private int autoLogin;
	/**
	 * UserSessionInfoService counts an account as remembered only when this is 1.
	 */
	private int remember;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getAutoLogin() {
		return autoLogin;
	}

	public void setAutoLogin(int autoLogin) {
		this.autoLogin = autoLogin;
	}

	public int getRemember() {
		return remember;
	}

	public void setRemember(int remember) {
		this.remember = remember;
	}
}
