/*
 * Decides whether an extracted EPUB is laid out as reflowable or fixed pages. bookParse first
 * looks for META-INF/container.xml, and if it is missing returns FIXEDKITABOO without reading
 * anything. Otherwise the first parsing pass reads container.xml to find the package document
 * path, and the second pass reads that document's metadata for a meta element whose property is
 * rendition:layout. Text equal to pre-paginated gives FIXEDEPUB, and any other layout text gives
 * REFLOWEPUB. The result and the path are kept in fields, so a reused instance starts from its
 * previous result.
 */
package com.rentalio.renderer;

import com.rentalio.commons.Constants.EBookType;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class EpubBooktypeParser {


    /**
     * Default result, returned when the package document has no layout meta or a parse error is
     * caught.
     */
    private EBookType mBookType =EBookType.REFLOWEPUB;

    /**
     * Set during the container.xml pass and read as the file for the second pass, so the two
     * passes must run in this order.
     */
    private String mFinalPath;

    //This is the start method of the parser Class.we are passing the full path of the Extracted Epub and looking for "X/META-INF/container.xml"
    protected EBookType bookParse(String path) {

        boolean containerXmlAvailable = false;

        String containerPath = path + "/META-INF/container.xml";
        File file = new File(containerPath);
        if (file.exists()) {

            containerXmlAvailable = true;
        }

        if(containerXmlAvailable) {
            try {
                parseBookData(path, file);

                parseBookData(path,new File(mFinalPath));

            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else
        {
            // No container.xml means the folder is not read as a standard EPUB at all.
            mBookType =EBookType.FIXEDKITABOO;
        }

        return mBookType;



    }

    /**
     * Each pass ends at the first layout meta text, at the end of a metadata element, or at the
     * end of the document.
     */
    private void parseBookData(String path, File file) throws XmlPullParserException, IOException {

        // Closed in the finally block, so the file is released on the early returns as well.
        InputStream inputStream = new FileInputStream(file);
        try {
        XmlPullParserFactory mFactory = XmlPullParserFactory.newInstance();
        // With namespace awareness getName gives local names without prefixes, and unprefixed
        // attributes are looked up under the empty namespace "".
        mFactory.setNamespaceAware(true);
        XmlPullParser mParser = mFactory.newPullParser();

        // Holds the name of the most recent start tag and is not reset at end tags, so a TEXT
        // event is judged by the last element that opened before it.
        String tag = "";
        boolean foundMetaTag=false;


        // A null encoding lets the parser work it out from the XML declaration.
        mParser.setInput(inputStream, null);	//Reading the XML


        for(int eventType = mParser.getEventType();eventType != XmlPullParser.END_DOCUMENT; eventType = mParser.next()) {

            switch(eventType) {
                case XmlPullParser.START_TAG:
                    tag = mParser.getName();


                    if(tag.equalsIgnoreCase("rootfile")) {
                        // The full-path attribute of rootfile is taken as the package path, relative
                        // to the extracted root; a later rootfile overwrites an earlier one.
                        mFinalPath=path+"/"+mParser.getAttributeValue("", "full-path");




                    }
                    else if(tag.equalsIgnoreCase("meta")) {

                        String property=mParser.getAttributeValue("" ,"property");

                        // EPUB 2 style meta elements use name and content instead of property, so
                        // they give null here and are skipped.
                        if(property!=null)
                            if(property.equalsIgnoreCase("rendition:layout")) {

                                foundMetaTag = true;

                            }

                    }
                    break;

                case XmlPullParser.TEXT:
                    String text = mParser.getText();

                    // Once foundMetaTag is set it stays true, so the first text that follows a
                    // meta start tag decides the result.
                    if(tag.equalsIgnoreCase("meta")&&foundMetaTag) {


                        // The match is exact and case-sensitive with no trimming, so text such as
                        // " pre-paginated" with a leading space gives REFLOWEPUB.
                        if(mParser.getText().equals("pre-paginated")) {

                            mBookType =EBookType.FIXEDEPUB;
                            return;
                        }
                        else
                        {
                            mBookType =EBookType.REFLOWEPUB;
                            return;
                        }

                    }




                    break;

                case XmlPullParser.END_TAG:
                    String endTag = mParser.getName();
                    // Stops at the end of metadata, so nothing after it is read and the type stays
                    // as it was if no layout meta came first.
                    if(endTag.equalsIgnoreCase("metadata")) {
                        return;
                    }
                    break;
            }
        }
        } finally {
            inputStream.close();
        }
    }


}
