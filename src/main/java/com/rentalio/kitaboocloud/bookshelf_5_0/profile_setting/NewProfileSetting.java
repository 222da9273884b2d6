/*
 * Drives the account profile screen: it shows the signed-in user's name, email and picture from
 * the user controller, and switches between a summary panel, an edit-details panel and a
 * change-password panel by toggling view visibility. Picture changes run as a chain of activity
 * results: the chooser dialog calls back into camera, gallery or default-picture handling, camera
 * and gallery images go to a crop activity, and the cropped file is decoded and sent to the upload
 * service, whose outcome arrives later through profilePicUploadStatus. mClickonCoverpicChange,
 * imgFile and imageUri are set before each external activity starts and read when its result
 * returns, so they carry the choice across those calls. Password changes are checked locally, then
 * sent by a background task whose callbacks update the stored user and the Save button, and
 * sign-out clears the login, downloads and book list before restarting at the login screen.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.rentalio.bookreader.views.link.LinkWebViewPlayer;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.database.dbfactory.DBController;
import com.rentalio.kitaboo.camera.CropImageIntentBuilder;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.enums.KitabooBookShelfType;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.epubreader.customview.Typefaces;
import com.rentalio.kitaboo.views.CircleImageView;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.login.NewLoginScreen;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.dialogs.CameraGallery;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.interfaces.CameraGalleryController;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler;
import com.rentalio.kitaboocloud.views.AboutUs;
import com.rentalio.renderer.utility.Utility;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.IServiceResponseListener;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.services.background.ProfilePicUploadService;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;

public class NewProfileSetting extends AppCompatActivity implements View.OnClickListener, ProfilePicStatus, CameraGalleryController {

    /**
     * Static, so one value is shared by every instance of this screen; defaultPicture sets it to
     * false and passes it to toggleProfileChangeButton.
     */
    public static boolean toggleStatus = true;
    /**
     * Upper bound on the trimmed new password length; only isInputValid checks it, never the text
     * watchers.
     */
    private final int PASSWORD_CHARACTER_UPER_LIMIT = 200;
    /**
     * Minimum length the watchers require of both the new and the confirm field before they enable
     * Save, and the lower bound isInputValid checks on the trimmed new password.
     */
    private int PASSWORD_CHARACTER_LOWER_LIMIT = 4;
    private TextView mTxtProfile;
    private TextView mDisplaynametxt;
    private TextView mLastnametxt;
    private TextView mEmailIdtxt;
    private CircleImageView mProfileSettingPic;
    private LinearLayout mprofilesetting;
    private TextView mChangepassword;
    private RelativeLayout mProfileSettingChangePasswordContainer;
    private EditText mProfileSettingChangePasswordCurrent;
    private EditText mProfileSettingChangePasswordNew;
    private EditText mProfileSettingChangePasswordConfirmNew;
    private Button mProfileSettingChangePasswordCancel;
    private TextView mLogoutBtn;
    private RelativeLayout mLogOutcontainer;

    private Intent previourIntent;
    private TextView mEditProfileEmailtxt;

    private TextView mUpdateProfilepic;
    private TextView mCamera;
    private EditText mFirstnameEdttxt, mLastnameEdttxt;
    private TextView mTxtfirstName, mTxtlastName;
    private Button mEditprofilesave, mEditprofilecancel;
    private TextView mchangeCoverpic;
    private TextView mchangeCover, msaveclick;
    /**
     * Picks the destination for the next picture flow: true targets the cover file, false the
     * profile file. onClick sets it before the chooser opens, and onActivityResult and callCrop
     * read it after each external activity returns, so it must not change in between.
     */
    private Boolean mClickonCoverpicChange = false;
    private ImageView mCoverPic;
    /**
     * New password text read when Save is pressed and passed as the single argument of the
     * ChangePassword task.
     */
    private String password;
    private Button mSaveButton;
    private Button mCancel;
    private TextView mAboutUs, mPrivacyPolicy, mTermsAndCondition;
    private View dividerview1, dividerview2;

    private RelativeLayout mUserdetailslayout;
    private RelativeLayout mUpdatepic;
    private RelativeLayout mMainContainer;
    private ScrollView mChangepasswordMainContainer;
    private CameraGallery mCameraGallery;
    private TextView mBack;
    private TextView mSignOutIcon;
    private TextView mCameraIcon;
    private TextView mPreview;
    private View mGradientView;
    private TextView mVersiontxt;
    private CircleImageView mNewprofilepic;
    /**
     * Link URLs read from the stored user settings in initView; whether each is null or empty
     * decides which legal links and dividers are shown, and the same strings are opened on click.
     */
    private String privacyPolicyAvailability, termsAndConditionsAvailability;

    private KitabooBookShelfType deviceType = KitabooBookShelfType.MOBILE;
    /**
     * Flipped in onClick before togglePasswordVisibility reads it, so it already holds the wanted
     * state when the input type changes; it starts false.
     */
    private boolean _isPasswordVisible = false;
    private TextView mResetPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Phones get the mobile layout locked to portrait; tablets choose the portrait or
        // landscape layout from the orientation at creation time, so rotating a tablet needs a new
        // onCreate to swap layouts.
        if (Utility.isDeviceTypeMobile(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.new_mob_profile_setting);

        } else {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                setContentView(R.layout.new_tab_profile_setting);

            } else {
                setContentView(R.layout.new_tab_profile_setting_land);

            }
        }

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // When the stored shelf type is mobile, this replaces any earlier orientation request with
        // sensor portrait, which also allows upside-down portrait; an absent preference reads as
        // the empty default and leaves the earlier request as it was.
        if (Utils.getSharedPreferenceStringValue(this, "myPrefs", Constants.BOOKSHELF_TYPE, "").equalsIgnoreCase(KitabooBookShelfType.MOBILE.toString())) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        // Must run before the watchers below are added, because it assigns the EditText fields
        // they are attached to.
        initView();
        // Save is enabled only when the current password is non-empty and both the new and confirm
        // fields hold at least PASSWORD_CHARACTER_LOWER_LIMIT characters; for example current "a",
        // new "abcd", confirm "abc" keeps it disabled at half opacity.
        mProfileSettingChangePasswordCurrent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.length() > 0) {
                    if (mProfileSettingChangePasswordNew.getText().toString().length() >= PASSWORD_CHARACTER_LOWER_LIMIT &&
                            mProfileSettingChangePasswordConfirmNew.getText().toString().length() >= PASSWORD_CHARACTER_LOWER_LIMIT) {
                        disablePasswordDone(true, 1.0f);
                    } else {
                        disablePasswordDone(false, 0.5f);
                    }
                } else {
                    disablePasswordDone(false, 0.5f);
                }
                // Clears any error that isInputValid put on this field as soon as the user edits
                // it.
                mProfileSettingChangePasswordCurrent.setError(null);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Returns the inserted range with every whitespace character dropped, so pasting " ab c"
        // yields "abc"; returning a string rather than null means the filtered text replaces the
        // original input.
        InputFilter filter = new InputFilter() {
            boolean canEnterSpace = false;

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                       int dstart, int dend) {

                if (mProfileSettingChangePasswordNew.getText().toString().equals("")) {
                    canEnterSpace = false;
                }

                StringBuilder filteredStringBuilder = new StringBuilder();

                for (int i = start; i < end; i++) {

                    char currentChar = source.charAt(i);

                    if (Character.isWhitespace(currentChar)) {
                        continue;
                    }
                    filteredStringBuilder.append(currentChar);

                }
                return filteredStringBuilder.toString();
            }
        };

        // Same rule as the current-password watcher, seen from this field: its own new length must
        // reach the lower limit, the confirm field must too, and the current field must not be
        // empty.
        mProfileSettingChangePasswordNew.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The argument is this field's new content; the other two fields are read from
                // their views, whose text is already up to date.
                if (s.length() > 0) {
                    if (s.length() >= PASSWORD_CHARACTER_LOWER_LIMIT) {
                        if (mProfileSettingChangePasswordConfirmNew.getText().toString().length() >= PASSWORD_CHARACTER_LOWER_LIMIT &&
                                !mProfileSettingChangePasswordCurrent.getText().toString().isEmpty()) {

                            disablePasswordDone(true, 1.0f);
                        } else {
                            disablePasswordDone(false, 0.5f);
                        }
                    } else {
                        disablePasswordDone(false, 0.5f);
                    }
                } else {
                    disablePasswordDone(false, 0.5f);
                }
                mProfileSettingChangePasswordNew.setError(null);

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Mirror of the new-password watcher for the confirm field, so whichever of the three
        // fields changes last decides the Save state.
        mProfileSettingChangePasswordConfirmNew.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.length() > 0) {
                    if (s.length() >= PASSWORD_CHARACTER_LOWER_LIMIT) {
                        if (mProfileSettingChangePasswordNew.getText().toString().length() >= PASSWORD_CHARACTER_LOWER_LIMIT &&
                                !mProfileSettingChangePasswordCurrent.getText().toString().isEmpty()) {

                            disablePasswordDone(true, 1.0f);
                        } else {
                            disablePasswordDone(false, 0.5f);
                        }
                    } else {
                        disablePasswordDone(false, 0.5f);
                    }
                } else {
                    disablePasswordDone(false, 0.5f);
                }
                mProfileSettingChangePasswordConfirmNew.setError(null);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Keeps the soft keyboard hidden when the screen opens, even though several EditTexts
        // could take focus.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


    }


    /**
     * Starts the web view activity with the URL in the "path" extra and orientation left unlocked;
     * it is only reached from link views that initView makes visible when their URL is non-empty.
     */
    private void openWebViewLink(String url) {

        Intent webViewActivity = new Intent(this, LinkWebViewPlayer.class);
        Bundle extras = new Bundle();
        extras.putBoolean("isOriantationLocked", false);
        extras.putString("path", url);
        webViewActivity.putExtras(extras);
        startActivity(webViewActivity);

    }

    /**
     * Finds every view, renders icon glyphs with the bookshelf font, hides optional sections
     * through boolean resources, wires all click handlers to onClick, registers for picture-upload
     * callbacks and fills the texts from the current user.
     */
    private void initView() {
        // The icon TextViews show glyph characters from ShelfUIConstants drawn with this font;
        // setAllCaps(false) on each keeps the characters from being changed to upper case, which
        // would show a different glyph.
        Typeface font = Typefaces.get(this, getResources().getString(R.string.kitaboo_bookshelf_font_file_name));

        mGradientView = findViewById(R.id.gradient_view);
        mMainContainer = (RelativeLayout) findViewById(R.id.mailContainer);
        mChangepasswordMainContainer = (ScrollView) findViewById(R.id.scrollView);
        mCoverPic = (ImageView) findViewById(R.id.cover_pic);
        mUpdateProfilepic = (TextView) findViewById(R.id.update_picture_txt);
        mchangeCoverpic = (TextView) findViewById(R.id.update_cover_photo_txt);
        mchangeCoverpic.setTypeface(font);
        mchangeCoverpic.setAllCaps(false);
        mchangeCoverpic.setText(ShelfUIConstants.SHELF_PROFILE_EDIT_IC_TEXT);
        // Each of these resource flags removes a feature from the screen without touching code:
        // cover/edit icon, change-password link and name editing.
        if (!getResources().getBoolean(R.bool.show_edit_profile_option)) {
            mchangeCoverpic.setVisibility(View.GONE);
        }
        mBack = (TextView) findViewById(R.id.back);
        mBack.setTypeface(font);
        mBack.setAllCaps(false);
        mBack.setText(ShelfUIConstants.SHELF_SEARCH_BACK_ENABLE_TEXT);
        mSignOutIcon = (TextView) findViewById(R.id.sinOutIcon);
        mSignOutIcon.setTypeface(font);
        mSignOutIcon.setAllCaps(false);
        mSignOutIcon.setText(ShelfUIConstants.PROFILE_SIGNOUT_IC_TEXT);

        mchangeCover = (TextView) findViewById(R.id.update_cover_photo);
        mCameraIcon = (TextView) findViewById(R.id.update_cover_photo_CAMERA);
        mCameraIcon.setTypeface(font);
        mCameraIcon.setAllCaps(false);
        mCameraIcon.setText(ShelfUIConstants.PROFILE_CAMERA_IC_TEXT);

        mchangeCover = (TextView) findViewById(R.id.update_cover_photo);

        mNewprofilepic = (CircleImageView) findViewById(R.id.newprofilepic);
        mCamera = (TextView) findViewById(R.id.updatepic_camera_icon);
        mCamera.setTypeface(font);
        mCamera.setAllCaps(false);
        mVersiontxt = (TextView) findViewById(R.id.txtVersion);
        mCamera.setText(ShelfUIConstants.PROFILE_EDITPIC_IC_TEXT);
        mProfileSettingPic = (CircleImageView) findViewById(R.id.profile_setting_pic);

        mEmailIdtxt = (TextView) findViewById(R.id.profile_setting_email);
        mEditProfileEmailtxt = (TextView) findViewById(R.id.edit_profile_setting_email);
        mDisplaynametxt = (TextView) findViewById(R.id.display_name);
        mLastnametxt = (TextView) findViewById(R.id.lastname);
        mChangepassword = (TextView) findViewById(R.id.changepassword);
        if (!getResources().getBoolean(R.bool.show_change_password)) {
            mChangepassword.setVisibility(View.GONE);
        }
        mLogoutBtn = (TextView) findViewById(R.id.btnLogOut);
        mLogOutcontainer = (RelativeLayout) findViewById(R.id.btnLogOutcontainer);

        mFirstnameEdttxt = (EditText) findViewById(R.id.usernameedittext);
        mLastnameEdttxt = (EditText) findViewById(R.id.useridEditText);
        mLogOutcontainer.setOnClickListener(this);
        mResetPassword = (TextView) findViewById(R.id.Resetpassword);
        mprofilesetting = (LinearLayout) findViewById(R.id.profile_setting_container);

        mAboutUs = (TextView) findViewById(R.id.txtAboutUs);
        mTermsAndCondition = (TextView) findViewById(R.id.terms);
        mPrivacyPolicy = (TextView) findViewById(R.id.privacyPolicy);
        msaveclick = (TextView) findViewById(R.id.saveclick);
        msaveclick.setTypeface(font);
        msaveclick.setAllCaps(false);
        msaveclick.setText("s");
        mPreview = (TextView) findViewById(R.id.preview_icon);
        mPreview.setTypeface(font);
        mPreview.setAllCaps(false);
        mPreview.setText(ShelfUIConstants.PROFILE_PASS_PREVIEW_IC_TEXT);
        mProfileSettingChangePasswordContainer = (RelativeLayout) findViewById(R.id.profile_setting_change_password_container);

        mUserdetailslayout = (RelativeLayout) findViewById(R.id.user_details_layout);
        mSaveButton = (Button) findViewById(R.id.save);
        mSaveButton.setAllCaps(true);
        mEditprofilesave = (Button) findViewById(R.id.edit_profile_save);
        mEditprofilecancel = (Button) findViewById(R.id.edit_profile_cancel);
        mCancel = (Button) findViewById(R.id.cancel);
        mCancel.setAllCaps(true);

        mProfileSettingChangePasswordCurrent = (EditText) findViewById(R.id.profile_setting_change_password_old);

        mProfileSettingChangePasswordNew = (EditText) findViewById(R.id.profile_setting_change_password_new);

        mProfileSettingChangePasswordConfirmNew = (EditText) findViewById(R.id.profile_setting_change_password_renew);

        mUpdatepic = (RelativeLayout) findViewById(R.id.update_pic_layout);
        mUpdatepic.getBackground().setLevel(3200);
        mTxtProfile = (TextView) findViewById(R.id.txtProfile);
        mTxtProfile.setText(getResources().getString(R.string.profile_setting_text_profile));
        mTxtfirstName = (TextView) findViewById(R.id.txtfirstname);

        mTxtlastName = (TextView) findViewById(R.id.txtlastname);
        dividerview1 = findViewById(R.id.or);
        dividerview2 = findViewById(R.id.and);
        // With name editing turned off, both name labels, both inputs and the edit save and cancel
        // buttons are hidden together, so the edit panel offers only the picture.
        if (!getResources().getBoolean(R.bool.show_profile_name_edit)) {
            mTxtfirstName.setVisibility(View.GONE);
            mFirstnameEdttxt.setVisibility(View.GONE);
            mTxtlastName.setVisibility(View.GONE);
            mLastnameEdttxt.setVisibility(View.GONE);
            mEditprofilecancel.setVisibility(View.GONE);
            mEditprofilesave.setVisibility(View.GONE);
        }
        mprofilesetting.setOnClickListener(this);
        mPreview.setOnClickListener(this);
        mSaveButton.setOnClickListener(this);
        mEditprofilesave.setOnClickListener(this);
        mEditprofilecancel.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        // Save starts disabled; only the text watchers or a finished password request enable it
        // again.
        disablePasswordDone(false, 0.5f);

        mchangeCoverpic.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mChangepassword.setOnClickListener(this);
        mchangeCover.setOnClickListener(this);

        mProfileSettingChangePasswordContainer.setOnClickListener(this);
        mUserdetailslayout.setOnClickListener(this);
        msaveclick.setOnClickListener(this);
        mAboutUs.setOnClickListener(this);
        mTermsAndCondition.setOnClickListener(this);
        mNewprofilepic.setOnClickListener(this);
        mPrivacyPolicy.setOnClickListener(this);

        // Makes this activity receive profilePicUploadStatus; onDestroy removes it again, so the
        // two calls must stay paired.
        UserController.getInstance(this).getUserVO().registerProfilePicStatus(this);
        // Sets the private cursor drawable of both name inputs through reflection; if the field
        // does not exist or cannot be set, the exception is ignored and the default cursor
        // remains.
        try {
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.set(mFirstnameEdttxt, R.drawable.cursor);
            f.set(mLastnameEdttxt, R.drawable.cursor);
        } catch (Exception ignored) {
        }

        String firstName = UserController.getInstance(this).getUserVO().getFirstName();
        String lastName = UserController.getInstance(this).getUserVO().getLastName();
        String email = UserController.getInstance(this).getUserVO().getUserName();

        // Picture and theme are applied before the texts are filled; the picture is then set again
        // below with the theme border colour.
        profilePicSetting();
        setTheme();
        mEditProfileEmailtxt.setText(email);
        mEmailIdtxt.setText(email);

        mDisplaynametxt.setText(firstName);
        mFirstnameEdttxt.setText(firstName);
        mLastnametxt.setText(lastName);
        mLastnameEdttxt.setText(lastName);
        mVersiontxt.setText(getResources().getString(R.string.version_txt) + " " + getResources().getString(R.string.app_version_name));
        // The numeric user ID is joined with "" to make the string key that setImage takes with
        // the picture path.
        mProfileSettingPic.setImage(UserController.getInstance(this).getUserVO().getProfilePic(), UserController.getInstance(this).getUserVO().getUserID() + "", true);
        mProfileSettingPic.setBorderColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getProfileBorder()));
        mNewprofilepic.setBorderColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getProfileBorder()));
        mNewprofilepic.setImage(UserController.getInstance(this).getUserVO().getProfilePic(), UserController.getInstance(this).getUserVO().getUserID() + "", true);

        privacyPolicyAvailability = DBController.getInstance(this).getManager().getUserSettings(UserController.getInstance(this).getUserVO().getUserID())
                .getmPrivacyPolicyLinkUrl();
        termsAndConditionsAvailability = DBController.getInstance(this).getManager().getUserSettings(UserController.getInstance(this).getUserVO().getUserID()).getmTermsAndConditionsLinkUrl();

        // Four cases: both URLs present shows both links and both dividers; only privacy shows it
        // with the first divider; only terms shows it with the second; neither hides all four
        // views.
        if (privacyPolicyAvailability != null && !privacyPolicyAvailability.isEmpty() && termsAndConditionsAvailability != null && !termsAndConditionsAvailability.isEmpty()) {

            dividerview2.setVisibility(View.VISIBLE);
            dividerview1.setVisibility(View.VISIBLE);
            mPrivacyPolicy.setVisibility(View.VISIBLE);
            mTermsAndCondition.setVisibility(View.VISIBLE);

        } else if (privacyPolicyAvailability != null && !privacyPolicyAvailability.isEmpty()) {

            dividerview1.setVisibility(View.VISIBLE);
            dividerview2.setVisibility(View.GONE);
            mPrivacyPolicy.setVisibility(View.VISIBLE);
            mTermsAndCondition.setVisibility(View.GONE);

        } else if (termsAndConditionsAvailability != null && !termsAndConditionsAvailability.isEmpty()) {

            dividerview2.setVisibility(View.VISIBLE);
            dividerview1.setVisibility(View.GONE);
            mPrivacyPolicy.setVisibility(View.GONE);
            mTermsAndCondition.setVisibility(View.VISIBLE);

        } else {

            dividerview2.setVisibility(View.GONE);
            mPrivacyPolicy.setVisibility(View.GONE);
            mTermsAndCondition.setVisibility(View.GONE);
            dividerview1.setVisibility(View.GONE);

        }

    }


    /**
     * Reads every colour as a string from the global theme and parses it; any exception, such as a
     * missing theme section or an unparsable colour, ends the method, and every view after the
     * failing line keeps its layout colour, so order decides what stays themed.
     */
    private void setTheme() {
        try {
            mBack.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfile().getProfileEdit().getProfileBorder()));
            mTxtProfile.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getProfileName()));
            mchangeCoverpic.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getIconsColor()));
            mChangepassword.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getChangePasswordLinkTextColor()));
            mResetPassword.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getChangePasswordLinkTextColor()));
            mDisplaynametxt.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getProfileName()));
            mLastnametxt.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getProfileName()));
            mEmailIdtxt.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getProfileMailid().getTextColor()));
            mAboutUs.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getLinkTextColor()));
            mPrivacyPolicy.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getLinkTextColor()));
            mTermsAndCondition.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getLinkTextColor()));

            // Square-cornered background (all eight radii zero) with a 2-unit border drawn in the
            // same colour as the fill.
            mLogOutcontainer.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getSignout().getBackground()), new float[]{
                    0, 0, 0, 0, 0, 0, 0, 0
            }, 2, Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getSignout().getBackground())));
            mprofilesetting.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getBackgroundBottom()));
            mCamera.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfile().getProfileEdit().getProfileImageEdit().getIconsColor()));
            mUpdateProfilepic.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfile().getProfileEdit().getProfileImageEdit().getTextColor()));
            mEditProfileEmailtxt.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfile().getProfileEdit().getProfileMailid().getTextColor()));
            mTxtfirstName.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfile().getProfileEdit().getHintTextColor()));
            mFirstnameEdttxt.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfile().getProfileEdit().getInputTextColor()));
            mTxtlastName.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfile().getProfileEdit().getHintTextColor()));
            mLastnameEdttxt.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfile().getProfileEdit().getInputTextColor()));

            mEditprofilesave.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfile().getProfileEdit().getActionButton().getBackground()), new float[]{
                    0, 0, 0, 0, 0, 0, 0, 0
            }, 2, Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfile().getProfileEdit().getActionButton().getBackground())));
            mEditprofilesave.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfile().getProfileEdit().getActionButton().getTextColor()));

            mProfileSettingChangePasswordCurrent.setHintTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfile().getChangePassword().getHintTextColor()));
            mProfileSettingChangePasswordCurrent.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfile().getChangePassword().getInputTextColor()));
            mProfileSettingChangePasswordNew.setHintTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfile().getChangePassword().getHintTextColor()));
            mProfileSettingChangePasswordNew.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfile().getChangePassword().getInputTextColor()));

            mPreview.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfile().getChangePassword().getIconsColor()));
            mProfileSettingChangePasswordConfirmNew.setHintTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfile().getChangePassword().getHintTextColor()));
            mProfileSettingChangePasswordConfirmNew.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfile().getChangePassword().getInputTextColor()));
            mSaveButton.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfile().getChangePassword().getActionButton().getBackground()), new float[]{
                    0, 0, 0, 0, 0, 0, 0, 0
            }, 2, Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfile().getChangePassword().getActionButton().getBackground())));
            mMainContainer.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getBackgroundTop()));

        } catch (Exception ignored) {
        }

    }

    /**
     * A non-empty stored picture path is loaded after clearing the view to transparent so the
     * previous image does not stay visible while loading; an empty path shows the bundled default
     * user image.
     */
    private void profilePicSetting() {
        if (!UserController.getInstance(this).getUserVO().getProfilePic().isEmpty()) {
            mProfileSettingPic.setImageResource(android.R.color.transparent);
            mProfileSettingPic.setImage(UserController.getInstance(this).getUserVO().getProfilePic(), UserController.getInstance(this).getUserVO().getUserID() + "", true);
        } else {
            mProfileSettingPic.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.docket_default_user));
        }
    }


    /**
     * Returns the package versionName, or an empty string when the package lookup throws.
     */
    private String getVersionCode() {
        String pkg = "";
        try {
            pkg = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return pkg;
    }

    /**
     * The name reads as the opposite: true enables Save; callers pair true with alpha 1.0 and
     * false with 0.5 so a disabled button looks faded.
     */
    private void disablePasswordDone(boolean isEnable, float alpha) {
        mSaveButton.setEnabled(isEnable);
        mSaveButton.setAlpha(alpha);
    }

    /**
     * Only the new-password field is switched: visible means plain text input, hidden means the
     * password variation with the dot transformation, and the preview icon glyph follows the
     * state.
     */
    private void togglePasswordVisibility() {
        if (_isPasswordVisible) {
            mProfileSettingChangePasswordNew.setInputType(InputType.TYPE_CLASS_TEXT);
            mPreview.setText(ShelfUIConstants.SHELF_LOGIN_PREVIEW_IC_ENABLE_TEXT);
        } else {
            mProfileSettingChangePasswordNew.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mProfileSettingChangePasswordNew.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mPreview.setText(ShelfUIConstants.SHELF_LOGIN_PREVIEW_IC_DISABLE_TEXT);
        }
        // After the input type changes the caret is moved to the end of the text; whitespace-only
        // or empty content skips this.
        if (mProfileSettingChangePasswordNew.getText().toString().trim().length() > 0) {

            mProfileSettingChangePasswordNew.setSelection(mProfileSettingChangePasswordNew.getText().length());
        }
    }

    /**
     * Views are matched by identity in two separate chains: the first switches panels or runs an
     * action, and the second, below, opens the picture chooser, so a click on mchangeCover runs a
     * branch in both chains.
     */
    @Override
    public void onClick(View v) {
        if (v == mChangepassword) {

            // Change-password panel: the password container and its scroll view are shown while
            // the summary and edit panels are hidden.
            mProfileSettingChangePasswordContainer.setVisibility(View.VISIBLE);
            mChangepasswordMainContainer.setVisibility(View.VISIBLE);
            mUserdetailslayout.setVisibility(View.GONE);
            mprofilesetting.setVisibility(View.GONE);
            mchangeCover.setVisibility(View.GONE);
            msaveclick.setVisibility(View.GONE);
            // Only on mobile does the edit icon stay visible over the password panel; tablets hide
            // it.
            if (Utils.IsDeviceTypeMobile(this)) {
                mchangeCoverpic.setVisibility(View.VISIBLE);
            } else {
                mchangeCoverpic.setVisibility(View.GONE);
            }

        } else if (v == mBack || v == mCancel || v == mEditprofilecancel) {

            // Back, Cancel and the edit panel's cancel all go through onBackPressed, which closes
            // whichever sub-panel is open before leaving the screen.
            onBackPressed();

        } else if (v == mPreview) {
            _isPasswordVisible = !_isPasswordVisible;
            togglePasswordVisibility();

        } else if (v == mchangeCoverpic) {
            // Opens the edit-details panel: summary labels and the summary picture are hidden and
            // the picture-update area shown.
            mMainContainer.setVisibility(View.VISIBLE);
            mUserdetailslayout.setVisibility(View.VISIBLE);
            mBack.setVisibility(View.VISIBLE);
            mProfileSettingChangePasswordContainer.setVisibility(View.GONE);
            mChangepasswordMainContainer.setVisibility(View.GONE);
            mprofilesetting.setVisibility(View.GONE);
            mProfileSettingPic.setVisibility(View.GONE);
            mchangeCover.setVisibility(View.GONE);
            mEmailIdtxt.setVisibility(View.GONE);
            mDisplaynametxt.setVisibility(View.GONE);
            mUpdatepic.setVisibility(View.VISIBLE);
            mchangeCoverpic.setVisibility(View.GONE);
            msaveclick.setVisibility(View.GONE);
            mCameraIcon.setVisibility(View.GONE);
            mLastnametxt.setVisibility(View.GONE);

        } else if (v == mprofilesetting) {
            // Tapping the summary container resets to the summary panel by hiding the password and
            // edit panels.
            mprofilesetting.setVisibility(View.VISIBLE);
            mProfileSettingChangePasswordContainer.setVisibility(View.GONE);
            mChangepasswordMainContainer.setVisibility(View.GONE);
            mUserdetailslayout.setVisibility(View.GONE);
            mchangeCover.setVisibility(View.GONE);
            msaveclick.setVisibility(View.GONE);
            mCameraIcon.setVisibility(View.GONE);

        } else if (v == mEditprofilesave) {
            // The summary panel is restored and the summary labels take the typed names before any
            // check, so the labels show the new text even when the branches below reopen the edit
            // panel.
            mprofilesetting.setVisibility(View.VISIBLE);
            mProfileSettingChangePasswordContainer.setVisibility(View.GONE);
            mChangepasswordMainContainer.setVisibility(View.GONE);
            mUserdetailslayout.setVisibility(View.GONE);
            mProfileSettingPic.setVisibility(View.VISIBLE);
            mEmailIdtxt.setVisibility(View.VISIBLE);
            mchangeCoverpic.setVisibility(View.VISIBLE);
            mDisplaynametxt.setVisibility(View.VISIBLE);
            mLastnametxt.setVisibility(View.VISIBLE);
            msaveclick.setVisibility(View.GONE);
            mCameraIcon.setVisibility(View.GONE);
            mchangeCover.setVisibility(View.GONE);
            mDisplaynametxt.setText(mFirstnameEdttxt.getText().toString());
            mLastnametxt.setText(mLastnameEdttxt.getText().toString());

            // A blank first name (spaces removed, or trimmed to nothing) or no connection reopens
            // the edit panel with an alert; only a non-blank first name while online starts an
            // upload.
            if (Utils.isOnline(this)) {
                // Two different blank tests apply: " " has its spaces removed, passes the outer
                // test and the inner trim test, and reopens the panel; "\t" keeps its tab after
                // removing spaces, fails the first test and the next, and reaches the last else,
                // which alerts without reopening.
                if (mFirstnameEdttxt == null || mFirstnameEdttxt.getText().toString().replaceAll(" ", "").isEmpty()) {
                    if (mFirstnameEdttxt.getText().toString().trim().length() == 0) {
                        mUserdetailslayout.setVisibility(View.VISIBLE);
                        mProfileSettingChangePasswordContainer.setVisibility(View.GONE);
                        mChangepasswordMainContainer.setVisibility(View.GONE);
                        mprofilesetting.setVisibility(View.GONE);
                        mProfileSettingPic.setVisibility(View.GONE);
                        mchangeCover.setVisibility(View.GONE);
                        mEmailIdtxt.setVisibility(View.GONE);
                        mDisplaynametxt.setVisibility(View.GONE);
                        mUpdatepic.setVisibility(View.VISIBLE);
                        mLastnametxt.setVisibility(View.GONE);
                        mchangeCoverpic.setVisibility(View.GONE);
                        msaveclick.setVisibility(View.VISIBLE);
                        mCameraIcon.setVisibility(View.GONE);
                        DialogUtils.showOKAlert(null, 1, this, getString(R.string.alert_title), getString(R.string.firtname_mandatory_msg), null);
                    }
                } else if (mFirstnameEdttxt.getText().toString().trim().length() > 0) {
                    // Name-only upload: the service gets just the two names, with no picture
                    // extras.
                    Intent intent = new Intent(this, ProfilePicUploadService.class);
                    intent.putExtra("firstName", mFirstnameEdttxt.getText().toString());
                    intent.putExtra("lastName", mLastnameEdttxt.getText().toString());
                    startService(intent);
                } else {
                    DialogUtils.showOKAlert(null, 1, this, getString(R.string.alert_title), getString(R.string.firtname_mandatory_msg), null);
                }
            } else {
                // Offline: the edit panel is shown again with the typed values still in place, and
                // a no-internet alert is displayed.
                mUserdetailslayout.setVisibility(View.VISIBLE);
                mProfileSettingChangePasswordContainer.setVisibility(View.GONE);
                mChangepasswordMainContainer.setVisibility(View.GONE);
                mprofilesetting.setVisibility(View.GONE);
                mProfileSettingPic.setVisibility(View.GONE);
                mchangeCover.setVisibility(View.GONE);
                mEmailIdtxt.setVisibility(View.GONE);
                mDisplaynametxt.setVisibility(View.GONE);
                mLastnametxt.setVisibility(View.GONE);
                mUpdatepic.setVisibility(View.VISIBLE);
                mchangeCoverpic.setVisibility(View.GONE);
                msaveclick.setVisibility(View.VISIBLE);
                mCameraIcon.setVisibility(View.GONE);
                mLastnametxt.setVisibility(View.GONE);
                DialogUtils.showOKAlert(new View(this), 1, this, getResources().getString(R.string.alert_title),
                        getResources().getString(R.string.no_internet), null);
            }
        } else if (v == mchangeCover) {
            // Switches to the edit panel; the second chain below then opens the picture chooser
            // for the cover.
            mUserdetailslayout.setVisibility(View.VISIBLE);
            mProfileSettingChangePasswordContainer.setVisibility(View.GONE);
            mChangepasswordMainContainer.setVisibility(View.GONE);
            mprofilesetting.setVisibility(View.GONE);
            mProfileSettingPic.setVisibility(View.GONE);
            mEmailIdtxt.setVisibility(View.GONE);
            mDisplaynametxt.setVisibility(View.GONE);
            mLastnametxt.setVisibility(View.GONE);
            mUpdatepic.setVisibility(View.VISIBLE);
            mchangeCoverpic.setVisibility(View.GONE);
            mLastnametxt.setVisibility(View.GONE);

        } else if (v == mLogOutcontainer) {

            // Sign-out asks for confirmation first; only the positive button runs the teardown.
            DialogUtils.showOKCancelAlert(new View(this), this, this.getResources().getString(R.string.signout_title), this.getResources().getString(R.string.signout_message),
                    this.getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_popup_ok),
                    this.getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_popup_cancel), new OnDialogYesNoActionListner() {
                        @Override
                        public void onPostiveClick(Object object) {
                            // The stored login is cleared by user ID before the user controller is
                            // destroyed, since the ID is read from that controller.
                            DBController.getInstance(NewProfileSetting.this).getManager().logoutUserByID(UserController.getInstance(NewProfileSetting.this).getUserVO().getUserID());

                            // The download-all queue is emptied before running downloads are
                            // stopped, so queued books are not picked up when the current ones
                            // end.
                            if (DownloadController.getInstance(NewProfileSetting.this).getDownloadManager().isRunning()) {
                                DownloadController.getInstance(NewProfileSetting.this).getDownloadAllManager().clearDownloadAllQueue();
                                DownloadController.getInstance(NewProfileSetting.this).getDownloadManager().stopAllDownloads();
                            }

                            // The book collection is cleared while the controller is still alive;
                            // destroy comes last because it ends access through that instance.
                            UserController.getInstance(NewProfileSetting.this).getBookManager().getBookCollection().clear();
                            UserController.getInstance(NewProfileSetting.this).destroy();

                            Intent intent;
                            // Both branches start the same login activity.
                            if (getResources().getBoolean(R.bool.is_ltpm_client)) {
                                intent = new Intent(NewProfileSetting.this, NewLoginScreen.class);
                            } else {
                                intent = new Intent(NewProfileSetting.this, NewLoginScreen.class);
                            }
                            intent.putExtra("tab", 0);
                            // These flags clear the existing task, so Back from the login screen
                            // cannot return to this signed-out session.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

                            NewProfileSetting.this.startActivity(intent);
                            NewProfileSetting.this.finish();
                            // Resets the global web-view token flag after the activity has been
                            // finished.
                            GlobalDataManager.getInstance().setWebViewClosedAfterTokenReceived(false);
                        }

                        @Override
                        public void onNegativeClick(Object object) {
                        }
                    });

        } else if (v == mAboutUs) {
            aboutUs(v);

        } else if (v == mPrivacyPolicy) {
            openWebViewLink(privacyPolicyAvailability);

        } else if (v == mTermsAndCondition) {
            openWebViewLink(termsAndConditionsAvailability);

        } else if (v == mSaveButton) {

            // Network check comes from a second Utils class; when offline, a toast is shown and no
            // validation runs.
            if (com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(this)) {
                if (isInputValid()) {
                    Utils.hideKeyboard(this);
                    password = mProfileSettingChangePasswordNew.getText().toString();
                    // Save is disabled right after the task starts so a second tap cannot send
                    // another request; the task's callbacks enable it again, except after a
                    // session-expiry error.
                    new ChangePassword().execute(password);
                    mSaveButton.setEnabled(false);
                    mSaveButton.setAlpha(0.5f);
                }
            } else {
                DialogUtils.displayToast(this, getResources().getString(R.string.network_error), Toast.LENGTH_LONG, Gravity.CENTER);
            }

        }
        // Separate chain for the picture chooser: the profile picture targets the profile file and
        // mchangeCover the cover file, and each needs a connection.
        if (v == mNewprofilepic) {
            mClickonCoverpicChange = false;
            if (Utils.isOnline(this)) {
                callForCapturingImage(false);
            } else {
                DialogUtils.displayToast(this, getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        } else if (v == mchangeCover) {
            mClickonCoverpicChange = true;
            if (Utils.isOnline(this)) {
                callForCapturingImage(true);
            } else {
                DialogUtils.displayToast(this, getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        }
    }

    /**
     * The argument is not read; the profile or cover choice travels in mClickonCoverpicChange,
     * which onClick sets just before this call. The chooser gets this activity as its controller,
     * and its result comes back through defaultPicture, cameraPicture or galleryPicture.
     */
    private void callForCapturingImage(boolean isCoverPic) {
        mCameraGallery = new CameraGallery(this, this);
        mCameraGallery.show();
        mCameraGallery.setCanceledOnTouchOutside(true);
        mCameraGallery.setCancelable(true);
    }

    private void setBackgroundDrawable() {
        ImageView img = mCoverPic;
    }

    /**
     * Called from the picture chooser to upload the default profile picture
     */
    @Override
    public void defaultPicture() {
        // The current picture is backed up first so that a failed upload can restore it in
        // profilePicUploadStatus.
        com.rentalio.kitaboocloud.utils.Utils.backupPreviousProfilePic(NewProfileSetting.this);
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.docket_default_user);
        com.rentalio.kitaboocloud.utils.Utils.saveBitmap(icon, NewProfileSetting.this);
        mProfileSettingPic.setImage(UserController.getInstance(this).getUserVO().getProfilePic(), UserController.getInstance(this).getUserVO().getUserID() + "", false);
        // The default image is encoded to a string and sent with empty names, making the same
        // upload request as a cropped picture.
        String encodeImage = com.rentalio.kitaboocloud.utils.Utils.bitMapToString(icon);
        Intent uploadpicService = new Intent(this, (new ProfilePicUploadService()).getClass());
        uploadpicService.putExtra("profilePicData", encodeImage);
        uploadpicService.putExtra("profilePicMessage", getResources().getString(R.string.profile_pic_upload_failed));
        uploadpicService.putExtra("firstName", "");
        uploadpicService.putExtra("lastName", "");
        startService(uploadpicService);
        // Records in the shared static that a default-picture change was sent before passing it
        // on.
        toggleStatus = false;
        toggleProfileChangeButton(toggleStatus);
    }

    /**
     * Called from the picture chooser to capture a new image from the camera
     */
    @Override
    public void cameraPicture() {
        callCamera();
    }


    /**
     * The camera writes into a MediaStore content URI, and imageUri and imgFile are kept in fields
     * for onActivityResult under request code 1004; any exception is printed and no camera is
     * started.
     */
    private void callCamera() {
        try {
            com.rentalio.kitaboocloud.utils.Utils.backupPreviousProfilePic(NewProfileSetting.this);
            String profilefileName = UserController.getInstance(this).getUserVO().getUserID() + ".jpg";

            // Temporary file named by user ID; an existing file is deleted and recreated empty and
            // made writable by everyone.
            imgFile = new File(Constants.CAMDATA + "DCIM/" + profilefileName);
            File f = new File(String.valueOf(imgFile));
            if (f.exists()) {
                f.delete();
            }
            f.createNewFile();
            f.setWritable(true, false);
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, f.getAbsolutePath());
            values.put(MediaStore.Images.Media.DESCRIPTION, "Image capture by camera");
            imageUri = getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            Intent camera_intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            String profileDirectoryPath = getExternalFilesDir("") + "/" + Constants.getROOTFOLDER();
            camera_intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            // Only starts the capture if some activity can handle it; otherwise a
            // device-not-supported toast is shown.
            if (camera_intent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(camera_intent, 1004);
            } else {
                DialogUtils.displayToast(this, this.getResources().getString(R.string.device_not_supported), Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Temporary camera file; onActivityResult checks and deletes it once the image has been copied
     * to its target.
     */
    File imgFile;
    String mMakePhotoUri;

    /**
     * Called from the picture chooser to choose an image from the gallery
     */
    @Override
    public void galleryPicture() {
        callGallery();
    }

    /**
     * Gallery result code 1005 skips rotation and saving and goes straight to the crop step with
     * the chosen URI.
     */
    private void callGallery() {
        com.rentalio.kitaboocloud.utils.Utils.backupPreviousProfilePic(NewProfileSetting.this);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.setType("image/*");
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, 1005);

        } else {
            DialogUtils.displayToast(this, this.getResources().getString(R.string.device_not_supported), Toast.LENGTH_SHORT, Gravity.CENTER);
        }
    }

    private Uri getURL() {
        return Uri.fromFile(getFile());
    }

    /**
     * Profile picture target: <external storage>/<root folder>ProfilePics/<userId>.jpg, creating
     * the folder if needed; the camera copy and the crop output both use it.
     */
    private File getFile() {
        File path = new File(Environment.getExternalStorageDirectory() + "/" + Constants.ROOTFOLDER + "ProfilePics");
        if (!path.exists()) {
            path.mkdirs();
        }
        return new File(path, UserController.getInstance(this).getUserVO().getUserID() + ".jpg");
    }

    /**
     * Set only by callCamera; while it is null, a camera result is ignored.
     */
    Uri imageUri = null;
    File file;

    /**
     * Decodes the image through a read-only file descriptor; an IOException is printed and returns
     * null, and undecodable data also yields null from the decoder.
     */
    private Bitmap uriToBitmap(Uri selectedFileUri) {
        Bitmap image = null;
        try {
            ParcelFileDescriptor parcelFileDescriptor = getContentResolver().openFileDescriptor(selectedFileUri, "r");
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            image = BitmapFactory.decodeFileDescriptor(fileDescriptor);
            parcelFileDescriptor.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }

    /**
     * Looks up the file path in the media DATA column because ExifInterface here is built from a
     * path; if the query gives no row, the URI's own path is returned.
     */
    private String getPathFromUri(Uri uri) {
        String path = uri.getPath();
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }

    /**
     * Returns a rotated copy and recycles the source, so callers must drop the old bitmap;
     * rotating a 400x300 image by 90 gives 300x400.
     */
    private static Bitmap rotateImage(Bitmap src, int degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap bmp = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        src.recycle();
        return bmp;
    }

    /**
     * Writes the bitmap as JPEG at quality 100 into tmpFile, remembers it in the file field and
     * also inserts the bitmap into the media gallery; if the file cannot be opened, it returns
     * before writing.
     */
    private void saveImageToFile(Bitmap mBitmapScaled, File tmpFile) {
        String root = Environment.getExternalStorageDirectory().toString();

        file = tmpFile;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        mBitmapScaled.compress(Bitmap.CompressFormat.JPEG, 100, out);
        try {
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        MediaStore.Images.Media.insertImage(getContentResolver(), mBitmapScaled, file.getName(), null);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Three request codes form one pipeline: 1004 (camera) rotates and saves the capture then
     * crops it, 1005 (gallery) crops the picked URI, and 1007 (crop) reads the cropped file and,
     * for the profile picture, uploads it. Any result other than OK removes the local picture.
     */
    @Override
    protected void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        com.rentalio.kitaboocloud.utils.Utils.hideKeyboard(this, mFirstnameEdttxt);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1004 && imageUri != null) {
                Bitmap mBitmap = uriToBitmap(imageUri);
                if (imgFile.exists()) {
                    Log.e("file exist", "");
                } else {
                    Log.e("file doesn;t exist", "");
                }
                try {
                    ExifInterface exif = null;
                    exif = new ExifInterface(getPathFromUri(imageUri));

                    // Only the three rotate tags are corrected; normal, flipped or missing
                    // orientations leave the bitmap as decoded, and any exception while reading
                    // EXIF is ignored, leaving the bitmap unrotated.
                    int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

                    switch (orientation) {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            mBitmap = rotateImage(mBitmap, 90);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            mBitmap = rotateImage(mBitmap, 180);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            mBitmap = rotateImage(mBitmap, 270);
                            break;
                    }
                } catch (Exception e) {
                }

                // The rotated image is written to the cover or profile file and the temporary
                // camera file removed; crop then reads and overwrites that same file.
                if (mClickonCoverpicChange) {
                    saveImageToFile(mBitmap, getCoverPicFile());
                    if (imgFile.exists()) {
                        imgFile.delete();
                    }
                    callCrop(getURL(getCoverPicFile()));

                } else {

                    saveImageToFile(mBitmap, getFile());
                    if (imgFile.exists()) {
                        imgFile.delete();
                    }
                    callCrop(getURL(getFile()));

                }
            } else if (requestCode == 1005) {
                // A gallery result without data is dropped, so no crop starts.
                if (data == null)
                    return;
                callCrop(data.getData());

            } else if (requestCode == 1007) {

                // Cover branch only saves the cropped bitmap; no upload service is started for it.
                if (mClickonCoverpicChange) {
                    Bitmap bitmap;
                    bitmap = BitmapFactory.decodeFile(getCoverPicFile().getAbsolutePath());
                    com.rentalio.kitaboocloud.utils.Utils.saveBitmap(bitmap, NewProfileSetting.this);
                } else {

                    data.hasExtra("data");
                    // The profile branch decodes the crop output, saves it, sends it encoded to
                    // the upload service and shows it in both picture views at once; the final
                    // picture is set again when the upload status comes back.
                    Bitmap bitmap = BitmapFactory.decodeFile(getFile().getAbsolutePath());
                    com.rentalio.kitaboocloud.utils.Utils.saveBitmap(bitmap, NewProfileSetting.this);
                    String encodeImage = com.rentalio.kitaboocloud.utils.Utils.bitMapToString(bitmap);
                    Intent uploadpicService = new Intent(this, ProfilePicUploadService.class);
                    uploadpicService.putExtra("profilePicData", encodeImage);
                    uploadpicService.putExtra("profilePicMessage", getResources().getString(R.string.profile_pic_upload_failed));
                    uploadpicService.putExtra("firstName", "");
                    uploadpicService.putExtra("lastName", "");
                    startService(uploadpicService);
                    mNewprofilepic.setImageBitmap(bitmap);
                    mProfileSettingPic.setImageBitmap(bitmap);
                }
            }
        } else {
            // A cancelled or failed step at any stage removes the local profile picture copy.
            com.rentalio.kitaboocloud.utils.Utils.deleteProfilePic(NewProfileSetting.this, true);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Cover target is <userId>coverpic.jpg in the profile picture folder, created empty if
     * missing; exceptions are ignored, so null is returned only when building the path fails.
     */
    private File getCoverPicFile() {
        File imageFile = null;
        try {
            imageFile = new File(Utils.getProfilePicFolderPathCompat(), UserController.getInstance(this).getUserVO().getUserID() + "coverpic.jpg");
            if (!imageFile.exists()) {

                imageFile.createNewFile();
            }
        } catch (Exception e) {
        }
        return imageFile;
    }

    /**
     * Call the image editor for showing the Crop option
     */
    private void callCrop(Uri mImageCaptureUri) {
        // The crop output is the same target file that the cover or profile flag selects, so the
        // 1007 result reads back exactly what crop wrote.
        Uri outputUri;
        if (mClickonCoverpicChange) {
            outputUri = getURL(getCoverPicFile());
        } else {
            outputUri = getURL(getFile());
        }
        CropImageIntentBuilder cropImage = null;

        // Fixed 200 by 200 arguments with the output URI, a white outline, and face detection off;
        // the result returns under code 1007.
        cropImage = new CropImageIntentBuilder(200, 200, outputUri);
        cropImage.setOutlineColor(0xFFFFFFFF);
        cropImage.setSourceImage(mImageCaptureUri);
        cropImage.setDoFaceDetection(false);
        startActivityForResult(cropImage.getIntent(this), 1007);
    }

    private Uri getURL(File file) {
        return Uri.fromFile(file);
    }

    /**
     * Only for the mobile shelf type: the main container takes the screen's shorter side minus 48
     * px, e.g. 1080x1920 gives 1032 in portrait and, with the sides swapped in landscape, 1032
     * again.
     */
    public void setParams() {
        if (Utils.getSharedPreferenceStringValue(this, "myPrefs", Constants.BOOKSHELF_TYPE, "").equalsIgnoreCase(KitabooBookShelfType.MOBILE.toString())) {
            ViewGroup.LayoutParams layoutParams = mMainContainer.getLayoutParams();

            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                layoutParams.width = getResources().getDisplayMetrics().widthPixels - 48;
            } else {
                layoutParams.width = getResources().getDisplayMetrics().heightPixels - 48;
            }
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mMainContainer.setLayoutParams(layoutParams);
        }
    }

    /**
     * Checks run in a fixed order and the first failure sets an error on one field and focuses it:
     * current password equals the stored one, new password is not blank, its trimmed length is
     * within 4..200, it differs from the current one, and it matches the confirm field.
     */
    private boolean isInputValid() {
        boolean isValid = true;

        // The stored password is compared with the trimmed input, so surrounding spaces typed in
        // the current field are ignored.
        if (!UserController.getInstance(this).getUserVO().getPassword().equals(mProfileSettingChangePasswordCurrent.getText().toString().trim())) {
            mProfileSettingChangePasswordCurrent.setError(getResources().getString(R.string.wrong_password));
            mProfileSettingChangePasswordCurrent.requestFocus();
            isValid = false;
        } else if (mProfileSettingChangePasswordNew.getText().toString().trim().length() == 0) {
            // Whitespace-only input is cleared so the error shows on an empty field.
            mProfileSettingChangePasswordNew.setText("");
            mProfileSettingChangePasswordNew.setError(getResources().getString(R.string.alert_empty_password));
            mProfileSettingChangePasswordNew.requestFocus();
            isValid = false;
        } else if (mProfileSettingChangePasswordNew.getText().toString().trim().length() < PASSWORD_CHARACTER_LOWER_LIMIT || PASSWORD_CHARACTER_UPER_LIMIT < mProfileSettingChangePasswordNew.getText().toString().trim().length()) {

            mProfileSettingChangePasswordNew.setError(getResources().getString(R.string.alert_password_character_limit));
            mProfileSettingChangePasswordNew.requestFocus();
            isValid = false;

        } else if (mProfileSettingChangePasswordCurrent.getText().toString().trim().equals(mProfileSettingChangePasswordNew.getText().toString().trim())) {
            mProfileSettingChangePasswordNew.setError(getResources().getString(R.string.password_not_match));
            mProfileSettingChangePasswordNew.requestFocus();
            isValid = false;


        } else if (!mProfileSettingChangePasswordNew.getText().toString().trim().equals(mProfileSettingChangePasswordConfirmNew.getText().toString().trim()) || mProfileSettingChangePasswordNew.getText().toString().length()
                != mProfileSettingChangePasswordConfirmNew.getText().toString().length()) {
            mProfileSettingChangePasswordConfirmNew.setError(getResources().getString(R.string.confirmpassword_and_newpassword_mismatch));
            mProfileSettingChangePasswordConfirmNew.requestFocus();
            isValid = false;


        }

        return isValid;
    }

    /**
     * Only empties all three fields; each cleared field fires its watcher, which disables Save.
     */
    private void toggleChangePassword() {
        clearALLPassword();

    }

    private void clearALLPassword() {
        mProfileSettingChangePasswordNew.setText("");
        mProfileSettingChangePasswordCurrent.setText("");
        mProfileSettingChangePasswordConfirmNew.setText("");

    }

    /**
     * Sends the change-password request off the UI thread and acts as the response listener; a
     * modal progress dialog blocks the screen until a callback dismisses it.
     */
    private class ChangePassword extends AsyncTask<String, Void, Void> implements IServiceResponseListener {

        ProgressDialog progressDialog = null;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(NewProfileSetting.this);
            progressDialog.setMessage(NewProfileSetting.this.getText(R.string.toast_rest_password_in_progress).toString());
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(String... params) {
            // The request carries the session token, user name, stored current password and the
            // trimmed new password.
            ServiceHandler handler = new ServiceHandler(NewProfileSetting.this, getResources().getString(R.string.clientid));
            handler.changePasswordOfUser(UserController.getInstance(NewProfileSetting.this).getUserVO().getToken(), UserController.getInstance(NewProfileSetting.this).getUserVO().getUserName(), UserController.getInstance(NewProfileSetting.this).getUserVO().getPassword(), params[0].trim(), this);
            return null;
        }

        @Override
        public void requestCompleted(IServiceResponse response) {
            // A token-refresh response leaves the dialog and state as they are; any other response
            // counts as success.
            if (!response.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                progressDialog.dismiss();
                // The new password is stored in the user object and the database, so the next
                // isInputValid compares against it.
                UserController.getInstance(NewProfileSetting.this).getUserVO().setUserPassword(mProfileSettingChangePasswordNew.getText().toString().trim());
                DBController.getInstance(getApplicationContext()).getManager().updateUser(UserController.getInstance(getApplicationContext()).getUserVO());
                Toast.makeText(NewProfileSetting.this, getResources().getString(R.string.toast_rest_password_success), Toast.LENGTH_LONG).show();
                toggleChangePassword();
                // Runs after toggleChangePassword, whose cleared fields disabled Save through the
                // watchers, so the button ends enabled and fully opaque.
                mSaveButton.setEnabled(true);
                mSaveButton.setAlpha(1.0f);
                mSaveButton.setEnabled(true);
                mSaveButton.setAlpha(1.0f);
            }
        }

        @Override
        public void requestErrorOccured(ServiceException exception) {
            // Only the first invalid-field entry is read. Session expiry dismisses the dialog and
            // shows a toast while Save stays disabled; any other code reaches the next branch,
            // which re-enables Save and shows the message mapped from the code.
            if (exception != null && exception.getInvalidFields() != null && !exception.getInvalidFields().isEmpty()) {

                Map.Entry<String, Integer> errorTypes = exception.getInvalidFields().entrySet().iterator().next();
                if (errorTypes.getValue() == Constants.SESSION_EXPIRE_ERRORCODE) {
                    progressDialog.dismiss();
                    DialogUtils.displayToast(NewProfileSetting.this, getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                } else if (errorTypes.getValue() != Constants.SESSION_EXPIRE_ERRORCODE || exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                    progressDialog.dismiss();
                    mSaveButton.setEnabled(true);
                    mSaveButton.setAlpha(1.0f);
                    DialogUtils.displayToast(NewProfileSetting.this, Utils.getMessageForError(NewProfileSetting.this, errorTypes.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);

                }


            } else {
                // An error without invalid-field details dismisses the dialog and re-enables Save
                // with no message.
                progressDialog.dismiss();
                mSaveButton.setEnabled(true);
                mSaveButton.setAlpha(1.0f);
            }
        }
    }

    /**
     * Opens the About screen; the view argument is not read.
     */
    private void aboutUs(View view) {
        Intent intent = new Intent(this, AboutUs.class);
        startActivity(intent);
    }

    /**
     * Closes panels in order: the password panel or the edit panel returns to the summary, and
     * only from the summary does Back leave the activity; if none of the three is visible, nothing
     * happens.
     */
    @Override
    public void onBackPressed() {
        if (mProfileSettingChangePasswordContainer.getVisibility() == View.VISIBLE) {
            mprofilesetting.setVisibility(View.VISIBLE);
            mProfileSettingChangePasswordContainer.setVisibility(View.GONE);
            mChangepasswordMainContainer.setVisibility(View.GONE);
            mUserdetailslayout.setVisibility(View.GONE);
            mchangeCoverpic.setVisibility(View.GONE);
            mchangeCover.setVisibility(View.GONE);
            msaveclick.setVisibility(View.GONE);
        } else if (mUserdetailslayout.getVisibility() == View.VISIBLE) {
            mprofilesetting.setVisibility(View.VISIBLE);
            mProfileSettingChangePasswordContainer.setVisibility(View.GONE);
            mChangepasswordMainContainer.setVisibility(View.GONE);
            mUserdetailslayout.setVisibility(View.GONE);
            mProfileSettingPic.setVisibility(View.VISIBLE);
            mEmailIdtxt.setVisibility(View.VISIBLE);
            mchangeCoverpic.setVisibility(View.VISIBLE);
            mDisplaynametxt.setVisibility(View.VISIBLE);
            mLastnametxt.setVisibility(View.VISIBLE);
            msaveclick.setVisibility(View.GONE);
            mCameraIcon.setVisibility(View.GONE);
            mchangeCover.setVisibility(View.GONE);
        } else if (mprofilesetting.getVisibility() == View.VISIBLE) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the upload-status listener registered in initView so the user object no longer
        // calls into this destroyed activity.
        UserController.getInstance(this).getUserVO().unRegisterProfilePicStatus(this);
        super.onDestroy();
    }


    /**
     * On success the local copy is removed with true and the server picture, or the default image
     * when the path is empty, is shown. On failure the local copy is removed with false and the
     * backup taken before the change is restored, with a session-expired error also raising the
     * logout alert. Both picture views are then set again from the user object.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public void profilePicUploadStatus(boolean status, Map.Entry<String, Integer> error) {

        if (status) {
            com.rentalio.kitaboocloud.utils.Utils.deleteProfilePic(this, true);
            if (!UserController.getInstance(this).getUserVO().getProfilePic().isEmpty()) {
                mProfileSettingPic.setImage(UserController.getInstance(this).getUserVO().getProfilePic(), UserController.getInstance(this).getUserVO().getUserID() + "", false);
            } else {
                mProfileSettingPic.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.docket_default_user));
            }
        } else {

            com.rentalio.kitaboocloud.utils.Utils.deleteProfilePic(this, false);
            com.rentalio.kitaboocloud.utils.Utils.restorePreviousProfilePic(this);

            if (error != null) {
                if (error.getValue() == Constants.SESSION_EXPIRE_ERRORCODE) {
                    showSessionExpiredAlert();
                }
            }
        }
        mProfileSettingPic.setImage(UserController.getInstance(getApplicationContext()).getUserVO().getProfilePic(), UserController.getInstance(getApplicationContext()).getUserVO().getUserID() + "", false);
        mNewprofilepic.setImage(UserController.getInstance(getApplicationContext()).getUserVO().getProfilePic(), UserController.getInstance(getApplicationContext()).getUserVO().getUserID() + "", false);

    }

    /**
     * On OK, the stored login is cleared by user ID and the launcher activity started; this
     * activity is not finished here.
     */
    private void showSessionExpiredAlert() {
        com.rentalio.kitaboo.constants.dialog.DialogUtils.showOKAlert(new View(this), 1, this, getResources().getString(R.string.alert_title), getResources().getString(R.string.alert_session_expired), new OnDialogOkActionListner() {
            @Override
            public void onOKClick(View clickedView) {
                DBController.getInstance(NewProfileSetting.this).getManager().logoutUserByID(UserController.getInstance(NewProfileSetting.this).getUserVO().getUserID());
                Utils.startLauncherActivity(NewProfileSetting.this);
                GlobalDataManager.getInstance().setWebViewClosedAfterTokenReceived(false);
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards permission results to the chooser dialog; mCameraGallery is set only in
        // callForCapturingImage, so this relies on the chooser having been opened first.
        mCameraGallery.updatePermissionInPreview(requestCode, permissions, grantResults);
    }

    private void toggleProfileChangeButton(boolean status) {
    }
}
