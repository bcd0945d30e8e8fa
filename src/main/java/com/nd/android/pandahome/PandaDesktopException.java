package com.nd.android.pandahome;

/**
 * Checked failure of a theme operation; the message is meant for the user.
 */
public class PandaDesktopException extends Exception {

	private static final long serialVersionUID = 1L;

	public PandaDesktopException(String errorMesg) {
		super(errorMesg);
	}

	public String getErrorMesg() {
		return getMessage();
	}
}
