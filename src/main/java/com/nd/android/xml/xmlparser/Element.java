/*
 * One parsed XML tag: its name, text value, parent, attributes and child tags. getAttribute either
 * declares NullPointerException or takes a fallback value.
 */
package com.nd.android.xml.xmlparser;

import java.util.List;
import java.util.Map;

public interface Element {

	public String getValue();

	public String getName();

	public Element getParent();

	public String getAttribute(String Name) throws NullPointerException;

	public String getAttribute(String Name, String defaultValue);

	public Map<String, String> getAttributes();

	public List<Element> getChildren();

	public Element getFirstChild(String name);

	public boolean haveChildren();

}
