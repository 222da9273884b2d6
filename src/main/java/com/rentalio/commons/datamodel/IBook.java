/*
 * Declares what the reader code needs from any book. This covers identity and metadata (ISBN,
 * title, author, publisher, levels, language, category), collection and class membership,
 * encryption, download state and file paths. It also covers reading data: table of contents,
 * pages, thumbnails, links, search results, audio sync words and per-chapter user data. Most
 * values come as getter/setter pairs, and some are exposed only as getters. Implementations decide
 * how each list is built.
 */
package com.rentalio.commons.datamodel;

import com.rentalio.commons.Constants.EBookType;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.customui.interfaces.IClass;
import com.rentalio.customui.thumbnails.ThumbnailVO;
import com.rentalio.customui.toc.TableOfContentVO;
import com.rentalio.epubreader.fixedepubreader.enums.BOOK_TYPE;
import com.rentalio.epubreader.fixedepubreader.enums.BookState;

import java.util.ArrayList;

public interface IBook {

	public long getBookID();
	public void setBookCollectionID(int bookCollectionID);
	public void setBookCollectionThumbnail(String bookCollectionThumbnail);

	public String getBookISBN();
	public String getBookTitle();
	public void setBookTitle(String bookTitle);
	public void setBookEncrypt(boolean enc);
	public boolean isBookEncrypt();
	public int getBookPages();

	public void setBookPages(int totalPages);
	public String getBookFilePath();
	public int getBookCollectionID();
	public String getBookCollectionThumbnail();
	public String getBookCollectionTitle();
	
	public void setCurrentState(BookState currentState);
	public BookState getCurrentState();

	/**
	 * Returns an EBookType, which is a different enum from the BOOK_TYPE returned by getBookType.
	 */
	public EBookType getReaderType();

	public String getSeriesTitle();

	public void setSeriesTitle(String seriesTitle);

	public String getDescription();

	public String getAuthorName();

	public String getMetaDataPages();

	public void setMetaDataPages(String metaDataPages);

	public String getCopyRightYear();

	public void setCopyRightYear(String copyRightYear);

	public String getPublisherName();

	public void setPublisherName(String publisherName);

	public String getARLevel();

	public void setARLevel(String arLevel);

	public String getReadItemId();

	public void setReadItemId(String readItemId);

	public int getMaxWords();

	public void setMaxWords(int maxWords);

	public ArrayList<TableOfContentVO> getTocdata();

	/**
	 * The wildcard lets an implementation return a list of any IPage subtype, such as PDFPage.
	 * Callers read the items as IPage but cannot add to the list.
	 */
	public ArrayList<? extends IPage> getAllPageColl();

	public ArrayList<ThumbnailVO> getallBooksPagesCollection();

	public ArrayList<ThumbnailVO> getallthumbanail();

	public ArrayList<ThumbnailVO> getmThumbnailColl();

	public ArrayList<ThumbnailVO> getmThumbnailCollformobile();

	public BOOK_TYPE getBookType();

	public boolean IsPrepackedBook();

	public ArrayList<LinkVO> getLinkColl();

	public String getBookAssetType();

	public void setBookAssetType(String bookAssetType);

	public ArrayList<IClass> getClassList();

	public String getClassJsonList();

	public void setClassJsonList(String classJsonList);

	public boolean IsClassAssociated();

	public void setCategoryName(String categoryName);

	public String getCategoryName();

	public String getLanguage();

	public void setLanguage(String language);

	public long getCategoryID();

	public void setCategoryID(long categoryID);

	public void setLexileMeasure(String lexileMeasure);

	public void setInterestLevel(String interestLevel);

	public String getLexileMeasure();

	public String getInterestLevel();

	public boolean isBookDownloaded();

	public boolean isBookDownloading();

	public String getBookFileSize();

	public void setBookFileSize(String bookFileSize);

	public void setBookFilePath(String BookFilePath);

	public void setPreviewUri(String PreviewUri);

	public String getPreviewUri();

	public ArrayList<SearchItemVO> getSearchlist();

	public boolean isShowFolio();

	public void setShowFolio(boolean isShowFolio);

	/**
	 * Returns a list of AudioSyncWordInfo.
	 */
	public ArrayList<AudioSyncWordInfo> getaudioSyncWordInfos();

	public void setMaxHighlight(int maxhighlight);

	public int getMaxHighlight();

	public String getThumbURI();

	public void setDictionaryId(String dictionaryId);

	public String getDictionaryId();

	public void setBookMode(String bookMode);

	public String getBookMode();

	public void setBookSource(String bookSource);

	public String getBookSource();

	public String getPreviousBookVersion();

	public boolean IsPhysicalPackageAvailable();

	public void setBookChapterAccess(String bookChapterAccess);

	public String getBookChapterAccess();

	public String getUpdatedBookVersion();

	/**
	 * Each item carries a chapter name, position and ID, plus its bookmark and resource lists.
	 */
	public ArrayList<UserChapterVO> getBookTorUserVoList();

	/**
	 * Declared without "public", but interface methods are implicitly public, the same as the
	 * other members here.
	 */
	void setDirection(String direction);

	String getDirection();

}
