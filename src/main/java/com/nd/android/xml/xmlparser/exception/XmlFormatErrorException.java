/*
 * Checked exception with an optional message; it adds no fields beyond serialVersionUID.
 */
package com.nd.android.xml.xmlparser.exception;

public class XmlFormatErrorException extends Exception {
	private static final long serialVersionUID = 1L;

	public XmlFormatErrorException() {
		super();
	}

	public XmlFormatErrorException(String msg) {
		super(msg);
	}
}
