/*
 * Turns the highlights that SDKManager returns for the key in params[0] into a JSON array string,
 * one object per highlight carrying its fields, a shared flag and display colors. Highlights
 * created by another user are flagged as shared and get the read-only color from resources, while
 * the user's own keep their stored color. onPostExecute does nothing with the result beyond the
 * superclass call.
 */
package com.rentalio.epubreader.BackgroundWorker;

import android.content.Context;
import android.os.AsyncTask;

import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.GlobalDataHolder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HighlightAsyncTask extends AsyncTask<String, Void, String> {
	private Context mContext;
	private ArrayList<HighlightVO> allHighlightVO;

	public HighlightAsyncTask(Context context){
		this.mContext = context;
	}
	
	@Override
	protected String doInBackground(String... params) {
		allHighlightVO = SDKManager.getInstance().getAllHighlightVO(params[0]);
		JSONArray jsonarray = new JSONArray();
		String backGroundColor=null;
		// A null list yields the string "[]".
		if(allHighlightVO != null){
			for(HighlightVO object: allHighlightVO){
				JSONObject obj = null;
				try{
					obj = new JSONObject();
					obj.put("mUSerShareColl", object.getUserShareColl());
					obj.put("mNoteData", object.getNoteData());
					obj.put("mMode", object.getActionTakenStatus());
					obj.put("mHighlightedText", object.getHighlightedText());
					obj.put("mChapterName", object.getChapterName());
					obj.put("mColor", object.getColor());
					obj.put("mCommentVos", object.getCommentVos());
					obj.put("mCreatedByUserVO", object.getCreatedByUserVO());
					obj.put("mDateTime", object.getDateTime());
					obj.put("mFolioID", object.getFolioID());
					obj.put("mEndWordId", object.getEndWordId());
					obj.put("mUgcID", object.getUGCID());
					obj.put("mIsImportant", object.isImportant());
					obj.put("mIsSharedDataChanged", object.isSharedDataChanged());
					// A '#' is prepended to the resource text to form the read-only color string.
					if(!(object.getCreatedByUserVO().getUserID() == GlobalDataHolder.getInstance().getUserVO().getUserID())){
						obj.put("isNoteShared",true);
						 backGroundColor ="#"+mContext.getResources().getString(R.string.highlight_read_only_color);
					}else{
						obj.put("isNoteShared",false);
						 backGroundColor =object.getColor();

					}
					// Each highlight's text color is set to white on the object itself, so the
					// objects held in allHighlightVO change as well as the JSON.
					String textColor="#ffffff";
					object.setTextColor(textColor);
					obj.put("mIsSynced", object.getSyncStatus());
					obj.put("id", object.getLocalID());
					obj.put("mStartWordId", object.getStartWordId());
					obj.put("mChapterId", object.getChapterId());
					obj.put("firstHighlightNote", object.isFirstHighlightNote());
					obj.put("mXPos", object.getX());
					obj.put("mYPos", object.getY());
					obj.put("textColor",object.getTextColor());
					obj.put("backgroundColor",backGroundColor);

					if((!object.getNoteData().isEmpty())&&(object.getHighlightedText().isEmpty())){
						// notes without highlighted text are left out
					} else {
						jsonarray.put(obj);
					}
				}catch(Exception e){
					// Any exception while building one object, such as a null creator, note or
					// highlighted text, skips only that highlight, and the rest are still
					// serialized.
					e.printStackTrace();
				}				
			}
		}
		return jsonarray.toString();
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
	}

	/**
	 * Returns true when the text parses as a JSON object or, failing that, as a JSON array.
	 */
	private boolean isJson(String Json) {
		try {
			JSONObject json = new JSONObject(Json);
		} catch (JSONException ex) {
			try {

				JSONArray json = new JSONArray(Json);
			} catch (JSONException ex1) {
				return false;
			}
		}
		return true;
	}
}
