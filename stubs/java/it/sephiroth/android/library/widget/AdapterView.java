// Stand-in for it.sephiroth.android.library.widget.AdapterView from the HListView library
// (it.sephiroth.android.library.hlistview), which no registry serves. Only the members the app uses.
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Adapter;

/**
 * A ViewGroup whose children come from an Adapter. Its item-click listener is the library's own
 * type, not android.widget.AdapterView's.
 */
public abstract class AdapterView<T extends Adapter> extends ViewGroup {

	public static final int INVALID_POSITION = -1;

	public interface OnItemClickListener {
		void onItemClick(AdapterView<?> parent, View view, int position, long id);
	}

	/** Adapter position of the first child view. */
	protected int mFirstPosition = 0;

	private OnItemClickListener mOnItemClickListener;

	public AdapterView(Context context) {
		super(context);
	}

	public AdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AdapterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public abstract T getAdapter();

	public abstract void setAdapter(T adapter);

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	public final OnItemClickListener getOnItemClickListener() {
		return mOnItemClickListener;
	}

	/** Calls the item-click listener, if any; returns whether one was called. */
	public boolean performItemClick(View view, int position, long id) {
		if (mOnItemClickListener == null) {
			return false;
		}
		playSoundEffect(SoundEffectConstants.CLICK);
		mOnItemClickListener.onItemClick(this, view, position, id);
		if (view != null) {
			view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_CLICKED);
		}
		return true;
	}

	public int getFirstVisiblePosition() {
		return mFirstPosition;
	}

	public int getLastVisiblePosition() {
		return mFirstPosition + getChildCount() - 1;
	}

}
