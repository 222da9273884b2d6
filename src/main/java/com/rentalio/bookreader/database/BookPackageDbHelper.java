/*
 * Reads a book package's SQLite database and turns its rows into the value objects the reader
 * displays: pages with their chapters, the table of contents, the resources list, link markup,
 * glossary entries, word positions on PDF pages, search text and audio-sync cues. onCreate and
 * onUpgrade do nothing, so every table must already exist in the database file. One shared helper
 * is kept per database name through getInstance, and close() drops it. Page links come from
 * loadLinksData: it reads the single links of a folio, fills in glossary and activity-injection
 * details, then calls loadMultiLinkData to append one combined entry per link group. Word
 * rectangles treat lineY as the bottom edge and lineH as the height above it.
 */
package com.rentalio.bookreader.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;

import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.datamodel.AudioSyncWordInfo;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.PDFPage;
import com.rentalio.commons.datamodel.TableOfResourceVo;
import com.rentalio.commons.datamodel.UserChapterVO;
import com.rentalio.commons.logReporter.LogReporter;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.customui.datamodel.WordRectVO;
import com.rentalio.customui.thumbnails.ThumbnailVO;
import com.rentalio.customui.toc.TableOfContentVO;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.database.DatabaseManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Each public query opens the database through getReadableDatabase or getWritableDatabase on every
 * call. Each one closes its cursor in a finally block, and most of them catch failures so the
 * caller gets whatever was collected before the error.
 */
public class BookPackageDbHelper extends SQLiteOpenHelper {

	/**
	 * The helper never creates or migrates tables at this version, because both callbacks are
	 * empty. If a table is missing, each query fails and the surrounding catch turns that into an
	 * empty list or null.
	 */
	private static final int DATABASE_VERSION = 1;

	/**
	 * PdfExtract holds one row per word of a PDF page. The word and search-highlight queries also
	 * name its columns paraID, lineID, lineY, lineH, wordX and wordW as literal text.
	 */
	public static final String PDF_EXTRACT_TABLE = "PdfExtract";

	public static final String ID = "id";

	/**
	 * getAllSyncInfoForLinkID reads these columns. imgX and imgY give the top-left corner, and
	 * imgW and imgH are added to them to get the right and bottom edges.
	 */
	public static final String AUDIOSYNC_TABLE = "AudioSync";
	public static final String AUDIOSYNC_TABLE_START = "cueStartPoint";
	public static final String AUDIOSYNC_TABLE_END = "cueEndPoint";
	public static final String AUDIOSYNC_TABLE_LINKID = "linkID";
	public static final String AUDIOSYNC_TABLE_X = "imgX";
	public static final String AUDIOSYNC_TABLE_Y = "imgY";
	public static final String AUDIOSYNC_TABLE_WIDTH = "imgW";
	public static final String AUDIOSYNC_TABLE_HEIGHT = "imgH";
	public static final String AUDIOSYNC_TABLE_GROUPSTATUS = "groupStatus";

	/**
	 * setGlossaryDetails reads these columns for the Glossary row whose glossaryID equals a
	 * glossary link's url.
	 */
	public static final String GLOSSARY_KEYWORD = "keyword";
	public static final String GLOSSARY_DESCRIPTION = "description";
	public static final String GLOSSARY_AUDIO_PATH = "audioPath";
	public static final String GLOSSARY_VIDEO_PATH = "videoPath";
	public static final String GLOSSARY_IMAGE_PATH = "imagePath";
	public static final String GLOSSARY_URL_PATH = "URL";
	public static final String GLOSSARY_ALPHABET = "alphabet";
	public static final String GLOSSARY_ID = "glossaryID";

	/**
	 * "displayNum" is the page's display label, kept separate from the numeric pageID. The search
	 * queries sort by it and copy it into the search items.
	 */
	public static final String DISPLAY_NAME = "displayNum";
	public static final String PAGE_ID = "pageID";
	public static final String CHAPTER_ID = "chapterID";

	/**
	 * TOC_PAGEID, PAGE_ID and PAGEID all name the same "pageID" column, TOC_TITLE and TITLE both
	 * name "title", and TOC_TYPE and LINK_TYPE both name "type". Renaming one of these constants
	 * therefore does not rename the others.
	 */
	public static final String TOC_ID = "tocID";
	public static final String TOC_PAGEID = "pageID";
	public static final String TOC_TITLE = "title";
	public static final String TOC_TYPE = "type";
	public static final String TOC_PARENTID = "parentId";
	public static final String TOC_TABLE = "ToC";

	public static final String TITLE = "title";
	public static final String LINK_ID = "linkID";
	public static final String LINK_FOLIO_NUMBER = "folioNumber";

	/**
	 * Several methods read these Link columns by name through getColumnIndex.
	 * getResourcesFromChapter reads them by position in its own SELECT list instead.
	 */
	public static final String LINK_BOX = "box";
	public static final String LINK_ALPHA = "alpha";
	public static final String LINK_URL = "url";
	public static final String LINK_GROUP_NAME = "groupName";
	public static final String LINK_PROPERTIES = "properties";
	public static final String LINK_LAYER = "layer";
	public static final String LINK_ICON_URL = "iconURL";
	public static final String LINK_TOOL_TIP = "tooltip";
	public static final String LINK_UGC_ID = "ugcid";

	public static final String PDF_WORD_TEXT = "wordText";
	public static final String WORD_ID = "wordid";

	public static final String SEARCH_TABLE = "Search";
	public static final String LINK_TABLE = "Link";
	public static final String LINK_TYPE = "type";
	public static final String GLOSSARY_TABLE = "Glossary";

	/**
	 * x and y are read as strings and turned into integers by dropping the fractional part.
	 * loadLinksData and the MPO queries use getPointsInInteger for this, and getLinksForPage uses
	 * Utils.getPointsInInteger.
	 */
	public static final String X = "x";
	public static final String Y = "y";

	/**
	 * When the helper is built through getInstance this holds the application context. It supplies
	 * the localized error message when a query fails and is passed to LinkVO and DatabaseManager.
	 */
	private Context mContext;

	/**
	 * The single shared helper. getInstance replaces it whenever a different database name is
	 * requested, and close() sets it to null.
	 */
	private static BookPackageDbHelper sInstance;

	/**
	 * Get a singleton instance of the helper.
	 *
	 * @param context The application context of the database.
	 * @return a database instance.
	 */
	public static BookPackageDbHelper getInstance(Context context, String databaseName) {
		// A helper made for another book's database is replaced, so each book reads its own.
		if (sInstance == null || !databaseName.equals(sInstance.getDatabaseName())) {
			// The application context is used so that the static reference does not keep a
			// short-lived context such as an Activity alive.
			sInstance = new BookPackageDbHelper(context.getApplicationContext(), databaseName);
		}
		return sInstance;
	}

	/**
	 * Constructor Takes and keeps a reference of the passed context in order to
	 * access to the application assets and resources.
	 */
	public BookPackageDbHelper(Context context, String databaseName) {

		// A null cursor factory makes SQLite use its default cursors. The version number decides
		// whether the empty upgrade or downgrade callbacks run.
		super(context, databaseName, null, DATABASE_VERSION);
		mContext = context;
	}

	/**
	 * These are the ActivityUserInput columns read by loadUserinputdata. Rows whose mode is 'D'
	 * are excluded from that lookup.
	 */
	public static final String USER_ID = "UserID";
	public static final String BOOKID = "BookId";
	public static final String MODE = "mode";
	public static final String USER_INPUT = "userinput";
	public static final String DATE_TIME = "dateTime";
	public static final String ISSUBMIT = "issubmit";
	public static final String ACTIVITY_USER_INPUT_TABLE = "ActivityUserInput";
	public static final String ALPHABET_WORD = "alphabetword";
	public static final String ALPHABET_ID = "alphabetid";
	public static final String ALPHABET_NAME = "alphabet";
	public static final String PAGEID = "pageID";
	public static final String ISSYNCED = "isSynced";

