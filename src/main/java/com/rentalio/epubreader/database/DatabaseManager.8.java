package com.rentalio.epubreader.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.support.v4.util.SimpleArrayMap;
import android.util.Log;
import com.rentalio.commons.datamodel.IBook;
import com.rentalio.database.datamodels.UserSettingVO;
import com.rentalio.epubreader.Utility.EpubConstants;
import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.epubreader.fixedepubreader.enums.BookState;
import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Each method below opens its own database handle from dbObject and closes it before returning.
 */
public class DatabaseManager implements EpubConstants {



	private DatabaseHelper dbObject;

	/**
	 * Writes one settings row per user. With CONFLICT_REPLACE, a row that collides on a unique key
	 * is deleted and replaced by this one, not merged. It returns false only if building or
	 * inserting the values throws.
	 */
	public boolean insertUserSettings(UserSettingVO aUserSetiingVO,long aUserID) {
		SQLiteDatabase _database = dbObject.getReadableDatabase();
		try {
			ContentValues _cv = new ContentValues();
			_cv.put("UserID", aUserID);
			// The pen colors are stored as String.valueOf text, and getUserSettings parses them
			// back with new JSONArray. This column must therefore hold the text of a JSON array.
			_cv.put("pentool_colors",String.valueOf(aUserSetiingVO.getPenColors()));
			_cv.put("client_logoURL", aUserSetiingVO.getBookshelfClientLogoUrl());
			_cv.put("institute_logoURL", aUserSetiingVO.getBookshelfInstituteLogoUrl());
			_cv.put("bookshelf_back", aUserSetiingVO.getBookShelfBookshelfBack());
			_cv.put("bookshelf_downloaded_Area", aUserSetiingVO.getBookShelfDownloadedArea());
			_cv.put("bookshelf_font_color", aUserSetiingVO.getBookShelfFontColor());
			_cv.put("bookshelf_footer", aUserSetiingVO.getBookShelfFooter());
			_cv.put("bookshelf_header", aUserSetiingVO.getBookShelfHeader());
			_cv.put("bookshelf_icons_color", aUserSetiingVO.getBookShelfIconsColor());
			_cv.put("bookshelf_poweredByKitaboo", aUserSetiingVO.getBookShelfPoweredByKitaboo());
			_cv.put("bookshelf_sub_header", aUserSetiingVO.getBookShelfSubHeader());
			_cv.put("usertxt", aUserSetiingVO.getBookShelfUsertxt());
			_cv.put("new_bookshelf_enable", aUserSetiingVO.getIsmNewBookShelfEnable());
			_cv.put("old_bookshelf_enable", aUserSetiingVO.getIsmOldBookShelfEnable());
			_cv.put("bookmark_enable", aUserSetiingVO.getIsmBookmarkEnable());
			_cv.put("analytic_enable", aUserSetiingVO.getIsAnalyticsEnabled());
			_cv.put("auto_logoff_enable", aUserSetiingVO.getIsAutoLogOffEnabled());
			_cv.put("highlight_enable", aUserSetiingVO.getIsHighlightEnabled());
			_cv.put("note_enable", aUserSetiingVO.getIsNoteEnabled());
			_cv.put("pentool_enable", aUserSetiingVO.getIsPenEnabled());
			_cv.put("search_enable", aUserSetiingVO.getIsSearchEnabled());
			_cv.put("teacher_review_enable", aUserSetiingVO.getIsTeacherPenToolReviewEnabled());
			_cv.put("student_review_enable", aUserSetiingVO.getIsStudentReviewEnabled());
			_cv.put("sharing_enable", aUserSetiingVO.getIsUgcShareEnabled());
			_cv.put("reader_menu_icons_color", aUserSetiingVO.getReaderMenuIconsColor());
			_cv.put("reader_panel_selection", aUserSetiingVO.getReaderPanelSelection());
			_cv.put("reader_menu_selection", aUserSetiingVO.getReaderMenuSelection());
			_cv.put("reader_panel_header", aUserSetiingVO.getReaderPanelHeader());
			_cv.put("reader_menu_note", aUserSetiingVO.getReaderMenuNote());
			_cv.put("reader_tab_selection", aUserSetiingVO.getReaderTabSelection());
			_cv.put("reader_font", aUserSetiingVO.getReaderFont());
			_cv.put("reader_footer", aUserSetiingVO.getReaderFooter());
			_cv.put("reader_second_coloumn", aUserSetiingVO.getReaderSecondColoumn());
			_cv.put("reader_poweredByKitaboo", aUserSetiingVO.getReaderPoweredByKitaboo());
			_cv.put("reader_bookmark", aUserSetiingVO.get_reader_bookmark_selected_color());
			_cv.put("reader_menu_icon_select", aUserSetiingVO.getReaderMenuIconSelect());
			_cv.put("highlight_s_s_enable", aUserSetiingVO.isHighlightStudentStudentEnable());
			_cv.put("highlight_t_s_enable", aUserSetiingVO.isHighlightTeacherStudentEnable());
			_cv.put("note_s_s_enable", aUserSetiingVO.isNoteStudentStudentEnable());
			_cv.put("note_t_s_enable", aUserSetiingVO.isNoteTeacherStudentEnable());
			_database.insertWithOnConflict("UsersSettings", null, _cv,SQLiteDatabase.CONFLICT_REPLACE);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}finally{
			_database.close();
		}
		return true;
	}

