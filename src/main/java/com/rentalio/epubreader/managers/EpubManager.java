/*
 * Reads a book's table of contents from the local SQLite database, starts an EpubEngine on the
 * book file, and keeps the chapter list along with a map from each chapter to its page list.
 * initEpub must run first. It calls getTOC, creates the engine, hands the engine to
 * EpubPageHelper, then fills chapters and chapterwithpages. The private helpers read that state:
 * getChapterForLoading through the shared index counter, and isAllLoaded through each chapter's
 * status flag.
 */
package com.rentalio.epubreader.managers;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rentalio.epubreader.BackgroundWorker.EpubEngine;
import com.rentalio.epubreader.BackgroundWorker.EpubPageHelper;
import com.rentalio.epubreader.Utility.EbookException;
import com.rentalio.epubreader.Utility.EpubConstants;
import com.rentalio.epubreader.database.DatabaseHelper;
import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.epubreader.datamodel.ChapterOverlay;
import com.rentalio.epubreader.datamodel.PageVO;
import com.rentalio.epubreader.datamodel.TableOfContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * EpubManager is responsible for geting all chapter and page from
 * differentcomponents
 *
 */
public class EpubManager implements EpubConstants {
    private Context mContext;
    private static String TAG = EpubManager.class.getName();
    private TableOfContent mTableOfContent;
    private EpubEngine mEngine;
    /**
     * Keys are the chapters from the table of contents, and each value is an empty list put there
     * by initEpub.
     */
    private HashMap<TableOfContent.Chapter, ArrayList<PageVO>> chapterwithpages=new HashMap<TableOfContent.Chapter, ArrayList<PageVO>>();
    /**
     * Replaced by the table of contents' own list in initEpub; this empty list only holds until
     * then.
     */
    private ArrayList<TableOfContent.Chapter> chapters=new ArrayList<TableOfContent.Chapter>();
    /**
     * Position of the last chapter handed out by getChapterForLoading; it starts at 0 and is
     * raised before each read.
     */
    int index =0 ;

    /**
     * Default constructor.
     *
     * @param mContext
     *            provided context
     */
    public EpubManager(Context mContext) {
        // Kept for initEpub, which passes it to getTOC and to the EpubEngine constructor.
        this.mContext = mContext;
    }

