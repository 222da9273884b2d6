/*
 * Serves the pages of a fixed-layout PDF book to a ViewPager, one page or a two-page spread per
 * position. The constructor reads pages, resources, sync data, search entries and the table of
 * contents from the book's SQLite database and stores them on a KitabooFixedBook registered with
 * GlobalDataManager. It then opens the PDF renderer with a key built from the ISBN and the
 * eBook.xml title, and creates a cached ImageFetcher. loadPages groups pages into spreads and
 * rebuilds the chapter-headed thumbnail list. Each ZoomablePage made by instantiateItem receives
 * its spread with the shared fetcher and book info. destroyItem and onDestroy release views,
 * listeners and cached data.
 */
package com.rentalio.bookreader.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rentalio.bookreader.TOCexpandablelistcreater;
import com.rentalio.bookreader.custom_package.ControlledViewPager;
import com.rentalio.bookreader.database.BookPackageDbHelper;
import com.rentalio.bookreader.listener.PageEventListener;
import com.rentalio.bookreader.renderer.PDFException;
import com.rentalio.bookreader.renderer.PDFPageView;
import com.rentalio.bookreader.renderer.PDFRenderer;
import com.rentalio.bookreader.utils.Base64;
import com.rentalio.bookreader.utils.ImageCache;
import com.rentalio.bookreader.utils.ImageFetcher;
import com.rentalio.bookreader.utils.RenderedUtils;
import com.rentalio.bookreader.views.ZoomablePage;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.PDFPage;
import com.rentalio.commons.listener.PlayerStateChangedListener;
import com.rentalio.commons.logReporter.LogReporter;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.thumbnails.ThumbnailVO;
import com.rentalio.customui.toc.TableOfContentVO;
import com.rentalio.epubreader.R;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Keeps three views of the same pages: mPages is the flat PDF page list, mPageColl holds the
 * pager's spreads, and allPageColl holds the single-page thumbnail groups.
 */
@SuppressWarnings("deprecation")
public class PageReaderAdapter extends PagerAdapter
{
    /**
     * PageEventListener Instance to receive callbacks.
     */
    private PageEventListener                   mPageEventListener        = null;
    /** Image cache directory. */
    private static final String                 IMAGE_CACHE_DIR           = "images";
    /** Extra Image key. */
    public static final String                  EXTRA_IMAGE               = "extra_image";

    /** List of PDFPages */
    private ArrayList<PDFPage>                  mPages;

    /** Log tag. */
    private static final String                 TAG                       = "PageReaderAdapter";

    /** All Thumbnail page collection for Mobile */
    private ArrayList<ThumbnailVO>              allPagesForMobile;

    /** Thumbnail items grouped the same way as the page collection. */
    private ArrayList<ThumbnailVO[]>            allPageColl;

    /** Path to the EBOOK_XML. */
    private static final String                 EBOOK_XML_PATH            = "/assets/xml-bin/eBook.xml";
    /** Path to xml containing the information about encryption. */
    private static final String                 WEB_XML_PATH              = "/assets/web.xml";
    /** Path to EBOOK.PDF */
    private static final String                 EBOOK_PATH                = "assets/pdf/chapter0/ebook.pdf";

    /** Complete page collection.Similar to thumbnail collection of epub. */
    private ArrayList<ThumbnailVO>              allPagesForTab;

    /** Path to DB. */
    private static final String                 DB_PATH                   = "/assets/xml-bin/xml.sqlite";
    /** Instance of PDFRenderer. */
    private PDFRenderer                         mPDFRenderer;
    /** ImageFetcher instance.It will fetch the Bitmap from render or from cache. */
    private ImageFetcher                        mImageFetcher;
    /** Context of the activity. */
    private Context                             mContext;
    /** DB path. */
    private String                              mDbPath;
    /** Page collection created from the extracted pdfpages. */
    private ArrayList<PDFPage[]>                mPageColl;
    /** Loader color shown while a page is rendering. */
    private int                                 mPageLoaderColor;
    /**
     * Most recently instantiated page; each instantiateItem call overwrites it, so
     * cancelRunningTask reaches only that page.
     */
    private ZoomablePage                        parentView;

    /**
     * True when web.xml has any encryptionMode element; copied to the book info in validatePDFDoc.
     */
    private boolean                             isEncryted;
    LayoutInflater                              mLayoutInflater;

