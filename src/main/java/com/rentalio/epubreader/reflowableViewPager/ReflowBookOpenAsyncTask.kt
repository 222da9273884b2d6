/*
 * Resolves one reflowable page file off the main thread. doInBackground prefixes the first execute
 * argument with the SDK's reflowable base URL, asks EpubEngine for the file and returns its
 * absolute path. onPostExecute then hands that path to the listener on the main thread.
 */
package com.rentalio.epubreader.reflowableViewPager

import android.content.Context
import android.os.AsyncTask
import com.rentalio.commons.sdkDatamodel.SDKManager
import com.rentalio.epubreader.BackgroundWorker.EpubEngine

class ReflowBookOpenAsyncTask(
    context: Context,
    pageListener: OnReflowPageLoadedWithJs
) : AsyncTask<String, Void, String>() {

    private val mContext: Context = context
    private val mListener: OnReflowPageLoadedWithJs = pageListener

    override fun doInBackground(vararg params: String): String {
        var path = ""
        try {
            // A null file makes the cast throw; the exception is caught and the listener receives
            // an empty string.
            path = EpubEngine.getReflowableFileWithJs(SDKManager.getInstance().baseUrlReflowableEpub + params[0], mContext)?.absolutePath as String
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return path
    }

    override fun onPostExecute(result: String) {
        super.onPostExecute(result)
        mListener?.onPageLoadedWithJS(result)
    }


}