	/**
	 * Always returns a new UserSettingVO. When no row matches, or reading throws, the fields keep
	 * their defaults or whatever was set before the failure.
	 */
	public UserSettingVO getUserSettings(long aUserID) {
		UserSettingVO _UserSettingVO = new UserSettingVO();
		SQLiteDatabase _database = dbObject.getReadableDatabase();
		Cursor  _cursor = null;
		try {
			_cursor = _database.rawQuery(
					"SELECT * " + " FROM " + "UsersSettings"+ " WHERE "+ "UserID" + "=" + aUserID, null);
			// Only the first matching row is read.
			if (_cursor.moveToFirst()) {
				_UserSettingVO.setBookshelfClientLogoUrl(_cursor.getString(_cursor.getColumnIndex("client_logoURL")));
				_UserSettingVO.setBookshelfInstituteLogoUrl(_cursor.getString(_cursor.getColumnIndex("institute_logoURL")));
				// If the stored pen color text does not parse as a JSON array, the exception skips
				// every setter below. The caller then gets an object with only the two logo URLs
				// filled.
				_UserSettingVO.setPenColors(new JSONArray(_cursor.getString(_cursor.getColumnIndex("pentool_colors"))));
				_UserSettingVO.setBookShelfBookshelfBack(_cursor.getString(_cursor.getColumnIndex("bookshelf_back")));
				_UserSettingVO.setBookShelfDownloadedArea(_cursor.getString(_cursor.getColumnIndex("bookshelf_downloaded_Area")));
				_UserSettingVO.setBookShelfFontColor(_cursor.getString(_cursor.getColumnIndex("bookshelf_font_color")));
				_UserSettingVO.setBookShelfFooter(_cursor.getString(_cursor.getColumnIndex("bookshelf_footer")));
				_UserSettingVO.setBookShelfHeader(_cursor.getString(_cursor.getColumnIndex("bookshelf_header")));
				_UserSettingVO.setBookShelfIconsColor(_cursor.getString(_cursor.getColumnIndex("bookshelf_icons_color")));
				_UserSettingVO.setBookShelfPoweredByKitaboo(_cursor.getString(_cursor.getColumnIndex("bookshelf_poweredByKitaboo")));
				_UserSettingVO.setBookShelfSubHeader(_cursor.getString(_cursor.getColumnIndex("bookshelf_sub_header")));
				_UserSettingVO.setBookShelfUsertxt(_cursor.getString(_cursor.getColumnIndex("usertxt")));
				// Only a stored 1 reads as true; 0, null or any other number reads as false.
				_UserSettingVO.setIsAnalyticsEnabled(_cursor.getInt(_cursor.getColumnIndex("analytic_enable"))==1? true:false);
				_UserSettingVO.setIsAutoLogOffEnabled(_cursor.getInt(_cursor.getColumnIndex("auto_logoff_enable"))==1? true:false);
				_UserSettingVO.setmNewBookShelfEnable(_cursor.getInt(_cursor.getColumnIndex("new_bookshelf_enable"))==1? true:false);
				_UserSettingVO.setmOldBookShelfEnable(_cursor.getInt(_cursor.getColumnIndex("old_bookshelf_enable"))==1? true:false);
				_UserSettingVO.setmBookmarkEnable(_cursor.getInt(_cursor.getColumnIndex("bookmark_enable"))==1? true:false);
				_UserSettingVO.setIsHighlightEnabled(_cursor.getInt(_cursor.getColumnIndex("highlight_enable"))==1? true:false);
				_UserSettingVO.setIsNoteEnabled(_cursor.getInt(_cursor.getColumnIndex("note_enable"))==1? true:false);
				_UserSettingVO.setIsPenEnabled(_cursor.getInt(_cursor.getColumnIndex("pentool_enable"))==1? true:false);
				_UserSettingVO.setIsSearchEnabled(_cursor.getInt(_cursor.getColumnIndex("search_enable"))==1? true:false);
				_UserSettingVO.setIsTeacherPenToolReviewEnabled(_cursor.getInt(_cursor.getColumnIndex("teacher_review_enable"))==1? true:false);
				_UserSettingVO.setIsStudentReviewEnabled(_cursor.getInt(_cursor.getColumnIndex("student_review_enable"))==1? true:false);
				_UserSettingVO.setIsUgcShareEnabled(_cursor.getInt(_cursor.getColumnIndex("sharing_enable"))==1? true:false);
				_UserSettingVO.setHighlightStudentStudentEnable(_cursor.getInt(_cursor.getColumnIndex("highlight_s_s_enable"))==1? true:false);
				_UserSettingVO.setHighlightTeacherStudentEnable(_cursor.getInt(_cursor.getColumnIndex("highlight_t_s_enable"))==1? true:false);
				_UserSettingVO.setNoteStudentStudentEnable(_cursor.getInt(_cursor.getColumnIndex("note_s_s_enable"))==1? true:false);
				_UserSettingVO.setNoteTeacherStudentEnable(_cursor.getInt(_cursor.getColumnIndex("note_t_s_enable"))==1? true:false);
				_UserSettingVO.setReaderMenuIconsColor(_cursor.getString(_cursor.getColumnIndex("reader_menu_icons_color")));
				_UserSettingVO.setReaderPanelSelection(_cursor.getString(_cursor.getColumnIndex("reader_panel_selection")));
				_UserSettingVO.setReaderMenuSelection(_cursor.getString(_cursor.getColumnIndex("reader_menu_selection")));
				_UserSettingVO.setReaderPanelHeader(_cursor.getString(_cursor.getColumnIndex("reader_panel_header")));
				_UserSettingVO.setReaderMenuNote(_cursor.getString(_cursor.getColumnIndex("reader_menu_note")));
				_UserSettingVO.setReaderTabSelection(_cursor.getString(_cursor.getColumnIndex("reader_tab_selection")));
				_UserSettingVO.setReaderFont(_cursor.getString(_cursor.getColumnIndex("reader_font")));
				_UserSettingVO.setReaderFooter(_cursor.getString(_cursor.getColumnIndex("reader_footer")));
				_UserSettingVO.setReaderSecondColoumn(_cursor.getString(_cursor.getColumnIndex("reader_second_coloumn")));
				_UserSettingVO.setReaderPoweredByKitaboo(_cursor.getString(_cursor.getColumnIndex("reader_poweredByKitaboo")));
				_UserSettingVO.set_reader_bookmark_selected_color(_cursor.getString(_cursor.getColumnIndex("reader_bookmark")));
			}

		} catch (Exception e) {
			if (_cursor != null && !_cursor.isClosed()) {
				_cursor.close();
			}
		} finally {
			_database.close();
		}
		return _UserSettingVO;
	}

