/*
 * Image view for the start or end handle of a text highlight, tied to a HighlightManager. Any
 * touch resets every handle through the manager. If a highlight is in progress, the touch also
 * snaps that highlight's start or end word, and its current index, to the first or last of its
 * word rects, and a press dismisses the manager's dialog. The handle keeps its own position and
 * size, which getData exposes as a drawable record.
 */
package com.rentalio.bookreader.views.highlight;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.rentalio.bookreader.interfaces.IAssetView;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.interfaces.IDrawableVO;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.WordRectVO;

public class HighLightSticks extends ImageView implements View.OnTouchListener, IAssetView
{
	private boolean		_isTouched	= true;
	private StickIds	_stickId;
	private HighlightManager _highlightManager;
    private boolean  isZoomable =true;
    private int _width;
    private int _height;
    private int stickX;
	private int stickY;

	public enum StickIds
	{
		START, END
	}
	
	public HighLightSticks(Context context,HighlightManager highlightManager) 
	{
		super(context);
		_highlightManager = highlightManager;
		this.setOnTouchListener(this);
		this.setBackgroundColor(Color.TRANSPARENT);
		this.setScaleType(ScaleType.FIT_XY);	        
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		HighlightVO currHighlightVO = _highlightManager.getCurrentHighlightVO();
        _highlightManager.resetAllSticks();
		if (currHighlightVO != null)
		{
			_isTouched = true;
			// setStickId must be called before a touch arrives, since a switch on a null enum
			// throws NullPointerException.
			switch (_stickId)
			{
				case START:
					Log.i("onTouch sticks", "START "+currHighlightVO.getWordRectVos().size());
					if(currHighlightVO.getWordRectVos().size()>0)
					{
						// START takes the first word rect's id: rects with ids 12, 13, 14 give
						// start word 12 and current index 12, and END below would take 14. An
						// empty list changes nothing.
						currHighlightVO.setStartWordId(currHighlightVO.getWordRectVos().get(0).getWordID());
						currHighlightVO.setCurrSelectedIndex(currHighlightVO.getStartWordId());
					}
					break;
				case END:
					Log.i("onTouch sticks", "END "+currHighlightVO.getWordRectVos().size());
					if(currHighlightVO.getWordRectVos().size()>0)
					{
						currHighlightVO.setEndWordId(currHighlightVO.getWordRectVos().get(currHighlightVO.getWordRectVos().size()-1).getWordID());
						currHighlightVO.setCurrSelectedIndex(currHighlightVO.getEndWordId());
					}
					break;
			}
		}
		if(event.getAction() == MotionEvent.ACTION_DOWN)
		{
			if(_highlightManager.getDialog()!=null)
			{
				_highlightManager.getDialog().dismiss();
			}
		}
		// Returns false, so the view's own onTouchEvent still runs and, unless that consumes it,
		// the event passes to the parent.
		return false;
	}
	
	public StickIds getStickId()
	{
		return _stickId;
	}

	public void setStickId(StickIds _stickId)
	{
		this._stickId = _stickId;
	}

	public void setTouched(boolean isTouched)
	{
		this._isTouched = isTouched;
	}

	public boolean _isTouched()
	{
		return _isTouched;
	}

	@Override
	public boolean isZoomable()
	{
		return isZoomable;
	}

	@Override
	public void setZoomable(boolean isZoomable)
	{
		this.isZoomable =isZoomable;
	}

	/**
	 * Handle size and position are kept apart from the view's layout values, and getData reports
	 * these.
	 */
	public int getStickWidth() {
		return _width;
	}
	public void setStickWidth(int width) {
		_width = width;
	}
	public int getStickHeight() {
		return _height;
	}
	public void setStickHeight(int height) {
		_height = height;
	}

	public int getStickX()
	{
		return stickX;
	}

	public void setStickX(int stickX)
	{
		this.stickX = stickX;
	}

	public int getStickY()
	{
		return stickY;
	}

	public void setStickY(int stickY)
	{
		this.stickY = stickY;
	}

	@Override
	public void setZoomScale(float zoomScale)
	{
       this.isZoomable=isZoomable;
	}

	@Override
	public IDrawableVO getData() {
		// Each getter reads the handle's fields at call time, so the record follows later changes
		// to position and size.
		IDrawableVO drawableVO = new IDrawableVO() {
			@Override
			public float getX() {
				return stickX;
			}

			@Override
			public void setX(float x) {

			}

			@Override
			public float getY() {
				return stickY;
			}

			@Override
			public void setY(float y) {

			}

			@Override
			public String getIconUrl() {
				return null;
			}

			@Override
			public void setIconUrl(String iconUrl) {

			}

			@Override
			public LinkVO.LinkType getType() {
				return null;
			}

			@Override
			public boolean isInline() {
				return false;
			}

			@Override
			public boolean isFlexible() {
				return false;
			}

			@Override
			public String getColor() {
				// Color.TRANSPARENT is 0, so this returns "0".
				return Integer.toString(android.graphics.Color.TRANSPARENT);
			}

			@Override
			public void setColor(String color) {

			}

			@Override
			public int getWidth() {
				return _width;
			}

			@Override
			public void setWidth(int width) {

			}

			@Override
			public int getHeight() {
				return _height;
			}

			@Override
			public void setHeight(int height) {

			}
		};
		return drawableVO;
	}

	@Override
	public void setData(IDrawableVO dataVO, boolean isInlineAsset) {

	}

	@Override
	public void setBookInfo(KitabooFixedBook bookInfo) {

	}
}
