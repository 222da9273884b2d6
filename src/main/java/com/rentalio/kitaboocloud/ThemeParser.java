/*
 * Turns the theme JSON text into a tree of read-only holders that mirrors the file's nested
 * objects, with ThemeParent at the root and one holder class per object. Each constructor reads
 * its string leaves with optString and builds its nested holders from child, which puts an empty
 * object in place of a missing one. So only the root parse can fail; after it, every holder exists
 * and only string leaves can be null. Values stay text, which callers such as the registration
 * screen pass to Color.parseColor. ThemeParserAsyncTask runs the same parse off the main thread
 * and delivers the result on it.
 */
package com.rentalio.kitaboocloud;

import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the bookshelf theme file (the asset bookshelftheme.json) into a ThemeParent: the colours of
 * the login, bookshelf, profile, profile pop-up and analytics screens. Each JSON key is the getter's
 * name in lower case with underscores, e.g. getLogin().getLoginScreen().getTabSelected() is
 * "login" / "login_screen" / "tab_selected". A key the file lacks reads as null.
 */
public class ThemeParser {

    /**
     * Log tag for the parse failure reported by the async task.
     */
    private static final String TAG = "ThemeParser";

    /**
     * Parses the theme file's text.
     */
    public static ThemeParent parse(String themeJson) throws JSONException {
        // The JSONObject constructor throws JSONException when the text is malformed or its top
        // level is not an object, e.g. an array. The holder constructors below use only opt calls,
        // so nothing after this point throws it.
        return new ThemeParent(new JSONObject(themeJson));
    }

    /**
     * Returns the named member when it is a JSON object, and an empty object when the key is
     * missing or holds something else, such as a string or an array. Every nested holder is built
     * from this result, so chains like getLogin().getLoginScreen().getInputPanel() never return
     * null even for the text "{}". All leaves of such a part read as null.
     */
    private static JSONObject child(JSONObject json, String key) {
        JSONObject child = json.optJSONObject(key);
        return child != null ? child : new JSONObject();
    }

    /**
     * Parses the theme text given to execute() off the main thread and hands the theme to the
     * callback. A text that does not parse is logged and nothing is handed on.
     */
    public static class ThemeParserAsyncTask extends AsyncTask<String, Void, ThemeParent> {

        /**
         * Receives the parsed theme on the main thread; it is not called when parsing fails.
         */
        private final AddThemeParseCallback mCallback;

        public ThemeParserAsyncTask(AddThemeParseCallback callback) {
            mCallback = callback;
        }

        /**
         * Runs on a worker thread and parses only the first string passed to execute(). A parse
         * failure becomes a null result so onPostExecute can tell it apart.
         */
        @Override
        protected ThemeParent doInBackground(String... params) {
            try {
                return parse(params[0]);
            } catch (JSONException e) {
                Log.e(TAG, "theme file does not parse", e);
                return null;
            }
        }

        /**
         * Runs on the main thread once doInBackground returns. A null result means the text did
         * not parse; the callback is then skipped and the caller is not told of the failure.
         */
        @Override
        protected void onPostExecute(ThemeParent themeParent) {
            if (themeParent != null) {
                mCallback.onThemeParseCompleted(themeParent);
            }
        }
    }

    /**
     * The whole bookshelf theme: one part per screen.
     */
    public static class ThemeParent {
        private Login login;
        private Bookshelf bookshelf;
        private Profile profile;
        private ProfilePopup profilePopup;
        private Analytics analytics;

        /**
         * Each of the five top-level keys becomes one part. A missing key still gives a part whose
         * nested parts exist and whose leaves are null; a file holding only "bookshelf" still has
         * an empty, non-null getLogin().
         */
        ThemeParent(JSONObject json) {
            login = new Login(child(json, "login"));
            bookshelf = new Bookshelf(child(json, "bookshelf"));
            profile = new Profile(child(json, "profile"));
            profilePopup = new ProfilePopup(child(json, "profile_popup"));
            analytics = new Analytics(child(json, "analytics"));
        }