    /** List of All Toc Data to be used in TOC */
    private ArrayList<TableOfContentVO>         mTocdata;
    /**
     * After the constructor, a separate list holding the same TableOfContentVO objects as
     * mTocdata.
     */
    private ArrayList<TableOfContentVO>         newTocdata;

    /**
     * Pages created by instantiateItem that have not yet been dropped; onDestroy strips the views
     * of whatever is still here.
     */
    private ArrayList<ZoomablePage>             listofViewMap;
    /**
     * Position whose page is created with the launch flag set; it stays 0 until setLaunchPageNum
     * is called.
     */
    private int                                 _launchPageNum;
    /**
     * Orientation the spreads were last built for; it starts at 0
     * (Configuration.ORIENTATION_UNDEFINED), so the first loadPages call with portrait or
     * landscape rebuilds.
     */
    private int                                 mOrientation;
    /** Path to the pdf which is being rendered. */
    private String                              mPath;
    /** BookInfo object of the FixedLayout book. */
    private KitabooFixedBook                    mBookInfo;

    /**
     * Constructor of PageReaderAdapter.
     * 
     * @param context
     *        Context of the activity.
     * @param bookPath
     *        book path.
     * @param mIsbnNo
     *        ISBN of the book.
     * @param mBookId
     *        id of the book.
     * @param pageEventListener
     *        listener receiving page callbacks.
     */

    public PageReaderAdapter(final Context context, final String bookPath, final String mIsbnNo, final long mBookId, PageEventListener pageEventListener)
    {
        // Every step runs in one try block; a failure is logged and the adapter keeps whatever
        // state it reached, so getCount reports 0 until spreads exist.
        try
        {
            mPageEventListener = pageEventListener == null ? null : pageEventListener;
            mBookInfo = new KitabooFixedBook();
            this.mContext = context;
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // For example, bookPath "/books/42" gives "/books/42/assets/xml-bin/xml.sqlite".
            mDbPath = bookPath + DB_PATH;

            mBookInfo.setBookID(mBookId);
            mBookInfo.setIsbnNO(mIsbnNo);
            mBookInfo.setBookDbPath(mDbPath);
            mBookInfo.setBooktype(EBookType.FIXEDKITABOO);
            // Book info is registered globally first; the page list is attached to the registered
            // instance further down, before the PDF is opened.
            GlobalDataManager.getInstance().setLocalBookData(mBookInfo);
            mPageColl = new ArrayList<>();
            allPageColl = new ArrayList<>();
            allPagesForMobile = new ArrayList<>();
            allPagesForTab = new ArrayList<>();
            listofViewMap = new ArrayList<>();
            this.mContext.getApplicationContext();
            // One helper serves every database read below; it is closed after the search list is
            // read, so all queries must stay above that close call.
            BookPackageDbHelper bookPackageDbHelper = BookPackageDbHelper.getInstance(this.mContext, mDbPath);
            mPages = bookPackageDbHelper.getPagesFromBookPDF();

            String xmlPath = bookPath + WEB_XML_PATH;
            // The flag read from web.xml under bookPath and the SDK role name are both passed to
            // the resource query.
            boolean teasherExclusiveSupported = Utils.getTeacherExclusiveSupported(xmlPath);
            String roleName = SDKManager.getInstance().getRoleName();
            mBookInfo.setTorUserVoList(bookPackageDbHelper.getAllTableofResources(false, teasherExclusiveSupported, roleName));
            // The tab and mobile thumbnail lists come from the same query: the mobile list is
            // searched by getCurrFolioIdIDByDisplayNum, and the tab list feeds the per-page
            // thumbnail groups in loadPages.
            allPagesForTab = bookPackageDbHelper.getallPagesFromBookPDFTab();
            allPagesForMobile = bookPackageDbHelper.getallPagesFromBookPDFTab();

            mBookInfo.setAllBookPagesColl(bookPackageDbHelper.getallPagesFromBookPDFTab());
            mBookInfo.setAudioSyncWordInfos(bookPackageDbHelper.getAllSyncInfoForLinkID());
            mBookInfo.setmThumbnailCollformobile(allPagesForMobile);

            GlobalDataManager.getInstance().getLocalBookData().setAllPageColl(mPages);
            // Opens the PDF and builds the ImageFetcher; mContext must be an AppCompatActivity,
            // otherwise the cast there throws and this try block catches it.
            validatePDFDoc(bookPath, mBookId, mIsbnNo);
            // mOrientation is passed as its own value, which meets the early return in loadPages,
            // so no spreads are built here; they appear once a caller passes an orientation
            // different from the stored one.
            loadPages(mOrientation);

            if (mTocdata != null)
                mTocdata.clear();

            // Replaces any earlier list with a fresh query result.
            mTocdata = bookPackageDbHelper.getTableofContents();

            mBookInfo.setSearchlist(bookPackageDbHelper.getAllSearchList());
            String currfolioid="";

            bookPackageDbHelper.close();

            TOCexpandablelistcreater toccreater = new TOCexpandablelistcreater();
            // Here newTocdata refers to the same list, so the loop fills folio IDs on mTocdata's
            // entries; afterwards newTocdata becomes a shallow copy.
            newTocdata = mTocdata;
            for (int i = 0; i < mTocdata.size(); i++)
            {
                // Each TOC title is matched to a page's chapter name to find its folio ID; with no
                // match an empty string is stored.
                currfolioid = getCurrFolioIdIDByDisplayNum(mTocdata.get(i).getTitle());
                newTocdata.get(i).setFolioID(currfolioid);
            }
            mTocdata = newTocdata;
            newTocdata = new ArrayList<TableOfContentVO>(mTocdata);
            // The grouped TOC for the UI is built from the entries that now carry folio IDs.
            mBookInfo.setTocdata(toccreater.getTocColl(mTocdata));
        }
        catch (Exception e)
        {
            e.printStackTrace();
            LogReporter.getInstance().error("KitabooSDK", mContext.getResources().getString(R.string.fixedlayout_book_open_error), e);
        }

    }

