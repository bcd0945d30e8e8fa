/*
 * Checked exception with an optional message, so callers must catch or declare it.
 */
package com.nd.android.xml.xmlparser.exception;

public class ElementPathErrorException extends Exception {
	private static final long serialVersionUID = 1L;

	public ElementPathErrorException() {
		super();
	}

	public ElementPathErrorException(String msg) {
		super(msg);
	}
}