        /**
         * Never null after construction, because the constructor always builds all five parts and
         * no setter replaces them.
         */
        public Login getLogin() {
            return login;
        }

        public Bookshelf getBookshelf() {
            return bookshelf;
        }

        public Profile getProfile() {
            return profile;
        }

        public ProfilePopup getProfilePopup() {
            return profilePopup;
        }

        public Analytics getAnalytics() {
            return analytics;
        }
    }

    /**
     * Colours read from the theme file's "login" object.
     */
    public static class Login {
        private LoginScreen loginScreen;
        private ForgotPassword forgotPassword;

        /**
         * Both members are nested objects, so this holder has no string leaves of its own; the
         * forgot-password part is the one the registration screen reads for its title colour.
         */
        Login(JSONObject json) {
            loginScreen = new LoginScreen(child(json, "login_screen"));
            forgotPassword = new ForgotPassword(child(json, "forgot_password"));
        }

        /**
         * Never null, so a caller can chain straight on to getButtonColor() without checking this
         * level.
         */
        public LoginScreen getLoginScreen() {
            return loginScreen;
        }

        public ForgotPassword getForgotPassword() {
            return forgotPassword;
        }
    }

    /**
     * Colours read from the theme file's "login_screen" object.
     */
    public static class LoginScreen {
        private String tabSelected;
        private String titleSelected;
        private String titleDeselected;
        private String lineColor;
        private String buttonColor;
        private String buttonTextColor;
        private String descriptionTextColor;
        private String errorTextColor;
        /**
         * The key is "forgotpassword_text_color", written without an underscore between forgot and
         * password, unlike the "forgot_password" object key.
         */
        private String forgotpasswordTextColor;
        private String hintTextColor;
        private String iconsColor;
        /**
         * The only nested part here: "input_panel" is an object, while the similarly named
         * "input_panel_selected" is a plain string.
         */
        private InputPanel inputPanel;
        private String inputPanelSelected;
        private String inputTextColorSelected;

        /**
         * Every key except "input_panel" is a string leaf read with a null fallback, so an absent
         * key stays null rather than becoming an empty string. button_color and button_text_color
         * are the values the registration screen applies to its button.
         */
        LoginScreen(JSONObject json) {
            tabSelected = json.optString("tab_selected", null);
            titleSelected = json.optString("title_selected", null);
            titleDeselected = json.optString("title_deselected", null);
            lineColor = json.optString("line_color", null);
            buttonColor = json.optString("button_color", null);
            buttonTextColor = json.optString("button_text_color", null);
            descriptionTextColor = json.optString("description_text_color", null);
            errorTextColor = json.optString("error_text_color", null);
            forgotpasswordTextColor = json.optString("forgotpassword_text_color", null);
            hintTextColor = json.optString("hint_text_color", null);
            iconsColor = json.optString("icons_color", null);
            inputPanel = new InputPanel(child(json, "input_panel"));
            inputPanelSelected = json.optString("input_panel_selected", null);
            inputTextColorSelected = json.optString("input_text_color_selected", null);
        }

        public String getTabSelected() {
            return tabSelected;
        }

        public String getTitleSelected() {
            return titleSelected;
        }

        public String getTitleDeselected() {
            return titleDeselected;
        }

        public String getLineColor() {
            return lineColor;
        }

        public String getButtonColor() {
            return buttonColor;
        }

        public String getButtonTextColor() {
            return buttonTextColor;
        }

        public String getDescriptionTextColor() {
            return descriptionTextColor;
        }

        public String getErrorTextColor() {
            return errorTextColor;
        }

        public String getForgotpasswordTextColor() {
            return forgotpasswordTextColor;
        }

        public String getHintTextColor() {
            return hintTextColor;
        }

        public String getIconsColor() {
            return iconsColor;
        }

        public InputPanel getInputPanel() {
            return inputPanel;
        }

        public String getInputPanelSelected() {
            return inputPanelSelected;
        }

