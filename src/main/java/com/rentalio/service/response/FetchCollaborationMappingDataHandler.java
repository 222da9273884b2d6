/*
 * Writes collaboration share mappings into the local database through DatabaseManager, one row
 * update per fetched item. handleResponseRsponse checks the list and saves it, and it turns a null
 * list or any failed update into a ServiceException. parseResponse reads a "ugcSharelist" JSON
 * array into FetchedResponseObjectVO items of a ugcID and integer share ids.
 */
package com.rentalio.service.response;

import android.content.Context;

import com.rentalio.database.datamodels.FetchedResponseObjectVO;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchCollaborationMappingDataHandler
{
	/**
	 * Used only to reach the DatabaseManager instance for each update.
	 */
	private Context _context;

	public FetchCollaborationMappingDataHandler(Context context)
	{
		_context = context;
	}

	/**
	 * The caller must catch ServiceException: a null list throws with no request type, and a
	 * failed save throws with FETCH_COLLAB_SHARE_DATA_REQUEST and an empty map.
	 */
	public void handleResponseRsponse(long studentID, long bookId,
									  ArrayList<FetchedResponseObjectVO> responseObj) throws ServiceException

	{
		if (responseObj == null)
		{

			throw new ServiceException(-1, "FetchCollaborationMappingDataHandler: responseObj is empty", null,
					null);
		} else
		{
			if (!saveDataIntoDB(studentID, bookId, responseObj))
			{
				throw new ServiceException(-1, "FetchCollaborationMappingDataHandler: mapping data not saved",
						SERVICETYPES.FETCH_COLLAB_SHARE_DATA_REQUEST, new HashMap<String, Integer>());
			}
		}
	}

	/**
	 * Runs every update even after one fails, so earlier and later items are still written. An
	 * empty list returns true. bookId is accepted but not passed on.
	 */
	private boolean saveDataIntoDB(long recieverId, long bookId, ArrayList<FetchedResponseObjectVO> listOfData)
	{
		boolean isdatasaved = true;
		for (FetchedResponseObjectVO fetchedResponseObjectVO : listOfData)
		{
			long isUpdated = DatabaseManager.getInstance(_context).updateCollabMappingDataFromServer(recieverId,
					fetchedResponseObjectVO.getUGCID(), fetchedResponseObjectVO.getUserList());
			// Any negative return from the update counts as a failure for the whole batch.
			if (isUpdated < 0)
			{
				isdatasaved = false;
			}
		}
		return isdatasaved;
	}

	/**
	 * A missing "ugcSharelist" key gives an empty list, and empty objects in the array are
	 * skipped. A missing "ugcID" throws JSONException, which is caught below, and the method then
	 * returns null.
	 */
	private ArrayList<FetchedResponseObjectVO> parseResponse(long recieverId, long bookId, JSONObject jsonRespoonse)
	{
		ArrayList<FetchedResponseObjectVO> listOfdata = new ArrayList<FetchedResponseObjectVO>();
		try
		{

			if (jsonRespoonse.has("ugcSharelist"))
			{

				JSONArray jralistOfdata = jsonRespoonse.getJSONArray("ugcSharelist");

				for (int i = 0; i < jralistOfdata.length(); i++)
				{
					JSONObject data = jralistOfdata.getJSONObject(i);

					if (data.length() > 0)
					{
						ArrayList<Integer> shareList = new ArrayList<Integer>();

						String ugcID = data.getString("ugcID");

						try
						{
							// A missing or bad "shareList" is caught here, so the item is still
							// added with whatever ids were read before the error.
							JSONArray jrarrShareList = data.getJSONArray("shareList");
							long temp;

							for (int j = 0; j < jrarrShareList.length(); j++)
							{
								int toBeAdd;
								temp = jrarrShareList.getLong(j);
								// The narrowing cast keeps the low 32 bits; for example 4294967297
								// becomes 1.
								toBeAdd = (int) temp;
								shareList.add(toBeAdd);
							}

						} catch (JSONException e)
						{
							e.printStackTrace();
						}

						FetchedResponseObjectVO fetchedObject = new FetchedResponseObjectVO(ugcID, shareList);

						listOfdata.add(fetchedObject);
					}
				}

			}

		} catch (JSONException e)
		{
			e.printStackTrace();
			listOfdata = null;
		} catch (Exception e)
		{
			e.printStackTrace();
			listOfdata = null;
		}

		return listOfdata;
	}

}
