/*
 * Shows the note attached to a highlight in a dialog that the back key cannot dismiss. The dialog
 * holds the highlighted passage, an editable note, an important toggle, a comment area, and Save,
 * Cancel, Delete and Share actions. The constructor binds the views first, then fills them in
 * setData, then applies the global sharing settings in applySetting. Each later step can override
 * the visibility an earlier one set. Clicks only hand the note text, the important flag or the
 * sharing container to a NotePopupListener, which does the saving, deleting, sharing and closing.
 */
package com.rentalio.epubreader.customview;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentalio.commons.utils.ThemeConfiguration;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.interfaces.NotePopupListener;

public class StickyNoteDialog extends Dialog implements View.OnClickListener {
	private TextView mTxtDelete;
	private TextView mBtnImportant;
	private TextView mTxtImpText;
	private Button mBtnSave;
	private Button mBtnCancel;
	private Button mBtnPost;
	private Button mBtnShare;
	private TextView mTvCommentsSize;
	private TextView mTvHighilightData;
	private ListView mMembersListCollHolder;
	private NotePopupListener mListener;
	private String currentResPath = "";
	/**
	 * The current state of the important toggle. It starts from the note, flips on each tap of the
	 * important holder, and reaches the listener only through Save.
	 */
	private boolean mIsImportant;
	private EditText mEdtUserNote, mEdtPost;
	private RelativeLayout mEditNoteContainer;
	private LinearLayout mWriteCommentHolder;
	View mButtonBottomBorder;
	View mBottomDivider;
	View mCommentDivider;
	View mPostBtnDivider;
	private Context mContext;
	private RelativeLayout mImportantBtnHolder;
	private RelativeLayout mCommentContainer;
	private LinearLayout mBottomContainer;
	View _divider;
	private boolean mIsClassAssociated;
	private boolean mIsSameUser;
	private HighlightVO mData;
	/**
	 * True only when the current user wrote the note and it has no user shares. It is computed in
	 * checkIsEditEnabled and read by hideCommentContainerForFirstNote, so it stays false until
	 * that check has run.
	 */
	private boolean mIsEditEnabled;
	private Typeface typeFace;

	private RelativeLayout mSharingLayoutContainer;
	private View mShareDivider;

	public static final int REQUEST_CODE = 500;

	public StickyNoteDialog(Context context, int theme, NotePopupListener listener, HighlightVO data, boolean isClassAssociation, boolean isSameUser) {
		super(context, theme);
		mContext = context;
		setContentView(R.layout.epub_stickynote_dialog);
		// Because the back key is ignored, the dialog closes only through whatever the listener
		// does on Cancel, Save, Delete or Share.
		setCancelable(false);
		mIsClassAssociated = GlobalDataHolder.getInstance().isClassAssociated();
		this.mIsSameUser = isSameUser;
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.gravity = Gravity.CENTER;
		lp.dimAmount = 0.2f;
		mData = data;
		mIsImportant = data.isImportant();
		// The order is required: setData needs the views bound by initView, and applySetting runs
		// last so that its hiding of Share wins over setData.
		initView();
		setData();
		applySetting();
		// The listener is only read from onClick, so assigning it after setup is enough.
		mListener = listener;
	}

	/**
	 * Hides Share when UGC sharing is off or there are no classes. This runs after setData, so a
	 * Share that setData shows stays hidden.
	 */
	private void applySetting() {
		if(!GlobalDataHolder.getInstance().getUserSettings().getIsUgcShareEnabled()){
			mShareDivider.setVisibility(View.GONE);
			mBtnShare.setVisibility(View.GONE);
		}

		if(GlobalDataHolder.getInstance().getClassList().isEmpty()){
			mShareDivider.setVisibility(View.GONE);
			mBtnShare.setVisibility(View.GONE);
		}
	}

