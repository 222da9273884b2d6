package com.rentalio.epubreader.BackgroundWorker;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.rentalio.epubreader.Parsers.HTML2StringSAXParser;
import com.rentalio.epubreader.Parsers.TocSAXParser;
import com.rentalio.epubreader.Utility.EbookException;
import com.rentalio.epubreader.Utility.EncryptionManager;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.epubreader.datamodel.ChapterOverlay;
import com.rentalio.epubreader.datamodel.GlossaryVO;
import com.rentalio.epubreader.datamodel.ResourceVO;
import com.rentalio.epubreader.datamodel.TableOfContent;
import com.rentalio.epubreader.fixedepubreader.enums.BOOK_TYPE;
import com.rentalio.epubreader.fixedepubreader.enums.EPUB_BOOKTYPE;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;
import org.jsoup.select.Elements;

/**
 * Reads an unpacked EPUB: META-INF/container.xml names the package (OPF) file, whose metadata,
 * manifest and spine make the book's information; the NCX or the EPUB 3 navigation document
 * gives the table of contents; the guide gives the resources; glossary documents give the
 * glossary and SMIL media overlays give each chapter's read-aloud entries. It also prepares a
 * chapter file for the reader's web view.
 */
public class EpubEngine {

	private static final String TAG = "EpubEngine";
	private static final Charset UTF_8 = Charset.forName("UTF-8");
	/** Folder in the app's assets that holds the reader's scripts and styles. */
	private static final String ENGINE_ASSETS = "Engine";
	private static final String NCX_MEDIA_TYPE = "application/x-dtbncx+xml";

	private final Context mContext;
	private final BOOK_TYPE mBookType;
	private final String mBookPath;
	/** The package file, e.g. "<book>/OEBPS/content.opf". */
	private final File mOpfFile;
	/** The package file's folder with a trailing "/", e.g. "<book>/OEBPS/". */
	private final String mBaseUrl;
	private Document mOpf;

	/**
	 * @param bookPath the folder the EPUB was unpacked into
	 * @throws EbookException when container.xml or the package file can't be read
	 */
	public EpubEngine(Context context, BOOK_TYPE bookType, String bookPath) throws EbookException {
		this.mContext = context;
		this.mBookType = bookType;
		this.mBookPath = bookPath;
		File container = new File(bookPath, "META-INF/container.xml");
		Document containerDoc = readXml(container);
		Element rootfile = containerDoc.selectFirst("rootfile[full-path]");
		if (rootfile == null) {
			throw new EbookException("no rootfile in " + container.getPath());
		}
		mOpfFile = new File(bookPath, rootfile.attr("full-path"));
		if (!mOpfFile.isFile()) {
			throw new EbookException("package file missing: " + mOpfFile.getPath());
		}
		mBaseUrl = mOpfFile.getParentFile().getPath() + "/";
	}

	/** The package file's folder with a trailing "/"; manifest hrefs are relative to it. */
	public String getBaseUrl() {
		return mBaseUrl;
	}

	private Document getOpf() throws EbookException {
		if (mOpf == null) {
			mOpf = readXml(mOpfFile);
		}
		return mOpf;
	}

	private static Document readXml(File file) throws EbookException {
		try {
			return Jsoup.parse(FileUtils.readFileToString(file, UTF_8), "", Parser.xmlParser());
		} catch (IOException e) {
			throw new EbookException("can't read " + file.getPath() + ": " + e.getMessage());
		}
	}

	/** Children of the element whose tag's local name (without any prefix) is the given name. */
	private static Elements byLocalName(Element parent, String localName) {
		Elements result = new Elements();
		for (Element element : parent.getAllElements()) {
			String tag = element.tagName();
			int colon = tag.indexOf(':');
			if ((colon >= 0 ? tag.substring(colon + 1) : tag).equalsIgnoreCase(localName)) {
				result.add(element);
			}
		}
		return result;
	}

	private static String firstText(Element parent, String localName) {
		Elements found = byLocalName(parent, localName);
		return found.isEmpty() ? "" : found.first().text().trim();
	}

