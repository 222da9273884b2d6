/*
 * Holds one flat record of primitive booleans, text values and one JSON array, with no logic
 * between them. Each method reads or writes a single field, and no method checks, converts or
 * combines values, so whatever a setter is given is what the matching getter later returns. The
 * object is usable as soon as it is built, because the initializers supply the values every getter
 * returns until a setter replaces them. No call order is needed. The only shared mutable state
 * handed out is the pen colour array, which getPenColors returns by reference.
 */
package com.rentalio.kitaboocloud.datamodel;

import org.json.JSONArray;

/**
 * The user's settings: the feature switches of the shelf and the reader, the colours and logos of
 * the client's look, and the pen colours. They come from the fetchUserSetting reply and are kept
 * in the UsersSettings table. Until a reply or a stored row fills them, every switch is on except
 * auto log-off and the old shelf, and the colours are the app's own look.
 */
public class UserSettingVO {

    /**
     * The switches are primitive booleans, so they have no unset state. Each holds its initializer
     * until its setter runs, and after that the setter's value stays whatever it was given.
     */
    private boolean mIsAnalyticsEnabled = true;
    /**
     * Starts false, unlike most switches here, so auto log-off stays off until a setting turns it
     * on.
     */
    private boolean mIsAutoLogOffEnabled = false;
    private boolean mIsHighlightEnabled = true;
    private boolean mIsNoteEnabled = true;
    private boolean mIsPenEnabled = true;
    private boolean mIsSearchEnabled = true;
    /**
     * Student review and teacher pen-tool review are separate switches. Setting one never changes
     * the other, and both start true.
     */
    private boolean mIsStudentReviewEnabled = true;
    private boolean mIsTeacherPenToolReviewEnabled = true;
    private boolean mIsUgcShareEnabled = true;
    /**
     * Read through getIsmBookmarkEnable and written through setmBookmarkEnable; the two names
     * differ, but both touch this field.
     */
    private boolean mBookmarkEnable = true;
    /**
     * The new-shelf and old-shelf switches are independent fields. Nothing here keeps them
     * opposite, so setting both true or both false is stored as given. The initial pair is new on
     * and old off.
     */
    private boolean mNewBookShelfEnable = true;
    private boolean mOldBookShelfEnable = false;
    /**
     * These four switches cover sharing between users of highlights and notes. They sit apart from
     * mIsHighlightEnabled and mIsNoteEnabled, and no method here combines them. For example,
     * mIsHighlightEnabled false with mIsHighlightStudentStudentEnable true is kept as is.
     */
    private boolean mIsHighlightStudentStudentEnable = true;
    private boolean mIsHighlightTeacherStudentEnable = true;
    private boolean mIsNoteStudentStudentEnable = true;
    private boolean mIsNoteTeacherStudentEnable = true;
    /**
     * Starts true, so until a setting says otherwise ismBookDownloadSizePopup reports that the
     * size prompt is shown.
     */
    private boolean mBookDownloadSizePopup = true;

