/*
 * Copies a DOM element into a tree of plain objects. The constructor reads the tag name, every
 * attribute and every child node at once, and recurses into child elements with itself as their
 * parent, so the whole subtree exists once the root is built. After construction the getters read
 * only the stored fields. The root that XmlParser builds gets null as its parent.
 */
package com.nd.android.xml.xmlparser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Element read from a DOM element. The value is the trimmed text directly inside the tag.
 */
public class ElementImpl implements Element {

	private final String name;

	private final String value;

	private final Element parent;

	private final Map<String, String> attributes = new HashMap<String, String>();

	private final List<Element> children = new ArrayList<Element>();

	/**
	 * Child elements are added in document order. Text and CDATA nodes are joined into the value.
	 * Other node kinds, such as comments and processing instructions, are skipped.
	 */
	public ElementImpl(Element parent, org.w3c.dom.Element e) {
		this.parent = parent;
		name = e.getTagName();
		NamedNodeMap attrs = e.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++) {
			attributes.put(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
		}
		StringBuilder text = new StringBuilder();
		NodeList nodes = e.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node n = nodes.item(i);
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				children.add(new ElementImpl(this, (org.w3c.dom.Element) n));
			} else if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) {
				text.append(n.getNodeValue());
			}
		}
		// Only the ends are trimmed. For example, "<a> x <b/> y </a>" joins " x " and " y " into "
		// x  y ", and the stored value is "x  y" with both inner spaces kept.
		value = text.toString().trim();
	}

	public String getValue() {
		return value;
	}

	public String getName() {
		return name;
	}

	public Element getParent() {
		return parent;
	}

	/**
	 * An absent attribute throws with the attribute's name in the message instead of returning
	 * null; optional attributes should be read with the two-argument overload.
	 */
	public String getAttribute(String name) throws NullPointerException {
		String v = attributes.get(name);
		if (v == null) {
			throw new NullPointerException("no attribute " + name);
		}
		return v;
	}

	public String getAttribute(String name, String defaultValue) {
		String v = attributes.get(name);
		return v == null ? defaultValue : v;
	}

	/**
	 * The live map is returned, so changes made by the caller change this element's attributes.
	 */
	public Map<String, String> getAttributes() {
		return attributes;
	}

	/**
	 * The live list is returned, which is also the list that getFirstChild and haveChildren read.
	 */
	public List<Element> getChildren() {
		return children;
	}

	/**
	 * Returns the first child in document order whose tag matches, or null when none does.
	 */
	public Element getFirstChild(String name) {
		for (Element c : children) {
			if (c.getName().equals(name)) {
				return c;
			}
		}
		return null;
	}

	public boolean haveChildren() {
		return !children.isEmpty();
	}
}
