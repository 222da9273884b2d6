/*
 * Holds the reader's shared state in one lazily created instance: highlights, pen marks, markups
 * and bookmarks filed by folio id or page key, a page-history list walked by a static cursor,
 * text-annotation views, search positions, link and tooltip state, and many UI flags. Most
 * mirrored flags follow one pattern: the setter writes both a local field and GlobalDataManager,
 * and the getter reads GlobalDataManager only, so values set directly on GlobalDataManager show
 * through here. updatePageHistory records pages, and getPreviousHistoryPage and getNextHistoryPage
 * move back and forth over them. getPageCollection and getIsEncrypt read book data that must
 * already be loaded into GlobalDataManager or GlobalDataHolder.
 */
package com.rentalio.commons.sdkDatamodel;

import android.content.Context;
import android.graphics.RectF;
import android.util.Pair;
import android.view.View;

import com.rentalio.bookreader.views.link.LinkView;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.PDFPage;
import com.rentalio.epubreader.interfaces.IDestroyable;
import com.rentalio.commons.listener.RefreshListener;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.customui.popup.HighlightActionView;
import com.rentalio.customui.textAnnotation.AddActivateTextAnnotationOnTouchListener;
import com.rentalio.customui.textAnnotation.CustomFloatingActionButton;
import com.rentalio.customui.views.ScalableEditText;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.datamodel.PageVO;
import com.rentalio.epubreader.datamodel.TableOfContent;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;

/**
 * Implements IDestroyable so the owner can call destroy() to empty the per-folio maps. The
 * instance itself stays in mManager, so later getInstance calls return this same object with those
 * maps emptied.
 */
public class SDKManager implements IDestroyable {
	private String mBaseUrl;
	private String mReflowableEpubDirection;
	private ArrayList<HighlightVO> mHighlightColl;
	private HighlightActionView mHighlightView;
	/**
	 * Highlight lists keyed by folio id. Lists are stored as given, so a caller that keeps a
	 * reference to a list and changes it also changes what getAllHighlightVO returns.
	 */
	private HashMap<String, ArrayList<HighlightVO>> mHighlightList = new HashMap<String, ArrayList<HighlightVO>>();
	private HashMap<String, ArrayList<PentoolVO>> mPenMarkerList = new HashMap<String, ArrayList<PentoolVO>>();
	/**
	 * Bookmark lists keyed by an Integer page key, unlike the String folio keys used by the other
	 * maps; mListOfBookMarkByFolio is a separate map keyed by folio id.
	 */
	private HashMap<Integer, ArrayList<BookMarkVO>> mBookmarktList = new HashMap<Integer, ArrayList<BookMarkVO>>();
	/**
	 * Page ids in visiting order. mCurserPosition indexes the current entry, and new pages are
	 * inserted just after it rather than appended, so entries ahead of the cursor are kept and
	 * shift right.
	 */
	private ArrayList<Integer> mHistoryStack = new ArrayList<Integer>();
	/**
	 * Only stored and returned here; updatePageHistory does not read it, so recording happens
	 * whenever updatePageHistory is called, whatever this flag holds.
	 */
	private boolean isHistoryNavigationRecordRequired = true;
	private boolean mIsAutoFling = false;
	/**
	 * Created on the first getInstance call and never reset by destroy().
	 */
	private static SDKManager mManager;
	/**
	 * Together with ismobile, this picks the history path: 0 (or a mobile device) records plain
	 * page ids, and any other value records doubled ids.
	 */
	private int pagehistoryorientation = 0;
	private boolean ismobile = false;
	/**
	 * Upper bound for doubled ids in addPageIdToHistoryStackTabLandscp; a doubled id greater than
	 * this is not recorded once the stack has entries.
	 */
	private int pagecollsize = 0;
	private boolean configchanged = false;
	private boolean readAloudPlaying = false;
	private boolean isAddShowing;
	private boolean AddCountStart;
	private boolean submittedClicked = false;
	
	
	public boolean isClearAllClicked() {
		return isClearAllClicked;
	}

	public void setClearAllClicked(boolean isClearAllClicked) {
		this.isClearAllClicked = isClearAllClicked;
	}

	private int pageIndexforAudioSync;
	/**
	 * Starts at 1.0f rather than 0, so readers see that value until setmXpos is called.
	 */
	private float mXpos = 1.0f;
	private String roleName;
	private boolean isTeacherExclusive;
	private boolean _NoteStudentStudentEnable;
	private boolean _isHighlightStudentStudentEnable;
	private boolean _isNoteTeacherStudentEnable;
	private boolean _isHighlightTeacherStudentEnable;
	private ArrayList<PDFPage> currentActivatedPageList;
	private boolean mNavigationMode = true;
	private boolean isPrevClicked;

	private boolean isClearAllClicked =  false;
	public boolean isAutoFling() {
		return mIsAutoFling;
	}

	public void setAutoFling(boolean mIsAutoFling) {
		this.mIsAutoFling = mIsAutoFling;
	}
	/**
	 * Starts at 0, while mCurrentPositionOfPageSearchData starts at -1.
	 */
	private int mSearchPageWiseIterationPosition = 0;

	public float getmXpos() {
		return mXpos;
	}

	public void setmXpos(float mXpos) {
		this.mXpos = mXpos;
	}
	/**
	 * Has no local field; the value always comes from GlobalDataManager.
	 */
	public int getLastSelectedPenColor() {
		return GlobalDataManager.getInstance().getLastSelectedPenColor();
	}

	public Context getMainContext() {
		return mainContext;
	}

	public void setMainContext(Context mainContext) {
		this.mainContext = mainContext;
	}
	
	
	private Context mainContext;
	
	
	private String bookMode;

	public String getBookMode() {
		return bookMode;
	}

