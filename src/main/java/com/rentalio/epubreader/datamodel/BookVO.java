/*
 * Holds one EPUB book's catalog metadata, its parsed package structure and its download progress,
 * serving both the book contract and the downloadable contract on a single object. Manifest
 * entries go through addManifest, which fills an ordered list and an id-to-href map together, and
 * spine ids are appended in reading order so they can be fetched by position. Portrait, landscape
 * and grouped viewer page lists are stored as handed in, and the two visible-page lookups search
 * the grouped list. Download code drives the book through setCurrentState and updateProgress,
 * which adjust the downloading, downloaded and package flags and then report the current state to
 * the registered SDKDownloadListener, if one is set.
 */
package com.rentalio.epubreader.datamodel;

import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.AudioSyncWordInfo;
import com.rentalio.commons.datamodel.IBook;
import com.rentalio.commons.datamodel.IDownloadable;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.UserChapterVO;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.customui.interfaces.IClass;
import com.rentalio.customui.thumbnails.ThumbnailVO;
import com.rentalio.customui.toc.TableOfContentVO;
import com.rentalio.downloadbook.listener.SDKDownloadListener;
import com.rentalio.epubreader.fixedepubreader.DataObjects.PageVOLandscape;
import com.rentalio.epubreader.fixedepubreader.enums.BOOK_TYPE;
import com.rentalio.epubreader.fixedepubreader.enums.BookState;
import com.rentalio.epubreader.fixedepubreader.enums.EPUB_BOOKTYPE;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Mutable value object with no synchronization; setters store references as given, and the getters
 * return the stored objects themselves, so lists obtained from it are the live ones this book
 * holds.
 */
public class BookVO implements IBook,IDownloadable {
    private String authername;
    private BOOK_TYPE bookType;
    private byte[] coverImg;
    private String cssPath;
    private EBookType eBooktype;
    private EPUB_BOOKTYPE mEpubType;
    private String isbn;
    /**
     * Backs isEncrypt and setEncrypt only; it is a separate field from mIsBookEncrypt, which backs
     * isBookEncrypt and setBookEncrypt, so setting one leaves the other unchanged.
     */
    private boolean isEncrypt = false;
    private long mdocketID;
    /**
     * Most of these strings start as empty text, but mAssetType, mLayoutValue, publisher,
     * mThumbURI, mCollectionTitle, mChapterAccess and mAssignedOn start null, so their getters
     * return null until a setter runs; both version strings start at "1.0" and mBookFileSize
     * starts at "0".
     */
    private String mAssetType, mLayoutValue, name, path, publisher, mUpdatedBookVersion = "1.0", mThumbURI, mCollectionTitle, mSeriesTitle = "", mPublisherName = "",
            mDirection = "", mLocale = "", mArLevel = "", mInterestLevel = "", mCopyRightYear = "", mLexileMeasure = "",
            mMetaDataPages = "", mPreviewURI = "", mDictionaryId = "", mReadItemId = "", mMode = "", mSource = "",
            mFilePath = "", mClassJsonList = "",
            mDescription = "",  mCategoryName = "", mPreviousBookVersion = "1.0", mTitle = "", mIsbn = "", mDownloadUrl = "",
            mBookFileSize = "0", language = "", mChapterAccess, mAssignedOn;
    /**
     * Written only by updateProgress and read back by getCurrSize and getTotalSize; both stay 0
     * until the first progress report arrives.
     */
    private float mCurrSize = 0, mTotalSize = 0;
    private long mUserCategoryId, mBookId;
    /**
     * mPageCount is shared: setBookPages and setTotalPage both write it and getBookPages and
     * getTotalPage both read it, so whichever setter ran last decides the value.
     */
    private int mPageCount,mCollectionID, mMaxWords, mMaxHighlight;
    /**
     * Page collections are kept by reference exactly as passed in and are null until their setters
     * run, so getAllPageColl and getLandscapePage return null on a book that has not been given
     * pages.
     */
    private ArrayList<PageVO> mPageColl;
    private ArrayList<PageVOLandscape> mLandscapePagecoll;
    /**
     * Each array is one group of pages shown together; getVisiblePageByPageID and getVisiblePages
     * walk the groups in list order and the pages in array order.
     */
    private ArrayList<UserPageVO[]> mPageViewerColl;
    /**
     * A single listener slot: setDownloadStateListener replaces any earlier listener, and while it
     * is null every state change is recorded without being reported.
     */
    private SDKDownloadListener mListener;
    private ArrayList<String> mTotalPagePath;
    /**
     * mIsBookDownloading is changed only inside setCurrentState, mIsPhysicalPackageAvailable is
     * also forced true by updateProgress, and mIsBookDownloaded is also set true by
     * unzipCompleted.
     */
    private boolean mIsFixedLayout, mShowFolio, mIsPrepackedBook = false, mIsBookDownloaded = false, mIsBookEncrypt = false,
            mIsClassAssociated = false, mIsPhysicalPackageAvailable = false, mIsBookDownloading = false;
    /**
     * The list keeps manifest entries in insertion order, duplicates included, while
     * manifestIDList maps each id to its href; addManifest updates both so they stay in step.
     */
    private ArrayList<Manifest> manifestList = new ArrayList<Manifest>();
    private HashMap<String,String> manifestIDList = new HashMap<String, String>();
    /**
     * Spine ids in the order addSpine received them, which is the order getSpineItem indexes into.
     */
    private ArrayList<String> spineList = new ArrayList<String>();
    private ArrayList<SearchItemVO> mSearchlist = new ArrayList<SearchItemVO>();
    /**
     * Starts at NOT_STARTED without telling any listener; the first notification comes from
     * setCurrentState, updateProgress or one of the download callbacks.
     */
    private BookState mState = BookState.NOT_STARTED;
    private  ArrayList<TableOfContentVO> epubTocdata = new ArrayList<TableOfContentVO>();

