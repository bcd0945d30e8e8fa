package com.nd.android.util;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DomXml {

	/**
	 * Trimmed text of the first child tag named childTag; null when there is none.
	 */
	public static String getChildText(Node node, String childTag) {
		return DomUtils.getElementText((Element) node, childTag);
	}
}
