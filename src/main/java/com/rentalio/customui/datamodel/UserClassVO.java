/*
 * Holds one class and its per-page reading record for a user, serving as the class model, a
 * destroyable object and the page-tracking record at once. Most members plainly store and return
 * values: class identity, role, the six note and highlight sharing flags, session summary strings,
 * and the page's pen, link, highlight, word and bookmark data. Two setters do more. setWordColl
 * sorts the words by ID, and setHighlightColl then attaches those words to each highlight by ID
 * range, so the words must be set before the highlights. Each int UGC counter setter also raises a
 * dirty flag that isUGCUpdate reports, and destroy empties the sharing sets and user lists.
 */
package com.rentalio.customui.datamodel;

import android.util.Log;

import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.epubreader.interfaces.IDestroyable;
import com.rentalio.customui.interfaces.IClass;
import com.rentalio.epubreader.interfaces.IPageTrackingVO;
import com.rentalio.kitaboocloud.interfaces.IUser;
import com.rentalio.customui.sharingSetting.AnalyticsDataVo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

public class UserClassVO implements IClass,IDestroyable, IPageTrackingVO {
	private String mClassname;
	private String mClassID;
	private boolean mIsSync;
	private String mRoleID;
	private String mRoleName;
	private String mLastPageID;
	private String mAvgPageReadPerSession;
	private String mSuspenData;
	private boolean mIsSelected;
	/**
	 * The six sharing flags cover notes and highlights, each in three directions: student to
	 * teacher, student to student, and teacher to student. All are false until set.
	 */
	private boolean mNoteStudentTeacherSharing = false;
	private boolean mNoteStudentStudentSharing = false;
	private boolean mNoteTeacherStudentSharing = false;
	private boolean mHighLightStudentTeacherSharing = false;
	private boolean mHighLightStudentStudentSharing = false;
	private boolean mHighLightTeacherStudentSharing = false;
	/**
	 * Null until setUserColl runs. destroy clears the list and nulls it again.
	 */
	private ArrayList<AnalyticsDataVo> mUserColl;
	/**
	 * Created lazily by getStudentList, so that reader never hands out null. setStudentList can
	 * still store null, which the next get replaces with a new empty list.
	 */
	private ArrayList<IUser> mStudentList;
	private String mFolioID;
	private int mPageID;
	private int mChapterID;
	private String mChapterName;
	private boolean mIsBookMarked = false;
	private String mResourcesJsonList;
	/**
	 * The page annotation lists start empty rather than null. Their setters store whatever
	 * reference is passed, including null.
	 */
	private ArrayList<PentoolVO> mPenColl = new ArrayList<PentoolVO>();
	private ArrayList<LinkVO> mLinkColl = new ArrayList<LinkVO>();
	private ArrayList<HighlightVO> mHighlightColl = new ArrayList<HighlightVO>();
	private ArrayList<WordRectVO> mWordColl = new ArrayList<WordRectVO>();
	private BookMarkVO mBoolmark = new BookMarkVO();
	/**
	 * Time spent and access timestamp default to the string "0". The other String summary fields,
	 * such as mNoteCreated or mPagesRead, start null.
	 */
	private String mTimeSpent = "0";
	private String mAccessTimestamp = "0";
	private ArrayList<LinkVO> mResourcesOpenedList = new ArrayList<LinkVO>();
	private String mNoteCreated,mNoteShared,mTotalSession;
	private int mTotalTime, mAvgSessionTime;
	private String mHighLightCreated, mHighLightShared;
	/**
	 * The UGC counters start at zero. Their setters also set isUGCUpdated.
	 */
	private int mTotalNotesCreated = 0, mTotalImpHightlightCreated = 0,
			mTotalNormalHightlightCreated = 0, mTotalNotesShared = 0,
			mTotalNotesReceived = 0, mTotalHighlightsShared = 0,
			mTotalHighlightsReceived = 0, mTotalImpHighlightsShared = 0,
			mTotalImpHighlightsReceived = 0;
	private int mTotalImpHightlightDeleted=0,mTotalNormalHightlightDeleted=0,mTotalNotesDeleted=0;
	private String mTotalPages;
	/**
	 * Each of the twelve int counter setters sets this to true. No method here resets it, so once
	 * any counter is set, isUGCUpdate stays true for the object's lifetime.
	 */
	private boolean isUGCUpdated = false;
	private String mDateTime;
	private String mPagesRead;
	private String mResourcesViewed;
	private String mResourcesCreated;
	/***
	 * comma separated start time
	 */
	private String mStartTimeOnPage = "";

