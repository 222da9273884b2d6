/*
 * Callbacks for a book parse: its start, its failure with the exception, and its finish with the
 * parsed BookVO.
 */
package com.rentalio.epubreader.fixedepubreader.Interfaces;

import com.rentalio.epubreader.datamodel.BookVO;

public interface AsyncTaskCallBack {

	public void onBookParseStart();

	public void onBookParseFailed(Exception e);

	public void onBookParseFinish(BookVO bookVO);

}