    /**
     * initialize epub with basic operation which will allow user to switch to
     * any chapter available
     *
     * @param mBookVO
     */
    public void initEpub(BookVO mBookVO) {

        // An EbookException raised anywhere in this block gets the same message, whichever step
        // raised it.
        try {
            mTableOfContent = getTOC(mBookVO,mContext);
            mEngine = new EpubEngine(mContext, mBookVO.getBookType(),
                    mBookVO.getBookFilePath());

            // The engine is passed to the object that EpubPageHelper.getObject() returns, not only
            // kept in mEngine.
            EpubPageHelper.getObject().setEpubEngine(mEngine);
        } catch (EbookException m) {
            // The exception's message is replaced and it is rethrown unchecked, so setup stops
            // here and the caller learns the book failed to open.
            m.setMessage("invalid toc");
            throw new IllegalStateException(m);
        }
         // Reached only after the try block succeeds. The map is not cleared here, so a second
         // initEpub call adds the new chapters beside any keys already present.
         chapters = mTableOfContent.getChapterList();
        for (TableOfContent.Chapter mChapter : chapters) {
            chapterwithpages.put(mChapter, new ArrayList<PageVO>());
        }

    }
    /**
     * Builds a new TableOfContent from the TOC and Overlay tables for mBookVO's id, using the
     * mContext parameter, which hides the field of the same name. A book with no TOC rows yields
     * an empty table.
     */
    public TableOfContent getTOC(BookVO mBookVO,Context mContext){
        TableOfContent mTableOfContent = new TableOfContent();

        // These names are looked up again with getColumnIndex below, so a rename must be made in
        // both places.
        final String[] TOC_COLUMNS = { "toc_seq", "toc_title", "toc_url",
                "toc_anchor", "toc_overlaypath", "toc_idref", "toc_header", };

        final String[] OVERLAY_COLUMNS = { "overlay_parid", "overlay_text",
                "overlay_audio", "overlay_clipstart", "overlay_clipend" };

        DatabaseHelper mDatabaseHelper =new DatabaseHelper(mContext);
        SQLiteDatabase mSQLiteDatabase = mDatabaseHelper.getReadableDatabase();

        /*
         * SELECT toc_seq,toc_title,toc_url,toc_anchor,toc_overlaypath,
         * toc_idref,toc_header FROM TOC WHERE toc_book_id =? ORDER BY toc_seq
         */

        Cursor mCursor = mSQLiteDatabase.query("TOC",
                TOC_COLUMNS, "toc_book_id=?",
                new String[] { String.valueOf(mBookVO.getBookID()) }, null,
                null, "toc_seq");
        // Zero-based position in query order, separate from toc_seq: rows with toc_seq 3, 5 and 9
        // get indexes 0, 1 and 2.
        int indexChapter = 0;
        while (mCursor.moveToNext()) {
            int mSequence = mCursor.getInt(mCursor
                    .getColumnIndex("toc_seq"));
            String mTitle = mCursor.getString(mCursor
                    .getColumnIndex("toc_title"));
            String mUrl = mCursor.getString(mCursor
                    .getColumnIndex("toc_url"));
            String mAnchor = mCursor.getString(mCursor
                    .getColumnIndex("toc_anchor"));
            String mOverlayPath = mCursor
                    .getString(mCursor
                            .getColumnIndex("toc_overlaypath"));
            String mIdRef = mCursor
                    .getString(mCursor
                            .getColumnIndex("toc_idref"));
            String mHeader = mCursor.getString(mCursor
                    .getColumnIndex("toc_header"));
			/*
			 * SELECT overlay_parid,overlay_text,overlay_audio,
			 * overlay_clipstart,overlay_clipend FROM Overlay WHERE
			 * overlay_book_id =? AND overlay_chapter_idref =? ORDER BY _id
			 */

            Cursor mCursorOverlay = mSQLiteDatabase.query(
                    "Overlay", OVERLAY_COLUMNS, "overlay_book_id=?"
                            + " and " + "overlay_chapter_idref" + "=?", new String[] {
                            String.valueOf(mBookVO.getBookID()), mIdRef }, null,
                    null, "_id");

            TableOfContent.Chapter mChapter = new TableOfContent.Chapter();
            // The list keeps every parId in _id order, repeats included, while the map keeps only
            // the last row for each parId. Rows p1, p2, p1 give a three-item list and a two-entry
            // map.
            List<String> pseqList = new ArrayList<String>();
            HashMap<String, ChapterOverlay> OverlayChapterMap = new HashMap<String, ChapterOverlay>();
            while (mCursorOverlay.moveToNext()) {
                String parId = mCursorOverlay
                        .getString(mCursorOverlay
                                .getColumnIndex("overlay_parid"));
                String textvalue = mCursorOverlay
                        .getString(mCursorOverlay
                                .getColumnIndex("overlay_text"));
                String audiovalue = mCursorOverlay
                        .getString(mCursorOverlay
                                .getColumnIndex("overlay_audio"));
                String clipBegin = mCursorOverlay
                        .getString(mCursorOverlay
                                .getColumnIndex("overlay_clipstart"));
                String clipEnd = mCursorOverlay
                        .getString(mCursorOverlay
                                .getColumnIndex("overlay_clipend"));
                ChapterOverlay mChapterOverlay = new ChapterOverlay();
                mChapterOverlay.setParId(parId);
                mChapterOverlay.setText(textvalue);
                mChapterOverlay.setAudio(audiovalue);
                mChapterOverlay.setClipBegin(clipBegin);
                mChapterOverlay.setClipEnd(clipEnd);
                OverlayChapterMap.put(parId, mChapterOverlay);
                pseqList.add(parId);
            }
            // Closed before the next TOC row opens its own overlay cursor, so only one overlay
            // cursor is open at a time.
            mCursorOverlay.close();

            mChapter.overlayInfo = OverlayChapterMap;
            mChapter.overlaySequence = pseqList;

            // toc_seq is read as an int and stored back as its decimal string.
            mChapter.setSeq(String.valueOf(mSequence));
            mChapter.setTitle(mTitle);
            mChapter.setUrl(mUrl);
            mChapter.setIndex(indexChapter);
            mChapter.setAnchor(mAnchor);
            mChapter.setOverlayPath(mOverlayPath);
            mChapter.setIdref(mIdRef);
            mChapter.header = mHeader;
            indexChapter++;
            mTableOfContent.addChapter(mChapter);
        }
        // Every value was already copied out of the cursors, so the returned table stays usable
        // after the database is closed.
        mCursor.close();
        mSQLiteDatabase.close();
        mDatabaseHelper.close();
        return mTableOfContent;
    }

    /**
     * allow for getting the chapter by index next chapter
     *
     * @return next chapter
     */
    private TableOfContent.Chapter getChapterForLoading() {
        // Incremented before the read, so with index at 0 the first call returns chapters.get(1).
        // Once index reaches chapters.size(), or the entry is null, null is returned.
        index++;
        if(chapters.size()>index&&chapters.get(index)!=null){
            return chapters.get(index);
        }else{
            return null;
        }
    }
    /**
     * Becomes true if at least one chapter key has isStatus() true, and stays false for an empty
     * map. The loop checks every entry without stopping early.
     */
    private  boolean isAllLoaded(){
        boolean islaoded=false;
        for (Map.Entry<TableOfContent.Chapter, ArrayList<PageVO>> entry : chapterwithpages.entrySet())
        {
            if(entry.getKey().isStatus())
                islaoded=true;
        }
        return islaoded;
    }
}