    /**
     * Returns the folio ID of the first mobile thumbnail whose chapter name equals the given
     * title, ignoring case, or an empty string when nothing matches or the list is null. For
     * example, the title "Chapter 2" matches a page whose chapter name is "CHAPTER 2". A null
     * title makes equalsIgnoreCase throw NullPointerException, which the constructor's catch
     * handles.
     */
    private String getCurrFolioIdIDByDisplayNum(String strDisplayNumber)
    {

        if (allPagesForMobile != null)
        {
            for (int strIndex = 0; strIndex < allPagesForMobile.size(); strIndex++)
            {
                ThumbnailVO objThumbnailVO = allPagesForMobile.get(strIndex);
                String chapterNumber = objThumbnailVO.getChapterName();
                if (strDisplayNumber.equalsIgnoreCase(chapterNumber))
                {
                    if (chapterNumber != null && !chapterNumber.isEmpty())
                    {
                        if (strDisplayNumber.equalsIgnoreCase(chapterNumber))
                        {
                            return objThumbnailVO.getFolioID();
                        }
                    }

                }
            }
        }
        return "";

    }

    /**
     * Returns the entire page collection, loaded as one page or two pages per item depending on orientation and book type.
     * 
     * @return page collection
     */

    public ArrayList<PDFPage[]> getPageCollection()
    {
        // Returns the live list, so a later loadPages call changes what holders of it see; it is
        // null after onDestroy.
        return mPageColl;
    }

