/*
 * Shows a dialog where the user views or edits the note on a highlight, marks it important, saves,
 * shares, deletes it or posts a comment. The constructor inflates the layout and wires the views
 * and listeners through setRootViewID, then applies the theme. The caller must then call
 * setHighlightObj, which stores the book and folio IDs and runs setData. setData reloads the
 * comments from the database, decides what the current user may edit and collapses the comment
 * area. Every button click goes through onClick to the registered OnActionItemClickListener, so a
 * listener must be added before the user can tap anything.
 */
package com.rentalio.customui.note;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.customui.actionbar.KitabooActionItemView;
import com.rentalio.customui.datamodel.CommentsVO;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.epubreader.customview.Typefaces;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.customui.views.KitabooEditTextCopyPasteDiabled;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.database.DatabaseManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * One object plays three roles: the dialog, the dismiss listener for a popup, and the click
 * listener for every button wired in setRootViewID.
 */
public class NoteView extends Dialog implements PopupWindow.OnDismissListener, View.OnClickListener {

    private View mRootView;
    private RelativeLayout mNotelayout;
    private Context mContext;
    private List<KitabooActionItemView> mActions = new ArrayList<KitabooActionItemView>();
    private OnActionItemClickListener mOnActionItemClickListener;
    /**
     * Refilled with the trimmed note text at the start of every onClick; save and share read it
     * from here.
     */
    private String mNoteData = "";
    /**
     * Local importance flag. setHighlightObj seeds it from the highlight, the important button and
     * the header tap flip it, and save and share write it back to the highlight.
     */
    private boolean isImportant = false;
    private LayoutInflater mInflater;
    private EditText mEdtPost;
    private Button mBtnPost;
    private Button mBtnShare;
    private Typeface _typeFace;
    private HighlightVO mHighlightObj;
    private TextView mBtnImportant;
    private RelativeLayout mImportantBtnHolder;
    private Button mBtnSave;
    private KitabooEditTextCopyPasteDiabled mEdtUserNote;
    private View mBottomDivider;
    private View mPostBtnDivider;
    private LinearLayout mBottomContainer;
    private RelativeLayout mEditNoteContainer;
    private RelativeLayout mCommentContainer;
    private View mCommentDivider;
    private TextView mTvCommentsSize;
    private View sharingsettingpanel;
    private Animation _in_from_right;
    private Animation _out_to_right;
    private Animation _in_from_left;
    private Animation _out_to_left;
    /**
     * True from buildViewForNoteShare until removeViewForNoteShare; AnimateListener removes the
     * share panel only when this is false.
     */
    private boolean animstart;
    private LinearLayout mWriteCommentHolder;
    private ListView mMembersListCollHolder;
    private NoteEnterpriseItemCommentScreenAdapter mCommentListAdapter;
    /**
     * Together with mCurrentFolioID, narrows the database query in getCommentsFromDB to the
     * highlights of the current chapter.
     */
    private Long mBookID;
    private String mCurrentFolioID;
    /**
     * Tags passed to the listener callbacks; IMPORTANT and DELETE also choose which view
     * setButtonDrawable updates.
     */
    public enum NoteActions {
	CANCEL, POST, SHARE, IMPORTANT, DELETE, COMMENT_POST
    }

    private boolean mIsEditEnabled;
    private TextView mTxtDelete;
    private ThemeUserSettingVo mThemeUserSettingVo;

    /**
     * setRootViewID must run before setTheme because setTheme reads views it inflates.
     * Adjust-resize makes the dialog shrink when the soft keyboard opens.
     */
    public NoteView(Context context, ThemeUserSettingVo mThemeUserSettingVo) {
	super(context, R.style.DialogThemeTransparent);
	mContext = context;
	this.mThemeUserSettingVo = mThemeUserSettingVo;
	getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	setRootViewID(R.layout.note_popup);
	setTheme();
    }