	/**
	 * The book's metadata (title, author, publisher, identifier, language, layout and cover), its
	 * manifest and its spine in reading order. Spine items marked linear="no" are left out.
	 */
	public BookVO parseBookInfo() throws EbookException {
		Document opf = getOpf();
		BookVO book = new BookVO();
		book.setBookType(mBookType);
		book.setBookFilePath(mBookPath);

		Elements metadataList = byLocalName(opf, "metadata");
		if (!metadataList.isEmpty()) {
			Element metadata = metadataList.first();
			book.setBookTitle(firstText(metadata, "title"));
			book.setAuthorName(firstText(metadata, "creator"));
			book.setPublisher(firstText(metadata, "publisher"));
			book.setBookISBN(firstText(metadata, "identifier"));
			book.setLanguage(firstText(metadata, "language"));
			String layout = "";
			for (Element meta : byLocalName(metadata, "meta")) {
				if ("rendition:layout".equals(meta.attr("property"))) {
					layout = meta.text().trim();
				}
			}
			book.setLayoutValue(layout);
			boolean fixed = "pre-paginated".equals(layout);
			book.setmIsFixedLayout(fixed);
			book.setEpubType(fixed ? EPUB_BOOKTYPE.FIXEDLAYOUT : EPUB_BOOKTYPE.REFLOWABLE);
		}

		String coverId = null;
		for (Element meta : byLocalName(opf, "meta")) {
			if ("cover".equals(meta.attr("name"))) {
				coverId = meta.attr("content");
			}
		}
		String coverHref = null;
		for (Element item : byLocalName(opf, "item")) {
			String id = item.attr("id");
			String href = item.attr("href");
			book.addManifest(book.new Manifest(id, href, item.attr("media-type"), item.attr("media-overlay")));
			if ("css".equalsIgnoreCase(id)) {
				book.setCssPath(href);
			}
			if (hasProperty(item, "cover-image") || (coverId != null && coverId.equals(id))) {
				coverHref = href;
			}
		}
		for (Element itemref : byLocalName(opf, "itemref")) {
			if ("no".equalsIgnoreCase(itemref.attr("linear"))) {
				continue;
			}
			book.addSpine(itemref.attr("idref"));
		}
		if (coverHref != null) {
			try {
				book.setCoverImg(FileUtils.readFileToByteArray(new File(mBaseUrl + coverHref)));
			} catch (IOException e) {
				Log.w(TAG, "cover not read: " + e.getMessage());
			}
		}
		return book;
	}

	private static boolean hasProperty(Element item, String property) {
		for (String value : item.attr("properties").split("\\s+")) {
			if (value.equals(property)) {
				return true;
			}
		}
		return false;
	}

	/** The href of the first manifest item that matches, or null. */
	private String findManifestHref(BookVO book, String mediaType, String property) throws EbookException {
		if (mediaType != null) {
			for (BookVO.Manifest item : book.getManifestList()) {
				if (mediaType.equals(item.mediaType)) {
					return item.href;
				}
			}
		}
		if (property != null) {
			for (Element item : byLocalName(getOpf(), "item")) {
				if (hasProperty(item, property)) {
					return item.attr("href");
				}
			}
		}
		return null;
	}

	/**
	 * The path of the table-of-contents file: the NCX named by the spine's toc attribute or by its
	 * media type, else the navigation document (manifest property "nav"); null when the book has
	 * neither.
	 */
	private String getTocPath(BookVO book) throws EbookException {
		String href = null;
		Elements spine = byLocalName(getOpf(), "spine");
		if (!spine.isEmpty() && spine.first().hasAttr("toc")) {
			String tocId = spine.first().attr("toc");
			for (BookVO.Manifest item : book.getManifestList()) {
				if (tocId.equals(item.id)) {
					href = item.href;
				}
			}
		}
		if (href == null) {
			href = findManifestHref(book, NCX_MEDIA_TYPE, null);
		}
		if (href == null) {
			href = findManifestHref(book, null, "nav");
		}
		return href == null ? null : mBaseUrl + href;
	}

