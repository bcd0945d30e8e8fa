/*
 * Opens a stream to the URL and hands it to the other package's parser, then wraps the root it
 * returns. That package's XmlFormatErrorException is rethrown as this package's exception with the
 * same message. The finally block closes the stream whether parsing succeeds or throws.
 */
package com.nd.android.util.xml.xmlparser;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.xml.sax.InputSource;

import com.nd.android.util.xml.xmlparser.exception.XmlFormatErrorException;

public class XmlParser {

	/**
	 * Fetches the URL and returns the root element of the XML it answers with.
	 */
	public static Element buildXmlRootElementByUrl(String url) throws IOException, XmlFormatErrorException {
		InputStream in = new URL(url).openStream();
		try {
			return ElementImpl.wrap(com.nd.android.xml.xmlparser.XmlParser.buildXmlRoot(new InputSource(in)));
		} catch (com.nd.android.xml.xmlparser.exception.XmlFormatErrorException e) {
			throw new XmlFormatErrorException(e.getMessage());
		} finally {
			in.close();
		}
	}
}