    private String mCollectionThumbnail;

    public void seteBooktype(EBookType eBooktype) {
        this.eBooktype = eBooktype;
    }

    /**
     * Gets the toc data.
     *
     * @return the toc data
     */
    @Override
    public ArrayList<TableOfContentVO> getTocdata() {

        // Returns the live list, so entries a caller adds or removes change this book's table of
        // contents.
        return epubTocdata;
    }

    /**
     * Gets the search list.
     *
     * @return the search list
     */
    @Override
    public ArrayList<SearchItemVO> getSearchlist() {

        return mSearchlist;

    }

    /**
     * Sets the search list.
     *
     * @param mSearchlist
     *            the new search list
     */
    public void setSearchlist(ArrayList<SearchItemVO> mSearchlist) {

        // Stores the given reference, not a copy; passing null makes getSearchlist return null
        // afterwards.
        this.mSearchlist = mSearchlist;



    }

    @Override
    public BookState getCurrentState() {
        // Reflects the last value passed to setCurrentState, or NOT_STARTED if it was never
        // called.
        return this.mState;
    }

    public float getTotalSize() {
        return this.mTotalSize;
    }

    public float getCurrSize() {
        return this.mCurrSize;
    }

    @Override
    public boolean IsPrepackedBook() {
        return this.mIsPrepackedBook;
    }

    @Override
    public String getDownloadURI() {
        return this.mDownloadUrl;
    }

    public void setDownloadURI(String mDownloadUrl) {
        this.mDownloadUrl = mDownloadUrl;
    }

    @Override
    public EBookType getReaderType() {
        return eBooktype;
    }

    @Override
    public ArrayList<? extends IPage> getAllPageColl() {
        // Hands out the PageVO list through the wider IPage wildcard type, so callers can read
        // pages but cannot add to it without a cast.
        return mPageColl;
    }

    public void setAllPageColl(ArrayList<PageVO> mAllPageCollection) {
        this.mPageColl = mAllPageCollection;
    }

