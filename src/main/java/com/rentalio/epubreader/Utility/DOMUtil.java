package com.rentalio.epubreader.Utility;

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

/**
 * Class which provides methods to utilise operation on dom.
 * 
 * 
 */
public class DOMUtil 
{

	/**
	 * Utility method to get Document from a File on the basis of file name.
	 * 
	 * @param fileName
	 * @return parsed document
	 * @throws EbookException
	 */
	public static Document getDom(String fileName) throws EbookException
	{
		return getDom(new File(fileName));
	}

	/**
	 * Util method to get Document from a file on the basis of file handle.
	 * 
	 * @param file
	 * @return parsed document
	 * @throws EbookException
	 */
	public static Document getDom(File file) throws EbookException 
	{
		InputStream is = null;
		try 
		{
			is = new FileInputStream(file);
		}
		catch (FileNotFoundException e1) 
		{
			e1.printStackTrace();
			throw new EbookException(e1.getMessage());
		}
		

		try 
		{
			return getDom(is);
		}
		finally 
		{
			try 
			{
				is.close();
			}
			catch (IOException e) 
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Util method to get Document from an InputStream.
	 * 
	 * @param is
	 * @return parsed document
	 * @throws EbookException
	 */
	public static Document getDom(InputStream is) throws EbookException 
	{
		DocumentBuilderFactory docFactory = null;
		DocumentBuilder docBuilder = null;
		Document doc = null;
		try 
		{
			docFactory = DocumentBuilderFactory.newInstance();
			docBuilder = docFactory.newDocumentBuilder();
			doc = docBuilder.parse(is);

			DOMImplementation domImpl = doc.getImplementation();

			if (domImpl.hasFeature("Core", "2.0"))
				LogReporter.getInstance().info("KitabooSDK","DOM Core 2.0 is supported.");
			else if (domImpl.hasFeature("Core", "5.0"))
				LogReporter.getInstance().info("KitabooSDK","DOM Core 2.0 is supported.");
		}
		catch (IOException e) 
		{
			e.printStackTrace();
			throw new EbookException(e.getMessage());
		} catch (SAXException e) 
		{
			e.printStackTrace();
			throw new EbookException(e.getMessage());
		} catch (ParserConfigurationException e) 
		{
			e.printStackTrace();
			throw new EbookException(e.getMessage());
		}
		return doc;

	}
}
