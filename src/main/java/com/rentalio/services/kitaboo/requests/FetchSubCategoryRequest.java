/*
 * Builds a GET for the sub-categories of one category and turns each entry of the reply's
 * subCategories array into a UserCategoryVO. The parent's name is read first and copied into every
 * entry, so each item carries both names.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.service.networkcall.RequestMethod;
import com.rentalio.services.constants.ServiceConstants;
import com.rentalio.services.kitaboo.response.FetchSubCategoryResponse;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The sub-categories of a category (by name or id).
 */
public class FetchSubCategoryRequest extends BaseServiceRequest<FetchSubCategoryResponse> {

	public FetchSubCategoryRequest(Context context, String deviceID, String userToken, String category) {
		super(context, String.format(ServiceConstants.SERVICE_FETCH_SUB_CATEGORY, deviceID), Constants.SERVICETYPES.FETCH_SUB_CATEGORY_REQUEST, RequestMethod.GET, userToken);
		mClient.addQueryParams("category", category);
	}

	@Override
	protected FetchSubCategoryResponse newResponse() {
		return new FetchSubCategoryResponse();
	}

	@Override
	protected void parse(JSONObject reply, FetchSubCategoryResponse response) throws JSONException {
		// optString gives an empty string when categoryName is absent; it is stored before the
		// loop because each item reads it back from the response.
		response.setCategoryName(reply.optString("categoryName"));
		ArrayList<UserCategoryVO> subCategories = new ArrayList<UserCategoryVO>();
		// A missing array, or an entry without id or name, throws JSONException out of parse;
		// numberOfBooks is optional and becomes 0.
		JSONArray subs = reply.getJSONArray("subCategories");
		for (int index = 0; index < subs.length(); index++) {
			JSONObject sub = subs.getJSONObject(index);
			UserCategoryVO subCategory = new UserCategoryVO();
			subCategory.setCategoryId(sub.getLong("id"));
			subCategory.setCategoryName(response.getCategoryName());
			subCategory.setSubCategoryName(sub.getString("name"));
			subCategory.setNumberOfBooks(sub.optLong("numberOfBooks"));
			subCategories.add(subCategory);
		}
		response.setSubCategoryObjList(subCategories);
	}
}
