/*
 * Shows a full-screen dialog that back does not cancel, for viewing and editing the note on one
 * highlight. It is built from a HighlightVO and the current user, role and class data held in
 * GlobalDataHolder. The constructor looks up views and wires listeners, setData then fills the
 * texts and decides which controls are visible or enabled, and applySetting runs last to hide
 * Share according to user settings and the class list. Several methods set the same views in
 * sequence, so later calls override earlier ones. Taps either update a local importance flag or
 * are passed to the NotePopupListener; the dialog itself never saves, deletes or shares anything.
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
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentalio.commons.utils.ThemeConfiguration;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.interfaces.NotePopupListener;

/**
 * Acts as the click listener for its own buttons, and onClick tells them apart by view id.
 */
public class MobileStickyNoteDialog extends Dialog implements View.OnClickListener {
    public static final int REQUEST_CODE = 500;
    private Context mContext;
    private String currentResPath = "";

    private ListView mMembersListCollHolder;
    private View mDivider,mCommentDivider,mBottomDivider,mPostBtnDivider,mShareDivide;
    private TextView mTvHighilightData, mTvCommentsSize;
    private TextView mBtnDelete, mBtnImportant,mTxtImpText;
    private Button mBtnShare, mBtnPost, mBtnSave, mBtnCancel;
    private EditText mEdtPost, mEdtUserNote;
    private LinearLayout mWriteCommentHolder, mBottomContainer;
    private RelativeLayout mCommentContainer, mEditNoteContainer;
    /**
     * mIsEditEnabled is set in checkIsEditEnabled and read by both hideCommentContainer methods,
     * so it must be computed before they run.
     */
    private boolean mIsClassAssociated, mIsEditEnabled, mIsSameUser;

    private RelativeLayout  mImportantBtnHolder;
    private Typeface mTypeface;

    private HighlightVO mData;
    /**
     * Starts from the note's stored flag, flips on each tap of the important holder and is handed
     * to the listener only on Save; toggling alone stores nothing.
     */
    private boolean mIsImportant = false;
    /**
     * Assigned at the very end of the constructor; only the click handlers read it, and they can
     * fire only after construction has finished.
     */
    private NotePopupListener mListener;
    /**
     * Hidden in initView and passed as is to the listener on Share.
     */
    private RelativeLayout mSharingLayoutContainer;

    /**
     * instantiates popup layout.
     * 
     * @param context
     * @param theme
     * @param listener
     * @param data
     * @param isSharedNote
     * @param isSameUser
     */
    public MobileStickyNoteDialog(Context context, int theme, NotePopupListener listener,
            HighlightVO data, boolean isSharedNote, boolean isSameUser) {

        super(context, theme);
        mContext = context;
        setContentView(R.layout.epub_mobile_stickynote_dialog);
        // With cancelable off, the back key does not close the dialog, so it closes only through a
        // dismiss call such as the one in the configuration-change receiver.
        setCancelable(false);

        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mIsClassAssociated = GlobalDataHolder.getInstance().isClassAssociated();
        mIsSameUser = isSameUser;
        mData = data;
        mIsImportant = mData.isImportant();
        // Order matters: initView must find the views before setData fills them, and applySetting
        // runs after setData so its hiding of Share wins over what setData chose.
        initView();
        setData();
        applySetting();

        mListener = listener;
    }

