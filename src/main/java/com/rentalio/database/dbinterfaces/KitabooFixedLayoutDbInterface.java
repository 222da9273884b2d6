/*
 * Declares fixed-layout lookups: the links on a page, the book's PDF page list, search entries
 * matching a text fragment, and word rectangles for a PDF type and target page.
 */
package com.rentalio.database.dbinterfaces;

import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.PDFPage;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.customui.datamodel.WordRectVO;

import java.util.ArrayList;

public interface KitabooFixedLayoutDbInterface {
    public ArrayList<LinkVO> getLinksForPage(String currentPage);
    public ArrayList<PDFPage> getPagesFromBookPDF();
    public ArrayList<SearchItemVO> getSearchList(String likePart);
    ArrayList<WordRectVO> getPdfExtractForSearchHighlightRecord(String typeOfPDf, int targetPage);
}
