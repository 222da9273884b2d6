/*
 * Loads the current user's highlights for the current book off the main thread and hands them to a
 * listener. The context must be set through setUGCData, and the filter flag through
 * setImpSelected, before execute, because doInBackground reads both and ignores its params.
 */
package com.rentalio.epubreader.BackgroundWorker;

import android.content.Context;
import android.os.AsyncTask;

import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.interfaces.UGCDataAsynCompleteListener;

import java.util.ArrayList;

public class GetUGCDataAsync extends AsyncTask<String, Void, ArrayList<HighlightVO>> {
	Context mContext;
	private boolean mIsImpSelected;
	private UGCDataAsynCompleteListener mListner;

	public void setUGCData(Context context) {
		this.mContext = context;
	}
	public void settaskCompleteListner(UGCDataAsynCompleteListener listner){
		this.mListner = listner;
	}

	@Override
	protected ArrayList<HighlightVO> doInBackground(String... params) {
		ArrayList<HighlightVO> allHighlightVO = new ArrayList<HighlightVO>();
		allHighlightVO = DatabaseManager
				.getInstance(mContext)
				.getHighlight(GlobalDataHolder.getInstance().getUserVO().getUserID(),
						GlobalDataHolder.getInstance().getBookVO().getBookID());

		// With the flag set, only non-null highlights marked important are kept; otherwise the
		// full list, possibly empty, is returned.
		if(mIsImpSelected){
			allHighlightVO = selectImprotantData(allHighlightVO);
		}
		return allHighlightVO;
	}

	private ArrayList<HighlightVO> selectImprotantData(
			ArrayList<HighlightVO> allHighlightVO) {
		
		ArrayList<HighlightVO> impData = new ArrayList<HighlightVO>();
		for(HighlightVO highlightVO : allHighlightVO){
			if(highlightVO != null && highlightVO.isImportant()){
				impData.add(highlightVO);
			}
		}
		return impData;
	}

	@Override
	protected void onPostExecute(ArrayList<HighlightVO> result) {
		super.onPostExecute(result);
		if(mListner != null){
			mListner.onTaskCompleted(result);
		}
	}
	public void setImpSelected(boolean isImpSelected){
		mIsImpSelected = isImpSelected;
	}
}
