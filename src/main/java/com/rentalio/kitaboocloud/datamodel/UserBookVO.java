/*
 * Keeps one shelf book's server fields and local state, and turns each download state change into
 * a listener notification. Most members are plain fields behind the IBook getters and setters. The
 * download part works as one path: setCurrentState stores the new state, sets or clears the
 * downloading flag, and calls one of the IDownloadable callbacks. Each callback then reaches
 * updateListener, which passes the stored state and this book to the single DownloadListener.
 * updateProgress takes the same route for size reports. The book timestamp is written at
 * construction and read back in the same pattern by getBookTimestampInDate.
 */
package com.rentalio.kitaboocloud.datamodel;

import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * A book on the user's shelf: what the server lists for it (the book object of the book lists)
 * and what the shelf keeps about it locally (download state and progress, category, recently
 * viewed, favourite). It is filled from the service responses and from the book tables, and it
 * reports every download state change to one DownloadListener.
 */
public class UserBookVO implements IBook, IDownloadable {

    /**
     * Format of the book timestamp (the time the shelf last took the book from the server).
     */
    private static final String TIMESTAMP_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

    /**
     * These IDs are 0 until a setter fills them. UserBookManager keys its collection by getBookID,
     * so two objects with the same book ID count as the same book there.
     */
    private long mBookId, mBookCode, mEbookID, mCategoryID;
    /**
     * Many of these strings start as "", so their getters return an empty string for a book filled
     * without that field. Those with no initializer, such as mBookMode, mFilePath and
     * mCollectionType, stay null until set. Both versions start at "1.0" and the file size at "0".
     * mFavourite holds text, not a boolean, and starts as "false".
     */
    private String mIsbn = "", mTitle = "", mAuthorName = "", mDescription = "", mThumbURI = "",
            mPreviewURI = "", mDownloadUrl = "", mCategoryName = "", mSubCategoryName = "",
            mPreviousBookVersion = "1.0", mUpdatedBookVersion = "1.0", mBookFileSize = "0",
            mBookMode, mBookSource, mTestMode = "", mFilePath, mAssetType, mReadItemId, mDictionaryId,
            mClassJsonList, mChapterAccess, mAssignedOn = "", mFavourite = "false", mCollectionType,
            mCollectionThumbnail, mCollectionTitle, mSeriesTitle = "", mCopyRightYear = "",
            mDirection = "", mLanguage = "", mArLevel = "", mLexileMeasure = "", mInterestLevel = "",
            mPublisherName = "", mMetaDataPages = "", mKeywords = "", mClientReferenceId, mReflow = "",
            mPublisherLogo = "", mClientPublisher, mClientSkillLevel, mClientSeries,
            mClientAudioPreviewUrl, mRecentlyViewTimeStamp, mBookTimestamp, mLastSyncDate,
            mBookshelfSearchText;
    /**
     * All 0 until set; nothing here checks or derives them.
     */
    private int mPageCount, mCollectionID, mMaxWords, mMaxHighlight;
    /**
     * Used only for search results, as set by setNoOfInstances; 0 for every other book.
     */
    private long mNoOfInstances;
    /**
     * DEFAULT until setBookType replaces it.
     */
    private EBookType mBookType = EBookType.DEFAULT;
    /**
     * All start false except mIsBookActive, which starts true. Besides their setters,
     * mIsBookDownloading is rewritten by setCurrentState, mIsBookDownloaded is set by
     * unzipCompleted, and mIsPhysicalPackageAvailable is set by updateProgress.
     */
    private boolean mIsBookDownloaded, mIsBookDownloading, mIsBookEncrypt, mIsPrepackedBook,
            mIsClassAssociated, mIsPhysicalPackageAvailable, mIsUgcChanged, mHasPreview, mHasPrint,
            mIsBookActive = true, mIsRecentlyViewed, mIsFromElasticSearch, mShowFolio, mIsDragging;

    /**
     * Written only by updateProgress.
     */
    private float mCurrSize = 0, mTotalSize = 0;

    /**
     * The initial state is set here without notifying the listener. Only setCurrentState and the
     * callbacks below notify it.
     */
    private BookState mState = BookState.NOT_STARTED;
    /**
     * Only one download listener is held; setting another replaces the first, and setting null
     * makes every notification a no-op.
     */
    private DownloadListener mListener;
    /**
     * Stored and handed back by getPreviewListener, but none of the state callbacks in this class
     * notify it.
     */
    private DownloadPreviewListener mPreviewListener;