    /**
     * Colours are stored as text in "#RRGGBB" form. Nothing here parses or checks them, so a
     * setter stores any string it receives, including null. A bad value only shows up where a
     * caller reads and parses it.
     */
    private String mBookShelfBookshelfBack = "#F2F2F2";
    private String mBookShelfDownloadedArea = "#E0E0E0";
    private String mBookShelfFontColor = "#212121";
    private String mBookShelfFooter = "#1F4E79";
    private String mBookShelfHeader = "#1F4E79";
    private String mBookShelfIconsColor = "#1F4E79";
    private String mBookShelfPoweredByKitaboo = "#757575";
    private String mBookShelfSubHeader = "#2E75B6";
    private String mBookShelfUsertxt = "#FFFFFF";
    /**
     * The logo and link URLs start as empty strings rather than null. A length or equality test on
     * them works until a setter stores null.
     */
    private String mBookshelfClientLogoUrl = "";
    private String mBookshelfInstituteLogoUrl = "";
    private String mPrivacyPolicyLinkUrl = "";
    private String mTermsAndConditionsLinkUrl = "";
    /**
     * Audio mute is kept as text, not as a boolean, and starts as the string "false".
     * getIsAudioMute returns the exact string last set, such as "true", "TRUE" or "1", with no
     * conversion.
     */
    private String mIsAudioMute = "false";
    private String mReaderMenuIconsColor = "#1F4E79";
    private String mReaderPanelSelection = "#2E75B6";
    private String mReaderMenuSelection = "#2E75B6";
    private String mReaderPanelHeader = "#1F4E79";
    private String mReaderMenuNote = "#F9A825";
    private String mReaderTabSelection = "#2E75B6";
    private String mReaderFont = "#212121";
    private String mReaderFooter = "#1F4E79";
    private String mReaderSecondColoumn = "#E0E0E0";
    private String mReaderPoweredByKitaboo = "#757575";
    /**
     * Has a colour from the start, whereas mreaderBookmarkDefaultColor further down starts null.
     * The two bookmark getters therefore differ before any setting is loaded.
     */
    private String mReaderBookmarkSelectedColor = "#C62828";
    private String mReaderMenuIconSelect = "#2E75B6";
    private String mReaderIconColor = "#1F4E79";
    /**
     * Starts empty, unlike the other login font faces below, which start null.
     */
    private String mLoginHeaderFontFace = "";
    private String mLoginButtonBackground = "#1F4E79";
    private String mLoginButtonColor = "#FFFFFF";
    private String mLoginForgotPasswordColor = "#C62828";
    private String mBookCollectionBackground = "#BDBDBD";
    /**
     * Sizes are text, not numbers: "14" for shelf text, "18" for the shelf header and "14" for
     * download text. Any arithmetic needs a parse by the caller, and a setter may store text that
     * does not parse.
     */
    private String mBookShelfFontSize = "14";
    private String mBookShelfHeaderFontSize = "18";
    private String mDownloadFontSize = "14";
    /**
     * The side-menu header title, profile icon and sign-out colours start with values, while the
     * other side-menu fields further down start null.
     */
    private String mSideMenuHeaderTitleColor = "#FFFFFF";
    private String mSideMenuProfileSettingIconColor = "#FFFFFF";
    private String mSideMenuSignOutColor = "#C62828";
    /**
     * Read by get_bookshelf_book_detail_background and get_bookshelf_book_detail_color, which
     * return these initial colours until set.
     */
    private String mBookDetailBackground = "#FFFFFF";
    private String mBookDetailColor = "#212121";
    /**
     * From here to the pen colours, no field has an initializer, so each starts null. A getter on
     * any of them returns null until its setter runs; for example, getDefaultPanelChapterFontSize
     * gives null on a fresh instance.
     */
    private String mBookCollectionColor;
    private String mBookSelectedBorderColor;
    private String mBookShelfHeaderFontFace;
    private String mBookUnselectedBorderColor;
    private String mDefaultPanelChapterFontSize;
    private String mDefaultPanelFontFace;
    private String mDefaultPanelHeaderFontSize;
    private String mDefaultPanelPageFontSize;
    private String mDownloadColor;
    private String mImageCaptionBackgroundColor;
    private String mImageCaptionMainBackgroundColor;
    private String mImageCaptionTextColor;
    private String mLoginBackground;
    private String mLoginButtonFontFace;
    private String mLoginButtonFontSize;
    private String mLoginForgotPasswordBackground;
    private String mLoginForgotPasswordFontFace;
    private String mLoginForgotPasswordFontSize;
    private String mLoginHeaderBackground;
    private String mLoginHeaderColor;
    private String mLoginHeaderFontSize;
    private String mLoginInputBorderColor;
    private String mLoginInputColor;
    private String mLoginInputFontFace;
    private String mLoginInputFontSize;
    private String mLoginOtherLinkBackground;
    private String mLoginOtherLinkColor;
    private String mLoginOtherLinkFontFace;
    private String mLoginOtherLinkFontSize;
    private String mProfileBackground;
    private String mProfileButtonBackground;
    private String mProfileButtonColor;
    private String mProfileButtonFontFace;
    private String mProfileButtonFontSize;
    private String mProfileEmailLinkBackground;
    private String mProfileEmailLinkColor;
    private String mProfileEmailLinkFontFace;
    private String mProfileEmailLinkFontSize;
    private String mProfileHeaderBackground;
    private String mProfileHeaderColor;
    private String mProfileHeaderFontFace;
    private String mProfileHeaderFontSize;
    private String mProfileUsernameBackground;
    private String mProfileUsernameColor;
    private String mProfileUsernameFontFace;
    private String mProfileUsernameFontSize;
    /**
     * The mRAM fields come in sets per element, each with background, colour, font file and font
     * size fields, and for the three buttons also border and icon colours. All start null and are
     * set one field at a time.
     */
    private String mRAMBGBackground;
    private String mRAMBGBorderColor;
    private String mRAMButtonAutoPlayBackground;
    private String mRAMButtonAutoPlayBorderColor;
    private String mRAMButtonAutoPlayColor;
    private String mRAMButtonAutoPlayFontFile;
    private String mRAMButtonAutoPlayFontSize;
    private String mRAMButtonAutoPlayIconBorderColor;
    private String mRAMButtonAutoPlayIconColor;
    private String mRAMButtonLMRBackground;
    private String mRAMButtonLMRBorderColor;
    private String mRAMButtonLMRColor;
    private String mRAMButtonLMRFontFile;
    private String mRAMButtonLMRFontSize;
    private String mRAMButtonLMRIconBorderColor;
    private String mRAMButtonLMRIconColor;
    private String mRAMButtonRTMBackground;
    private String mRAMButtonRTMBorderColor;
    private String mRAMButtonRTMColor;
    private String mRAMButtonRTMFontFile;
    private String mRAMButtonRTMFontSize;
    private String mRAMButtonRTMIconBorderColor;
    private String mRAMButtonRTMIconColor;
    private String mRAMCloseBackground;
    private String mRAMCloseColor;
    private String mRAMCloseFontFile;
    private String mRAMCloseFontSize;
    private String mRAMOptionTextBackground;
    private String mRAMOptionTextColor;
    private String mRAMOptionTextFontFile;
    private String mRAMOptionTextFontSize;
    private String mRAMTitleBackground;
    private String mRAMTitleColor;
    private String mRAMTitleFontFile;
    private String mRAMTitleFontSize;
    private String mSideMenuBackground;
    private String mSideMenuCategoryItemBackground;
    private String mSideMenuCategoryItemColor;
    private String mSideMenuCategoryItemFontFace;
    private String mSideMenuCategoryItemFontSize;
    private String mSideMenuCategoryItemIconColor;
    private String mSideMenuCategoryItemSelectedBackground;
    private String mSideMenuDottedLine;
    private String mSideMenuHeaderTitleBackground;
    private String mSideMenuHeaderTitleFontFace;
    private String mSideMenuHeaderTitleFontSize;
    private String mSideMenuProfileSettingBackground;
    private String mSideMenuProfileSettingColor;
    private String mSideMenuProfileSettingFontFace;
    private String mSideMenuProfileSettingFontSize;
    private String mSideMenuSignOutBackground;
    private String mSideMenuSignOutFontFace;
    private String mSideMenuSignOutFontSize;
    private String mSideMenuSignOutIconColor;
    private String mThumbnailPanelFontFace;
    private String mThumbnailPanelFontSize;
    /**
     * Written only through the underscore-named set_bookshelf_* setters further down; each setter
     * writes the one field its name matches.
     */
    private String mbookshelfBookSelectionBackground;
    private String mbookshelfBookSelectionColor;
    private String mbookshelfBtnDeleteBackground;
    private String mbookshelfBtnDeleteColor;
    private String mbookshelfBtnLaunchBackground;
    private String mbookshelfBtnLaunchColor;
    private String mbookshelfBtnStatisticsBackground;
    private String mbookshelfBtnStatisticsColor;
    /**
     * The mreader fields start null. Several have underscore-named getters, which return null
     * until the matching setter runs.
     */
    private String mreaderBookmarkDefaultColor;
    private String mreaderDefaultPanelActions;
    private String mreaderDefaultPanelBackground;
    private String mreaderDefaultPanelColor;
    private String mreaderDefaultPanelDivider;
    private String mreaderDefaultPanelMetadata;
    private String mreaderHeader;
    private String mreaderIconBackground;
    private String mreaderIconSelectedBackground;
    private String mreaderIconSelectedColor;
    private String mreaderTabBackground;
    private String mreaderTabColor;
    private String mreaderThumbnailPanelBackground;
    private String mreaderThumbnailPanelColor;
    private String mreaderThumbnailPanelSelection;
    /**
     * Written through setmKitabooLogoColor, setmKitabooTextColor and setmToggleIconColor; they
     * start null.
     */
    private String mmKitabooLogoColor;
    private String mmKitabooTextColor;
    private String mmToggleIconColor;