        public String getInputTextColorSelected() {
            return inputTextColorSelected;
        }
    }

    /**
     * Colours read from the theme file's "input_panel" object.
     */
    public static class InputPanel {
        private String background;
        /**
         * Kept as text like every leaf: a JSON number such as 0.5 reads as the string "0.5", and a
         * string value comes back unchanged.
         */
        private String opacity;

        /**
         * Reached only through LoginScreen, at login / login_screen / input_panel; both keys are
         * string leaves.
         */
        InputPanel(JSONObject json) {
            background = json.optString("background", null);
            opacity = json.optString("opacity", null);
        }

        public String getBackground() {
            return background;
        }

        public String getOpacity() {
            return opacity;
        }
    }

    /**
     * Colours read from the theme file's "forgot_password" object.
     */
    public static class ForgotPassword {
        private String buttonColor;
        private String buttonTextColor;
        private String titleTextColor;

        /**
         * Path login / forgot_password; all three keys are string leaves, and the title colour is
         * the one the registration screen gives its title.
         */
        ForgotPassword(JSONObject json) {
            buttonColor = json.optString("button_color", null);
            buttonTextColor = json.optString("button_text_color", null);
            titleTextColor = json.optString("title_text_color", null);
        }

        public String getButtonColor() {
            return buttonColor;
        }

        public String getButtonTextColor() {
            return buttonTextColor;
        }

        public String getTitleTextColor() {
            return titleTextColor;
        }
    }

    /**
     * Colours read from the theme file's "bookshelf" object.
     */
    public static class Bookshelf {
        private String background;
        private String linkTextColor;
        private String shelfCategoryTextColor;
        private TopPanel topPanel;
        private BottomPanel bottomPanel;
        /**
         * Here "card" is an object with its own colours; in the analytics part the same key is a
         * plain string.
         */
        private Card card;
        private Collection collection;
        private Moreinfo moreinfo;
        private OtherPopups otherPopups;
        private Search search;
        private SearchResult searchResult;

        /**
         * Three string leaves come first, then eight nested parts. Each part is built from child,
         * so an absent part such as "search_result" still yields a holder whose leaves are null.
         */
        Bookshelf(JSONObject json) {
            background = json.optString("background", null);
            linkTextColor = json.optString("link_text_color", null);
            shelfCategoryTextColor = json.optString("shelf_category_text_color", null);
            topPanel = new TopPanel(child(json, "top_panel"));
            bottomPanel = new BottomPanel(child(json, "bottom_panel"));
            card = new Card(child(json, "card"));
            collection = new Collection(child(json, "collection"));
            moreinfo = new Moreinfo(child(json, "moreinfo"));
            otherPopups = new OtherPopups(child(json, "other_popups"));
            search = new Search(child(json, "search"));
            searchResult = new SearchResult(child(json, "search_result"));
        }

        public String getBackground() {
            return background;
        }

        public String getLinkTextColor() {
            return linkTextColor;
        }

        public String getShelfCategoryTextColor() {
            return shelfCategoryTextColor;
        }

        public TopPanel getTopPanel() {
            return topPanel;
        }

        public BottomPanel getBottomPanel() {
            return bottomPanel;
        }

        public Card getCard() {
            return card;
        }

        public Collection getCollection() {
            return collection;
        }

        public Moreinfo getMoreinfo() {
            return moreinfo;
        }

        public OtherPopups getOtherPopups() {
            return otherPopups;
        }

        public Search getSearch() {
            return search;
        }

        public SearchResult getSearchResult() {
            return searchResult;
        }
    }

    /**
     * Colours read from the theme file's "top_panel" object.
     */
    public static class TopPanel {
        private String background;
        private String categoriesTextSelectedBar;
        private String categoriesTextSelectedColor;
        private String iconsColor;