	/**
	 * These are HashSets, so adding the same integer twice keeps a single entry. Both start empty
	 * and non-null.
	 */
	private HashSet<Integer> mShareUserList = new HashSet<Integer>();
	private HashSet<Integer> mRecieveUserList = new HashSet<Integer>();
	private String mBookOpened;
	private String mBookAssigned;

	private ArrayList<IUser> mInstructorsList;

	@Override
	public String getName() {
		return mClassname;
	}

	@Override
	public void setName(String mName) {
		this.mClassname = mName;
	}

	@Override
	public String getID() {
		return mClassID;

	}

	@Override
	public void setID(String mID) {
		mClassID = mID;
	}

	@Override
	public ArrayList<AnalyticsDataVo> getUserColl() {
		return mUserColl;
	}

	public void setUserColl(ArrayList<AnalyticsDataVo> _userList) {
		this.mUserColl = _userList;
	}

	@Override
	public boolean isSync() {
		return mIsSync;
	}

	@Override
	public void setSync(boolean isSync) {
		this.mIsSync = isSync;
	}

	/**
	 * This function returns the list of students .
	 */
	@Override
	public ArrayList<IUser> getStudentList() {
		// Replacing a null list here lets callers add students without a null check. The created
		// list is kept, so later calls return the same instance.
		if (mStudentList==null) {
			mStudentList=new ArrayList<IUser>();
		}
		return mStudentList;
	}

	public void setStudentList(ArrayList<IUser> studentList) {
		this.mStudentList = studentList;
	}
	
	@Override
	public boolean isSelected() {
		return mIsSelected;
	}
	
	@Override
	public String getRoleID() {
		return mRoleID;
	}

	@Override
	public String getRoleName() {
		return mRoleName;
	}
	
	@Override
	public String getLastPageSync() {
		return mLastPageID;
	}

	@Override
	public String getSuspendData() {
		return mSuspenData;
	}
	
	@Override
	public void setRoleID(String roleID) {
		mRoleID = roleID;

	}
	
	@Override
	public void setRoleName(String roleName) {
		mRoleName=roleName;

	}

	@Override
	public void setLastPageSyncID(String lastSyncedPageID) {
		mLastPageID=lastSyncedPageID;
	}

	@Override
	public void setSuspendData(String suspenData) {
		mSuspenData=suspenData;
	}
	
	@Override
	public void setNoteStudentTeacherSharing(boolean _isStudentSharedToTeacher){
		mNoteStudentTeacherSharing = _isStudentSharedToTeacher;
	}
	
	@Override
	public void setNoteStudentStudentSharing(boolean _isStudentSharedToStudent){
		mNoteStudentStudentSharing = _isStudentSharedToStudent;
	}
	
	@Override
	public void setNoteTeacherStudentSharing(boolean _isTeacherSharedToStudent){
		mNoteTeacherStudentSharing = _isTeacherSharedToStudent;
	}
	
	@Override
	public boolean isNoteStudentTeacherSharing(){
		return mNoteStudentTeacherSharing;
	}
	
	@Override
	public boolean isNoteStudentStudentSharing(){
		return mNoteStudentStudentSharing;
	}
	
	@Override
	public boolean isNoteTeacherStudentSharing(){
		return mNoteTeacherStudentSharing;
	}
	
	@Override
	public void setHighLightStudentTeacherSharing(boolean _isStudentSharedToTeacher){
		mHighLightStudentTeacherSharing = _isStudentSharedToTeacher;
	}
	
	@Override
	public void setHighLightStudentStudentSharing(boolean _isStudentSharedToStudent){
		mHighLightStudentStudentSharing = _isStudentSharedToStudent;
	}
	
	@Override
	public void setHighLightTeacherStudentSharing(boolean _isTeacherSharedToStudent){
		mHighLightTeacherStudentSharing = _isTeacherSharedToStudent;
	}
	
	@Override
	public boolean isHighLightStudentTeacherSharing(){
		return mHighLightStudentTeacherSharing;
	}
	
	@Override
	public boolean isHighLightStudentStudentSharing(){
		return mHighLightStudentStudentSharing;
	}
	
	@Override
	public boolean isHighLightTeacherStudentSharing(){
		return mHighLightTeacherStudentSharing;
	}

