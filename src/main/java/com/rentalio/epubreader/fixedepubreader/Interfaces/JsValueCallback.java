/*
 * Bridge whose methods page JavaScript in a WebView calls, relaying each event to one OnPagination
 * listener set through setJSCallBack. Each forwarding method checks the listener for null first,
 * so calls that arrive before it is set are dropped. highlightTaped and selectionRect also record
 * in a shared singleton whether the listener is the first web view of PageView before forwarding,
 * so code that reacts to the event can read that flag. Calls come in on a WebView background
 * thread, not the UI thread.
 */
package com.rentalio.epubreader.fixedepubreader.Interfaces;

import android.os.Build;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.fixedepubreader.Utility.GloabalDataHolderFixedEpub;
import com.rentalio.epubreader.fixedepubreader.Views.FixedEpubWebView;
import com.rentalio.epubreader.fixedepubreader.Views.PageView;
import com.rentalio.pulltorefresh.OnPagination;

public final  class JsValueCallback{
	
	/**
	 * Single receiver of all forwarded events, replaced on each setJSCallBack call. It must be a
	 * FixedEpubWebView for highlightTaped and selectionRect, which cast it.
	 */
	private OnPagination mJsListener;
	
	/**
	 * Passing null stops all forwarding, and later bridge calls then only log or return.
	 */
	public void setJSCallBack(OnPagination listener){
		this.mJsListener=listener;
		
	}
	
	 @JavascriptInterface
	 public void PrevChapter() {
	 }

	 @JavascriptInterface
	 public void NextChapter() {
	 }
	 	/**
	 	 * Always passes 0 as the page index along with the count. The count is logged whether or
	 	 * not a listener is set.
	 	 */
	 	@JavascriptInterface
	    public void pageCount(int count) {
	        if (mJsListener != null) {
	            mJsListener.onPageCountdone(0, count);
	        }
	        Log.i("Epub page count", ""+count);
	    }
	 
	    @JavascriptInterface
	    public void highlightTaped(String hid, String text, String note, int top, int left,
	            int width, int height, int taparea, int color) {
	    	
	    	if(mJsListener == null) {
	    		return;
	    	}
	    	
	    	// The cast throws ClassCastException if the listener is some other OnPagination type.
	    	// The flag is set on GlobalDataHolder before the listener runs, so the listener reads
	    	// the value for this tap; for example, an ID equal to the first web view's ID gives
	    	// true.
	    	if(((FixedEpubWebView) mJsListener).getId() == PageView.getFirstWebViewId()) 
	    	{
	    		GlobalDataHolder.getInstance().setFirstWebview(true);
	    		
	    	} 
	    	else 
	    	{
	    		GlobalDataHolder.getInstance().setFirstWebview(false);
	    	}
	    	
	        if(mJsListener != null) {
	            mJsListener.highlightTaped(hid,text, note, top, left,width, height, taparea, color);
	        }
	    }
	    
	    @JavascriptInterface
	    public void noteTaped(String nid,String content){
	    	
	    	if(mJsListener != null) {
	    		mJsListener.noteTaped(nid,content);
	    	}
	    }
	    
	    @JavascriptInterface
	    public void selectionText(String selection) {
	        int currentapiVersion = Build.VERSION.SDK_INT;
	         // Forwards the selection only on API 19 (KITKAT) or lower; on newer versions the call
	         // is ignored here.
	         if (currentapiVersion <= Build.VERSION_CODES.KITKAT) {
	        if (mJsListener != null) {
	            mJsListener.selectionText(selection);
	        }
	         }
	    }

	    @JavascriptInterface
	    public void selectionRect(String string, float x, float y, float selWidth, float selHeight, float winWidth, float winHeight){
	        
	    	if(mJsListener == null) {
	    		return;
	    	}
	    	
	    	// Same check as in highlightTaped, but here the flag goes to
	    	// GloabalDataHolderFixedEpub, not GlobalDataHolder, so code reading selection state
	    	// must look there.
	    	if(((FixedEpubWebView) mJsListener).getId() == PageView.getFirstWebViewId()) 
	    	{
	    		GloabalDataHolderFixedEpub.getInstance().setFirstWebview(true);
	    		
	    	} 
	    	else 
	    	{
	    		GloabalDataHolderFixedEpub.getInstance().setFirstWebview(false);
	    	}
	    	   
	        if(mJsListener != null){
	        	 mJsListener.selectionRect(string, x, y, selWidth, selHeight,  winWidth,  winHeight);
	        	
	        }
	    }