        /**
         * Path bookshelf / top_panel; all four keys are string leaves, with the selected category
         * read as two separate values, a bar colour and a text colour.
         */
        TopPanel(JSONObject json) {
            background = json.optString("background", null);
            categoriesTextSelectedBar = json.optString("categories_text_selected_bar", null);
            categoriesTextSelectedColor = json.optString("categories_text_selected_color", null);
            iconsColor = json.optString("icons_color", null);
        }

        public String getBackground() {
            return background;
        }

        public String getCategoriesTextSelectedBar() {
            return categoriesTextSelectedBar;
        }

        public String getCategoriesTextSelectedColor() {
            return categoriesTextSelectedColor;
        }

        public String getIconsColor() {
            return iconsColor;
        }
    }

    /**
     * Colours read from the theme file's "bottom_panel" object.
     */
    public static class BottomPanel {
        private String background;
        private String iconsColor;
        private String textColor;

        /**
         * Path bookshelf / bottom_panel; three string leaves with null fallbacks.
         */
        BottomPanel(JSONObject json) {
            background = json.optString("background", null);
            iconsColor = json.optString("icons_color", null);
            textColor = json.optString("text_color", null);
        }

        public String getBackground() {
            return background;
        }

        public String getIconsColor() {
            return iconsColor;
        }

        public String getTextColor() {
            return textColor;
        }
    }

    /**
     * Colours read from the theme file's "card" object.
     */
    public static class Card {
        private String background;
        private String iconsColor;
        private String titleTextColor;
        private String typeTextColor;

        /**
         * Path bookshelf / card; four string leaves. The colours for search-hit cards are read
         * separately by SearchResultCard, which uses different keys.
         */
        Card(JSONObject json) {
            background = json.optString("background", null);
            iconsColor = json.optString("icons_color", null);
            titleTextColor = json.optString("title_text_color", null);
            typeTextColor = json.optString("type_text_color", null);
        }

        public String getBackground() {
            return background;
        }

        public String getIconsColor() {
            return iconsColor;
        }

        public String getTitleTextColor() {
            return titleTextColor;
        }

        public String getTypeTextColor() {
            return typeTextColor;
        }
    }

    /**
     * Colours read from the theme file's "collection" object.
     */
    public static class Collection {
        private String background;
        private String dividerColor;
        private String iconsColor;
        private String itemsTextColor;
        private String linkTextColorActivated;
        private String linkTextColorDownload;
        private String titleTextColor;

        /**
         * Path bookshelf / collection; seven string leaves, with two separate link colours under
         * link_text_color_activated and link_text_color_download.
         */
        Collection(JSONObject json) {
            background = json.optString("background", null);
            dividerColor = json.optString("divider_color", null);
            iconsColor = json.optString("icons_color", null);
            itemsTextColor = json.optString("items_text_color", null);
            linkTextColorActivated = json.optString("link_text_color_activated", null);
            linkTextColorDownload = json.optString("link_text_color_download", null);
            titleTextColor = json.optString("title_text_color", null);
        }

        public String getBackground() {
            return background;
        }

        public String getDividerColor() {
            return dividerColor;
        }

        public String getIconsColor() {
            return iconsColor;
        }

        public String getItemsTextColor() {
            return itemsTextColor;
        }

        public String getLinkTextColorActivated() {
            return linkTextColorActivated;
        }

        public String getLinkTextColorDownload() {
            return linkTextColorDownload;
        }

        public String getTitleTextColor() {
            return titleTextColor;
        }
    }

    /**
     * Colours read from the theme file's "moreinfo" object.
     */
    public static class Moreinfo {
        private MoreinfoPopup popup;

        /**
         * Its only content is the nested "popup" object, so these colours sit one level deeper, at
         * bookshelf / moreinfo / popup.
         */
        Moreinfo(JSONObject json) {
            popup = new MoreinfoPopup(child(json, "popup"));
        }

        public MoreinfoPopup getPopup() {
            return popup;
        }
    }

    /**
     * Colours read from the theme file's "popup" object.
     */
    public static class MoreinfoPopup {
        private String background;
        private String buttonTextColor;
        private String descriptionTextColor;
        private String metadataTextColor;
        private String moreinfoTextColor;
        private String titleTextColor;
        private String typeTextColor;

