package com.nd.android.util;

import java.util.Vector;

import com.nd.android.xml.xmlparser.Element;
import com.nd.android.xml.xmlparser.XmlParser;

/**
 * XML node with a Vector of children. parse returns a document node whose only child is the root tag.
 */
public class ElementX {

	private final String name;

	private final String text;

	private final Vector<ElementX> children = new Vector<ElementX>();

	private ElementX(String name, String text) {
		this.name = name;
		this.text = text;
	}

	private static ElementX of(Element e) {
		ElementX x = new ElementX(e.getName(), e.getValue());
		for (Element c : e.getChildren()) {
			x.children.add(of(c));
		}
		return x;
	}

	/**
	 * Adds the root tag of xml under parent (a new document node when null) and returns that parent.
	 * Malformed XML gives an IllegalArgumentException.
	 */
	public static ElementX parse(String xml, ElementX parent) {
		ElementX doc = parent != null ? parent : new ElementX(null, "");
		try {
			Element root = XmlParser.buildXmlRootByString(xml);
			if (root != null) {
				doc.children.add(of(root));
			}
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
		return doc;
	}

	public ElementX getChild(String name) {
		for (ElementX c : children) {
			if (name.equals(c.name)) {
				return c;
			}
		}
		return null;
	}

	public Vector<ElementX> getChildren() {
		return children;
	}

	public String getChildText(String name, String defaultText) {
		ElementX c = getChild(name);
		return c == null ? defaultText : c.text;
	}
}