	/**
	 * This overload is the writer for mIsSelected, beside the no-argument isSelected reader.
	 */
	public void isSelected(boolean isSelected) {
		mIsSelected = isSelected;
	}


	/**
	 * Clears and nulls the two sharing sets without a null check. This only works while both sets
	 * are non-null, so destroy may run once, and not after either set was replaced with null. The
	 * user and student lists are cleared only if present. Annotation lists, bookmark and
	 * instructors are left untouched.
	 */
	@Override
	public void destroy() {
		mShareUserList.clear();
		mShareUserList = null;
		mRecieveUserList.clear();
		mRecieveUserList = null;
		if (mUserColl!=null) {
			mUserColl.clear();
			mUserColl=null;	
		}
		if (mStudentList!=null) {
			mStudentList.clear();
			mStudentList=null;
		}
	}

	public HashSet<Integer> getShareUserList() {
		return mShareUserList;
	}

	public void setShareUserList(HashSet<Integer> mShareUserList) {
		this.mShareUserList = mShareUserList;
	}

	public HashSet<Integer> getRecieveUserList() {
		return mRecieveUserList;
	}

	public void setRecieveUserList(HashSet<Integer> mRecieveUserList) {
		this.mRecieveUserList = mRecieveUserList;
	}

	/**
	 * Unlike getStudentList, this has no default and returns null until setInstructorsList runs.
	 */
	public ArrayList<IUser> getInstructorsList() {
		return mInstructorsList;
	}

	public void setInstructorsList(ArrayList<IUser> mInstructorsList) {
		this.mInstructorsList = mInstructorsList;
	}
	@Override
	public String getbookOpened() {
		return mBookOpened;
	}

	public void setbookOpened(String string) {
		this.mBookOpened = string;
	}

	@Override
	public String getbookAssigned() {
		return mBookAssigned;
	}

	public void setbookAssigned(String string) {
		this.mBookAssigned = string;
	}
	@Override
	public String gettotalSession() {
		return mTotalSession;
	}

	public void settotalSession(String string) {
		this.mTotalSession = string;
	}
	@Override
	public String getnoteCreated() {
		return mNoteCreated;
	}

	public void setnoteCreated(String string) {
		this.mNoteCreated = string;
	}
	@Override
	public String getnoteShared() {
		return mNoteShared;
	}

	/**
	 * Despite the get prefix, this overload stores the value, and it is the only writer of
	 * mNoteShared.
	 */
	public void getnoteShared(String string) {
		this.mNoteShared = string;
	}
	@Override
	public int gettotalTime() {
		return mTotalTime;
	}

	public void settotalTime(int string) {
		this.mTotalTime = string;
	}
	@Override
	public int getavgSessionTime() {
		return mAvgSessionTime;
	}

	public void setavgSessionTime(int string) {
		this.mAvgSessionTime = string;
	}
	@Override
	public String gethighLightCreated() {
		return mHighLightCreated;
	}

	public void sethighLightCreated(String string) {
		this.mHighLightCreated = string;
	}
	
	
	@Override
	public String gethighLightShared() {
		
		return mHighLightShared;
	}

	public void sethighLightShared(String string) {
		this.mHighLightShared = string;
	}
	@Override
	public String getpagesRead() {
		return mPagesRead;
	}

	public void setpagesRead(String string) {
		this.mPagesRead = string;
	}
	@Override
	public String getavgPageReadPerSession() {
		return mAvgPageReadPerSession;
	}

	/**
	 * Despite the get prefix, this overload stores the value, and it is the only writer of
	 * mAvgPageReadPerSession.
	 */
	public void getavgPageReadPerSession(String string) {
		this.mAvgPageReadPerSession = string;
	}
	@Override
	public String getresourcesViewed() {
		return mResourcesViewed;
	}

	public void setresourcesViewed(String string) {
		this.mResourcesViewed = string;
	}
	@Override
	public String getresourcesCreated() {
		return mResourcesCreated;
	}

	public void setresourcesCreated(String string) {
		this.mResourcesCreated = string;
	}
	@Override
	public String getTotalPages() {
		return mTotalPages;
	}

	public void setTotalPages(String string) {
		mTotalPages = string;
	}

	/**
	 * Returns the BookMarkVO created with the object until setBookMarks replaces it.
	 */
	public BookMarkVO getBookMark() {
		return mBoolmark;
	}