        /**
         * Seven string leaves; this is the only holder read from a key named "popup", unlike
         * "other_popups" and "profile_popup".
         */
        MoreinfoPopup(JSONObject json) {
            background = json.optString("background", null);
            buttonTextColor = json.optString("button_text_color", null);
            descriptionTextColor = json.optString("description_text_color", null);
            metadataTextColor = json.optString("metadata_text_color", null);
            moreinfoTextColor = json.optString("moreinfo_text_color", null);
            titleTextColor = json.optString("title_text_color", null);
            typeTextColor = json.optString("type_text_color", null);
        }

        public String getBackground() {
            return background;
        }

        public String getButtonTextColor() {
            return buttonTextColor;
        }

        public String getDescriptionTextColor() {
            return descriptionTextColor;
        }

        public String getMetadataTextColor() {
            return metadataTextColor;
        }

        public String getMoreinfoTextColor() {
            return moreinfoTextColor;
        }

        public String getTitleTextColor() {
            return titleTextColor;
        }

        public String getTypeTextColor() {
            return typeTextColor;
        }
    }

    /**
     * Colours read from the theme file's "other_popups" object.
     */
    public static class OtherPopups {
        private String actionButtonTextColor;
        private String buttonTextColor;
        private String popupBackground;

        /**
         * Path bookshelf / other_popups; the background leaf here is "popup_background", not
         * "background" as in most holders.
         */
        OtherPopups(JSONObject json) {
            actionButtonTextColor = json.optString("action_button_text_color", null);
            buttonTextColor = json.optString("button_text_color", null);
            popupBackground = json.optString("popup_background", null);
        }

        public String getActionButtonTextColor() {
            return actionButtonTextColor;
        }

        public String getButtonTextColor() {
            return buttonTextColor;
        }

        public String getPopupBackground() {
            return popupBackground;
        }
    }

    /**
     * Colours read from the theme file's "search" object.
     */
    public static class Search {
        private String closeIconColor;
        private String hintTextColor;
        private String iconsColor;
        private String inputPanelBackground;
        private String instancesTextColor;

        /**
         * Path bookshelf / search; five string leaves. The input panel here is a single
         * "input_panel_background" string, not an object as on the login screen.
         */
        Search(JSONObject json) {
            closeIconColor = json.optString("close_icon_color", null);
            hintTextColor = json.optString("hint_text_color", null);
            iconsColor = json.optString("icons_color", null);
            inputPanelBackground = json.optString("input_panel_background", null);
            instancesTextColor = json.optString("instances_text_color", null);
        }

        public String getCloseIconColor() {
            return closeIconColor;
        }

        public String getHintTextColor() {
            return hintTextColor;
        }

        public String getIconsColor() {
            return iconsColor;
        }

        public String getInputPanelBackground() {
            return inputPanelBackground;
        }

        public String getInstancesTextColor() {
            return instancesTextColor;
        }
    }

    /**
     * Colours read from the theme file's "search_result" object.
     */
    public static class SearchResult {
        private String resultTextColor;
        private SearchResultCard searchResultCard;

        /**
         * One string leaf and one nested part; the card colours sit at bookshelf / search_result /
         * search_result_card.
         */
        SearchResult(JSONObject json) {
            resultTextColor = json.optString("result_text_color", null);
            searchResultCard = new SearchResultCard(child(json, "search_result_card"));
        }

        public String getResultTextColor() {
            return resultTextColor;
        }

        public SearchResultCard getSearchResultCard() {
            return searchResultCard;
        }
    }

    /**
     * Colours read from the theme file's "search_result_card" object.
     */
    public static class SearchResultCard {
        private String descriptionTextColor;
        private String metadataTextColor;
        private String titleTextColor;

        /**
         * Three string leaves, a subset of the keys MoreinfoPopup reads: the description, metadata
         * and title text colours.
         */
        SearchResultCard(JSONObject json) {
            descriptionTextColor = json.optString("description_text_color", null);
            metadataTextColor = json.optString("metadata_text_color", null);
            titleTextColor = json.optString("title_text_color", null);
        }

