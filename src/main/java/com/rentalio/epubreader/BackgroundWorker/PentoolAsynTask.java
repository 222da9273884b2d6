/*
 * Loads the current user's pen markings for one page of a book on a background thread. The page
 * key comes from params[0], while the user and book ids are fixed at construction. The result is a
 * copy of the fetched list, or null when the page has no markings.
 */
package com.rentalio.epubreader.BackgroundWorker;

import android.content.Context;
import android.os.AsyncTask;

import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.epubreader.database.DatabaseManager;

import java.util.ArrayList;

public class PentoolAsynTask extends AsyncTask<String, Void, ArrayList<PentoolVO>> {
	private Context mContext;
	private long bookId;
	private String folioId;
	private long currentUserid;
	private ArrayList<PentoolVO> penlistlist;

	public PentoolAsynTask(Context mContext,long bookId,String folioId,long currentUserid) {
		this.mContext = mContext;
		this.bookId=bookId;
		this.folioId=folioId;
		this.currentUserid=currentUserid;

	}
	
	@Override
	protected ArrayList<PentoolVO> doInBackground(String... params) {
		penlistlist = DatabaseManager.getInstance(mContext).getAllPenMarkersByPage(currentUserid,params[0],bookId);

		// An empty list becomes null, so callers must test for null rather than for size zero.
		if (penlistlist.size() > 0) {
			ArrayList<PentoolVO> result = new ArrayList<PentoolVO>();


			for (PentoolVO vo : penlistlist) {
				result.add(vo);
			}

			return result;
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(ArrayList<PentoolVO> result) {
		super.onPostExecute(result);
	}
	
	

}
