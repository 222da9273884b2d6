/*
 * Two SAX readers for an EPUB's files, both built on newParser() and on LocalHandler, which
 * resolves every external entity to an empty document. HTML2StringSAXParser runs a handler that
 * gathers the text of the title element and of the first non-empty h1–h6 heading, then picks one
 * of them. TocSAXParser runs a handler that keeps a stack of open entries and builds a flat list
 * of chapters in the order their start tags appear. getTableOfContents then numbers that list,
 * fills in missing play orders and links each entry to a manifest item. Both handlers match
 * elements through localName(), so prefixed and unprefixed names are treated the same.
 */
package com.rentalio.epubreader;

import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.epubreader.datamodel.TableOfContent;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX parsers for an EPUB's chapter files and its table of contents.
 */
public class Parsers {

	/**
	 * The class holds only static helpers and nested parser types, so it is never instantiated.
	 */
	private Parsers() {
	}

	/**
	 * A SAX parser that reads only the given file: DTDs and external entities named by the
	 * document are not fetched.
	 */
	static SAXParser newParser() throws ParserConfigurationException, SAXException {
		// A new factory is made on each call, so each parse gets its own parser and no parser
		// state is shared between calls.
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// Namespace awareness makes SAX fill in local names; localName() still falls back to the
		// qName when a parser leaves them empty.
		factory.setNamespaceAware(true);
		factory.setValidating(false);
		setFeature(factory, "http://xml.org/sax/features/external-general-entities", false);
		setFeature(factory, "http://xml.org/sax/features/external-parameter-entities", false);
		setFeature(factory, "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return factory.newSAXParser();
	}

	/**
	 * A parser that lacks one of these features still gets built with the others, because the
	 * failure is ignored here.
	 */
	private static void setFeature(SAXParserFactory factory, String name, boolean value) {
		try {
			factory.setFeature(name, value);
		} catch (Exception e) {
			// not supported by this parser
		}
	}

	/** Answers every external entity (a DTD, say) with an empty document. */
	private static class LocalHandler extends DefaultHandler {
		@Override
		public InputSource resolveEntity(String publicId, String systemId) {
			// An empty reader makes the entity expand to nothing, and parsing goes on.
			return new InputSource(new StringReader(""));
		}
	}

	/**
	 * Reads the title of an (X)HTML chapter file: the text of its title element, or, when that is
	 * missing or empty, the text of its first heading.
	 */
	public static class HTML2StringSAXParser {

		/**
		 * The whole file is parsed before either buffer is read. If the title trims to empty, the
		 * heading is used, and runs of whitespace are collapsed. For example, <title>
		 * </title><h1>Part\n One</h1> gives "Part One".
		 */
		public String getHtmlString(String path) throws ParserConfigurationException, SAXException, IOException {
			TitleHandler handler = new TitleHandler();
			newParser().parse(new File(path), handler);
			String title = handler.title.toString().trim();
			if (title.length() == 0) {
				title = handler.heading.toString().trim();
			}
			return title.replaceAll("\\s+", " ");
		}

		private static class TitleHandler extends LocalHandler {
			final StringBuilder title = new StringBuilder();
			final StringBuilder heading = new StringBuilder();
			/**
			 * mHeadingDepth counts the h1–h6 elements open now. mHeadingDone turns true once a
			 * closed heading has left non-blank text, and from then on no new heading is counted.
			 */
			private boolean mInTitle;
			private int mHeadingDepth;
			private boolean mHeadingDone;

			@Override
			public void startElement(String uri, String localName, String qName, Attributes attributes) {
				String name = localName(localName, qName);
				if ("title".equals(name)) {
					mInTitle = true;
				} else if (!mHeadingDone && name.length() == 2 && name.charAt(0) == 'h'
						&& name.charAt(1) >= '1' && name.charAt(1) <= '6') {
					mHeadingDepth++;
				}
			}

			@Override
			public void endElement(String uri, String localName, String qName) {
				String name = localName(localName, qName);
				if ("title".equals(name)) {
					mInTitle = false;
				} else if (mHeadingDepth > 0 && name.length() == 2 && name.charAt(0) == 'h'
						&& name.charAt(1) >= '1' && name.charAt(1) <= '6') {
					mHeadingDepth--;
					// This is recomputed at every heading close, so an empty first heading lets
					// the next one be read. For example, <h1> </h1><h2>Intro</h2> is false after
					// h1 and true after h2, giving "Intro" once trimmed.
					mHeadingDone = heading.toString().trim().length() > 0;
				}
			}

			@Override
			public void characters(char[] ch, int start, int length) {
				// Text inside title never goes into the heading buffer, even when a heading is
				// open.
				if (mInTitle) {
					title.append(ch, start, length);
				} else if (mHeadingDepth > 0) {
					heading.append(ch, start, length);
				}
			}
		}
	}

	/**
	 * Reads an NCX file (navMap/navPoint) or an EPUB 3 navigation document (nav epub:type="toc"
	 * with ol/li/a) into a table of contents whose chapter list holds every entry in document
	 * order, with its title, url, anchor, play order and the id of its manifest item.
	 */
	public static class TocSAXParser {

		/**
		 * After the parse, each chapter gets a 0-based index. A blank seq is replaced with
		 * index+1, so a nav li at index 2 gets "3". idref comes from the first manifest item whose
		 * href equals the url exactly, with the anchor already split off.
		 */
		public TableOfContent getTableOfContents(String path, ArrayList<BookVO.Manifest> manifest)
				throws ParserConfigurationException, SAXException, IOException {
			TocHandler handler = new TocHandler();
			newParser().parse(new File(path), handler);
			TableOfContent toc = new TableOfContent();
			int index = 0;
			for (TableOfContent.Chapter chapter : handler.chapters) {
				chapter.setIndex(index);
				if (chapter.getSeq() == null || chapter.getSeq().length() == 0) {
					chapter.setSeq(String.valueOf(index + 1));
				}
				// With no manifest, idref is left as the chapter had it.
				if (manifest != null) {
					for (BookVO.Manifest item : manifest) {
						if (chapter.getUrl().equals(item.href)) {
							chapter.setIdref(item.id);
							break;
						}
					}
				}
				toc.addChapter(chapter);
				index++;
			}
			return toc;
		}

		private static class TocHandler extends LocalHandler {
			final ArrayList<TableOfContent.Chapter> chapters = new ArrayList<TableOfContent.Chapter>();
			/** Open navPoints (NCX) or li items (nav), innermost last. */
			private final ArrayList<TableOfContent.Chapter> mOpen = new ArrayList<TableOfContent.Chapter>();
			/**
			 * A single buffer is shared by labels and anchors; it is cleared at each label or
			 * anchor start.
			 */
			private final StringBuilder mText = new StringBuilder();
			private boolean mInLabel;
			private boolean mInAnchor;
			/** Depth of nav elements inside the toc nav; 0 outside it. */
			private int mTocNavDepth;

			@Override
			public void startElement(String uri, String localName, String qName, Attributes attributes) {
				String name = localName(localName, qName);
				// The chapter is added when its element opens, so a parent comes before its nested
				// navPoints. A missing playOrder is stored as "" and numbered later.
				if ("navPoint".equals(name)) {
					TableOfContent.Chapter chapter = new TableOfContent.Chapter();
					String playOrder = attributes.getValue("playOrder");
					chapter.setSeq(playOrder == null ? "" : playOrder);
					chapters.add(chapter);
					mOpen.add(chapter);
				} else if ("text".equals(name) && !mOpen.isEmpty()) {
					mInLabel = true;
					mText.setLength(0);
				} else if ("content".equals(name) && !mOpen.isEmpty()) {
					// The content src belongs to the innermost open navPoint.
					setHref(mOpen.get(mOpen.size() - 1), attributes.getValue("src"));
				} else if ("nav".equals(name)) {
					// Once inside the toc nav, nested navs only deepen the count. Other navs, such
					// as landmarks, leave it at 0, so their li items are ignored.
					if (mTocNavDepth > 0) {
						mTocNavDepth++;
					} else if ("toc".equals(epubType(attributes))) {
						mTocNavDepth = 1;
					}
				} else if (mTocNavDepth > 0 && "li".equals(name)) {
					TableOfContent.Chapter chapter = new TableOfContent.Chapter();
					chapters.add(chapter);
					mOpen.add(chapter);
				} else if (mTocNavDepth > 0 && ("a".equals(name) || "span".equals(name)) && !mOpen.isEmpty()) {
					mInAnchor = true;
					mText.setLength(0);
					setHref(mOpen.get(mOpen.size() - 1), attributes.getValue("href"));
				}
			}

			@Override
			public void endElement(String uri, String localName, String qName) {
				String name = localName(localName, qName);
				if ("navPoint".equals(name) || (mTocNavDepth > 0 && "li".equals(name))) {
					// Closing pops the innermost open entry; chapters still holds it unless the
					// check below removes it.
					TableOfContent.Chapter chapter = mOpen.remove(mOpen.size() - 1);
					// An li with neither link nor label names no chapter.
					if ("li".equals(name) && chapter.getUrl().length() == 0 && chapter.getTitle().length() == 0) {
						chapters.remove(chapter);
					}
				} else if ("text".equals(name) && mInLabel) {
					mInLabel = false;
					// The label is given to the navPoint that encloses this text element.
					mOpen.get(mOpen.size() - 1).setTitle(clean(mText));
				} else if (("a".equals(name) || "span".equals(name)) && mInAnchor) {
					mInAnchor = false;
					mOpen.get(mOpen.size() - 1).setTitle(clean(mText));
				} else if ("nav".equals(name) && mTocNavDepth > 0) {
					// Reaching 0 at the toc nav's closing tag stops li collection.
					mTocNavDepth--;
				}
			}

			@Override
			public void characters(char[] ch, int start, int length) {
				// Text outside a label or anchor is dropped, for example list numbering around the
				// links.
				if (mInLabel || mInAnchor) {
					mText.append(ch, start, length);
				}
			}

			/**
			 * The split is at the first '#': "ch1.xhtml#s2" gives url "ch1.xhtml" and anchor "s2".
			 * With no '#', anchor is set to "". A null href changes nothing.
			 */
			private static void setHref(TableOfContent.Chapter chapter, String href) {
				if (href == null) {
					return;
				}
				int hash = href.indexOf('#');
				if (hash >= 0) {
					chapter.setUrl(href.substring(0, hash));
					chapter.setAnchor(href.substring(hash + 1));
				} else {
					chapter.setUrl(href);
					chapter.setAnchor("");
				}
			}

			/**
			 * The first attribute whose local name is "type", or whose qName ends in ":type",
			 * wins; a plain type attribute also matches. Returns null if there is none.
			 */
			private static String epubType(Attributes attributes) {
				for (int i = 0; i < attributes.getLength(); i++) {
					String qName = attributes.getQName(i);
					if ("type".equals(attributes.getLocalName(i)) || (qName != null && qName.endsWith(":type"))) {
						return attributes.getValue(i);
					}
				}
				return null;
			}

			private static String clean(StringBuilder text) {
				return text.toString().trim().replaceAll("\\s+", " ");
			}
		}
	}

	/**
	 * The SAX local name is preferred; otherwise the prefix is cut from the qName, so "ncx:text"
	 * gives "text". The qName is expected to be non-null here.
	 */
	private static String localName(String localName, String qName) {
		if (localName != null && localName.length() > 0) {
			return localName;
		}
		int colon = qName.indexOf(':');
		return colon >= 0 ? qName.substring(colon + 1) : qName;
	}
}