    /**
     * Never null, so callers may clear it before refilling it.
     */
    private ArrayList<IClass> mClassesList = new ArrayList<IClass>();
    /**
     * Books inside a collection book; empty until setBookCollections replaces the reference with
     * whatever list it is given.
     */
    private ArrayList<IBook> mBookCollections = new ArrayList<IBook>();

    /**
     * A new book is stamped with the moment it was built, in TIMESTAMP_FORMAT, until
     * setBookTimestamp overwrites it with a stored value. A new SimpleDateFormat is made on each
     * use because instances of that class keep parse state and are not meant to be shared.
     */
    public UserBookVO() {
        mBookTimestamp = new SimpleDateFormat(TIMESTAMP_FORMAT, Locale.US).format(new Date());
    }

    // ---- identity ----

    @Override
    public long getBookID() {
        return mBookId;
    }

    @Override
    public void setBookID(long bookID) {
        this.mBookId = bookID;
    }

    /**
     * The server's "id" of the book, which is its book ID.
     */
    public void setId(long id) {
        // setId and setBookID write the same field, so whichever runs last decides the book ID.
        this.mBookId = id;
    }

    @Override
    public long getBookCode() {
        return mBookCode;
    }

    @Override
    public void setBookCode(long bookCode) {
        this.mBookCode = bookCode;
    }

    @Override
    public long getEbookID() {
        return mEbookID;
    }

    @Override
    public void setEbookID(long ebookID) {
        this.mEbookID = ebookID;
    }

    @Override
    public String getBookISBN() {
        return mIsbn;
    }

    @Override
    public void setBookISBN(String bookISBN) {
        this.mIsbn = bookISBN;
    }

    @Override
    public String getBookTitle() {
        return mTitle;
    }

    @Override
    public void setBookTitle(String bookTitle) {
        this.mTitle = bookTitle;
    }

    @Override
    public EBookType getBookType() {
        return mBookType;
    }

    public void setBookType(EBookType bookType) {
        this.mBookType = bookType;
    }

    @Override
    public int getBookPages() {
        return mPageCount;
    }

    @Override
    public void setBookPages(int bookPages) {
        this.mPageCount = bookPages;
    }

    // ---- metadata ----

    @Override
    public String getAuthorName() {
        return mAuthorName;
    }

    @Override
    public void setAuthorName(String authorname) {
        this.mAuthorName = authorname;
    }

    @Override
    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    @Override
    public String getThumbURI() {
        return mThumbURI;
    }

    public void setThumbURI(String thumbURI) {
        this.mThumbURI = thumbURI;
    }

    @Override
    public String getPreviewUri() {
        return mPreviewURI;
    }

    @Override
    public void setPreviewUri(String previewUri) {
        this.mPreviewURI = previewUri;
    }

    @Override
    public boolean isHasPreview() {
        return mHasPreview;
    }

    @Override
    public void setHasPreview(boolean hasPreview) {
        this.mHasPreview = hasPreview;
    }

    @Override
    public boolean isHasPrint() {
        return mHasPrint;
    }

    @Override
    public void setHasPrint(boolean hasPrint) {
        this.mHasPrint = hasPrint;
    }

    @Override
    public String getBookMode() {
        return mBookMode;
    }

    @Override
    public void setBookMode(String bookMode) {
        this.mBookMode = bookMode;
    }

    @Override
    public String getBookSource() {
        return mBookSource;
    }

    @Override
    public void setBookSource(String source) {
        this.mBookSource = source;
    }

    @Override
    public String getTestMode() {
        return mTestMode;
    }

    @Override
    public void setTestMode(String testMode) {
        this.mTestMode = testMode;
    }

    @Override
    public String getBookAssetType() {
        return mAssetType;
    }

    @Override
    public void setBookAssetType(String bookAssetType) {
        this.mAssetType = bookAssetType;
    }

    @Override
    public String getBookFilePath() {
        return mFilePath;
    }

    @Override
    public void setBookFilePath(String bookFilePath) {
        this.mFilePath = bookFilePath;
    }

    @Override
    public String getReadItemId() {
        return mReadItemId;
    }

    @Override
    public void setReadItemId(String readItemId) {
        this.mReadItemId = readItemId;
    }

    @Override
    public String getDictionaryId() {
        return mDictionaryId;
    }