	public int getPageID() {
		return mPageID;
	}

	public void setPageID(int _pageID) {
		this.mPageID = _pageID;
	}

	public void setLinkCollection(ArrayList<LinkVO> _linkList) {
		this.mLinkColl = _linkList;
	}

	public ArrayList<LinkVO> getLinkCollection() {
		return mLinkColl;
	}

	public String getFolioID() {
		return mFolioID;
	}

	public void setFolioID(String _folioID) {
		this.mFolioID = _folioID;
	}

	public boolean isBookMarked() {
		return mIsBookMarked;
	}

	public void setBookMarked(boolean _isBookMarked) {
		this.mIsBookMarked = _isBookMarked;
	}

	public ArrayList<PentoolVO> getPenColl() {
		return mPenColl;
	}

	public void setPenColl(ArrayList<PentoolVO> _penColl) {
		this.mPenColl = _penColl;
	}

	public ArrayList<WordRectVO> getWordColl() {
		return mWordColl;
	}

	/**
	 * The passed list is stored, not copied, so the sort below reorders the caller's own list. It
	 * must run before setHighlightColl, which reads mWordColl.
	 */
	public void setWordColl(ArrayList<WordRectVO> _wordColl) {
		this.mWordColl = _wordColl;
		// Sorts by ascending word ID. For example, IDs 7, 2, 5 become 2, 5, 7.
		Collections.sort(mWordColl, new Comparator<WordRectVO>() {
			@Override
			public int compare(WordRectVO mate1, WordRectVO mate2) {
				int mate1WordID = mate1.getWordID();
				int mate2WordID = mate2.getWordID();
				return mate1WordID - mate2WordID;
			}
		});
	}

	public ArrayList<HighlightVO> getHighlightColl() {
		return mHighlightColl;
	}

	/**
	 * Links each highlight to the words it covers, comparing every highlight against every word.
	 */
	public void setHighlightColl(ArrayList<HighlightVO> _mhighlightColl) {
		this.mHighlightColl = _mhighlightColl;
		for (HighlightVO fHighlightVO : mHighlightColl) {
			for (WordRectVO fWordRectVO : mWordColl) {
				// A word matches when its ID lies between the highlight's start and end word IDs,
				// both inclusive. For a highlight from 3 to 5 over words 1 to 7, words 3, 4 and 5
				// are appended to that highlight's getWordRectVos list. With an empty word list,
				// no highlight gains words.
				if (fWordRectVO.getWordID() >= fHighlightVO
						.getStartWordId()
						&& fWordRectVO.getWordID() <= fHighlightVO
								.getEndWordId()) {
					fHighlightVO.getWordRectVos().add(fWordRectVO);
				}
			}

		}
	}

	public void setBookMarks(BookMarkVO _bookmark) {
		this.mBoolmark = _bookmark;
	}

	public String getChapterName() {
		return mChapterName;
	}

	public void setChapterName(String _chapterName) {
		this.mChapterName = _chapterName;
	}

	public int getChapterID() {
		return mChapterID;
	}

	public void setChapterID(int _chapterID) {
		this.mChapterID = _chapterID;
	}
	
	@Override
	public String getDateTime() {
		return mDateTime;
	}

	@Override
	public String getTimeSpent() {
		return mTimeSpent;
	}
	public void setTimeSpent(String _timeSpent) {
		this.mTimeSpent = _timeSpent;
	}
	@Override
	public String getAccessTimestamp() {
		return mAccessTimestamp;
	}

	public void setAccessTimestamp(String _accessTimestamp) {
		this.mAccessTimestamp = _accessTimestamp;
	}

	@Override
	public ArrayList<LinkVO> getResourcesOpened() {
		return mResourcesOpenedList;
	}

	@Override
	public int getTotalNotesCreated() {
		return mTotalNotesCreated;
	}

	@Override
	public int getTotalImpHightlightCreated() {
		return mTotalImpHightlightCreated;
	}

	@Override
	public int getTotalNormalHightlightCreated() {
		return mTotalNormalHightlightCreated;
	}

	@Override
	public int getTotalNotesShared() {
		return mTotalNotesShared;
	}

	@Override
	public int getTotalNotesReceived() {
		return mTotalNotesReceived;
	}

	@Override
	public int getTotalHighlightsShared() {
		return mTotalHighlightsShared;
	}

