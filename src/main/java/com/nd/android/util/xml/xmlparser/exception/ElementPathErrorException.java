package com.nd.android.util.xml.xmlparser.exception;

/**
 * 경로로 태그를 찾을때 자식의 이름을 찾지 못하였을때 발생되는 예외
 */
public class ElementPathErrorException extends Exception {
	/**
	 * Fixed at 1 to keep serialized instances compatible across builds.
	 */
	private static final long serialVersionUID = 1L;

	public ElementPathErrorException() {
		super();
	}

	public ElementPathErrorException(String msg) {
		super(msg);
	}
}