    /**
     * Colours the pen offers, as a JSON array.
     */
    private JSONArray mPenColors = new JSONArray();

    /**
     * Returns the switch as stored: true on a fresh instance, or whatever setIsAnalyticsEnabled
     * last gave.
     */
    public boolean getIsAnalyticsEnabled() {
        return mIsAnalyticsEnabled;
    }

    public void setIsAnalyticsEnabled(boolean enabled) {
        this.mIsAnalyticsEnabled = enabled;
    }

    /**
     * Returns false on a fresh instance, the only switch besides the old shelf that starts off.
     */
    public boolean getIsAutoLogOffEnabled() {
        return mIsAutoLogOffEnabled;
    }

    public void setIsAutoLogOffEnabled(boolean enabled) {
        this.mIsAutoLogOffEnabled = enabled;
    }

    public boolean getIsHighlightEnabled() {
        return mIsHighlightEnabled;
    }

    public void setIsHighlightEnabled(boolean enabled) {
        this.mIsHighlightEnabled = enabled;
    }

    public boolean getIsNoteEnabled() {
        return mIsNoteEnabled;
    }

    public void setIsNoteEnabled(boolean enabled) {
        this.mIsNoteEnabled = enabled;
    }

    public boolean getIsPenEnabled() {
        return mIsPenEnabled;
    }

    public void setIsPenEnabled(boolean enabled) {
        this.mIsPenEnabled = enabled;
    }

    public boolean getIsSearchEnabled() {
        return mIsSearchEnabled;
    }

    public void setIsSearchEnabled(boolean enabled) {
        this.mIsSearchEnabled = enabled;
    }

    public boolean getIsStudentReviewEnabled() {
        return mIsStudentReviewEnabled;
    }

    public void setIsStudentReviewEnabled(boolean enabled) {
        this.mIsStudentReviewEnabled = enabled;
    }

    public boolean getIsTeacherPenToolReviewEnabled() {
        return mIsTeacherPenToolReviewEnabled;
    }

    public void setIsTeacherPenToolReviewEnabled(boolean enabled) {
        this.mIsTeacherPenToolReviewEnabled = enabled;
    }

    public boolean getIsUgcShareEnabled() {
        return mIsUgcShareEnabled;
    }

    public void setIsUgcShareEnabled(boolean enabled) {
        this.mIsUgcShareEnabled = enabled;
    }

    /**
     * Pairs with setmBookmarkEnable; returns true until that setter runs.
     */
    public boolean getIsmBookmarkEnable() {
        return mBookmarkEnable;
    }

    public void setmBookmarkEnable(boolean enabled) {
        this.mBookmarkEnable = enabled;
    }

    /**
     * Independent of getIsmOldBookShelfEnable: on a fresh instance this returns true and that one
     * returns false, and after any setter the pair may be equal.
     */
    public boolean getIsmNewBookShelfEnable() {
        return mNewBookShelfEnable;
    }

    public void setmNewBookShelfEnable(boolean enabled) {
        this.mNewBookShelfEnable = enabled;
    }

    /**
     * Returns false until setmOldBookShelfEnable(true) is called.
     */
    public boolean getIsmOldBookShelfEnable() {
        return mOldBookShelfEnable;
    }

    public void setmOldBookShelfEnable(boolean enabled) {
        this.mOldBookShelfEnable = enabled;
    }

    /**
     * The four sharing getters use the is prefix rather than getIs; each returns its own field
     * only.
     */
    public boolean isHighlightStudentStudentEnable() {
        return mIsHighlightStudentStudentEnable;
    }

    public void setHighlightStudentStudentEnable(boolean enabled) {
        this.mIsHighlightStudentStudentEnable = enabled;
    }