	    @JavascriptInterface
	    public void selectionRange(String range) {
	        if (mJsListener != null) {
	        	mJsListener.selectionRange(range);
	           
	        }
	    }

	    @JavascriptInterface
	    public void highlightDrawCompleted() {
	    	
	        if (mJsListener != null) {
	        	mJsListener.highlightDrawCompleted();
	        }
	    }
	    
	    @JavascriptInterface
	    public void selectionRangeForNote(String startOffset, String endOffset) {
	        if (mJsListener != null) {
	        	mJsListener.selectionRangeForNote( startOffset,  endOffset);
	           
	        }
	    }

	    @JavascriptInterface
	    public void highlightedText(String hid) {

	        if (mJsListener != null) {
	        	mJsListener.highlightedText(hid);
	           
	        }

	    }

	    @JavascriptInterface
	    public void highlightTextForNote(String selectedText) {
	        if (mJsListener != null) {
	        	mJsListener.highlightTextForNote(selectedText);
	        	
	        }
	    }

	    @JavascriptInterface
	    public void noteloaded() {
	        if(mJsListener != null) {
	            mJsListener.noteloaded();
	        }
	    }

	    @JavascriptInterface
	    public void loadlastVisitedPage(String pages){

	    }
	    
	    /**
	     * Only logs the message at info level under the tag Error; nothing is forwarded.
	     */
	    @JavascriptInterface
	    public void jsError(String msg){
	        Log.i("Error",msg);
	    }

	    @JavascriptInterface
	    public void onScrollHorizantal(String pages) {

	    }

	    @JavascriptInterface
	    public void onSearchText(String text) {

	    }

	    @JavascriptInterface
	    public void onScrollInHorizantal(String pages) {

	    }

	    @JavascriptInterface
	    public void onSelectionText(String text) {

	    }
	    
	    @JavascriptInterface
	    public void onPageLoaded()
	    {
	    	
	    	if(mJsListener != null){
	        	 // The listener always gets an empty string here, because the script call carries
	        	 // no data.
	        	 mJsListener.onPageLoaded("");
	        	
	        }
	    	
	    	
	    }

	    @JavascriptInterface
	    public void mathJaxRenderingComplete(){
	    }

		@JavascriptInterface
	    public void textHighlighted(final String pageIndex)
	    {
        if (mJsListener != null) {
            mJsListener.textHighlighted(pageIndex);

        }
	    }


	
		@JavascriptInterface
	    public void WebVisibility()
	    {
	    }
		
		
		
		@JavascriptInterface
		public void highlightedTextForNote(String selectedText) {
			if (mJsListener != null) {

				mJsListener.highlightedTextForNote(selectedText);

			}
		}

		@JavascriptInterface
		public void onLinkClick(boolean isExternal, String path) {

			if (mJsListener != null) {

				mJsListener.onLinkClick(isExternal, path);

			}
		}
		
		@JavascriptInterface
	    public void scaleValueForFixedLayout(String scaleValue)
		{
			if (mJsListener != null) {

				mJsListener.scaleValueForFixedLayout(scaleValue);

			}
	    }

		
		/**
		 * Forwards under a different listener name, isBookMarkInScroll, passing bookMarkTop on as
		 * a long.
		 */
		@JavascriptInterface
		public void isBookMarkAvailable(boolean isBookMarkAvailable, long bookMarkTop){
		    if(mJsListener != null){
		        mJsListener.isBookMarkInScroll(isBookMarkAvailable, bookMarkTop);
		    }
		}
		
		@JavascriptInterface
		public void bookmarkPageData(String bookMarkPageData){
			if(mJsListener != null) {
				mJsListener.onBookMarkPageData(bookMarkPageData);
			}
		}

		@JavascriptInterface
		public void onFlingCalled()
		{
			// Logs at error level on every fling before forwarding, even when no listener is set.
			Log.e("fling"," from_jsValueClass");
			if(mJsListener != null){
				mJsListener.onFlingCalled();
			}
		}
		
		@JavascriptInterface
		public void returnViewHeightWidth(String viewheightwidth)
		{
			if(mJsListener != null){
				mJsListener.returnViewHeightWidth(viewheightwidth);
			}
		}
		
}
