package com.rentalio.customui.mydata;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Filter;

import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.customui.datamodel.HighlightVO;

import java.util.ArrayList;

/**
 * Filters the My Data list off the UI thread. filter("notes") keeps items with a note,
 * filter("highlights") items without one and filter("all") both. With filterBy ALL_DATA only the
 * signed-in user's own items are kept (only the important ones while important is selected), with
 * SHARED_WITH_ME only items other users created. The result goes to the listener on the UI
 * thread.
 */
public class DataFilter extends Filter {

	public static final String FILTER_NOTES = "notes";
	public static final String FILTER_HIGHLIGHTS = "highlights";
	public static final String FILTER_ALL = "all";

	/**
	 * Receives each filtered list.
	 */
	public interface FilterListener {
		public void onFilteringCompleted(ArrayList<HighlightVO> list);
	}

	private ArrayList<HighlightVO> mData = new ArrayList<HighlightVO>();
	private FilterListener mListner;
	private int mFilterBy = MyDataLayout.ALL_DATA;
	private boolean mIsImpSelected;

	public void setData(ArrayList<HighlightVO> data, Context context) {
		mData = data != null ? data : new ArrayList<HighlightVO>();
	}

	public void setlistner(FilterListener listner) {
		mListner = listner;
	}

	// MyDataLayout.ALL_DATA or MyDataLayout.SHARED_WITH_ME
	public void setFilterBy(int filterBy) {
		mFilterBy = filterBy;
	}

	public void setImpSelected(boolean isImpSelected) {
		mIsImpSelected = isImpSelected;
	}

	@Override
	protected FilterResults performFiltering(CharSequence constraint) {
		String category = constraint == null ? FILTER_ALL : constraint.toString();
		long userID = KitabooSDKModel.getInstance().getUserID();
		ArrayList<HighlightVO> filtered = new ArrayList<HighlightVO>();
		for (HighlightVO vo : new ArrayList<HighlightVO>(mData)) {
			if (vo == null) {
				continue;
			}
			boolean hasNote = !TextUtils.isEmpty(vo.getNoteData());
			if (category.equalsIgnoreCase(FILTER_NOTES) && !hasNote) {
				continue;
			}
			if (category.equalsIgnoreCase(FILTER_HIGHLIGHTS) && hasNote) {
				continue;
			}
			boolean isMine = vo.getCreatedByUserVO() != null && vo.getCreatedByUserVO().getUserID() == userID;
			if (mFilterBy == MyDataLayout.SHARED_WITH_ME) {
				if (isMine) {
					continue;
				}
			} else {
				if (!isMine || (mIsImpSelected && !vo.isImportant())) {
					continue;
				}
			}
			filtered.add(vo);
		}
		FilterResults results = new FilterResults();
		results.values = filtered;
		results.count = filtered.size();
		return results;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void publishResults(CharSequence constraint, FilterResults results) {
		if (mListner != null) {
			mListner.onFilteringCompleted((ArrayList<HighlightVO>) results.values);
		}
	}
}
