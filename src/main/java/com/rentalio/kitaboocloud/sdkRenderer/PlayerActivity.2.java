package com.rentalio.kitaboocloud.sdkRenderer;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.renderClient.bus.AssetType;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.bookmark.BookMarkView;
import com.rentalio.customui.bookmark.BookmarkActionHandler;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.interfaces.AssesmentControlListener;
import com.rentalio.customui.interfaces.FIBCallbackListener;
import com.rentalio.customui.interfaces.IEpubSettingPanelListner;
import com.rentalio.customui.interfaces.ISharingSettingListner;
import com.rentalio.customui.interfaces.IStickyNoteShareSettingListener;
import com.rentalio.customui.interfaces.OnMarkupIconClicked;
import com.rentalio.customui.interfaces.TocListner;
import com.rentalio.customui.pentool.ColorPickerDialogDash;
import com.rentalio.customui.pentool.ColorSizeDialogDash;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.customui.search.SearchDialog;
import com.rentalio.customui.textAnnotation.AddActivateTextAnnotationOnTouchListener;
import com.rentalio.customui.textAnnotation.AddTextAnnotationEventListener;
import com.rentalio.customui.textAnnotation.CustomFloatingActionButton;
import com.rentalio.customui.textAnnotation.DeleteTextAnnotationDialog;
import com.rentalio.customui.textAnnotation.TextAnnotationKeyboardHeightObserver;
import com.rentalio.customui.textAnnotation.TextAnnotationRecyclerItemClick;
import com.rentalio.customui.thumbnails.ThumbnailsListner;
import com.rentalio.customui.toc.TOCEnterpriseView;
import com.rentalio.customui.toc.tob.OnTOBItemClick;
import com.rentalio.customui.toc.tor.OnTORItemClick;
import com.rentalio.customui.views.KitabooSearchView;
import com.rentalio.customui.views.ScalableEditText;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;

