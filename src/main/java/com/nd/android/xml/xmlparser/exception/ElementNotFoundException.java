/*
 * Checked exception with an optional message; both constructors simply pass through to Exception.
 */
package com.nd.android.xml.xmlparser.exception;

public class ElementNotFoundException extends Exception {
	private static final long serialVersionUID = 1L;

	public ElementNotFoundException() {
		super();
	}

	public ElementNotFoundException(String msg) {
		super(msg);
	}
}
