/*
 * Parses an unpacked fixed-layout EPUB folder on a background AsyncTask and turns it into a
 * BookVO. A container.xml parse and a spine parse yield manifest hrefs in spine order, which
 * become absolute page paths, and toc.ncx and search.json are read from the base URL held in
 * GlobalDataHolder. Search entries go into DatabaseManager, and portrait and landscape page lists
 * are built from the spine with each page's bookmark. The result or the error goes to the
 * AsyncTaskCallBack set through setOnResponseListener, which must be registered before
 * epubBookParse because onPreExecute already reads it. The list fields are never cleared, so a
 * second parse on the same instance appends to the first one's data.
 */
package com.rentalio.epubreader.fixedepubreader.Parse

import android.content.Context
import android.os.AsyncTask

import com.rentalio.customui.datamodel.SearchItemVO
import com.rentalio.customui.toc.TableOfContentVO
import com.rentalio.epubreader.Utility.GlobalDataHolder
import com.rentalio.epubreader.Utility.Utils
import com.rentalio.epubreader.database.DatabaseManager
import com.rentalio.epubreader.datamodel.BookVO
import com.rentalio.epubreader.datamodel.PageVO
import com.rentalio.epubreader.fixedepubreader.DataObjects.Attribute
import com.rentalio.epubreader.fixedepubreader.DataObjects.BookPathVO
import com.rentalio.epubreader.fixedepubreader.DataObjects.Chapters
import com.rentalio.epubreader.fixedepubreader.DataObjects.ContainerVO
import com.rentalio.epubreader.fixedepubreader.DataObjects.Items
import com.rentalio.epubreader.fixedepubreader.DataObjects.ManifestData
import com.rentalio.epubreader.fixedepubreader.DataObjects.MetaData
import com.rentalio.epubreader.fixedepubreader.DataObjects.PageVOLandscape
import com.rentalio.epubreader.fixedepubreader.DataObjects.Spine
import com.rentalio.epubreader.fixedepubreader.Interfaces.AsyncTaskCallBack
import com.rentalio.epubreader.fixedepubreader.Views.BookPathVOForLandscape
import com.rentalio.epubreader.fixedepubreader.Views.BookPathVOForPortrait
import com.rentalio.epubreader.fixedepubreader.Views.FixedEpubTOCData
import com.rentalio.epubreader.fixedepubreader.enums.EPUB_BOOKTYPE

import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.InputStream
import java.io.InputStreamReader

import javax.xml.parsers.DocumentBuilder
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.xpath.XPath

import org.json.JSONArray
import org.json.JSONObject
import org.w3c.dom.Document
import org.w3c.dom.NodeList

class EpubBookParser {

    /**
     * Kept so stopAsyncTask can cancel the running parse.
     */
    private var asyncTask: EpubFixedAsync? = null
    private var mNewPath: String? = null
    private var mPath: String? = null
    private var mNewFile: File? = null
    var mFinalFile: File? = null
        private set
    private var mContext: Context? = null

    var mFinalPath: String? = null
        private set

    private var mDocument: Document? = null

    private var mTableOfContents: ArrayList<TableOfContentVO>? = null

    /**
     * Filled by getPageVOLandscape and handed to BookVO.landscapePage as the same list object.
     */
    private var mPageVOLandscpe = ArrayList<PageVOLandscape>()

    var mMetaDataChildNodeCount: Int = 0
        private set

    /**
     * Returned by setPath. Its portrait and landscape lists are the fields below, so each call to
     * setPath adds more entries to the object it returned before.
     */
    private val totalBookPath = BookPathVO()

    private val mPortraitPath = ArrayList<BookPathVOForPortrait>()

    private val mLandscapePath = ArrayList<BookPathVOForLandscape>()

    private lateinit var landsacpePathVo: BookPathVOForLandscape

    private val mContainerVO = ContainerVO()

    /**
     * Absolute page file paths in spine order. The same list object is shared by mContainerVO and
     * BookVO.totalPagePath.
     */
    private val mXhtmlList = ArrayList<String>()

