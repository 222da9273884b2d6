/*
 * Parses an unpacked fixed-layout EPUB folder on a background AsyncTask and builds the page lists
 * a reader needs for portrait and landscape display. epubBookParse starts the task. It reads
 * META-INF/container.xml through NXmlPullParserHandler, maps each spine entry to its manifest
 * href, and fills the shared BookVO and mSpinePaths. It then reports start, finish or failure
 * through AsyncTaskCallBack. After a successful parse, getTOCData pairs the global table of
 * contents with mSpinePaths. getListOfPageVO and getPageVOLandscape turn that data into PageVO
 * objects, with their bookmarks read from DatabaseManager. The list-building methods append to
 * instance lists that persist across calls and return those same lists.
 */
package com.rentalio.epubreader.fixedepubreader.Parse;

import android.content.Context;
import android.os.AsyncTask;

import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.customui.toc.TableOfContentVO;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.epubreader.datamodel.PageVO;
import com.rentalio.epubreader.fixedepubreader.DataObjects.Attribute;
import com.rentalio.epubreader.fixedepubreader.DataObjects.BookPathVO;
import com.rentalio.epubreader.fixedepubreader.DataObjects.Chapters;
import com.rentalio.epubreader.fixedepubreader.DataObjects.ContainerVO;
import com.rentalio.epubreader.fixedepubreader.DataObjects.Items;
import com.rentalio.epubreader.fixedepubreader.DataObjects.ManifestData;
import com.rentalio.epubreader.fixedepubreader.DataObjects.MetaData;
import com.rentalio.epubreader.fixedepubreader.DataObjects.PageVOLandscape;
import com.rentalio.epubreader.fixedepubreader.DataObjects.Spine;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AsyncTaskCallBack;
import com.rentalio.epubreader.fixedepubreader.Views.BookPathVOForLandscape;
import com.rentalio.epubreader.fixedepubreader.Views.BookPathVOForPortrait;
import com.rentalio.epubreader.fixedepubreader.Views.FixedEpubTOCData;
import com.rentalio.epubreader.fixedepubreader.enums.EPUB_BOOKTYPE;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class NewEpubBookParse {
    private Context mContext;
    private String mPath;
    private BookPathVOForLandscape landsacpePathVo;
    private ArrayList<PageVOLandscape> mPageVOLandscpe = new ArrayList<>();
    /**
     * Holds the portrait and landscape path lists that setPath fills.
     */
    private BookPathVO mTotalBookPath = new BookPathVO();
    private ArrayList<BookPathVOForPortrait> mPortraitPath = new ArrayList<>();
    private ArrayList<BookPathVOForLandscape> mLandscapePath = new ArrayList<>();

    private ContainerVO mContainerVO = new ContainerVO();
    /**
     * Absolute file paths of the spine pages, in spine order, which become BookVO's total page
     * path.
     */
    private ArrayList<String> mXhtmlList = new ArrayList<>();
    private Map<String, String> mListOfData = new HashMap<>();
    private BookVO mBookVO = new BookVO();
    private String mNewPath;
    private File mNewFile;
    private File mFinalFile;
    private String mFinalPath;
    private ArrayList<TableOfContentVO> mTableOfContents;
    private ArrayList<Chapters> mChapter = new ArrayList<>();
    private Chapters mChapterFixedlayout;
    /**
     * Manifest-relative hrefs of the spine pages, in spine order. Page titles are looked up by
     * these values.
     */
    private ArrayList<String> mSpinePaths = new ArrayList<>();
    private AsyncTaskCallBack mListener;
    private EpubFixedAsync asyncTask;

    private DocumentBuilderFactory mDocumentBuilderFactory;
    private DocumentBuilder mDocumentBuilder;
    private Document mDocument;
    private XPath mXPath;
    private NodeList mNodeList;
    private int mMetaDataChildNodeCount, mManifestChildNodeCount, mSpineChildNodeCount, mManifestElementAttributeCount;
    private ArrayList<Attribute> mMetaDataAttributeArray;
    private ArrayList<MetaData> mMetaDataFixedlayoutArray;
    private Attribute mAttributeMetaData;
    private ArrayList<Items> mMetaDataItems;

    //    manifest
    private ArrayList<Attribute> mManifestAttributeArray;
    private ManifestData mManifestData;
    private ArrayList<ManifestData> mManifestDataArray;
    private Attribute mAttributeManifest;
    private String mManifestLocalValue;
    private ArrayList<Items> mManifestItems;

    //    Spine
    private ArrayList<Attribute> mSpineAttributeArray;
    private Attribute mSpineAttribute;
    private String mSpineLocalValue;
    private Spine mSpine;
    private ArrayList<Spine> mSpineArray;
    private ArrayList<Items> mSpineItems;


    /**
     * A null or empty path starts nothing, so no listener callback fires. THREAD_POOL_EXECUTOR
     * lets this parse run alongside other AsyncTasks instead of queuing behind them on the serial
     * default executor.
     */
    public void epubBookParse(Context context, final String epubPath) {
        mContext = context;
        if (epubPath != null && !epubPath.isEmpty()) {
            asyncTask = new EpubFixedAsync();
            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, epubPath);
        }

    }

    /**
     * Set this before epubBookParse, because executeOnExecutor calls onPreExecute synchronously on
     * the calling thread, so onBookParseStart fires at once.
     */
    public void setOnResponseListener(AsyncTaskCallBack listener) {
        mListener = listener;
    }

    /**
     * Returns the whole file as text with each line ending replaced by "\n", including a trailing
     * "\n" after the last line.
     */
    public String getStringFromFile(String filePath) throws Exception {
        File fl = new File(filePath);
        FileInputStream fin = new FileInputStream(fl);
        String ret = convertStreamToString(fin);
        //Make sure you close all streams.
        fin.close();
        return ret;
    }

    /**
     * Turns each global TableOfContentVO into a Chapters object (title and base URL).
     * getChapterTittle later compares these base URLs with the spine hrefs, so both must use the
     * same relative form for titles to resolve. Each call appends to mChapter again.
     */
    public FixedEpubTOCData getTOCData() {

        mTableOfContents = GlobalDataHolder.getInstance().getTableOfContents();
        FixedEpubTOCData mSaveData = new FixedEpubTOCData();

        for (TableOfContentVO tableOfContentVO : mTableOfContents) {
            Chapters mChapters = new Chapters();
            mChapters.setmChapterName(tableOfContentVO.getTitle());
            mChapters.setmPath(tableOfContentVO.getmBaseUrl());
            mChapter.add(mChapters);

        }

        mSaveData.setChapters(mChapter);
        mSaveData.setSpinePath(mSpinePaths);
        return mSaveData;
    }

    /**
     * Portrait gets one entry per page. Landscape pairs consecutive pages: five paths give spreads
     * (0,1), (2,3) and (4, no second page).
     */
    public BookPathVO setPath(BookVO mBookvo) {

        //for portrait
        int size = mBookvo.getTotalPagePath().size();
        for (String strPath : mBookvo.getTotalPagePath()) {
            BookPathVOForPortrait mPath = new BookPathVOForPortrait();

            mPath.setFirstPagePath(strPath);

            mPortraitPath.add(mPath);

            // The same list is set again on every pass, so the final result is the complete list.
            mTotalBookPath.setPathforPortrait(mPortraitPath);

        }


        for (int i = 0; i < size; i++) {

            landsacpePathVo = new BookPathVOForLandscape();

            landsacpePathVo.setFirstPagePath(mBookvo.getTotalPagePath().get(i));

            // The pre-increment both checks for a partner page and consumes it, so together with
            // the loop's own increment each pass advances by two.
            if (++i < size) {

                landsacpePathVo.setSecondPagePath(mBookvo.getTotalPagePath().get(i));
            }

            mLandscapePath.add(landsacpePathVo);

            mTotalBookPath.setPathforLandscape(mLandscapePath);

        }
        return mTotalBookPath;
    }


    /**
     * Expects a JSON array of objects with "toctitle", "pagename" and "textData" keys. Each object
     * is inserted under the current book's ID. A bad entry or parse error is only printed and ends
     * the loop, and rows inserted before it stay in the database.
     */
    public void readSearchJsonFile(String filePath) {
        try {

            JSONArray jsonArray = new JSONArray(convertStreamToString(new FileInputStream(new File(filePath))));

            ArrayList<SearchItemVO> mArrayListSearch = new ArrayList<>();
            for (int count = 0; count < jsonArray.length(); count++) {
                JSONObject jsonObj = (JSONObject) jsonArray.get(count);
                SearchItemVO search = new SearchItemVO();
                search.setTocTitle(jsonObj.get("toctitle").toString());
                search.setChapterName(jsonObj.get("pagename").toString());
                search.set_pageTextData(jsonObj.get("textData").toString());
                DatabaseManager.getInstance(mContext).insertEncryptedSearch(GlobalDataHolder.getInstance().getBookVO().getBookID(), search);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closing the reader also closes the stream passed in. Text is decoded with the platform
     * default charset.
     */
    private String convertStreamToString(InputStream is) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
        }
        reader.close();
        return sb.toString();
    }

    /*
  Pairs the spine pages into two-page spreads for landscape mode
   */
    public ArrayList<PageVOLandscape> getPageVOLandscape(FixedEpubTOCData mPagePath) {

        // The loop variable also advances at the inner i++. Three spine pages give spread (0,1),
        // then spread (2) with no second page. Each page's IDs and folio ID are its spine index.
        for (int i = 0; i < mPagePath.getSpinePath().size(); i++) {

            PageVOLandscape pagevoLand = new PageVOLandscape();

            PageVO pageVO;
            pageVO = new PageVO();
            pageVO.setChapterID(i);
            pageVO.setFolioID("" + i);
            pageVO.setPageID(i);
            pageVO.setChapterName(mPagePath.getSpinePath().get(i));
            pageVO.setChaptertittle(getChapterTittle(mPagePath.getSpinePath().get(i), mPagePath));
            pageVO.setOpenTimeStamp(Utils.getDateTime());
            // The bookmark lookup needs the user and book already set in GlobalDataHolder. It is
            // keyed by the folio ID, which is the spine index as a string.
            pageVO.setBookmarkVo(DatabaseManager.getInstance(mContext).getBookMarkOnPage(GlobalDataHolder.getInstance().getUserVO().getUserID(), pageVO.getFolioID(), GlobalDataHolder.getInstance().getBookVO().getBookID()));
            pagevoLand.setFirstPageVO(pageVO);
            i++;
            if (i < (mPagePath.getSpinePath().size())) {
                pageVO = new PageVO();
                pageVO.setFolioID("" + i);
                pageVO.setChapterID(i);
                pageVO.setPageID(i);
                pageVO.setChapterName(mPagePath.getSpinePath().get(i));
                pageVO.setChaptertittle(getChapterTittle(mPagePath.getSpinePath().get(i), mPagePath));
                pageVO.setOpenTimeStamp(Utils.getDateTime());
                pageVO.setBookmarkVo(DatabaseManager.getInstance(mContext).getBookMarkOnPage(GlobalDataHolder.getInstance().getUserVO().getUserID(), pageVO.getFolioID(), GlobalDataHolder.getInstance().getBookVO().getBookID()));
                pagevoLand.setSecondPageVO(pageVO);
            }

            mPageVOLandscpe.add(pagevoLand);
        }
        return mPageVOLandscpe;
    }

    /**
     * Case-insensitive comparison. The first matching chapter wins, and a page with no match gets
     * an empty title.
     */
    private String getChapterTittle(String name, FixedEpubTOCData mPagePath) {
        for (Chapters chapter : mPagePath.getChapters()) {
            if (chapter.getmPath().equalsIgnoreCase(name))
                return chapter.getmChapterName();
        }
        return "";
    }

    private ArrayList<PageVO> _collPages = new ArrayList<>();

    /*
Builds one PageVO per spine page for portrait mode
 */
    public ArrayList<PageVO> getListOfPageVO(FixedEpubTOCData mPagePath) {

        for (int i = 0; i < mPagePath.getSpinePath().size(); i++) {

            PageVO pageVO;
            pageVO = new PageVO();
            pageVO.setChapterID(i);
            pageVO.setPageID(i);
            pageVO.setFolioID("" + i);
            pageVO.setChapterName(mPagePath.getSpinePath().get(i));
            pageVO.setChaptertittle(getChapterTittle(mPagePath.getSpinePath().get(i), mPagePath));
            pageVO.setOpenTimeStamp(Utils.getDateTime());
            pageVO.setBookmarkVo(DatabaseManager.getInstance(mContext).getBookMarkOnPage(GlobalDataHolder.getInstance().getUserVO().getUserID(), pageVO.getFolioID(), GlobalDataHolder.getInstance().getBookVO().getBookID()));
            _collPages.add(pageVO);
        }
        return _collPages;
    }

    /**
     * cancel(true) may interrupt the background thread. A cancelled AsyncTask runs onCancelled
     * instead of onPostExecute, so the listener then receives neither finish nor failure.
     */
    public void stopAsyncTask() {
        if (asyncTask != null) {
            asyncTask.cancel(true);
        }
    }

    /**
     * mError is written in doInBackground and read in onPostExecute, which AsyncTask runs on the
     * main thread after the background work ends.
     */
    private class EpubFixedAsync extends AsyncTask<String, Void, BookVO> {
        private Exception mError;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (mListener != null) mListener.onBookParseStart();


        }

        @Override
        protected void onPostExecute(BookVO BookVO) {
            super.onPostExecute(BookVO);

            if (mListener != null) {
                // A recorded error takes priority, so a partly filled BookVO is never reported as
                // finished.
                if (mError != null) mListener.onBookParseFailed(mError);
                else mListener.onBookParseFinish(BookVO);
            }
        }

        @Override
        protected BookVO doInBackground(String... params) {


            // Every EPUB keeps its container.xml at this fixed location under the book root.
            mNewPath = params[0] + "/META-INF/container.xml";
            mNewFile = new File(mNewPath);
            try {

                NXmlPullParserHandler xmlPullParserHandler = new NXmlPullParserHandler(params[0], mBookVO);
                xmlPullParserHandler.parse(new FileInputStream(mNewFile));
                // Read only after the container parse, this folder joins the book root and each
                // manifest href when page paths are built.
                mPath = GlobalDataHolder.getInstance().getFixedEpubPath();

                // With this call from mBookVO we are getting all the Mainfest path and ID,Spine list, Manifest Map
                mBookVO = xmlPullParserHandler.parseSpine();

                for (String spineListEntry : mBookVO.getSpineList()) {
                    // Spine entries whose ID has no manifest entry are skipped and add no page.
                    if (mBookVO.getManifestIDs().keySet().contains(spineListEntry)) {
                        String xhtmlPath = mBookVO.getManifestIDs().get(spineListEntry);

                        // For example, root "/data/book", folder "OEBPS" and href "p1.xhtml" give
                        // "/data/book/OEBPS/p1.xhtml".
                        String path = params[0] + "/" + mPath + "/" + xhtmlPath;
                        mChapterFixedlayout = new Chapters();
                        mChapterFixedlayout.setmPath(path);
                        mChapterFixedlayout.setmChapterName(xhtmlPath);
                        mSpinePaths.add(xhtmlPath);

                        if (mChapterFixedlayout != null) {
                            mXhtmlList.add(mChapterFixedlayout.getmPath());
                        }

                        // These fields are reset on every match with the growing list, so after
                        // the loop they reflect all pages. If no spine entry matches, the book is
                        // never given a page count or marked fixed layout.
                        mContainerVO.setListOfPagePath(mXhtmlList);
                        mContainerVO.setmTotalPages(mXhtmlList.size());
                        mBookVO.setTotalPage(mXhtmlList.size());
                        mBookVO.setTotalPagePath(mXhtmlList);
                        mBookVO.setmIsFixedLayout(true);
                        mBookVO.setEpubType(EPUB_BOOKTYPE.FIXEDLAYOUT);

                    }

                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
                mError = e;
            } catch (Exception e) {
                mError = e;
            }
            // mBookVO is returned even after an exception. onPostExecute then sends
            // onBookParseFailed on the main thread instead of onBookParseFinish.
            return mBookVO;
        }

    }
}
