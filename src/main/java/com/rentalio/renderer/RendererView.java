/*
 * Hosts an e-book reader inside a fragment, picks a reader view from the book's type and forwards
 * the host's reader commands to a ReaderClient. The host must call create() after the fragment's
 * view exists. It reads the debug flag from the app's BuildConfig, checks the SDK client ID,
 * parses the book to get its type, and swaps the matching child fragment into the container. It
 * then builds the ReaderClient. Most methods only delegate to readerClient, so they depend on
 * create() having run past the client-ID check. The pen and annotation queries read
 * GlobalDataManager's singleton state instead.
 */
package com.rentalio.renderer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.rentalio.bookreader.KitabooFixedlayoutView;
import com.rentalio.bookreader.utils.DialogUtils;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.logReporter.LogReporter;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.renderClient.action.FONT;
import com.rentalio.commons.renderClient.action.FONT_STYLE;
import com.rentalio.commons.renderClient.action.TEXT_ALIGNMENT;
import com.rentalio.commons.renderClient.bus.AssetType;
import com.rentalio.commons.renderClient.bus.AssetTypeForReview;
import com.rentalio.commons.sdkDatamodel.ClientBookInfoInterface;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.customui.popup.HighlightActionView;
import com.rentalio.customui.textAnnotation.CustomFloatingActionButton;
import com.rentalio.customui.views.ScalableEditText;
import com.rentalio.epubreader.EpubPlayerView;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.action.ReaderClient;
import com.rentalio.epubreader.fixedepubreader.EpubFixedLayout;
import com.rentalio.epubreader.reflowableViewPager.ReflowablePlayerView;

import io.reactivex.Observable;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Exposes the Renderer API as a fragment. bookType selects both the child fragment and per-type
 * behaviour, such as which highlightText overload runs and which child answers point hit-tests.
 */
public class RendererView extends Fragment implements Renderer {
    /**
     * Set by create() from the parsed book path. It stays null until then, and null takes every
     * else branch below.
     */
    private EBookType bookType;
    private Context mContext;
    private View rootView;
    /**
     * Assigned as the last step of create(), so it is null before create() and after an early
     * return for a missing client ID.
     */
    private ReaderClient readerClient;

    /**
     * Only the child field matching bookType is assigned in create(). The other two stay null,
     * which is why isPointValid branches on bookType before touching one.
     */
    private ReflowablePlayerView mNewReflowablePlayerView;