    private val mListOfData = HashMap<String, String>()

    private var mListener: AsyncTaskCallBack? = null

    private var mDocumentBuilderFactory: DocumentBuilderFactory? = null

    private var mDocumentBuilder: DocumentBuilder? = null

    private lateinit var mNodeList: NodeList

    private var mXPath: XPath? = null

    var mSpineChildNodeCount: Int = 0
        private set

    private var mBookVO = BookVO()

    private var mMetaDataFixedlayoutArray: ArrayList<MetaData>? = null

    private var mChapterFixedlayout: Chapters? = null

    private var mManifestChildNodeCount: Int = 0

    private var mManifestDataArray: ArrayList<ManifestData>? = null

    private var mManifestData: ManifestData? = null

    /**
     * getTOCData appends one Chapters per TOC entry on every call, so calling it twice lists each
     * chapter twice.
     */
    private val mChapter = ArrayList<Chapters>()

    /**
     * Manifest hrefs in spine order. Their index is the page index and chapterID used by both page
     * builders.
     */
    private val mSpinePaths = ArrayList<String>()

    private var mSpine: Spine? = null

    private var mSpineArray: ArrayList<Spine>? = null

    var mSpineAttributeArray: ArrayList<Attribute>? = null
        private set

    var mSpineItems: ArrayList<Items>? = null
        private set

    private lateinit var mMetaDataItems: ArrayList<Items>

    var mManifestItems: ArrayList<Items>? = null
        private set

    var mSpineAttribute: Attribute? = null
        private set

    private var mManifestAttributeArray: ArrayList<Attribute>? = null

    var mAttributeManifest: Attribute? = null
        private set

    private var mAttributeMetaData: Attribute? = null

    var mMetaDataAttributeArray: ArrayList<Attribute>? = null
        private set

    var mSpineLocalValue: String? = null
        private set

    var mManifestLocalValue: String? = null
        private set

    var mManifestElementAttributeCount : Int = 0
        private set

    var m: Int = 0
        private set

    var j: Int = 0
        private set

    var c: Int = 0
        private set

    var h: Int = 0
        private set

    var v: Int = 0
        private set

    var s: Int = 0
        private set

    private var k: Int = 0

    private val _collPages: ArrayList<PageVO> = java.util.ArrayList()