        public String getDescriptionTextColor() {
            return descriptionTextColor;
        }

        public String getMetadataTextColor() {
            return metadataTextColor;
        }

        public String getTitleTextColor() {
            return titleTextColor;
        }
    }

    /**
     * Colours read from the theme file's "profile" object.
     */
    public static class Profile {
        private ChangePassword changePassword;
        private ProfileEdit profileEdit;

        /**
         * Like Login, this holder has only nested parts: profile / change_password and profile /
         * profile_edit.
         */
        Profile(JSONObject json) {
            changePassword = new ChangePassword(child(json, "change_password"));
            profileEdit = new ProfileEdit(child(json, "profile_edit"));
        }

        public ChangePassword getChangePassword() {
            return changePassword;
        }

        public ProfileEdit getProfileEdit() {
            return profileEdit;
        }
    }

    /**
     * Colours read from the theme file's "change_password" object.
     */
    public static class ChangePassword {
        private ActionButton actionButton;
        private String hintTextColor;
        private String iconsColor;
        private String inputTextColor;

        /**
         * The action button is a nested object, built as the same ActionButton class that
         * ProfileEdit uses, but from this part's own "action_button" key; the other three keys are
         * string leaves.
         */
        ChangePassword(JSONObject json) {
            actionButton = new ActionButton(child(json, "action_button"));
            hintTextColor = json.optString("hint_text_color", null);
            iconsColor = json.optString("icons_color", null);
            inputTextColor = json.optString("input_text_color", null);
        }

        public ActionButton getActionButton() {
            return actionButton;
        }

        public String getHintTextColor() {
            return hintTextColor;
        }

        public String getIconsColor() {
            return iconsColor;
        }

        public String getInputTextColor() {
            return inputTextColor;
        }
    }

    /**
     * Colours read from the theme file's "profile_edit" object.
     */
    public static class ProfileEdit {
        private ActionButton actionButton;
        private String hintTextColor;
        private String inputTextColor;
        private String profileBorder;
        private ProfileImageEdit profileImageEdit;
        private ProfileMailid profileMailid;

        /**
         * Three string leaves and three nested parts. "profile_mailid" uses the same ProfileMailid
         * class as the profile pop-up but reads its own copy under profile / profile_edit.
         */
        ProfileEdit(JSONObject json) {
            actionButton = new ActionButton(child(json, "action_button"));
            hintTextColor = json.optString("hint_text_color", null);
            inputTextColor = json.optString("input_text_color", null);
            profileBorder = json.optString("profile_border", null);
            profileImageEdit = new ProfileImageEdit(child(json, "profile_image_edit"));
            profileMailid = new ProfileMailid(child(json, "profile_mailid"));
        }

        public ActionButton getActionButton() {
            return actionButton;
        }

        public String getHintTextColor() {
            return hintTextColor;
        }

        public String getInputTextColor() {
            return inputTextColor;
        }

        public String getProfileBorder() {
            return profileBorder;
        }

        public ProfileImageEdit getProfileImageEdit() {
            return profileImageEdit;
        }

        public ProfileMailid getProfileMailid() {
            return profileMailid;
        }
    }

    /**
     * Colours read from the theme file's "action_button" object.
     */
    public static class ActionButton {
        private String background;
        private String textColor;

        /**
         * Used in two places, profile / change_password / action_button and profile / profile_edit
         * / action_button. Each place gets its own instance from its own object, so the two can
         * hold different colours.
         */
        ActionButton(JSONObject json) {
            background = json.optString("background", null);
            textColor = json.optString("text_color", null);
        }

        public String getBackground() {
            return background;
        }

        public String getTextColor() {
            return textColor;
        }
    }

    /**
     * Colours read from the theme file's "profile_image_edit" object.
     */
    public static class ProfileImageEdit {
        private String iconsColor;
        private String textColor;