    @Override
    public void setDictionaryId(String dictionaryId) {
        this.mDictionaryId = dictionaryId;
    }

    @Override
    public String getSeriesTitle() {
        return mSeriesTitle;
    }

    @Override
    public void setSeriesTitle(String title) {
        this.mSeriesTitle = title;
    }

    @Override
    public String getCopyRightYear() {
        return mCopyRightYear;
    }

    @Override
    public void setCopyRightYear(String copyRightYear) {
        this.mCopyRightYear = copyRightYear;
    }

    @Override
    public String getDirection() {
        return mDirection;
    }

    @Override
    public void setDirection(String direction) {
        this.mDirection = direction;
    }

    @Override
    public String getLanguage() {
        return mLanguage;
    }

    @Override
    public void setLanguage(String language) {
        this.mLanguage = language;
    }

    @Override
    public String getARLevel() {
        return mArLevel;
    }

    @Override
    public void setARLevel(String ARLevel) {
        this.mArLevel = ARLevel;
    }

    @Override
    public String getLexileMeasure() {
        return mLexileMeasure;
    }

    @Override
    public void setLexileMeasure(String lexileMeasure) {
        this.mLexileMeasure = lexileMeasure;
    }

    @Override
    public String getInterestLevel() {
        return mInterestLevel;
    }

    @Override
    public void setInterestLevel(String interestLevel) {
        this.mInterestLevel = interestLevel;
    }

    @Override
    public String getPublisherName() {
        return mPublisherName;
    }

    @Override
    public void setPublisherName(String publisherName) {
        this.mPublisherName = publisherName;
    }

    @Override
    public String getPublisherLogo() {
        return mPublisherLogo;
    }

    @Override
    public void setPublisherLogo(String url) {
        this.mPublisherLogo = url;
    }

    @Override
    public String getMetaDataPages() {
        return mMetaDataPages;
    }

    @Override
    public void setMetaDataPages(String pageData) {
        this.mMetaDataPages = pageData;
    }

    @Override
    public boolean isShowFolio() {
        return mShowFolio;
    }

    @Override
    public void setShowFolio(boolean showFolio) {
        this.mShowFolio = showFolio;
    }

    @Override
    public String getKeywords() {
        return mKeywords;
    }

    @Override
    public void setKeywords(String keywords) {
        this.mKeywords = keywords;
    }

    @Override
    public String getClientReferenceId() {
        return mClientReferenceId;
    }

    @Override
    public void setClientReferenceId(String clientID) {
        this.mClientReferenceId = clientID;
    }

    @Override
    public String getReflow() {
        return mReflow;
    }

    @Override
    public void setReflow(String reflow) {
        this.mReflow = reflow;
    }

    @Override
    public String getClientPublisher() {
        return mClientPublisher;
    }

    @Override
    public void setClientPublisher(String clientPublisher) {
        this.mClientPublisher = clientPublisher;
    }

    @Override
    public String getClientSkillLevel() {
        return mClientSkillLevel;
    }

    @Override
    public void setClientSkillLevel(String clientSkillLevel) {
        this.mClientSkillLevel = clientSkillLevel;
    }

    @Override
    public String getClientSeries() {
        return mClientSeries;
    }

    @Override
    public void setClientSeries(String clientSeries) {
        this.mClientSeries = clientSeries;
    }

    @Override
    public String getClientAudioPreviewUrl() {
        return mClientAudioPreviewUrl;
    }

    @Override
    public void setClientAudioPreviewUrl(String clientAudioPreviewUrl) {
        this.mClientAudioPreviewUrl = clientAudioPreviewUrl;
    }

    @Override
    public boolean isBookActive() {
        return mIsBookActive;
    }

    @Override
    public void setBookActive(boolean isActive) {
        this.mIsBookActive = isActive;
    }

    @Override
    public int getMaxWords() {
        return mMaxWords;
    }

    @Override
    public void setMaxWords(int maxWords) {
        this.mMaxWords = maxWords;
    }

    @Override
    public int getMaxHighlight() {
        return mMaxHighlight;
    }

    @Override
    public void setMaxHighlight(int maxHighlight) {
        this.mMaxHighlight = maxHighlight;
    }

    @Override
    public String getAssignedOn() {
        return mAssignedOn;
    }

    @Override
    public void setAssignedOn(String assigned_on) {
        this.mAssignedOn = assigned_on;
    }

    // ---- versions, timestamps ----

