/*
 * Parses XML with the platform's default DOM builder and returns the document's root as an
 * ElementImpl tree. A SAX parse error and a builder configuration error both become
 * XmlFormatErrorException carrying the original message. Read failures pass through as
 * IOException.
 */
package com.nd.android.xml.xmlparser;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import com.nd.android.xml.xmlparser.exception.XmlFormatErrorException;

public class XmlParser {

	/**
	 * Root element of the XML text; null for null or empty text.
	 */
	public static Element buildXmlRootByString(String xml) throws IOException, XmlFormatErrorException {
		// Null or zero-length text returns null without parsing; whitespace-only text still
		// reaches the parser.
		if (xml == null || xml.length() == 0) {
			return null;
		}
		return buildXmlRoot(new InputSource(new StringReader(xml)));
	}

	public static Element buildXmlRoot(InputSource source) throws IOException, XmlFormatErrorException {
		try {
			return new ElementImpl(null, DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(source).getDocumentElement());
		} catch (SAXException e) {
			throw new XmlFormatErrorException(e.getMessage());
		} catch (ParserConfigurationException e) {
			throw new XmlFormatErrorException(e.getMessage());
		}
	}
}