	public void setBookMode(String bookMode) {
		this.bookMode = bookMode;
	}
	private boolean isEncrypt;

	/**
	 * Ignores the isEncrypt field and reads the book VO held by GlobalDataHolder, so a book VO
	 * must be set there before this is called or the chained call fails.
	 */
	public boolean getIsEncrypt() {
		return GlobalDataHolder.getInstance().getBookVO().isEncrypt();
	}

	/**
	 * The local field is written but never read in this class; the value that counts is the one
	 * pushed into GlobalDataHolder's book VO.
	 */
	public void setIsEncrypt(boolean isEncrypt) {
		this.isEncrypt=isEncrypt;
		GlobalDataHolder.getInstance().getBookVO().setEncrypt(isEncrypt);
	}

	/**
	 * Reads GlobalDataManager rather than isClassAssociated; the local field is only written by
	 * the setter below.
	 */
	public boolean isClassAssociated() {
		return GlobalDataManager.getInstance().isClassAssociated();
	}

	public void setClassAssociated(boolean isClassAssociated) {
		this.isClassAssociated = isClassAssociated;
		GlobalDataManager.getInstance().setClassAssociated(isClassAssociated);
	}

	/**
	 * Like the neighbouring pairs, the getter reads GlobalDataManager and the setter writes both
	 * places, so the isReviewMode field has no effect on the value returned.
	 */
	public boolean isReviewMode() {
		return GlobalDataManager.getInstance().isReviewMode();
	}

	public void setReviewMode(boolean isReviewMode) {
		this.isReviewMode = isReviewMode;
		GlobalDataManager.getInstance().setisReviewMode(isReviewMode);
	}



	private boolean isClassAssociated;

	private boolean isReviewMode;


	/**
	 * Returns the book held by GlobalDataManager. The public localBookData field is only
	 * written by the setter and may differ if assigned directly.
	 */
	public KitabooFixedBook getLocalBookData() {
		return GlobalDataManager.getInstance().getLocalBookData();
	}

	public void setLocalBookData(KitabooFixedBook localBookData) {
		this.localBookData = localBookData;
		GlobalDataManager.getInstance().setLocalBookData(localBookData);
	}
	public KitabooFixedBook localBookData;
	/**
	 * Starts as an empty string rather than null, so getBookmarkIconColor returns a non-null value
	 * until a caller sets one.
	 */
	private String bookmarkIconColor = "";

	/**
	 * Unlike most mirrored flags here, this getter reads the local field, so a value written
	 * straight into GlobalDataManager is not seen here until setFlingEnabled is called.
	 */
	public boolean isFlingEnabled() {
		return flingEnabled;
	}

	public void setFlingEnabled(boolean flingEnabled) {
		this.flingEnabled = flingEnabled;
		GlobalDataManager.getInstance().setFlingEnabled(flingEnabled);
	}
	/**
	 * Public, so a direct assignment changes isFlingEnabled() without updating GlobalDataManager;
	 * setFlingEnabled keeps the two in step.
	 */
	public boolean flingEnabled;
	
	public boolean isCorrecAnswer() {
		return GlobalDataManager.getInstance().isCorrectAnswer();
	}

	public void setCorrecAnswer(boolean isCorrecAnswer) {
		this.isCorrecAnswer = isCorrecAnswer;
		GlobalDataManager.getInstance().setCorrectAnswer(isCorrecAnswer);
	}

	private boolean isCorrecAnswer;

	public boolean isAnyPopVisible() {

		return GlobalDataManager.getInstance().IsAnyPopupVisible();
	}

	public void setAnyPopVisible(boolean isAnyPopVisible) {
		this.isAnyPopVisible = isAnyPopVisible;
		GlobalDataManager.getInstance().setAnyPopupVisible(isAnyPopVisible);
	}

	/**
	 * Returns GlobalDataManager's copy; the mLastClickedLinkVo field is only written by the
	 * setter.
	 */
	public LinkVO getmLastClickedLinkVo() {
		return GlobalDataManager.getInstance().getLastClickedLinkVo();
	}

	public void setmLastClickedLinkVo(LinkVO mLastClickedLinkVo) {
		this.mLastClickedLinkVo = mLastClickedLinkVo;
		GlobalDataManager.getInstance().setLastClickedLinkVo(mLastClickedLinkVo);
	}

	private LinkVO mLastClickedLinkVo;
	private boolean isAnyPopVisible;

	/**
	 * Size values come from GlobalDataManager, so code that sets the container size there directly
	 * is reflected here without calling the setter.
	 */
	public int getmContainerWidth() {
		return GlobalDataManager.getInstance().getPagesContainerWidth();
	}

	public void setmContainerWidth(int mContainerWidth) {
		this.mContainerWidth = mContainerWidth;
		GlobalDataManager.getInstance().setPagesContainerWidth(mContainerWidth);
	}

	private int mContainerWidth;

	public int getmContainerHeight() {
		return GlobalDataManager.getInstance().getPagesContainerHeight();
	}

	public void setmContainerHeight(int mContainerHeight) {
		this.mContainerHeight = mContainerHeight;
		GlobalDataManager.getInstance().setPagesContainerHeight(mContainerHeight);
	}

	private int mContainerHeight;

	/**
	 * Reads GlobalDataManager. setmCurrAudioSyncRect and setCurrAudioSyncRect change what this returns.
	 */
	public Pair<Long, RectF> getmCurrAudioSyncRect() {
		return GlobalDataManager.getInstance().getCurrAudioSyncRect();
	}

