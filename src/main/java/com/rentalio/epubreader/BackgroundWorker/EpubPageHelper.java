/*
 * Builds the in-memory table of contents for an EPUB book from two sources: rows already stored in
 * the SQLite database, and the book's own navigation file on disk. getTOC reads the TOC table
 * chapter by chapter and attaches each chapter's media overlay clips from the Overlay table. It
 * then adds the resource, glossary and spine lists, each read through its own short-lived database
 * connection, and caches the result for getToc. parseTableOfContents picks the NCX parser or the
 * XHTML nav parser by file extension, and both build nested TableOfContent trees by recursion. One
 * shared instance holds the current book's contents, page size and engine.
 */
package com.rentalio.epubreader.BackgroundWorker;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rentalio.epubreader.Utility.EpubConstants;
import com.rentalio.epubreader.database.DatabaseHelper;
import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.epubreader.datamodel.ChapterOverlay;
import com.rentalio.epubreader.datamodel.GlossaryVO;
import com.rentalio.epubreader.datamodel.ResourceVO;
import com.rentalio.epubreader.datamodel.TableOfContent;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Attribute;
import org.jsoup.select.Elements;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class EpubPageHelper  implements EpubConstants {
    public String BookTyep;
    public int numberofpager =1;
    /**
     * Lazily created by getObject; every caller of getObject shares this instance and therefore
     * the cached contents and book size.
     */
    private static EpubPageHelper INSTANCE;
    /**
     * Top-level entries from the last successful parseTableOfContents call; a failed parse leaves
     * the earlier value in place.
     */
    ArrayList<TableOfContent> mTableOfContents;
    private EpubEngine epubEngine;
    /**
     * Set by getTOC and returned by getToc, so getToc returns null until getTOC has completed at
     * least once.
     */
    private TableOfContent currentbookToc;
    /**
     * Book page size as set by callers; in this class it is only stored and returned through the
     * accessors.
     */
    private int mBookWidth,mBookHeight ;
    public String getBookTyep() {
        return BookTyep;
    }

    public void setBookTyep(String bookTyep) {
        BookTyep = bookTyep;
    }


    public EpubEngine getEpubEngine() {
        return epubEngine;
    }

    public void setEpubEngine(EpubEngine epubEngine) {
        this.epubEngine = epubEngine;
    }
    private EpubPageHelper()
    {

    }

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static EpubPageHelper getObject()
    {
        if(INSTANCE==null)
        {
            INSTANCE=  new EpubPageHelper();
        }
        return  INSTANCE;
    }

    public TableOfContent getToc() {
        return currentbookToc;
    }

    public void calculatePager()
    {
    }

    /**
     * Loads the stored table of contents for bookVO, ordered by toc_seq, and makes it the current
     * one. For each TOC row, a second query fetches that chapter's overlay rows by book id and the
     * row's idref. A book with N chapters therefore costs N+1 queries on one open connection
     * before the three helper reads below.
     */
    public TableOfContent getTOC(BookVO bookVO, Context mContext)
    {
        TableOfContent tableOfContent = new TableOfContent();
        String columns[] = {"toc_seq", "toc_title", "toc_url", "toc_anchor", "toc_overlaypath", "toc_idref", "toc_header"};
        String overlayColumns[] = {"overlay_parid", "overlay_text", "overlay_audio", "overlay_clipstart", "overlay_clipend"};
        DatabaseHelper databaseHelper = new DatabaseHelper(mContext);
        SQLiteDatabase sqLiteDatabase = databaseHelper.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.query("TOC", columns, "toc_book_id=?", new String[]{bookVO.getBookID() + ""},null, null, "toc_seq");
        while(cursor.moveToNext())
        {
            int seq = cursor.getInt(cursor.getColumnIndex("toc_seq"));
            String title = cursor.getString(cursor.getColumnIndex("toc_title"));
            String url = cursor.getString(cursor.getColumnIndex("toc_url"));
            String anchor = cursor.getString(cursor.getColumnIndex("toc_anchor"));
            String overlayPath = cursor.getString(cursor.getColumnIndex("toc_overlaypath"));
            String idref = cursor.getString(cursor.getColumnIndex("toc_idref"));
            String header = cursor.getString(cursor.getColumnIndex("toc_header"));

            // Ordered by _id, so overlaySequence keeps the stored clips in the order their rows
            // were inserted.
            Cursor overlayCursor = sqLiteDatabase.query("Overlay", overlayColumns, "overlay_book_id=? and overlay_chapter_idref=?", new String[]{bookVO.getBookID() + "", idref}, null, null, "_id");
            TableOfContent.Chapter chapter = new TableOfContent.Chapter();
            List<String> list =  new ArrayList<String>();
            HashMap<String, ChapterOverlay> overlayHashMap = new HashMap<String, ChapterOverlay>();
            while(overlayCursor.moveToNext() )
            {
                String parID = overlayCursor.getString(overlayCursor.getColumnIndex("overlay_parid"));
                String overlayText = overlayCursor.getString(overlayCursor.getColumnIndex("overlay_text"));
                String overlayAudio = overlayCursor.getString(overlayCursor.getColumnIndex("overlay_audio"));
                String overlayClipStart = overlayCursor.getString(overlayCursor.getColumnIndex("overlay_clipstart"));
                String overlayClipEnd = overlayCursor.getString(overlayCursor.getColumnIndex("overlay_clipend"));

                ChapterOverlay overlay = new ChapterOverlay();
                overlay.setParId(parID);
                overlay.setText(overlayText);
                overlay.setAudio(overlayAudio);
                overlay.setClipBegin(overlayClipStart);
                overlay.setClipEnd(overlayClipEnd);

                // The map gives lookup by par id while the list keeps order; if two rows share a
                // par id, the map keeps only the later clip but the list holds the id twice.
                overlayHashMap.put(parID, overlay);
                list.add(parID);

            }
            // Each overlay cursor is closed inside the loop, so only one extra cursor is open at a
            // time.
            overlayCursor.close();
            chapter.overlayInfo = overlayHashMap;
            chapter.overlaySequence = list;
            chapter.setSeq(seq+"");
            chapter.setTitle(title);
            chapter.setUrl(url);
            chapter.setAnchor(anchor);
            chapter.setOverlayPath(overlayPath);
            chapter.setIdref(idref);
            chapter.header = header;
            tableOfContent.addChapter(chapter);

        }
        // The connection is closed before the helper reads, which each open and close their own
        // DatabaseHelper.
        cursor.close();
        sqLiteDatabase.close();
        databaseHelper.close();

        tableOfContent.setResources(getResources(mContext, bookVO.getBookID()));
        tableOfContent.setGlossary(getGlossary(mContext, bookVO.getBookID()));
        tableOfContent.setSpines(getSpine(mContext, bookVO.getBookID()));

        // The cache is updated only after all four reads finish, so an exception in any query
        // leaves the previous contents as current.
        currentbookToc = tableOfContent;


        return tableOfContent;
    }


    /**
     * Parses the navigation file at tocPath into mTableOfContents. A path ending in .ncx goes
     * through the DOM parser; any other path is read as UTF-8 HTML with Jsoup. Exceptions are
     * printed and swallowed, so callers get no error signal.
     */
    public void parseTableOfContents(String tocPath){
        if(tocPath.endsWith(".ncx")) {
            DocumentBuilderFactory dbFactory = null;
            DocumentBuilder dBuilder = null;
            try {
                dbFactory = DocumentBuilderFactory.newInstance();
                // do not resolve external entities declared in the book file
                dbFactory.setExpandEntityReferences(false);
                try {
                    dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (ParserConfigurationException ignored) {
                    // feature not supported by this parser
                }
                dBuilder = dbFactory.newDocumentBuilder();
                Document mDoc = dBuilder.parse(new File(tocPath));
                mTableOfContents =  getNavPointFromXML(mDoc);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            try{
                org.jsoup.nodes.Document doc = Jsoup.parse(new File(tocPath), "UTF-8");
                mTableOfContents =  getNavPointFromXHTML(doc);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Looks for navMap elements, unprefixed first and then as ncx:navMap, and turns each direct
     * navPoint child into one top-level entry, with nested navPoints filled in by
     * recursivelyFillNavItem. A document with neither form yields an empty list, not null.
     */
    public ArrayList<TableOfContent> getNavPointFromXML(Document mDoc){
        ArrayList<TableOfContent> tbContentArrayList = new ArrayList<TableOfContent>();
        NodeList nList = mDoc.getElementsByTagName("navMap");
        if(nList.getLength() == 0){
            nList = mDoc.getElementsByTagName("ncx:navMap");
        }

        if(nList != null && nList.getLength() > 0) {
            // use only the first navMap
            Node navMapElem = nList.item(0);
            String mapName = navMapElem.getNodeName();
            // Keeps the namespace prefix so that child lookups match the same form: "ncx:navMap"
            // gives indexOf 3 and prefix "ncx:", while "navMap" gives indexOf -1, so substring(0,
            // 0) yields an empty prefix.
            String prefix = mapName.substring(0, mapName.indexOf(':') + 1);
            List<Element> navMapChildren = getChildrenByTagName((Element) navMapElem, prefix + "navPoint");

            if(navMapChildren == null){
                return tbContentArrayList;
            }
            for(int i=0; i<navMapChildren.size(); i++) {
                TableOfContent tableOfContent  = new TableOfContent();
                recursivelyFillNavItem(navMapChildren.get(i), tableOfContent);
                tbContentArrayList.add(tableOfContent);
            }
        }
        return tbContentArrayList;
    }

    /**
     * Returns only direct element children whose node name equals name exactly, prefix included,
     * so deeper descendants and text nodes are skipped; the list is empty, never null, when
     * nothing matches.
     */
    public static List<Element> getChildrenByTagName(Element element, String name) {
        List<Element> nodeList = new ArrayList<Element>();
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE && name.equals(child.getNodeName())) {
                nodeList.add((Element) child);
            }
        }
        return nodeList;
    }


    /**
     * The link comes from the first content element's src. Each child navPoint gets a new
     * TableOfContent that is added to toc's children before it is filled, so sibling order matches
     * the document at every depth.
     */
    private void recursivelyFillNavItem(Element element, TableOfContent toc) {
        // fill in this navItem with the data from element
        // then recurse over each navpoint which is a child of element and add them to childList
        String elemName = element.getNodeName();
        // Same prefix rule as in getNavPointFromXML, worked out again per element, so each level
        // uses its own prefix.
        String prefix = elemName.substring(0, elemName.indexOf(':') + 1);
        List<Element> list = getChildrenByTagName(element, prefix + "navLabel");
        if(list != null && list.size() > 0) {
            // given that a navLabel can contain multiple text elements ignore all but first.
            Element navLabel = list.get(0);
            toc.setTitle(navLabel.getTextContent());
        }

        list = getChildrenByTagName(element, prefix + "content");
        if(list != null && list.size() > 0) {
            Element nav_content = list.get(0);
            String navHref = nav_content.getAttribute("src");
            // "text/ch1.xhtml#sec2" splits into base URL "text/ch1.xhtml" and anchor "sec2"; a src
            // with no '#' sets only the base URL, and an empty src gives an empty base URL.
            String[] hrefParts = navHref.split("#");
            toc.setBaseUrl(hrefParts[0]);

            if(hrefParts.length > 1) {
                toc.setAnchor(hrefParts[1]);
            }
        }

        List<Element> children = getChildrenByTagName(element, prefix + "navPoint");
        if(children != null) {
            for(int i=0; i<children.size(); i++) {
                TableOfContent childToc = new TableOfContent();
                toc.getChildren().add(childToc);
                recursivelyFillNavItem(children.get(i), childToc);
            }
        }
    }

    /**
     * Picks the first nav element that has any attribute whose name contains ":type" with the
     * value exactly "toc", and builds the tree from it. Returns null, not an empty list, when no
     * such nav exists.
     */
    public ArrayList<TableOfContent> getNavPointFromXHTML(org.jsoup.nodes.Document doc){
        // find the table of contents item
        boolean foundChapter = false;
        org.jsoup.nodes.Element tocItem = null;
        Elements elements = doc.select("nav");
        // The break only leaves the inner attribute loop; foundChapter then stops this outer loop,
        // so the first matching nav wins.
        for(int d = 0; d < elements.size() && ! foundChapter; d++) {
            org.jsoup.nodes.Element el = elements.get(d);
            List<Attribute> meta = el.attributes().asList();
            for (int mi = 0; mi < meta.size(); mi++) {
                if (meta.get(mi).getKey().contains(":type")) {
                    // find the epub:type=toc
                    if (meta.get(mi).getValue().equals("toc")) {
                        tocItem = el;
                        foundChapter = true;
                        break;
                    }
                }
            }
        }

        if(tocItem != null) {
            return getTocFromXHTML(tocItem);
        }
        return null;
    }

    /**
     * Builds one entry per li found under ol children of node, recursing into each li so that a
     * nested ol becomes that entry's children. Returns null when node has no such items, which is
     * how the recursion marks an entry as having no children.
     */
    public ArrayList<TableOfContent> getTocFromXHTML(org.jsoup.nodes.Node node ){
        ArrayList<org.jsoup.nodes.Node> listItems =  findListItems(node);

        if(listItems.size() == 0){
            return null;
        }
        ArrayList<TableOfContent> tableOfContents = new ArrayList<TableOfContent>();
        for(org.jsoup.nodes.Node listItem: listItems){
            TableOfContent tableOfContent = new TableOfContent();
            org.jsoup.nodes.Node ele = findAnchorOrSpan(listItem);
            // An li with no a or span child is skipped entirely, along with any nested list under
            // it.
            if(ele != null){
                // Jsoup returns an empty string for a missing attribute, so a span without href
                // gives an empty base URL.
                String link = ele.attributes().get("href");
                String title = ((org.jsoup.nodes.Element)ele).text();
                String[] hrefParts = link.split("#");
                String baseUrl = hrefParts[0];

                ArrayList<TableOfContent> children = getTocFromXHTML(listItem);
                if(children != null){
                    tableOfContent.setChildren(children);
                }
                tableOfContent.setTitle(title);
                tableOfContent.setBaseUrl(baseUrl);
                if(hrefParts.length > 1) {
                    tableOfContent.setAnchor(hrefParts[1]);
                }
                tableOfContents.add(tableOfContent);
            }
        }

        return tableOfContents;
    }

    /**
     * Collects li children of the ol elements that are direct children of elem. Tag names are
     * lowercased and trimmed before comparing, and items from several sibling ol elements are
     * joined in document order. An li under a ul is not found.
     */
    private ArrayList<org.jsoup.nodes.Node> findListItems(org.jsoup.nodes.Node elem){
        ArrayList<org.jsoup.nodes.Node>  listItems = new ArrayList<org.jsoup.nodes.Node> ();
        for(org.jsoup.nodes.Node e: elem.childNodes()){
            org.jsoup.nodes.Node ele = e;
            String tagName = ele.nodeName().toLowerCase(Locale.getDefault()).trim();
            if ("ol".equals(tagName)){
                for (org.jsoup.nodes.Node node : ele.childNodes()){
                    org.jsoup.nodes.Node childElement = node;
                    String childTagName = childElement.nodeName().toLowerCase(Locale.getDefault()).trim();
                    if ("li".equals(childTagName)){
                        listItems.add(childElement);
                    }
                }
            }
        }

        return listItems;
    }

    /**
     * Returns the last a or span among the direct children, since later matches overwrite earlier
     * ones, or null when there is none. For an li holding a span followed by an a, the a is
     * chosen.
     */
    private org.jsoup.nodes.Node findAnchorOrSpan(org.jsoup.nodes.Node listElement){
        org.jsoup.nodes.Node node = null;
        for(org.jsoup.nodes.Node element: listElement.childNodes()){
            org.jsoup.nodes.Node ele = element;
            String tagName = ele.nodeName().toLowerCase(Locale.getDefault()).trim();

            if("a".equals(tagName) || "span".equals(tagName)){
                node = ele;
            }
        }

        return node;
    }


    /**
     * Returns the spine_url values stored for bookId, matched on the toc_book_id column of Spine;
     * no ORDER BY is given, so the order is whatever SQLite returns.
     */
    private ArrayList<String> getSpine(Context context, long bookId)
    {
        ArrayList<String> list = new ArrayList<String>();
        String columns[] = {"spine_url"};

        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase sqLiteDatabase = databaseHelper.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.query("Spine",columns, "toc_book_id=?", new String[]{String.valueOf(bookId)}, null, null, null);

        while(cursor.moveToNext())
        {
            String filePath = cursor.getString(cursor.getColumnIndex("spine_url"));
            list.add(filePath);

        }
        cursor.close();
        sqLiteDatabase.close();
        databaseHelper.close();
        return list;
    }

    /**
     * Reads every Glossary row for bookID, matched on bm_book_id, into GlossaryVO objects; like
     * the other helpers it opens and closes its own connection, so it works after getTOC has
     * closed its own.
     */
    private  ArrayList<GlossaryVO> getGlossary(Context context, long bookID)
    {
        ArrayList<GlossaryVO> list = new ArrayList<GlossaryVO>();
        String columns[] = {"glossary_id", "definition", "audio", "video", "translation"};
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase sqLiteDatabase = databaseHelper.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.query("Glossary",
        		columns, "bm_book_id=?",
				new String[]{String.valueOf(bookID)}, null, null, null);
        while(cursor.moveToNext())
        {
            String glossary_ID = cursor.getString(cursor.getColumnIndex("glossary_id"));
            String definition = cursor.getString(cursor.getColumnIndex("definition"));
            String audio = cursor.getString(cursor.getColumnIndex("audio"));
            String video = cursor.getString(cursor.getColumnIndex("video"));
            String translation=cursor.getString(cursor.getColumnIndex("translation"));

            GlossaryVO glossaryVO = new GlossaryVO();
            glossaryVO.setDefination(definition);
            glossaryVO.setAudio(audio);
            glossaryVO.setVideo(video);
            glossaryVO.setGlossary_id(glossary_ID);
			glossaryVO.setTranslation(translation);

            list.add(glossaryVO);

        }
        cursor.close();
        sqLiteDatabase.close();
        databaseHelper.close();
        return list;
    }

    /**
     * Reads the book's Resources rows into ResourceVO objects; the resources_type column becomes
     * each resource's type.
     */
    private ArrayList<ResourceVO> getResources(Context context, long bookID)
    {
        ArrayList<ResourceVO> list = new ArrayList<ResourceVO>();
        String columns[] = {"resources_type", "resources_caption", "resources_href"};
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase sqLiteDatabase = databaseHelper.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.query("Resources",
        		columns, "bm_book_id=?",
				new String[]{String.valueOf(bookID)}, null, null, null);
        while(cursor.moveToNext())
        {
            String resorces_ID = cursor.getString(cursor.getColumnIndex("resources_type"));
            String caption = cursor.getString(cursor.getColumnIndex("resources_caption"));
            String href = cursor.getString(cursor.getColumnIndex("resources_href"));

            ResourceVO resourceVO = new ResourceVO();
            resourceVO.setType(resorces_ID);
            resourceVO.setCaption(caption);
            resourceVO.setHref(href);

            list.add(resourceVO);

        }
        cursor.close();
        sqLiteDatabase.close();
        databaseHelper.close();
        return list;
    }


    /**
     * Reads an asset file line by line and joins the lines with no separator, so line breaks are
     * dropped: the lines "<p>" and "a</p>" give "<p>a</p>". Any failure, such as a missing asset,
     * returns the empty string.
     */
    public String readFileAsString(Context context, String filePath)
    {
        String data = "";
        try{
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(context.getResources().getAssets().open(filePath)));
            String line;
            while((line = bufferedReader.readLine()) != null)
            {
                data = data + line;
            }

            bufferedReader.close();


        }catch(Exception e)
        {
            data = "";
        }

        return data;
    }

    public int getmBookWidth() {
        return mBookWidth;
    }

    public void setmBookWidth(int mBookWidth) {
        this.mBookWidth = mBookWidth;
    }

    public int getmBookHeight() {
        return mBookHeight;
    }

    public void setmBookHeight(int mBookHeight) {
        this.mBookHeight = mBookHeight;
    }
}