	private void initView() {

		// Pans the window instead of resizing it when the keyboard opens, so the dialog layout is
		// not squeezed.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		mTxtDelete = (TextView) findViewById(R.id.txtDelete);
		mBtnImportant = (TextView) findViewById(R.id.btnImportant);
		mTxtImpText = (TextView) findViewById(R.id.txtimptext);

		mBtnSave = (Button) findViewById(R.id.enterprise_note_btnSave);
		mBtnCancel = (Button) findViewById(R.id.enterprise_btnCancel);
		mBtnShare = (Button) findViewById(R.id.enterprise_note_btnShare);

		mTvCommentsSize = (TextView) findViewById(R.id.commentTV);

		mMembersListCollHolder = (ListView) findViewById(R.id.membersListCollHolder);

		mBtnPost = (Button) findViewById(R.id.btnPost);
		mEdtPost = (EditText) findViewById(R.id.edtPostId);
		// The post field ends up enabled, because the later setEnabled(true) in this method
		// overrides this call.
		mEdtPost.setEnabled(false);
		mEdtUserNote = (EditText) findViewById(R.id.edtUserNote);
		mEdtUserNote.requestFocus();
		mTvHighilightData = (TextView) findViewById(R.id.tvHighlightedData);

		mSharingLayoutContainer = (RelativeLayout) findViewById(R.id.sharingLayoutContainer);
		mCommentContainer = (RelativeLayout) findViewById(R.id.commentListHolder);
		mEditNoteContainer = (RelativeLayout) findViewById(R.id.editNoteLayout);
		// The sharing container stays hidden here, and Share hands it to the listener to fill.
		mSharingLayoutContainer.setVisibility(View.GONE);
		mWriteCommentHolder = (LinearLayout) findViewById(R.id.writeCommentHolder);
		mBottomContainer = (LinearLayout) findViewById(R.id.bottomContainer);
		mImportantBtnHolder = (RelativeLayout) findViewById(R.id.importantbtnHolder);
		mTvHighilightData.setMovementMethod(new ScrollingMovementMethod());

		_divider = findViewById(R.id.divider2);
		mCommentDivider = findViewById(R.id.divider3);
		mBottomDivider = findViewById(R.id.bottomDivider);
		mPostBtnDivider = findViewById(R.id.postBtnDivider);

		mShareDivider = findViewById(R.id.enterprise_note_btnShare_divider);

		mEdtPost.setEnabled(true);
		mBtnPost.setEnabled(true);
		// This also forces Save and its divider visible; checkIsEditEnabled may hide them again
		// during setData.
		setUpIconFonts();

		setListener();

		// Save starts disabled at half opacity. The watcher below fires when addDataToStickyNote
		// later sets the existing note text, so a prefilled note enables Save straight away.
		mBtnSave.setEnabled(false);
		mBtnSave.setAlpha(.5f);

		mEdtUserNote.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The text is trimmed first, so whitespace alone never enables Save: "  a " trims
				// to "a" (length 1) and enables it, while "   " trims to length 0 and disables it.
				if (s.toString().trim().length() > 0) {
					mBtnSave.setEnabled(true);
					mBtnSave.setAlpha(1);
				} else {
					mBtnSave.setEnabled(false);
					mBtnSave.setAlpha(.5f);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		mEdtPost.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only the Post text colour follows the text; the enabled state of Post is left as
				// set earlier.
				if (s.toString().trim().length() > 0) {
					mBtnPost.setTextColor(Color.parseColor(ThemeConfiguration.getInstance().get_reader_icon_color()));
				} else {
					mBtnPost.setTextColor(mContext.getResources().getColor(R.color.mobile_bookshelf_open_archive_divider));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	private void checkIsEditEnabled() {
		if (mData != null) {

			// For example, the author of a note shared with one user gets false, so the note
			// becomes read-only.
			mIsEditEnabled = mData.getCreatedByUserVO().getUserID() == GlobalDataHolder.getInstance().getUser().getUserID()
					&& mData.getUserShareColl().size() == 0;
			if (!mIsEditEnabled) {
				mBtnImportant.setEnabled(false);
				mImportantBtnHolder.setEnabled(false);
				// The note stays enabled but loses focusability and long-press, so it still
				// displays normally yet cannot be typed into or selected.
				mEdtUserNote.setEnabled(true);
				mEdtUserNote.setFocusable(false);
				mEdtUserNote.setLongClickable(false);
				
				mBtnSave.setVisibility(View.GONE);
				mBtnShare.setVisibility(View.GONE);
				mPostBtnDivider.setVisibility(View.GONE);
			} else {
				mBtnSave.setVisibility(View.VISIBLE);
				mPostBtnDivider.setVisibility(View.VISIBLE);
				// A null callback gives back the default text-selection menu for the author.
				mEdtUserNote.setCustomSelectionActionModeCallback(null);
				mEdtUserNote.setLongClickable(true);
			}
		}
	}

	private void setUpIconFonts() {

		// If the path from Utils is null or empty, a typeface file name bundled with the app is
		// used instead.
		String fontPath = Utils.getFontFilePath();

		if (fontPath != null && !fontPath.isEmpty()) {
			typeFace = Typefaces.get(mContext, fontPath);
		} else {
			typeFace = Typefaces.get(mContext, "kitabooread.ttf");
		}

		mTxtDelete.setTypeface(typeFace);
		mTxtDelete.setAllCaps(false);
		// Delete and Important render as single glyphs in the icon typeface set above, not as
		// words.
		mTxtDelete.setText("C");
		mTxtDelete.setTextColor(mContext.getResources().getColor(R.color.mobile_sticky_note_border));

		mTxtImpText.setTextColor(Color.BLACK);
		mBtnImportant.setTypeface(typeFace);
		mBtnImportant.setAllCaps(false);
		mBtnImportant.setText("D");
		mBtnImportant.setTextColor(Color.BLACK);
		mTvHighilightData.setTextColor(0xffb89256);

		mBtnPost.setTypeface(typeFace);
		mBtnPost.setAllCaps(false);
		mBtnPost.setTextColor(mContext.getResources().getColor(R.color.mobile_bookshelf_open_archive_divider));
		mEdtPost.setHintTextColor(mContext.getResources().getColor(R.color.grey));
		mBtnSave.setVisibility(View.VISIBLE);
		mPostBtnDivider.setVisibility(View.VISIBLE);
	}

	private void setListener() {

		// All seven registered views route to onClick, which tells them apart by view id.
		mTxtDelete.setOnClickListener(this);
		mBtnSave.setOnClickListener(this);
		mBtnCancel.setOnClickListener(this);
		mBtnImportant.setOnClickListener(this);
		mBtnShare.setOnClickListener(this);
		mBtnPost.setOnClickListener(this);
		mImportantBtnHolder.setOnClickListener(this);
	}

	/**
	 * Public so it can be called again to refresh. Each step may undo visibility set by an earlier
	 * one; for example, setCommentsDataForFirstNote decides Share by authorship, replacing the
	 * result setShareLayoutVisibility got from mIsSameUser.
	 */
	public void setData() {
		addDataToStickyNote();
		setStartState();
		checkIsEditEnabled();
		setShareLayoutVisibility();
		setCommentsDataForFirstNote();
	}

	private void setStartState() {
		// These colours and texts must match the toggle branch in onClick, so that the first
		// display and later taps look the same.
		if (mIsImportant) {
			mImportantBtnHolder.setBackgroundColor(mContext.getResources().getColor(R.color.imp_layout_bg));
			mBtnImportant.setTextColor(mContext.getResources().getColor(R.color.mobile_sticky_note_border));
			mTxtImpText.setText(mContext.getResources().getString(R.string.stickynote_imp_undo_text));
		} else {
			mBtnImportant.setTextColor(Color.BLACK);
			mTxtImpText.setText(mContext.getResources().getString(R.string.enterprise_stickynote_imp_text));
			mImportantBtnHolder.setBackgroundColor(Color.parseColor("#D4E9FF"));
		}
	}

	/**
	 * A local id of 0, or null or empty note text, collapses the comment area.
	 */
	private void setCommentsDataForFirstNote() {
		if (mData.getLocalID() == 0) {
			hideCommentContainerForFirstNote();
			mImportantBtnHolder.setEnabled(true);
		} else {
			if (mData.getNoteData() != null && !mData.getNoteData().isEmpty()) {
				com.rentalio.epubreader.Utility.Utils.hideKeyboard(mContext,mEdtUserNote);
				setCommentsSettings();
				// Delete is shown only to the author, and only for a stored note that has text.
				if (mData.getCreatedByUserVO().getUserID() == GlobalDataHolder.getInstance().getUser().getUserID()) {
					mTxtDelete.setVisibility(View.VISIBLE);
					mImportantBtnHolder.setEnabled(true);
				}
			} else {
				hideCommentContainerForFirstNote();
				mImportantBtnHolder.setEnabled(true);
			}
		}

		// When a class is associated, authorship alone decides whether Share and its divider show.
		if(mIsClassAssociated){
			if(mData.getCreatedByUserVO().getUserID() == GlobalDataHolder.getInstance().getUser().getUserID()){
				mShareDivider.setVisibility(View.VISIBLE);
				mBtnShare.setVisibility(View.VISIBLE);
			}else{
				mBtnShare.setVisibility(View.GONE);
				mShareDivider.setVisibility(View.GONE);
			}
		}else {
			hideCommentContainerForFirstNote();
			mImportantBtnHolder.setEnabled(true);
			mBtnShare.setVisibility(View.GONE);
			mShareDivider.setVisibility(View.GONE);
		}
		// This has the final say on the important toggle: only the author can tap it, whatever the
		// branches above enabled.
		if (mData.getCreatedByUserVO().getUserID() == GlobalDataHolder.getInstance().getUser().getUserID()) {
			mImportantBtnHolder.setEnabled(true);
		} else {
			mImportantBtnHolder.setEnabled(false);
		}
		// For example, three comments give the string for TotalComments followed by " (3)".
		mTvCommentsSize.setText(mContext.getString(R.string.TotalComments) + " (" + mData.getCommentVos().size() + ")");
		mData.getCommentVos().size();
	}

	private void hideCommentContainerForFirstNote() {

		// This depends on checkIsEditEnabled having already run, so Save is hidden for notes the
		// user may not edit.
		if (!mIsEditEnabled) {
			mBtnSave.setVisibility(View.GONE);
			mPostBtnDivider.setVisibility(View.GONE);
		} else {
			mBtnSave.setVisibility(View.VISIBLE);
			mPostBtnDivider.setVisibility(View.VISIBLE);
		}

		mWriteCommentHolder.setVisibility(View.GONE);
		mCommentContainer.setVisibility(View.GONE);
		mCommentDivider.setVisibility(View.GONE);

		// The bottom divider becomes a 1-pixel line above the button bar, with 10-pixel side
		// margins given in pixels, not dp.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
		params.addRule(RelativeLayout.ABOVE, R.id.bottomContainer);
		params.setMargins(10, 0, 10, 0);
		mBottomDivider.setLayoutParams(params);

		// With the comment area gone, the note container is stretched to fill the space between
		// divider2 and the button bar.
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params1.addRule(RelativeLayout.ABOVE, R.id.bottomContainer);
		params1.addRule(RelativeLayout.BELOW, R.id.divider2);

		mEditNoteContainer.setLayoutParams(params1);

		// The note field fills its container down to the button border, leaving 10 pixels of
		// bottom padding.
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		params2.addRule(RelativeLayout.ABOVE, R.id.buttonBottomBorder);
		mEdtUserNote.setLayoutParams(params2);
		mEdtUserNote.setPadding(0, 0, 0, 10);
	}

	private void addDataToStickyNote() {
		if (mData != null) {
			// When there is no highlighted passage, the passage view and its divider are removed,
			// not just emptied.
			if (TextUtils.isEmpty(mData.getHighlightedText())) {
				mTvHighilightData.setVisibility(View.GONE);
				_divider.setVisibility(View.GONE);
			} else {
				mTvHighilightData.setText(mData.getHighlightedText());
			}
			if(mData.getNoteData()!=null)
			{
				// Notes longer than 500 characters are shown whole too, so Save keeps all of them
				if(mData.getNoteData().length()>500)
				{
					// Newlines become "<br />" before HTML parsing, which would otherwise collapse
					// them; "a\nb" shows on two lines. Any HTML in the note is also interpreted,
					// and Save later sends only the plain text.
					mEdtUserNote.setText(Html.fromHtml(mData.getNoteData().replace("\n","<br />")));
				    // The caret goes to the trimmed length, so if the text ends in spaces or
				    // newlines it sits before them.
				    mEdtUserNote.setSelection(mEdtUserNote.getText().toString().trim().length());
				    mEdtUserNote.setMovementMethod(LinkMovementMethod.getInstance());
				}
				else
				{
					String temp = mData.getNoteData().replace("\n","<br />");
					mEdtUserNote.setText(Html.fromHtml(temp));
				    // Unlike the long-note branch, the caret goes to the untrimmed end of the
				    // text.
				    mEdtUserNote.setSelection(mEdtUserNote.getText().length());
				    mEdtUserNote.setMovementMethod(LinkMovementMethod.getInstance());
				}
			   
			}		
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.importantbtnHolder) {
			// Only the local flag and its look change here; the new value is kept only if Save
			// passes it on.
			mIsImportant = !mIsImportant;
			if (mIsImportant) {
				mImportantBtnHolder.setBackgroundColor(mContext.getResources().getColor(R.color.imp_layout_bg));
				mBtnImportant.setTextColor(mContext.getResources().getColor(R.color.mobile_sticky_note_border));
				mTxtImpText.setText(mContext.getResources().getString(R.string.stickynote_imp_undo_text));
			} else {
				mBtnImportant.setTextColor(Color.BLACK);
				mTxtImpText.setText(mContext.getResources().getString(R.string.enterprise_stickynote_imp_text));
				mImportantBtnHolder.setBackgroundColor(Color.parseColor("#D4E9FF"));
			}
		} else if (v.getId() == R.id.txtDelete) {
			com.rentalio.epubreader.Utility.Utils.hideKeyboard(mContext,mEdtUserNote);
			mListener.onStickyNoteDialogDeleteClick();
		} else if (v.getId() == R.id.enterprise_note_btnShare) {
			com.rentalio.epubreader.Utility.Utils.hideKeyboard(mContext,mEdtUserNote);
			// The listener gets the note text as currently edited, not the stored one, together
			// with the container it should fill with share options.
			mListener.onStickyNoteDialogShareClick(mEdtUserNote.getText().toString(),mSharingLayoutContainer);
		} else if (v.getId() == R.id.enterprise_btnCancel) {
			com.rentalio.epubreader.Utility.Utils.hideKeyboard(mContext,mEdtUserNote);
			mListener.onStickyNoteDialogCancelClick();
		} else if (v.getId() == R.id.enterprise_note_btnSave) {
			// The dialog does not dismiss itself here or in any other branch; closing is left to
			// the listener.
			mListener.onStickyNoteDialogSaveClick(mEdtUserNote.getText().toString(),mIsImportant);
		}
	}

	private void setShareLayoutVisibility(){
		// mIsSameUser comes from the caller; setCommentsDataForFirstNote later overrides this
		// result using the note's author id.
		if(mIsClassAssociated){
			if(mIsSameUser){
				mBtnShare.setVisibility(View.VISIBLE);
				mShareDivider.setVisibility(View.VISIBLE);
			}else{
				mBtnShare.setVisibility(View.GONE);
				mShareDivider.setVisibility(View.GONE);
			}
		} else {
			hideCommentContainerForFirstNote();
			mBtnShare.setVisibility(View.GONE);
			mShareDivider.setVisibility(View.GONE);
		}
	}

	BroadcastReceiver onHighlightConfigChange = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent inary) {
			inary.getAction().equals(android.content.Intent.ACTION_CONFIGURATION_CHANGED);
		}
	};

	private void setCommentsSettings()
	{
	}
}