    //////////// code for landscape support
    public void setLandscapePage(ArrayList<PageVOLandscape> mAllPageCollection) {
        // Landscape pages are held apart from mPageColl; setting one list does not touch the
        // other.
        this.mLandscapePagecoll = mAllPageCollection;
    }
    public ArrayList<PageVOLandscape> getLandscapePage() {
        return this.mLandscapePagecoll;
    }

    public void setTocdata(ArrayList<TableOfContentVO> epubTocdata) {
        this.epubTocdata = epubTocdata;
    }

    @Override
    public ArrayList<com.rentalio.commons.datamodel.LinkVO> getLinkColl() {

        return null;
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public  ArrayList<ThumbnailVO>  getallthumbanail() {


        return null;

    }

    @Override
    public String getBookISBN() {
        return isbn;
    }
    public void setBookISBN(String isbn) {
        this.isbn = isbn;
    }
    @Override
    public String getAuthorName() {
        return authername;
    }

    public void setAuthorName(String authername){
        this.authername = authername;
    }
    /**
     * publisher and mPublisherName are separate fields, so getPublisher and getPublisherName each
     * return only what their own setter stored.
     */
    public String getPublisher() {
        return publisher;
    }
    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }
    @Override
    public long getBookID() {
        return mBookId;
    }
    public void setBookID(long bookId) {
        this.mBookId = bookId;
    }
    public long getDocketID() {
        return mdocketID;
    }
    public void setDocketID(long docketID) {
        this.mdocketID = docketID;
    }

    @Override
    public String getLanguage() {
        return language;
    }

    @Override
    public void setLanguage(String language) {
        this.language = language;
    }

