/*
 * Opens an already extracted EPUB as an AsyncTask: doInBackground calls setBook, which reads
 * META-INF/container.xml and the OPF package to record the rendition:layout value. Unless the
 * database already marks this book path as initialised, setBook then parses the book through
 * EpubEngine and stores its info, spine, overlays, resources, glossary and contents in the
 * database. Outcomes are posted as Messages to a Handler, which on success builds the navigation
 * tree, loads the stored BookVO, publishes it through GlobalDataHolder and fires the callback, and
 * on failure shows a toast.
 */
package com.rentalio.epubreader;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.logReporter.LogReporter;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.customui.datamodel.UserVO;
import com.rentalio.customui.toc.TableOfContentVO;
import com.rentalio.epubreader.BackgroundWorker.EpubEngine;
import com.rentalio.epubreader.Utility.EbookException;
import com.rentalio.epubreader.Utility.EpubConstants;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.epubreader.datamodel.GlossaryVO;
import com.rentalio.epubreader.datamodel.ResourceVO;
import com.rentalio.epubreader.datamodel.TableOfContent;
import com.rentalio.epubreader.fixedepubreader.enums.BOOK_TYPE;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Attribute;
import org.jsoup.select.Elements;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class InitBook extends AsyncTask<Void, Void, Void> implements EpubConstants {

	private Context mContext;
	private long bookId=0;
	private callback mCallback;
	private NodeList mNodeList;
	private DocumentBuilderFactory mDocumentBuilderFactory;
	private DocumentBuilder mDocumentBuilder;
	private XPath mXPath;
	private Document mDocument;
	/**
	 * Placeholder carrying only the book ID; it is published to GlobalDataHolder before parsing so
	 * readSearchJsonFile can key its search rows by that ID.
	 */
	BookVO bookVo;
	/**
	 * Book row loaded from the database after initialisation; it replaces the placeholder in
	 * GlobalDataHolder and is handed to openBook.
	 */
	private BookVO myBook;
	private boolean isGotoSliderPage=true;
	private DatabaseManager mDataBaseManager;
	/**
	 * Message codes for the handler: INIT_BOOK is posted before parsing starts, then INIT_BOOK_SUC
	 * or INIT_BOOK_FAIL; an already initialised book gets only INIT_BOOK_SUC.
	 */
	private final static int INIT_BOOK=0;
	private final static int INIT_BOOK_SUC=1;
	private final static int INIT_BOOK_FAIL=2;
	/**
	 * Directory of the extracted EPUB; it is also the key for the initialised check and for
	 * loading the stored book info.
	 */
	private String bookpath;
	/**
	 * Navigation tree built by parseTableOfContents; it stays null when no navigation path is
	 * stored for this book or when parsing fails on the first run.
	 */
	ArrayList<TableOfContentVO> mTableOfContents;
	/**
	 * Text of the metadata element carrying the rendition:layout property; openBook treats
	 * "pre-paginated" as fixed layout and anything else, null included, as reflowable.
	 */
	private String renditionLayoutValue; 
	/**
	 * Only copied onto the loaded BookVO in the handler; parsing does not read it.
	 */
	private boolean mIsEncrypt;

	/**
	 * bookId is a boxed Long unboxed into the field, so passing null throws NullPointerException.
	 * The database manager fetched here is reused by setBook, parseBook and the handler.
	 */
	public InitBook(Context activity,callback listener,Long bookId,String bookPath, boolean isEncrypt){
		this.mCallback=listener;
		this.mContext=activity;
		mDataBaseManager=DatabaseManager.getInstance(mContext);
		this.bookId=bookId;
		this.bookpath=bookPath;
		this.mIsEncrypt = isEncrypt;

	}

	/**
	 * Called only from openBook, on the handler's thread, and only when the book file exists;
	 * there is no failure callback, failures appear as a toast instead.
	 */
	public interface callback{
		void onSucess();
	}
	/**
	 * Reads line by line with the platform default charset and appends "\n" after every line, so
	 * line endings are normalised and non-empty input always ends with a newline; closing the
	 * reader also closes the given stream.
	 */
	public String convertStreamToString(InputStream is)throws Exception {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));

		StringBuilder sb = new StringBuilder();
		String line = null;
		while ((line = reader.readLine()) != null)
			sb.append(line).append("\n");
		reader.close();
		return sb.toString();
	}

	/**
	 * Expects a JSON array of objects with toctitle, pagename and textData keys, each stored as
	 * one encrypted search row under the book ID held in GlobalDataHolder. A missing file,
	 * malformed JSON or missing key is only printed and stops the remaining inserts, while rows
	 * already inserted stay.
	 */
	public void readSearchJsonFile(String fileName){
		try {
			FileInputStream fis = new FileInputStream(new File(fileName));
			if(fis!=null){
				JSONArray jsonArr = new JSONArray(convertStreamToString(fis));
				ArrayList<SearchItemVO> searchItemVoList = new ArrayList<SearchItemVO>();
				for (int i = 0; i < jsonArr.length(); i++) {
					JSONObject jsonObj = (JSONObject) jsonArr.get(i);
					SearchItemVO searchItemVO = new SearchItemVO();

					searchItemVO.setTocTitle(jsonObj.get("toctitle").toString());
					searchItemVO.setChapterName(jsonObj.get("pagename").toString());
					searchItemVO.set_pageTextData(jsonObj.get("textData").toString());

					DatabaseManager.getInstance(mContext).insertEncryptedSearch(GlobalDataHolder.getInstance()
							.getBookVO().getBookID(), searchItemVO);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}


	protected void setBook() {
		bookVo=new BookVO();
		bookVo.setBookID(bookId);
		// Must be set before parseBook runs, because readSearchJsonFile reads the book ID from
		// GlobalDataHolder.
		GlobalDataHolder.getInstance().setBookVO(bookVo);
		UserVO userVO = new UserVO();
		userVO.setUserID(KitabooSDKModel.getInstance().getUserID());
		GlobalDataHolder.getInstance().setUserVO(userVO);
		// container.xml sits at this fixed location in the EPUB container format and names the OPF
		// package file.
		String containerFullPath = bookpath+"/META-INF/container.xml";
		try{
			File file = new File(containerFullPath);
			mDocumentBuilderFactory = DocumentBuilderFactory.newInstance();
			mDocumentBuilder = mDocumentBuilderFactory.newDocumentBuilder();
			mDocument = mDocumentBuilder.parse(file);
			mDocument.getDocumentElement().normalize();
			mXPath = XPathFactory.newInstance().newXPath();
			// Selects the rootfiles elements; for each, only the first rootfile child is read.
			mNodeList = (NodeList)mXPath.compile("/container/rootfiles").evaluate(mDocument, XPathConstants.NODESET);
			for (int i = 0; i < mNodeList.getLength(); i++) {
				Element rootfileElement = (Element) mNodeList.item(i);
				NodeList rootNodeList=rootfileElement.getElementsByTagName("rootfile");
				// full-path is relative to the book root, so for example OEBPS/content.opf becomes
				// bookpath/OEBPS/content.opf.
				String fullPath=((Element)rootNodeList.item(0)).getAttribute("full-path"); 
				fullPath= bookpath+"/"+fullPath;
				File mFileOPF = new File(fullPath);
				mDocument = mDocumentBuilder.parse(mFileOPF);
				mDocument.getDocumentElement().normalize();
				// mNodeList is reassigned here to the package elements of the OPF, so from this
				// point the outer loop's bound is that count.
				mNodeList = (NodeList)mXPath.compile("/package").evaluate(mDocument, XPathConstants.NODESET);
				for(int y = 0; y < mNodeList.getLength(); y++){
					Element metaData = (Element) mNodeList.item(i);
					// Counts every child node of the metadata element, text and whitespace nodes
					// included; the element-type check below filters those out.
					int q=metaData.getElementsByTagName("metadata").item(y).getChildNodes().getLength();
					for(int x=0;x<q;x++){
						Node node= metaData.getElementsByTagName("metadata").item(y).getChildNodes().item(x);
						if(node.getNodeType()==Node.ELEMENT_NODE){
							Element propertyElem=(Element)node;
							int attributeCount= propertyElem.getAttributes().getLength();
							for(int z=0;z<attributeCount;z++){
								// Any attribute whose value is rendition:layout matches; for <meta
								// property="rendition:layout">pre-paginated</meta> the single text
								// child gives "pre-paginated". With several children the last one
								// wins, and with none the previous value is kept.
								if(propertyElem.getAttributes().item(z).getNodeValue().equals("rendition:layout")){
									int childCount= propertyElem.getChildNodes().getLength();
									for(int w=0;w<childCount;w++){
										renditionLayoutValue = propertyElem.getChildNodes().item(w).getNodeValue();
									}
								}
							}
						}
					}
				}
			}
		}catch(Exception e){
			// On a parse failure the layout value stays null, so the book opens as reflowable; the
			// flow still continues to the database check below.
			LogReporter.getInstance().error("KitabooSDK", mContext.getResources().getString(R.string.wrong_book_data_msg), e);
		}
		// An already initialised book skips parsing and goes straight to the success path, which
		// reads everything back from the database.
		if(mDataBaseManager.isBookInited(bookpath)){
			Message msg=new Message();
			msg.what=INIT_BOOK_SUC;
			handler.sendMessage(msg);
		}else{
			// run() is called directly, so parsing happens synchronously on the current background
			// thread; INIT_BOOK is therefore queued before the success or failure message.
			Runnable myRunnable = new Runnable() {
				@Override
				public void run() {
					Message msg1 =new Message();
					try{
						Message msg=new Message();
						msg.what = INIT_BOOK;
						handler.sendMessage(msg);
						// Only EbookException becomes INIT_BOOK_FAIL; any other exception thrown
						// by parsing leaves run() without sending a result message.
						parseBook(bookpath);
						msg1.what = INIT_BOOK_SUC;
						handler.sendMessage(msg1);
					} catch (EbookException e) {
						msg1.what = INIT_BOOK_FAIL;
						handler.sendMessage(msg1);
						e.printStackTrace();
					}
				}
			};
			myRunnable.run();
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs this task, so
	 * handleMessage, the toast and the callback all run on that thread.
	 */
	private Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case INIT_BOOK_SUC:
				// Must run before building myBook, since setTocdata below takes the tree this call
				// fills.
				parseTableOfContents();
				// getBookInfo must return a row for bookpath; a null result would throw on the
				// next call.
				myBook=mDataBaseManager.getBookInfo(bookpath);
				myBook.setEncrypt(mIsEncrypt);
				myBook.setSearchlist(DatabaseManager.getInstance(mContext).getAllSearchList(myBook.getBookID()));
				// The type is always reflowable here; fixed layout is signalled separately through
				// GlobalDataHolder in openBook.
				myBook.seteBooktype(EBookType.REFLOWEPUB);
				myBook.setTocdata(mTableOfContents);
				GlobalDataHolder.getInstance().setBookVO(myBook);
				openBook(myBook);
				break;
			case INIT_BOOK_FAIL:
				showMsg(mContext.getResources().getString(R.string.book_open_error_msg));
				break;
			}
		}

	};

	private void showMsg(String msg){
		Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
	}
	/**
	 * Parses the already extracted epub and stores
	 * the parsed data in the db.
	 * @throws EbookException 
	 * */
	private synchronized void parseBook(String bookPath) throws EbookException{
		try{
			// This local shadows the field of the same name and has a different type, so parsing
			// here leaves the field untouched.
			TableOfContent mTableOfContents;
			EpubEngine mEngin=new EpubEngine(mContext, BOOK_TYPE.EPUB, bookPath);
			// Search rows are inserted before the book info row exists and are keyed by the
			// placeholder's ID, not bookDbId; a missing or malformed search.json only skips search
			// data.
			readSearchJsonFile(mEngin.getBaseUrl()+ "/search.json");
			SDKManager.getInstance().setBaseUrlReflowableEpub(mEngin.getBaseUrl());
			BookVO bookVO=mEngin.parseBookInfo();
			mTableOfContents=mEngin.parseTableOfContent(bookVO);
			ArrayList<ResourceVO> resourceList=mEngin.parseResoursec(bookVO);
			ArrayList<GlossaryVO> glossaryArray=mEngin.parseGlosary(bookVO);
			// Overlay lookup needs the manifest from parseBookInfo and the chapters from
			// parseTableOfContent, so these steps must come after both.
			setChapterOverlay(mTableOfContents, bookVO);
			setChapterHeader(mTableOfContents, mEngin);
			// call to parse overlay words
			mEngin.parseOverlayInfo(mTableOfContents);
			//save all the parsed values in DB
			bookVO.setBookID(bookId);
			// The returned row ID is the foreign key for every insert that follows, so the book
			// row must be written first.
			long bookDbId=mDataBaseManager.insertBookInfo(bookVO);
			mDataBaseManager.insertSpine(bookVO,bookDbId);
			mDataBaseManager.insertChapterOverlay(mTableOfContents,bookDbId);
			mDataBaseManager.insertResources(resourceList, bookDbId);
			mDataBaseManager.insertGLossary(glossaryArray, bookDbId);
			mDataBaseManager.insertTableOfContents(mTableOfContents, bookDbId);
			
		}catch(EbookException e){
			e.printStackTrace();
			// Rethrown so the runnable in setBook can post INIT_BOOK_FAIL.
			throw e;
		}		
	}

	/*
	 * it sets the chapter header from root till body tag only. it will be used to store in DB
	 */
	private void setChapterHeader(TableOfContent mTableOfContents,
			EpubEngine mEngin) {
		ArrayList<TableOfContent.Chapter>chapterList=null;
		if(mTableOfContents!=null)
			chapterList=mTableOfContents.getChapterList();
		if(chapterList!=null){
			for(int i=0;i<chapterList.size();i++){
				TableOfContent.Chapter chapter=chapterList.get(i);
				String chapterName=chapter.getUrl();
				// The base URL and the chapter URL are concatenated as they are, with no separator
				// added.
				String CPath=mEngin.getBaseUrl()+chapterName;
				try{
					FileInputStream fi=new FileInputStream(new File(CPath));
					BufferedReader br=new BufferedReader(new InputStreamReader(fi));
					StringBuffer buffer  = new StringBuffer();
					 String line;
					 // Reading stops at the first line containing "<body", and that line is kept
					 // in the buffer.
					 while((line=br.readLine())!=null){
						 buffer.append(line+"\n");
						 if(line.contains("<body"))
							 break;
					 }
					 // Cuts after the first ">" following "<body", so
					 // "<html>\n<head></head>\n<body class=\"x\">text" gives a header ending at
					 // <body class="x">. With no "<body" the search starts at 0 and cuts at the
					 // first ">"; with no ">" at all the header is empty.
					 chapter.header = buffer.substring(0, buffer.indexOf(">", buffer.indexOf("<body"))+1);		 
					 br.close();
					fi.close();
				}catch(FileNotFoundException fe){
					// A missing or unreadable chapter file leaves that chapter's header unset, and
					// the loop moves on to the next chapter.
					fe.printStackTrace();
				}catch(IOException ioe){
					ioe.printStackTrace();	
				}
			}
		}
	}
	/**
	 * this function will add the relative path of overlay to its chapter.
	 * */
	private void setChapterOverlay(
			TableOfContent mTableOfContents, BookVO bookVO) {
		ArrayList<TableOfContent.Chapter>chapterList=null;
		if(mTableOfContents!=null)
			chapterList=mTableOfContents.getChapterList();
		if(chapterList!=null){
			for(int i=0;i<chapterList.size();i++){
				TableOfContent.Chapter chapter=chapterList.get(i);
				String idref=chapter.getIdref();
				// Finds the manifest item whose id equals the chapter's idref exactly and has a
				// non-empty media-overlay. For example, item ch1 with media-overlay ch1_smil and
				// item ch1_smil with href smil/ch1.smil give the chapter the overlay path
				// smil/ch1.smil.
				for(int j=0;j<bookVO.getManifestList().size();j++){
					if(idref
							.compareTo(bookVO.getManifestItem(j).id)==0
							&& bookVO.getManifestItem(j).mediaOverlay!=null && ("".compareTo(bookVO.getManifestItem(j).mediaOverlay)!=0)){
						String overlay=bookVO.getManifestItem(j).mediaOverlay;
						for(int l=0;l<bookVO.getManifestList().size();l++){
							// Unlike the first lookup, the overlay id is matched ignoring case.
							if(bookVO.getManifestItem(l).id.equalsIgnoreCase(overlay) ){
								chapter.setOverlayPath(bookVO.getManifestItem(l).href);
								break;
							}
						}
						// Stops after the first matching chapter item, even if no manifest item
						// carried the overlay id.
						break;
					}
				}
			}
		}
	}
	public void parseTableOfContents() {

		try {
			// The navigation file path is read from the "EpubPlayer" preferences under the book ID
			// as a string; without that key the tree keeps its previous value.
			SharedPreferences pref = mContext
					.getSharedPreferences("EpubPlayer", Context.MODE_PRIVATE);
			if (pref.contains("" + bookId)) {
				String mNcxpath = pref.getString("" + bookId, "");
				// parse as xml
				if (mNcxpath.endsWith(".ncx")) {
					try {

						DocumentBuilderFactory docFactory = DocumentBuilderFactory
								.newInstance();
						Document doc = docFactory.newDocumentBuilder().parse(
								new File(mNcxpath));

						mTableOfContents = getNavPointFromXML(doc);
					} catch (Exception e) {

						// Parse errors are only printed, and the tree keeps its previous value.
						e.printStackTrace();
					}
				} else {//parse as xhtml
					try {
						org.jsoup.nodes.Document html = Jsoup.parse(new File(mNcxpath), "UTF-8");
						mTableOfContents = getNavPointFromXHTML(html);

					} catch (Exception e) {

						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}
	public ArrayList<TableOfContentVO> getNavPointFromXML(Document doc) {

		ArrayList<TableOfContentVO>toctList= new ArrayList<TableOfContentVO>();
		// The default DocumentBuilderFactory is not namespace-aware, so node names keep their
		// prefix, and both the plain and the ncx: forms are tried.
		NodeList list = doc.getElementsByTagName("navMap");
		if (list.getLength() == 0)
			list = doc.getElementsByTagName("ncx:navMap");
		if (list != null && list.getLength() > 0) {
			Element mapelement = (Element) list.item(0);
			List<Element> nclList = getChildrenByTagName(mapelement,
					"navPoint");
			if (nclList.size() == 0)
				nclList = getChildrenByTagName(mapelement, "ncx:navPoint");
			if (nclList != null) {

				// Top-level entries are numbered 1, 2, 3 as strings, and children extend the
				// number with dot-separated indexes.
				for (int i = 0, sno = 1; i < nclList.size(); i++, sno++) {
					TableOfContentVO toc = new TableOfContentVO();
					recursivelyFillNavItem(nclList.get(i), toc, sno + "");
					toctList.add(toc);
				}
			}

		}
		// Returns an empty list when the document has no navMap; only the first navMap is read.
		return toctList;
	}


	public static List<Element> getChildrenByTagName(Element parent, String tagname) {
		List<Element> tagsList = new ArrayList();
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			// Type 1 is Node.ELEMENT_NODE; only direct children are checked, in document order,
			// and the name must match exactly, prefix included.
			if ((child.getNodeType() == 1) && (tagname.equals(child.getNodeName()))) {
				tagsList.add((Element)child);
			}  
		}
		return tagsList;
	}



	private void recursivelyFillNavItem(Element ele,
			TableOfContentVO navPoint, String sno) {
		List<Element> nclList = getChildrenByTagName(ele, "navLabel");
		if (nclList.size() == 0)
			nclList = getChildrenByTagName(ele, "ncx:navLabel");
		if (nclList != null && nclList.size() > 0)
			navPoint.setTitle(nclList.get(0).getTextContent());
		navPoint.setTOCDataPosition(sno);
		nclList = getChildrenByTagName(ele, "content");
		if (nclList.size() == 0)
			nclList = getChildrenByTagName(ele, "ncx:content");
		if (nclList != null && nclList.size() > 0) {
			// Splits off the fragment: "ch1.xhtml#sec2" gives base URL ch1.xhtml and anchor sec2,
			// while a src without "#" sets no anchor.
			String str[] = nclList.get(0).getAttribute("src")
					.split("#");
			navPoint.setmBaseUrl(str[0]);
			if (str.length > 1) {
				navPoint.setmAnchor(str[1]);
			}
		}
		nclList = getChildrenByTagName(ele, "navPoint");
		if (nclList.size() == 0)
			nclList = getChildrenByTagName(ele, "ncx:navPoint");
		if (nclList != null) {

			for (int i = 0; i < nclList.size(); i++) {
				TableOfContentVO toc = new TableOfContentVO();
				// Child numbers are the parent's number plus the 1-based index, so the second
				// child of entry "2" is "2.2"; the recursive call sets the same value again.
				toc.setTOCDataPosition(navPoint.getTOCPosition() + "."+ (i + 1));
				navPoint.getChildren().add(toc);
				recursivelyFillNavItem(nclList.get(i), toc, toc.getTOCPosition());

			}
		}
	}
	public ArrayList<TableOfContentVO> getNavPointFromXHTML(org.jsoup.nodes.Document doc) {
		// Picks the first nav whose attribute name contains ":type", such as epub:type, with the
		// value exactly "toc"; the flag stops the outer loop once that nav has been checked.
		Elements navList = doc.select("nav");
		org.jsoup.nodes.Element navElement = null;
		boolean flage = false;
		for (int i = 0; i < navList.size() && !flage; i++) {
			org.jsoup.nodes.Element nav = navList.get(i);
			List<Attribute> attrList = nav.attributes().asList();
			for (int a = 0; a < attrList.size(); a++) {
				if (attrList.get(a).getKey().contains(":type")) {
					String type = attrList.get(a).getValue();
					if (type.equals("toc")) {
						navElement = nav;
						flage=true;
					}
				}
			}
		}
		if (navElement != null) {
			return getTocFromXHTML(navElement);
		}
		// Returns null when no toc nav exists, and parseTableOfContents stores that null as the
		// tree.
		return null;
	}
	public ArrayList<TableOfContentVO> getTocFromXHTML(org.jsoup.nodes.Node olElement) {
		ArrayList<org.jsoup.nodes.Node> liEls = findListItems(olElement);
		// Returns null rather than an empty list when a node has no list items, so leaf entries
		// get no children set.
		if (liEls.size() == 0) {
			return null;
		}
		ArrayList<TableOfContentVO> tocList = new ArrayList<TableOfContentVO>();
		Iterator<org.jsoup.nodes.Node> it = liEls.iterator();
		while (it.hasNext()) {
			TableOfContentVO navPointVO1 = new TableOfContentVO();
			org.jsoup.nodes.Node element = it.next();
			org.jsoup.nodes.Node aEl = findAnchorOrSpan(element);
			// A list item without a direct a or span child is skipped, together with any nested
			// list under it.
			if(aEl!=null){
				// jsoup returns an empty string for a missing attribute, so a span without href
				// gives an empty base URL and no anchor.
				String href = aEl.attributes().get("href");
				String title = ((org.jsoup.nodes.Element)aEl).text();
				String str[] = href.split("#");
				String url = str[0];
				// Recurses into the list item itself, so nested lists must be direct ol children
				// of the li.
				ArrayList<TableOfContentVO> childList = getTocFromXHTML(element);
				if (childList != null) {
					navPointVO1.setChildren(childList);
				}
				navPointVO1.setTitle(title);
				navPointVO1.setmBaseUrl(url);
				if (str.length > 1) {
					navPointVO1.setmAnchor(str[1]);
				}
				tocList.add(navPointVO1);
			}
		}

		return tocList;
	}

	/**
	 * Collects only li elements that are direct children of ol elements directly under the given
	 * node; lists from several ol siblings are joined in order. Text nodes are named #text and
	 * never match.
	 */
	private ArrayList<org.jsoup.nodes.Node> findListItems(org.jsoup.nodes.Node element) {
		ArrayList<org.jsoup.nodes.Node> liList = new ArrayList<org.jsoup.nodes.Node>();
		Iterator<org.jsoup.nodes.Node> it = element.childNodes().iterator();
		while (it.hasNext()) {
			org.jsoup.nodes.Node olElement = it.next();
			String olName = olElement.nodeName().toLowerCase(Locale.getDefault()).trim();
			if (olName.equals("ol")) {
				Iterator<org.jsoup.nodes.Node> it1 = olElement.childNodes().iterator();
				while (it1.hasNext()) {
					org.jsoup.nodes.Node childNode = it1.next();
					String nodeName = childNode.nodeName().toLowerCase(Locale.getDefault()).trim();
					if (nodeName.equals("li")) {
						liList.add(childNode);
					}
				}
			}
		}
		return liList;
	}

	private org.jsoup.nodes.Node findAnchorOrSpan(org.jsoup.nodes.Node liElement) {
		org.jsoup.nodes.Node returnValue = null;
		Iterator<org.jsoup.nodes.Node> it = liElement.childNodes().iterator();
		while (it.hasNext()) {
			org.jsoup.nodes.Node childNode = it.next();
			String nodeName = childNode.nodeName().toLowerCase(Locale.getDefault()).trim();
			// The loop keeps overwriting, so the last a or span wins: <li><span>Part</span><a
			// href="p.xhtml">Go</a></li> returns the a.
			if (nodeName.equals("a") || nodeName.equals("span")) {
				returnValue = childNode;
			}
		}
		return returnValue;
	}
	private void openBook(BookVO myBook2) {
		// If the stored book file path does not exist, nothing happens: no callback and no
		// message.
		if (new File(myBook2.getBookFilePath()).exists()) {
			if(renditionLayoutValue!=null && renditionLayoutValue.equals("pre-paginated")){
				GlobalDataHolder.getInstance().setEPubFixedLayout(true); 
			}
			else{
				GlobalDataHolder.getInstance().setEPubFixedLayout(false); 
			}
			mCallback.onSucess();
		}
	}


	private void doUnzip(String zipFileLocation,String destDirectory) throws IOException{
		File zipFile=new File(zipFileLocation);
		File destDir=new File(destDirectory);
		// mkdir creates only the last level and its result is ignored; the mkdirs call for each
		// entry creates any missing folders anyway.
		destDir.mkdir();
		ZipFile zip = new ZipFile(zipFile,ZipFile.OPEN_READ);
		Enumeration entries = zip.entries();
		ZipEntry entry;
		while (entries.hasMoreElements()) {
			    entry = (ZipEntry) entries.nextElement();
				String entryName = entry.getName();
				entry.getSize();
				File destFile = new File(destDir, entryName);
				destFile.getParentFile().mkdirs();
				try {
					// Directory entries write no file; only their parent folder is created by the
					// mkdirs call above.
					if (!entry.isDirectory()) {
						BufferedInputStream is = new BufferedInputStream(
								zip.getInputStream(entry));
						int currentByte;
						byte data[] = new byte[2048];
						FileOutputStream fos = new FileOutputStream(destFile);
						BufferedOutputStream dest = new BufferedOutputStream(fos,
								2048);
						// Copies in 2048-byte chunks until read returns -1 at the end of the
						// entry.
						while ((currentByte = is.read(data, 0, 2048)) != -1) {
							dest.write(data, 0, currentByte);
						}
						dest.flush();
						dest.close();
						is.close();
					}

				} catch (IOException ioe) {
					// A failing entry is only printed, and extraction continues with the next
					// entry.
					ioe.printStackTrace();
				}

		}
		zip.close();
	}





	/**
	 * All work runs inside setBook on the worker thread, and results reach the constructing thread
	 * through handler messages.
	 */
	@Override
	protected Void doInBackground(Void... params) {
		setBook();
		return null;
	}
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);

	}


}