	/**
	 * Writes the local field and GlobalDataManager, which getmCurrAudioSyncRect() reads.
	 */
	public void setmCurrAudioSyncRect(Pair<Long, RectF> mCurrAudioSyncRect) {
		this.mCurrAudioSyncRect = mCurrAudioSyncRect;
		GlobalDataManager.getInstance().setCurrAudioSyncRect(mCurrAudioSyncRect);
	}
	/**
	 * Writes only GlobalDataManager and skips the local field. The result seen through
	 * getmCurrAudioSyncRect is the same as with setmCurrAudioSyncRect, since that getter never
	 * reads the field.
	 */
	public void setCurrAudioSyncRect(Pair<Long, RectF> mCurrAudioSyncRect) {
		GlobalDataManager.getInstance().setCurrAudioSyncRect(mCurrAudioSyncRect);
	}

	private Pair<Long, RectF> mCurrAudioSyncRect;

	public ThemeUserSettingVo getmThemeUserSettingVo() {
		return mThemeUserSettingVo;
	}

	public void setmThemeUserSettingVo(ThemeUserSettingVo mThemeUserSettingVo) {
		this.mThemeUserSettingVo = mThemeUserSettingVo;
	}

	private ThemeUserSettingVo mThemeUserSettingVo;

	public boolean isSubmittedClicked() {
		return submittedClicked;
	}

	public void setSubmittedClicked(boolean submittedClicked) {
		this.submittedClicked = submittedClicked;
	}

	/**
	 * Private so getInstance is the only way to obtain the object. Field initializers run before
	 * this body, so searchData is always null here and a new list is always created; the static
	 * cursor is reset to -1, marking an empty history.
	 */
	private SDKManager(){
		mCurserPosition = -1;
		mListOfBookMarkByFolio = new HashMap<String,ArrayList<BookMarkVO>>();
		textAnnotationDeleteButton = new HashMap<String,CustomFloatingActionButton>();
		if(searchData == null)
			searchData = new ArrayList<SearchItemVO>();
		
	}
	
	/**
	 * Returns the same instance on every call after the first; no argument or state is involved in
	 * creating it.
	 */
	public static SDKManager getInstance(){
		if(mManager == null){
			mManager = new SDKManager();
		}
		return mManager;
	}
	
	/**
	 * A later call with the same folio id replaces the earlier list; passing null stores a null
	 * entry, which getAllHighlightVO then returns.
	 */
	public void setAllHighlightVO(String folioId, ArrayList<HighlightVO> pageWiseHighlightVO) {
		mHighlightList.put(folioId, pageWiseHighlightVO);
	}

	
	/**
	 * Returns null for a folio id that has never been stored.
	 */
	public ArrayList<HighlightVO> getAllHighlightVO(String folioId) {
		return mHighlightList.get(folioId);
	}
	
	/**
	 * Empties the stored list in place, so any holder of the same list reference sees it empty,
	 * and keeps the key mapped. It always returns null, and with no list stored for the folio the
	 * clear() call throws NullPointerException.
	 */
	public ArrayList<HighlightVO> clearHighlightVO(String folioId) {
		ArrayList<HighlightVO> allHighlights = mHighlightList.get(folioId);
		allHighlights.clear();
		return null;
	}
	
	/**
	 * Markup links keyed by folio id. They are read back by getAllMarkupsVO and emptied by
	 * destroy().
	 */
	public void setAllMarkupsVO(String folioId, ArrayList<LinkVO> pageWiseMarkupVO) {
		mMarkupList.put(folioId, pageWiseMarkupVO);
	}

	public ArrayList<LinkVO> getAllMarkupsVO(String folioId) {
		return mMarkupList.get(folioId);
	}

	/**
	 * Declared after its first use; Java field initializers still run before the constructor, so
	 * the map exists before any method can call it.
	 */
	private HashMap<String, ArrayList<LinkVO>> mMarkupList = new HashMap<String, ArrayList<LinkVO>>();
	
	public void setCustomHighlightView(HighlightActionView hlview) {
		mHighlightView = hlview;
	}
	public HighlightActionView getHighlightView() {
		return mHighlightView;
	}

	/**
	 * Clears the highlight, pen, page-bookmark and markup maps and drops the highlight view.
	 * History, the cursor, annotation views, folio bookmarks, delete buttons, search data and all
	 * flags are kept.
	 */
	@Override
	public void destroy() {
		mHighlightView = null;
		
		if (mHighlightList != null) 
			mHighlightList.clear();
		if (mPenMarkerList != null) 
			mPenMarkerList.clear();
		
		if (mBookmarktList != null)
			mBookmarktList.clear();
		
		if (mMarkupList != null)
			mMarkupList.clear();
	}

	
	/**
	 * Returns null for a key with no stored list.
	 */
	public ArrayList<BookMarkVO> getmBookmarktList(Integer key) {
		return mBookmarktList.get(key);
	}

	public void setmBookmarktList(Integer key, ArrayList<BookMarkVO> bookmarkVO) {
		mBookmarktList.put(key, bookmarkVO);
	}