    /**
     * bookPath is the root of the unpacked book, since META-INF/container.xml is resolved under
     * it. A null or empty path starts nothing, and no callback fires.
     */
    fun epubBookParse(context: Context, bookPath: String?) {
        mContext = context
        if ((bookPath != null) && (bookPath.isNotEmpty())) {
            asyncTask = EpubFixedAsync()
            asyncTask!!.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, bookPath)
        }
    }

    fun setOnResponseListener(asyncTaskCallBack: AsyncTaskCallBack) {
        mListener = asyncTaskCallBack
    }

    @Throws(Exception::class)
    fun getStringFromFile(filePath: String): String {
        // Gives back the whole file with each line ending turned into "\n", including a newline
        // after the last line.
        val fl = File(filePath)
        val fin = FileInputStream(fl)
        val ret = convertStreamToString(fin)
        //Make sure you close all streams.
        fin.close()
        return ret
    }

    fun getTOCData(): FixedEpubTOCData {
        //table of contents parsed from toc.ncx
        mTableOfContents = GlobalDataHolder.getInstance().tableOfContents
        val mTOCData = FixedEpubTOCData()
        for (mTableObj in mTableOfContents!!) {
            val mTOC = Chapters()
            mTOC.setmChapterName(mTableObj.title)
            mTOC.setmPath(mTableObj.getmBaseUrl())
            mChapter.add(mTOC)
        }
        //FixedEpubTOCData object-Chapters name and path
        mTOCData.setChapters(mChapter)
        //add spine data path into a list
        mTOCData.spinePath = mSpinePaths
        return mTOCData
    }

    /*
    * Create Object for a landscape & portrait mode with first-page path and second-page path
    * */
    fun setPath(bookVO: BookVO): BookPathVO {
        /*
            Portrait Mode First Page Path for single page
        */
        var size = bookVO.totalPagePath.size
        // Portrait view shows one page per entry, so each path becomes its own
        // BookPathVOForPortrait.
        for (pagePath in bookVO.totalPagePath) {
            val bookPathForPortrait = BookPathVOForPortrait()
            bookPathForPortrait.firstPagePath = pagePath
            mPortraitPath.add(bookPathForPortrait)
            // The assignment repeats on each pass, so with an empty totalPagePath pathforPortrait
            // is never set here.
            totalBookPath.pathforPortrait = mPortraitPath
        }

        /*
            Landscape Mode First Page Path and Second Page Path
        */

        var i = 0
        // Landscape view pairs consecutive pages. With five paths it makes (0,1), (2,3) and (4
        // with no second page), because i moves forward twice per pass.
        while (i < size) {
            landsacpePathVo = BookPathVOForLandscape()
            landsacpePathVo.firstPagePath = bookVO.totalPagePath[i]
            i++
            if (i < size) {
                landsacpePathVo.secondPagePath = bookVO.totalPagePath[i]
            }
            mLandscapePath.add(landsacpePathVo)
            totalBookPath.pathforLandscape = mLandscapePath
            i++
        }
        return totalBookPath
    }

    /**
     * An inner class, so the background work writes straight into the parser's fields.
     */
    private inner class EpubFixedAsync : AsyncTask<String, Void, BookVO>() {

        private var mError: Exception? = null

        override fun onPreExecute() {
            super.onPreExecute()
            if (mListener != null) {
                mListener!!.onBookParseStart()
            }
        }

        /**
         * Runs on the main thread after doInBackground. A stored exception turns the result into a
         * failure report, even though a partly filled BookVO is still passed in.
         */
        override fun onPostExecute(result: BookVO) {
            super.onPostExecute(result)
            val error = mError
            if (mListener != null) {
                if (error != null) mListener!!.onBookParseFailed(error) else mListener!!.onBookParseFinish(result)
            }
        }

        override fun doInBackground(vararg params: String): BookVO {
            //Parse container.xml, then read the spine of the OPF file

            mNewPath = params[0] + "/META-INF/container.xml"
            mNewFile = File(mNewPath!!)
            try{
                val mEpubXMLFileParser = NXmlPullParserHandler(params[0], mBookVO)
                // container.xml is parsed before parseSpine, and fixedEpubPath is read only
                // afterwards. It becomes the folder segment between the book root and each href.
                mEpubXMLFileParser.parse(FileInputStream(mNewFile!!))
                mPath = GlobalDataHolder.getInstance().fixedEpubPath
                //Get the OPF File,read out the SPINE data in OPF file
                //Get the Path and save the files in list
                mBookVO = mEpubXMLFileParser.parseSpine()
                val mSpineList = mBookVO.spineList
                // Spine ids with no manifest entry are dropped, so the lookup below always finds a
                // key.
                val filteredList = mSpineList.filter { s -> mBookVO.manifestIDs.keys.contains(s) }
                for (mXhtmlPath in filteredList) {
                    val chapterPath = mBookVO.manifestIDs[mXhtmlPath]
                    // For example, root "/data/book", folder "OEBPS" and href "p1.xhtml" give
                    // "/data/book/OEBPS/p1.xhtml".
                    val mChapterPath = params[0] + "/" + mPath + "/" + chapterPath
                    mChapterFixedlayout = Chapters()
                    mChapterFixedlayout!!.setmPath(mChapterPath)
                    mChapterFixedlayout!!.setmChapterName(chapterPath)
                    mSpinePaths.add(chapterPath as String) //Save the data(chapter name) in SpineData Result
                    /*Save the Xhtml path in list
                      from the Chapter
                    * */
                    if (mChapterFixedlayout != null) {
                        mXhtmlList.add(mChapterFixedlayout!!.getmPath())
                    }
                    // These are set inside the loop. If no spine id matches the manifest, BookVO
                    // keeps its own totals and type values.
                    mContainerVO.listOfPagePath = mXhtmlList
                    mContainerVO.setmTotalPages(mXhtmlList.size)
                    mBookVO.totalPage = mXhtmlList.size
                    mBookVO.totalPagePath = mXhtmlList
                    mBookVO.setmIsFixedLayout(true)
                    mBookVO.epubType = EPUB_BOOKTYPE.FIXEDLAYOUT
                }
                // A null base URL becomes "", which leaves just the relative name "toc.ncx". The
                // file name is appended with no separator added.
                var tocNcxPath : String? = GlobalDataHolder.getInstance().newEPubFixedBaseUrl ?: ""
                tocNcxPath += "toc.ncx"
                // The TOC is stored globally before getTOCData runs, because getTOCData reads it
                // from there.
                val toc: ArrayList<TableOfContentVO> = EpubTOCParse.getTableOfContentVOs(mBookVO.bookID, tocNcxPath.toString())
                GlobalDataHolder.getInstance().tableOfContents = toc
                mBookVO.tocdata = toc

                //insert Search Json File data in DataBase
                var searchJsonPath = GlobalDataHolder.getInstance().newEPubFixedBaseUrl
                // Appended directly to the base URL, like toc.ncx above.
                searchJsonPath += "search.json"
                // readSearchJsonFile catches its own exceptions, so a missing or bad search.json
                // does not fail the parse. The list is then read back from the database by the
                // book id held in GlobalDataHolder.bookVO, not mBookVO.
                readSearchJsonFile(searchJsonPath.toString())
                var SearchList = DatabaseManager.getInstance(mContext).getAllSearchListEpub(
                    GlobalDataHolder.getInstance().bookVO.bookID)
                mBookVO.searchlist = SearchList

                //Fixedlayout Toc Data Object
                val tocData = getTOCData()

                //Landscape Page details
                getPageVOLandscape(tocData)
                mBookVO.landscapePage = mPageVOLandscpe

                //Portrait Page Details
                mBookVO.setAllPageColl(getListOfPageVO(tocData))
            }catch (fnfe: FileNotFoundException) {
                fnfe.printStackTrace()
                mError = fnfe
            } catch (e: Exception) {
                mError = e
            }

            return mBookVO
        }
    }

    /**
     * Expects a JSON array of objects with "toctitle", "pagename" and "textData". Each entry is
     * inserted into the database as soon as it is read. A missing key throws, which stops the
     * loop, but the rows already inserted stay.
     */
    fun readSearchJsonFile(file: String) {
        try {
            var fl = File(file)
            val jsonString = Utils.convertStreamToString(fl.inputStream())
            val jsonTokener = JSONArray(jsonString)
            val collpages: ArrayList<SearchItemVO> = java.util.ArrayList()
            // An empty array gives the range 0..-1, so nothing is inserted.
            for (i in 0..(jsonTokener.length() - 1)) {
                val jsonobject: JSONObject = jsonTokener.get(i) as JSONObject
                val searchvo = SearchItemVO()
                searchvo.tocTitle = jsonobject.get("toctitle").toString()
                searchvo.chapterName = jsonobject.get("pagename").toString()
                searchvo.set_pageTextData(jsonobject.get("textData").toString())
                DatabaseManager.getInstance(mContext).insertEncryptedSearch(
                    GlobalDataHolder.getInstance().bookVO.bookID, searchvo)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    @Throws(Exception::class)
    private fun convertStreamToString(path: InputStream): String {
        // Reads the stream line by line, adding "\n" after each line.
        val reader = BufferedReader(InputStreamReader(path))
        val sb = StringBuilder()
        var line: String? = reader.readLine()
        while ((line != null)) {
            sb.append(line).append("\n")
            line = reader.readLine()
        }
        reader.close()
        return sb.toString()
    }

    /* To generate a landscapeMode (Two pages of an Epub)
* Saved them in a list
* */
    fun getPageVOLandscape(mTOCData: FixedEpubTOCData): ArrayList<PageVOLandscape> {

        var i = 0
        while (i < mTOCData.spinePath.size) {
            val pageVOLandscape = PageVOLandscape()
            val pageVO1 = PageVO()
            pageVO1.chapterID = i
            pageVO1.folioID = "" + i.toString()
            pageVO1.pageID = i
            pageVO1.chapterName = mTOCData.spinePath[i]
            pageVO1.chaptertittle = getChapterTittle(mTOCData.spinePath[i], mTOCData)
            pageVO1.setOpenTimeStamp(Utils.getDateTime())
            pageVO1.bookmarkVo = DatabaseManager.getInstance(mContext)
                .getBookMarkOnPage(
                GlobalDataHolder.getInstance().userVO.userID, pageVO1.folioID,
                GlobalDataHolder.getInstance().bookVO.bookID
            )
            pageVOLandscape.firstPageVO = pageVO1

            i++
            if (i < mTOCData.spinePath.size) {
                val pageVO2 = PageVO()
                pageVO2.folioID = "" + i.toString()
                pageVO2.chapterID = i
                pageVO2.pageID = i
                pageVO2.chapterName = mTOCData.spinePath[i]
                pageVO2.chaptertittle = getChapterTittle(mTOCData.spinePath[i], mTOCData)
                pageVO2.setOpenTimeStamp(Utils.getDateTime())
                pageVO2.bookmarkVo =
                    DatabaseManager.getInstance(mContext).getBookMarkOnPage(
                        GlobalDataHolder.getInstance().userVO.userID,pageVO2.folioID,
                        GlobalDataHolder.getInstance().bookVO.bookID
                    )
                pageVOLandscape.secondPageVO = pageVO2
            }
            mPageVOLandscpe.add(pageVOLandscape)
            i++
        }
        return mPageVOLandscpe
    }

    /**
     * Matches the spine href against each TOC chapter path, ignoring case, and returns the first
     * match's name. With no match it returns "", so a TOC entry whose path holds a fragment or a
     * folder prefix never matches a bare href.
     */
    private fun getChapterTittle(path: String, tocData: FixedEpubTOCData): String {
        for (chapters in tocData.chapters) {
            if (chapters.getmPath().equals(path, ignoreCase = true)) {
                return chapters.getmChapterName()
            }
        }
        return ""
    }

    /**
     * Builds one PageVO per spine entry, in spine order, with the same index-based ids and
     * bookmark lookup as the landscape builder. An empty spine gives no pages. Results are
     * appended to _collPages, so calling this again duplicates them.
     */
    fun getListOfPageVO(mTOCData: FixedEpubTOCData): ArrayList<PageVO> {
        var i = 0
        while (i <= mTOCData.spinePath.size-1) {
            val pageVO1 = PageVO()
            pageVO1.chapterID = i
            pageVO1.pageID = i
            pageVO1.folioID = "" + i.toString()
            pageVO1.chapterName = mTOCData.spinePath[i]
            pageVO1.chaptertittle = getChapterTittle(mTOCData.spinePath[i], mTOCData)
            pageVO1.setOpenTimeStamp(Utils.getDateTime())
            pageVO1.bookmarkVo = DatabaseManager.getInstance(mContext)
                .getBookMarkOnPage(
                GlobalDataHolder.getInstance().userVO.userID, pageVO1.folioID,
                GlobalDataHolder.getInstance().bookVO.bookID
            )
            _collPages.add(pageVO1)
            i++
        }
        return _collPages
    }


    fun stopAsyncTask() {
        // cancel(true) may interrupt the worker thread. A cancelled AsyncTask calls onCancelled
        // instead of onPostExecute, so the listener gets neither the finish nor the failed
        // callback.
        if (asyncTask != null) asyncTask!!.cancel(true) else return
    }

}
