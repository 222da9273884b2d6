package com.rentalio.epubreader.interfaces;

//This Interface is used for notifying that the Sync or Fetch job is finished.
public interface FetchSyncAdapterFinishListener {

	//This function is called when the Either Sync or the Fetch job is finished
	public void onFetchSyncFinished();
	
	//This function is called when the Either Sync or the Fetch job is failed
	public void onFailSysncFinish();
}