        /**
         * Path profile / profile_edit / profile_image_edit; two string leaves.
         */
        ProfileImageEdit(JSONObject json) {
            iconsColor = json.optString("icons_color", null);
            textColor = json.optString("text_color", null);
        }

        public String getIconsColor() {
            return iconsColor;
        }

        public String getTextColor() {
            return textColor;
        }
    }

    /**
     * Colours read from the theme file's "profile_mailid" object.
     */
    public static class ProfileMailid {
        private String opacity;
        private String textColor;

        /**
         * Built both under profile_edit and under profile_popup. The opacity is kept as text, as
         * in InputPanel, so a numeric 0.6 comes back as "0.6".
         */
        ProfileMailid(JSONObject json) {
            opacity = json.optString("opacity", null);
            textColor = json.optString("text_color", null);
        }

        public String getOpacity() {
            return opacity;
        }

        public String getTextColor() {
            return textColor;
        }
    }

    /**
     * Colours read from the theme file's "profile_popup" object.
     */
    public static class ProfilePopup {
        private String backgroundBottom;
        private String backgroundTop;
        private String changePasswordLinkTextColor;
        private String iconsColor;
        private String linkTextColor;
        private String profileBorder;
        private ProfileMailid profileMailid;
        /**
         * Read as a string leaf under "profile_name", like the colour keys around it.
         */
        private String profileName;
        private Signout signout;
        private String textColor;

        /**
         * The top-level "profile_popup" is separate from "profile". It has eight string leaves,
         * including separate top and bottom backgrounds, and two nested parts, profile_mailid and
         * signout.
         */
        ProfilePopup(JSONObject json) {
            backgroundBottom = json.optString("background_bottom", null);
            backgroundTop = json.optString("background_top", null);
            changePasswordLinkTextColor = json.optString("change_password_link_text_color", null);
            iconsColor = json.optString("icons_color", null);
            linkTextColor = json.optString("link_text_color", null);
            profileBorder = json.optString("profile_border", null);
            profileMailid = new ProfileMailid(child(json, "profile_mailid"));
            profileName = json.optString("profile_name", null);
            signout = new Signout(child(json, "signout"));
            textColor = json.optString("text_color", null);
        }

        public String getBackgroundBottom() {
            return backgroundBottom;
        }

        public String getBackgroundTop() {
            return backgroundTop;
        }

        public String getChangePasswordLinkTextColor() {
            return changePasswordLinkTextColor;
        }

        public String getIconsColor() {
            return iconsColor;
        }

        public String getLinkTextColor() {
            return linkTextColor;
        }

        public String getProfileBorder() {
            return profileBorder;
        }

        public ProfileMailid getProfileMailid() {
            return profileMailid;
        }

        public String getProfileName() {
            return profileName;
        }

        public Signout getSignout() {
            return signout;
        }

        public String getTextColor() {
            return textColor;
        }
    }

    /**
     * Colours read from the theme file's "signout" object.
     */
    public static class Signout {
        private String background;
        private String iconsColor;

        /**
         * Path profile_popup / signout; two string leaves.
         */
        Signout(JSONObject json) {
            background = json.optString("background", null);
            iconsColor = json.optString("icons_color", null);
        }

        public String getBackground() {
            return background;
        }

        public String getIconsColor() {
            return iconsColor;
        }
    }

    /**
     * Colours read from the theme file's "analytics" object.
     */
    public static class Analytics {
        private AnalyticsSidePanel analyticsSidePanel;
        private AnalyticsTopPanel analyticsTopPanel;
        private String averageHighlightsSharedCreated;
        private String averageNotesSharedCreated;
        private String averagePagesRead;
        private String averagePagesReadSession;
        private String averageReadingSessions;
        private String averageReadingTime;
        private String averageReadingTimeSession;
        private String averageResourcesViewedAvailable;
        private String background;
        private String bookOpenedAssigned;
        /**
         * A plain string here, unlike bookshelf / card, which is an object read into Card.
         */
        private String card;
        private String iconsColor;
        private String titleTextColor;