public class PlayerActivity extends AppCompatActivity
        implements OnPlayerEventsListener, TOCEnterpriseView.TocItemClickListener, TocListner, OnTOBItemClick, OnTORItemClick,
        KitabooActionbarBuilder.KitabooActionBarMenuClick, SearchDialog.SearchListener, KitabooSearchView.SearchActionListener,
        ThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener,
        ColorSizeDialogDash.OnSizeChangedListener, IStickyNoteShareSettingListener, ISharingSettingListner,
        AssesmentControlListener, OnDialogOkActionListner, IServiceResponseListener, OnMarkupIconClicked,
        DialogInterface.OnDismissListener, View.OnClickListener, IEpubSettingPanelListner, FIBCallbackListener,
        TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener,
        DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener {

    private EBookType mReaderType;
    private IPage pageVo;

    private Renderer renderView;
    BookmarkActionHandler mBookmarkActionHandler;
    private TextView tvPageNumber;
    private ThemeUserSettingVo themeUserSettingVo;
    private long userID;
    private long bookId;

    public void setBookMarkVisibility(BookMarkView mBMView) {
        // The added state needs both a non-empty bookmark title and an available bookmark;
        // otherwise the default icon is shown.
        if (!TextUtils.isEmpty(mBMView.getData().getBookmarkTitle()) && mBMView.isBookmarkavailable()) {
            mBMView.setText(PlayerUIConstants.BM_IC_ADDED_TEXT);
            if (themeUserSettingVo != null) {
                // Theme colours replace the built-in fallbacks; Color.parseColor throws
                // IllegalArgumentException if the theme string is malformed.
                mBMView.setTextColor(Color.parseColor(themeUserSettingVo.get_reader_bookmark_selected_color()));
            } else {
                mBMView.setTextColor(Color.parseColor("#43dbf2"));
            }
        } else {
            mBMView.setText(PlayerUIConstants.BM_IC_TEXT);
            if (themeUserSettingVo != null) {
                mBMView.setTextColor(Color.parseColor(themeUserSettingVo.get_reader_bookmark_default_color()));
            } else {
                mBMView.setTextColor(Color.parseColor("#a9a9a9"));
            }
        }
    }

    private int[] calculateLocation(View anchorView) {
        int[] location=new int[2];
        int[] pos = new int[2];
        anchorView.getLocationOnScreen(pos);
        int anchorX = pos[0];
        int anchorY = pos[1];

        int anchorWidth = anchorView.getMeasuredWidth();
        int anchorHeight = anchorView.getMeasuredHeight();

        Rect anchorRect = new Rect(anchorX, anchorY, anchorX + anchorWidth, anchorY
                + anchorHeight);

        // the content view needs measuring here
        mBookmarkActionHandler.getRootView().measure(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // These measured sizes are only meaningful after the measure call above.
        int contentViewWidth = mBookmarkActionHandler.getRootView().getMeasuredWidth();
        int contentViewHeight = mBookmarkActionHandler.getRootView().getMeasuredHeight();
        int screenWidth = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        int leftAnchor = anchorRect.left;
        int topAnchor = anchorRect.top;
        // Horizontal anchor is the centre of the anchor view, and by default the popup sits one
        // content height below the anchor's top edge.
        int hOffset = leftAnchor + anchorWidth / 2;
        int vOffset = topAnchor + contentViewHeight;
        // When the content is taller than the space above the anchor, the popup is placed at the
        // anchor's bottom edge instead.
        if (contentViewHeight > anchorY) {
            vOffset = anchorRect.bottom;
        }
        // If the content would pass the right screen edge, it is shifted left so its right side
        // lines up with the anchor centre plus 5 px. Example: anchor x=300, width 40, content
        // width 200, screen 400 gives 180 > 80, so hOffset = 320 - 200 + 5 = 125.
        if ((contentViewWidth - anchorWidth / 2) > (screenWidth - hOffset)) {
            hOffset = (anchorRect.left + anchorWidth / 2) - contentViewWidth + 5;
        }
        location[0] = hOffset;
        location[1] = vOffset;

        return location;
    }

    private void clearPageHistoryData() {
        ArrayList<Integer> navigationList = SDKManager.getInstance().getHistoryStack();

        // The cursor is reset to -1 only together with a non-empty stack; an empty stack leaves it
        // unchanged.
        if (navigationList.size() > 0) {
            SDKManager.mCurserPosition = -1;
            navigationList.clear();
        }
    }

    private void getHighlightFromDB(String pageId) {
        ArrayList<HighlightVO> highlights = DatabaseManager.getInstance(this).getHighlightByChapter(bookId, userID, pageId);
        for (HighlightVO vo : highlights) {
            // Highlights that carry a note get a note button in the highlight's own colour with a
            // black icon.
            if (!vo.getNoteData().isEmpty()) {
                vo.setNoteBtnBgColor(vo.getColor());
                vo.setNoteiconColor("#000000");
            }
        }
        if (highlights != null)
            SDKManager.getInstance().setAllHighlightVO(pageId, highlights);
    }

    private void getTextAnnotationFromDBByFolioId(String pageId) {
        ArrayList<ScalableEditText> highlights = DatabaseManager.getInstance(this).getTextAnnotaionByChapter(bookId, userID, pageId);

        if (highlights != null)
            SDKManager.getInstance().setAnnotationVOByFolioID(pageId, highlights);
    }

    @Override
    public void onPageLoadingCompleted(IPage pageVo) {

        this.pageVo = pageVo;
        initBookmarkView(this.pageVo.getFolioID()); // add bookmark
        // The delete button must be registered here for this folio, because the lookup below hides
        // it and has no null check.
        addTextAnnotationDeleteButton(pageVo.getFolioID()); // add annotation delete button

        // In review mode no stored highlights, annotations, bookmarks, pen marks or markups are
        // loaded for the page.
        if (!SDKManager.getInstance().isReviewMode()) {

            getHighlightFromDB(this.pageVo.getFolioID());  // add highlights data
            getTextAnnotationFromDBByFolioId(this.pageVo.getFolioID());  // add annotation data

            getBookmarkDataFromDB(this.pageVo);    // add bookmark

            // Pen data is loaded for every reader type except FIXEDEPUB.
            if (mReaderType != EBookType.FIXEDEPUB) {
                getPenFromDB(this.pageVo.getFolioID());
            }
            setMarksUpsList(pageVo);
            // Runs after the highlights were stored in SDKManager, so the asset load can use this
            // page's data.
            renderView.loadAsset(AssetType.HighlightNote, this.pageVo.getFolioID());
        }


        setPageNo();

        if (tvPageNumber != null) {
            tvPageNumber.setVisibility(View.VISIBLE);
        }

        // Annotation views are enabled 1500 ms later, on the main thread.
        if (renderView.isAnnotationActive()) {
            Handler handler = new Handler(getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    enableAnnotationViews();
                }
            }, 1500);
        }

        // Hidden on every page load, whether or not the page is in review mode.
        CustomFloatingActionButton button = (CustomFloatingActionButton) SDKManager.getInstance()
                .getTextAnnotationDeleteButton().get(pageVo.getFolioID());
        button.setVisibility(View.INVISIBLE);
    }


    private void setMarksUpsList(IPage pageVo) {

        // Link views are built only when the page has at least one markup.
        if (pageVo.getMarkupsList() != null && pageVo.getMarkupsList().size() > 0) {
            initLinkView(pageVo.getMarkupsList());
        }
    }
}