	/**
	 * Mobile devices, or orientation 0, record the page id as given, and other cases record it
	 * doubled. Any exception from the stack operations is printed and swallowed, so a failed
	 * record leaves the history unchanged and the caller is not told.
	 */
	public void updatePageHistory(int pageid) {
		try{
			if(ismobile() || getPagehistoryorientation() == 0)
				addPageIdToHistoryStack(pageid);
			else
				addPageIdToHistoryStackTabLandscp(pageid);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * An empty stack always accepts the id. Otherwise the id is skipped when it equals the last
	 * entry or the entry under the cursor. Example: stack [3,7,9] with cursor 1 (on 7); recording
	 * 5 moves the cursor to 2 and inserts there, giving [3,7,5,9], while recording 7 or 9 adds
	 * nothing.
	 */
	private void addPageIdToHistoryStack(int pageid) {
		if (mHistoryStack.size() == 0 || 
				(mHistoryStack.size() > 0 && 
				(mHistoryStack.get(mHistoryStack.size() - 1) != pageid && 
				 mHistoryStack.get(mCurserPosition) != pageid))
				 ) {
			mCurserPosition++;
			mHistoryStack.add(mCurserPosition, pageid);
		}
	}
	
	// Landscape tablet layout shows two pages per spread, so the history keeps the doubled page id.
	private void addPageIdToHistoryStackTabLandscp(int pageid) {

		// Example: page 4 is stored as 8, and only when 8 is no more than getPagecollsize(). An
		// empty stack short-circuits the check, so the first entry is stored without testing that
		// bound.
		int dualpageid = pageid*2;
		if (mHistoryStack.size() == 0 || 
				(mHistoryStack.size() > 0 && 
				(dualpageid<=getPagecollsize() && mHistoryStack.get(mHistoryStack.size() - 1) != dualpageid &&
				 mHistoryStack.get(mCurserPosition) != dualpageid))
				 ) {
			mCurserPosition++;
			mHistoryStack.add(mCurserPosition, dualpageid);
		}
	}
	
	/**
	 * Static and public, so it outlives the instance fields and can be changed from outside. -1
	 * means nothing is recorded; otherwise it should index mHistoryStack.
	 */
	public static int mCurserPosition = -1;
	/**
	 * Moves back one entry and returns it. Example: cursor 2 on [3,7,9] becomes 1 and 7 is
	 * returned. At cursor 0 or -1 nothing moves and 0 is returned; an out-of-range cursor gives -1
	 * after it has already been decremented.
	 */
	public int getPreviousHistoryPage() {
		try {
			if (mCurserPosition > 0) {
				mCurserPosition--;
				return mHistoryStack.get(mCurserPosition);
			}
		} catch (Exception e) {
			return -1;
		}
		return 0;
	}
	
	/**
	 * Moves forward one entry and returns it. On an empty stack size()-1 is -1, and cursor -1 is
	 * not below that, so 0 is returned. At the last entry 0 is also returned and the cursor stays
	 * put.
	 */
	public int getNextHistoryPage() {
		try {
			if (mCurserPosition < mHistoryStack.size()-1) {
				mCurserPosition++;
				return mHistoryStack.get(mCurserPosition);
			}
		} catch (Exception e) {
			return -1;
		}
		return 0;
	}
	
	public int getHistoryStackPosition() {
		return mCurserPosition;
	}
	
	
	/**
	 * Returns the live list, so changes made by callers change the history that the cursor methods
	 * walk.
	 */
	public ArrayList<Integer> getHistoryStack() {
		return mHistoryStack;
	}
	public boolean isHistoryNavigationRecordRequired() {
		return isHistoryNavigationRecordRequired;
	}
	public void setHistoryNavigationRecordRequired(
			boolean isHistoryNavigationRecordRequired) {
		this.isHistoryNavigationRecordRequired = isHistoryNavigationRecordRequired;
	}

	public int getPagehistoryorientation() {
		return pagehistoryorientation;
	}

	public void setPagehistoryorientation(int pagehistoryorientation) {
		this.pagehistoryorientation = pagehistoryorientation;
	}
	
	public boolean ismobile() {
		return ismobile;
	}

	public void setIsmobile(boolean ismobile) {
		this.ismobile = ismobile;
	}
	
	
	public int getPagecollsize() {
		return pagecollsize;
	}

	public void setPagecollsize(int pagecollsize) {
		this.pagecollsize = pagecollsize;
	}
	public boolean isConfigchanged() {
		return configchanged;
	}

	public void setConfigchanged(boolean configchanged) {
		this.configchanged = configchanged;
	}
	
	/**
	 * Pen-tool entries keyed by folio id; a later call for the same folio replaces its list.
	 */
	public void setAllPenMarkerVO(String folioId, ArrayList<PentoolVO> pageWisePenVO) {
		mPenMarkerList.put(folioId, pageWisePenVO);
		
	}

	
	public ArrayList<PentoolVO> getAllPenMarkerVO(String folioId) {
		return mPenMarkerList.get(folioId);
	}
	
	/**
	 * Drops the entries for every folio, not just one; the size check only skips the clear on an
	 * empty map.
	 */
	public void clearPenMarkerVO() {
		if (mPenMarkerList != null && mPenMarkerList.size() > 0)
			mPenMarkerList.clear();
	}	

	
	public boolean isReadAloudPlaying() {
		return readAloudPlaying;
	}

	public void setReadAloudPlaying(boolean readAloudPlaying) {
		this.readAloudPlaying = readAloudPlaying;
	}
	
	public int getPageIndexforAudioSync() {
		return pageIndexforAudioSync;
	}

	public void setPageIndexforAudioSync(int pageIndexforAudioSync) {
		this.pageIndexforAudioSync = pageIndexforAudioSync;
	}
	
	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String rolename) {
		this.roleName = rolename;
	}
	
	public boolean isTeacherExclusive() {
		return isTeacherExclusive;
	}

	public void setTeacherExclusive(boolean isTeacherExclusive) {
		this.isTeacherExclusive = isTeacherExclusive;
	}
	
	/**
	 * Both refresh calls only forward to GlobalDataManager and keep no state here.
	 */
	public void refreshHighLightOnPage() {
		GlobalDataManager.getInstance().refreshHighLightOnPage();
	}

	public void broadcastRefresh() {
		GlobalDataManager.getInstance().broadcastRefresh();
	}

	/**
	 * The four student and teacher permission pairs below follow the mirrored pattern: setters
	 * write both places, getters read GlobalDataManager.
	 */
	public boolean is_NoteStudentStudentEnable() {
		return GlobalDataManager.getInstance().is_NoteStudentStudentEnable();
	}

	public void set_NoteStudentStudentEnable(boolean _NoteStudentStudentEnable) {
		this._NoteStudentStudentEnable = _NoteStudentStudentEnable;
		GlobalDataManager.getInstance().set_NoteStudentStudentEnable(_NoteStudentStudentEnable);
	}

	public boolean is_isNoteTeacherStudentEnable() {
		return GlobalDataManager.getInstance().is_isNoteTeacherStudentEnable();
	}

	public void set_isNoteTeacherStudentEnable(boolean _isNoteTeacherStudentEnable) {
		this._isNoteTeacherStudentEnable = _isNoteTeacherStudentEnable;
		GlobalDataManager.getInstance().set_isNoteTeacherStudentEnable(_isNoteTeacherStudentEnable);
	}

	public boolean is_isHighlightStudentStudentEnable() {
		return GlobalDataManager.getInstance().is_isHighlightStudentStudentEnable();
	}

	public void set_isHighlightStudentStudentEnable(boolean _isHighlightStudentStudentEnable) {
		this._isHighlightStudentStudentEnable = _isHighlightStudentStudentEnable;
		GlobalDataManager.getInstance().set_isHighlightStudentStudentEnable(_isHighlightStudentStudentEnable);
	}

	public boolean is_isHighlightTeacherStudentEnable() {
		return GlobalDataManager.getInstance().is_isHighlightTeacherStudentEnable();
	}

	public void set_isHighlightTeacherStudentEnable(boolean _isHighlightTeacherStudentEnable) {
		this._isHighlightTeacherStudentEnable = _isHighlightTeacherStudentEnable;
		GlobalDataManager.getInstance().set_isHighlightTeacherStudentEnable(_isHighlightTeacherStudentEnable);
	}

	/**
	 * Taken from GlobalDataManager's book data, so it needs setLocalBookData (or another writer
	 * of GlobalDataManager) to have run first.
	 */
	public ArrayList<? extends IPage> getPageCollection(){
		return GlobalDataManager.getInstance().getLocalBookData().getAllPageColl();
	}
	
	/**
	 * Set and read only through setReaderType and getReaderType; null until a reader type is set.
	 */
	private EBookType mReadertype;
	
	public void setReaderType(EBookType e){
		mReadertype = e;
	}
	
	public EBookType getReaderType(){
		return mReadertype;
	}

	public int getHeightToBeReduced() {
		return heightToBeReduced;
	}

	public void setHeightToBeReduced(int heightToBeReduced) {
		this.heightToBeReduced = heightToBeReduced;
	}

	private int heightToBeReduced;

	public void setWidthToBeReduced(int widthToBeReduced) {
		this.widthToBeReduced = widthToBeReduced;
	}

	public int getWidthToBeReduced() {
		return widthToBeReduced;
	}

	private int widthToBeReduced;

	private ScalableEditText activatedAnnotationVO;

	/**
	 * The annotation methods lock on this singleton, so they are serialized with one another but
	 * not with the other, unsynchronized members.
	 */
	public synchronized void setActivatedAnnotationVO(ScalableEditText activatedAnnotationVO)
	{
		this.activatedAnnotationVO=activatedAnnotationVO;
	}

	public synchronized ScalableEditText getActivatedAnnotationVO()
	{
		return this.activatedAnnotationVO;
	}

	/**
	 * Keeps two views of the same annotations: an ordered list and an id map. Adding an id that
	 * already exists replaces the map entry but appends to the list again, so the earlier view
	 * stays in mArrayListOfAnnotation.
	 */
	public synchronized void setAnnotionInList(String annotationID,ScalableEditText annotationValue) {
		mArrayListOfAnnotation.add(annotationValue);
		mAnnotationList.put(annotationID,annotationValue);
	}

	/**
	 * Looks up the view by id and removes its first equal entry from the list. For an unknown id
	 * the lookup gives null and list.remove(null) drops a null element only if one is present; an
	 * empty map skips both removals.
	 */
	public synchronized void removeAnnotationView(String annotationID) {
		if(mAnnotationList!=null && !mAnnotationList.isEmpty()) {
			 mArrayListOfAnnotation.remove(mAnnotationList.get(annotationID));
			mAnnotationList.remove(annotationID);
		}
	}

	/**
	 * Returns the live list that setAnnotionInList and removeAnnotationView change, not a
	 * snapshot.
	 */
	public synchronized ArrayList<ScalableEditText> getAnnotationList() {
		return mArrayListOfAnnotation;
	}

	/**
	 * Backed by a LinkedHashMap, so getAnnotationVOByFolioID iterates folios in the order they
	 * were first put; replacing a folio's list keeps its original position.
	 */
	public synchronized void setAnnotationVOByFolioID(String folioId, ArrayList<ScalableEditText> pageWiseAnnotationVO) {
		mListOfAnnotationByFolioID.put(folioId,pageWiseAnnotationVO);
	}



	public synchronized LinkedHashMap<String, ArrayList<ScalableEditText>> getAnnotationVOByFolioID() {
		return mListOfAnnotationByFolioID;
	}

	public void setCurrentFolioId(String currentFolioId) {
		this.currentFolioId = currentFolioId;
	}

	public String getCurrentFolioId() {
		return currentFolioId;
	}

	public void setCurrentScale(float currentScale) {
		this.currentScale = currentScale;
	}

	public float getCurrentScale() {
		return currentScale;
	}

	public void setMinimumScale(float minimumScale) {
		this.minimumScale = minimumScale;
	}

	public float getMinimumScale() {
		return minimumScale;
	}

	public void setParentTouchEventX(float parentTouchEventX) {
		this.parentTouchEventX = parentTouchEventX;
	}

	public void setParentTouchEventY(float parentTouchEventY) {
		this.parentTouchEventY = parentTouchEventY;
	}

	private float minimumScale;

	public float getParentTouchEventX() {
		return parentTouchEventX;
	}

	public float getParentTouchEventY() {
		return parentTouchEventY;
	}

	private float parentTouchEventX;
	private float parentTouchEventY;

	/**
	 * Only forwards the state to GlobalDataManager; nothing here stores or returns it.
	 */
	public void setmState(GlobalDataManager.PlayerState mState) {
		GlobalDataManager.getInstance().setCurrMode(mState);
	}

	public void setCurrentActivatedPageList(ArrayList<PDFPage> currentActivatedPageList) {
		this.currentActivatedPageList = currentActivatedPageList;
	}

	public ArrayList<PDFPage> getCurrentActivatedPageList() {
		return currentActivatedPageList;
	}

	public void setPdfPageHeight(int pdfPageHeight) {
		this.pdfPageHeight = pdfPageHeight;
	}

	public int getPdfPageHeight() {
		return pdfPageHeight;
	}

	public void setPdfPageWidth(int pdfPageWidth) {
		this.pdfPageWidth = pdfPageWidth;
	}

	public int getPdfPageWidth() {
		return pdfPageWidth;
	}

	private int pdfPageHeight;
	private int pdfPageWidth;
	private String currentFolioId;
	private float currentScale;
	private LinkedList<SoftReference<RefreshListener>> mRefreshListenerColl;
	private ArrayList<ScalableEditText> mArrayListOfAnnotation = new ArrayList<ScalableEditText>();

	public void setIsStickyNoteDoublePageMoveEnable(boolean mIsDoublePageMoved) {
		this.mIsDoublePageMoved = mIsDoublePageMoved;
	}

	public boolean isStickyNoteDoublePageMoveEnable() {
		return mIsDoublePageMoved;
	}
	private boolean mIsDoublePageMoved;

	public void setBaseUrlReflowableEpub(String mBaseUrl) {
		this.mBaseUrl = mBaseUrl;
	}

	public String getBaseUrlReflowableEpub() {
		return mBaseUrl;
	}

	public void setReflowableEpubDirection(String mReflowableEpubDirection) {
		this.mReflowableEpubDirection = mReflowableEpubDirection;
	}

	public String getReflowableEpubDirection() {
		return mReflowableEpubDirection;
	}

	private boolean setttingPanelClicked;

	public void setSetttingPanelClicked(boolean setttingPanelClicked) {
		this.setttingPanelClicked = setttingPanelClicked;
	}

	public boolean isSetttingPanelClicked() {
		return setttingPanelClicked;
	}


	/**
	 * Keyed by annotation id in insertion order, and kept in step with mArrayListOfAnnotation by
	 * setAnnotionInList and removeAnnotationView.
	 */
	private LinkedHashMap<String, ScalableEditText> mAnnotationList = new LinkedHashMap<String, ScalableEditText>();
	private LinkedHashMap<String, ArrayList<ScalableEditText>> mListOfAnnotationByFolioID = new LinkedHashMap<String, ArrayList<ScalableEditText>>();
	/**
	 * Created in the constructor, so setBookmarkByFolioid can put entries without a null check.
	 */
	private HashMap<String,ArrayList<BookMarkVO>> mListOfBookMarkByFolio;

	public void setBookmarkByFolioid(String folioId, ArrayList<BookMarkVO> pagewiseBookmark) {
		mListOfBookMarkByFolio.put(folioId, pagewiseBookmark);
	}


	public HashMap<String, ArrayList<BookMarkVO>> getmListOfBookMarkByFolio() {
		return mListOfBookMarkByFolio;
	}

	private String currentTextColorOfTextAnnotation;
	private String currentBackgroundColorOfTextAnnotation;
	private String defaultTextColorOfAnnoation;
	private String defaultBackgroundColorOfTextAnnotation;


	public void setCurrentTextColorOfTextAnnotation(String currentTextColorOfTextAnnotation) {
		this.currentTextColorOfTextAnnotation = currentTextColorOfTextAnnotation;
	}

	public String getCurrentTextColorOfTextAnnotation() {
		return currentTextColorOfTextAnnotation;
	}

	public void setCurrentBackgroundColorOfTextAnnotation(String currentBackgroundColorOfTextAnnotation) {
		this.currentBackgroundColorOfTextAnnotation = currentBackgroundColorOfTextAnnotation;
	}

	public String getCurrentBackgroundColorOfTextAnnotation() {
		return currentBackgroundColorOfTextAnnotation;
	}

	private AddActivateTextAnnotationOnTouchListener activateTextAnnotationCallback;
	/**
	 * Stores the receiver used by both setActivateTextAnnotationMode and
	 * showTextAnnotationDeletePopup; passing null turns both into no-ops.
	 */
	public void setActivateTextAnnotationCallback(AddActivateTextAnnotationOnTouchListener activateTextAnnotationCallback)
	{
		this.activateTextAnnotationCallback=activateTextAnnotationCallback;
	}

	/**
	 * Does nothing when no callback is set, so calling it before setActivateTextAnnotationCallback
	 * has no effect and raises no error.
	 */
	public void setActivateTextAnnotationMode()
	{
		if(activateTextAnnotationCallback!=null)
		{
			activateTextAnnotationCallback.onActivateTextAnnotationOnTouch();
		}
	}

	public void setDefaultTextColorOfAnnoation(String defaultTextColorOfAnnoation) {
		this.defaultTextColorOfAnnoation = defaultTextColorOfAnnoation;
	}

	public void setDefaultBackgroundColorOfTextAnnotation(String defaultBackgroundColorOfTextAnnotation) {
		this.defaultBackgroundColorOfTextAnnotation = defaultBackgroundColorOfTextAnnotation;
	}

	public String getDefaultTextColorOfAnnoation() {
		return defaultTextColorOfAnnoation;
	}

	public String getDefaultBackgroundColorOfTextAnnotation() {
		return defaultBackgroundColorOfTextAnnotation;
	}

	/**
	 * Delete buttons keyed by note guid; created in the constructor and never cleared, including
	 * by destroy().
	 */
	private HashMap<String,CustomFloatingActionButton> textAnnotationDeleteButton;

	/**
	 * A second button for the same note guid replaces the first in the map.
	 */
	public void setTextAnnotationDeleteButton(CustomFloatingActionButton textAnnotationDelteButton, String NoteGuid) {
		this.textAnnotationDeleteButton.put(NoteGuid,textAnnotationDelteButton);
	}

	public HashMap<String,CustomFloatingActionButton> getTextAnnotationDeleteButton()
	{
		return textAnnotationDeleteButton;
	}

	public void setTextAnnotationDelteButtonRect(RectF textAnnotationDelteButtonRect) {
		this.textAnnotationDelteButtonRect = textAnnotationDelteButtonRect;
	}

	public RectF getTextAnnotationDelteButtonRect() {
		return textAnnotationDelteButtonRect;
	}

	private RectF textAnnotationDelteButtonRect;

	/**
	 * Same guard as setActivateTextAnnotationMode: without a registered callback the popup request
	 * is dropped.
	 */
	public void showTextAnnotationDeletePopup() {
		if(activateTextAnnotationCallback!=null)
		{
			activateTextAnnotationCallback.onShowTextAnnotationDeletePopup();
		}
	}

	public boolean isDoneClicked() {
		return isDoneClicked;
	}

	public void setDoneClicked(boolean doneClicked) {
		isDoneClicked = doneClicked;
	}

	private boolean isDoneClicked;

	public boolean isTextAnnotationStarted() {
		return textAnnotationStarted;
	}

	public void setTextAnnotationStarted(boolean textAnnotationStarted) {
		this.textAnnotationStarted = textAnnotationStarted;
	}

	private boolean textAnnotationStarted;

	public void setNavigationModeActivate(boolean mNavigationMode) {
		this.mNavigationMode = mNavigationMode;
	}

	public boolean isNavigationModeActivate(){
		return mNavigationMode;
	}

	public boolean isFirstLaunch() {
		return isFirstLaunch;
	}

	public void setFirstLaunch(boolean firstLaunch) {
		isFirstLaunch = firstLaunch;
	}

	private boolean isFirstLaunch;

	public ArrayList<LinkVO> getCurrentPageMpoList() {
		return currentPageMpoList;
	}

	public void setCurrentPageMpoList(ArrayList<LinkVO> currentPageMpoList) {
		this.currentPageMpoList = currentPageMpoList;
	}

	public ArrayList<LinkVO> getBookMpoList() {
		return bookMpoList;
	}

	public void setBookMpoList(ArrayList<LinkVO> bookMpoList) {
		this.bookMpoList = bookMpoList;
	}

	private ArrayList<LinkVO> currentPageMpoList;
	private ArrayList<LinkVO> bookMpoList;

	public void setActiveMPOToolTip(String activeMPOToolTip) {
		this.activeMPOToolTip = activeMPOToolTip;
	}

	public String getActiveMPOToolTip() {
		return activeMPOToolTip;
	}

	private String activeMPOToolTip;

	public LinkVO getCurrentMPOLinkVO() {
		return currentMPOLinkVO;
	}

	public void setCurrentMPOLinkVO(LinkVO currentMPOLinkVO) {
		this.currentMPOLinkVO = currentMPOLinkVO;
	}

	private LinkVO currentMPOLinkVO;

	 public ArrayList<String> getBookMPOFolioList() {
		return bookMPOFolioList;
	}

	public void setBookMPOFolioList(ArrayList<String> bookMPOFolioList) {
		this.bookMPOFolioList = bookMPOFolioList;
	}

	private ArrayList<String> bookMPOFolioList;

	 public View getCurrentMPOLinkView() {
		return currentMPOLinkView;
	}

	public void setCurrentMPOLinkView(View currentMPOLinkView) {
		this.currentMPOLinkView = currentMPOLinkView;
	}

	/**
	 * Creates the list on first use and returns the same mutable list each time, so callers add
	 * clicked link views to it directly.
	 */
	public ArrayList<LinkView> getClickedMPOList() {
		if(linkViewCollection == null)
			linkViewCollection = new ArrayList<LinkView>();
		return linkViewCollection;
	}

	private View currentMPOLinkView ;
	private ArrayList<LinkView> linkViewCollection ;
	private int searchIndex = 0;

	public void setCurrentPositionOfPageSearchData(
			int mCurrentPositionOfPageSearchData) {
		this.mCurrentPositionOfPageSearchData = mCurrentPositionOfPageSearchData;
	}

	public int getCurrentPositionOfPageSearchData() {
		return mCurrentPositionOfPageSearchData;
	}

	/**
	 * -1 until set, which differs from searchIndex and the EPUB search indexes that start at 0.
	 */
	private int mCurrentPositionOfPageSearchData = -1;

	public void setSearchPageWiseIterationPosition(int mSearchPageWiseIterationPosition) {
		this.mSearchPageWiseIterationPosition = mSearchPageWiseIterationPosition;
	}

	public int getSearchPageWiseIterationPosition() {
		return mSearchPageWiseIterationPosition;
	}


	public void setBookmarkIconColor(String bookmarkIconColor) {
		this.bookmarkIconColor = bookmarkIconColor;
	}

	public String getBookmarkIconColor() {
		return bookmarkIconColor;
	}

	public void setDefaultBookmarkIconColor(String defaultBookmarkIconColor) {
		this.defaultBookmarkIconColor = defaultBookmarkIconColor;
	}

	public String getDefaultBookmarkIconColor() {
		return defaultBookmarkIconColor;
	}

	private String defaultBookmarkIconColor = "";

	public void setSearchIndex(int searchIndex) {
		this.searchIndex = searchIndex;
	}

	public int getSearchIndex() {
		return searchIndex;
	}

	/**
	 * No setter exists; the list is created once in the constructor and callers fill or clear it
	 * through this reference.
	 */
	public  ArrayList<SearchItemVO> getSearchData() {
		return searchData;
	}

	private  ArrayList<SearchItemVO> searchData = null;

	private boolean isElasticSearch;

	private TableOfContent reflowableTOC;

	private int searchIndexEpub = 0;

	/**
	 * Gets the searchindexepub
	 *
	 * @return Returns a int
	 */
	public int getSearchIndexEpub() {
		return searchIndexEpub;
	}

	/**
	 * Sets the searchindexepub
	 *
	 * @param searchIndexEpub
	 *            The searchindexepub.
	 */
	public void setSearchIndexEpub(int searchIndexEpub) {
		this.searchIndexEpub = searchIndexEpub;
	}

	/**
	 * Gets the searchsequentialindexepub
	 *
	 * @return Returns a int
	 */
	public int getSearchSequentialIndexEpub() {
		return searchSequentialIndexEpub;
	}

	/**
	 * Sets the searchsequentialindexepub
	 *
	 * @param searchSequentialIndexEpub
	 *            The searchsequentialindexepub.
	 */
	public void setSearchSequentialIndexEpub(int searchSequentialIndexEpub) {
		this.searchSequentialIndexEpub = searchSequentialIndexEpub;
	}

	private int searchSequentialIndexEpub = 0;

	/**
	 * Sets the reflowabletoc
	 *
	 * @param reflowableTOC
	 *            The reflowabletoc.
	 */
	public void setReflowableTOC(TableOfContent reflowableTOC){
		this.reflowableTOC=reflowableTOC;
	}

	/**
	 * Gets the reflowabletoc
	 *
	 * @return Returns a TableOfContent
	 */
	public TableOfContent getReflowableTOC(){
		return reflowableTOC;
	}

	/**
	 * Gets the elasticsearch
	 *
	 * @return Returns a boolean
	 */
	public boolean isElasticSearchActive() {
		return isElasticSearch;
	}

	/**
	 * Sets the elasticsearch
	 *
	 * @param isElasticSearch
	 *            The elasticsearch.
	 */
	public void setElasticSearchActive(boolean isElasticSearch) {
		// Mirrored into GlobalDataManager, yet isElasticSearchActive reads the local field, so a
		// value set directly on GlobalDataManager is not seen through the getter.
		this.isElasticSearch = isElasticSearch;
		GlobalDataManager.getInstance().setElasticSearchActive(isElasticSearch);
	}

	/**
	 * Gets the addshowing
	 *
	 * @return Returns a boolean
	 */
	public boolean isAddShowing() {
		return isAddShowing;
	}

	/**
	 * Sets the addshowing
	 *
	 * @param isAddShowing
	 *            The addshowing.
	 */
	public void setAddShowing(boolean isAddShowing) {
		// Stored only locally; unlike the mirrored flags, nothing is pushed to GlobalDataManager.
		this.isAddShowing = isAddShowing;
	}

	/**
	 * Gets the clientusertype
	 *
	 * @return Returns a String
	 */
	public String getClientUserType() {
		return clientUserType;
	}

	/**
	 * Sets the clientusertype
	 *
	 * @param clientUserType
	 *            The clientusertype.
	 */
	public void setClientUserType(String clientUserType) {
		this.clientUserType = clientUserType;
	}

	private String clientUserType;

	/**
	 * Gets the addcountstart
	 *
	 * @return Returns a boolean
	 */
	 public boolean isAddCountStart() {
		return AddCountStart;
	}

	/**
	 * Sets the addcountstart
	 *
	 * @param AddCountStart
	 *            The addcountstart.
	 */
	 public void setAddCountStart(boolean AddCountStart) {
		this.AddCountStart = AddCountStart;
	}

	/**
	 * Gets the textannotationenable
	 *
	 * @return Returns a boolean
	 */
	 public boolean isTextAnnotationEnable() {
		return textAnnotationEnable;
	}

	/**
	 * Sets the textannotationenable
	 *
	 * @param textAnnotationEnable
	 *            The textannotationenable.
	 */
	 public void setTextAnnotationEnable(boolean textAnnotationEnable) {
		this.textAnnotationEnable = textAnnotationEnable;
	}

	private  boolean textAnnotationEnable;

	/**
	 * Sets the currentreflowablepagevo
	 *
	 * @param currentReflowablePageVO
	 *            The currentreflowablepagevo.
	 */
	public void setCurrentReflowablePageVO(PageVO currentReflowablePageVO) {
		this.currentReflowablePageVO = currentReflowablePageVO;
	}

	/**
	 * Gets the currentreflowablepagevo
	 *
	 * @return Returns a PageVO
	 */
	public PageVO getCurrentReflowablePageVO() {
		return currentReflowablePageVO;
	}

	public boolean isPrevClicked() {
		return isPrevClicked;
	}

	public void setPrevClicked(boolean prevClicked) {
		isPrevClicked = prevClicked;
	}

	private PageVO currentReflowablePageVO;


	/**
	 * Starts false. Its setter mirrors into GlobalDataManager, but isNewTeacherReviewModeOn reads
	 * this field, as with isFlingEnabled.
	 */
	private boolean newTeacherReviewModeOn = false;
	public boolean isNewTeacherReviewModeOn() {
		return newTeacherReviewModeOn;
	}

	public void setNewTeacherReviewModeOn(boolean newTeacherReviewModeOn) {
		this.newTeacherReviewModeOn = newTeacherReviewModeOn;
		// Keeps GlobalDataManager in step for readers outside this class, which do not see this
		// field.
		GlobalDataManager.getInstance().setNewTeacherReviewModeOn(newTeacherReviewModeOn);
	}

}