    /**
     * Validating the pdf doc i.e. is it encrypted and creating renderer,image cache and ImageFetcher.
     * 
     * @param bookPath
     *        path to the book.
     * @param mBookId
     *        id of the book.
     * @param mIsbnNo
     *        ISBN of the book.
     */
    private void validatePDFDoc(String bookPath, long mBookId, String mIsbnNo)
    {
        String mediaTitle = getMediaTitleFromEbookXML(bookPath);
        // The renderer key is the Base64 form of the ISBN followed directly by the eBook.xml
        // title; for example, ISBN "111" and title "Atlas" encode the bytes of "111Atlas".
        String strKey = Base64.encodeBytes((mIsbnNo + mediaTitle).getBytes());
        mPath = bookPath + File.separator + EBOOK_PATH;
        // A PDFException yields a null renderer, which is still handed to the ImageFetcher below.
        mPDFRenderer = openPDFDoc(mPath, strKey);
        // Unlike in the constructor, web.xml is located here from the book ID and ISBN through
        // Utils.getBookFolderPathCompat, not from bookPath.
        String xmlPath = Utils.getBookFolderPathCompat("" + mBookId, mIsbnNo) + WEB_XML_PATH;
        isEncryted = getBookEncrypted(xmlPath);
        mBookInfo.setBookPdfPath(mPath);
        mBookInfo.setEncryted(isEncryted);
        DisplayMetrics dm = new DisplayMetrics();
        ((AppCompatActivity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The fetcher is sized to the full display in pixels as measured when the adapter is
        // built.
        int mDisplayHeight = dm.heightPixels;
        int mDisplayWidth = dm.widthPixels;
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(mContext, IMAGE_CACHE_DIR);
        cacheParams.setMemCacheSizePercent(0.25f); // Set memory cache to 25% of app memory

        mImageFetcher = new ImageFetcher(mContext, mDisplayWidth, mDisplayHeight, mPDFRenderer);
        // The cache is attached through the activity's fragment manager, which is another reason
        // mContext must be an AppCompatActivity.
        mImageFetcher.addImageCache(((AppCompatActivity) mContext).getSupportFragmentManager(), cacheParams);
        mImageFetcher.setImageFadeIn(false);
    }

    /**
     * Open the pdf by passing it's path and renderer key.
     * 
     * @param pPath
     *        path to the pdf.
     * @param pKey
     *        key used by the renderer.
     * @return the renderer, or null if the pdf could not be opened
     */

    private PDFRenderer openPDFDoc(String pPath, String pKey)
    {
        PDFRenderer t_PDFRenderer = null;
        try {
            t_PDFRenderer = new PDFRenderer(mContext, pPath, pKey);
        } catch (PDFException e) {
            e.printStackTrace();
        }
        // Null when opening fails; the exception is only printed.
        return t_PDFRenderer;
    }

    /**
     * Returns the book title from eBook.xml.
     * 
     * @param bookPath
     *        Path to Book.
     * @return String
     */
    private String getMediaTitleFromEbookXML(String bookPath)
    {
        // Stays an empty string when eBook.xml cannot be parsed.
        String mediaTitle = new String();
                
        String strXmlPath = bookPath + EBOOK_XML_PATH;
        Document mPackageDoc = RenderedUtils.createDocumentFromXML(strXmlPath, null);
        if (mPackageDoc != null)
        {
            NodeList childNdList = mPackageDoc.getElementsByTagName("eBook");
            // Only the first eBook element is read, and its title child supplies the value.
            Element eBookElement = (Element) childNdList.item(0);
            mediaTitle = RenderedUtils.getNodeValue(eBookElement, "title");
        }
        return mediaTitle;
    }

    /**
     * Setting the loader color while page is rendering.
     * 
     * @param color
     */
    public void setLoaderColor(int color)
    {
        // Applied to page views created afterwards; pages already instantiated keep their colour.
        mPageLoaderColor = color;
    }

    /**
     * Returns the count of total pages.
     */
    @Override
    public int getCount()
    {
        // Counts spreads, not PDF pages: in two-page mode 4 pages give 3 positions. Once onDestroy
        // has nulled the list, the count is 0.
        int count = 0;
        if (mPageColl != null)
        {
            count = mPageColl.size();
        }
        return count;
    }

    /**
     * Creates the view for the given position.
     * 
     * @param container
     *        Container in which the view has to be created.
     * @param pos
     *        Position of the page.
     */
    @Override
    public Object instantiateItem(ViewGroup container, final int pos)
    {
        Log.d("ReadAdapterInitiateitem", pos + "");

        // A new page view is made for each position, and the field keeps only the latest one.
        parentView = new ZoomablePage(container.getContext(), mPageEventListener);
        final ZoomablePage postedView = parentView;

        // The layout request runs on a later pass of the UI thread, after this method has added
        // the view to the container.
        parentView.post(new Runnable()
        {
            @Override
            public void run()
            {
                postedView.requestLayout();
            }

        });

        // Registered through a SoftReference; destroyItem removes the same view as a listener.
        GlobalDataManager.getInstance().addPageStateChangedListener(new SoftReference<PlayerStateChangedListener>(parentView));

        parentView.setLoaderColor(mPageLoaderColor);
        // Only the launch position gets true as the last createView argument.
        if (_launchPageNum == pos)
        {
            parentView.createView(container.getContext(), pos, mPageColl.get(pos), mImageFetcher, mBookInfo, true);
        }
        else
        {
            parentView.createView(container.getContext(), pos, mPageColl.get(pos), mImageFetcher, mBookInfo, false);
        }

        parentView.setTag(Integer.valueOf(pos));

        // The container must be a ControlledViewPager, which is then told which view sits at this
        // position.
        container.addView(parentView);

        ((ControlledViewPager) container).setObjectForPosition(parentView, pos);
        // Tracked so that onDestroy can strip pages still alive.
        listofViewMap.add(parentView);
        return parentView;
    }

    /**
     * Forces every page to be recreated when the data set changes.
     */
    @Override
    public int getItemPosition(Object object) {
        // loadPages calls notifyDataSetChanged after regrouping, so with this answer every view is
        // rebuilt for the new spread layout.
        return POSITION_NONE;
    }

    /**
     * Deletes the view.
     * 
     * @param _Container
     *        Container containing the view.
     * @param pos
     *        Position of the page to be removed.
     * @param _Page
     *        View to be deleted.
     */
    @Override
    public void destroyItem(ViewGroup _Container, int pos, Object _Page)
    {
        // Unregisters before teardown; the page object must be a ZoomablePage, because it is cast
        // to one right after.
        GlobalDataManager.getInstance().removePageStateChangedListener((PlayerStateChangedListener) _Page);
        ZoomablePage view = (ZoomablePage) _Page;
        // Stops pending work for this page before its views are released.
        view.cancelWork();
        ViewGroup parentView = view;
        // The first child holds the page's PDFPageView children; this cast runs before the try
        // block.
        ViewGroup pdfParent = (ViewGroup) parentView.getChildAt(0);
        try
        {

            for (int i = 0; i < pdfParent.getChildCount(); i++)
            {

                // Exact class match, so subclasses of PDFPageView are skipped.
                if (pdfParent.getChildAt(i).getClass() == PDFPageView.class)
                {
                    PDFPageView mViewStandBy = (PDFPageView) pdfParent.getChildAt(i);
                    mViewStandBy.cleareSearchHighlightsRects();
                    if (listofViewMap.contains(pos))
                    {
                        int index = listofViewMap.indexOf(pos);
                        listofViewMap.remove(index);
                    }
                    mViewStandBy.releaseResources();
                    mViewStandBy.removeHq();

                }
            }

            // Drops this page from the tracked list.
            listofViewMap.remove(_Page);
        }
        catch (Exception e)
        {
            // A failure while releasing is logged and a GC is requested; the cache clear and view
            // removal below still run.
            e.printStackTrace();
            Log.e("Error in Page Activity", "Error in releasing resources");
            System.gc();
        }
        // Clears the shared fetcher's cache each time any page is destroyed.
        mImageFetcher.clearCache();
        recursivelyDeleteViews(parentView); 
   }

    /**
     * Depth-first removal of every descendant of the given group. Children are collected during
     * the scan and removed afterwards, because removing inside the first loop would shift the
     * indices being iterated. A child that is not a ViewGroup makes the recursive cast throw
     * ClassCastException; that exception is swallowed and the child is still collected.
     */
    public void recursivelyDeleteViews(ViewGroup viewToDeleteRecursively)
    {
        ArrayList<View> arrListViewsToDelete = new ArrayList<View>();
        for (int i = 0; i < viewToDeleteRecursively.getChildCount(); i++)
        {
            try
            {
                recursivelyDeleteViews((ViewGroup) viewToDeleteRecursively.getChildAt(i));
            }
            catch (Exception e)
            {
                // child is not a ViewGroup
            }

            arrListViewsToDelete.add(viewToDeleteRecursively.getChildAt(i));
        }

        for (int i = 0; i < arrListViewsToDelete.size(); i++)
        {

            if (arrListViewsToDelete.get(i) != null)
                viewToDeleteRecursively.removeView(arrListViewsToDelete.get(i));

        }
    }

    /**
     * Checks whether the view belongs to the given key.
     */
    @Override
    public boolean isViewFromObject(View view, Object key)
    {
        return (view == key);
    }

    /**
     * Returns true if web.xml contains an encryptionMode node.
     * 
     * @return boolean
     */
    private boolean getBookEncrypted(String bookPath)
    {
        boolean returnValue = false;
        Document document = Utils.createDocumentFromFilePath(bookPath, null);

        if (document == null)
            return returnValue;

        // Any encryptionMode element counts, whatever it contains; a missing or unparsable file
        // gives false.
        NodeList allencryptionnodes = document.getElementsByTagName("encryptionMode");
        if (allencryptionnodes.getLength() > 0)
            returnValue = true;
        else
            returnValue = false;

        return returnValue;
    }

    /**
     * Cancels work only on the most recently instantiated page, not on every live page.
     */
    public void cancelRunningTask()
    {
        if (parentView != null)
            parentView.cancelWork();
    }

    /**
     * Load the pages either one page or two page depending on orientation and book type.
     * 
     * @param pOrientation
     */
    public void loadPages(int pOrientation)
    {

        // Skips rebuilding when the orientation is unchanged, so a call with the stored value
        // leaves spreads and thumbnails as they are.
        if (this.mOrientation == pOrientation)
            return;

        // Blank filler with page ID 0, used on the left of the first spread and on the right of a
        // trailing spread.
        PDFPage emptyPage = new PDFPage();
        emptyPage.setPageID(0);

        this.mOrientation = pOrientation;
        if (mPageColl != null)
            mPageColl.clear();
        if (allPageColl != null)
            allPageColl.clear();

        int loopCount = 1;

        int pageCount = this.mPages != null ? this.mPages.size() : 0;

        // Starts from one page per item for portrait, phones or the landscape_one_page book mode,
        // and from two otherwise.
        if (pOrientation == Configuration.ORIENTATION_PORTRAIT || Utils.IsDeviceTypeMobile(mContext) || SDKManager.getInstance().getBookMode().equalsIgnoreCase("landscape_one_page"))
        {
            loopCount = 1;
        }
        else
        {
            loopCount = 2;
        }
        // The book type then overrides that choice. One-page and portrait types force single
        // pages, and a two-page book decides again from device and book mode alone, without
        // looking at orientation.
        if (GlobalDataManager.getInstance().getBookType() == EBookType.LANDSCAPE_ONE_PAGE || GlobalDataManager.getInstance().getBookType() == EBookType.PORTRAIT)
        {
            loopCount = 1;
        }
        else if (GlobalDataManager.getInstance().getBookType() == EBookType.LANDSCAPE_TWO_PAGE)
        {
            if (Utils.IsDeviceTypeMobile(mContext) || SDKManager.getInstance().getBookMode().equalsIgnoreCase("landscape_one_page"))
            {
                loopCount = 1;
            }
            else
            {
                loopCount = 2;
            }
        }

        // One single-page thumbnail group per PDF page, in order; allPagesForTab must hold at
        // least as many items as mPages, or get throws IndexOutOfBoundsException.
        for (int p = 0; p < pageCount; p++)
        {
            ThumbnailVO[] thumbpage = new ThumbnailVO[1];
            thumbpage[0] = allPagesForTab.get(p);
            allPageColl.add(thumbpage); // populating all pages in one thumbnail item.
        }
        // In two-page mode i takes 0, 2, 4 and so on. With 5 pages the spreads are [blank, p0],
        // [p1, p2], [p3, p4]: after the opening spread, each pairs page i-1 with page i.
        for (int i = 0; i < pageCount; i += loopCount)
        {
            PDFPage[] page;
            if (pOrientation == Configuration.ORIENTATION_PORTRAIT || loopCount == 1)
            {
                page = new PDFPage[1];
                page[0] = this.mPages.get(i);
            }
            else
            {
                // Phones keep single pages even on this path.
                if (Utils.IsDeviceTypeMobile(mContext))
                {
                    page = new PDFPage[1];
                    page[0] = this.mPages.get(i);
                }
                else
                {

                    page = new PDFPage[2];

                    if (i == 0)
                    {
                        page[1] = this.mPages.get(i);
                        page[0] = emptyPage;
                    }
                    else
                    {
                        PDFPage pdfPage1 = this.mPages.get(i - 1);
                        PDFPage pdfPage2 = this.mPages.get(i);
                        page = new PDFPage[2];
                        page[0] = pdfPage1;
                        page[1] = pdfPage2;
                    }

                }
            }
            mPageColl.add(page);
        }
        // With an even count in two-page mode the last page has not been shown yet, so it gets a
        // final spread padded with the blank page. The thumbnail groups already hold every page,
        // so no thumbnail is added here.
        if (pageCount % loopCount == 0 && loopCount != 1)
        {
            PDFPage[] page = new PDFPage[2];
            // With no pages, pageCount 0 passes the modulo test, but nothing is added.
            if (pageCount > 0)
            {
                PDFPage pdfPage1 = this.mPages.get(pageCount - 1);
                PDFPage pdfPage2 = emptyPage;

                page[0] = pdfPage1;
                page[1] = pdfPage2;
                mPageColl.add(page);
            }
        }
        // Thumbnails are rebuilt from the single-page groups, then the pager is told to recreate
        // its views.
        populateThumbnailCollection(allPageColl);
        notifyDataSetChanged();
    }

    /**
     * Flattens the page groups into one list in which a chapter header entry (isChapter true)
     * comes before each chapter's pages, and stores it on the book info. Null or empty input
     * stores an empty list. It works on a copy, so the caller's list is not reordered. Example:
     * single pages in chapters 1, 1, 2 give header 1, page 0, page 1, header 2, page 2; the first
     * header comes from the first group, and compareWiththeNextItem adds header 2 because page 1
     * and page 2 differ in chapter.
     */
    private void populateThumbnailCollection(ArrayList<ThumbnailVO[]> allPageColl2)
    {
        ArrayList<ThumbnailVO[]> mDataSet = new ArrayList<ThumbnailVO[]>();
        ArrayList<ThumbnailVO> mThumbnailColl = new ArrayList<ThumbnailVO>();

        if (allPageColl2 != null && allPageColl2.size() > 0)
        {
            mDataSet.clear();
            mDataSet.addAll(allPageColl2);

            // A two-item first group is cut to its second item, in line with the first two-page
            // spread, which holds the blank at index 0.
            if (mDataSet.get(0).length == 2)
            {

                ThumbnailVO[] thumbnailVOs = Arrays.copyOfRange(mDataSet.get(0), 1, mDataSet.get(0).length);
                mDataSet.remove(0);
                mDataSet.add(0, thumbnailVOs);

            }

            // The opening header uses the chapter of the first group's last item.
            ThumbnailVO chapterThumnail = new ThumbnailVO();
            chapterThumnail.setChapterName(mDataSet.get(0)[mDataSet.get(0).length - 1].getChapterName());
            chapterThumnail.setChapterNumber(mDataSet.get(0)[mDataSet.get(0).length - 1].getChapterID());
            chapterThumnail.setIsChapter(true);
            mThumbnailColl.add(chapterThumnail);

            for (int i = 0; i < mDataSet.size(); i++)
            {
                ThumbnailVO[] tempImgList = mDataSet.get(i);

                // it will compare within array
                compareInSelf(mThumbnailColl, tempImgList);

                // it will compare with next array with first value of array
                compareWiththeNextItem(mDataSet, mThumbnailColl, i, tempImgList);
            }
        }
        mBookInfo.setmThumbnailColl(mThumbnailColl);
    }

    /**
     * Adds a header for the next group's chapter when the last item of group i and the first item
     * of group i+1 differ in chapter ID; the last group has no next group to compare with.
     */
    private void compareWiththeNextItem(ArrayList<ThumbnailVO[]> data, ArrayList<ThumbnailVO> mThumbnailColl, int i, ThumbnailVO[] tempImgList)
    {
        if (i < data.size() - 1)
        {
            if (tempImgList[tempImgList.length - 1].getChapterID() != data.get(i + 1)[0].getChapterID())
            {
                ThumbnailVO chapterThumnail = new ThumbnailVO();
                chapterThumnail.setChapterName(data.get(i + 1)[0].getChapterName());
                chapterThumnail.setChapterNumber(data.get(i + 1)[0].getChapterID());
                chapterThumnail.setIsChapter(true);
                mThumbnailColl.add(chapterThumnail);
            }
        }
    }

    /**
     * A single-item group becomes one page entry. In a larger group only the first and last items
     * are examined. The same chapter gives one entry holding the whole group. A different chapter
     * gives a first-page entry, a header for the last page's chapter, then a last-page entry, and
     * middle items get no entry of their own.
     */
    private void compareInSelf(ArrayList<ThumbnailVO> mThumbnailColl, ThumbnailVO[] tempImgList)
    {
        if (tempImgList.length > 1)
        {
            if (tempImgList[0].getChapterID() == tempImgList[tempImgList.length - 1].getChapterID())
            {
                ThumbnailVO pageTHumnail = new ThumbnailVO();
                pageTHumnail.setPageColl(tempImgList);
                pageTHumnail.setChapterName(tempImgList[tempImgList.length - 1].getChapterName());
                pageTHumnail.setChapterNumber(tempImgList[tempImgList.length - 1].getChapterID());
                pageTHumnail.setIsChapter(false);
                mThumbnailColl.add(pageTHumnail);
            }
            else
            {
                ThumbnailVO[] firstPageColl = { tempImgList[0] };
                ThumbnailVO firstPageThumbnail = new ThumbnailVO();
                firstPageThumbnail.setPageColl(firstPageColl);
                firstPageThumbnail.setChapterName(tempImgList[0].getChapterName());
                firstPageThumbnail.setChapterNumber(tempImgList[0].getChapterID());
                firstPageThumbnail.setIsChapter(false);
                mThumbnailColl.add(firstPageThumbnail);

                ThumbnailVO chapterThumnail = new ThumbnailVO();
                chapterThumnail.setChapterName(tempImgList[tempImgList.length - 1].getChapterName());
                chapterThumnail.setChapterNumber(tempImgList[tempImgList.length - 1].getChapterID());
                chapterThumnail.setIsChapter(true);
                mThumbnailColl.add(chapterThumnail);

                ThumbnailVO[] lastPageColl = { tempImgList[tempImgList.length - 1] };
                ThumbnailVO lastPageThumbnail = new ThumbnailVO();
                lastPageThumbnail.setPageColl(lastPageColl);
                lastPageThumbnail.setChapterName(tempImgList[tempImgList.length - 1].getChapterName());
                lastPageThumbnail.setChapterNumber(tempImgList[tempImgList.length - 1].getChapterID());
                lastPageThumbnail.setIsChapter(false);
                mThumbnailColl.add(lastPageThumbnail);

            }

        }
        else
        {
            ThumbnailVO mThumbnailVO = new ThumbnailVO();
            mThumbnailVO.setPageColl(tempImgList);
            mThumbnailVO.setChapterName(tempImgList[tempImgList.length - 1].getChapterName());
            mThumbnailVO.setChapterNumber(tempImgList[tempImgList.length - 1].getChapterID());
            mThumbnailVO.setIsChapter(false);
            mThumbnailColl.add(mThumbnailVO);
        }

    }

    /**
     * Takes effect only for positions instantiated afterwards; pages already created are not
     * rebuilt.
     */
    public void setLaunchPageNum(int lauchpagenum)
    {
        _launchPageNum = lauchpagenum;
    }

    public ArrayList<ZoomablePage> getParentview()
    {
        // Returns the live tracking list, which is null after onDestroy.
        return listofViewMap;
    }

    /**
     * Returns the page ID of the first page whose folio ID matches, ignoring case, or 0 when none
     * matches; 0 is also the blank filler page's ID. mPages is null after onDestroy, and the loop
     * would then throw NullPointerException.
     */
    public int getPageid(String folioId)
    {
        int pageId = 0;
        for (PDFPage page : mPages)
        {
            if (page.getFolioID().equalsIgnoreCase(folioId))
            {
                pageId = page.getPageID();
                break;
            }
        }

        return pageId;

    }

    public IPage[] getCurrentPage(int position)
    {
        // Returns the spread at position as one or two pages, or an empty array when there are no
        // spreads; an out-of-range position throws from ArrayList.get.
        IPage[] page = new IPage[0];
        if (mPageColl != null && mPageColl.size() > 0)
        {
            IPage[] current = mPageColl.get(position);
            if (current.length == 1 || current.length > 1)
                return current;
        }
        return page;
    }

    public void onDestroy()
    {
        // Resets the shared global state before the local collections are dropped.
        if (GlobalDataManager.getInstance() != null)
            GlobalDataManager.getInstance().reset(GlobalDataManager.getInstance());
        // Each collection is cleared and then nulled; afterwards getCount returns 0.
        if (allPageColl != null)
        {
            allPageColl.clear();
            allPageColl = null;
        }
        if (allPagesForTab != null)
        {
            allPagesForTab.clear();
            allPagesForTab = null;
        }
        if (allPagesForMobile != null)
        {
            allPagesForMobile.clear();
            allPagesForMobile = null;
        }

        if (mPageColl != null)
        {
            mPageColl.clear();
            mPageColl = null;
        }
        if (mPages != null)
        {
            mPages.clear();
            mPages = null;
        }

        if (mTocdata != null)
        {
            // mTocdata and newTocdata are separate lists after the constructor, so both are
            // cleared.
            mTocdata.clear();
            mTocdata = null;
        }

        if (newTocdata != null)
        {
            newTocdata.clear();
            newTocdata = null;
        }
        if (listofViewMap != null)
        {
            // Strips the views of pages still tracked; destroyItem has already removed the pages
            // it tore down.
            for (ZoomablePage layout1 : listofViewMap)
            {
                recursivelyDeleteViews(layout1);
            }
            listofViewMap = null;
        }

        freeMemory();
    }

    /**
     * Requests finalization and garbage collection; the runtime may defer or ignore these
     * requests.
     */
    public static void freeMemory()
    {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }
}