    public boolean isHighlightTeacherStudentEnable() {
        return mIsHighlightTeacherStudentEnable;
    }

    public void setHighlightTeacherStudentEnable(boolean enabled) {
        this.mIsHighlightTeacherStudentEnable = enabled;
    }

    public boolean isNoteStudentStudentEnable() {
        return mIsNoteStudentStudentEnable;
    }

    public void setNoteStudentStudentEnable(boolean enabled) {
        this.mIsNoteStudentStudentEnable = enabled;
    }

    public boolean isNoteTeacherStudentEnable() {
        return mIsNoteTeacherStudentEnable;
    }

    public void setNoteTeacherStudentEnable(boolean enabled) {
        this.mIsNoteTeacherStudentEnable = enabled;
    }

    /**
     * String getters return the stored reference. That is the initializer until set, and null if a
     * setter was given null.
     */
    public String getBookShelfBookshelfBack() {
        return mBookShelfBookshelfBack;
    }

    public void setBookShelfBookshelfBack(String value) {
        this.mBookShelfBookshelfBack = value;
    }

    public String getBookShelfDownloadedArea() {
        return mBookShelfDownloadedArea;
    }

    public void setBookShelfDownloadedArea(String value) {
        this.mBookShelfDownloadedArea = value;
    }

    public String getBookShelfFontColor() {
        return mBookShelfFontColor;
    }

    public void setBookShelfFontColor(String value) {
        this.mBookShelfFontColor = value;
    }

    public String getBookShelfFooter() {
        return mBookShelfFooter;
    }

    public void setBookShelfFooter(String value) {
        this.mBookShelfFooter = value;
    }

    public String getBookShelfHeader() {
        return mBookShelfHeader;
    }

    public void setBookShelfHeader(String value) {
        this.mBookShelfHeader = value;
    }

    public String getBookShelfIconsColor() {
        return mBookShelfIconsColor;
    }

    public void setBookShelfIconsColor(String value) {
        this.mBookShelfIconsColor = value;
    }

    public String getBookShelfPoweredByKitaboo() {
        return mBookShelfPoweredByKitaboo;
    }

    public void setBookShelfPoweredByKitaboo(String value) {
        this.mBookShelfPoweredByKitaboo = value;
    }

    public String getBookShelfSubHeader() {
        return mBookShelfSubHeader;
    }

    public void setBookShelfSubHeader(String value) {
        this.mBookShelfSubHeader = value;
    }

    public String getBookShelfUsertxt() {
        return mBookShelfUsertxt;
    }

    public void setBookShelfUsertxt(String value) {
        this.mBookShelfUsertxt = value;
    }

    /**
     * Returns "" until a setter stores a URL, so an emptiness test tells apart "never set" and
     * "set to empty" only if the caller never sets it to "".
     */
    public String getBookshelfClientLogoUrl() {
        return mBookshelfClientLogoUrl;
    }

    public void setBookshelfClientLogoUrl(String value) {
        this.mBookshelfClientLogoUrl = value;
    }

    public String getBookshelfInstituteLogoUrl() {
        return mBookshelfInstituteLogoUrl;
    }

    public void setBookshelfInstituteLogoUrl(String value) {
        this.mBookshelfInstituteLogoUrl = value;
    }

    /**
     * Pairs with setPrivacyPolicyLinkUrl despite the different names; both touch
     * mPrivacyPolicyLinkUrl.
     */
    public String getmPrivacyPolicyLinkUrl() {
        return mPrivacyPolicyLinkUrl;
    }

    public void setPrivacyPolicyLinkUrl(String value) {
        this.mPrivacyPolicyLinkUrl = value;
    }

    /**
     * Pairs with setTermsAndConditionsLinkUrl; returns "" until that setter runs.
     */
    public String getmTermsAndConditionsLinkUrl() {
        return mTermsAndConditionsLinkUrl;
    }

    public void setTermsAndConditionsLinkUrl(String value) {
        this.mTermsAndConditionsLinkUrl = value;
    }

    /**
     * Returns text, not a boolean. A caller that needs a flag must compare or parse it, and
     * "false" is what a fresh instance returns.
     */
    public String getIsAudioMute() {
        return mIsAudioMute;
    }

    public void setIsAudioMute(String value) {
        this.mIsAudioMute = value;
    }

    public String getReaderMenuIconsColor() {
        return mReaderMenuIconsColor;
    }

    public void setReaderMenuIconsColor(String value) {
        this.mReaderMenuIconsColor = value;
    }

    public String getReaderPanelSelection() {
        return mReaderPanelSelection;
    }

    public void setReaderPanelSelection(String value) {
        this.mReaderPanelSelection = value;
    }

    public String getReaderMenuSelection() {
        return mReaderMenuSelection;
    }

    public void setReaderMenuSelection(String value) {
        this.mReaderMenuSelection = value;
    }

    public String getReaderPanelHeader() {
        return mReaderPanelHeader;
    }

    public void setReaderPanelHeader(String value) {
        this.mReaderPanelHeader = value;
    }

    public String getReaderMenuNote() {
        return mReaderMenuNote;
    }

    public void setReaderMenuNote(String value) {
        this.mReaderMenuNote = value;
    }

    public String getReaderTabSelection() {
        return mReaderTabSelection;
    }

    public void setReaderTabSelection(String value) {
        this.mReaderTabSelection = value;
    }

    public String getReaderFont() {
        return mReaderFont;
    }

    public void setReaderFont(String value) {
        this.mReaderFont = value;
    }

    public String getReaderFooter() {
        return mReaderFooter;
    }