	/**
	 * Nothing is created here, so a database file without the book tables opens but answers every
	 * query with an error.
	 */
	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase) {
	}

	/**
	 * No migration is done, whatever the old and new version numbers are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}

	// Added to make database backward compatible
	@Override
	public void onDowngrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
		// The default SQLiteOpenHelper.onDowngrade throws. Overriding it lets a file stamped with
		// a higher version open anyway, and this call reaches the empty onUpgrade.
		onUpgrade(sqLiteDatabase, i, i);
	}

	/**
	 * Builds one PDFPage per Page row joined to its Chapter. The method returns null, not an empty
	 * list, when the query yields no rows or fails before the first row. Rows read before a later
	 * failure are kept.
	 */
	public ArrayList<PDFPage> getPagesFromBookPDF() {
		ArrayList<PDFPage> pdfPageList = null;
		// There is no ORDER BY, so pages come back in whatever order SQLite produces the join.
		final String selectQuery = "SELECT  Page." + DISPLAY_NAME + ", Page." + PAGE_ID
				+ ", Chapter." + CHAPTER_ID + ", Chapter." + TITLE + " FROM Page"
				+ "  " + "INNER JOIN Chapter ON (Page." + CHAPTER_ID + " = Chapter." + CHAPTER_ID + ")";

		Cursor cursor = null;

		try {
			final SQLiteDatabase db = this.getReadableDatabase();
			cursor = db.rawQuery(selectQuery, null);
			if (cursor.moveToFirst()) {
				pdfPageList = new ArrayList<PDFPage>(cursor.getCount());
				do {
					PDFPage page = new PDFPage();
					page.setPageID(cursor.getInt(cursor.getColumnIndex(PAGE_ID)));
					page.setFolioID(cursor.getString(cursor.getColumnIndex(DISPLAY_NAME)));
					// chapterID is read as text and parsed. A non-numeric value throws
					// NumberFormatException, which the catch below turns into the end of the list.
					page.setChapterID(Integer.parseInt(cursor.getString(cursor.getColumnIndex(CHAPTER_ID))));
					page.setChapterName(cursor.getString(cursor.getColumnIndex(TITLE)));
					pdfPageList.add(page);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			// The failure is reported through LogReporter with a message from the app resources,
			// which is why mContext is needed here.
			LogReporter.getInstance().error("KitabooSDK", mContext.getResources().getString(R.string.fixedlayout_database_error),e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return pdfPageList;
	}

	/**
	 * Builds the resources list chapter by chapter. The outer query finds each distinct chapter
	 * title that has at least one Link row on its pages, ordered by chapterID. For each title,
	 * getResourcesFromChapter fills that chapter's resources, and every resource it keeps is also
	 * collected in resourcesforTOP.
	 */
	public ArrayList<UserChapterVO> getAllTableofResources(boolean isTeacherModeOn, boolean includeTeacherView, String sdkType) {
		ArrayList<TableOfResourceVo> resourcesforTOP = new ArrayList<TableOfResourceVo>();
		ArrayList<UserChapterVO> userChapterList = new ArrayList<UserChapterVO>();
		Cursor cursor = null;
		StringBuilder distinctChapters = new StringBuilder();
		distinctChapters.append("SELECT DISTINCT ");
		distinctChapters.append("Chapter");
		distinctChapters.append(".");
		distinctChapters.append(TITLE);
		distinctChapters.append(" FROM ");
		distinctChapters.append("Page");
		distinctChapters.append("  ");
		distinctChapters.append("INNER JOIN ");
		distinctChapters.append("Chapter");
		distinctChapters.append(" ON ");
		distinctChapters.append("(");
		distinctChapters.append("Page");
		distinctChapters.append(".");
		distinctChapters.append(CHAPTER_ID);
		distinctChapters.append(" = ");
		distinctChapters.append("Chapter");
		distinctChapters.append(".");
		distinctChapters.append(CHAPTER_ID);
		distinctChapters.append(") ");
		distinctChapters.append("INNER JOIN ");
		distinctChapters.append(LINK_TABLE);
		distinctChapters.append(" ON ");
		distinctChapters.append("(");
		distinctChapters.append("Page");
		distinctChapters.append(".");
		distinctChapters.append(PAGE_ID);
		distinctChapters.append(" = ");
		distinctChapters.append(LINK_TABLE);
		distinctChapters.append(".");
		distinctChapters.append(PAGE_ID);
		distinctChapters.append(") ");
		distinctChapters.append(" ORDER BY ");
		distinctChapters.append("Chapter");
		distinctChapters.append(".");
		distinctChapters.append(CHAPTER_ID);
		distinctChapters.append(" ASC");

		String distinctchapterQuery = distinctChapters.toString();
		// Positions are 1-based, so the first chapter title found gets position 1, the second gets
		// 2, and so on.
		int chapterorder = 1;

		try {
			final SQLiteDatabase db = this.getReadableDatabase();
			cursor = db.rawQuery(distinctchapterQuery, null);
			// Index 0 is the only selected column, Chapter.title.
			final int titleiIndex = 0;
			if (cursor.moveToFirst()) {
				do {
					String chapterName = cursor.getString(titleiIndex);

					UserChapterVO chapterVo = new UserChapterVO();
					// Resources are looked up by chapter title, not chapterID. Chapters that share
					// a title therefore collapse into one entry that holds all of their resources.
					chapterVo.setResourcelist(getResourcesFromChapter(resourcesforTOP, chapterName, isTeacherModeOn, includeTeacherView, sdkType));
					chapterVo.setChapterName(cursor.getString(titleiIndex));
					chapterVo.setPostion(chapterorder);
					userChapterList.add(chapterVo);
					chapterorder++;
				} while (cursor.moveToNext());
			}

			int size = resourcesforTOP.size();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return userChapterList;
	}

	/**
	 * Selects the Link rows on pages of chapters titled titletext, limited to the resource link
	 * types, ordered by pageID. Each kept row becomes a TableOfResourceVo, which is added both to
	 * the returned list and to the caller's resourcesforTOP list.
	 */
	private ArrayList<TableOfResourceVo> getResourcesFromChapter(ArrayList<TableOfResourceVo> resourcesforTOP, String titletext, boolean isTeacherModeOn,
			boolean includeTeacherView, String sdkType) {
		ArrayList<TableOfResourceVo> resources = new ArrayList<>();
		Cursor cursorObj = null;

		StringBuilder distinctChapters = new StringBuilder();
		distinctChapters.append("SELECT ");
		distinctChapters.append(LINK_TABLE);
		distinctChapters.append(".");
		distinctChapters.append(LINK_ID);
		distinctChapters.append(",");
		distinctChapters.append(LINK_TABLE);
		distinctChapters.append(".");
		distinctChapters.append(PAGE_ID);
		distinctChapters.append(",");
		distinctChapters.append(LINK_TABLE);
		distinctChapters.append(".");
		distinctChapters.append(LINK_FOLIO_NUMBER);
		distinctChapters.append(",");
		distinctChapters.append(LINK_TABLE);
		distinctChapters.append(".");
		distinctChapters.append(LINK_TYPE);
		distinctChapters.append(",");
		distinctChapters.append(LINK_TABLE);
		distinctChapters.append(".");
		distinctChapters.append(X);
		distinctChapters.append(",");
		distinctChapters.append(LINK_TABLE);
		distinctChapters.append(".");
		distinctChapters.append(Y);
		distinctChapters.append(",");
		distinctChapters.append(LINK_TABLE);
		distinctChapters.append(".");
		distinctChapters.append(LINK_BOX);
		distinctChapters.append(",");
		distinctChapters.append(LINK_TABLE);
		distinctChapters.append(".");
		distinctChapters.append(LINK_ALPHA);
		distinctChapters.append(",");
		distinctChapters.append(LINK_TABLE);
		distinctChapters.append(".");
		distinctChapters.append(LINK_URL);
		distinctChapters.append(",");
		distinctChapters.append(LINK_TABLE);
		distinctChapters.append(".");
		distinctChapters.append(LINK_GROUP_NAME);
		distinctChapters.append(",");
		distinctChapters.append(LINK_TABLE);
		distinctChapters.append(".");
		distinctChapters.append(LINK_PROPERTIES);
		distinctChapters.append(",");
		distinctChapters.append(LINK_TABLE);
		distinctChapters.append(".");
		distinctChapters.append(LINK_LAYER);
		distinctChapters.append(",");
		distinctChapters.append(LINK_TABLE);
		distinctChapters.append(".");
		distinctChapters.append(LINK_ICON_URL);
		distinctChapters.append(",");
		distinctChapters.append(LINK_TABLE);
		distinctChapters.append(".");
		distinctChapters.append(LINK_TOOL_TIP);
		distinctChapters.append(",");
		distinctChapters.append(LINK_TABLE);
		distinctChapters.append(".");
		distinctChapters.append("sequence");
		distinctChapters.append(",");
		distinctChapters.append(LINK_TABLE);
		distinctChapters.append(".");
		distinctChapters.append("audioLength");
		distinctChapters.append(" FROM ");
		distinctChapters.append("Page");
		distinctChapters.append("  ");
		distinctChapters.append("INNER JOIN ");
		distinctChapters.append("Chapter");
		distinctChapters.append(" ON ");
		distinctChapters.append("(");
		distinctChapters.append("Page");
		distinctChapters.append(".");
		distinctChapters.append(CHAPTER_ID);
		distinctChapters.append(" = ");
		distinctChapters.append("Chapter");
		distinctChapters.append(".");
		distinctChapters.append(CHAPTER_ID);
		distinctChapters.append(") ");
		distinctChapters.append("INNER JOIN ");
		distinctChapters.append(LINK_TABLE);
		distinctChapters.append(" ON ");
		distinctChapters.append("(");
		distinctChapters.append("Page");
		distinctChapters.append(".");
		distinctChapters.append(PAGE_ID);
		distinctChapters.append(" = ");
		distinctChapters.append(LINK_TABLE);
		distinctChapters.append(".");
		distinctChapters.append(PAGE_ID);
		distinctChapters.append(") where ");
		distinctChapters.append("Chapter." + TITLE + " =? AND ");
		distinctChapters.append(LINK_TABLE + "." + LINK_TYPE);
		// The IN list is built in pieces, and every piece ends with a comma except the last one,
		// which closes the bracket. When isTeacherModeOn is true, the EXTERNAL_AUDIO and AUDIO
		// entries are left out, so audio links never reach the resources list in teacher mode.
		distinctChapters.append(" in " + "('" + LinkVO.LinkType.IMAGE + "', '" + LinkVO.LinkType.EXTERNAL_IMAGE + "',");
		if (!isTeacherModeOn)
			distinctChapters.append("'" + LinkVO.LinkType.EXTERNAL_AUDIO + "',");
		distinctChapters.append("'" + LinkVO.LinkType.EXTERNAL_VIDEO + "', '" + LinkVO.LinkType.ZOOMIMAGE + "', '" + LinkVO.LinkType.VIDEO + "',");
		if (!isTeacherModeOn)
			distinctChapters.append("'" + LinkVO.LinkType.AUDIO + "',");
		distinctChapters.append("'" + LinkVO.LinkType.HTML_WRAP + "', '" + LinkVO.LinkType.DOCUMENTS + "', '" + LinkVO.LinkType.SURVEY + "', '" +
				LinkVO.LinkType.SLIDESHOW + "', '" + LinkVO.LinkType.YOUTUBESTREAMING + "', '" + LinkVO.LinkType.KALTURASTREAMING + "', '"+ LinkVO.LinkType.KITABOO_WIDGET+"', '"+ LinkVO.LinkType.JUMP_TO_BOOK+"', '"+ LinkVO.LinkType.EXTERNAL_DOCUMENTS+"', '"+ LinkVO.LinkType.EXTERNAL_HTML_WRAP+"', '"+ LinkVO.LinkType.VIMEO_VIDEO+"', '"+ LinkVO.LinkType.EXTERNAL_WEB_LINK+"','"+LinkVO.LinkType.MPO_PLAYER+"')");
		distinctChapters.append(" ORDER BY ");
		distinctChapters.append(LINK_TABLE);
		distinctChapters.append(".");
		distinctChapters.append(PAGE_ID);
		distinctChapters.append(" ASC");

		String query1 = distinctChapters.toString();
		// Column positions follow the SELECT list above: 0 linkID, 1 pageID, 2 folioNumber, 3
		// type, 4 x, 5 y, 6 box, 7 alpha, 8 url, 9 groupName, 10 properties, 11 layer, 12 iconURL,
		// 13 tooltip, 14 sequence, 15 audioLength. Adding or reordering a selected column shifts
		// every index after it.
		final int toolTip = 13;
        try {
            cursorObj = this.getReadableDatabase().rawQuery(query1, new String[] { titletext });
            if (cursorObj.moveToFirst()) {
                do {
                    TableOfResourceVo resorcevo = new TableOfResourceVo();
                    // Rows whose type is "pagestatus", in any letter case, are skipped.
                    if (!cursorObj.getString(3).equalsIgnoreCase("pagestatus")) {
                        // The tooltip doubles as the resource name, so rows with an empty tooltip
                        // are dropped. A null tooltip throws, and the catch below then ends the
                        // chapter's list at that row.
                        if (!(cursorObj.getString(toolTip).isEmpty())) {
                            resorcevo.setChaptername(titletext);
                            resorcevo.setFolioNo(cursorObj.getString(2));
                            resorcevo.setResourceID(cursorObj.getLong(0));
                            resorcevo.setResourceName(cursorObj.getString(toolTip));
                            resorcevo.setUrl(cursorObj.getString(8));
							resorcevo.setPageID(cursorObj.getInt(1));
                            setResourceType(resorcevo, cursorObj.getString(3));
                            resorcevo.setIconUrl(cursorObj.getString(12));
                            resorcevo.setProperties(cursorObj.getString(10));
                            resorcevo.setTooltip(cursorObj.getString(cursorObj.getColumnIndex(LINK_TOOL_TIP)));
                            if(!IsDisplayUnderTORExist(resorcevo))
								IsDisplayUnderTOR(resorcevo);
                            resources.add(resorcevo);
                            resourcesforTOP.add(resorcevo);
                        }
                    }
                } while (cursorObj.moveToNext());
            }
        } catch (Exception e) {
            // A failed query leaves the chapter without resources
        } finally {
            if (cursorObj != null) {
                cursorObj.close();
            }
        }
        return resources;
    }

	// Returns false when the properties contain a displayUnderTOR entry
	private boolean IsDisplayUnderTORExist(TableOfResourceVo tableOfResourceVo)
	{
		// Splits the properties text on ';' and returns false as soon as any entry contains
		// "displayUnderTOR". For example, "role:x; displayUnderTOR:false" returns false. Because
		// the match is a substring test, a key that merely contains that text also counts, and a
		// null properties string throws NullPointerException.
		String []properties = tableOfResourceVo.getProperties().split(";");
		if(properties != null && properties.length > 0) {
			for (String property : properties) {
				property = property.trim();
				if (property.contains("displayUnderTOR")) {
					return false;
				}
			}
		}
		return true;
	}

	// Returns true when the displayUnderTOR property is set to true
	private boolean IsDisplayUnderTOR(TableOfResourceVo tableOfResourceVo) {
		// Looks for an entry containing "displayUnderTOR", splits it at ':' and tests the part
		// after the first colon for "true", ignoring case and spaces. For example,
		// "displayUnderTOR: TRUE" gives " TRUE", which becomes "true", so the method returns true.
		// An entry with no colon is ignored, and the search moves on to later entries when a value
		// is not true.
		boolean isInstructionalMode = false;
		String []properties = tableOfResourceVo.getProperties().split(";");
		if(properties != null && properties.length > 0) {
			for (String property : properties) {
				property = property.trim();
				if (property.contains("displayUnderTOR")) {
					String []splitprops = property.split(":");
					if (splitprops != null && splitprops.length > 1) {
						if (splitprops[1].toLowerCase().trim().contains("true")) {
							isInstructionalMode = true;
							break;
						}
					}
				}
			}
		}
		return isInstructionalMode;
	}

	/**
	 * Turns the stored type text into a LinkType. Only one prefix is removed before comparing:
	 * "external_" if present, otherwise "zoom". For example, "external_video" is compared as
	 * "video" and "zoomimage" as "image", so they match whichever constants have those string
	 * forms. The if/else chain below always ends in a setType call.
	 */
	private void setResourceType(TableOfResourceVo resourcevo, String type) {
		// Setting webLink to HTML wrap
		if(LinkVO.LinkType.EXTERNAL_WEB_LINK.toString().equalsIgnoreCase(type))
		{
			resourcevo.setType(LinkVO.LinkType.EXTERNAL_HTML_WRAP);
			type = LinkVO.LinkType.EXTERNAL_HTML_WRAP.toString();
		}
		if (type.contains("external_")) {
			type = type.replace("external_", "").trim();
		} else if (type.contains("zoom")) {
			type = type.replace("zoom", "").trim();
		}
		if (LinkVO.LinkType.ACTIVITY.toString().equalsIgnoreCase(type)) {
			resourcevo.setType(LinkVO.LinkType.ACTIVITY);
		}else if (LinkVO.LinkType.ACTIVITY_INJECTION.toString().equalsIgnoreCase(type)) {
			resourcevo.setType(LinkVO.LinkType.ACTIVITY_INJECTION);
		}else if (LinkVO.LinkType.ANIMATIONS.toString().equalsIgnoreCase(type)) {
			resourcevo.setType(LinkVO.LinkType.ANIMATIONS);
		}else if (LinkVO.LinkType.AUDIO.toString().equalsIgnoreCase(type)) {
			resourcevo.setType(LinkVO.LinkType.AUDIO);
		}else if (LinkVO.LinkType.AUDIO_SP.toString().equalsIgnoreCase(type)) {
			resourcevo.setType(LinkVO.LinkType.AUDIO_SP);
		}else if (LinkVO.LinkType.AUDIO_SYNC.toString().equalsIgnoreCase(type)) {
			resourcevo.setType(LinkVO.LinkType.AUDIO_SYNC);
		}else if (LinkVO.LinkType.BUTTON.toString().equalsIgnoreCase(type)) {
			resourcevo.setType(LinkVO.LinkType.BUTTON);
		}else if (LinkVO.LinkType.CHECKBOX.toString().equalsIgnoreCase(type)) {
			resourcevo.setType(LinkVO.LinkType.CHECKBOX);
		}else if (LinkVO.LinkType.COMMENTS.toString().equalsIgnoreCase(type)) {
			resourcevo.setType(LinkVO.LinkType.COMMENTS);
		}else if (LinkVO.LinkType.DOCUMENTS.toString().equalsIgnoreCase(type)) {
			resourcevo.setType(LinkVO.LinkType.DOCUMENTS);
		}else if (LinkVO.LinkType.GLOSSARY.toString().equalsIgnoreCase(type)) {
			resourcevo.setType(LinkVO.LinkType.GLOSSARY);
		}else if (LinkVO.LinkType.HTML_WRAP.toString().equalsIgnoreCase(type)) {
			resourcevo.setType(LinkVO.LinkType.HTML_WRAP);
		}else if (LinkVO.LinkType.KITABOO_WIDGET.toString().equalsIgnoreCase(type)) {
			resourcevo.setType(LinkVO.LinkType.KITABOO_WIDGET);
		}else if (LinkVO.LinkType.IMAGE.toString().equalsIgnoreCase(type)) {
			resourcevo.setType(LinkVO.LinkType.IMAGE);
		}else if (LinkVO.LinkType.INPUT.toString().equalsIgnoreCase(type)) {
			resourcevo.setType(LinkVO.LinkType.INPUT);
		}else if (LinkVO.LinkType.INTERACTIVE.toString().equalsIgnoreCase(type)) {
			resourcevo.setType(LinkVO.LinkType.INTERACTIVE);
		}else if (LinkVO.LinkType.INTERNAL.toString().equalsIgnoreCase(type)) {
			resourcevo.setType(LinkVO.LinkType.INTERNAL);
		}else if (LinkVO.LinkType.LINK.toString().equalsIgnoreCase(type)) {
			resourcevo.setType(LinkVO.LinkType.LINK);
		}else if (LinkVO.LinkType.MULTIPLE_LINK.toString().equalsIgnoreCase(type)) {
			resourcevo.setType(LinkVO.LinkType.MULTIPLE_LINK);
		}else if (LinkVO.LinkType.PDF.toString().equalsIgnoreCase(type)) {
			resourcevo.setType(LinkVO.LinkType.PDF);
		}else if (LinkVO.LinkType.QAACTIVITY.toString().equalsIgnoreCase(type)) {
			resourcevo.setType(LinkVO.LinkType.QAACTIVITY);
		}else if (LinkVO.LinkType.RADIOBUTTON.toString().equalsIgnoreCase(type)) {
			resourcevo.setType(LinkVO.LinkType.RADIOBUTTON);
		}else if (LinkVO.LinkType.RESOURCE.toString().equalsIgnoreCase(type)) {
			resourcevo.setType(LinkVO.LinkType.RESOURCE);
		}else if (LinkVO.LinkType.TOC.toString().equalsIgnoreCase(type)) {
			resourcevo.setType(LinkVO.LinkType.TOC);
		}else if (LinkVO.LinkType.VIDEO.toString().equalsIgnoreCase(type)) {
			resourcevo.setType(LinkVO.LinkType.VIDEO);
		}
		else if (LinkVO.LinkType.WEB_ADDRESSES.toString().equalsIgnoreCase(type)) {
			resourcevo.setType(LinkVO.LinkType.WEB_ADDRESSES);
		}else if (LinkVO.LinkType.SLIDESHOW.toString().equalsIgnoreCase(type)) {
			resourcevo.setType(LinkVO.LinkType.SLIDESHOW);
		}else if (LinkVO.LinkType.YOUTUBESTREAMING.toString().equalsIgnoreCase(type)) {
			resourcevo.setType(LinkVO.LinkType.YOUTUBESTREAMING);
		}else if (LinkVO.LinkType.KALTURASTREAMING.toString().equalsIgnoreCase(type)) {
			resourcevo.setType(LinkVO.LinkType.KALTURASTREAMING);
		}else if (LinkVO.LinkType.SURVEY.toString().equalsIgnoreCase(type)) {
			resourcevo.setType(LinkVO.LinkType.SURVEY);
		}
		else if (LinkVO.LinkType.JUMP_TO_BOOK.toString().equalsIgnoreCase(type)) {
			resourcevo.setType(LinkVO.LinkType.JUMP_TO_BOOK);
		}
		else if (LinkVO.LinkType.EXTERNAL_DOCUMENTS.toString().equalsIgnoreCase(type)) {
			resourcevo.setType(LinkVO.LinkType.EXTERNAL_DOCUMENTS);
		}else if (LinkVO.LinkType.EXTERNAL_HTML_WRAP.toString().equalsIgnoreCase(type)) {
			resourcevo.setType(LinkVO.LinkType.EXTERNAL_HTML_WRAP);
		}
		else if (LinkVO.LinkType.STANDALONE_INSTRUCTION.toString().equalsIgnoreCase(type)) {
			resourcevo.setType(LinkVO.LinkType.STANDALONE_INSTRUCTION);
		}
		else if (LinkVO.LinkType.VIMEO_VIDEO.toString().equalsIgnoreCase(type)) {
			resourcevo.setType(LinkVO.LinkType.VIMEO_VIDEO);
		}

		// Web links are shown as external HTML wrap
		else if (LinkVO.LinkType.EXTERNAL_WEB_LINK.toString().equalsIgnoreCase(type) ||
				LinkVO.LinkType.WEB_ADDRESSES.toString().contains(type)) {
			resourcevo.setType(LinkVO.LinkType.EXTERNAL_HTML_WRAP);
		} else if(type.equalsIgnoreCase(LinkVO.LinkType.MPO_PLAYER.toString())) {
			resourcevo.setType(LinkVO.LinkType.MPO_PLAYER);
		}
		else {
			// Any type that matched none of the branches is marked NONE.
			resourcevo.setType(LinkVO.LinkType.NONE);
		}
	}


	/**
	 * Runs the same page-and-chapter join as getPagesFromBookPDF but fills ThumbnailVO objects. It
	 * returns null when there are no rows, in the same way.
	 */
	public ArrayList<ThumbnailVO> getallPagesFromBookPDFTab() {
		ArrayList<ThumbnailVO> pdfPageList = null;
		final String selectQuery = "SELECT  Page." + DISPLAY_NAME + ", Page." + PAGE_ID
				+ ", Chapter." + CHAPTER_ID + ", Chapter." + TITLE + " FROM Page"
				+ "  " + "INNER JOIN Chapter ON (Page." + CHAPTER_ID + " = Chapter." + CHAPTER_ID + ")";

		Cursor cursor = null;

		try {
			final SQLiteDatabase db = this.getReadableDatabase();
			cursor = db.rawQuery(selectQuery, null);
			if (cursor.moveToFirst()) {
				pdfPageList = new ArrayList<ThumbnailVO>(cursor.getCount());
				do {
					ThumbnailVO page = new ThumbnailVO();
					page.setPageID(cursor.getInt(cursor.getColumnIndex(PAGE_ID)));
					page.setFolioID(cursor.getString(cursor.getColumnIndex(DISPLAY_NAME)));
					page.setChapterID(Integer.parseInt(cursor.getString(cursor.getColumnIndex(CHAPTER_ID))));
					page.setChapterName(cursor.getString(cursor.getColumnIndex(TITLE)));
					pdfPageList.add(page);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
            LogReporter.getInstance().error("KitabooSDK", mContext.getResources().getString(R.string.fixedlayout_database_error),e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return pdfPageList;
	}

	/**
	 * This method is used to fetch all words present on current page
	 */
	public ArrayList<WordRectVO> getAllWordsOnPage(int pageID) {
		ArrayList<WordRectVO> pdfExtractRecords = new ArrayList<>();

		// Inside a record, fields are joined with "_#_#_", and group_concat joins records with
		// "###". For example, paraID 1, lineID 2, lineY 700, lineH 12, wordID 5, wordX 80, wordW
		// 30, wordText "cat" and pageID 9 become
		// "1_#_#_2_#_#_700_#_#_12_#_#_5_#_#_80_#_#_30_#_#_cat_#_#_9". With no matching rows,
		// group_concat yields NULL.
		final String selectQuery = "select group_concat(tblconcat.club,'###') from "
				+ "(select paraID || '_#_#_' || lineID|| '_#_#_'||lineY|| '_#_#_'||lineH|| '_#_#_'||wordID|| '_#_#_'||wordX|| '_#_#_'||wordW|| '_#_#_'||wordText|| '_#_#_'||pageID club from "
				+ PDF_EXTRACT_TABLE + " " + "WHERE " + PAGE_ID + " ='" + pageID + "') tblconcat ";
		Cursor cursor = null;
		// The aggregate query produces exactly one row, so the loop runs once and the array's
		// single slot ends up holding that string, or null.
		String[] wordCollection = new String[1];
		try {
			cursor = this.getReadableDatabase().rawQuery(selectQuery, null);
			if (cursor.moveToFirst()) {
				do {
					// The query concatenates all words of the page into a single string
					wordCollection[0] = cursor.getString(0);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			// A failed query leaves the page without word data
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// This log entry is written at error level on every call, whether or not any words were
		// found.
		Log.e("LoadWordColl","got word collection ");
		createWordInfoFromData(pdfExtractRecords,wordCollection[0]);
		return pdfExtractRecords;
	}

	/**
	 * This method is used to create word object from words collection
	 * @param pdfExtractRecords list the parsed words are added to
	 * @param wordCollection concatenated word records of a page
	 */
	private void createWordInfoFromData(ArrayList<WordRectVO> pdfExtractRecords,String wordCollection) {
		// A null or empty collection adds no words and leaves the list empty.
		if(TextUtils.isEmpty(wordCollection))
			return;
		final String concatenatedString = "###";
		final String spaceString = "_#_#_";

		// Word text that itself contains "###" or "_#_#_" splits into misaligned fields. That
		// record then fails to parse below and is dropped, while the other words are still kept.
		String[] arrWords = wordCollection.split(concatenatedString);
		for(String s : arrWords){
			String[] arrValues = s.split(spaceString);
			try {
				WordRectVO vo = new WordRectVO();
				vo.setParaID(Integer.parseInt(arrValues[0]));
				vo.setLineID(Integer.parseInt(arrValues[1]));
				vo.setLineY(Float.parseFloat(arrValues[2]));
				vo.setLineH(Float.parseFloat(arrValues[3]));
				vo.setWordID(Integer.parseInt(arrValues[4]));
				vo.setWordX(Float.parseFloat(arrValues[5]));
				vo.setWordWidth(Float.parseFloat(arrValues[6]));
				vo.setWordText(arrValues[7]);
				vo.setPageID(Integer.parseInt(arrValues[8]));

				// lineY is the bottom edge and lineH the height above it. For example, wordX 80,
				// wordW 30, lineY 700 and lineH 12 give RectF(80, 688, 110, 700).
				float x = vo.getWordX();
				float top = vo.getLineY() - vo.getLineH();
				float right = vo.getWordX() + vo.getWordWidth();
				float bottom = vo.getLineY();

				RectF rectWord = new RectF(x, top, right, bottom);
				vo.setRect(rectWord);
				pdfExtractRecords.add(vo);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the links on one folio, leaving out pagestatus rows and every row whose box value
	 * appears more than once on that folio. Links of type NONE and links whose activity-injection
	 * type is "Button" are also dropped. Unlike loadLinksData, this method adds no glossary
	 * details, no user input and no grouped entries.
	 */
	public ArrayList<LinkVO> getLinksForPage(String folioNumber) {
		ArrayList<LinkVO> links = new ArrayList<LinkVO>();
		Cursor cursor = null;
		// For example, if a folio has three links and two of them share the same box value, both
		// of those are excluded and only the third is returned. folioNumber is placed inside
		// quotes in the SQL text.
		String query = "SELECT * FROM " + LINK_TABLE + " WHERE " + LINK_BOX + " NOT IN(SELECT " + LINK_BOX + " FROM "
				+ LINK_TABLE + " WHERE " + LINK_FOLIO_NUMBER + " = '" + folioNumber + "' group by " + LINK_BOX
				+ " having count(" + LINK_BOX + ")  > 1 ) AND " + LINK_FOLIO_NUMBER + " = '" + folioNumber + "' AND "
				+ LINK_TYPE + " != 'pagestatus' ;";
		// Cursor to execute request from DB
		try {

			cursor = this.getReadableDatabase().rawQuery(query, null);
			if (cursor.moveToFirst()) {
				do {
					LinkVO link = new LinkVO();
					link.setLinkID(cursor.getInt(cursor.getColumnIndex(LINK_ID)));
					link.setX(Utils.getPointsInInteger(cursor.getString(cursor.getColumnIndex(X))));
					link.setY(Utils.getPointsInInteger(cursor.getString(cursor.getColumnIndex(Y))));
					link.setFolioID(cursor.getString(cursor.getColumnIndex(LINK_FOLIO_NUMBER)));
					link.setType(cursor.getString(cursor.getColumnIndex(LINK_TYPE)));
					link.setBox(cursor.getString(cursor.getColumnIndex(LINK_BOX)));
					link.setAlpha(cursor.getString(cursor.getColumnIndex(LINK_ALPHA)));
					link.setUrl(cursor.getString(cursor.getColumnIndex(LINK_URL)));
					link.setGroupName(cursor.getString(cursor.getColumnIndex(LINK_GROUP_NAME)));
					link.setProperties(cursor.getString(cursor.getColumnIndex(LINK_PROPERTIES)));
					link.setLayer(cursor.getString(cursor.getColumnIndex(LINK_LAYER)));
					link.setIconUrl(cursor.getString(cursor.getColumnIndex(LINK_ICON_URL)));
					link.setTooltip(cursor.getString(cursor.getColumnIndex(LINK_TOOL_TIP)));
					link.setPageID(cursor.getInt(cursor.getColumnIndex(PAGE_ID)));
					if (link.getType() != LinkVO.LinkType.NONE && !link.getActivityInjectionType().equalsIgnoreCase("Button")) {
						links.add(link);
					}

				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return links;

	}

	/**
	 * Returns every row of the Search table, without any filter or ordering.
	 */
	public ArrayList<SearchItemVO> getAllSearchList() {
		ArrayList<SearchItemVO> searchItemVO = new ArrayList<SearchItemVO>();
		Cursor cursor = null;
		try {
			cursor = this.getWritableDatabase().rawQuery("SELECT * FROM " + SEARCH_TABLE, null);
			if (cursor.moveToFirst()) {
				do {
					SearchItemVO vo = new SearchItemVO();
					vo.set_pageNumber(cursor.getString(cursor.getColumnIndex("pageNum")));
					vo.set_pageTextData(cursor.getString(cursor.getColumnIndex("pageText")));
					vo.set_displayNumber(cursor.getString(cursor.getColumnIndex(DISPLAY_NAME)));
					searchItemVO.add(vo);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return searchItemVO;
	}

	/**
	 * Finds the pages whose search text contains searchText, ordered by display number. Each hit
	 * carries its page number, a snippet of about 100 characters around the first match, its
	 * display number and its chapter title.
	 */
	public ArrayList<SearchItemVO> getSearchList(String searchText) {
		ArrayList<SearchItemVO> searchItemVO = new ArrayList<SearchItemVO>();
		Cursor cursor = null;
		final int TRIM_LENGTH = 50;
		final int MAX_TRIM_LENGTH = 150;

		String sList = "SELECT " + SEARCH_TABLE + ".pageNum, " + SEARCH_TABLE + ".pageText,p."
				+ DISPLAY_NAME + " ," + "c." + TITLE + " " + "FROM page p,Chapter c, " + SEARCH_TABLE + " "
				+ "where p.pageID=Search.pageNum and p.chapterID=c.chapterID and  " + SEARCH_TABLE + ".pageText"
				+ " LIKE ? order by p.displayNum";
		try {
			// The pattern is bound as a parameter, but '%' and '_' typed in searchText still act
			// as LIKE wildcards. SQLite's LIKE also folds letter case only for ASCII.
			cursor = this.getReadableDatabase().rawQuery(sList, new String[] { "%" + searchText + "%" });
			if (cursor.moveToFirst()) {
				do {
					// Rows are checked again with a plain case-insensitive substring test. This
					// removes LIKE matches that came only from wildcard characters, so
					// getTrimmedData always receives text that contains the search string.
					if (cursor.getString(1).toLowerCase().indexOf(searchText.toLowerCase()) != -1) {
						SearchItemVO vo = new SearchItemVO();
						vo.set_pageNumber(cursor.getString(0));
						vo.set_pageTextData(getTrimmedData(cursor.getString(1), searchText, TRIM_LENGTH, MAX_TRIM_LENGTH));
						vo.set_displayNumber(cursor.getString(2));
						vo.setChapterName(cursor.getString(3));
						searchItemVO.add(vo);
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return searchItemVO;
	}

	/**
	 * Returns page text of 150 characters or fewer unchanged. Longer text is cut to at most 50
	 * characters before the first match, the search string, and at most 50 characters after it.
	 * Partial words at either end are then trimmed. The match itself is rebuilt from searchText,
	 * so the snippet shows the query's letter case, not the page's.
	 */
	private String getTrimmedData(String pageText, String searchText, int TRIM_LENGTH, int MAX_TRIM_LENGTH) {
		String trimmedData = pageText;
		String prefix = "";
		if (pageText.length() > MAX_TRIM_LENGTH) {
			int occurence = pageText.toLowerCase().indexOf(searchText.toLowerCase());
			if (occurence != -1) {
				// For example, with a 300-character page and "river" found at index 120, the
				// prefix is the text from 70 to 120. With the match at index 30, the prefix is the
				// first 30 characters.
				if (occurence > TRIM_LENGTH) {
					prefix = pageText
							.substring(pageText.toLowerCase().indexOf(searchText.toLowerCase()) - TRIM_LENGTH,
									occurence);
				} else {
					prefix = pageText.substring(0, occurence);
				}
			}
			// Continuing the example, the text after index 125 is cut to 50 characters, giving 50
			// + 5 + 50 = 105 characters before the word trimming below.
			String afterSearchText = pageText
					.substring(pageText.toLowerCase().indexOf(searchText.toLowerCase()) + searchText.length());
			if (afterSearchText.length() > TRIM_LENGTH) {
				afterSearchText = afterSearchText.substring(0, TRIM_LENGTH);
			}

			trimmedData = prefix + searchText + afterSearchText;
			// will fetch text after space for upper bound
			if (!trimmedData.startsWith(searchText) && trimmedData.contains(" ")) {
				trimmedData = trimmedData.substring(trimmedData.indexOf(" ") + 1);
			}
			// will fetch text before space for lower bound
			if (!trimmedData.startsWith(searchText) && afterSearchText.contains(" ")) {
				trimmedData = trimmedData.substring(0, trimmedData.lastIndexOf(" "));
			}
		}
		return trimmedData;
	}

	// Searching the String words in SQLite db
	public ArrayList<WordRectVO> getPdfExtractForSearchHighlightRecord(String searchString, int pageID) {
		ArrayList<WordRectVO> SearchItemVO = new ArrayList<WordRectVO>();

		Cursor cursorObject = null;
		String searchWords = "";
		try {
			// A null searchString throws inside removeDuplicates. searchWords then stays empty,
			// becomes a single empty word, and the single-word branch matches every word on the
			// page.
			byte[] b = removeDuplicates(searchString, " ").getBytes("UTF-8");
			searchWords = new String(b, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Words arrive joined by '-' from removeDuplicates. A hyphen typed in the query therefore
		// also splits a word, so "well-known" is searched as two words.
		String[] view = searchWords.split("-");
		boolean singleWord = true;
		String query1;
		String[] queryArgs;
		if (view.length == 1) {
			query1 = "select *  FROM PdfExtract where " + "(wordText like ?) " + "AND pageID = "
					+ pageID + " ORDER BY CAST(lineY AS FLOAT) asc;";
			// The pattern binds the word as a parameter, while pageID is written into the SQL text
			// as a number.
			queryArgs = new String[] { "%" + searchWords + "%" };
		} else {
			singleWord = false;
			query1 = "  select * from ";
			query1 += " (select group_concat(wordID,\" \") as wordids, group_concat(lineH,\" \") as lineH, group_concat(wordX,\" \") as wordx, group_concat(lineY,\" \") as wordy, group_concat(wordW,\" \") as wordw, "
					+ "group_concat(wordText,\" \") as wordText,group_concat(lineY,\" \") as lineY, " + "group_concat(lineID,\" \") as lineID, "
					+ "group_concat(paraID,\" \") as paraID from PdfExtract p1, ";

			query1 += "(select rowID from PdfExtract where  pageID=" + pageID + " and wordText like ?) as p2 where p1.rowID=p2.rowID ";

			// For example, "big red dog" becomes "big-red-dog", which gives three words and
			// selects rows p2.rowID, p2.rowID + 1 and p2.rowID + 2. This assumes the words of a
			// phrase sit in consecutive rowIDs.
			for (int i = 1; i < view.length; i++) {
				query1 += "or p1.rowID = (p2.rowID + " + i + ") ";
			}
			query1 += "group by rowID) where wordText like ?";
			// The first argument "%big" has no trailing '%', so the first word's text must end
			// with that word. The outer filter uses the original searchString, spaces included.
			queryArgs = new String[] { "%" + view[0], "%" + searchString + "%" };

		}
		try {
			cursorObject = getReadableDatabase().rawQuery(query1, queryArgs);
			if (cursorObject.moveToFirst()) {
				do {

					if (singleWord) {
						// SELECT * is read by position: 2 lineY, 3 lineH, 5 wordX, 6 wordW and 7
						// wordText. This depends on the PdfExtract table's column order.
						String wordText = cursorObject.getString(7);
						WordRectVO vo = new WordRectVO();

						float lineY = Float.parseFloat(cursorObject.getString(2));
						float lineH = Float.parseFloat(cursorObject.getString(3));
						float wordX = Float.parseFloat(cursorObject.getString(5));
						float wordW = Float.parseFloat(cursorObject.getString(6));

						vo.setLineH(lineH);
						vo.setLineY(lineY);
						vo.setPageID(pageID);
						vo.setWordText(wordText);

						// The rectangle is built the same way as in createWordInfoFromData, with
						// lineY as the bottom edge and lineH as the height above it.
						RectF rectWord = new RectF(wordX, lineY - lineH, wordX + wordW, lineY);
						vo.setRect(rectWord);
						SearchItemVO.add(vo);

					} else {

						// The columns follow the aliases in the inner SELECT: 0 wordids, 1 lineH,
						// 2 wordx, 3 wordy, 4 wordw, 5 wordText, 6 lineY, 7 lineID, 8 paraID. Each
						// one is split on spaces so that index i refers to the i-th word of the
						// group.
						final String wordids[] = cursorObject.getString(0).split(" ");
						final String lineH[] = cursorObject.getString(1).split(" ");
						final String wordxArray[] = cursorObject.getString(2).split(" ");
						final String wordw[] = cursorObject.getString(4).split(" ");
						final String wordTextArray[] = cursorObject.getString(5).split(" ");
						final String lineYArray[] = cursorObject.getString(6).split(" ");
						final String lineIds[] = cursorObject.getString(7).split(" ");
						final String paraIds[] = cursorObject.getString(8).split(" ");

						// One rectangle is produced per search word. Here wordWidth is actually
						// the right edge and wordHeight the bottom edge, matching RectF's left,
						// top, right, bottom arguments.
						for (int i = 0; i < view.length; i++) {
							WordRectVO vo = new WordRectVO();
							float wordX = Float.parseFloat(wordxArray[i]);
							float wordY = Float.parseFloat(lineYArray[i]) - Float.parseFloat(lineH[i]);
							float wordWidth = Float.parseFloat(wordxArray[i]) + Float.parseFloat(wordw[i]);
							float wordHeight = Float.parseFloat(lineYArray[i]);
							RectF rectWord = new RectF(wordX, wordY, wordWidth, wordHeight);
							vo.setRect(rectWord);
							SearchItemVO.add(vo);
						}
					}

				} while (cursorObject.moveToNext());
			}
		} catch (Exception e) {
			// Return the words found so far
		} finally {
			if (cursorObject != null && !cursorObject.isClosed()) {
				cursorObject.close();
			}
		}
		return SearchItemVO;
	}

	/**
	 * Splits str on keyword, keeps the first occurrence of each word and joins the kept words with
	 * '-'. For example, "red red car" becomes "red-car". Input that does not split returns
	 * unchanged. Double spaces leave empty words, so "a  b" becomes "a--b". Input made only of
	 * spaces throws here.
	 */
	private String removeDuplicates(String str, String keyword) {
		List<String> uniqueWords = new ArrayList<String>();
		final String[] aWords = str.split(keyword);
		StringBuilder sbFinalStr = new StringBuilder();
		for (int count = 0; count < aWords.length; count++) {
			if (aWords.length == 1) {
				return str;
			}
			if (!uniqueWords.contains(aWords[count])) {
				uniqueWords.add(aWords[count]);
				sbFinalStr.append('-');
				sbFinalStr.append(aWords[count]);
			}

		}
		return sbFinalStr.substring(1);
	}

	/**
	 * Clearing the static instance makes the next getInstance call build a new helper instead of
	 * returning a closed one.
	 */
	@Override
	public void close() {
		super.close();
		sInstance = null;
	}

	/**
	 * Returns every ToC row in parentId order. A null tocID becomes -1, while a null pageID or
	 * parentId becomes 0. The null checks use positions 3 and 4, which match the order of the
	 * SELECT list.
	 */
	public ArrayList<TableOfContentVO>getTableofContents()
	{
		ArrayList<TableOfContentVO> toclist = new ArrayList<TableOfContentVO>();
		toclist.clear();
		Cursor cursor = null;
		String query = "SELECT " + TOC_ID + ", " + TOC_TITLE +", "+ TOC_TYPE +", "+ TOC_PAGEID +", "+ TOC_PARENTID +" from " + TOC_TABLE + " order by "+TOC_PARENTID;
		// Cursor to execute request from DB
		try {

			cursor = this.getReadableDatabase().rawQuery(query, null);
			if (cursor.moveToFirst()) {
				do {
					TableOfContentVO vo = new TableOfContentVO();
					vo.setTocId(cursor.isNull(cursor.getColumnIndex(TOC_ID))? -1 : cursor.getInt(cursor.getColumnIndex(TOC_ID)));
					vo.setTitle(cursor.getString(cursor.getColumnIndex(TOC_TITLE)));
					vo.setType(cursor.getString(cursor.getColumnIndex(TOC_TYPE)));
					vo.setPageid(cursor.isNull(3)? 0 :cursor.getInt(cursor.getColumnIndex(TOC_PAGEID)));
					vo.setParentId(cursor.isNull(4)? 0 :cursor.getInt(cursor.getColumnIndex(TOC_PARENTID)));
					toclist.add(vo);

				} while (cursor.moveToNext());
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return toclist;
	}

	/**
	 * Loads the links for one folio using the same shared-box and pagestatus filter as
	 * getLinksForPage. Activity-injection links get the saved user input and glossary links get
	 * their glossary entry, and NONE and "Button" links are dropped. loadMultiLinkData then
	 * appends one entry per link group. Grouped links with unique box values also appear here on
	 * their own. The method is synchronized on this helper, as are loadMultiLinkData and
	 * loadAllLinksData.
	 */
	public synchronized ArrayList<LinkVO> loadLinksData(String folioNumber, boolean isTeacherModeOn, String isTeacherEnabled, long bookID) {
		Cursor cursor = null;
		ArrayList<LinkVO> linksList = new ArrayList<LinkVO>();
		String query = "SELECT * FROM " + LINK_TABLE + " WHERE " + LINK_BOX + " NOT IN(SELECT " + LINK_BOX + " FROM "
				+ LINK_TABLE + " WHERE " + LINK_FOLIO_NUMBER + " = '" + folioNumber + "' group by "
				+ LINK_BOX + " having count(" + LINK_BOX + ")  > 1 ) AND " + LINK_FOLIO_NUMBER + " = '"
				+ folioNumber + "' AND " + LINK_TYPE + " != 'pagestatus' ;";
		// Cursor to execute request from DB
		try {
			cursor = this.getReadableDatabase().rawQuery(query, null);
			if (cursor.moveToFirst()) {
				do {
					LinkVO link = new LinkVO(mContext);
					link.setLinkID(cursor.getInt(cursor.getColumnIndex(LINK_ID)));
					link.setUrl(cursor.getString(cursor.getColumnIndex(LINK_URL)));
					// getPointsInInteger runs inside the row loop, so a null or non-numeric
					// coordinate ends the loop. The grouped links are then skipped as well,
					// because loadMultiLinkData is called after the loop inside the same try
					// block.
					link.setX(getPointsInInteger(cursor.getString(cursor.getColumnIndex(X))));
					link.setY(getPointsInInteger(cursor.getString(cursor.getColumnIndex(Y))));
					link.setFolioID(cursor.getString(cursor.getColumnIndex(LINK_FOLIO_NUMBER)));
					link.setType(cursor.getString(cursor.getColumnIndex(LINK_TYPE)));
					link.setBox(cursor.getString(cursor.getColumnIndex(LINK_BOX)));
					link.setAlpha(cursor.getString(cursor.getColumnIndex(LINK_ALPHA)));
					link.setGroupName(cursor.getString(cursor.getColumnIndex(LINK_GROUP_NAME)));
					link.setProperties(cursor.getString(cursor.getColumnIndex(LINK_PROPERTIES)));
					link.setLayer(cursor.getString(cursor.getColumnIndex(LINK_LAYER)));
					link.setIconUrl(cursor.getString(cursor.getColumnIndex(LINK_ICON_URL)));
					link.setTooltip(cursor.getString(cursor.getColumnIndex(LINK_TOOL_TIP)));
					link.setPageID(cursor.getInt(cursor.getColumnIndex(PAGE_ID)));

					if (link.getType() == LinkVO.LinkType.ACTIVITY_INJECTION) {
						// Saved answers come through DatabaseManager, keyed by this link, the
						// current user ID from the shared SDK model and bookID.
						DatabaseManager.getInstance(mContext).loadUserinputdata(link, KitabooSDKModel.getInstance().getUserID(), bookID);
					}
					if (link.getType() == LinkVO.LinkType.GLOSSARY) {
						setGlossaryDetails(link);
					}
					if (link.getType() != LinkVO.LinkType.NONE && !link.getActivityInjectionType().equalsIgnoreCase("Button")) {
						linksList.add(link);
					}

				} while (cursor.moveToNext());
			}
			// Loading Multilinks
			loadMultiLinkData(linksList, folioNumber, isTeacherModeOn, isTeacherEnabled);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return linksList;

	}

	/**
	 * Fills the link with the saved answer for this link, user and book, leaving out rows whose
	 * mode is 'D'. When several rows match, each one overwrites the fields, so the last row read
	 * wins. isSynced equal to "1" marks the link as synced, and issubmit equal to 1 marks it as
	 * submitted.
	 */
	public void loadUserinputdata(LinkVO link, long userID, long BookID) {
		Cursor cursor = null;
		String query = "SELECT * FROM " + BookPackageDbHelper.ACTIVITY_USER_INPUT_TABLE + " WHERE " + BookPackageDbHelper.LINK_ID + " = "
				+ link.getLinkID() + " AND " + BookPackageDbHelper.USER_ID + " = " + userID + " AND " + BookPackageDbHelper.BOOKID
				+ " = " + BookID + " AND " + BookPackageDbHelper.MODE + " != " + "'D'" + " ;";
		try {
			cursor = this.getReadableDatabase().rawQuery(query, null);
			if (cursor.moveToFirst()) {
				do {
					link.setUserAnswer(cursor.getString(cursor.getColumnIndex(BookPackageDbHelper.USER_INPUT)));
					link.setDateTime(cursor.getString(cursor.getColumnIndex(BookPackageDbHelper.DATE_TIME)));
					link.setMode(cursor.getString(cursor.getColumnIndex(MODE)));
					link.setSyncStatus(cursor.getString(cursor.getColumnIndex(BookPackageDbHelper.ISSYNCED)).equalsIgnoreCase("1"));
					link.setUGCID(cursor.getInt(cursor.getColumnIndex(LINK_UGC_ID)));
					if (cursor.getInt(cursor.getColumnIndex(ISSUBMIT)) == 1) {
						link.setSubmitted(true);
					} else {
						link.setSubmitted(false);
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
	}

	/**
	 * Drops everything from the first '.' onward and parses the rest. For example, "12.9" gives 12
	 * and "-3.5" gives -3. Surrounding spaces are trimmed first. A null value throws
	 * NullPointerException and an empty or non-numeric value throws NumberFormatException, both of
	 * which end the caller's row loop.
	 */
	private int getPointsInInteger(String pointValue) {
		pointValue = pointValue.trim();
		final int dotIndex = pointValue.indexOf(".");
		if (dotIndex != -1) {
			pointValue = pointValue.substring(0, dotIndex);
		}
		return Integer.parseInt(pointValue);
	}

	/**
	 * The link's url holds the glossaryID, which is matched as quoted text. When several Glossary
	 * rows match, each call to setGlossaryDetails overwrites the previous one, so the last row
	 * wins.
	 */
	private void setGlossaryDetails(LinkVO vo) {
		String query = "SELECT * from " + BookPackageDbHelper.GLOSSARY_TABLE + " where " + BookPackageDbHelper.GLOSSARY_ID + " = '"
				+ vo.getUrl() + "'";
		Cursor cursorGlossary = this.getReadableDatabase().rawQuery(query, null);
		Log.d("TEST", " linkID: " + vo.getUrl() + " box: " + vo.getBox());
		if (cursorGlossary.moveToFirst()) {
			do {
				vo.setGlossaryDetails(cursorGlossary.getString(cursorGlossary.getColumnIndex(BookPackageDbHelper.GLOSSARY_KEYWORD)),
						cursorGlossary.getString(cursorGlossary.getColumnIndex(BookPackageDbHelper.GLOSSARY_DESCRIPTION)),
						cursorGlossary.getString(cursorGlossary.getColumnIndex(BookPackageDbHelper.GLOSSARY_ALPHABET)),
						cursorGlossary.getString(cursorGlossary.getColumnIndex(BookPackageDbHelper.GLOSSARY_AUDIO_PATH)),
						cursorGlossary.getString(cursorGlossary.getColumnIndex(BookPackageDbHelper.GLOSSARY_VIDEO_PATH)),
						cursorGlossary.getString(cursorGlossary.getColumnIndex(BookPackageDbHelper.GLOSSARY_IMAGE_PATH)),
						cursorGlossary.getString(cursorGlossary.getColumnIndex(BookPackageDbHelper.GLOSSARY_URL_PATH)));

			} while (cursorGlossary.moveToNext());
		}
		cursorGlossary.close();
	}

	/**
	 * Finds each non-empty group name that has more than one link on the folio. For each group,
	 * member links are collected into one list, and a summary LinkVO is filled from every kept
	 * row, so it ends up holding the last kept member's values. The summary is given the member
	 * list, an icon type in teacher mode and a type, and is then appended to linksList.
	 */
	private synchronized void loadMultiLinkData(ArrayList<LinkVO> linksList, String folioNumber,
			boolean isTeacherModeOn, String isTeacherEnabled) {
		// loading multiLink data
		Cursor cursor = null;
		try {
			cursor = this
					.getWritableDatabase()
					.rawQuery(
							"SELECT " + LINK_GROUP_NAME + " FROM " + LINK_TABLE + " where " + LINK_GROUP_NAME
									+ " !=" + "'" + "'" + " and " + LINK_FOLIO_NUMBER + " = " + "'" + folioNumber
									+ "'" + " group by " + LINK_GROUP_NAME + " having count( " + LINK_GROUP_NAME
									+ ")  > 1 ;", null);
			if (cursor.moveToFirst()) {
				do {
					ArrayList<LinkVO> multiLinkColl = new ArrayList<LinkVO>();
					LinkVO multiLink = new LinkVO(mContext);
					Cursor cursorLinks = this
							.getWritableDatabase()
							.rawQuery(
									"SELECT * FROM " + LINK_TABLE + " where " + LINK_FOLIO_NUMBER + " = " + "'"
											+ folioNumber + "'" + " and " + LINK_GROUP_NAME + " = " + "'"
											+ cursor.getString(0) + "'" + ";", null);
					LinkVO selectedlinkVO = new LinkVO(mContext);
					int TeacherCount = 0;
					int FlexibleCount = 0;
					int teacherIconCount = 0;
					// Empty group names are already excluded by the query, so in practice this
					// test only requires that the group's rows exist.
					if (!cursor.getString(0).equalsIgnoreCase("") && cursorLinks.moveToFirst()) {
						do {
							multiLink = new LinkVO(mContext);
							multiLink.setLinkID(cursorLinks.getInt(cursorLinks.getColumnIndex(LINK_ID)));
							multiLink.setX(getPointsInInteger(cursorLinks.getString(cursorLinks.getColumnIndex(X))));
							multiLink.setY(getPointsInInteger(cursorLinks.getString(cursorLinks.getColumnIndex(Y))));
							multiLink.setFolioID(cursorLinks.getString(cursorLinks
									.getColumnIndex(LINK_FOLIO_NUMBER)));
							multiLink.setBox(cursorLinks.getString(cursorLinks.getColumnIndex(LINK_BOX)));
							multiLink.setAlpha(cursorLinks.getString(cursorLinks.getColumnIndex(LINK_ALPHA)));
							multiLink.setUrl(cursorLinks.getString(cursorLinks.getColumnIndex(LINK_URL)));
							multiLink.setGroupName(cursorLinks.getString(cursorLinks
									.getColumnIndex(LINK_GROUP_NAME)));
							multiLink.setProperties(cursorLinks.getString(cursorLinks
									.getColumnIndex(LINK_PROPERTIES)));
							multiLink.setLayer(cursorLinks.getString(cursorLinks.getColumnIndex(LINK_LAYER)));
							multiLink.setIconUrl(cursorLinks.getString(cursorLinks
									.getColumnIndex(LINK_ICON_URL)));
							multiLink.setTooltip(cursorLinks.getString(cursorLinks
									.getColumnIndex(LINK_TOOL_TIP)));
							multiLink.setPageID(cursorLinks.getInt(cursorLinks.getColumnIndex(PAGE_ID)));
							multiLink.setType(cursorLinks.getString(cursorLinks.getColumnIndex(LINK_TYPE)));
							// Learners do not see teacher links
							if (isTeacherModeOn && multiLink.getIconUrl().contains("teachericon.png")
									&& isTeacherEnabled.equalsIgnoreCase("LEARNER")) {
								continue;
							}
							multiLinkColl.add(multiLink);

							selectedlinkVO.setLinkID(cursorLinks.getInt(cursorLinks.getColumnIndex(LINK_ID)));
							selectedlinkVO.setX(getPointsInInteger(cursorLinks.getString(cursorLinks.getColumnIndex(X))));
							selectedlinkVO.setY(getPointsInInteger(cursorLinks.getString(cursorLinks.getColumnIndex(Y))));
							selectedlinkVO.setFolioID(cursorLinks.getString(cursorLinks
									.getColumnIndex(LINK_FOLIO_NUMBER)));
							selectedlinkVO.setBox(cursorLinks.getString(cursorLinks.getColumnIndex(LINK_BOX)));
							selectedlinkVO.setAlpha(cursorLinks.getString(cursorLinks.getColumnIndex(LINK_ALPHA)));
							selectedlinkVO.setUrl(cursorLinks.getString(cursorLinks.getColumnIndex(LINK_URL)));
							selectedlinkVO.setGroupName(cursorLinks.getString(cursorLinks
									.getColumnIndex(LINK_GROUP_NAME)));
							selectedlinkVO.setProperties(cursorLinks.getString(cursorLinks
									.getColumnIndex(LINK_PROPERTIES)));
							selectedlinkVO.setLayer(cursorLinks.getString(cursorLinks.getColumnIndex(LINK_LAYER)));
							selectedlinkVO.setIconUrl(cursorLinks.getString(cursorLinks
									.getColumnIndex(LINK_ICON_URL)));
							selectedlinkVO.setTooltip(cursorLinks.getString(cursorLinks
									.getColumnIndex(LINK_TOOL_TIP)));
							selectedlinkVO.setPageID(cursorLinks.getInt(cursorLinks.getColumnIndex(PAGE_ID)));

							// INSTRUCTOR counts a link as teacher when it has a teacher icon or
							// the role "Teacher", and counts flexible icons separately. Other
							// roles count teacher icons in both TeacherCount and teacherIconCount.
							// For LEARNER that count stays 0, because those rows were already
							// skipped.
							if (isTeacherModeOn == true) {
								if (isTeacherEnabled.equalsIgnoreCase("INSTRUCTOR")) {
									if (selectedlinkVO.getIconUrl().contains("teachericon.png")
											|| selectedlinkVO.getRoleType().equalsIgnoreCase("Teacher")) {
										TeacherCount = TeacherCount + 1;
									} else if (selectedlinkVO.getIconUrl().contains("flexibleicon.png")) {
										FlexibleCount = FlexibleCount + 1;
									}
								} else {
									if (selectedlinkVO.getIconUrl().contains("teachericon.png")) {
										TeacherCount = TeacherCount + 1;
										teacherIconCount = teacherIconCount + 1;

									} else if (selectedlinkVO.getIconUrl().contains("flexibleicon.png")) {
										FlexibleCount = FlexibleCount + 1;
									}
								}

							}

						} while (cursorLinks.moveToNext());
					}
					cursorLinks.close();
					// For INSTRUCTOR, any teacher link gives TEACHER_ICON, all-flexible gives
					// INVISIBLE, and anything else gives NORMAL. For example, three flexible
					// members give INVISIBLE. For other roles, all-teacher or all-flexible gives
					// INVISIBLE. An empty member list gives INVISIBLE, because 0 equals 0. Outside
					// teacher mode no icon type is set.
					if (isTeacherModeOn == true) {
						if (isTeacherEnabled.equalsIgnoreCase("INSTRUCTOR")) {
							if (TeacherCount != 0) {
								selectedlinkVO.setIconType(LinkVO.Icon_Type.TEACHER_ICON.toString());
							} else if (FlexibleCount == multiLinkColl.size()) {
								selectedlinkVO.setIconType(LinkVO.Icon_Type.INVISIBLE.toString());
							} else {
								selectedlinkVO.setIconType(LinkVO.Icon_Type.NORMAL.toString());
							}

						} else {
							if (teacherIconCount == multiLinkColl.size()) {
								selectedlinkVO.setIconType(LinkVO.Icon_Type.INVISIBLE.toString());
							} else if (FlexibleCount == multiLinkColl.size()) {
								selectedlinkVO.setIconType(LinkVO.Icon_Type.INVISIBLE.toString());
							} else {
								selectedlinkVO.setIconType(LinkVO.Icon_Type.NORMAL.toString());
							}
						}
					}

					selectedlinkVO.setMultiLink(multiLinkColl);

					// With fewer than two kept members, the type is copied from multiLink, which
					// is the last row built. That row may be one the learner check skipped. A
					// group with no kept members is still appended, with an empty member list.
					if (multiLinkColl.size() < 2) {
						selectedlinkVO.setType(multiLink.getType().toString());
					} else {
						selectedlinkVO.setType("multiplelink");
					}
					linksList.add(selectedlinkVO);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Returns every non-pagestatus link in the book, with glossary entries filled in. Unlike
	 * loadLinksData, it applies no shared-box exclusion, adds no user input and builds no grouped
	 * entries. NONE and "Button" links are still dropped.
	 */
	public synchronized ArrayList<LinkVO> loadAllLinksData() {
		Cursor cursor = null;
		ArrayList<LinkVO> linksList = new ArrayList<LinkVO>();
		String query = "SELECT * FROM " + LINK_TABLE + " WHERE " + LINK_TYPE + " != 'pagestatus' ;";
		// Cursor to execute request from DB
		try {
			cursor = this.getReadableDatabase().rawQuery(query, null);
			if (cursor.moveToFirst()) {
				do {
					LinkVO link = new LinkVO(mContext);
					link.setLinkID(cursor.getInt(cursor.getColumnIndex(LINK_ID)));
					link.setX(getPointsInInteger(cursor.getString(cursor.getColumnIndex(X))));
					link.setY(getPointsInInteger(cursor.getString(cursor.getColumnIndex(Y))));
					link.setFolioID(cursor.getString(cursor.getColumnIndex(LINK_FOLIO_NUMBER)));
					link.setType(cursor.getString(cursor.getColumnIndex(LINK_TYPE)));
					link.setBox(cursor.getString(cursor.getColumnIndex(LINK_BOX)));
					link.setAlpha(cursor.getString(cursor.getColumnIndex(LINK_ALPHA)));
					link.setUrl(cursor.getString(cursor.getColumnIndex(LINK_URL)));
					link.setGroupName(cursor.getString(cursor.getColumnIndex(LINK_GROUP_NAME)));
					link.setProperties(cursor.getString(cursor.getColumnIndex(LINK_PROPERTIES)));
					link.setLayer(cursor.getString(cursor.getColumnIndex(LINK_LAYER)));
					link.setIconUrl(cursor.getString(cursor.getColumnIndex(LINK_ICON_URL)));
					link.setTooltip(cursor.getString(cursor.getColumnIndex(LINK_TOOL_TIP)));
					link.setPageID(cursor.getInt(cursor.getColumnIndex(PAGE_ID)));
					if (link.getType() == LinkVO.LinkType.GLOSSARY) {
						setGlossaryDetails(link);
					}
					if (link.getType() != LinkVO.LinkType.NONE && !link.getActivityInjectionType().equalsIgnoreCase("Button")) {
						linksList.add(link);
					}

				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return linksList;
	}

	/**
	 * This method is used to retrieve all audiosync info from db
	 */
	public ArrayList<AudioSyncWordInfo> getAllSyncInfoForLinkID() {
		ArrayList<AudioSyncWordInfo> subAudioColl = new ArrayList<AudioSyncWordInfo>();
		Cursor cursor = null;
		try {
			final String selectQuery = "SELECT * FROM " + AUDIOSYNC_TABLE + ";";

			cursor = this.getReadableDatabase().rawQuery(selectQuery, null);
			if (cursor.moveToFirst()) {
				do {
					AudioSyncWordInfo info = new AudioSyncWordInfo();
					info.linkId = cursor.getInt(cursor.getColumnIndex(AUDIOSYNC_TABLE_LINKID));
					info.startPoint = cursor.getFloat(cursor.getColumnIndex(AUDIOSYNC_TABLE_START));
					info.endPoint = cursor.getFloat(cursor.getColumnIndex(AUDIOSYNC_TABLE_END));
					RectF rect = new RectF();
					rect.left = cursor.getFloat(cursor.getColumnIndex(AUDIOSYNC_TABLE_X));
					rect.top = cursor.getFloat(cursor.getColumnIndex(AUDIOSYNC_TABLE_Y));
					rect.right = rect.left + cursor.getFloat(cursor.getColumnIndex(AUDIOSYNC_TABLE_WIDTH));
					rect.bottom = rect.top + cursor.getFloat(cursor.getColumnIndex(AUDIOSYNC_TABLE_HEIGHT));
					info.rectWord = rect;
					// The group status column may be missing in older packages
					if(cursor.getColumnIndex(AUDIOSYNC_TABLE_GROUPSTATUS) != -1)
						info.groupStatus = cursor.getString(cursor.getColumnIndex(AUDIOSYNC_TABLE_GROUPSTATUS));
					subAudioColl.add(info);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			// Return the entries read so far
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return subAudioColl;
	}

	/**
	 * Returns every link of type 'mpo' across the book, with NONE and "Button" links dropped. No
	 * glossary details or grouping are applied.
	 */
	public ArrayList<LinkVO> getBookMPOMarkupList() {
		ArrayList<LinkVO> links = new ArrayList<LinkVO>();
		Cursor cursor = null;
		String query = "SELECT * FROM " + LINK_TABLE + " WHERE " + LINK_TYPE + " = 'mpo'";
		try {
			cursor = this.getReadableDatabase().rawQuery(query, null);
			if (cursor.moveToFirst()) {
				do {
					LinkVO link = new LinkVO(mContext);
					link.setLinkID(cursor.getInt(cursor.getColumnIndex(LINK_ID)));
					link.setX(getPointsInInteger(cursor.getString(cursor.getColumnIndex(X))));
					link.setY(getPointsInInteger(cursor.getString(cursor.getColumnIndex(Y))));
					link.setFolioID(cursor.getString(cursor.getColumnIndex(LINK_FOLIO_NUMBER)));
					link.setType(cursor.getString(cursor.getColumnIndex(LINK_TYPE)));
					link.setBox(cursor.getString(cursor.getColumnIndex(LINK_BOX)));
					link.setAlpha(cursor.getString(cursor.getColumnIndex(LINK_ALPHA)));
					link.setUrl(cursor.getString(cursor.getColumnIndex(LINK_URL)));
					link.setGroupName(cursor.getString(cursor.getColumnIndex(LINK_GROUP_NAME)));
					link.setProperties(cursor.getString(cursor.getColumnIndex(LINK_PROPERTIES)));
					link.setLayer(cursor.getString(cursor.getColumnIndex(LINK_LAYER)));
					link.setIconUrl(cursor.getString(cursor.getColumnIndex(LINK_ICON_URL)));
					link.setTooltip(cursor.getString(cursor.getColumnIndex(LINK_TOOL_TIP)));
					link.setPageID(cursor.getInt(cursor.getColumnIndex(PAGE_ID)));
					if (link.getType() != LinkVO.LinkType.NONE && !link.getActivityInjectionType().equalsIgnoreCase("Button")) {
						links.add(link);
					}

				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return links;
	}

	/**
	 * Does the same as getBookMPOMarkupList but limits the results to one folio, whose value is
	 * matched as quoted text.
	 */
	public ArrayList<LinkVO> getMPOPageLinkColl(String folioID, long BookID){
		ArrayList<LinkVO> links = new ArrayList<LinkVO>();
		Cursor cursor = null;
		String query = "SELECT * FROM " + LINK_TABLE + " WHERE " + LINK_TYPE + " = 'mpo' " +
				"AND " + LINK_FOLIO_NUMBER + " = '" + folioID + "'";
		try {
			cursor = this.getReadableDatabase().rawQuery(query, null);
			if (cursor.moveToFirst()) {
				do {
					LinkVO link = new LinkVO(mContext);
					link.setLinkID(cursor.getInt(cursor.getColumnIndex(LINK_ID)));
					link.setX(getPointsInInteger(cursor.getString(cursor.getColumnIndex(X))));
					link.setY(getPointsInInteger(cursor.getString(cursor.getColumnIndex(Y))));
					link.setFolioID(cursor.getString(cursor.getColumnIndex(LINK_FOLIO_NUMBER)));
					link.setType(cursor.getString(cursor.getColumnIndex(LINK_TYPE)));
					link.setBox(cursor.getString(cursor.getColumnIndex(LINK_BOX)));
					link.setAlpha(cursor.getString(cursor.getColumnIndex(LINK_ALPHA)));
					link.setUrl(cursor.getString(cursor.getColumnIndex(LINK_URL)));
					link.setGroupName(cursor.getString(cursor.getColumnIndex(LINK_GROUP_NAME)));
					link.setProperties(cursor.getString(cursor.getColumnIndex(LINK_PROPERTIES)));
					link.setLayer(cursor.getString(cursor.getColumnIndex(LINK_LAYER)));
					link.setIconUrl(cursor.getString(cursor.getColumnIndex(LINK_ICON_URL)));
					link.setTooltip(cursor.getString(cursor.getColumnIndex(LINK_TOOL_TIP)));
					link.setPageID(cursor.getInt(cursor.getColumnIndex(PAGE_ID)));
					if (link.getType() != LinkVO.LinkType.NONE && !link.getActivityInjectionType().equalsIgnoreCase("Button")) {
						links.add(link);
					}

				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return links;
	}
}
