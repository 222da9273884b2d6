/*
 * Serves image, audio and video requests from a web view out of locally resolved book assets.
 * getResource picks a branch by the URL's lowercased extension and turns the URL's file part into
 * a path. It asks ConversionUtils.getAssetFromPath for the asset and wraps it in a
 * WebResourceResponse typed by getMimeType. Any other extension, or any exception inside a branch,
 * gives null.
 */
package com.rentalio.epubreader.reflowableViewPager

import android.content.Context
import android.util.Log
import android.webkit.MimeTypeMap
import android.webkit.WebResourceResponse
import com.rentalio.commons.logReporter.LogReporter
import com.rentalio.epubreader.Utility.ConversionUtils
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileInputStream
import java.net.URL
import java.util.Locale
import org.apache.commons.io.FileUtils

class CustomWebResourceResponse {

    companion object {
        /**
         * Returns null unless the URL ends in one of the listed extensions; for example
         * "img/a.png?v=1" ends in "?v=1" and so matches no branch.
         */
        fun getResource(url: String, context: Context): WebResourceResponse? {
            var response: WebResourceResponse? = null


            if (url.lowercase(Locale.getDefault()).endsWith(".png") || url.lowercase(Locale.getDefault()).endsWith(".jpg") || url.lowercase(Locale.getDefault()).endsWith(".jpeg") || url.lowercase(Locale.getDefault()).endsWith(".bmp") || url.lowercase(Locale.getDefault()).endsWith(".gif")) {
                try {
                    val urls = URL(url)
                    // URL.file keeps the path together with any query; only its absolute form and
                    // its last name segment are passed on to the asset lookup.
                    val file = File(urls.file)
                    // For images the lookup result is cast to a File, and the whole file is read
                    // into memory before wrapping; a result of another type throws and is caught
                    // below, leaving the response null.
                    val imageFile = ConversionUtils.getAssetFromPath(context, file.absolutePath, ConversionUtils.TYPE_IMAGE_FILE, file.name) as File

                    val bytes = FileUtils.readFileToByteArray(imageFile)
                    val `is` = ByteArrayInputStream(bytes)
                    response = WebResourceResponse(getMimeType(url), "UTF-8", `is`)
                } catch (e: Exception) {
                    LogReporter.getInstance().error("KitabooSDK", "", e)
                }


            } else if (url.lowercase(Locale.getDefault()).endsWith(".mp3") ||
                    url.lowercase(Locale.getDefault()).endsWith(".mpeg") ||
                    url.lowercase(Locale.getDefault()).endsWith(".aac") ||
                    url.lowercase(Locale.getDefault()).endsWith(".ogg")) {
                try {
                    val urls = URL(url)
                    val file = File(urls.file)
                    // Audio and video lookups are cast to a path String, which is opened as a
                    // stream instead of being read into memory.
                    val audioPathUrl = ConversionUtils.getAssetFromPath(context, file.absolutePath, ConversionUtils.TYPE_AUDIO, file.name) as String
                    val `is` = FileInputStream(File(audioPathUrl))
                    response = WebResourceResponse(getMimeType(url), "UTF-8", `is`)
                } catch (e: Exception) {
                    Log.e("e", "" + e)
                }
            } else if (url.lowercase(Locale.getDefault()).endsWith(".mp4") ||
                    url.lowercase(Locale.getDefault()).endsWith(".wmv") ||
                    url.lowercase(Locale.getDefault()).endsWith(".webm") ||
                    url.lowercase(Locale.getDefault()).endsWith(".avi") ||
                    url.lowercase(Locale.getDefault()).endsWith(".mov")) {

                try {
                    val urls = URL(url)
                    val file = File(urls.file)
                    val videoPathUrl = ConversionUtils.getAssetFromPath(context, file.absolutePath, ConversionUtils.TYPE_VIDEO, file.name) as String

                    val `is` = FileInputStream(File(videoPathUrl))
                    response = WebResourceResponse(getMimeType(url), "UTF-8", `is`)
                } catch (e: Exception) {
                    Log.e("e", "" + e)
                }

            }

            return response
        }

        /**
         * Maps the URL's extension through the platform MimeTypeMap, e.g. "cover.jpg" gives "jpg"
         * and then "image/jpeg"; an unknown extension yields an empty string rather than null.
         */
        private fun getMimeType(url: String): String {
            var mimeType = ""
            val fileExtension = MimeTypeMap.getFileExtensionFromUrl(url)
            if (fileExtension != null) {
                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension) ?: ""
            }
            return mimeType
        }

    }
}