    @Override
    public String getPreviousBookVersion() {
        return mPreviousBookVersion;
    }

    public void setPreviousBookVersion(String previousBookVersion) {
        this.mPreviousBookVersion = previousBookVersion;
    }

    @Override
    public String getUpdatedBookVersion() {
        return mUpdatedBookVersion;
    }

    public void setUpdatedBookVersion(String updatedBookVersion) {
        this.mUpdatedBookVersion = updatedBookVersion;
    }

    @Override
    public String getBookTimestamp() {
        return mBookTimestamp;
    }

    public void setBookTimestamp(String bookTimestamp) {
        this.mBookTimestamp = bookTimestamp;
    }

    /**
     * The book timestamp as a date. A timestamp that is missing or not in the stored format gives
     * the start of the epoch, so a refresh asks for everything since then.
     */
    @Override
    public Date getBookTimestampInDate() {
        // A null timestamp skips parsing and goes straight to the epoch fallback.
        if (mBookTimestamp != null) {
            try {
                // Locale.US fixes the digits and separators, so a timestamp written by the
                // constructor parses back with the same pattern.
                return new SimpleDateFormat(TIMESTAMP_FORMAT, Locale.US).parse(mBookTimestamp);
            } catch (ParseException e) {
                // The parse failure is only printed; the method falls through to the fallback
                // date.
                e.printStackTrace();
            }
        }
        // A new Date on each call, so a caller that changes the returned date does not affect
        // later results.
        return new Date(0);
    }

    @Override
    public String getLastSyncDate() {
        return mLastSyncDate;
    }

    public void setLastSyncDate(String lastSyncDate) {
        this.mLastSyncDate = lastSyncDate;
    }

    @Override
    public boolean isRecentlyViewed() {
        return mIsRecentlyViewed;
    }

    @Override
    public void setIsRecentlyViewed(boolean isRecentlyViewed) {
        this.mIsRecentlyViewed = isRecentlyViewed;
    }

    @Override
    public String getRecentlyViewTimeStamp() {
        return mRecentlyViewTimeStamp;
    }

    @Override
    public void setRecentlyViewTimeStamp(String timeStamp) {
        this.mRecentlyViewTimeStamp = timeStamp;
    }

    public boolean isFromElasticSearch() {
        return mIsFromElasticSearch;
    }

    public void setIsFromElasticSearch(boolean isFromElasticSearch) {
        this.mIsFromElasticSearch = isFromElasticSearch;
    }

    /**
     * How often the searched text occurs in the book (search results only).
     */
    public long getNoOfInstances() {
        return mNoOfInstances;
    }

    public void setNoOfInstances(long noOfInstances) {
        this.mNoOfInstances = noOfInstances;
    }

    @Override
    public String getBookshelfSearchText() {
        return mBookshelfSearchText;
    }

    @Override
    public void setBookshelfSearchText(String searchText) {
        this.mBookshelfSearchText = searchText;
    }

    // ---- category, collection ----

    @Override
    public long getCategoryID() {
        return mCategoryID;
    }

    @Override
    public void setCategoryID(long categoryID) {
        this.mCategoryID = categoryID;
    }

    @Override
    public String getCategoryName() {
        return mCategoryName;
    }

    @Override
    public void setCategoryName(String categoryName) {
        this.mCategoryName = categoryName;
    }

    @Override
    public String getSubCategoryName() {
        return mSubCategoryName;
    }

    @Override
    public void setSubCategoryName(String subCategoryName) {
        this.mSubCategoryName = subCategoryName;
    }

    @Override
    public ArrayList<IBook> getBookCollections() {
        return mBookCollections;
    }

    @Override
    public void setBookCollections(ArrayList<IBook> bookCollectionArrayList) {
        // The list is kept as given, not copied, so later changes the caller makes to it show
        // through getBookCollections.
        this.mBookCollections = bookCollectionArrayList;
    }

    @Override
    public String getBookCollectionType() {
        return mCollectionType;
    }

    @Override
    public void setBookCollectionType(String bookCollectionType) {
        this.mCollectionType = bookCollectionType;
    }

    @Override
    public int getBookCollectionID() {
        return mCollectionID;
    }

    @Override
    public void setBookCollectionID(int bookCollectionId) {
        this.mCollectionID = bookCollectionId;
    }

    @Override
    public String getBookCollectionThumbnail() {
        return mCollectionThumbnail;
    }

