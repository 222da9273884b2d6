/*
 * A frame layout that inflates tob_list_view and then shows either a bookmark list or an
 * empty-state message. setdata stores the bookmarks, the reader type and the callbacks. For a
 * non-empty list it attaches a new TOBNewAdpater built over that same list. A tapped row comes
 * back through onItemClick and is passed to the OnTOBItemClick callback as the bookmark at that
 * position. Every constructor inflates right away, so the list and empty views exist before
 * setdata is called.
 */
package com.rentalio.customui.toc.tob;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.rentalio.commons.Constants.EBookType;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.customui.toc.TOCEnterpriseView;
import com.rentalio.epubreader.Utility.EmptyMsg;
import com.rentalio.epubreader.R;

import java.util.ArrayList;

public class TOBView extends FrameLayout implements AdapterView.OnItemClickListener {

	private Context mContext;

	private ListView tobListView;

	private EmptyMsg txtEmpty;

	private ArrayList<BookMarkVO> _allbookMarkVOs;

	private EBookType readerType;

	private TOCEnterpriseView.TocItemClickListener listner;

	private OnTOBItemClick onTOBItemClick;

	private boolean ismobile;

	private ThemeUserSettingVo themeUserSettingVo;

	public TOBView(Context context) {
		super(context);
		this.mContext = context;
		onCreateView();
	}

	public TOBView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		onCreateView();
	}

	public TOBView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.mContext = context;
		onCreateView();
	}

	/**
	 * Inflates with this view as the attached root, so the returned view is this frame itself.
	 */
	public View onCreateView() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view = inflater.inflate(R.layout.tob_list_view, this);
		tobListView = (ListView) view.findViewById(R.id.list_view);
		txtEmpty = (EmptyMsg) view.findViewById(R.id.empty);
		return view;
	}

	/**
	 * The _adapter parameter is the bookmark list itself. For an empty list, the list view is
	 * hidden and the message takes the theme's reader font color, so themeUserSettingVo must be
	 * non-null in that case.
	 */
	public void setdata(Context context, ArrayList<BookMarkVO> _adapter, EBookType readerType, TOCEnterpriseView.TocItemClickListener listner, OnTOBItemClick onTOBItemClick, boolean ismobile, ThemeUserSettingVo themeUserSettingVo) {
		this.readerType = readerType;
		this.listner = listner;
		this.onTOBItemClick = onTOBItemClick;
		this.ismobile = ismobile;
		this._allbookMarkVOs = _adapter;
		this.themeUserSettingVo = themeUserSettingVo;
		if (_adapter.size() == 0) {
			tobListView.setVisibility(View.GONE);
			txtEmpty.setBackgroundColor(Color.WHITE);
			txtEmpty.setBackgroundColor(Color.TRANSPARENT);
			txtEmpty.setData(mContext.getResources().getString(R.string.alert_toc_no_bookmarks_found), Color.parseColor(themeUserSettingVo.getReaderFont()));

		}
		else {
			adpaterInitialize(context, _adapter);
		}

	}

	/**
	 * Each call builds a fresh adapter, so calling setdata again replaces the rows instead of
	 * updating them.
	 */
	private void adpaterInitialize(Context context, ArrayList<BookMarkVO> _adapter) {

		tobListView.setOnItemClickListener(this);
		TOBNewAdpater adpter = new TOBNewAdpater(context);
		adpter.setData(_adapter, readerType, themeUserSettingVo);
		tobListView.setAdapter(adpter);

	}

	/**
	 * The position indexes _allbookMarkVOs directly because the adapter rows follow that list's
	 * order. onTOBItemClick must be non-null before any row is tapped.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		if (readerType == EBookType.FIXEDKITABOO) {
			_allbookMarkVOs.get(position).getFolioID();

			onTOBItemClick.onTobitemClick(_allbookMarkVOs.get(position));

		}
		else {
			onTOBItemClick.onTobitemClick(_allbookMarkVOs.get(position));
		}

	}

	private void setThemeColor(ThemeUserSettingVo themeUserSettingVo) {
	}
}