	@Override
	public int getTotalHighlightsReceived() {
		return mTotalHighlightsReceived;
	}

	@Override
	public int getTotalImpHighlightsShared() {
		return mTotalImpHighlightsShared;
	}

	@Override
	public int getTotalImpHighlightsReceived() {
		return mTotalImpHighlightsReceived;
	}

	public void setResourcesOpened(ArrayList<LinkVO> mResourcesOpenedList) {
		this.mResourcesOpenedList = mResourcesOpenedList;
	}

	/**
	 * Records the value and marks UGC as updated, even when the new count is zero or equals the
	 * old one.
	 */
	public void setTotalNotesCreated(int mTotalNotesCreated) {
		this.isUGCUpdated = true;
		this.mTotalNotesCreated = mTotalNotesCreated;
	}

	public void setTotalImpHightlightCreated(int mTotalImpHightlightCreated) {
		this.isUGCUpdated = true;
		this.mTotalImpHightlightCreated = mTotalImpHightlightCreated;
	}

	public void setTotalNormalHightlightCreated(int mTotalNormalHightlightCreated) {
		this.isUGCUpdated = true;
		this.mTotalNormalHightlightCreated = mTotalNormalHightlightCreated;
	}

	public void setTotalNotesShared(int mTotalNotesShared) {
		this.isUGCUpdated = true;
		this.mTotalNotesShared = mTotalNotesShared;
	}

	public void setTotalNotesReceived(int mTotalNotesReceived) {
		this.isUGCUpdated = true;
		this.mTotalNotesReceived = mTotalNotesReceived;
	}

	public void setTotalHighlightsShared(int mTotalHighlightsShared) {
		this.isUGCUpdated = true;
		this.mTotalHighlightsShared = mTotalHighlightsShared;
	}

	public void setTotalHighlightsReceived(int mTotalHighlightsReceived) {
		this.isUGCUpdated = true;
		this.mTotalHighlightsReceived = mTotalHighlightsReceived;
	}

	public void setDateTime(String mDateTime) {
		this.mDateTime = mDateTime;
	}
	public String getResourcesJsonList() {
		return mResourcesJsonList;
	}

	public void setResourcesJsonList(String mResourcesJsonList) {
		this.mResourcesJsonList = mResourcesJsonList;
	}
	
	public int getTotalNotesDeleted() {
		// Writes the count to the debug log under tag "UGC" on every read.
		Log.d("UGC", " notedeletedCount: " +mTotalNotesDeleted);
		return mTotalNotesDeleted;
	}

	public void setTotalNotesDeleted(int mTotalNotesDeleted) {
		this.isUGCUpdated = true;
		this.mTotalNotesDeleted = mTotalNotesDeleted;
	}

	@Override
	public String toString() {
		// Prints only the page ID. For example, page 42 gives "42", so two objects for the same
		// page print alike.
		return mPageID+"";
	}
	
	/**
	 * to check whether ugc updated or not
	 */
	public boolean isUGCUpdate() {
		return isUGCUpdated;
	}

	public void setTotalImpHighlightsShared(int _totalImpHighlightsShared) {
		this.mTotalImpHighlightsShared = _totalImpHighlightsShared;
		this.isUGCUpdated = true;
	}

	public void setTotalImpHighlightsReceived(int _totalImpHighlightsReceived) {
		this.mTotalImpHighlightsReceived = _totalImpHighlightsReceived;
		this.isUGCUpdated = true;
	}

	public int getTotalImpHightlightDeleted() {
		return mTotalImpHightlightDeleted;
	}

	public int getTotalNormalHightlightDeleted() {
		return mTotalNormalHightlightDeleted;
	}

	public void setTotalImpHightlightDeleted(int _totalImpHightlightDeleted) {
		this.mTotalImpHightlightDeleted = _totalImpHightlightDeleted;
		this.isUGCUpdated = true;
	}

	public void setTotalNormalHightlightDeleted(int _totalNormalHightlightDeleted) {
		this.mTotalNormalHightlightDeleted = _totalNormalHightlightDeleted;
		this.isUGCUpdated = true;
	}

	public String getStartTimeOnPage() {
		return mStartTimeOnPage;
	}

	/**
	 * comma separated start time
	 * @param mStartTimeOnPage
	 */
	public void setStartTimeOnPage(String mStartTimeOnPage) {
		this.mStartTimeOnPage = mStartTimeOnPage;
	}
}