    @Override
    public void setBookCollectionThumbnail(String thumbnail) {
        this.mCollectionThumbnail = thumbnail;
    }

    @Override
    public String getBookCollectionTitle() {
        return mCollectionTitle;
    }

    @Override
    public void setBookCollectionTitle(String collectionTitle) {
        this.mCollectionTitle = collectionTitle;
    }

    // ---- classes, chapters, favourite ----

    @Override
    public ArrayList<IClass> getClassList() {
        // Returns the live list, so callers can clear and refill it in place.
        return mClassesList;
    }

    public void setClassList(ArrayList<IClass> classList) {
        this.mClassesList = classList;
    }

    @Override
    public String getClassJsonList() {
        return mClassJsonList;
    }

    @Override
    public void setClassJsonList(String classListJSon) {
        this.mClassJsonList = classListJSon;
    }

    @Override
    public boolean IsClassAssociated() {
        return mIsClassAssociated;
    }

    public void setClassAssociated(boolean isClassAssociated) {
        this.mIsClassAssociated = isClassAssociated;
    }

    @Override
    public String getBookChapterAccess() {
        return mChapterAccess;
    }

    @Override
    public void setBookChapterAccess(String bookChapterAccess) {
        this.mChapterAccess = bookChapterAccess;
    }

    /**
     * Returns the stored text, not a boolean; a book never marked returns "false".
     */
    @Override
    public String isFavourite() {
        return mFavourite;
    }

    @Override
    public void setFavourite(String favouriteBook) {
        this.mFavourite = favouriteBook;
    }

    // ---- local package ----

    @Override
    public boolean isBookDownloaded() {
        return mIsBookDownloaded;
    }

    public void setBookDownloaded(boolean isBookDownloaded) {
        // Writes the flag without notifying the listener. unzipCompleted sets it through this
        // method before it notifies.
        this.mIsBookDownloaded = isBookDownloaded;
    }

    @Override
    public boolean isBookDownloading() {
        return mIsBookDownloading;
    }

    /**
     * A plain write with no notification; the next setCurrentState overwrites it for every state
     * except COMPLETED, DOWNLOADED and UNZIPPING.
     */
    public void setisBookDownloading(boolean isBookDownloading) {
        this.mIsBookDownloading = isBookDownloading;
    }

    @Override
    public boolean IsPrepackedBook() {
        return mIsPrepackedBook;
    }

    public void setPrepackedBook(boolean isPrepackedBook) {
        this.mIsPrepackedBook = isPrepackedBook;
    }

    /**
     * Turns true on the first progress report; nothing in this class sets it back to false.
     */
    @Override
    public boolean IsPhysicalPackageAvailable() {
        return mIsPhysicalPackageAvailable;
    }

    public void setPhysicalPackageAvailable(boolean isPhysicalPackageAvailable) {
        this.mIsPhysicalPackageAvailable = isPhysicalPackageAvailable;
    }

    @Override
    public boolean IsUgcChanged() {
        return mIsUgcChanged;
    }

    @Override
    public void setUgcChangedStatus(boolean ugcChangeflag) {
        this.mIsUgcChanged = ugcChangeflag;
    }

    @Override
    public boolean isBookEncrypt() {
        return mIsBookEncrypt;
    }

    @Override
    public void setBookEncrypt(boolean encryptStatus) {
        this.mIsBookEncrypt = encryptStatus;
    }

    /**
     * Size of the unpacked book as text; "0" until it is known.
     */
    @Override
    public String getBookFileSize() {
        return mBookFileSize;
    }

    @Override
    public void setBookFileSize(String bookFileSize) {
        this.mBookFileSize = bookFileSize;
    }

    @Override
    public boolean isDragging() {
        return mIsDragging;
    }

    @Override
    public void setDragging(boolean isDragging) {
        this.mIsDragging = isDragging;
    }

    // ---- download ----

    @Override
    public String getDownloadURI() {
        return mDownloadUrl;
    }

    public void setDownloadURI(String downloadUrl) {
        this.mDownloadUrl = downloadUrl;
    }

    /**
     * Hold the values of the last updateProgress call and are 0 before it. A listener showing a
     * share divides them: curr 25 and total 100 give a quarter. Before the first report the total
     * is 0, so a caller dividing must check for that.
     */
    public float getCurrSize() {
        return mCurrSize;
    }

    public float getTotalSize() {
        return mTotalSize;
    }

