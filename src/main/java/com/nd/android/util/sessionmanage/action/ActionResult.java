package com.nd.android.util.sessionmanage.action;

/**
 * Code 0 is success; the message is the asked-for value (an id, a session) or the error text.
 */
public class ActionResult {
	private final int resultCode;
	private final String resultMessage;

	public ActionResult(int resultCode, String resultMessage) {
		this.resultCode = resultCode;
		this.resultMessage = resultMessage;
	}

	public int getResultCode() {
		return resultCode;
	}

	public String getResultMessage() {
		return resultMessage;
	}
}
