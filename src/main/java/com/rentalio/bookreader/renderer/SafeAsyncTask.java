package com.rentalio.bookreader.renderer;

import android.os.AsyncTask;

import com.rentalio.commons.threadpool.PriorityExecutor;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

/**
 * AsyncTask that falls back to running on the calling thread when the
 * executor rejects it.
 * @param <Params> -
 * @param <Progress> -
 * @param <Result> -
 */
public abstract class SafeAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> implements PriorityExecutor.Important {

	/**
	 * Executes the task with the specified parameters. 
	 * @param executor The executor to run the task on
	 * @param params The parameters of the task.
	 */
	public void safeExecute(Executor executor, Params... params) {
		try {
			// A null executor falls back to AsyncTask's default execute.
			if (executor != null) {
				this.executeOnExecutor(executor,params);	
			}else {
				this.execute(params);
			}
		} catch(RejectedExecutionException exception) {
			exception.printStackTrace();
			// If the executor rejects the task, the whole lifecycle runs synchronously on the
			// calling thread, blocking it for the duration of doInBackground.
			onPreExecute();
			if (isCancelled()) {
				onCancelled();
			} else {
				onPostExecute(doInBackground(params));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}	
}