    /**
     * Comments are loaded first so that the count and list built in setCommentsDataForFirstNote
     * reflect the database.
     */
    private void setData() {
	getCommentsFromDB();
	checkIsEditEnabled();
	setCommentsDataForFirstNote();
    }

    /**
     * Full editing needs two things: the current user created the highlight, and its share
     * collection is empty. In any other case the note field stays enabled but cannot take focus,
     * its menu is turned off and save is hidden. The second block hides share and save for anyone
     * other than the creator. Example: the creator of a note shared with one user loses save
     * through the first block but keeps share.
     */
    private void checkIsEditEnabled() {
	boolean _isLoggedInUserIDMatchWithCreatedBy = (mHighlightObj != null && mHighlightObj.getCreatedByUserVO().getUserID() == KitabooSDKModel.getInstance()
		.getUserID() && mHighlightObj.getUserShareColl().size() == 0);
	if (!_isLoggedInUserIDMatchWithCreatedBy) {
	    mBtnImportant.setEnabled(false);
	    mImportantBtnHolder.setEnabled(false);
	    mEdtUserNote.setEnabled(true);
	    mEdtUserNote.setFocusable(false);
	    mEdtUserNote.disableMenu();
	    mBtnSave.setVisibility(View.GONE);
	    mPostBtnDivider.setVisibility(View.GONE);
	} else {
	    mBtnSave.setVisibility(View.VISIBLE);
	    mPostBtnDivider.setVisibility(View.VISIBLE);
	    mEdtUserNote.enableMenu();
	}

	if (mHighlightObj != null) {
	    if (!(mHighlightObj.getCreatedByUserVO().getUserID() == KitabooSDKModel.getInstance().getUserID())) {
		mBtnShare.setVisibility(View.GONE);
		mBtnSave.setVisibility(View.GONE);
	    }
	}
    }

    /**
     * Requires mHighlightObj to be set. It clears the in-memory comments, then looks among the
     * chapter's stored highlights for one with the same local ID and copies its comments. If no
     * entry matches, it copies from a freshly constructed HighlightVO instead.
     */
    private void getCommentsFromDB() {
	mHighlightObj.getCommentVos().clear();
	List<HighlightVO> _notesListingVOs = new ArrayList<HighlightVO>();
	_notesListingVOs = DatabaseManager.getInstance(mContext).getHighlightByChapter(mBookID, KitabooSDKModel.getInstance().getUserID(), mCurrentFolioID);
	HighlightVO _highlightVOForColl = new HighlightVO();
	for (HighlightVO _highlightVo : _notesListingVOs) {
	    if (mHighlightObj.getLocalID() == _highlightVo.getLocalID()) {
		_highlightVOForColl = _highlightVo;
		break;
	    }
	}
	for (CommentsVO _commentsVo : _highlightVOForColl.getCommentVos()) {
	    mHighlightObj.getCommentVos().add(_commentsVo);
	}
    }

    /**
     * A local ID of 0 means the highlight has not been stored yet. In all three branches the
     * comment area is collapsed. The branches differ only in whether the keyboard is hidden and
     * whether delete is shown to the creator.
     */
    private void setCommentsDataForFirstNote() {
	if ((mHighlightObj.getLocalID() == 0)) {
	    hideCommentContainerForFirstNote();
	    mImportantBtnHolder.setEnabled(true);
	} else if (!mHighlightObj.getNoteData().isEmpty()) {
	    Utils.hideKeyboard(mContext, mEdtUserNote);
	    setCommentsSettings();
	    if (mHighlightObj.getCreatedByUserVO().getUserID() == KitabooSDKModel.getInstance().getUserID()) {
		mTxtDelete.setVisibility(View.VISIBLE);
		mImportantBtnHolder.setEnabled(true);
	    }
	} else {
	    hideCommentContainerForFirstNote();
	    mImportantBtnHolder.setEnabled(true);
	}

	// Label reads the TotalComments string followed by the count, for example 3 comments gives
	// "<TotalComments> (3)"; the second call sets the final text.
	mTvCommentsSize.setText(mContext.getString(R.string.TotalComments) + "(" + mHighlightObj.getCommentVos().size() + ")");
	mTvCommentsSize.setText(mContext.getString(R.string.TotalComments) + " (" + mHighlightObj.getCommentVos().size() + ")");
	// The list is bound only when at least one comment exists.
	if (mHighlightObj.getCommentVos().size() != 0) {

	    prepareCommentLists();
	}
    }