	/**
	 * The table of contents: one chapter per NCX navPoint or navigation-document entry, in
	 * document order. A book without either gets one chapter per spine item, titled from the
	 * chapter file. The spine urls are set in reading order. The TOC file's path and the base url
	 * are kept in the "EpubPlayer" preferences under the current book's id, where the readers
	 * look for them when the book is opened again.
	 */
	public TableOfContent parseTableOfContent(BookVO book) throws EbookException {
		String tocPath = getTocPath(book);
		TableOfContent toc;
		try {
			if (tocPath != null && new File(tocPath).isFile()) {
				toc = new TocSAXParser().getTableOfContents(tocPath, book.getManifestList());
			} else {
				toc = new TableOfContent();
				HTML2StringSAXParser htmlParser = new HTML2StringSAXParser();
				int index = 0;
				for (String idref : book.getSpineList()) {
					String href = hrefOf(book, idref);
					if (href == null) {
						continue;
					}
					TableOfContent.Chapter chapter = new TableOfContent.Chapter();
					chapter.setUrl(href);
					chapter.setIdref(idref);
					chapter.setAnchor("");
					chapter.setTitle(htmlParser.getHtmlString(mBaseUrl + href));
					chapter.setIndex(index);
					chapter.setSeq(String.valueOf(index + 1));
					toc.addChapter(chapter);
					index++;
				}
			}
		} catch (Exception e) {
			throw new EbookException("table of contents not read: " + e.getMessage());
		}
		ArrayList<String> spines = new ArrayList<String>();
		for (String idref : book.getSpineList()) {
			String href = hrefOf(book, idref);
			if (href != null) {
				spines.add(href);
			}
		}
		toc.setSpines(spines);
		saveBookPaths(tocPath);
		return toc;
	}

	private static String hrefOf(BookVO book, String idref) {
		for (BookVO.Manifest item : book.getManifestList()) {
			if (item.id.equals(idref)) {
				return item.href;
			}
		}
		return null;
	}

	private void saveBookPaths(String tocPath) {
		BookVO current = GlobalDataHolder.getInstance().getBookVO();
		if (mContext == null || current == null) {
			return;
		}
		SharedPreferences.Editor editor = mContext.getSharedPreferences("EpubPlayer", Context.MODE_PRIVATE).edit();
		if (tocPath != null) {
			editor.putString("" + current.getBookID(), tocPath);
		}
		editor.putString(current.getBookID() + "baseUrl", mBaseUrl);
		editor.apply();
	}

	/**
	 * The book's resources, from the package's guide: each reference's type, title (as caption)
	 * and href.
	 */
	public ArrayList<ResourceVO> parseResoursec(BookVO book) throws EbookException {
		ArrayList<ResourceVO> resources = new ArrayList<ResourceVO>();
		for (Element reference : byLocalName(getOpf(), "reference")) {
			ResourceVO resource = new ResourceVO();
			resource.setType(reference.attr("type"));
			resource.setCaption(reference.attr("title"));
			resource.setHref(reference.attr("href"));
			resources.add(resource);
		}
		return resources;
	}

	/**
	 * The glossary, from the manifest's glossary documents (property "glossary"): each term (dt)
	 * with the definition (dd) that follows it, and the audio, video, image and link the
	 * definition holds. The id is the term's id, or its position when it has none.
	 */
	public ArrayList<GlossaryVO> parseGlosary(BookVO book) throws EbookException {
		ArrayList<GlossaryVO> glossary = new ArrayList<GlossaryVO>();
		for (Element item : byLocalName(getOpf(), "item")) {
			if (!hasProperty(item, "glossary")) {
				continue;
			}
			File file = new File(mBaseUrl + item.attr("href"));
			Document doc;
			try {
				doc = Jsoup.parse(file, "UTF-8");
			} catch (IOException e) {
				throw new EbookException("glossary not read: " + e.getMessage());
			}
			for (Element term : doc.select("dt")) {
				GlossaryVO vo = new GlossaryVO();
				vo.setGlossary_id(term.id().length() > 0 ? term.id() : String.valueOf(glossary.size() + 1));
				vo.setTerm(term.text().trim());
				Element definition = term.nextElementSibling();
				if (definition != null && "dd".equals(definition.tagName())) {
					vo.setDefination(definition.text().trim());
					vo.setAudio(mediaSource(definition, "audio"));
					vo.setVideo(mediaSource(definition, "video"));
					Element image = definition.selectFirst("img[src]");
					vo.setImage(image == null ? null : image.attr("src"));
					Element link = definition.selectFirst("a[href]");
					vo.setUrl(link == null ? null : link.attr("href"));
				}
				glossary.add(vo);
			}
		}
		return glossary;
	}

	private static String mediaSource(Element parent, String tag) {
		Element media = parent.selectFirst(tag);
		if (media == null) {
			return null;
		}
		if (media.hasAttr("src")) {
			return media.attr("src");
		}
		Element source = media.selectFirst("source[src]");
		return source == null ? null : source.attr("src");
	}