    @Override
    public long getCategoryID() {
        return mUserCategoryId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setCategoryID(long categoryID) {
        this.mUserCategoryId = categoryID;
    }



    public byte[] getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(byte[] coverImg) {
        this.coverImg = coverImg;
    }

    @Override
    public String getPreviewUri() {
        return mPreviewURI;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setPreviewUri(String previewUri) {
        this.mPreviewURI = previewUri;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setDictionaryId(String dictionaryId) {
        this.mDictionaryId = dictionaryId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getDictionaryId() {
        return mDictionaryId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setReadItemId(String readItemId) {
        this.mReadItemId = readItemId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getReadItemId() {
        return mReadItemId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setBookAssetType(String assetType) {
        this.mAssetType = assetType;

    }



    /**
     * {@inheritDoc}
     */
    @Override
    public String getBookAssetType() {
        return mAssetType;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setBookMode(String mode) {
        this.mMode = mode;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getBookMode() {
        return mMode;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setBookSource(String source) {
        this.mSource = source;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getBookSource() {
        return mSource;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setBookFilePath(String filePath) {
        this.mFilePath = filePath;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public String getBookFilePath() {
        return mFilePath;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setBookPages(int pages) {
        this.mPageCount = pages;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getBookPages() {
        return mPageCount;

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setBookCollectionID(int collectionID) {
        this.mCollectionID = collectionID;
    }


    /**
     * Writes the same mPageCount as setBookPages; see the field note.
     */
    public void setTotalPage(int totalPages){
        this.mPageCount = totalPages;
    }
    public int getTotalPage(){
        return mPageCount;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getBookCollectionID() {
        return mCollectionID;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setBookCollectionThumbnail(String collectionThumbnail) {
        this.mCollectionThumbnail = collectionThumbnail;
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public String getBookCollectionThumbnail() {
        return mCollectionThumbnail;
    }


    /**
     * The backing field mCollectionType is declared further down, beside mClassesList, and is null
     * until this runs.
     */
    public void setBookCollectionType(String collectionType) {
        this.mCollectionType = collectionType;
    }

    public String getBookCollectionType() {
        return mCollectionType;
    }

    public void setBookCollectionTitle(String collectionTitle) {
        this.mCollectionTitle = collectionTitle;
    }

    @Override
    public String getBookCollectionTitle() {

        return mCollectionTitle;
    }

    @Override
    public String getThumbURI() {
        return mThumbURI;
    }

    public void setThumbURI(String mThumbURI) {
        this.mThumbURI = mThumbURI;
    }

    /**
     * @return the bookType
     */
    @Override
    public BOOK_TYPE getBookType() {
        return bookType;
    }

    /**
     * @param bookType
     *            the bookType to set
     */
    public void setBookType(BOOK_TYPE bookType) {
        this.bookType = bookType;
    }


    /**
     * @return the isEncrypt
     */
    public boolean isEncrypt() {
        return isEncrypt;
    }

    /**
     * @param isEncrypt
     *            the isEncrypt to set
     */
    public void setEncrypt(boolean isEncrypt) {
        this.isEncrypt = isEncrypt;
    }

    public ArrayList<UserPageVO[]> getPageViewerPageColl() {
        return this.mPageViewerColl;
    }
    public void setPageViewerPageColl(ArrayList<UserPageVO[]> arrPageViewerPageColl) {
        this.mPageViewerColl = arrPageViewerPageColl;
    }

    /**
     * Linear search for the page whose id equals pageID, returning the first match. For groups
     * [[p1,p2],[p3]], pageID 3 skips the first array and returns p3; with no match, or no viewer
     * collection set, it returns null.
     */
    public UserPageVO getVisiblePageByPageID(int pageID) {
        UserPageVO[] pageVO = null;


        // A viewer collection that was never set is treated the same as one with no matching page.
        if ( mPageViewerColl != null) {
            for (int pageCount = 0; pageCount < mPageViewerColl.size(); pageCount++) {
                pageVO = mPageViewerColl.get(pageCount);

                // Every page in a group is compared; the search moves to the next group only after
                // the whole array has been checked.
                for (int rowInd = 0; rowInd < pageVO.length; rowInd++) {
                    UserPageVO userPageVO = pageVO[rowInd];
                    if (userPageVO.getPageID() == pageID)
                        return userPageVO;
                }

            }
        }
        return null;
    }

    /**
     * Same scan as getVisiblePageByPageID, but returns the whole group holding the match. For
     * groups [[p1,p2],[p3]], pageID 2 returns [p1,p2], so the caller gets the page together with
     * the pages shown beside it.
     */
    public UserPageVO[] getVisiblePages(int pageID) {
        UserPageVO[] pageVO = null;


        if ( mPageViewerColl != null) {

            for (int pageCount = 0; pageCount < mPageViewerColl.size(); pageCount++) {
                pageVO = mPageViewerColl.get(pageCount);
                for (int rowInd = 0; rowInd < pageVO.length; rowInd++) {
                    UserPageVO userPageVO = pageVO[rowInd];
                    if (userPageVO.getPageID() == pageID)
                        return pageVO;
                }

            }
        }
        return null;
    }
    
    /**
     * The argument is a position in insertion order, not a manifest id string; a value outside 0
     * to size-1 makes ArrayList.get throw IndexOutOfBoundsException.
     */
    public Manifest getManifestItem(int manifestID){
    	
    	return manifestList.get(manifestID);
    }
    
    /**
     * Returns the live list; adding to it directly bypasses addManifest and leaves manifestIDList
     * without the new id.
     */
    public ArrayList<Manifest> getManifestList(){
    	return manifestList;
    }
    
    /**
     * Adds the entry to the list and records id to href in the map. A repeated id adds a second
     * list entry but overwrites the map value, so the map keeps the last href seen for that id.
     */
    public void addManifest(Manifest manifest){
    	
    	manifestList.add(manifest);
    	// The href string is copied into the map when the entry is added, so later assigning a new
    	// value to manifest.href does not change the map.
    	manifestIDList.put(manifest.id,manifest.href);
    }
    
    /**
     * Live map of manifest id to href, filled only through addManifest.
     */
    public HashMap<String,String> getManifestIDs(){
    	return manifestIDList;
    }
    
    /**
     * Positional lookup into the spine order; an out-of-range index throws
     * IndexOutOfBoundsException from ArrayList.get.
     */
    public String getSpineItem(int spinepageID){
    	
    	return spineList.get(spinepageID);
    }
    
    public ArrayList<String> getSpineList(){
    	return spineList;
    }
    
    /**
     * Appends without checking for duplicates, so a repeated id occupies two spine positions.
     */
    public void addSpine(String spineID){
    	
    	spineList.add(spineID);
    }

    public String getCssPath() {
        return cssPath;
    }
    public void setCssPath(String cssPath) {
        this.cssPath = cssPath;
    }

    public ArrayList<String> getTotalPagePath() {
        return mTotalPagePath;
    }
    public void setTotalPagePath(ArrayList<String> totalPagePath) {
        this.mTotalPagePath = totalPagePath;
    }

    /**
     * @param mEpubType the mEpubType to set
     */
    public void setEpubType(EPUB_BOOKTYPE mEpubType) {
        this.mEpubType = mEpubType;
    }

    /**
     * @return the mEpubType
     */
    public EPUB_BOOKTYPE getEpubType() {
        return mEpubType;
    }

    /**
     * @return the mLayoutValue
     */
    public String getLayoutValue() {
        return mLayoutValue;
    }

    /**
     * @param mLayoutValue the mLayoutValue to set
     */
    public void setLayoutValue(String mLayoutValue) {
        this.mLayoutValue = mLayoutValue;
    }

    /**
     * @return the mIsFixedLayout
     */
    public boolean ismIsFixedLayout() {
        return mIsFixedLayout;
    }

    /**
     * @param mIsFixedLayout the mIsFixedLayout to set
     */
    public void setmIsFixedLayout(boolean mIsFixedLayout) {
        this.mIsFixedLayout = mIsFixedLayout;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setCopyRightYear(String copyRightYear) {

        this.mCopyRightYear = copyRightYear;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getCopyRightYear() {
        return mCopyRightYear;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setSeriesTitle(String seriesTitle) {
        this.mSeriesTitle = seriesTitle;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getSeriesTitle() {
        return mSeriesTitle;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setDirection(String direction) {
        this.mDirection = direction;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getDirection() {
        return mDirection;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setARLevel(String arLevel) {
        this.mArLevel = arLevel;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getARLevel() {
        return mArLevel;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setLexileMeasure(String lexileMeasure) {
        this.mLexileMeasure = lexileMeasure;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getLexileMeasure() {
        return mLexileMeasure;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setShowFolio(boolean isShowFolio) {
        this.mShowFolio = isShowFolio;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isShowFolio() {
        return mShowFolio;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setInterestLevel(String interestLevel) {
        this.mInterestLevel = interestLevel;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getInterestLevel() {
        return mInterestLevel;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setPublisherName(String publisherName) {
        this.mPublisherName = publisherName;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getPublisherName() {
        return mPublisherName;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setMetaDataPages(String metaDataPages) {
        this.mMetaDataPages = metaDataPages;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getMetaDataPages() {
        return mMetaDataPages;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getMaxWords() {
        return mMaxWords;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setMaxWords(int maxWords) {
        this.mMaxWords = maxWords;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getMaxHighlight() {
        return mMaxHighlight;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setMaxHighlight(int maxHighlight) {
        this.mMaxHighlight = maxHighlight;
    }

    /**
     * Read back through IsPrepackedBook.
     */
    public void setPrepackedBook(boolean isPrepackedBook) {
        this.mIsPrepackedBook = isPrepackedBook;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isBookDownloaded() {
        return mIsBookDownloaded;
    }

    /**
     * Also set to true by unzipCompleted; nothing in setCurrentState clears it.
     */
    public void setBookDownloaded(boolean isbookDownloaded) {
        this.mIsBookDownloaded = isbookDownloaded;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getDescription() {
        return mDescription;
    }

    public ArrayList<IBook> getBookCollections() {
        return null;
    }

    public void setBookCollections(ArrayList<IBook> bookCollections) {

    }

    @Override
    public ArrayList<ThumbnailVO> getallBooksPagesCollection() {
        return null;
    }

    @Override
    public ArrayList<ThumbnailVO> getmThumbnailColl() {
        return null;
    }

    @Override
    public ArrayList<ThumbnailVO> getmThumbnailCollformobile() {
        return null;
    }

    @Override
    public ArrayList<UserChapterVO> getBookTorUserVoList() {
        return null;
    }

    @Override
    public ArrayList<AudioSyncWordInfo> getaudioSyncWordInfos() {
        return null;
    }

    public String getPotraitThmburl() {
        return null;
    }

    public String getLandscapeThumbURI() {
        return null;
    }

    public String getLastSyncDate() {
        return null;
    }

    public boolean isDragging() {
        return false;
    }

    public void setDragging(boolean isDragging) {

    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getPreviousBookVersion() {
        return mPreviousBookVersion;
    }

    public void setPreviousBookVersion(String previousBookVersion) {
        this.mPreviousBookVersion = previousBookVersion;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getUpdatedBookVersion() {
        return mUpdatedBookVersion;
    }

    public void setUpdatedBookVersion(String updatedBookVersion) {
        this.mUpdatedBookVersion = updatedBookVersion;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getCategoryName() {
        return mCategoryName;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setCategoryName(String categoryName) {
        this.mCategoryName = categoryName;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getBookTitle() {
        return mTitle;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setBookTitle(String bookTitle) {
        this.mTitle = bookTitle;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isBookEncrypt() {
        return mIsBookEncrypt;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setBookEncrypt(boolean isbookEncrypted) {
        this.mIsBookEncrypt = isbookEncrypted;
    }

    public boolean IsPhysicalPackageMissing() {
        return false;
    }

    public void setIsPhysicalPackageMissing(boolean IsPhysicalPackageMissing) {

    }

    public boolean IsUgcChanged() {
        return false;
    }

    public SDKDownloadListener getmListener() {
        return mListener;
    }

    public void setUgcChangedStatus(boolean isUgcChanged) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setDownloadStateListener(SDKDownloadListener listener) {
        this.mListener = listener;
    }

    /**
     * Backing fields for the collection-type and class-list accessors; both are null until their
     * setters run.
     */
    private String mCollectionType;
    private ArrayList<IClass> mClassesList;

    public void setClassAssociated(boolean isClassAssociated) {
        this.mIsClassAssociated = isClassAssociated;
    }

    @Override
    public boolean IsClassAssociated() {
        return mIsClassAssociated;
    }

    @Override
    public ArrayList<IClass> getClassList() {
        return mClassesList;
    }

    public void setClassList(ArrayList<IClass> classList) {
        mClassesList = classList;

    }

    @Override
    public boolean IsPhysicalPackageAvailable() {
        return mIsPhysicalPackageAvailable;

    }
    /**
     * updateProgress also forces this flag to true; this setter is the only place shown that can
     * set it back to false.
     */
    public void setPhysicalPackageAvailable(boolean IsPhysicalPackageAvailable) {
        this.mIsPhysicalPackageAvailable = IsPhysicalPackageAvailable;
    }

    /**
     * @return the mBookFileSize
     */
    @Override
    public String getBookFileSize() {
        return mBookFileSize;
    }

    /**
     * @param mBookFileSize
     *            the mBookFileSize to set
     */
    @Override
    public void setBookFileSize(String mBookFileSize) {
        this.mBookFileSize = mBookFileSize;
    }

    @Override
    public String getClassJsonList() {
        return this.mClassJsonList;
    }

    @Override
    public void setClassJsonList(String classJsonList) {
        mClassJsonList = classJsonList;
    }

    public void setAssignedOn(String assignedOn) {
        mAssignedOn = assignedOn;

    }

    public String getAssignedOn() {
        return mAssignedOn;
    }

    @Override
    public void setBookChapterAccess(String chapterAccess) {
        this.mChapterAccess = chapterAccess;
    }

    @Override
    public String getBookChapterAccess() {
        return mChapterAccess;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isBookDownloading() {
        // True after INITIALIZE or DOWNLOADING, false after DOWNLOAD_ERROR, UNZIP_ERROR, UNZIPPED
        // or WAITING_TO_BE_IN_QUEUE; the other states leave the previous value in place.
        return mIsBookDownloading;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void updateProgress(float curr, float total) {
        // Records the progress pair as given, without checking that curr is at most total; for
        // example, curr 25 and total 100 are stored as is for getCurrSize and getTotalSize to
        // return.
        this.mTotalSize = total;
        this.mCurrSize = curr;
        // Any progress report counts as proof that package data now exists, whatever the figures
        // are.
        mIsPhysicalPackageAvailable = true;
        // Notifies with the unchanged mState, so the listener sees the same state again, now with
        // fresh sizes.
        updateListener();
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public void setCurrentState(BookState currentState) {
        // The state is stored before the switch so that the listener, which reads mState, receives
        // the new state rather than the old one.
        this.mState = currentState;
        // Each named case ends in exactly one listener notification, some after a flag change; a
        // state with no case is stored without any notification. DOWNLOADED is reported through
        // downloadInQueue, the same callback as IN_QUEUE.
        switch (mState) {
            // COMPLETED leaves mIsBookDownloading as it was; only UNZIPPED both clears it and
            // marks the book downloaded.
            case COMPLETED:
                downloadCompleted();
                break;
            case DOWNLOAD_ERROR:
                mIsBookDownloading = false;
                downloadError();
                break;
            case DOWNLOADING:
                mIsBookDownloading = true;
                updateListener();
                break;
            case DOWNLOADED:
                downloadInQueue();
                break;
            case NOT_STARTED:
                updateListener();
                break;
            // INITIALIZE sets the downloading flag the same way DOWNLOADING does, so
            // isBookDownloading is already true before bytes arrive.
            case INITIALIZE:
                mIsBookDownloading = true;
                updateListener();
                break;
            case IN_QUEUE:
                downloadInQueue();
                break;
            case UNZIP_ERROR:
                mIsBookDownloading = false;
                unzipError();
                break;
            // The flag is cleared before unzipCompleted runs, so the listener it calls sees both
            // downloading false and downloaded true.
            case UNZIPPED:
                mIsBookDownloading = false;
                unzipCompleted();
                break;
            case WAITING_TO_BE_IN_QUEUE:
                mIsBookDownloading = false;
                waitingToBeInQueue();
                break;
            case UNZIPPING:
                unzipInQueue();
                break;
            case STARTED:
                downloadStart();
                break;
            default:
                break;
        }
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public void downloadStart() {
        updateListener();
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public void downloadCompleted() {
        updateListener();
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public void downloadInQueue() {
        updateListener();
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public void downloadError() {
        updateListener();
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public void unzipStart() {
        updateListener();
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public void unzipInQueue() {
        updateListener();
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public void unzipCompleted() {
        // Set before notifying so that a listener reading isBookDownloaded from the passed book
        // already sees true.
        setBookDownloaded(true);
        updateListener();
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public void unzipError() {
        updateListener();
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public void waitingToBeInQueue() {
        updateListener();
    }
    /**
     * Notify update listener about change in state of Book.
     */
    private void updateListener() {
        // Passes this object as well as the state, letting one listener serve many books and read
        // sizes and flags from the one that changed.
        if (mListener != null) {
            mListener.stateUpdated(mState, this);
        }
    }

    /**
     * Non-static inner class, so creating an entry needs an enclosing BookVO instance; its fields
     * are public and can be changed after construction.
     */
    public class Manifest
    {
    	public String id;
    	/**
    	 * Path of the resource as listed in the package; addManifest copies it into manifestIDList
    	 * under id.
    	 */
    	public String href;
    	public String mediaType;
    	public String mediaOverlay;
    	
    	/**
    	 * Stores the four values as given, with no null or empty checks.
    	 */
    	public Manifest(String id, String href, String media_type, String mediaOverlay)
    	{
    		this.id=id;
    		this.href=href;
    		this.mediaType=media_type;
    		this.mediaOverlay=mediaOverlay;
    	}
    	
    }

}