    FrameLayout mainFragContainer;
    EpubPlayerView epubView;
    KitabooFixedlayoutView fixedlayoutView;
    EpubFixedLayout epubfixedlayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.renderer_view, container, false);
        mainFragContainer = (FrameLayout) rootView.findViewById(R.id.main_frag_container);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(context, attrs, savedInstanceState);
    }

    @Override
    public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(activity, attrs, savedInstanceState);
    }

    @Override
    public void create(final Context context, String bookPath, float scale) {
        // Kept because the alert dialog and the ReaderClient below both need this context.
        mContext = context;

        // Boolean.TRUE.equals turns both a missing field (the helper returns false) and any
        // non-Boolean value into false, so debug logging is on only when the host's
        // BuildConfig.DEBUG is true.
        boolean debugMode = Boolean.TRUE.equals(getBuildConfigValue(context, "DEBUG"));
        if(debugMode) {
            LogReporter.getInstance().setDebugMode(debugMode);
        }else{
            LogReporter.getInstance().setDebugMode(debugMode);
        }

        // A null or empty client ID shows an alert whose OK press sends the activity back. The
        // return then leaves bookType, every child view and readerClient unset.
        if (KitabooSDKModel.getInstance().getClientID() == null || KitabooSDKModel.getInstance().getClientID().isEmpty()) {
            DialogUtils.showOKAlert(new View(mContext), 1, mContext, "KitabooSDK", mContext.getResources().getString(R.string.initialize_sdk_error_msg), new DialogUtils.OnDialogOkActionListner() {
                @Override
                public void onOKClick(View view) {
                    getActivity().onBackPressed();
                }
            });
            return;
        }
        EpubBooktypeParser bookParser = new EpubBooktypeParser();
        // The book type comes from the parser's reading of the path, not from the caller. It
        // decides the three-way branch below.
        bookType = bookParser.bookParse(bookPath);

        // Any type other than REFLOWEPUB or FIXEDEPUB, null included, falls to the Kitaboo
        // fixed-layout view.
        if (bookType == EBookType.REFLOWEPUB) {
            mNewReflowablePlayerView = new ReflowablePlayerView();
            // replace() drops any child already in the container, so calling create() again swaps
            // the reader. commit() is asynchronous, so the child's view is not built yet when
            // create() returns.
            getChildFragmentManager().beginTransaction().replace(R.id.child_fragment_container, mNewReflowablePlayerView).commit();
        } else if (bookType == EBookType.FIXEDEPUB) {
            epubfixedlayout = new EpubFixedLayout();
            getChildFragmentManager().beginTransaction().replace(R.id.child_fragment_container, epubfixedlayout).commit();
        } else {
            fixedlayoutView = new KitabooFixedlayoutView();
            // Only the Kitaboo fixed-layout view receives the caller's scale. The EPUB views
            // ignore it.
            fixedlayoutView.setScale(scale);
            getChildFragmentManager().beginTransaction().replace(R.id.child_fragment_container, fixedlayoutView).commit();
        }
        // Publishes the chosen type to the SDKManager singleton, which lets code outside this
        // fragment query it.
        SDKManager.getInstance().setReaderType(bookType);
        readerClient = new ReaderClient(mContext);
    }

    //Reading Build.Config Params value for classes interface with SDK App Level
    Object getBuildConfigValue(Context context, String fieldName) {
        try {
            Class<?> clazz = Class.forName(context.getPackageName() + ".BuildConfig");
            Field field = clazz.getField(fieldName);
            // The receiver argument is ignored because BuildConfig fields are static.
            return field.get(false);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // Each of the three caught failures logs a stack trace and lands here, so a missing class
        // or field reads as false.
        return false;
    }

    @Override
    public void playBook(@NotNull String bookId, @NotNull long pageNo) {
        readerClient.playBook(bookId, pageNo);
    }

    @Override
    public void playBook(@NotNull String bookId, @NotNull long pageNo, @NotNull String languageCode) {

        readerClient.playBook(bookId, pageNo, languageCode);
    }

    @Override
    public void playBook(@NotNull ClientBookInfoInterface clientBookInfoInterface) {
        readerClient.playBook(clientBookInfoInterface);
    }

    @Override
    public Observable<List<SearchItemVO>> searchText(@NotNull String searchKey) {
        return null;
    }

    @Override
    public void highlightSearchText(@NotNull String searchKey, @org.jetbrains.annotations.Nullable SearchItemVO searchItemVO, boolean clearHighlight, boolean UpdateUI, boolean ElasticSearchAnalytics) {

        readerClient.highlightSearchText(searchKey, searchItemVO, clearHighlight, UpdateUI, ElasticSearchAnalytics);
    }

    @Override
    public void changeReaderFontSize(int fontSize) {

    }



    @Override
    public void isElasticSearchActive(boolean isElasticSearchActivate) {
        readerClient.isElasticSearchActive(isElasticSearchActivate);
    }

    @Override
    public void drawSequesntialSearchHighlight() {
        readerClient.drawSequesntialSearchHighlight();
    }

    @Override
    public void setHighlightActionView(@NotNull HighlightActionView highlightActionView) {

        readerClient.setHighlightActionView(highlightActionView);
    }

    @Override
    public void highlightText(@NotNull String spineidref, @NotNull String text) {

        // The Kitaboo fixed layout has no spine, so only the text is sent. Both EPUB types also
        // pass the spine idref to locate the text.
        if(bookType == EBookType.FIXEDKITABOO){
            readerClient.highlightText(text);
        }else{
            readerClient.highlightText(spineidref, text);
        }

    }

    @Override
    public void highlightText(@NotNull String text) {
        readerClient.highlightText(text);
    }

    @Override
    public void deleteHighlight(HighlightVO highlightVO) {
        readerClient.deleteHighlight(highlightVO);
    }

    @Override
    public void clearSearchHighlight() {
    }

    @Override
    public void clearAllHighlights() {
    }

    @Override
    public void hideDefaultLoader() {

        readerClient.hideDefaultLoader();

    }

    @Override
    public void hideDefaultActionButtons() {

        readerClient.hideDefaultActionButtons();
    }

    @Override
    public void setDefaultLoaderColor(@NotNull int color) {

        readerClient.setDefaultLoaderColor(color);

    }

    @Override
    public void drawNote(@NotNull HighlightVO highlightVO) {
        readerClient.drawNote(highlightVO);
    }

    @Override
    public void drawTextAnnotation(@NotNull ScalableEditText scalableEditText) {
        readerClient.drawTextAnnotation(scalableEditText);
    }

    @Override
    public void removeAnnotationView(@NotNull ScalableEditText scalableEditText, boolean isDelete) {

        // isDelete passes through so ReaderClient can tell a deletion from a plain removal of the
        // view.
        readerClient.removeTextAnnotation(scalableEditText, isDelete);
    }

    @Override
    public void highlightText(@NotNull HighlightVO highlightVO) {
        readerClient.highlightText(highlightVO);
    }

    @Override
    public void setPenColor(@NotNull String penColor) {
        readerClient.setSelectedPenColor(penColor);
    }

    @Override
    public void setPenSize(int penSize) {
        readerClient.setSelectedPenSize(penSize);
    }

    @Override
    public void setBookmarkData(@NotNull ArrayList<BookMarkVO> bookMarkVOS) {
        readerClient.setBookmarkData(bookMarkVOS);
    }

    @Override
    public void navigatePage(int item, String chapterID, String pageID, boolean highlight, boolean switchTab) {
        // The numeric item and the chapter/page IDs go to ReaderClient together, which chooses how
        // to locate the page.
        readerClient.navigatePage(item, chapterID, pageID, highlight, switchTab);
    }

    @Override
    public void mydataNavigatePage(@NotNull HighlightVO highlightVO) {
        readerClient.mydataNavigatePage(highlightVO);
    }

    @Override
    public void loadLastVisitedPage(String firstChar) {
        // Maps onto ReaderClient.loadLastPage, with firstChar passed through unchanged.
        readerClient.loadLastPage(firstChar);
    }

    @Override
    public void highlightTempElasticSearch(@NotNull String spineIdRef, String searchKey, String pageIdRef, int searchItemCount) {
        readerClient.highlightTempElasticSearch(spineIdRef, searchKey, pageIdRef, searchItemCount);
    }

    @Override
    public void setReaderTextAlignment(@NotNull TEXT_ALIGNMENT text_alignment) {

    }

    @Override
    public void setReaderBackgroundColor(@NotNull String bgColorCode) {

    }

    @Override
    public void setReaderFontColor(@NotNull String fontColorCode) {

    }

    @Override
    public void startDragView(@NotNull View v) {
        readerClient.dragView(v);
    }

    @Override
    public void startDragAnnotation(@NotNull View v) {

        readerClient.dragAnnotationView(v);
    }

    @Override
    public void setSearchHighlightColor(@NotNull String colorCode, @NotNull String borderColorCode) {

    }


    @Override
    public void loadAsset(@NotNull AssetType assetType, String assetId) {
        readerClient.loadAsset(assetType, assetId);
    }

    @Override
    public void setReaderFontFamily(@NotNull FONT font_family) {

    }


    @Override
    public void disableTextSelectionPopup() {

    }

    @Override
    public void enableTextSelectionPopup() {

    }

    @Override
    public void setSearchHighlightColor(@NotNull String colorCode) {

    }

    @Override
    public void resetFontSettings() {

    }

    /**
     * Hit-tests a screen point against highlights by asking whichever child create() installed.
     */
    @Override
    public HighlightVO isPointValid(@NotNull Point point) {
        // A reflowable book has no branch body, so it reaches the final return null.
        if (bookType == EBookType.REFLOWEPUB) {

        } else if (bookType == EBookType.FIXEDEPUB) {
            return epubfixedlayout.isPointValid(point);
        } else {
            return fixedlayoutView.isPointValid(point);
        }
        // Reached only for REFLOWEPUB, since the other two branches return directly.
        return null;
    }

    @NotNull
    @Override
    public ScalableEditText isTouchPointValid(@NotNull Point Point) {
        return fixedlayoutView.isTouchPointValid(Point);
    }

    @Override
    public void isPenMarkerActive(boolean isPenMarkerActive) {

        // One boolean chooses between two ReaderClient calls: true turns the pen marker on and
        // false turns it off.
        if (isPenMarkerActive)
            readerClient.penMarkerActive();

        else
            readerClient.deActivatePenMarker();
    }

    @Override
    public void onNextClickElasticSearch() {

        readerClient.onNextClickElasticSearch();
    }

    @Override
    public void onPreviousClickElasticSearch() {

        readerClient.onPreviousClickElasticSearch();

    }

    @Override
    public void highlightAtPosition(int position) {
        readerClient.highlightAtPosition(position);
    }

    @Override
    public void clearAllElasticSearchData() {
        readerClient.clearAllElasticSearchData();
    }

    @Override
    public void changeReaderMode(@NotNull String mode) {
    }

    @Override
    public void setOnTouchlistener(@NotNull View.OnTouchListener touchListener) {
    }

    @Override
    public void tobNavigatePage(BookMarkVO markVO) {
        readerClient.tobNavigatePage(markVO);

    }

    @Override
    public void loadAssetForReview(AssetTypeForReview assetTypeForReview, String assetDataString) {
        readerClient.loadAssetForReview(assetTypeForReview, assetDataString);
    }

    @Override
    public void pageSwipeOn() {
        // Both swipe methods share ReaderClient.pageSwipeOn, with true here and false in
        // pageSwipeOff.
        readerClient.pageSwipeOn(true);
    }

    @Override
    public void pageSwipeOff() {

        readerClient.pageSwipeOn(false);

    }

    @Override
    public void isStickyNoteActive(boolean b) {
        readerClient.isStcikynoteActivate(b);
    }

    @Override
    public void onStickyNoteCancelClick() {
        readerClient.onStickyNoteCancelClick();
    }

    @Override
    public void isTextAnnotationActive(boolean b) {

        readerClient.isTextAnnotationActivate(b);
    }

    @Override
    public void isHighlightActive(boolean b) {

        readerClient.isHighlightActivate(b);
    }

    @Override
    public void hightlightItemClicked(boolean b) {
        // Writes to the GlobalDataManager singleton instead of readerClient, so the flag is seen
        // by anything else reading that singleton.
        GlobalDataManager.getInstance().setHighlightItemClicked(b);
    }

    @Override
    public boolean isPenActive() {
        // Reads the mode from GlobalDataManager, so the result reflects whatever component last
        // set the mode. It does not need create() to have run.
        return GlobalDataManager.getInstance().getCurrMode() == GlobalDataManager.PlayerState.PEN_ENABLE;
    }

    @Override
    public boolean isAnnotationActive() {
        // Same global mode check as isPenActive, true only in the text-annotation mode.
        return GlobalDataManager.getInstance().getCurrMode() == GlobalDataManager.PlayerState.MODE_TEXT_ANNOTATION;
    }

    @Override
    public void onSettingPanelSeekBarClicked(int scrollPercent) {

        // The seek bar's scroll percentage goes to ReaderClient.isSettingPanelActive, which is the
        // only setting-panel call taking a number.
        readerClient.isSettingPanelActive(scrollPercent);
    }

    @Override
    public void onSettingPanelNightSwitchClicked(boolean isChecked, String theme) {

        // The night switch state and theme name go to ReaderClient together. Sepia mode below uses
        // its own method with the same arguments.
        readerClient.isSettingPanelNightSwitchActive(isChecked, theme);
    }

    @Override
    public void onSettingPanelSepiaModeClicked(boolean isChecked, String theme) {
        readerClient.onSepiaModeActivate(isChecked, theme);
    }

    @Override
    public void onTextAlignButtonClicked(String alignmentType) {
        readerClient.onTextAlignClicked(alignmentType);
    }

    @Override
    public void setFontStyle(@NotNull FONT_STYLE style) {

    }

    @Override
    public void onSettingPanelScrollSwitchClicked(boolean isChecked) {

        readerClient.isSettingPanelScrollSwitchActive(isChecked);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onDualPageModeClicked(@NotNull String pageMode) {

        // The page-mode string is passed as is to ReaderClient.isDoubleModeEnabled, which
        // interprets it.
        readerClient.isDoubleModeEnabled(pageMode);
    }

    @Override
    public void setBookmarkView(@NotNull View bookmakView, @NotNull String offsetValue) {
        // offsetValue stays a string here and is passed with the view to ReaderClient.
        readerClient.setBookmarkView(bookmakView, offsetValue);

    }

    @Override
    public void openDefaultFontSettingsPopup() {

    }

    @Override
    public void setFontFamily(@NotNull String fontFamily) {

        readerClient.setFontFamily(fontFamily);
    }

    @Override
    public void addTextAnnotationDeleteButton(@NotNull CustomFloatingActionButton fabDelete, @NotNull String filepathName) {

        // Maps onto addTextAnnotationDeleteView, with the file path name passed with the button.
        readerClient.addTextAnnotationDeleteView(fabDelete, filepathName);
    }

    @Override
    public void setCurrentItem(int item) {
              // Forwards the item index as is. Checking its range is left to ReaderClient.
              readerClient.setCurrentItem(item);
    }

}
