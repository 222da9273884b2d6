/*
 * Builds a comment screen for one highlight or note. The constructor inflates the layout into this
 * LinearLayout, styles the icon-font views with the reader typeface, and wires up the back button,
 * the Post button and the post field. A caller then passes a HighlightVO to setUgcItemData, which
 * fills the header views and attaches the comment list adapter through prepareLists. The back
 * button hands control to the UGCBaseDataFragment through openMainScreen. The Post button only
 * runs prepareLists again and keeps the post controls visible. The comment list adapter is created
 * once and reused for every refresh.
 */
package com.rentalio.customui.sharingSetting;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.epubreader.customview.Typefaces;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.customui.mydata.UGCBaseDataFragment;
import com.rentalio.epubreader.R;

import java.lang.reflect.Field;

public class UGCEnterpriseItemCommentsScreen extends LinearLayout implements
        View.OnClickListener {

    private LinearLayout mBackButtonHolder, mBottomBarHolder;
    private LayoutInflater mInflater;
    private Context mContext;
    private ListView mMembersListCollHolder;
    private RelativeLayout mProgressContainer;
    private  TextView mTxtcommentNo;

    private View mView;
    private TextView mTxttitle, mChapterName, mTxtdate, mTxtdata;
    private TextView mImgnotetype;
    private TextView mBackBtnArrow, mTitle;
    private UGCEnterpriseItemCommentScreenAdapter mCommentListAdapter;
    private UGCBaseDataFragment mUgcHolder;
    private View mDivider4;
    private Typeface mTypeFace;
    private View mGotoPopupAnchor;
    private Button mBtnPost;
    private EditText mTvPost=null;


    public UGCEnterpriseItemCommentsScreen(Context context,
                                           UGCBaseDataFragment holder, View view) {
        super(context);
        mContext = context;
        mView = view;
        mUgcHolder = holder;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The typeface must be loaded before the Post button is styled below; setUpIconFonts loads
        // it a second time.
        loadReaderTypeface();
        // Inflating with this as the root returns this view itself, so mView is replaced here and
        // the view passed to the constructor is no longer held.
        mView = mInflater.inflate(R.layout.new_comment_ugcitem_layout, this);

        mBackButtonHolder = (LinearLayout) mView.findViewById(R.id.backBtnHolder);
        mBackButtonHolder.setOnClickListener(this);
        mBackBtnArrow = (TextView) mView.findViewById(R.id.backBtnTV);

        mBtnPost = (Button) mView.findViewById(R.id.btnPost);
        mBtnPost.setTypeface(mTypeFace);
        mBtnPost.setAllCaps(false);
        mBtnPost.setText(PlayerUIConstants.SHELF_GO_IC_ENABLE_TEXT);
        mBtnPost.setOnClickListener(this);

        mTitle = (TextView) mView.findViewById(R.id.title);
        mProgressContainer = (RelativeLayout) mView
                .findViewById(R.id.progressContainer);

        mTxttitle = (TextView) mView.findViewById(R.id.txttitle);
        mChapterName = (TextView) mView.findViewById(R.id.txtChapterName);
        mTxtdate = (TextView) mView.findViewById(R.id.txtdate);
        mTxtdata = (TextView) mView.findViewById(R.id.txthighlightdata);
        mBottomBarHolder = (LinearLayout) mView
                .findViewById(R.id.bottomBtnsHolder);
        mDivider4 = findViewById(R.id.divider4);
        mImgnotetype = (TextView) mView.findViewById(R.id.btnresourcetype);

        mMembersListCollHolder = (ListView) mView
                .findViewById(R.id.membersListCollHolder);
        mTvPost = (EditText) mView.findViewById(R.id.edtPostId);
        mTvPost.setHintTextColor(mContext.getResources().getColor(R.color.grey));
        mTvPost.setEnabled(false);

        mTxtcommentNo = (TextView) mView.findViewById(R.id.commentTV);

        mCommentListAdapter =
                new UGCEnterpriseItemCommentScreenAdapter(getContext());

        mGotoPopupAnchor = mView.findViewById(R.id.gotoPopupAnchor);
        mBtnPost.setEnabled(true);
        mTvPost.setEnabled(true);
        setUpIconFonts();

        // Apply a custom cursor drawable to the post field through reflection
        try {
            // Any failure here, such as the field not existing on the running platform, is
            // swallowed and the field keeps its default cursor.
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.set(mTvPost, R.drawable.cursor);
        } catch (Exception ignored) {

        }

        // These lookups resolve to the same widgets already held in mBtnPost and mTvPost.
        Button mbutton = (Button)mView.findViewById(R.id.btnPost);
        EditText medittext = (EditText) mView.findViewById(R.id.edtPostId);
        medittext.setTextColor(Color.BLACK);

        // setOnClickListener replaces the listener set on this button earlier, so Post clicks run
        // this anonymous listener and never reach this class's onClick.
        mbutton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
               prepareLists();
                mBtnPost.setVisibility(VISIBLE);
                mTvPost.setVisibility(VISIBLE);
            }
        });

        mTvPost.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Blank or whitespace-only text sets the Post button to the divider color;
                // non-blank text does not restore a color here, so the button keeps whatever color
                // it last had.
                if (s.toString().trim().length() <= 0) {

                    mBtnPost.setTextColor(mContext.getResources()
                            .getColor(R.color.mobile_bookshelf_open_archive_divider));

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        // Only the back button holder is matched; a click from any other view is ignored.
        if (v.getId() == mBackButtonHolder.getId()) {
            mUgcHolder.openMainScreen();
        }
    }

    public void closeQuickactionBarAlert() {

    }

    /**
     * Setting Typeface to iconify icons for UGC screens
     */
    private void setUpIconFonts() {
        // Reads the font path again, so the icon views get the font configured at this moment.
        loadReaderTypeface();
        mImgnotetype.setTypeface(mTypeFace);
        mImgnotetype.setAllCaps(false);
        mBackBtnArrow.setTypeface(mTypeFace);
        mBackBtnArrow.setAllCaps(false);
        mBackBtnArrow
                .setText(PlayerUIConstants.UD_SHARE_UGC_ITEM_BACK_IC_TEXT);

    }

    /**
     * Does nothing for a null highlight. The header views are filled only when the note text is
     * non-empty, but the list is shown, the progress indicator hidden and the adapter attached or
     * refreshed in either case.
     */
    public void setUgcItemData(HighlightVO highlightVO) {
        String folioID;
        if (highlightVO != null) {

            mTxttitle.setTypeface(mTxttitle.getTypeface(), Typeface.ITALIC);

            if (!highlightVO.getNoteData().equals("")) {

                folioID = highlightVO.getFolioID();

                mTxttitle.setText(highlightVO.getHighlightedText());
                mChapterName.setText(getResources().getString(
                        R.string.ugc_mydata_chapter_label)
                        + " "
                        + highlightVO.getChapterName());
                // Joins the page label, one space, the folio ID, two spaces and the date-time as
                // formatted by Utils; with folio ID 12 the text reads as label, 12, then the
                // formatted time.
                mTxtdate.setText((mContext.getResources()
                        .getString(R.string.ugc_mydata_page_label)
                        + " "
                        + folioID + "  " + Utils.getDateInLocalFormat(
                        highlightVO.getDateTime(),
                        "hh:mm a dd MMM yyyy")));

                // Non-blank highlighted text selects the text-note icon, while null or
                // whitespace-only text such as two spaces selects the sticky-note icon.
                if (highlightVO.getHighlightedText() != null
                        && !highlightVO.getHighlightedText()
                        .trim().isEmpty()) {

                    mImgnotetype
                            .setText(PlayerUIConstants.SN_TEXT_IC_TEXT);

                } else {

                    mImgnotetype
                            .setText(PlayerUIConstants.TB_STICKYNOTE_IC_TEXT);
                }

                mTxtdata.setText(highlightVO.getNoteData());
                mTxtdata.setVisibility(VISIBLE);

                // LinkMovementMethod lets links inside the note text respond to taps.
                mTxtdata.setMovementMethod(LinkMovementMethod.getInstance());

            }
            mMembersListCollHolder.setVisibility(VISIBLE);
            mProgressContainer.setVisibility(GONE);

            prepareLists();

        }

    }

    /**
     * Uses the configured font file when its path is non-null and non-empty, otherwise the bundled
     * fallback font, and stores the result in mTypeFace for the icon views and the Post button.
     */
    private void loadReaderTypeface() {
        String defaultFontPath = com.rentalio.commons.utils.Utils.getFontFilePath();
        if (defaultFontPath != null && !defaultFontPath.isEmpty()) {
            mTypeFace = Typefaces.get(mContext, defaultFontPath);
        } else {
            mTypeFace = Typefaces.get(mContext, "kitabooread.ttf");
        }

    }



    private void prepareLists() {

        // The first call attaches the adapter, and later calls only ask that same adapter to
        // redraw, so the ListView always keeps one adapter instance.
        if (mMembersListCollHolder.getAdapter() == null) {
            mMembersListCollHolder.setAdapter(mCommentListAdapter);
        } else {
            mCommentListAdapter.notifyDataSetChanged();
        }
    }

}
