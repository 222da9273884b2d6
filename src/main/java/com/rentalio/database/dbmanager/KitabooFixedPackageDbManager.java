/*
 * Reads a fixed-layout book's packaged SQLite database for pages with their chapters, per-page
 * links, full-text search hits with short snippets, and word rectangles used to highlight a search
 * on a page. A single shared instance wraps a KitabooFixedPackageDbHelper, and every query opens a
 * readable database, walks a Cursor and closes it in a finally block. Multi-word highlight search
 * first turns the search text into a dash-joined list of distinct words with removeDuplicates. It
 * then builds SQL that joins consecutive PdfExtract rows so that a phrase spread over several word
 * rows can be matched.
 */
package com.rentalio.database.dbmanager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.RectF;

import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.PDFPage;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.customui.datamodel.WordRectVO;
import com.rentalio.database.databasehelper.KitabooFixedPackageDbHelper;
import com.rentalio.utility.epubreader.Constants;

import java.util.ArrayList;
import java.util.List;

public class KitabooFixedPackageDbManager implements Constants {
    /**
     * Process-wide instance; the first getInstance call fixes which package database it reads.
     */
    private static KitabooFixedPackageDbManager kitabooFixedPackageDbManager;
    /**
     * Field to store Instance of Class KitabooFixedPackageDbHelper that interacts with database
     */
    private KitabooFixedPackageDbHelper dbObject;

    /**
     * Constructor of class
     *
     * @param context context of application
     */
    private KitabooFixedPackageDbManager(Context context, String packageName) {
        // The helper is opened here, and an SQLiteException from getDBObject is only logged, so
        // construction still completes and the failure shows up on the first query instead.
        dbObject = KitabooFixedPackageDbHelper.getInstance(context, packageName);
        try {
            dbObject.getDBObject(1);

        } catch (SQLiteException e) {
            e.printStackTrace();
        }

    }

    /**
     * Lazy singleton: a later call returns the first instance and ignores its context and
     * packageName.
     */
    public static KitabooFixedPackageDbManager getInstance(Context context, String packageName) {
        if (kitabooFixedPackageDbManager == null) {
            kitabooFixedPackageDbManager = new KitabooFixedPackageDbManager(context, packageName);
        }
        return kitabooFixedPackageDbManager;
    }

    /**
     * Returns null rather than an empty list when the join yields no rows, so callers must check
     * for null. The inner join drops pages whose chapterID has no Chapter row.
     */
    public ArrayList<PDFPage> getPagesFromBookPDF() {
        ArrayList<PDFPage> pageLinkArr = null;
        String selectQuery = "SELECT "
                + "  "
                + "Page.displayNum, "
                + " Page.pageID, "
                + " Chapter.chapterID, "
                + " Chapter.title "
                +
                "FROM  Page "  // This is all your FROM tables.
                +
                " INNER JOIN Chapter ON (Page.chapterID = Chapter.chapterID)";

        Cursor c = dbObject.getReadableDatabase().rawQuery(selectQuery, null);

        try {
        if (c.moveToFirst()) {
            // Sized from the cursor count, since every joined row becomes exactly one PDFPage.
            pageLinkArr = new ArrayList<PDFPage>(c.getCount());
            do {
                // Adding page to list
                PDFPage fixedPage = new PDFPage();
                fixedPage.setPageID(c.getInt(c.getColumnIndex("pageID")));
                fixedPage.setFolioID(c.getString(c.getColumnIndex("displayNum")));
                // chapterID is read as a string and parsed, so a non-numeric value throws
                // NumberFormatException out of this method after the finally block closes the
                // cursor.
                fixedPage.setChapterID(
                        Integer.parseInt(c.getString(c.getColumnIndex("chapterID"))));
                fixedPage.setChapterName(c.getString(c.getColumnIndex("title")));
                pageLinkArr.add(fixedPage);

            } while (c.moveToNext()

            );
        }
        } finally {
            c.close();
        }

        return pageLinkArr;
    }


