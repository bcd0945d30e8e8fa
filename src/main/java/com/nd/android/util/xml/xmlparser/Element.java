package com.nd.android.util.xml.xmlparser;

import java.util.List;
import java.util.Map;

/**
 * 
 * XML tag 데이터를 사용하기 위한 인터페이스
 * 
 */
public interface Element {

	/**
	 * Element 오브젝트가 속한 단일 태그 안의 하부 값을 가져옴
	 */
	public String getValue();

	/**
	 * 현재 Element 오브젝트가 지시하는 단일 태그의 이름을 가져온다
	 */
	public String getName();

	/**
	 * 현재 Element 오브젝트가 지시하는 단일 태그의 부모 태그를 가져온다
	 */
	public Element getParent();

	/**
	 * 현재 Element 오브젝트의 속성값을 가져온다 지정한 이름의 속성값이 존재하지 않을시 NullPointerException 이
	 * 발생한다
	 */
	public String getAttribute(String Name) throws NullPointerException;

	/**
	 * 현재 Element 오브젝트의 속성값을 가져온다 지정한 이름의 속성값이 존재하지 않을시 지정한 기본값이 대신 return 된다
	 */
	public String getAttribute(String Name, String defaultValue);

	/**
	 * 현재 Element 오브젝트의 모든 속성값을 가져온다
	 */
	public Map<String, String> getAttributes();

	/**
	 * 현재 Element 오브젝트가 지시하는 단일 태그의 자식 태그들을 가져온다
	 */
	public List<Element> getChildren();

	/**
	 * 현재 Element 오브젝트가 지시하는 단일 태그에서 지정한 이름의 첫번째 자식태그를 가져온다
	 */
	public Element getFirstChild(String name);

	/**
	 * 현재 Element 오브젝트가 지시하는 태그가 자식을 가지고 있는지 검사한다 자식을 가지고 있을시 true, 아닐시 false 를
	 * return 한다
	 */
	public boolean haveChildren();

}