    /**
     * The adapter is attached on first use and only notified after that. Selecting index size−1
     * scrolls to the newest comment, for example index 4 of 5.
     */
    private void prepareCommentLists() {
	mCommentListAdapter.setData(mHighlightObj.getCommentVos());
	if (mMembersListCollHolder.getAdapter() == null) {
	    mMembersListCollHolder.setAdapter(mCommentListAdapter);
	} else {
	    mCommentListAdapter.notifyDataSetChanged();
	}

	mTvCommentsSize.setText(mContext.getString(R.string.TotalComments) + " (" + mHighlightObj.getCommentVos().size() + ")");
	mMembersListCollHolder.setSelection(mHighlightObj.getCommentVos().size() - 1);
    }

    private void setCommentsSettings() {
	hideCommentContainerForFirstNote();
    }

    /**
     * Hides the comment views and re-anchors the layout so the note fills the space they leave.
     * The footer gets a fixed height from note_post_container at the bottom, a 1-pixel divider
     * sits above it, and the note container spans from divider2 down to that divider. Margins are
     * raw pixels.
     */
    private void hideCommentContainerForFirstNote() {
	mCommentContainer.setVisibility(View.GONE);
	mCommentDivider.setVisibility(View.GONE);
	mWriteCommentHolder.setVisibility(View.GONE);
	float _height = mContext.getResources().getDimension(R.dimen.note_post_container);
	RelativeLayout.LayoutParams _params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) _height);
	_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	_params.setMargins(10, 0, 10, 10);
	mBottomContainer.setLayoutParams(_params);
	RelativeLayout.LayoutParams _paramsBottomDivider = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
	_paramsBottomDivider.addRule(RelativeLayout.ABOVE, R.id.popupFooter);
	_paramsBottomDivider.setMargins(10, 0, 10, 0);
	mBottomDivider.setLayoutParams(_paramsBottomDivider);
	RelativeLayout.LayoutParams _paramsEditUserNote = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	_paramsEditUserNote.addRule(RelativeLayout.ABOVE, R.id.bottomDivider);
	_paramsEditUserNote.addRule(RelativeLayout.BELOW, R.id.divider2);
	mEditNoteContainer.setLayoutParams(_paramsEditUserNote);
	RelativeLayout.LayoutParams _paramsEdtUserNote = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	mEdtUserNote.setPadding(0, 0, 0, 10);
	mEdtUserNote.setLayoutParams(_paramsEdtUserNote);
    }

    /**
     * Caches every view the class uses. Save starts disabled until the note watcher sees non-blank
     * text.
     */
    private void setRootViewID(int layoutResID) {
	mRootView = mInflater.inflate(layoutResID, null);
	mNotelayout = (RelativeLayout) mRootView.findViewById(R.id.layoutNotepopup);
	LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	mRootView.setLayoutParams(params);
	getWindow().getAttributes().gravity = Gravity.CENTER;
	mRootView.findViewById(R.id.btnSave).setEnabled(false);
	mWriteCommentHolder = (LinearLayout) mRootView.findViewById(R.id.writeCommentHolder);
	mBottomContainer = (LinearLayout) mRootView.findViewById(R.id.popupFooter);
	mEditNoteContainer = (RelativeLayout) mRootView.findViewById(R.id.layoutNoteText);
	mEdtUserNote = (KitabooEditTextCopyPasteDiabled) mRootView.findViewById(R.id.edtUserNote);
	mImportantBtnHolder = (RelativeLayout) mRootView.findViewById(R.id.popup_header);
	mCommentListAdapter = new NoteEnterpriseItemCommentScreenAdapter(mContext);
	mBtnShare = (Button) mRootView.findViewById(R.id.btnShare);
	mTxtDelete = (TextView) mRootView.findViewById(R.id.txtDelete);

	mBtnImportant = (TextView) mRootView.findViewById(R.id.btnImportant);
	mEdtUserNote.requestFocus();
	mBottomDivider = mRootView.findViewById(R.id.bottomDivider);
	mBtnPost = (Button) mRootView.findViewById(R.id.btnPost);
	mBtnSave = (Button) mRootView.findViewById(R.id.btnSave);
	mEdtPost = (EditText) mRootView.findViewById(R.id.edtPostId);
	mPostBtnDivider = mRootView.findViewById(R.id.postBtnDivider);
	mCommentContainer = (RelativeLayout) mRootView.findViewById(R.id.commentListHolder);
	mTvCommentsSize = (TextView) mRootView.findViewById(R.id.commentTV);
	mCommentDivider = mRootView.findViewById(R.id.divider3);
	mMembersListCollHolder = (ListView) mRootView.findViewById(R.id.membersListCollHolder);

	// Set a custom cursor drawable on the comment field via reflection
	try {
	    // Reads a private TextView field by name. Any failure is caught and only logged, so the
	    // comment field keeps its default cursor.
	    Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
	    f.setAccessible(true);
	    f.set(mEdtPost, R.drawable.cursor);
	} catch (Exception e) {
	    e.printStackTrace();
	}

	mEdtPost.setEnabled(true);
	mBtnPost.setEnabled(true);

	// Only colours change here: post and share turn the main colour when the comment has
	// non-whitespace text and grey otherwise. Post stays enabled either way.
	mEdtPost.addTextChangedListener(new TextWatcher() {

	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	    }

	    @Override
	    public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (s.toString().trim().length() > 0) {
		    mBtnPost.setTextColor(mContext.getResources().getColor(R.color.kitaboo_main_color));
		    mBtnShare.setTextColor(mContext.getResources().getColor(R.color.kitaboo_main_color));
		} else {
		    mBtnPost.setTextColor(mContext.getResources().getColor(R.color.mobile_bookshelf_open_archive_divider));
		    mBtnShare.setTextColor(mContext.getResources().getColor(R.color.mobile_bookshelf_open_archive_divider));
		}
	    }

	    @Override
	    public void afterTextChanged(Editable s) {
	    }
	});

	mTxtDelete.setOnClickListener(this);
	mBtnImportant.setOnClickListener(this);
	mBtnSave.setOnClickListener(this);
	mRootView.findViewById(R.id.btnCancel).setOnClickListener(this);
	mRootView.findViewById(R.id.btnShare).setOnClickListener(this);
	mImportantBtnHolder.setOnClickListener(this);
	mBtnPost.setOnClickListener(this);

	// Enables and tints save and share with the theme note colour when the trimmed note is
	// non-empty. Otherwise it disables them and greys them out.
	mEdtUserNote.addTextChangedListener(new TextWatcher() {
	    @Override
	    public void onTextChanged(CharSequence s, int start, int before, int count) {

	    }

	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	    }

	    @Override
	    public void afterTextChanged(Editable s) {
		if (!mEdtUserNote.getText().toString().trim().isEmpty()) {
		    mBtnSave.setEnabled(true);
		    mBtnShare.setEnabled(true);
		    mBtnSave.setTextColor(Color.parseColor(mThemeUserSettingVo.getmReaderNoteColor()));
		    mBtnShare.setTextColor(Color.parseColor(mThemeUserSettingVo.getmReaderNoteColor()));
		} else {
		    mBtnSave.setEnabled(false);
		    mBtnShare.setEnabled(false);
		    mBtnSave.setTextColor(mContext.getResources().getColor(R.color.note_divider_color));
		    mBtnShare.setTextColor(mContext.getResources().getColor(R.color.note_divider_color));
		}
	    }
	});
	setContentView(mRootView);
	// Share starts grey until the note watcher recolours it.
	mBtnShare.setTextColor(mContext.getResources().getColor(R.color.mobile_bookshelf_open_archive_divider));
	setupIconFont();
    }

    /**
     * Uses the icon font at the configured path if one is given, else the bundled kitabooread.ttf.
     * The post button then shows an icon glyph from PlayerUIConstants rather than a word.
     */
    private void setupIconFont() {
	String iconFontFullPath = com.rentalio.commons.utils.Utils.getFontFilePath();
	if (null != iconFontFullPath && !iconFontFullPath.isEmpty()) {
	    _typeFace = Typefaces.get(mContext, iconFontFullPath);
	} else {
	    _typeFace = Typefaces.get(mContext, "kitabooread.ttf");
	}
	mBtnPost.setTypeface(_typeFace);
	mBtnPost.setAllCaps(false);
	mBtnPost.setText(PlayerUIConstants.SHELF_GO_IC_ENABLE_TEXT);
	mBtnPost.setTextColor(mContext.getResources().getColor(R.color.mobile_bookshelf_open_archive_divider));

	mBtnShare.setTextColor(mContext.getResources().getColor(R.color.mobile_bookshelf_open_archive_divider));
    }

    public void setHintText(String str) {
	mEdtUserNote.setHint(str);
    }

    /**
     * The theme note colour must be a string Color.parseColor accepts, or this throws
     * IllegalArgumentException during construction.
     */
    private void setTheme() {
	mEdtUserNote.setHintTextColor(mContext.getResources().getColor(R.color.grey));
	mEdtUserNote.setHint(mContext.getString(R.string.note_hint_msg));
	((Button) mRootView.findViewById(R.id.btnCancel)).setTextColor(Color.parseColor(mThemeUserSettingVo.getmReaderNoteColor()));
	((Button) mRootView.findViewById(R.id.btnShare)).setTextColor(Color.parseColor(mThemeUserSettingVo.getmReaderNoteColor()));
	((TextView) mRootView.findViewById(R.id.txtviewHighlightedTxt)).setTextColor(Color.parseColor(mThemeUserSettingVo.getmReaderNoteColor()));
    }

    /**
     * Passing true hides the quoted highlighted text and its divider; setHighlightObj does this
     * when the highlight has no text.
     */
    public void isSticky(boolean b) {
	if (b) {
	    ((TextView) mRootView.findViewById(R.id.txtviewHighlightedTxt)).setVisibility(View.GONE);
	    (mRootView.findViewById(R.id.divider2)).setVisibility(View.GONE);
	} else {
	    ((TextView) mRootView.findViewById(R.id.txtviewHighlightedTxt)).setVisibility(View.VISIBLE);
	    (mRootView.findViewById(R.id.divider2)).setVisibility(View.VISIBLE);
	}
    }

    public void setBackColor(int color) {
	if (mRootView != null) {
	    mRootView.setBackgroundColor(color);
	}
    }

    public void setHeaderColor(int color) {
	mImportantBtnHolder.setBackgroundColor(color);
    }

    public void setHeaderText(String text) {
	((TextView) mRootView.findViewById(R.id.txtimptext)).setText(text);
    }

    public void setHighlightedText(String text) {
	((TextView) mRootView.findViewById(R.id.txtviewHighlightedTxt)).setText(text);
    }

    /**
     * notedata must not be null. Setting the text also fires the note watcher, which sets the save
     * and share state from the trimmed text.
     */
    public void setNoteData(String notedata) {
	mEdtUserNote.setText(notedata);
	if (!notedata.isEmpty()) {
	    mBtnSave.setEnabled(true);
	    mBtnShare.setEnabled(true);
	    mBtnSave.setTextColor(Color.parseColor(mThemeUserSettingVo.getmReaderNoteColor()));
	}
    }

    /**
     * Must be called once the dialog is built and before it is used, because it triggers the
     * database load and permission checks in setData. An empty highlighted text selects the sticky
     * layout.
     */
    public void setHighlightObj(HighlightVO highlightObj, long bookID, String folioID) {
	this.mHighlightObj = highlightObj;
	this.mBookID = bookID;
	this.mCurrentFolioID = folioID;
	if (mHighlightObj.getHighlightedText().isEmpty()) {
	    isSticky(true);
	} else {
	    isSticky(false);
	}
	isImportant = mHighlightObj.isImportant();
	setData();
    }

    public HighlightVO getHighlightObj() {
	return mHighlightObj;
    }

    /**
     * Shared by all four share-panel animations. When animstart is false, the end of an animation
     * removes the child at index 1. That is where buildViewForNoteShare inserted the panel, so the
     * panel must still sit there.
     */
    private class AnimateListener implements Animation.AnimationListener {

	@Override
	public void onAnimationStart(Animation arg0) {
	}

	@Override
	public void onAnimationEnd(Animation arg0) {
	    if (!animstart) {
		mNotelayout.removeViewAt(1);
	    }
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {
	}
    }

    public void hideCancelBtn() {
	mRootView.findViewById(R.id.btnCancel).setVisibility(View.GONE);
    }

    public void hideSaveBtn() {
	mBtnSave.setVisibility(View.GONE);
    }

    public void hideShareBtn() {
	mRootView.findViewById(R.id.btnShare).setVisibility(View.GONE);
    }

    public void showCancelBtn() {
	mRootView.findViewById(R.id.btnCancel).setVisibility(View.VISIBLE);
    }

    public void showSaveBtn() {
	mBtnSave.setVisibility(View.VISIBLE);
    }

    public void showShareBtn() {
	mRootView.findViewById(R.id.btnShare).setVisibility(View.VISIBLE);
    }

    /**
     * Only IMPORTANT and DELETE have an effect; any other action leaves both views unchanged.
     */
    public void setButtonDrawable(Drawable dr, NoteActions actions) {
	if (actions == NoteActions.IMPORTANT)
	    mBtnImportant.setCompoundDrawablesWithIntrinsicBounds(dr, null, null, null);
	else if (actions == NoteActions.DELETE)
	    mTxtDelete.setCompoundDrawablesWithIntrinsicBounds(dr, null, null, null);
    }

    public void setHighlightedText(String text, int color) {
	((TextView) mRootView.findViewById(R.id.txtviewHighlightedTxt)).setTextColor(color);
	((TextView) mRootView.findViewById(R.id.txtviewHighlightedTxt)).setText(text);
    }

    /**
     * Floats are truncated to int pixels, for example 480.7 becomes 480.
     */
    public void setLayoutParams(float width, float height) {
	ViewGroup.LayoutParams RP = mNotelayout.getLayoutParams();
	RP.width = (int) width;
	RP.height = (int) height;
	mNotelayout.setLayoutParams(RP);
    }

    public void addOnActionItemClickListener(OnActionItemClickListener onActionItemClickListener) {
	mOnActionItemClickListener = onActionItemClickListener;
    }

    /**
     * The dialog only reports user actions through these callbacks; persisting a save, share,
     * delete or comment is left to the implementer.
     */
    public interface OnActionItemClickListener {

	public abstract void onCancelClick();

	public abstract void onSaveClick(NoteActions action, HighlightVO highlightObj2, boolean isImportant);

	public abstract void onShareClick(NoteActions action, HighlightVO highlightObj2, boolean isImportant);

	public abstract void onImportantClick(boolean value, HighlightVO highlightObj2);

	public abstract void onDeleteClick(HighlightVO highlightObj2);

	public abstract void onCommentPostClick(NoteActions comment_post, String commentText, HighlightVO highlightVO);

	public abstract void onHeaderSingletap(boolean value);
    }

    /**
     * Loads the four slide animations and adds the panel at index 1 while animstart is true, so
     * nothing is removed when this slide-in ends. It must run before removeViewForNoteShare, which
     * uses _out_to_right loaded here.
     */
    public void buildViewForNoteShare(View sharingpanel) {
	animstart = true;
	AnimateListener al = new AnimateListener();
	_in_from_left = AnimationUtils.loadAnimation(mContext, R.anim.in_from_left);
	_out_to_right = AnimationUtils.loadAnimation(mContext, R.anim.out_to_right);
	_in_from_right = AnimationUtils.loadAnimation(mContext, R.anim.in_from_right);
	_out_to_left = AnimationUtils.loadAnimation(mContext, R.anim.out_to_left);
	_in_from_left.setAnimationListener(al);
	_out_to_right.setAnimationListener(al);
	_in_from_right.setAnimationListener(al);
	_out_to_left.setAnimationListener(al);
	mNotelayout.addView(sharingpanel, 1);
	mNotelayout.startAnimation(_in_from_right);
    }

    /**
     * Clearing animstart first lets AnimateListener remove the panel at index 1 when the slide-out
     * finishes.
     */
    public void removeViewForNoteShare(View sharingpanel) {
	animstart = false;
	this.sharingsettingpanel = sharingpanel;
	mNotelayout.startAnimation(_out_to_right);
    }

    /**
     * Dismissing the popup this object listens to also closes the whole dialog.
     */
    @Override
    public void onDismiss() {
	dismiss();
    }

    /**
     * The note text is trimmed on every click, so text made only of spaces counts as empty. Save
     * then does nothing, and share shows the empty-note toast.
     */
    @Override
    public void onClick(View v) {
	mNoteData = mEdtUserNote.getText().toString().trim();
	int id = v.getId();
	if (id == R.id.btnSave) {
	    if (!mNoteData.isEmpty()) {
		mHighlightObj.setNoteData(mNoteData);
		mHighlightObj.setImportant(isImportant);
		mOnActionItemClickListener.onSaveClick(NoteActions.POST, mHighlightObj, isImportant);
	    }
	} else if (id == R.id.btnCancel) {
	    mOnActionItemClickListener.onCancelClick();
	} else if (id == R.id.btnShare) {
	    if (!mNoteData.isEmpty()) {
		mHighlightObj.setNoteData(mNoteData);
		mHighlightObj.setImportant(isImportant);
		mOnActionItemClickListener.onShareClick(NoteActions.SHARE, mHighlightObj, isImportant);
	    } else {
		DialogUtils.displayToast(getContext(), getContext().getResources().getString(R.string.note_empty_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
	    }
	    com.rentalio.commons.utils.Utils.hideKeyboard(mContext, v);
	} else if (id == R.id.btnImportant) {
	    // The new value goes straight to the listener; it is written into the highlight only on
	    // save or share.
	    isImportant = !isImportant;
	    mOnActionItemClickListener.onImportantClick(isImportant, mHighlightObj);
	} else if (id == R.id.popup_header) {
	    isImportant = !isImportant;
	    mOnActionItemClickListener.onImportantClick(isImportant, mHighlightObj);
	    mOnActionItemClickListener.onHeaderSingletap(isImportant);
	} else if (id == R.id.txtDelete) {
	    Utils.hideKeyboard(mContext, mRootView);
	    mOnActionItemClickListener.onDeleteClick(mHighlightObj);
	} else if (id == R.id.btnPost) {
	    mOnActionItemClickListener.onCommentPostClick(NoteActions.COMMENT_POST, mEdtPost.getText().toString(), mHighlightObj);
	    mEdtPost.setText("");
	    prepareCommentLists();
	    Utils.hideKeyboard(mContext, mEdtPost);
	}
    }
}