    /**
     * Hides Share and its divider when getIsUgcShareEnabled is false or the class list is empty;
     * it never shows them, so it can only narrow what setData allowed.
     */
    private void applySetting() {
        if (!GlobalDataHolder.getInstance().getUserSettings().getIsUgcShareEnabled()) {
            mShareDivide.setVisibility(View.GONE);
            mBtnShare.setVisibility(View.GONE);
        }
        if (GlobalDataHolder.getInstance().getClassList().isEmpty()) {
            mShareDivide.setVisibility(View.GONE);
            mBtnShare.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up every view, then sets the start state: sharing container hidden, icon font applied,
     * keyboard forced open, click listeners registered, and Save disabled until the note has text.
     */
    private void initView() {

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        mBtnDelete = (TextView) findViewById(R.id.btnDelete);
        mBtnImportant = (TextView) findViewById(R.id.btnImportant);
        mTxtImpText = (TextView) findViewById(R.id.txtimptext);
        mBtnSave = (Button) findViewById(R.id.mobile_note_btnSave);
        mBtnCancel = (Button) findViewById(R.id.mobile_btnCancel);
        mBtnShare = (Button) findViewById(R.id.mobile_note_btnShare);
        mBtnPost = (Button) findViewById(R.id.btnPost);
        mEdtPost = (EditText) findViewById(R.id.edtPostId);
        mTvCommentsSize = (TextView) findViewById(R.id.commentTV);
        mMembersListCollHolder = (ListView) findViewById(R.id.membersListCollHolder);
        mEdtUserNote = (EditText) findViewById(R.id.edtUserNote);
        // Focus here, plus the forced keyboard below, opens the dialog ready for typing;
        // setCommentsDataForFirstNote hides the keyboard again for a saved note that has text.
        mEdtUserNote.requestFocus();
        mTvHighilightData = (TextView) findViewById(R.id.tvHighlightedData);
        mSharingLayoutContainer = findViewById(R.id.sharingLayoutContainer);
        mCommentContainer = findViewById(R.id.commentListHolder);
        mEditNoteContainer = findViewById(R.id.editNoteLayout);
        mSharingLayoutContainer.setVisibility(View.GONE);
        mWriteCommentHolder = findViewById(R.id.writeCommentHolder);
        mBottomContainer = findViewById(R.id.bottomContainer);
        mImportantBtnHolder = findViewById(R.id.importantbtnHolder);
        mDivider = findViewById(R.id.divider2);
        mCommentDivider= findViewById(R.id.divider3);
        mBottomDivider = findViewById(R.id.bottomDivider);
        mPostBtnDivider=findViewById(R.id.postBtnDivider);
        mShareDivide = findViewById(R.id.mobile_note_btnShare_divide);
        mTvHighilightData.setMovementMethod(new ScrollingMovementMethod());
        mEdtPost.setEnabled(true);
        mBtnPost.setEnabled(true);
        setUpIconFonts();
        ((InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE))
                .toggleSoftInput(InputMethodManager.SHOW_FORCED,
                        InputMethodManager.HIDE_IMPLICIT_ONLY);
        setListener();
        // add text watcher for edit text - Save btn
        mBtnSave.setEnabled(false);
        // Half alpha marks the disabled state; the watcher below restores full alpha when text
        // appears.
        mBtnSave.setAlpha((float) 0.5);

        // addDataToStickyNote calls setText after this watcher is attached, so loading a note that
        // has text also enables Save.
        mEdtUserNote.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only text counts as empty: for "  " trim gives length 0 and Save
                // stays disabled. A non-breaking space survives trim, since trim removes only
                // characters up to U+0020.
                if (s.toString().trim().length() > 0) {
                    mBtnSave.setEnabled(true);
                    mBtnSave.setAlpha((float) 1);
                } else {
                    mBtnSave.setEnabled(false);
                    mBtnSave.setAlpha((float) 0.5);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // add text watcher for edit text - Post btn
        mEdtPost.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the Post button's color follows the text; the button stays enabled either
                // way.
                if (s.toString().trim().length() > 0) {
                    mBtnPost.setTextColor(Color.parseColor(ThemeConfiguration.getInstance()
                            .get_reader_icon_color()));
                } else {
                    mBtnPost.setTextColor(mContext.getResources().getColor(
                            R.color.mobile_bookshelf_open_archive_divider));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Editing is allowed only to the note's creator and only while the note has no shares; for
     * example, the creator's own note with one share entry has a share size of 1 and becomes
     * read-only.
     */
    private void checkIsEditEnabled() {
        if (mData != null) {
            mIsEditEnabled = mData.getCreatedByUserVO().getUserID() == GlobalDataHolder
                    .getInstance().getUser().getUserID()
                                &&
                                mData.getUserShareColl().size() == 0;

            if (!mIsEditEnabled) {
                mBtnImportant.setEnabled(false);
                mImportantBtnHolder.setEnabled(false);
                // The field stays enabled but unfocusable, so its text stays visible but cannot be
                // typed into or long-pressed for selection.
                mEdtUserNote.setEnabled(true);
                mEdtUserNote.setFocusable(false);
                mEdtUserNote.setLongClickable(false);
                mBtnSave.setVisibility(View.GONE);
                mPostBtnDivider.setVisibility(View.GONE);

            } else {
                mBtnSave.setVisibility(View.VISIBLE);
                mPostBtnDivider.setVisibility(View.VISIBLE);
                // A null callback leaves the platform's default text selection actions in place.
                mEdtUserNote.setCustomSelectionActionModeCallback(null);
                mEdtUserNote.setLongClickable(true);
            }
        }
    }

    /**
     * Loads the icon font from the configured path, falling back to a bundled font name when the
     * path is null or empty. The Delete and Important buttons are then drawn as single glyph
     * letters in that font.
     */
    private void setUpIconFonts() {
        String fontPath = com.rentalio.commons.utils.Utils.getFontFilePath();
        if (fontPath != null && !fontPath.isEmpty()) {
            mTypeface = Typefaces.get(mContext, fontPath);
        } else {
            mTypeface = Typefaces.get(mContext, "kitabooread.ttf");
        }

        mBtnDelete.setTypeface(mTypeface);
        mBtnDelete.setAllCaps(false);
        mBtnDelete.setText("C");
        mBtnDelete.setTextColor(mContext.getResources().getColor(R.color.mobile_sticky_note_border));
        mTxtImpText.setTextColor(Color.BLACK);
        mBtnImportant.setTypeface(mTypeface);
        mBtnImportant.setAllCaps(false);
        mBtnImportant.setText("D");
        mBtnImportant.setTextColor(Color.BLACK);
        mTvHighilightData.setTextColor(-4681130);
        // Save is shown by default; checkIsEditEnabled and the hideCommentContainer methods may
        // hide it later during setData.
        mBtnSave.setVisibility(View.VISIBLE);
        mPostBtnDivider.setVisibility(View.VISIBLE);

    }

    private void prepareCommentLists() {
    }

    private void setListener() {
        mBtnDelete.setOnClickListener(this);
        mBtnSave.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
        mBtnShare.setOnClickListener(this);
        mBtnPost.setOnClickListener(this);
        mBtnImportant.setOnClickListener(this);
        mImportantBtnHolder.setOnClickListener(this);

    }

    /**
     * sets the data on popupdialog.
     */
    public void setData() {

        // Order matters: checkIsEditEnabled sets mIsEditEnabled before setShareLayoutVisibility
        // and setCommentsDataForFirstNote call hideCommentContainerForFirstNote, which reads it.
        // The last call has the final say on the Share and Important controls, until applySetting
        // runs.
        addDataToStickyNote();
        setStartState();
        checkIsEditEnabled();
        setShareLayoutVisibility();
        setCommentsDataForFirstNote();

    }

    /**
     * Collapses the dialog to a note-only view: the comment list, its divider and the
     * write-comment row are hidden, and Save follows mIsEditEnabled. New layout params then
     * stretch the note editor over the freed space; replacing the params drops any rules the
     * layout file set on these views.
     */
    private void hideCommentContainerForFirstNote() {
        if (!mIsEditEnabled) {
            mBtnSave.setVisibility(View.GONE);
            mPostBtnDivider.setVisibility(View.GONE);

        } else

        {
            mBtnSave.setVisibility(View.VISIBLE);
            mPostBtnDivider.setVisibility(View.VISIBLE);
        }
        mCommentContainer.setVisibility(View.GONE);
        mCommentDivider.setVisibility(View.GONE);
        mWriteCommentHolder.setVisibility(View.GONE);

        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 1);
        rlp.addRule(RelativeLayout.ABOVE, R.id.bottomContainer);
        rlp.setMargins(10,0,10,0);
        mBottomDivider.setLayoutParams(rlp);


        RelativeLayout.LayoutParams rlp2 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rlp2.addRule(RelativeLayout.ABOVE, R.id.buttonBottomBorder);
        rlp2.addRule(RelativeLayout.BELOW, R.id.divider2);
        // The note container now spans from below divider2 to above buttonBottomBorder.
        mEditNoteContainer.setLayoutParams(rlp2);

        RelativeLayout.LayoutParams rlp3 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The editor gets a fresh MATCH_PARENT size with no rules, so it fills its container.
        mEdtUserNote.setLayoutParams(rlp3);
    }

    /**
     * Read-only comment view for a learner opening another user's note that has comments: the
     * comment list stays, the write-comment row is hidden, and the note text cannot take focus.
     */
    private void hideCommentContainerForSharedStudent() {
        if (!mIsEditEnabled) {
            mBtnSave.setVisibility(View.GONE);
            mPostBtnDivider.setVisibility(View.GONE);
        } else

        {
            mBtnSave.setVisibility(View.VISIBLE);
            mPostBtnDivider.setVisibility(View.VISIBLE);
        }
        mEdtUserNote.setFocusable(false);
        mWriteCommentHolder.setVisibility(View.GONE);


    }

    private void setCommentsDataForFirstNote() {
        // A local id of 0 gets the same note-only layout as a saved note without text.
        if (mData.getLocalID() == 0) {
            hideCommentContainerForFirstNote();
            mImportantBtnHolder.setEnabled(true);
        } else

        {
            if (mData.getNoteData() != null && !mData.getNoteData().isEmpty()) {
                // A saved note with text opens with the keyboard hidden, undoing the forced show
                // from initView.
                Utils.hideKeyboard(mContext, mEdtUserNote);
                setCommentsSettings();

                if (mData.getCreatedByUserVO().getUserID() == GlobalDataHolder.getInstance()
                        .getUser().getUserID()) {
                    // Delete is made visible only here, for the creator; in every other case it
                    // keeps the visibility set by the layout.
                    mBtnDelete.setVisibility(View.VISIBLE);
                    mImportantBtnHolder.setEnabled(true);
                }
            } else {
                hideCommentContainerForFirstNote();
                mImportantBtnHolder.setEnabled(true);
            }
        }

        // This label is replaced by the one set near the end of this method.
        mTvCommentsSize.setText(mContext.getString(R.string.TotalComments) + "("
                + mData.getCommentVos().size() + ")");
        // Repeats setShareLayoutVisibility's choice for Share. Without class association, the
        // note-only layout is forced even when comments exist.
        if (mIsClassAssociated) {
            // share is offered only to the note's creator
        if(mData.getCreatedByUserVO().getUserID() == GlobalDataHolder.getInstance().getUser()
				.getUserID()) {
                mShareDivide.setVisibility(View.VISIBLE);
                mBtnShare.setVisibility(View.VISIBLE);

        }else{
            mShareDivide.setVisibility(View.GONE);
            mBtnShare.setVisibility(View.GONE);
        }

        } else

        {
            hideCommentContainerForFirstNote();
            mImportantBtnHolder.setEnabled(true);
            mShareDivide.setVisibility(View.GONE);
            mBtnShare.setVisibility(View.GONE);
        }


        // Final word on the important holder: enabled only for the note's creator, overriding the
        // enables above. A creator whose note is shared can therefore still toggle importance,
        // even though checkIsEditEnabled disabled it.
        if (mData.getCreatedByUserVO().getUserID() == GlobalDataHolder
                .getInstance().getUser().getUserID()) {
            mImportantBtnHolder.setEnabled(true);
        } else {
            mImportantBtnHolder.setEnabled(false);
        }



        // With 3 comments this reads the TotalComments string followed by " (3)".
        mTvCommentsSize
                .setText(mContext.getString(R.string.TotalComments) + " (" + mData.getCommentVos().size() + ")");

        if (mData.getCommentVos().size() != 0) {
            prepareCommentLists();
        }
    }

    /**
     * Picks the layout from role and ownership. A creator with no comments gets the note-only
     * layout unless the role is INSTRUCTOR. A LEARNER viewing another user's note gets note-only
     * with zero comments, and the read-only comment view otherwise. Every other combination leaves
     * the layout unchanged.
     */
    private void setCommentsSettings() {
        // User created the note but comments not created
        if (mData.getCreatedByUserVO().getUserID() == GlobalDataHolder.getInstance().getUser()
                .getUserID() && mData.getCommentVos().size() == 0) {

            if (!GlobalDataHolder.getInstance().getUser().getRoleName()
                    .equals("INSTRUCTOR")) {
                hideCommentContainerForFirstNote();
            }
        } else

        {
            // Learner viewing a note created by another user: hide the edit layout
            // if there are no comments, otherwise show comments only
            if (GlobalDataHolder.getInstance().getUser().getRoleName()
                    .equals("LEARNER")) {
                if (mData.getCreatedByUserVO().getUserID() != GlobalDataHolder.getInstance()
                        .getUser().getUserID()) {
                    if (mData.getCommentVos().size() == 0) {
                        hideCommentContainerForFirstNote();
                    } else {
                        hideCommentContainerForSharedStudent();
                    }
                }
            }
        }
    }

    /**
     * sets the initial state of Important button i.e. viewing mode (view:"make important"/"undo important")
     * depend on the button state.
     */
    private void setStartState() {
        // if alert note is important
        if (mIsImportant) {
            // The important state uses resource colors and the undo text, while the other state
            // uses a fixed light-blue hex background; onClick repeats both looks.
            mImportantBtnHolder.setBackgroundColor(mContext.getResources().getColor(R.color.imp_layout_bg));
            mBtnImportant.setTextColor(mContext.getResources().getColor(R.color.mobile_sticky_note_border));
            mTxtImpText.setText(mContext.getResources().getString(R.string.stickynote_imp_undo_text));
        }
        // not important
        else

        {
            mBtnImportant.setTextColor(Color.BLACK);
            mTxtImpText.setText(mContext.getResources().getString(R.string.enterprise_stickynote_imp_text));
            mImportantBtnHolder.setBackgroundColor(Color.parseColor("#D4E9FF"));

        }
    }

    /**
     * adds the data to dialog as it was coming for stickynote.
     */
    private void addDataToStickyNote() {
        if (mData != null) {
            // When there is no highlighted text, both its text view and the divider under it are
            // hidden.
            if (TextUtils.isEmpty(mData.getHighlightedText())) {
                mTvHighilightData.setVisibility(View.GONE);
                mDivider.setVisibility(View.GONE);
            } else {
                mTvHighilightData.setText(mData.getHighlightedText());
            }
            if (mData.getNoteData() != null) {
                // A note longer than 500 characters is shown whole too, so Save keeps all of it;
                // it only gets no trailing non-breaking space.
                if (mData.getNoteData().length() > 500) {
                    // Newlines become <br /> first because Html.fromHtml treats raw line breaks as
                    // spaces. The editor holds the rendered text, so tags or entities in the
                    // stored note show as formatting or characters, and Save later sends the plain
                    // string.
                    mEdtUserNote.setText(Html.fromHtml(mData.getNoteData()
                            .replace("\n", "<br />")));
                    // Puts the cursor at the end so that typing continues the note.
                    mEdtUserNote.setSelection(mEdtUserNote.getText().toString().length());
                    mEdtUserNote.setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    String noteText = mData.getNoteData().replace("\n", "<br />");
                    if (!noteText.equalsIgnoreCase("")) {
                        // A non-empty note gets a trailing non-breaking space, so the editor text,
                        // and what Save sends, ends with that character. For example, "a\nb"
                        // becomes "a<br />b&nbsp;". An empty note stays empty.
                        noteText = noteText.concat("&nbsp;");
                    }
                    mEdtUserNote.setText(Html.fromHtml(noteText));
                    mEdtUserNote.setSelection(mEdtUserNote.getText().length());
                    // LinkMovementMethod lets links in the rendered note respond to taps.
                    mEdtUserNote.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }
        }
    }

    // call to listener on diff btn click
    @Override
    public void onClick(View v) {
        // important
        if (v.getId() == R.id.importantbtnHolder) {
            // make it true/false every time you click imp btn
            mIsImportant = !mIsImportant;
            // Mirrors setStartState, so any change to these colors or texts must be made in both
            // places.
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
        // delete
        else if (v.getId() == R.id.btnDelete) {
            // Each branch hides the keyboard before calling the listener, and none of them
            // dismisses the dialog.
            Utils.hideKeyboard(mContext, mEdtUserNote);
            mListener.onStickyNoteDialogDeleteClick();

        }

        // share
        else if (v.getId() == R.id.mobile_note_btnShare) {
            Utils.hideKeyboard(mContext, mEdtUserNote);
            // Share sends the editor's current text, unsaved edits included, together with the
            // hidden sharing container.
            mListener.onStickyNoteDialogShareClick(mEdtUserNote.getText().toString(),mSharingLayoutContainer);

        }

        // cancel
        else if (v.getId() == R.id.mobile_btnCancel) {
            Utils.hideKeyboard(mContext, mEdtUserNote);
            mListener.onStickyNoteDialogCancelClick();

        }
        // submit alert note
        else if (v.getId() == R.id.mobile_note_btnSave) {
            Utils.hideKeyboard(mContext, mEdtUserNote);
            // Save sends the editor's plain text and the importance flag as last toggled, which
            // may differ from mData's stored value.
            mListener.onStickyNoteDialogSaveClick(mEdtUserNote.getText().toString(), mIsImportant);

        }
    }

    /**
     * Without class association this also forces the note-only layout, which reads the
     * mIsEditEnabled value computed just before in setData.
     */
    private void setShareLayoutVisibility() {
        if (mIsClassAssociated) {
            // share is offered only to the note's creator
            if (mData.getCreatedByUserVO().getUserID() == GlobalDataHolder.getInstance().getUser()
                    .getUserID()) {
                mBtnShare.setVisibility(View.VISIBLE);
                mShareDivide.setVisibility(View.VISIBLE);

            }  else {
                mBtnShare.setVisibility(View.GONE);
                mShareDivide.setVisibility(View.GONE);
            }
        } else {
            hideCommentContainerForFirstNote();
            mBtnShare.setVisibility(View.GONE);
            mShareDivide.setVisibility(View.GONE);
        }
    }

    BroadcastReceiver
            onHighlightConfigChange = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // On a CONFIGURATION_CHANGED broadcast the keyboard is hidden and the dialog is
            // dismissed, so the dialog does not stay open across the change.
            if (intent.getAction().equals("android.intent.action.CONFIGURATION_CHANGED")) {
                if (this != null) {
                    Utils.hideKeyboard(mContext, mEdtUserNote);
                    dismiss();
                }
            }
        }
    };

}
