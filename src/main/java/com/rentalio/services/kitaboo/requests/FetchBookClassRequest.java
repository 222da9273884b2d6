/*
 * Lists the classes one book belongs to, using a GET on a path that holds the device id and the
 * book id. parse flattens the nested arrays into one list in reply order, and keeps repeats when a
 * class appears under more than one bookClassList entry.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.datamodel.UserClassVO;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.service.networkcall.RequestMethod;
import com.rentalio.services.constants.ServiceConstants;
import com.rentalio.services.kitaboo.response.FetchbookClassesServieResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The classes a book is assigned in (reply: bookClassList[].classInfo[] with id and name), for
 * the analytics screen's class choice.
 */
public class FetchBookClassRequest extends BaseServiceRequest<FetchbookClassesServieResponse> {

	public FetchBookClassRequest(Context context, String deviceID, String userToken, long bookId) {
		super(context, String.format(ServiceConstants.SERVICE_FETCH_CLASSES, deviceID, bookId),
				Constants.SERVICETYPES.FETCHBOOKCLASSES, RequestMethod.GET, userToken);
	}

	@Override
	protected FetchbookClassesServieResponse newResponse() {
		return new FetchbookClassesServieResponse();
	}

	@Override
	protected void parse(JSONObject reply, FetchbookClassesServieResponse response) throws JSONException {
		ArrayList<IClass> classes = new ArrayList<IClass>();
		// bookClassList, each classInfo and each class id are required; if any is missing,
		// fillData reports failure 1003 and returns no partial list. For example, two entries
		// holding two classes and one class give a list of three.
		JSONArray bookClassList = reply.getJSONArray("bookClassList");
		for (int index = 0; index < bookClassList.length(); index++) {
			JSONArray classInfo = bookClassList.getJSONObject(index).getJSONArray("classInfo");
			for (int j = 0; j < classInfo.length(); j++) {
				JSONObject info = classInfo.getJSONObject(j);
				UserClassVO userClass = new UserClassVO();
				userClass.setID(info.getString("id"));
				userClass.setName(info.optString("name"));
				classes.add(userClass);
			}
		}
		response.setClassesList(classes);
	}
}
