/*
 * Reads an EPUB container file and then its package document with a namespace-aware pull parser,
 * filling one shared BookVO. A single parse() serves both passes. A rootfile tag sets mFinalPath
 * and publishes the base URL and folder through GlobalDataHolder. Item tags add manifest entries,
 * itemref tags add spine entries, and the text "pre-paginated" marks fixed layout. parse() must
 * first run over the container so that parseSpine() knows which file to open. The static
 * parseTableOfContent either builds one chapter per spine item or delegates to TocSAXParser.
 */
package com.rentalio.epubreader.fixedepubreader.Parse;

import com.rentalio.commons.logReporter.LogReporter;
import com.rentalio.epubreader.Parsers.HTML2StringSAXParser;
import com.rentalio.epubreader.Parsers.TocSAXParser;
import com.rentalio.epubreader.Utility.EbookException;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.epubreader.datamodel.TableOfContent;
import com.rentalio.epubreader.fixedepubreader.enums.EPUB_BOOKTYPE;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class NXmlPullParserHandler {
    private String text;
    BookVO mBookVO;
    private String mBookpath;
    private String mFinalPath;
    private String mPath;
    /**
     * This flag is never reset, so once one parse on this handler has seen fixed layout, later
     * text in any later parse cannot switch the book back to reflowable.
     */
    private boolean mFixedLayoutFound;

    public NXmlPullParserHandler(String path, BookVO packageVO) {
        mBookpath = path;
        mBookVO = packageVO;

    }

    public void parse(InputStream inputStream) {
        XmlPullParserFactory pullParserFactory;
        try {
            pullParserFactory = XmlPullParserFactory.newInstance();
            // Namespace awareness makes getName and getAttributeName return local names, so
            // "opf:item" matches "item", and a lookup with namespace "" finds unprefixed
            // attributes.
            pullParserFactory.setNamespaceAware(true);

            XmlPullParser parser = pullParserFactory.newPullParser();

            parser.setInput(inputStream, null);

            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.TEXT:
                        // Only exact "pre-paginated" marks fixed layout. Once found, later text
                        // nodes do not reset it.
                        text = parser.getText();
                        if (text.equals("pre-paginated")) {
                            mFixedLayoutFound = true;
                            mBookVO.setmIsFixedLayout(true);
                            mBookVO.setEpubType(EPUB_BOOKTYPE.FIXEDLAYOUT);
                        } else if (!mFixedLayoutFound) {
                            mBookVO.setmIsFixedLayout(false);
                            mBookVO.setEpubType(EPUB_BOOKTYPE.REFLOWABLE);
                        }
                        break;
                    case XmlPullParser.START_TAG:

                        String tagname = parser.getName();
                        if (tagname.equalsIgnoreCase("rootfile")) {
                            String storyRootFile = parser.getAttributeValue("", "full-path");
                            mFinalPath = mBookpath + "/" + storyRootFile;
                            // Without "/" in the rootfile path, mPath is "". For
                            // "OEBPS/content.opf", mPath is "OEBPS".
                            int slashIndex = storyRootFile.indexOf("/");
                            mPath = slashIndex >= 0 ? storyRootFile.substring(0, slashIndex) : "";
                            // With mBookpath "/books/b1" and full-path "OEBPS/content.opf",
                            // mFinalPath is "/books/b1/OEBPS/content.opf", mPath is "OEBPS" and
                            // baseUrl is "/books/b1/OEBPS/". Only the first path segment goes into
                            // mPath, so "a/b/c.opf" gives "a".
                            String baseUrl = mFinalPath.substring(0, mFinalPath.lastIndexOf("/") + 1);
                            GlobalDataHolder.getInstance().setNewEPubFixedBaseUrl(baseUrl);
                            GlobalDataHolder.getInstance().setFixedEpubPath(mPath);
                        } else if (tagname.equalsIgnoreCase("item")) {
                            String id = "";
                            String href = "";
                            String mediaType = "";
                            String ref = "";
                            // Attributes are matched by local name, and any attribute that is
                            // missing stays "".
                            for (int i = 0; i < parser.getAttributeCount(); i++) {
                                switch (parser.getAttributeName(i)) {
                                    case "id":
                                        id = parser.getAttributeValue(i);
                                        break;
                                    case "href":
                                        href = parser.getAttributeValue(i);
                                        break;
                                    case "media-type":
                                        mediaType = parser.getAttributeValue(i);
                                        break;
                                    case "media-overlay":
                                        ref = parser.getAttributeValue(i);
                                        break;
                                }
                            }
                            // Manifest is an inner class, so a separate BookVO serves as its
                            // enclosing instance; the entry itself is added to mBookVO.
                            mBookVO.addManifest(new BookVO().new Manifest(id, href, mediaType, ref));
                            // The match ignores case, and a later item with this id overwrites the
                            // CSS path.
                            if("css".equalsIgnoreCase(id)){
                                mBookVO.setCssPath(href);
                            }
                        } else if (tagname.equalsIgnoreCase("itemref")) {
                            String idRef = parser.getAttributeValue("", "idref");
                            String linear = parser.getAttributeValue("", "linear");
                            if (linear != null && linear.equalsIgnoreCase("no")) {
                                // This break leaves the switch, so addSpine is skipped while
                                // parser.next() still runs and parsing continues.
                                break;
                            }
                            mBookVO.addSpine(idRef);
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires a previous parse() call that saw a rootfile tag and set mFinalPath. It parses again
     * into the same mBookVO, so its entries add to what is already there. mBookVO is returned even
     * when the file could not be opened.
     */
    public BookVO parseSpine() {
        FileInputStream stream = null;
        try {
            stream = new FileInputStream(new File(mFinalPath));
            this.parse(stream);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return mBookVO;
    }

    public static TableOfContent parseTableOfContent(BookVO packageVO, String path) {
        LogReporter.getInstance().info("KitabooSDK", "[METHOD] parseTableOfContent()");
        TableOfContent toc = new TableOfContent();
        try {
            // With no toc file, chapters are derived from the spine order alone.
            if (path == null || "".compareTo(path) == 0) {
                HTML2StringSAXParser htmlParser = new HTML2StringSAXParser();
                try {
                    for (int i = 0; i < packageVO.getSpineList().size(); i++) {
                        TableOfContent.Chapter chapter = new TableOfContent.Chapter();
                        String url = null;
                        // The scan does not stop at the first hit, so the last manifest item with
                        // a matching id supplies the URL.
                        for (int k = 0; k < packageVO.getManifestList().size(); k++) {
                            if (packageVO.getSpineItem(i).compareTo(packageVO.getManifestItem(k).id) == 0) {
                                url = packageVO.getManifestItem(k).href;
                            }
                        }
                        if (url != null) {
                            chapter.setUrl(url);
                            chapter.setIdref(packageVO.getSpineItem(i));
                            // The title comes from the chapter's HTML at the base URL that parse()
                            // stored on reading the rootfile.
                            chapter.setTitle(htmlParser.getHtmlString(GlobalDataHolder.getInstance().getNewEPubFixedBaseUrl() + url));
                            // Seq is 1-based and index is 0-based, both taken from the spine
                            // position. A spine item with no manifest match is skipped but still
                            // uses its number, so chapters can get seq values such as "1", "3".
                            chapter.setSeq(String.valueOf(i + 1));
                            chapter.setIndex(i);
                            chapter.setAnchor("");
                            toc.addChapter(chapter);
                        }
                    }
                } catch (ParserConfigurationException e) {
                    e.printStackTrace();
                    throw new EbookException(e.getMessage());
                } catch (SAXException e) {
                    e.printStackTrace();
                    throw new EbookException(e.getMessage());
                } catch (IOException e) {
                    e.printStackTrace();
                    throw new EbookException(e.getMessage());
                }
            } else {
                TocSAXParser parser = new TocSAXParser();
                try {
                    // The parser's result replaces the empty toc created above.
                    toc = parser.getTableOfContents(path, packageVO.getManifestList());
                } catch (ParserConfigurationException e) {
                    e.printStackTrace();
                    throw new EbookException(e.getMessage());
                } catch (SAXException e) {
                    e.printStackTrace();
                    throw new EbookException(e.getMessage());
                } catch (IOException e) {
                    e.printStackTrace();
                    throw new EbookException(e.getMessage());
                }
            }
        } catch (Exception e) {
        }
        // The outer catch discards any Exception from either branch. The caller then gets whatever
        // toc holds at that point, which may be partly filled or still empty.
        return toc;
    }
}
