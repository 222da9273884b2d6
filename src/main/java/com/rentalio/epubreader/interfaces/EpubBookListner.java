package com.rentalio.epubreader.interfaces;

/**
 * Receives reader events: loading progress (per page, total node count, completion), gestures,
 * page turns, reaching a chapter's first or last page, and a selected search word.
 */
public interface EpubBookListner {

	//this is called when each page is loaded  :- i
	public void onPageloaded(int pageIndex);

	//this is called when all the page generatation is done
	public void onAllPagesloaded();

	//this is called when loading is started for all the page
	public void onNodesloaded(int totalNodes);

	//this is called when a onFilling is done on the page
	public void onFling();

	//this is called when a onTapConfirm is done on the page
	public void onTapConfirm();

	//this is called when a scrolled on the page
	public void onPageScroll();
	
	//this is called on the change of every next page
	public void onnext();

	//this is called on the change of every privious page
		public void onprivious();
		
		//this is called if there is a next chapter file available
		public void lastPage();
		
		//this is called if there is a privious chapter file available
		public void firstPage();
		
		//this is called when the searched word is selected
		public void onSerach(String selectedText);
		
}