    /**
     * The subquery finds box values that occur more than once on this folio, and every link with
     * such a box is excluded. For example, two links sharing box "10,10,50,50" are both dropped,
     * while a unique box is kept. Rows of type 'pagestatus' are also excluded.
     */
    public ArrayList<LinkVO> getLinksForPage(String CFOLIONUMBER) {

        ArrayList<LinkVO> data = new ArrayList<LinkVO>();

        String selectQuery =
                "SELECT * FROM Link WHERE box NOT IN("
                        + "SELECT box FROM Link WHERE "
                        + "folioNumber = ? group by box having count(box)  > 1 ) AND "
                        + "folioNumber = ? AND type != 'pagestatus' ;";

        Cursor c = null;
        try {

            // The folio number is bound twice, once for the subquery and once for the outer
            // filter, in that order of placeholders.
            c = dbObject.getReadableDatabase().rawQuery(selectQuery,
                    new String[]{CFOLIONUMBER, CFOLIONUMBER});

            if (c.moveToFirst()) {
                do {
                    LinkVO linkVO = new LinkVO();
                    linkVO.setLinkID(c.getInt(c.getColumnIndex("linkID")));
                    linkVO.setX(
                            Utils.getPointsInInteger(c.getString(c.getColumnIndex("x"))));
                    linkVO.setY(
                            Utils.getPointsInInteger(c.getString(c.getColumnIndex("y"))));
                    linkVO.setFolioID(c.getString(c.getColumnIndex("folioNumber")));
                    linkVO.setType(c.getString(c.getColumnIndex("type")));
                    linkVO.setBox(c.getString(c.getColumnIndex("box")));
                    linkVO.setAlpha(c.getString(c.getColumnIndex("alpha")));
                    linkVO.setUrl(c.getString(c.getColumnIndex("url")));
                    linkVO.setGroupName(c.getString(c.getColumnIndex("groupName")));
                    linkVO.setProperties(c.getString(c.getColumnIndex("properties")));
                    linkVO.setLayer(c.getString(c.getColumnIndex("layer")));
                    linkVO.setIconUrl(c.getString(c.getColumnIndex("iconURL")));
                    linkVO.setTooltip(c.getString(c.getColumnIndex("tooltip")));
                    linkVO.setPageID(c.getInt(c.getColumnIndex("pageID")));
                    // links of type NONE and button injections are not added
                    if (linkVO.getType() != LinkVO.LinkType.NONE
                            && !linkVO.getActivityInjectionType().equalsIgnoreCase("Button")) {
                        data.add(linkVO);
                    }
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return data;
    }

    /**
     * Get List of SearchItemVO objects from the Search table whose page text contains the text
     *
     * @param searchText text entered by user
     * @return List of matching SearchItemVO objects
     */
    public ArrayList<SearchItemVO> getSearchList(String searchText) {
        // SQL LIKE narrows the candidates. Each row is then checked again in Java with lowercased
        // text before it is turned into a result, so only rows whose page text contains the search
        // text ignoring case are kept.
        ArrayList<SearchItemVO> data = new ArrayList<SearchItemVO>();
        String selectQuery = "SELECT Search.pageNum, Search.pageText" + ",p.displayNum ,c.title" +
                " FROM page p,Chapter c, Search " +
                "where p.pageID=Search.pageNum and p.chapterID=c.chapterID and  Search.pageText " +
                "LIKE ? order by p.displayNum";

        Cursor cursor = null;
        try {
            cursor = dbObject.getReadableDatabase().rawQuery(selectQuery,
                    new String[]{"%" + searchText + "%"});
            if (cursor.moveToFirst()) {
                do {
                    // Column positions follow the SELECT list: 0 pageNum, 1 pageText, 2
                    // displayNum, 3 title.
                    if (cursor.getString(1).toLowerCase().indexOf(searchText.toLowerCase()) != -1) {
                        SearchItemVO searchData = new SearchItemVO();
                        searchData.set_pageNumber(cursor.getString(0));
                        // Snippets keep up to 50 characters on each side of the hit, and only page
                        // text longer than 150 characters is trimmed.
                        searchData.set_pageTextData(getTrimmedData(cursor.getString(1), searchText,
                                50, 150
                        ));
                        searchData.set_displayNumber(cursor.getString(2));
                        searchData.setChapterName(cursor.getString(3));
                        data.add(searchData);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if ((cursor != null) && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return data;
    }

    /**
     * This method is used to trimmed the return string of the search result.
     *
     * @param content      text to trim.
     * @param searchTxt    search string key.
     * @param eachSideData limit of the substring string at the each sides.
     * @param visibleChar  limit of the trimmed string.
     * @return the trimmed string
     */
    private String getTrimmedData(
            String content, String searchTxt, int eachSideData, int visibleChar
    ) {
        // Text at or under visibleChar is returned untouched. Example: 300 characters, a
        // 3-character match at index 120 and eachSideData 50 give characters 70 to 119, then the
        // search text, then characters 123 to 172.
        if (content.length() > visibleChar) {
            int index = content.toLowerCase().indexOf(searchTxt.toLowerCase());
            String firstString = "";
            if (index != -1) {
                if (index > eachSideData) {
                    // Takes at most eachSideData characters before the match, clamped at the start
                    // of the text.
                    firstString = content.substring(index - eachSideData, index);
                } else {
                    firstString = content.substring(0, index);
                }
            }
            String lastString = content.substring(index + searchTxt.length());
            if (lastString.length() > eachSideData) {
                lastString = lastString.substring(0, eachSideData);
            }
            // The match is rebuilt from searchTxt itself, so the snippet shows the search text's
            // case, not the page's.
            content = firstString + searchTxt + lastString;
            // Removes the likely partial word at the front by cutting through the first space,
            // unless the snippet already starts with the search text.
            if (!content.startsWith(searchTxt) && content.contains(" ")) {
                content = content.substring(content.indexOf(" ") + 1);
            }
            if (!content.startsWith(searchTxt) && lastString.contains(" ")) {
                // Likewise drops the partial word at the end after the last space when the
                // trailing part holds a space.
                content = content.substring(0, content.lastIndexOf(" "));
            }
        }
        return content;
    }

    /**
     * Get Array List of WordRectVO objects for the searched text on a page from the PdfExtract
     * table of database.
     *
     * @param searchedText searched text
     * @param pageId       id of the page
     * @return array list
     */
    public ArrayList<WordRectVO> getPdfExtractForSearchHighlightRecord(
            String searchedText, int pageId
    ) {
        ArrayList<WordRectVO> recArray = new ArrayList<>();
        boolean isSingleWord = false;
        String newStr = "";
        try {
            // Repeated words are removed and the rest joined with "-", so "the cat the" becomes
            // "the-cat", which the split below turns into two words.
            byte[] ptext = removeDuplicates(searchedText, " ").getBytes("UTF-8");
            newStr = new String(ptext, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String[] separated = newStr.split("-");
        String selectQueryLineBased;
        String[] selectionArgs;
        // A single word is matched with LIKE on one PdfExtract row of this page.
        if (separated.length == 1) {
            selectQueryLineBased =
                    "select * "
                            + " FROM PdfExtract"
                            + " where (wordText like ?)"
                            + " AND pageID = "
                            + pageId
                            + ";";
            selectionArgs = new String[]{"%" + newStr + "%"};
            isSingleWord = true;
        } else {
            // Each group concatenates, with spaces, the fields of a row whose wordText matches the
            // first word and of the rows after it, one for each further word. The outer filter then
            // matches the full phrase against the joined text.
            selectQueryLineBased = "  select * from  ("
                    + "select group_concat(wordID,\" \") as wordids,"
                    + " group_concat(lineH,\" \") as lineH,"
                    + " group_concat(wordX,\" \") as wordx,"
                    + " group_concat(lineY,\" \") as wordy,"
                    + " group_concat(wordW,\" \") as wordw,"
                    + " group_concat(wordText,\" \") as wordText,"
                    + "group_concat(lineY,\" \") as lineY,"
                    + " group_concat(lineID,\" \") as lineID, group_concat(paraID,\" \") as paraID"
                    + " from PdfExtract p1, (select rowID from PdfExtract where pageID="
                    + pageId + " and wordText like ?) as p2 where p1.rowID=p2.rowID "
                    + "or p1.rowID = (p2.rowID + 1)";
            // The first argument finds rows whose wordText ends with the first word, because it
            // has only a leading wildcard. The second matches the whole original search text,
            // spaces included, against the space-joined wordText of each group.
            selectionArgs = new String[]{"%" + separated[0], "%" + searchedText + "%"};

            if (separated.length > 1) {
                // Together with the "+1" term, this adds one following row per extra word, so n
                // words join rows rowID through rowID+n-1.
                for (int j = 2; j < separated.length; j++) {
                    selectQueryLineBased += " or p1.rowID = (p2.rowID +" + j + ") ";
                }
                selectQueryLineBased += " group by rowID) where wordText like ?";

            }
        }
        Cursor cursor = null;
        try {
            cursor = dbObject.getReadableDatabase().rawQuery(selectQueryLineBased, selectionArgs);
            if (cursor.moveToFirst()) {
                do {
                    if (isSingleWord) {
                        // The single-word branch reads select * by column position, so it depends
                        // on the column order of PdfExtract.
                        String wordText = cursor.getString(7);
                        WordRectVO wordRectVO = new WordRectVO();
                        float lineY = Float.parseFloat(cursor.getString(2));
                        float lineH = Float.parseFloat(cursor.getString(3));
                        float wordX = Float.parseFloat(cursor.getString(5));
                        float wordW = Float.parseFloat(cursor.getString(6));
                        wordRectVO.setLineH(lineH);
                        wordRectVO.setLineY(lineY);
                        wordRectVO.setPageID(pageId);
                        wordRectVO.setWordText(wordText);
                        // The rectangle spans the word's width and sits on the line: its bottom is
                        // lineY and its top is lineY minus lineH. For example, x=10, w=40,
                        // lineY=100, lineH=12 give (10, 88, 50, 100).
                        wordRectVO.setRect(new RectF(wordX, lineY - lineH, wordW + wordX, lineY));
                        recArray.add(wordRectVO);
                    } else {
                        // Indices follow the concatenated SELECT list: 0 ids, 1 lineH, 2 wordx, 4
                        // wordw, 5 wordText, 6 lineY, 7 lineID, 8 paraID.
                        String idd = cursor.getString(0);
                        String[] wordIds = idd.split(" ");
                        String _lineH = cursor.getString(1);
                        String[] lineHheight = _lineH.split(" ");
                        String _wordX = cursor.getString(2);
                        String[] wordsXs = _wordX.split(" ");
                        String _wordW = cursor.getString(4);
                        String[] wordsWidth = _wordW.split(" ");
                        String wordText = cursor.getString(5);
                        String[] wordsText = wordText.split(" ");
                        String __lineY = cursor.getString(6);
                        String[] lineYCords = __lineY.split(" ");
                        String _lineID = cursor.getString(7);
                        String[] lineIDs = _lineID.split(" ");
                        String _paraID = cursor.getString(8);
                        String[] paraIDs = _paraID.split(" ");
                        // One rectangle per searched word is built from the k-th value of each
                        // space-split list. These carry only the rect, with no pageID or text.
                        for (int k = 0; k < separated.length; k++) {
                            WordRectVO wordRectVO = new WordRectVO();
                            float leftX =
                                    Float.parseFloat(wordsXs[k]);
                            float topY =
                                    Float.parseFloat(lineYCords[k]) - Float.parseFloat(lineHheight[k]);
                            float rightX = Float.parseFloat(wordsXs[k]) +
                                    Float.parseFloat(wordsWidth[k])
                                    ;
                            float bottomY = Float.parseFloat(lineYCords[k])
                                    ;
                            wordRectVO.setRect(new RectF(leftX, topY, rightX, bottomY));

                            recArray.add(wordRectVO);
                        }
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {

        } finally {
            if ((cursor != null) && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return recArray;
    }

    /**
     * Order of first occurrence is kept, since a list is used rather than a hash set. A single
     * token is returned as given, with no dash.
     */
    private String removeDuplicates(String s, String delimiter) {
        List<String> set = new ArrayList<String>();
        String newString = "";
        String[] split = s.split(delimiter);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < split.length; i++) {
            if (split.length == 1) {
                return s;
            }
            if (!set.contains(split[i])) {
                set.add(split[i]);
                b.append("-").append(split[i]);
            }
        }
        // Strips the leading "-" added before the first kept word.
        newString = b.substring(1);
        return newString;
    }


    public void close() {
        dbObject.close();
    }
}