        /**
         * Two nested panels first, then thirteen string leaves; an absent "analytics" object
         * leaves all thirteen null and both panels empty.
         */
        Analytics(JSONObject json) {
            analyticsSidePanel = new AnalyticsSidePanel(child(json, "analytics_side_panel"));
            analyticsTopPanel = new AnalyticsTopPanel(child(json, "analytics_top_panel"));
            averageHighlightsSharedCreated = json.optString("average_highlights_shared_created", null);
            averageNotesSharedCreated = json.optString("average_notes_shared_created", null);
            averagePagesRead = json.optString("average_pages_read", null);
            averagePagesReadSession = json.optString("average_pages_read_session", null);
            averageReadingSessions = json.optString("average_reading_sessions", null);
            averageReadingTime = json.optString("average_reading_time", null);
            averageReadingTimeSession = json.optString("average_reading_time_session", null);
            averageResourcesViewedAvailable = json.optString("average_resources_viewed_available", null);
            background = json.optString("background", null);
            bookOpenedAssigned = json.optString("book_opened_assigned", null);
            card = json.optString("card", null);
            iconsColor = json.optString("icons_color", null);
            titleTextColor = json.optString("title_text_color", null);
        }

        public AnalyticsSidePanel getAnalyticsSidePanel() {
            return analyticsSidePanel;
        }

        public AnalyticsTopPanel getAnalyticsTopPanel() {
            return analyticsTopPanel;
        }

        public String getAverageHighlightsSharedCreated() {
            return averageHighlightsSharedCreated;
        }

        public String getAverageNotesSharedCreated() {
            return averageNotesSharedCreated;
        }

        public String getAveragePagesRead() {
            return averagePagesRead;
        }

        public String getAveragePagesReadSession() {
            return averagePagesReadSession;
        }

        public String getAverageReadingSessions() {
            return averageReadingSessions;
        }

        public String getAverageReadingTime() {
            return averageReadingTime;
        }

        public String getAverageReadingTimeSession() {
            return averageReadingTimeSession;
        }

        public String getAverageResourcesViewedAvailable() {
            return averageResourcesViewedAvailable;
        }

        public String getBackground() {
            return background;
        }

        public String getBookOpenedAssigned() {
            return bookOpenedAssigned;
        }

        public String getCard() {
            return card;
        }

        public String getIconsColor() {
            return iconsColor;
        }

        public String getTitleTextColor() {
            return titleTextColor;
        }
    }

    /**
     * Colours read from the theme file's "analytics_side_panel" object.
     */
    public static class AnalyticsSidePanel {
        private String arrowColor;
        private String classTextColor;
        private String metadataTextColor;
        private String titleTextColor;
        private String typeTextColor;

        /**
         * Path analytics / analytics_side_panel; five string leaves, including arrow_color, which
         * no other holder reads.
         */
        AnalyticsSidePanel(JSONObject json) {
            arrowColor = json.optString("arrow_color", null);
            classTextColor = json.optString("class_text_color", null);
            metadataTextColor = json.optString("metadata_text_color", null);
            titleTextColor = json.optString("title_text_color", null);
            typeTextColor = json.optString("type_text_color", null);
        }

        public String getArrowColor() {
            return arrowColor;
        }

        public String getClassTextColor() {
            return classTextColor;
        }

        public String getMetadataTextColor() {
            return metadataTextColor;
        }

        public String getTitleTextColor() {
            return titleTextColor;
        }

        public String getTypeTextColor() {
            return typeTextColor;
        }
    }

    /**
     * Colours read from the theme file's "analytics_top_panel" object.
     */
    public static class AnalyticsTopPanel {
        private String background;

        /**
         * Its single key is "background", so an absent analytics_top_panel object just leaves
         * getBackground() null.
         */
        AnalyticsTopPanel(JSONObject json) {
            background = json.optString("background", null);
        }

        public String getBackground() {
            return background;
        }
    }
}