	/**
	 * Reads each chapter's media overlay (the SMIL file set as its overlay path): every par gives
	 * the text fragment it reads and the audio clip, kept by par id and in document order.
	 */
	public void parseOverlayInfo(TableOfContent toc) throws EbookException {
		if (toc == null) {
			return;
		}
		for (TableOfContent.Chapter chapter : toc.getChapterList()) {
			String overlayPath = chapter.getOverlayPath();
			if (overlayPath == null || overlayPath.length() == 0) {
				continue;
			}
			File smilFile = new File(mBaseUrl + overlayPath);
			if (!smilFile.isFile()) {
				continue;
			}
			Document smil = readXml(smilFile);
			for (Element par : byLocalName(smil, "par")) {
				Elements text = byLocalName(par, "text");
				Elements audio = byLocalName(par, "audio");
				ChapterOverlay overlay = new ChapterOverlay();
				String textSrc = text.isEmpty() ? "" : text.first().attr("src");
				String fragment = textSrc.contains("#") ? textSrc.substring(textSrc.indexOf('#') + 1) : textSrc;
				String parId = par.id().length() > 0 ? par.id() : fragment;
				overlay.setParId(parId);
				overlay.setText(fragment);
				if (!audio.isEmpty()) {
					overlay.setAudio(audio.first().attr("src"));
					overlay.setClipBegin(audio.first().attr("clipBegin"));
					overlay.setClipEnd(audio.first().attr("clipEnd"));
				}
				chapter.overlayInfo.put(parId, overlay);
				chapter.overlaySequence.add(parId);
			}
		}
	}

	/**
	 * Prepares a chapter file for the reader's web view: decrypts it when the open book is
	 * encrypted, adds the reader's stylesheet and scripts to its head and writes the result as
	 * "tmp_<name>" beside it, so relative links still resolve. The reader's files are copied from
	 * the app's assets into the chapter's folder.
	 *
	 * @return the prepared file
	 * @throws EbookException when the chapter can't be read or written
	 */
	public static File preProcess(String path, Context context) throws EbookException {
		File source = new File(path);
		try {
			String raw = FileUtils.readFileToString(source, UTF_8);
			BookVO book = GlobalDataHolder.getInstance().getBookVO();
			if (book != null && book.isEncrypt()) {
				raw = EncryptionManager.decryptString(raw, source.getName());
			}
			String folder = source.getParentFile().getPath() + "/";
			String links = "<link rel=\"stylesheet\" type=\"text/css\" href=\"file://" + folder + "kitaboo_epub.css\"/>"
					+ "<script type=\"text/javascript\" src=\"file://" + folder + "engineInterface.js\"></script>"
					+ "<script type=\"text/javascript\" src=\"file://" + folder + "kitabooHighlight.js\"></script>";
			int headEnd = raw.indexOf("</head>");
			if (headEnd < 0) {
				throw new EbookException("no head in " + path);
			}
			raw = raw.substring(0, headEnd) + links + raw.substring(headEnd);
			File result = new File(folder + "tmp_" + source.getName());
			FileUtils.writeStringToFile(result, raw, UTF_8);
			copyEngineFiles(context, folder);
			return result;
		} catch (IOException e) {
			throw new EbookException("chapter not prepared: " + e.getMessage());
		}
	}

	/**
	 * The same preparation for the page-by-page reflowable reader; null when it fails.
	 */
	public static File getReflowableFileWithJs(String path, Context context) {
		try {
			return preProcess(path, context);
		} catch (EbookException e) {
			Log.e(TAG, e.getMessage());
			return null;
		}
	}

	/** Copies every file of the assets' reader folder into the given folder. */
	private static void copyEngineFiles(Context context, String folder) {
		String[] files;
		try {
			files = context.getAssets().list(ENGINE_ASSETS);
		} catch (IOException e) {
			return;
		}
		if (files == null) {
			return;
		}
		for (String name : files) {
			InputStream in = null;
			OutputStream out = null;
			try {
				in = context.getAssets().open(ENGINE_ASSETS + "/" + name);
				out = new FileOutputStream(new File(folder + name));
				byte[] buffer = new byte[4096];
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
			} catch (IOException e) {
				Log.e(TAG, "asset not copied: " + name, e);
			} finally {
				closeQuietly(in);
				closeQuietly(out);
			}
		}
	}

	private static void closeQuietly(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				// nothing to do
			}
		}
	}
}
