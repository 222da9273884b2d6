package com.rentalio.epubreader.interfaces;

import com.rentalio.database.datamodels.PageVO;
import com.rentalio.epubreader.datamodel.TableOfContent;

import java.util.ArrayList;

/**
 * Chapter loading callbacks. Each one carries the chapter, and the loaded callbacks also carry
 * that chapter's PageVO list.
 */
public interface OnChapterLoad {

	// this gets called whenever any chapter is loaded
	public void onChapterLoaded(TableOfContent.Chapter mCurrentChapter,
			ArrayList<PageVO> pageList);

	// this gets called whenever all chapter is loaded
	public void onAllChapterLoaded();

	// this gets called whenever any chapter is loading
	public void onChapterLoading(TableOfContent.Chapter mChapter);

	// this gets called whenever a page is loaded , this page is the one user
	// had last visited
	// it is usually called when book is loaded for the first time
	public void onLoadlastVisitedChapter(TableOfContent.Chapter mCurrentChapter,
			ArrayList<PageVO> pageList);

}
