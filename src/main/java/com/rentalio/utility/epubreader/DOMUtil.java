/*
 * Parses XML into a W3C DOM Document from a path, a File or an InputStream, with each overload
 * handing off to the next: the path becomes a File, and the File is opened as a stream that is
 * closed after parsing. I/O, parse and parser-setup failures are printed and rethrown as an
 * EbookException that carries only the original message.
 */
package com.rentalio.utility.epubreader;

import com.rentalio.commons.logReporter.LogReporter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

@SuppressWarnings("unused")
public class DOMUtil {

	private static final String TAG = "DOMUtil";
	
	public static Document getDom(String hrefPath) throws EbookException {
		return getDom(new File(hrefPath));
	}

	public static Document getDom(File file) throws EbookException {
		FileInputStream oFileInputStream = null;
		try {
			// A missing or unreadable file surfaces as EbookException before any parsing starts.
			oFileInputStream = new FileInputStream(file);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			throw new EbookException(e1.getMessage());
		}
		try {
			return getDom(oFileInputStream);
		} finally {
			// Runs whether parsing returned or threw; a failure to close is only printed, so it
			// never hides the parse result or error.
			try {
				oFileInputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	public static Document getDom(InputStream oInputStream) throws EbookException {
		Document doc = null;
		try {

			// A new default factory is built on every call, and this overload leaves the stream
			// open for its caller.
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			doc = builder.parse(oInputStream);
			DOMImplementation oDomImplementation = doc.getImplementation();
			// The feature check only writes a log line and does not change the returned document.
			if(oDomImplementation.hasFeature("Core", "2.0")) {
				LogReporter.getInstance().info(TAG, "DOM Core 2.0 is supported.");
			} else if(oDomImplementation.hasFeature("Core", "5.0")) {
				LogReporter.getInstance().info(TAG, "DOM Core 2.0 is supported.");
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw new EbookException(e.getMessage());
		} catch (SAXException e) {
			e.printStackTrace();
			throw new EbookException(e.getMessage());
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			throw new EbookException(e.getMessage());
		}
		return doc;
	}
}
