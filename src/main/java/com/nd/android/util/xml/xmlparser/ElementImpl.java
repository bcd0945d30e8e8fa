/*
 * Adapts an element of the com.nd.android.xml.xmlparser package to this package's Element
 * interface by forwarding every call to the wrapped element. Calls that return an element, such as
 * getParent and getFirstChild, wrap their result in turn, so a whole tree can be walked through
 * this interface. wrap maps null to null, so a missing parent or child stays null instead of
 * becoming an empty wrapper.
 */
package com.nd.android.util.xml.xmlparser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Hands every call on to a com.nd.android.xml.xmlparser.Element, which holds the parsed data.
 */
public class ElementImpl implements Element {

	private final com.nd.android.xml.xmlparser.Element e;

	private ElementImpl(com.nd.android.xml.xmlparser.Element e) {
		this.e = e;
	}

	static Element wrap(com.nd.android.xml.xmlparser.Element e) {
		return e == null ? null : new ElementImpl(e);
	}

	public String getValue() {
		return e.getValue();
	}

	public String getName() {
		return e.getName();
	}

	public Element getParent() {
		return wrap(e.getParent());
	}

	public String getAttribute(String name) throws NullPointerException {
		return e.getAttribute(name);
	}

	public String getAttribute(String name, String defaultValue) {
		return e.getAttribute(name, defaultValue);
	}

	public Map<String, String> getAttributes() {
		return e.getAttributes();
	}

	/**
	 * Each call builds a new list of new wrappers. Adding to or removing from it leaves the
	 * wrapped element's children unchanged, and wrappers from two calls are not the same objects.
	 */
	public List<Element> getChildren() {
		List<Element> list = new ArrayList<Element>();
		for (com.nd.android.xml.xmlparser.Element c : e.getChildren()) {
			list.add(wrap(c));
		}
		return list;
	}

	public Element getFirstChild(String name) {
		return wrap(e.getFirstChild(name));
	}

	public boolean haveChildren() {
		return e.haveChildren();
	}
}