    public void setReaderFooter(String value) {
        this.mReaderFooter = value;
    }

    public String getReaderSecondColoumn() {
        return mReaderSecondColoumn;
    }

    public void setReaderSecondColoumn(String value) {
        this.mReaderSecondColoumn = value;
    }

    public String getReaderPoweredByKitaboo() {
        return mReaderPoweredByKitaboo;
    }

    public void setReaderPoweredByKitaboo(String value) {
        this.mReaderPoweredByKitaboo = value;
    }

    /**
     * Returns the initial bookmark colour on a fresh instance, whereas
     * get_reader_bookmark_default_color returns null then.
     */
    public String get_reader_bookmark_selected_color() {
        return mReaderBookmarkSelectedColor;
    }

    public void set_reader_bookmark_selected_color(String value) {
        this.mReaderBookmarkSelectedColor = value;
    }

    public String getReaderMenuIconSelect() {
        return mReaderMenuIconSelect;
    }

    public void setReaderMenuIconSelect(String value) {
        this.mReaderMenuIconSelect = value;
    }

    /**
     * A different field from getReaderMenuIconsColor, though both start with the same colour text.
     * Setting one leaves the other unchanged.
     */
    public String get_reader_icon_color() {
        return mReaderIconColor;
    }

    public void set_reader_icon_color(String value) {
        this.mReaderIconColor = value;
    }

    /**
     * Font face of the headers; empty means the default font.
     */
    public String getLoginHeaderFontFace() {
        return mLoginHeaderFontFace;
    }

    public void setLoginHeaderFontFace(String value) {
        this.mLoginHeaderFontFace = value;
    }

    /**
     * Login button background and text colour have initial values, while the other login fields
     * start null.
     */
    public String getLoginButtonBackground() {
        return mLoginButtonBackground;
    }

    public void setLoginButtonBackground(String value) {
        this.mLoginButtonBackground = value;
    }

    public String getLoginButtonColor() {
        return mLoginButtonColor;
    }

    public void setLoginButtonColor(String value) {
        this.mLoginButtonColor = value;
    }

    public String getLoginForgotPasswordColor() {
        return mLoginForgotPasswordColor;
    }

    public void setLoginForgotPasswordColor(String value) {
        this.mLoginForgotPasswordColor = value;
    }

    public String getBookCollectionBackground() {
        return mBookCollectionBackground;
    }

    public void setBookCollectionBackground(String value) {
        this.mBookCollectionBackground = value;
    }

    /**
     * Text sizes are in sp, as whole numbers in text.
     */
    public String getBookShelfFontSize() {
        return mBookShelfFontSize;
    }

    public void setBookShelfFontSize(String value) {
        this.mBookShelfFontSize = value;
    }

    public String getBookShelfHeaderFontSize() {
        return mBookShelfHeaderFontSize;
    }

    public void setBookShelfHeaderFontSize(String value) {
        this.mBookShelfHeaderFontSize = value;
    }

    public String getDownloadFontSize() {
        return mDownloadFontSize;
    }

    public void setDownloadFontSize(String value) {
        this.mDownloadFontSize = value;
    }

    public String getSideMenuHeaderTitleColor() {
        return mSideMenuHeaderTitleColor;
    }

    public void setSideMenuHeaderTitleColor(String value) {
        this.mSideMenuHeaderTitleColor = value;
    }

    public String getSideMenuProfileSettingIconColor() {
        return mSideMenuProfileSettingIconColor;
    }

    public void setSideMenuProfileSettingIconColor(String value) {
        this.mSideMenuProfileSettingIconColor = value;
    }

    public String getSideMenuSignOutColor() {
        return mSideMenuSignOutColor;
    }

    public void setSideMenuSignOutColor(String value) {
        this.mSideMenuSignOutColor = value;
    }

    /**
     * Returns the initial background until set_bookshelf_book_detail_background runs.
     */
    public String get_bookshelf_book_detail_background() {
        return mBookDetailBackground;
    }

    public void set_bookshelf_book_detail_background(String value) {
        this.mBookDetailBackground = value;
    }

    public String get_bookshelf_book_detail_color() {
        return mBookDetailColor;
    }

    public void set_bookshelf_book_detail_color(String value) {
        this.mBookDetailColor = value;
    }

    /**
     * Replaces the initial null of mBookCollectionColor, which is separate from
     * mBookCollectionBackground and its default.
     */
    public void setBookCollectionColor(String value) {
        this.mBookCollectionColor = value;
    }

    public void setBookSelectedBorderColor(String value) {
        this.mBookSelectedBorderColor = value;
    }

    public void setBookShelfHeaderFontFace(String value) {
        this.mBookShelfHeaderFontFace = value;
    }

    public void setBookUnselectedBorderColor(String value) {
        this.mBookUnselectedBorderColor = value;
    }

    /**
     * Returns null on a fresh instance, unlike getBookShelfFontSize, which returns "14". A caller
     * that parses this value must handle null.
     */
    public String getDefaultPanelChapterFontSize() {
        return mDefaultPanelChapterFontSize;
    }

    public void setDefaultPanelChapterFontSize(String value) {
        this.mDefaultPanelChapterFontSize = value;
    }

    public void setDefaultPanelFontFace(String value) {
        this.mDefaultPanelFontFace = value;
    }

    public void setDefaultPanelHeaderFontSize(String value) {
        this.mDefaultPanelHeaderFontSize = value;
    }

    /**
     * Like the chapter size, this page size starts null rather than as a number in text.
     */
    public String getDefaultPanelPageFontSize() {
        return mDefaultPanelPageFontSize;
    }

