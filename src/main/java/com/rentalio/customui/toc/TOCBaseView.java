package com.rentalio.customui.toc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * Base of the table of contents views. The subclass layout is inflated straight into this frame
 * by initializeContext, which then hands the frame and the contents to initView. Constructors
 * given the contents leave that to the subclass, so it can set its listener first.
 */
public abstract class TOCBaseView extends FrameLayout implements AdapterView.OnItemClickListener {

	private TOCEnterpriseView.TocItemClickListener mListener;

	public TOCBaseView(Context context, int layout) {
		super(context);
		initializeContext(context, layout, null);
	}

	public TOCBaseView(Context context, int layout, ArrayList<TableOfContentVO> data) {
		super(context);
	}

	/**
	 * Inflates layout into this frame, in place of anything inflated before, and builds the rows
	 * for data (which may be null).
	 */
	public void initializeContext(Context context, int layout, ArrayList<TableOfContentVO> data) {
		removeAllViews();
		View view = LayoutInflater.from(context).inflate(layout, this, true);
		initView(view, data);
	}

	public void setListener(TOCEnterpriseView.TocItemClickListener listener) {
		mListener = listener;
	}

	public TOCEnterpriseView.TocItemClickListener getListener() {
		return mListener;
	}

	public abstract int getTotalDepth();

	/**
	 * v is this frame with the layout inflated into it.
	 */
	public abstract void initView(View v, ArrayList<TableOfContentVO> data);

	public abstract void OnClick(AdapterView<?> parent, View view, int position, long id);

	public abstract void openNextLevel(int position);
}