	/**
	 * Upserts the server list into Books. Ids already present are updated and the rest are
	 * inserted, all within one transaction. It returns false if binding or executing any book
	 * throws.
	 */
	public boolean insertOrUpdateBooks(ArrayList<IBook> aInsertOrUpdatebookList) {
		Log.e("BOOKSHELF", "insert book size "
				+ aInsertOrUpdatebookList.size());
		
		SQLiteDatabase _database = dbObject.getWritableDatabase();
		// This map is used as a set of existing BookIds; the Boolean value carries no extra
		// meaning.
		SimpleArrayMap<Long, Boolean> _bookIdFlagMap = new SimpleArrayMap <Long, Boolean>();
		

		Cursor _cursor = null;

		try {
			_cursor = _database.rawQuery("SELECT BookId FROM Books",
					null);

			if (_cursor.moveToFirst()) {
				do {
					// BookId is read as text and parsed. A non-numeric value throws and ends the
					// scan, leaving the map partly filled. Ids after that point are then treated
					// as absent and inserted.
					_bookIdFlagMap.put(Long.parseLong(_cursor
							.getString(_cursor.getColumnIndex("BookId"))),
							true);

				} while (_cursor.moveToNext());
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (_cursor != null && !_cursor.isClosed()) {
				_cursor.close();
				_cursor = null;
			}
		}

		BookVO _bookvo;
		ArrayList<IBook> _newBooklist = new ArrayList<IBook>();
		ArrayList<IBook> _updateBooklist = new ArrayList<IBook>();

		for (IBook serverBook : aInsertOrUpdatebookList) {
			// Every element must be a BookVO. This cast sits outside any try, so another IBook
			// type throws out of the method after the database is opened.
			_bookvo = (BookVO) serverBook;

			boolean _isUpdated = false;
			for (int j = 0; j < _bookIdFlagMap.size(); j++) {
				Long _dbBookId = _bookIdFlagMap.keyAt(j);
			
				if (_bookvo.getBookID() == _dbBookId) {
					_updateBooklist.add(_bookvo);
					_isUpdated=true;
					break;
				} 
			}
			if(_isUpdated==false)
				_newBooklist.add(_bookvo);
		}

		Log.e("BOOKSHELF", "insert book size " + _newBooklist.size());

		Log.e("BOOKSHELF", "update book size " + _updateBooklist.size());

		_database.beginTransaction();
		
		android.database.sqlite.SQLiteStatement statement = _database
				.compileStatement("INSERT INTO Books (BookId,ISBN,Title,Description,Author,Prepacked,PreviewUrl,bookThumbnail,PreviousVersion,UpdatedVersion,BookType,BookDictID,BookReadItemID,BookAssetType,Source,mode,filepath,bookPageCount,bookCollectionType,bookCollectionId,bookCollectionTitle,bookCollectionThumbnail,MaxNumOfHighlights,MaxNumWords,CopyrightYear,SeriesTitle,direction,locale,ARLevel,LexileMeasure,showFolio,InterestLevel,PublisherName,metaDataPages) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? , ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");



		// The update leaves bookThumbnail and UpdatedVersion unchanged and writes the server's
		// updated version into PreviousVersion. Its placeholder numbering is therefore shifted
		// from the insert from position 8 on.
		android.database.sqlite.SQLiteStatement updateStatement = _database
				.compileStatement("UPDATE Books SET BookId = ? ,ISBN = ? ,Title = ? ,Description = ? ,Author = ? ,Prepacked = ? ,PreviewUrl = ? ,PreviousVersion = ? ,BookType = ? ,BookDictID = ? ,BookReadItemID = ? ,BookAssetType = ? ,Source = ? ,mode = ? ,filepath = ? ,bookPageCount = ? ,bookCollectionType = ? ,bookCollectionId = ? ,bookCollectionTitle = ? ,bookCollectionThumbnail = ? ,MaxNumOfHighlights = ? ,MaxNumWords = ?,CopyrightYear = ?,SeriesTitle = ?,direction = ?,locale = ?,ARLevel = ?,LexileMeasure = ?,showFolio = ?,InterestLevel = ?,PublisherName = ?,metaDataPages = ? WHERE BookId = ?");
		
		
		try {

			// The write loop decides insert or update again from the map for each book. The two
			// lists built above only feed the size logs.
			for(IBook serverBook : aInsertOrUpdatebookList){

			

				// A null lookup means the id was not in Books when the scan ran, so the book is
				// inserted. getBookID() is boxed to Long to match the map keys.
				if (_bookIdFlagMap.get(serverBook.getBookID()) == null) {
					// insert book

					statement.bindLong(1, serverBook.getBookID());
					statement.bindString(2,
							serverBook.getBookISBN());
					// Bind positions must follow the column order in the INSERT text, which has 34
					// columns and 34 placeholders. Reordering one side without the other shifts
					// every later value.
					statement.bindString(3,
							serverBook.getBookTitle());
					statement.bindString(4,
							serverBook.getDescription());
					statement.bindString(5,
							serverBook.getAuthorName() != null ? serverBook
									.getAuthorName() : "");
					statement.bindLong(6,
							serverBook.IsPrepackedBook() ? 1
									: 0);
					statement.bindString(7,
							serverBook.getPreviewUri() != null ? serverBook.getPreviewUri(): "");
					statement.bindString(8, serverBook.getThumbURI());
					// On insert, PreviousVersion and UpdatedVersion both get the server's updated
					// version, so a new row starts with the two equal.
					statement.bindString(9, serverBook.getUpdatedBookVersion());
					statement.bindString(10, serverBook.getUpdatedBookVersion());
					statement.bindString(11,serverBook.getBookType().toString());
					statement.bindString(12,serverBook.getDictionaryId()!=null?serverBook.getDictionaryId():"");
					statement.bindString(13,serverBook
							.getReadItemId()!=null?serverBook
							.getReadItemId():"");
					statement.bindString(14, serverBook.getBookAssetType()!=null?serverBook.getBookAssetType():"");
					statement.bindString(15, serverBook
							.getBookSource()!=null?serverBook
							.getBookSource():"");
					statement.bindString(16, serverBook.getBookMode()!=null?serverBook.getBookMode():"");
					statement.bindString(17, serverBook
							.getBookFilePath()!=null?serverBook
							.getBookFilePath():"");
					statement.bindLong(18, serverBook.getBookPages());
					// bookCollectionType receives the asset type, the same value bound to position
					// 14, not a separate collection-type getter.
					statement.bindString(19, serverBook
							.getBookAssetType()!=null?serverBook
							.getBookAssetType():"");
					statement.bindLong(20, serverBook.getBookCollectionID());
					statement.bindString(21, serverBook
							.getBookCollectionTitle()!=null?serverBook
							.getBookCollectionTitle():"");
					statement.bindString(22, serverBook
							.getBookCollectionThumbnail()!=null?serverBook
							.getBookCollectionThumbnail():"");
					statement.bindLong(23, serverBook.getMaxHighlight());
					statement.bindLong(24, serverBook.getMaxWords());
					statement.bindString(25, serverBook.getCopyRightYear());
					statement.bindString(26, serverBook.getSeriesTitle());
					statement.bindString(27, serverBook.getDirection());
					statement.bindString(28, serverBook.getLanguage());
					statement.bindString(29, serverBook
							.getARLevel()!=null?serverBook
							.getARLevel():"");
					statement.bindString(30, serverBook.getLexileMeasure());
					statement.bindLong(31, serverBook.isShowFolio()?1:0);
					statement.bindString(32, serverBook.getInterestLevel());
					statement.bindString(33, serverBook.getPublisherName());
					statement.bindString(34, serverBook.getMetaDataPages());
					statement.execute();
					// clearBindings lets the same compiled statement be reused for the next book
					// without carrying over values.
					statement.clearBindings();

				} else {
					// Every value put in the map is true, so every id already in Books goes down
					// the update path.
					if (_bookIdFlagMap.get(serverBook.getBookID())) {
						// update book

						updateStatement.bindLong(1, serverBook.getBookID());
						updateStatement.bindString(2,serverBook.getBookISBN());
						updateStatement.bindString(3,serverBook.getBookTitle());
						updateStatement.bindString(4,serverBook.getDescription());
						updateStatement.bindString(5,
								serverBook.getAuthorName()!=null?serverBook.getAuthorName():"");
						updateStatement.bindLong(6,serverBook.IsPrepackedBook()?1:0);
						updateStatement.bindString(7,
								serverBook.getPreviewUri()!=null?serverBook.getPreviewUri():"");

						updateStatement.bindString(8, serverBook.getUpdatedBookVersion());
						updateStatement.bindString(9,serverBook.getBookType().toString());
						updateStatement.bindString(10,serverBook.getDictionaryId()!=null?serverBook.getDictionaryId():"");
						updateStatement.bindString(11,serverBook.getReadItemId()!=null?serverBook.getReadItemId():"");
						updateStatement.bindString(12, serverBook.getBookAssetType()!=null?serverBook.getBookAssetType():"");
						updateStatement.bindString(13, serverBook.getBookSource()!=null?serverBook.getBookSource():"");
						updateStatement.bindString(14, serverBook.getBookMode()!=null?serverBook.getBookMode():"");
						updateStatement.bindString(15, serverBook.getBookFilePath()!=null?serverBook.getBookFilePath():"");
						updateStatement.bindLong(16, serverBook.getBookPages());
						updateStatement.bindString(17, serverBook.getBookAssetType()!=null?serverBook.getBookAssetType():"");
						updateStatement.bindLong(18, serverBook.getBookCollectionID());
						updateStatement.bindString(19, serverBook.getBookCollectionTitle()!=null?serverBook.getBookCollectionTitle():"");
						updateStatement.bindString(20, serverBook.getBookCollectionThumbnail()!=null?serverBook.getBookCollectionThumbnail():"");
						updateStatement.bindLong(21, serverBook.getMaxHighlight());
						updateStatement.bindLong(22, serverBook.getMaxWords());
						updateStatement.bindString(23, serverBook.getCopyRightYear());
						updateStatement.bindString(24, serverBook.getSeriesTitle());
						updateStatement.bindString(25, serverBook.getDirection());
						updateStatement.bindString(26, serverBook.getLanguage());
						updateStatement.bindString(27, serverBook.getARLevel()!=null?serverBook.getARLevel():"");
						updateStatement.bindString(28, serverBook.getLexileMeasure());
						updateStatement.bindLong(29, serverBook.isShowFolio()?1:0);
						updateStatement.bindString(30, serverBook.getInterestLevel());
						updateStatement.bindString(31, serverBook.getPublisherName());
						updateStatement.bindString(32, serverBook.getMetaDataPages());
						
                        // Position 33 is the WHERE key. Position 1 rewrites BookId with the same
                        // id, so the row keeps its key.
                        updateStatement.bindLong(33, serverBook.getBookID());
						updateStatement.execute();
						updateStatement.clearBindings();
						
						
					}
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		
		finally
		{
			// This runs in finally, so the transaction commits after an exception too. Rows bound
			// before the failing book stay written, and the method still returns false.
			_database.setTransactionSuccessful();
		    _database.endTransaction();
			_database.close();
			statement.close();
			updateStatement.close();
		}

		return true;
	}

	/**
	 * Sets bookState for one user and book pair. If no row matches, nothing changes and the method
	 * still returns true. It returns false only when compiling, binding or executing throws.
	 */
	public boolean updateBookStateIntoUserMappingTable(long aUserItemID,
			long aBookID, BookState aState) {

		SQLiteDatabase _database = dbObject.getWritableDatabase();

		SQLiteStatement _updateStatement = null;
		boolean _isUpdated=true;
		
		try {

			_updateStatement = _database
					.compileStatement("UPDATE UsersAndBooksMapping SET bookState = ?  WHERE UserID = ? AND BookId = ?");
			
			
			
			// The state is stored as its toString() text, and a null state is stored as an empty
			// string.
			_updateStatement.bindString(1, aState!=null?aState.toString():"");
			_updateStatement.bindLong(2, aUserItemID);
			_updateStatement.bindLong(3, aBookID);

			_updateStatement.execute();
			_updateStatement.clearBindings();

		} catch (Exception e) {
			e.printStackTrace();
			_isUpdated=false;
		} finally {
			_database.close();
			_updateStatement.close();
		}
		
		return _isUpdated;
	}
}