    public void setDefaultPanelPageFontSize(String value) {
        this.mDefaultPanelPageFontSize = value;
    }

    public void setDownloadColor(String value) {
        this.mDownloadColor = value;
    }

    public void setImageCaptionBackgroundColor(String value) {
        this.mImageCaptionBackgroundColor = value;
    }

    public void setImageCaptionMainBackgroundColor(String value) {
        this.mImageCaptionMainBackgroundColor = value;
    }

    public void setImageCaptionTextColor(String value) {
        this.mImageCaptionTextColor = value;
    }

    public void setLoginBackground(String value) {
        this.mLoginBackground = value;
    }

    public void setLoginButtonFontFace(String value) {
        this.mLoginButtonFontFace = value;
    }

    public void setLoginButtonFontSize(String value) {
        this.mLoginButtonFontSize = value;
    }

    public void setLoginForgotPasswordBackground(String value) {
        this.mLoginForgotPasswordBackground = value;
    }

    public void setLoginForgotPasswordFontFace(String value) {
        this.mLoginForgotPasswordFontFace = value;
    }

    public void setLoginForgotPasswordFontSize(String value) {
        this.mLoginForgotPasswordFontSize = value;
    }

    public void setLoginHeaderBackground(String value) {
        this.mLoginHeaderBackground = value;
    }

    public void setLoginHeaderColor(String value) {
        this.mLoginHeaderColor = value;
    }

    public void setLoginHeaderFontSize(String value) {
        this.mLoginHeaderFontSize = value;
    }

    public void setLoginInputBorderColor(String value) {
        this.mLoginInputBorderColor = value;
    }

    public void setLoginInputColor(String value) {
        this.mLoginInputColor = value;
    }

    public void setLoginInputFontFace(String value) {
        this.mLoginInputFontFace = value;
    }

    public void setLoginInputFontSize(String value) {
        this.mLoginInputFontSize = value;
    }

    public void setLoginOtherLinkBackground(String value) {
        this.mLoginOtherLinkBackground = value;
    }

    public void setLoginOtherLinkColor(String value) {
        this.mLoginOtherLinkColor = value;
    }

    public void setLoginOtherLinkFontFace(String value) {
        this.mLoginOtherLinkFontFace = value;
    }

    public void setLoginOtherLinkFontSize(String value) {
        this.mLoginOtherLinkFontSize = value;
    }

    public void setProfileBackground(String value) {
        this.mProfileBackground = value;
    }

    public void setProfileButtonBackground(String value) {
        this.mProfileButtonBackground = value;
    }

    public void setProfileButtonColor(String value) {
        this.mProfileButtonColor = value;
    }

    public void setProfileButtonFontFace(String value) {
        this.mProfileButtonFontFace = value;
    }

    public void setProfileButtonFontSize(String value) {
        this.mProfileButtonFontSize = value;
    }

    public void setProfileEmailLinkBackground(String value) {
        this.mProfileEmailLinkBackground = value;
    }

    public void setProfileEmailLinkColor(String value) {
        this.mProfileEmailLinkColor = value;
    }

    public void setProfileEmailLinkFontFace(String value) {
        this.mProfileEmailLinkFontFace = value;
    }

    public void setProfileEmailLinkFontSize(String value) {
        this.mProfileEmailLinkFontSize = value;
    }

    public void setProfileHeaderBackground(String value) {
        this.mProfileHeaderBackground = value;
    }

    public void setProfileHeaderColor(String value) {
        this.mProfileHeaderColor = value;
    }

    public void setProfileHeaderFontFace(String value) {
        this.mProfileHeaderFontFace = value;
    }

    public void setProfileHeaderFontSize(String value) {
        this.mProfileHeaderFontSize = value;
    }

    public void setProfileUsernameBackground(String value) {
        this.mProfileUsernameBackground = value;
    }

    public void setProfileUsernameColor(String value) {
        this.mProfileUsernameColor = value;
    }

    public void setProfileUsernameFontFace(String value) {
        this.mProfileUsernameFontFace = value;
    }

    public void setProfileUsernameFontSize(String value) {
        this.mProfileUsernameFontSize = value;
    }

    /**
     * Each RAM setter overwrites one field. No setter fills a set together, so setting only a
     * background leaves that element's colour, font file and font size null.
     */
    public void setRAMBGBackground(String value) {
        this.mRAMBGBackground = value;
    }

    public void setRAMBGBorderColor(String value) {
        this.mRAMBGBorderColor = value;
    }

    public void setRAMButtonAutoPlayBackground(String value) {
        this.mRAMButtonAutoPlayBackground = value;
    }

    public void setRAMButtonAutoPlayBorderColor(String value) {
        this.mRAMButtonAutoPlayBorderColor = value;
    }

    public void setRAMButtonAutoPlayColor(String value) {
        this.mRAMButtonAutoPlayColor = value;
    }

    public void setRAMButtonAutoPlayFontFile(String value) {
        this.mRAMButtonAutoPlayFontFile = value;
    }

    public void setRAMButtonAutoPlayFontSize(String value) {
        this.mRAMButtonAutoPlayFontSize = value;
    }

    public void setRAMButtonAutoPlayIconBorderColor(String value) {
        this.mRAMButtonAutoPlayIconBorderColor = value;
    }

    public void setRAMButtonAutoPlayIconColor(String value) {
        this.mRAMButtonAutoPlayIconColor = value;
    }

    public void setRAMButtonLMRBackground(String value) {
        this.mRAMButtonLMRBackground = value;
    }

    public void setRAMButtonLMRBorderColor(String value) {
        this.mRAMButtonLMRBorderColor = value;
    }

