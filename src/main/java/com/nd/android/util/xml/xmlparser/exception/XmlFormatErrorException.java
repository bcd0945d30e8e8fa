package com.nd.android.util.xml.xmlparser.exception;

/**
 * XML 형식이 맞지 않을시 발생되는 예외
 */
public class XmlFormatErrorException extends Exception {
	/**
	 * Fixed at 1 to keep serialized instances compatible across builds.
	 */
	private static final long serialVersionUID = 1L;

	public XmlFormatErrorException() {
		super();
	}

	public XmlFormatErrorException(String msg) {
		super(msg);
	}
}
