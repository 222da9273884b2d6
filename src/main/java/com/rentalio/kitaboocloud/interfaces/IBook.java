/*
 * Declares a book as the bookshelf handles it: identifiers, catalogue and reading-level metadata,
 * collection membership, class links, download, encryption and preview state, and word and
 * highlight limits. It extends IDownloadable and IPreviewDownloadable, so a book can go wherever
 * either of those is expected. Most properties come as getter and setter pairs. Some are read-only
 * here, such as the thumbnail URI, description, last sync date, version strings, timestamps and
 * the prepacked and physical-package flags.
 */
package com.rentalio.kitaboocloud.interfaces;

import com.rentalio.kitaboocloud.enums.EBookType;

import java.util.ArrayList;
import java.util.Date;

public interface IBook extends IDownloadable, IPreviewDownloadable {

    public long getBookCode();

    public void setBookCode(long bookCode);

    public long getEbookID();

    public void setEbookID(long ebookID);

    public String getBookMode();

    public void setBookMode(String bookMode);

    public long getCategoryID();

    public void setCategoryID(long categoryID);

    public String getCategoryName();

    public void setCategoryName(String categoryName);

    public String getSubCategoryName();

    public void setSubCategoryName(String subCategoryName);

    public boolean isRecentlyViewed();

    public void setIsRecentlyViewed(boolean isRecentlyViewed);

    public String getRecentlyViewTimeStamp();

    public void setRecentlyViewTimeStamp(String timeStamp);

    public String getClientPublisher();

    public void setClientPublisher(String clientPublisher);

    public String getClientSkillLevel();

    public void setClientSkillLevel(String clientSkillLevel);

    public String getClientSeries();

    public void setClientSeries(String clientSeries);

    public String getClientAudioPreviewUrl();

    public void setClientAudioPreviewUrl(String clientAudioPreviewUrl);

    public boolean isHasPrint();

    public void setHasPrint(boolean hasPrint);

    public String getPublisherLogo();

    public void setPublisherLogo(String url);

    public String getThumbURI();

    public void setReflow(String reflow);

    public String getReflow();

    public boolean isBookActive();

    public void setCopyRightYear(String copyRightYear);

    public String getCopyRightYear();

    public String getLastSyncDate();

    public void setSeriesTitle(String title);

    public String getSeriesTitle();

    public void setKeywords(String keywords);

    public String getKeywords();

    public void setClientReferenceId(String clientID);

    public String getClientReferenceId();

    public void setBookActive(boolean isActive);

    public void setAuthorName(String authorname);

    public void setPublisherName(String publisherName);

    public void setDictionaryId(String dictionaryId);

    public void setInterestLevel(String interestLevel);

    public void setLexileMeasure(String lexileMeasure);

    public void setARLevel(String ARLevel);

    public void setLanguage(String language);

    public String getLanguage();

    public boolean isBookDownloading();

    public String getAuthorName();

    public String getDescription();

    public String getPublisherName();

    public String getDictionaryId();

    public String getInterestLevel();

    public String getLexileMeasure();

    public String getARLevel();

    public String getMetaDataPages();

    public void setMetaDataPages(String pageData);

    boolean isShowFolio();

    void setShowFolio(boolean showFolio);

    public boolean isDragging();

    public void setDragging(boolean isDragging);

    String getPreviousBookVersion();

    String getUpdatedBookVersion();

    String getBookTimestamp();

    /**
     * Gives the book timestamp as a java.util.Date, next to the String form from getBookTimestamp.
     */
    Date getBookTimestampInDate();

    void setBookSource(String string);

    String getBookSource();

    void setTestMode(String string);

    String getTestMode();

    /**
     * Read-only flag; no setter is declared for it here.
     */
    boolean IsPrepackedBook();

    void setReadItemId(String string);

    String getReadItemId();

    /**
     * Collections nest books: the list holds further IBook objects. The collection fields below
     * describe the grouping itself, with a type string, an int ID, a thumbnail and a title.
     */
    public void setBookCollections(ArrayList<IBook> bookCollectionArrayList);

    public ArrayList<IBook> getBookCollections();

    /**
     * The classes come back as IClass objects, yet they can only be set as a JSON string through
     * setClassJsonList. Whatever builds the list has to read that string.
     */
    public ArrayList<IClass> getClassList();

    public void setClassJsonList(String classListJSon);

    public String getClassJsonList();

    /**
     * Read-only flag alongside the class list; no setter is declared for it here.
     */
    public boolean IsClassAssociated();

    public void setBookshelfSearchText(String searchText);

    public String getBookshelfSearchText();

    public void setBookCollectionType(String bookCollectionType);

    public String getBookCollectionType();

    public void setBookCollectionID(int bookCollectionId);

    public int getBookCollectionID();

    public void setBookCollectionThumbnail(String thumbnail);

    public String getBookCollectionThumbnail();

    public void setBookCollectionTitle(String CollectionTitle);

    public String getBookCollectionTitle();

    public String getBookChapterAccess();

    public void setBookChapterAccess(String bookChapterAccess);

    public boolean IsPhysicalPackageAvailable();

    public boolean IsUgcChanged();

    public void setUgcChangedStatus(boolean ugcChangeflag);

    public void setAssignedOn(String assigned_on);

    public String getAssignedOn();

    public void setBookEncrypt(boolean ecryrptStatus);

    public boolean isBookEncrypt();

    /**
     * Returns a String, not a boolean, and setFavourite takes a String as well, so callers get
     * text back rather than a true/false value.
     */
    public String isFavourite();

    public void setFavourite(String favouriteBook);

    public void setBookFileSize(String bookFileSize);

    public String getBookFileSize();


    /**
     * @return the direction
     */
    String getDirection();

    /**
     * @param direction the direction to set
     */
    void setDirection(String direction);


    public void setMaxWords(int getMaxWords);

    public int getMaxWords();

    public void setMaxHighlight(int getMaxHighlight);

    public int getMaxHighlight();

    public String getBookAssetType();

    public void setBookAssetType(String bookAssetType);

    public String getBookFilePath();

    public void setBookFilePath(String bookFilePath);

    @Override
    public long getBookID();

    public void setBookID(long bookID);

    @Override
    public String getBookISBN();

    public void setBookISBN(String bookISBN);

    public int getBookPages();

    public void setBookPages(int bookPages);

    @Override
    public String getBookTitle();

    public void setBookTitle(String bookTitle);

    /**
     * Returns an EBookType value; no setter for it is declared here.
     */
    public EBookType getBookType();

    @Override
    public String getPreviewUri();

    public void setPreviewUri(String previewUri);

    /**
     * Read-only here, like isBookDownloading.
     */
    public boolean isBookDownloaded();

    public boolean isHasPreview();

    public void setHasPreview(boolean hasPreview);
}
