package com.rentalio.bookreader.utils;

import com.rentalio.commons.utils.Utils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * XML helpers of the fixed-layout renderer, for the book's eBook.xml.
 */
public class RenderedUtils {

	private RenderedUtils() {
	}

	/**
	 * Parses the XML file at the path, read in the given charset (UTF-8 when null). A missing or
	 * unreadable file gives null.
	 */
	public static Document createDocumentFromXML(String xmlPath, String charsetName) {
		return Utils.createDocumentFromFilePath(xmlPath, charsetName);
	}

	/**
	 * The trimmed text of the first element named tagName below the element, or "" when the
	 * element is null or has no such child.
	 */
	public static String getNodeValue(Element element, String tagName) {
		if (element == null) {
			return "";
		}
		NodeList nodes = element.getElementsByTagName(tagName);
		if (nodes.getLength() == 0 || nodes.item(0).getTextContent() == null) {
			return "";
		}
		return nodes.item(0).getTextContent().trim();
	}
}