    @Override
    public BookState getCurrentState() {
        return mState;
    }

    public DownloadListener getmListener() {
        return mListener;
    }

    @Override
    public void setDownloadStateListener(DownloadListener listener) {
        this.mListener = listener;
    }

    @Override
    public void setDownloadPreviewStateListener(DownloadPreviewListener listener) {
        this.mPreviewListener = listener;
    }

    public DownloadPreviewListener getPreviewListener() {
        return mPreviewListener;
    }

    @Override
    public void updateProgress(float curr, float total) {
        // The sizes are stored before notifying so the listener can read them through getCurrSize
        // and getTotalSize. Any progress report means part of the package is on disk.
        this.mTotalSize = total;
        this.mCurrSize = curr;
        // Stays true afterwards; a later error or pause does not clear it here.
        mIsPhysicalPackageAvailable = true;
        updateListener();
    }

    @Override
    public void setCurrentState(BookState currentState) {
        // The state is assigned before the switch, so each notification carries the new value.
        this.mState = currentState;
        // Every case ends in a notification. For example, STARTED sets the downloading flag, calls
        // downloadStart, and that calls updateListener, so the listener receives
        // stateUpdated(STARTED, this). A null state throws NullPointerException at this switch
        // after it has already been stored in mState.
        switch (mState) {
            case COMPLETED:
                // COMPLETED leaves mIsBookDownloading as it was, so the book keeps its earlier
                // downloading flag until a later state such as UNZIPPED clears it.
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
            // DOWNLOADED goes through downloadInQueue and only notifies. The downloaded flag is
            // not set here; unzipCompleted sets it when UNZIPPED arrives.
            case DOWNLOADED:
                downloadInQueue();
                break;
            case NOT_STARTED:
                mIsBookDownloading = false;
                updateListener();
                break;
            case INITIALIZE:
                mIsBookDownloading = true;
                updateListener();
                break;
            // INITIALIZE, DOWNLOADING, IN_QUEUE and STARTED set the downloading flag. NOT_STARTED,
            // PAUSED, both error states, UNZIPPED and WAITING_TO_BE_IN_QUEUE clear it.
            case IN_QUEUE:
                mIsBookDownloading = true;
                downloadInQueue();
                break;
            case PAUSED:
                mIsBookDownloading = false;
                updateListener();
                break;
            case UNZIP_ERROR:
                mIsBookDownloading = false;
                unzipError();
                break;
            case UNZIPPED:
                mIsBookDownloading = false;
                unzipCompleted();
                break;
            case WAITING_TO_BE_IN_QUEUE:
                mIsBookDownloading = false;
                waitingToBeInQueue();
                break;
            // UNZIPPING leaves the downloading flag as it was before.
            case UNZIPPING:
                unzipInQueue();
                break;
            case STARTED:
                mIsBookDownloading = true;
                downloadStart();
                break;
            // Every BookState named above is handled; any other value is stored without notifying
            // the listener.
            default:
                break;
        }
    }

    /**
     * Each callback only notifies. Called directly, without setCurrentState, they leave mState
     * alone, so the listener receives whatever state was stored last.
     */
    @Override
    public void waitingToBeInQueue() {
        updateListener();
    }

    @Override
    public void downloadInQueue() {
        updateListener();
    }

    @Override
    public void downloadStart() {
        updateListener();
    }

    @Override
    public void downloadCompleted() {
        updateListener();
    }

    @Override
    public void downloadError() {
        updateListener();
    }

    @Override
    public void unzipInQueue() {
        updateListener();
    }

    /**
     * No state in setCurrentState leads here, so only a direct caller triggers it, and it reports
     * the stored state.
     */
    @Override
    public void unzipStart() {
        updateListener();
    }

    /**
     * A direct call marks the book as downloaded even when mState is not UNZIPPED.
     */
    @Override
    public void unzipCompleted() {
        // The flag is set before notifying, so the listener already sees the book as downloaded.
        setBookDownloaded(true);
        updateListener();
    }

    @Override
    public void unzipError() {
        updateListener();
    }

    /**
     * Tells the listener the current state. With no listener the notification is dropped.
     */
    private void updateListener() {
        // With no listener set, progress and state still change on this object, so a listener
        // attached later must read them through the getters.
        if (mListener != null) {
            // The listener receives this book itself, so it can read the sizes and flags as they
            // stand at the moment of the call.
            mListener.stateUpdated(mState, this);
        }
    }
}