    public void setRAMButtonLMRColor(String value) {
        this.mRAMButtonLMRColor = value;
    }

    public void setRAMButtonLMRFontFile(String value) {
        this.mRAMButtonLMRFontFile = value;
    }

    public void setRAMButtonLMRFontSize(String value) {
        this.mRAMButtonLMRFontSize = value;
    }

    public void setRAMButtonLMRIconBorderColor(String value) {
        this.mRAMButtonLMRIconBorderColor = value;
    }

    public void setRAMButtonLMRIconColor(String value) {
        this.mRAMButtonLMRIconColor = value;
    }

    public void setRAMButtonRTMBackground(String value) {
        this.mRAMButtonRTMBackground = value;
    }

    public void setRAMButtonRTMBorderColor(String value) {
        this.mRAMButtonRTMBorderColor = value;
    }

    public void setRAMButtonRTMColor(String value) {
        this.mRAMButtonRTMColor = value;
    }

    public void setRAMButtonRTMFontFile(String value) {
        this.mRAMButtonRTMFontFile = value;
    }

    public void setRAMButtonRTMFontSize(String value) {
        this.mRAMButtonRTMFontSize = value;
    }

    public void setRAMButtonRTMIconBorderColor(String value) {
        this.mRAMButtonRTMIconBorderColor = value;
    }

    public void setRAMButtonRTMIconColor(String value) {
        this.mRAMButtonRTMIconColor = value;
    }

    public void setRAMCloseBackground(String value) {
        this.mRAMCloseBackground = value;
    }

    public void setRAMCloseColor(String value) {
        this.mRAMCloseColor = value;
    }

    public void setRAMCloseFontFile(String value) {
        this.mRAMCloseFontFile = value;
    }

    public void setRAMCloseFontSize(String value) {
        this.mRAMCloseFontSize = value;
    }

    public void setRAMOptionTextBackground(String value) {
        this.mRAMOptionTextBackground = value;
    }

    public void setRAMOptionTextColor(String value) {
        this.mRAMOptionTextColor = value;
    }

    public void setRAMOptionTextFontFile(String value) {
        this.mRAMOptionTextFontFile = value;
    }

    public void setRAMOptionTextFontSize(String value) {
        this.mRAMOptionTextFontSize = value;
    }

    public void setRAMTitleBackground(String value) {
        this.mRAMTitleBackground = value;
    }

    public void setRAMTitleColor(String value) {
        this.mRAMTitleColor = value;
    }

    public void setRAMTitleFontFile(String value) {
        this.mRAMTitleFontFile = value;
    }

    public void setRAMTitleFontSize(String value) {
        this.mRAMTitleFontSize = value;
    }

    /**
     * The side-menu background, category item and header fields set here all start null.
     * mSideMenuHeaderTitleColor, mSideMenuProfileSettingIconColor and mSideMenuSignOutColor keep
     * their initial values unless their own setters run.
     */
    public void setSideMenuBackground(String value) {
        this.mSideMenuBackground = value;
    }

    public void setSideMenuCategoryItemBackground(String value) {
        this.mSideMenuCategoryItemBackground = value;
    }

    public void setSideMenuCategoryItemColor(String value) {
        this.mSideMenuCategoryItemColor = value;
    }

    public void setSideMenuCategoryItemFontFace(String value) {
        this.mSideMenuCategoryItemFontFace = value;
    }

    public void setSideMenuCategoryItemFontSize(String value) {
        this.mSideMenuCategoryItemFontSize = value;
    }

    public void setSideMenuCategoryItemIconColor(String value) {
        this.mSideMenuCategoryItemIconColor = value;
    }

    public void setSideMenuCategoryItemSelectedBackground(String value) {
        this.mSideMenuCategoryItemSelectedBackground = value;
    }

    public void setSideMenuDottedLine(String value) {
        this.mSideMenuDottedLine = value;
    }

    public void setSideMenuHeaderTitleBackground(String value) {
        this.mSideMenuHeaderTitleBackground = value;
    }

    public void setSideMenuHeaderTitleFontFace(String value) {
        this.mSideMenuHeaderTitleFontFace = value;
    }

    public void setSideMenuHeaderTitleFontSize(String value) {
        this.mSideMenuHeaderTitleFontSize = value;
    }

    public void setSideMenuProfileSettingBackground(String value) {
        this.mSideMenuProfileSettingBackground = value;
    }

    public void setSideMenuProfileSettingColor(String value) {
        this.mSideMenuProfileSettingColor = value;
    }

    public void setSideMenuProfileSettingFontFace(String value) {
        this.mSideMenuProfileSettingFontFace = value;
    }

    public void setSideMenuProfileSettingFontSize(String value) {
        this.mSideMenuProfileSettingFontSize = value;
    }

    public void setSideMenuSignOutBackground(String value) {
        this.mSideMenuSignOutBackground = value;
    }

    public void setSideMenuSignOutFontFace(String value) {
        this.mSideMenuSignOutFontFace = value;
    }

    public void setSideMenuSignOutFontSize(String value) {
        this.mSideMenuSignOutFontSize = value;
    }

    public void setSideMenuSignOutIconColor(String value) {
        this.mSideMenuSignOutIconColor = value;
    }

    public void setThumbnailPanelFontFace(String value) {
        this.mThumbnailPanelFontFace = value;
    }

    public void setThumbnailPanelFontSize(String value) {
        this.mThumbnailPanelFontSize = value;
    }

    /**
     * The underscore-named setters write the mbookshelf fields, one field each.
     */
    public void set_bookshelf_book_selection_background(String value) {
        this.mbookshelfBookSelectionBackground = value;
    }

