package com.nd.android.util.xml.xmlparser.exception;

/**
 * 찾는 이름의 태그가 XML 데이터 안에 존재하지 않을시 발생되는 예외
 */
public class ElementNotFoundException extends Exception {
	/**
	 * Fixed at 1 to keep serialized instances compatible across builds.
	 */
	private static final long serialVersionUID = 1L;

	public ElementNotFoundException() {
		super();
	}

	public ElementNotFoundException(String msg) {
		super(msg);
	}
}
