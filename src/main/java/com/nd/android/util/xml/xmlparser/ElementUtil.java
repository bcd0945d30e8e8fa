package com.nd.android.util.xml.xmlparser;

import java.util.ArrayList;
import java.util.List;

import com.nd.android.util.xml.xmlparser.exception.ElementPathErrorException;

public class ElementUtil {

	/**
	 * All elements on a dotted path that starts with the root's own name, e.g. "result.resultState.code".
	 * Throws ElementPathErrorException when no element lies on the path.
	 */
	public static List<Element> findElements(Element root, String path) throws ElementPathErrorException {
		String[] names = path.split("\\.");
		List<Element> found = new ArrayList<Element>();
		if (root != null && root.getName().equals(names[0])) {
			found.add(root);
		}
		for (int i = 1; i < names.length; i++) {
			List<Element> next = new ArrayList<Element>();
			for (Element e : found) {
				for (Element c : e.getChildren()) {
					if (c.getName().equals(names[i])) {
						next.add(c);
					}
				}
			}
			found = next;
		}
		if (found.isEmpty()) {
			throw new ElementPathErrorException(path);
		}
		return found;
	}
}