    public void set_bookshelf_book_selection_color(String value) {
        this.mbookshelfBookSelectionColor = value;
    }

    public void set_bookshelf_btnDelete_background(String value) {
        this.mbookshelfBtnDeleteBackground = value;
    }

    public void set_bookshelf_btnDelete_color(String value) {
        this.mbookshelfBtnDeleteColor = value;
    }

    public void set_bookshelf_btnLaunch_background(String value) {
        this.mbookshelfBtnLaunchBackground = value;
    }

    public void set_bookshelf_btnLaunch_color(String value) {
        this.mbookshelfBtnLaunchColor = value;
    }

    public void set_bookshelf_btnStatistics_background(String value) {
        this.mbookshelfBtnStatisticsBackground = value;
    }

    public void set_bookshelf_btnStatistics_color(String value) {
        this.mbookshelfBtnStatisticsColor = value;
    }

    /**
     * Returns null until set, while get_reader_bookmark_selected_color starts with a colour, so a
     * caller must handle null here only.
     */
    public String get_reader_bookmark_default_color() {
        return mreaderBookmarkDefaultColor;
    }

    public void set_reader_bookmark_default_color(String value) {
        this.mreaderBookmarkDefaultColor = value;
    }

    /**
     * The default-panel getters all return null on a fresh instance, since none of their fields
     * has an initializer.
     */
    public String get_reader_default_panel_actions() {
        return mreaderDefaultPanelActions;
    }

    public void set_reader_default_panel_actions(String value) {
        this.mreaderDefaultPanelActions = value;
    }

    public String get_reader_default_panel_background() {
        return mreaderDefaultPanelBackground;
    }

    public void set_reader_default_panel_background(String value) {
        this.mreaderDefaultPanelBackground = value;
    }

    public String get_reader_default_panel_color() {
        return mreaderDefaultPanelColor;
    }

    public void set_reader_default_panel_color(String value) {
        this.mreaderDefaultPanelColor = value;
    }

    public String get_reader_default_panel_divider() {
        return mreaderDefaultPanelDivider;
    }

    public void set_reader_default_panel_divider(String value) {
        this.mreaderDefaultPanelDivider = value;
    }

    public String get_reader_default_panel_metadata() {
        return mreaderDefaultPanelMetadata;
    }

    public void set_reader_default_panel_metadata(String value) {
        this.mreaderDefaultPanelMetadata = value;
    }

    /**
     * mreaderHeader starts null, while mReaderFooter starts with a colour; the two are set
     * independently.
     */
    public void set_reader_header(String value) {
        this.mreaderHeader = value;
    }

    public String get_reader_icon_background() {
        return mreaderIconBackground;
    }

    public void set_reader_icon_background(String value) {
        this.mreaderIconBackground = value;
    }

    public String get_reader_icon_selected_background() {
        return mreaderIconSelectedBackground;
    }

    public void set_reader_icon_selected_background(String value) {
        this.mreaderIconSelectedBackground = value;
    }

    public void set_reader_icon_selected_color(String value) {
        this.mreaderIconSelectedColor = value;
    }

    public void set_reader_tab_background(String value) {
        this.mreaderTabBackground = value;
    }

    /**
     * Separate from getReaderTabSelection, which starts with a colour. This one is null until
     * set_reader_tab_color runs.
     */
    public String get_reader_tab_color() {
        return mreaderTabColor;
    }

    public void set_reader_tab_color(String value) {
        this.mreaderTabColor = value;
    }

    /**
     * The three thumbnail panel getters return null until their setters run.
     */
    public String get_reader_thumbnail_panel_background() {
        return mreaderThumbnailPanelBackground;
    }

    public void set_reader_thumbnail_panel_background(String value) {
        this.mreaderThumbnailPanelBackground = value;
    }

    public String get_reader_thumbnail_panel_color() {
        return mreaderThumbnailPanelColor;
    }

    public void set_reader_thumbnail_panel_color(String value) {
        this.mreaderThumbnailPanelColor = value;
    }

    public String get_reader_thumbnail_panel_selection() {
        return mreaderThumbnailPanelSelection;
    }

    public void set_reader_thumbnail_panel_selection(String value) {
        this.mreaderThumbnailPanelSelection = value;
    }

    /**
     * Each writes one of the mm-prefixed fields, replacing its initial null.
     */
    public void setmKitabooLogoColor(String value) {
        this.mmKitabooLogoColor = value;
    }

    public void setmKitabooTextColor(String value) {
        this.mmKitabooTextColor = value;
    }

    public void setmToggleIconColor(String value) {
        this.mmToggleIconColor = value;
    }

    /**
     * Whether the size of a book is shown for confirmation before it is downloaded.
     */
    public boolean ismBookDownloadSizePopup() {
        return mBookDownloadSizePopup;
    }

    /**
     * Replaces the initial true; false reverses what ismBookDownloadSizePopup reports.
     */
    public void setmBookDownloadSizePopup(boolean show) {
        this.mBookDownloadSizePopup = show;
    }

    /**
     * Returns this object's own array, not a copy. For example, getPenColors().put("#000000") on a
     * fresh instance makes a later getPenColors().length() return 1 instead of 0.
     */
    public JSONArray getPenColors() {
        return mPenColors;
    }

    /**
     * Replaces the array reference, so later changes made through the old array no longer show
     * here. Passing null makes getPenColors return null instead of the initial empty array.
     */
    public void setPenColors(JSONArray penColors) {
        this.mPenColors = penColors;
    }
}
