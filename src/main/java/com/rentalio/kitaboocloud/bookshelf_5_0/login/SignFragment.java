/*
 * Runs the sign-in form: it inflates a phone or tablet layout, styles the two input panels from
 * the theme, restores remembered credentials from the "myPrefs" preferences, and enables the login
 * button only while the typed lengths meet the configured minimums. A login click is checked by
 * isDataValid and, when online, sent through KitabooServiceAPI with this fragment as listener, so
 * replies come back to requestCompleted or requestErrorOccured. A successful login stores the
 * user, records the login time and requests categories and user settings; the category reply opens
 * BookShelfActivity and finishes the host activity. When offline, the is_voyger_client flag lets a
 * user in if the typed password matches the salted PBKDF2 hash saved at the last online login.
 * clickOnLogin fills strUserName and strPassword before callservice reads them, and showProgress
 * and dismissProgress share mDialog.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rentalio.bookreader.encryption.EncryptionManager;
import com.rentalio.bookreader.views.link.LinkWebViewPlayer;
import com.rentalio.database.dbfactory.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.enums.KitabooBookShelfType;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.utils.ThemeColorConstant;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.epubreader.customview.Typefaces;
import com.rentalio.kitaboocloud.NewForgotScreen;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.epubreader.fixedepubreader.Views.CustomProgressDialog;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.FetchCategoryResponse;
import com.rentalio.services.kitaboo.response.FetchUserSettingResponse;
import com.rentalio.services.kitaboo.response.ForgotPasswordResponse;
import com.rentalio.services.kitaboo.response.LoginResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import java.lang.reflect.Field;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Map;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * The fragment is its own click listener for the login button, forgot-password link, show-password
 * glyph and remember-me checkbox. It is also the service listener passed to each KitabooServiceAPI
 * call it makes, so login, category, user-setting, forgot-password-URL and token-refresh results
 * all come back through the two callbacks at the end of the class.
 */
@SuppressLint("ValidFragment")
public class SignFragment extends Fragment implements android.view.View.OnClickListener, IServiceResponseListener {
    private NewLoginScreen.LoginListner _listner;
    private UserSettingVO mUserSettingVO;
    /**
     * Used in two places: as the InputFilter cap on the username field in initview, and as the
     * number formatted into the too-long message in isDataValid. Changing it changes both the
     * typing limit and the text the user sees.
     */
    private final int USER_NAME_CHARACTER_UPER_LIMIT = 255;
    /**
     * The password field's InputFilter cap and the upper bound put into the length message.
     * isDataValid passes "1" as the lower bound beside it.
     */
    private final int PASSWORD_CHARACTER_UPER_LIMIT = 64;
    /**
     * Default minimum lengths used to gate the login button. initview replaces them from the
     * integer resources minimum_password_limit and minimum_username_limit when those are non-zero,
     * except for the is_voyger_client flag. The first enable check in initview runs before that
     * replacement, so it uses 4 and 6.
     */
    private int mPasswordMinCharLimit = 4;
    private int mUsernameMinCharLimit = 6;
    View rootView;
    private TextView _txtForgotpassword;
    private TextView mRememberMe;
    private CheckBox mCheckBox;
    private Button _loginButton;
    private EditText _passwordEditText;
    private EditText _userIdEditText;
    private CustomProgressDialog mDialog;
    private TextView _txtPreview;
    protected UserVO _mUserVO;
    /**
     * The inflater and container handed to onCreateView, kept as fields; the container is reused
     * as the parent for inflation.
     */
    LayoutInflater layoutinflator;
    ViewGroup viewgroup;
    /**
     * Reused by the offline sign-in path in clickOnLogin to hold the intent that opens the
     * bookshelf.
     */
    Intent intent;
    /**
     * Inline error line under the form. Either field's TextWatcher hides it on any edit, and
     * isDataValid or a 101 login error shows it again.
     */
    private TextView _login_errormsg;


    private FrameLayout passwordlayoutf;
    /**
     * Floating labels above the two fields. They start INVISIBLE and are animated in with
     * R.anim.sequential when a field gains focus while empty, then hidden again when it loses
     * focus while still empty.
     */
    private TextView useridtxt;
    private TextView passwordidtxt;
    /**
     * Rounded panels behind the username and password fields. Their background colour and alpha
     * are rewritten on every focus change to show the empty, focused or filled state.
     */
    private RelativeLayout useridlayout;
    private RelativeLayout passwordidlayout;
    /**
     * Animated GIF loader shown in place of the button label while a login is in progress. It is
     * hidden again on validation failure, on no network, and in requestErrorOccured.
     */
    private GifImageView signinloader;
    private boolean isRememberChecked;


    /**
     * A public no-argument constructor is required because the framework recreates fragments
     * through it after process death or a configuration change.
     */
    public SignFragment() {

    }

    /**
     * Set in onAttach and used for every resource, preference, controller and DB lookup. The
     * framework calls onAttach before onCreateView, so the context is available by the time
     * initview runs.
     */
    private Context mContext;

    /**
     * Picks the layout with Utils.isMobile, builds and wires all views in initview, then copies
     * any remembered username and password into the fields. initview has already attached the
     * TextWatchers, so these setText calls run the button-enable logic on the restored values. The
     * empty-field styling in initview, however, was decided before the text arrived.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.layoutinflator = inflater;
        this.viewgroup = container;

        if (Utils.isMobile(getContext())) {
            // attachToRoot is false because the framework adds the returned view to the container
            // itself; attaching here as well would fail when the fragment is added.
            rootView = inflater.inflate(R.layout.login_signin_mobile, viewgroup, false);
        } else {
            rootView = inflater.inflate(R.layout.login_signin, viewgroup, false);
        }

        initview(rootView);
        // Both keys default to "". They are written by onClick and clickOnLogin when the
        // remember-me box is ticked, and cleared to "" when it is not.
        String userNameValue = Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "user_name", "");
        String passwordValue = Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "password", "");

        // Either non-empty stored value ticks the remember-me box, so a later login click keeps
        // saving the credentials unless the user unticks it. For example, a stored user_name
        // "reader01" with an empty password still fills the username field and ticks the box.
        if (userNameValue != null && !userNameValue.isEmpty()) {
            _userIdEditText.setText(userNameValue);
            mCheckBox.setChecked(true);
        }
        if (passwordValue != null && !passwordValue.isEmpty()) {
            _passwordEditText.setText(passwordValue);
            mCheckBox.setChecked(true);
        }
        return rootView;
    }


    private final String EMAIL_REGULAR_EXPRESSION = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";

    /**
     * Only delegates to the superclass; the fragment does not re-inflate or restyle anything when
     * the configuration changes.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * Builds the whole form in a fixed order: look up views and set limits and hints, apply theme
     * colours through setDefaultThemeColor, then overwrite panel backgrounds per client, set
     * focus-based styling, apply the button theme, load the minimum lengths, set the cursor
     * drawable, and finally attach listeners. Later steps win, so several colours set inside
     * setDefaultThemeColor are replaced further down in this method.
     */
    private void initview(View _rootLayout) {

        mCheckBox = _rootLayout.findViewById(R.id.rememberCheckBox);
        mRememberMe = _rootLayout.findViewById(R.id.rememberMe);

        // When the remember-me row is hidden, the checkbox still exists. onCreateView can still
        // tick it from stored values, and onClick still reads it.
        if (!getResources().getBoolean(R.bool.show_remember_me)) {
            mRememberMe.setVisibility(View.GONE);
            mCheckBox.setVisibility(View.GONE);
        }

        _txtForgotpassword = _rootLayout.findViewById(R.id.txtforgotpassword1);
        _userIdEditText = _rootLayout.findViewById(R.id.useridEditTxt);
        // LengthFilter silently drops characters typed or pasted past 255, so the field can never
        // hold more than that.
        _userIdEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(USER_NAME_CHARACTER_UPER_LIMIT)});
        // setFocusableInTouchMode(true) also makes the view focusable again, so the field ends up
        // focusable by touch. clearFocus then drops any focus it holds, so the focus listener's
        // keyboard and panel styling begins from the unfocused state.
        _userIdEditText.setFocusable(false);
        _userIdEditText.setFocusableInTouchMode(true);
        _userIdEditText.setHint(getResources().getString(R.string.dialog_login_username_hint_text));
        _userIdEditText.clearFocus();
        useridtxt = _rootLayout.findViewById(R.id.useridtext);
        useridtxt.setVisibility(View.INVISIBLE);
        passwordidtxt = _rootLayout.findViewById(R.id.pas);
        passwordidtxt.setVisibility(View.INVISIBLE);
        _loginButton = _rootLayout.findViewById(R.id.btnlogin1);
        _login_errormsg = _rootLayout.findViewById(R.id.error_view);

        // A null transformation method removes the button's default all-caps transform, so the
        // label shows with the resource string's own casing.
        _loginButton.setText(mContext.getResources().getString(R.string.login_header_text));
        _loginButton.setTransformationMethod(null);
        _passwordEditText = _rootLayout.findViewById(R.id.passwordEditText1);
        // Caps the password at 64 characters at input time; isDataValid's upper-bound check uses
        // the same constant.
        _passwordEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_CHARACTER_UPER_LIMIT)});
        _passwordEditText.setHint(getResources().getString(R.string.dialog_login_password_text));
        _txtPreview = _rootLayout.findViewById(R.id.txtPreview1);
        // This black text colour is replaced shortly after by setDefaultThemeColor with the
        // theme's icon colour, and set back to black when a password field has focus or text.
        _txtPreview.setTextColor(mContext.getResources().getColor(com.rentalio.epubreader.R.color.black));
        passwordlayoutf = _rootLayout.findViewById(R.id.password);
        signinloader = _rootLayout.findViewById(R.id.signinloader);

        // The loader stays invisible until onClick or clickOnLogin shows it for a login attempt.
        signinloader.setVisibility(View.INVISIBLE);
        useridlayout = _rootLayout.findViewById(R.id.uderidlayout);
        passwordidlayout = _rootLayout.findViewById(R.id.passwordlayout);


        // Puts the caret after any existing password text. setSelection needs an index within the
        // text, and length() is always valid.
        _passwordEditText.setSelection(_passwordEditText.getText().length());
        _txtPreview.setEnabled(true);

        mTypeface = Typefaces.get(mContext, mContext.getResources().getString(R.string.text_font_file));

        // The show-password control is a TextView drawn with an icon font loaded from a string
        // resource. Its text is a glyph constant, swapped between the disable and enable constants
        // by togglePasswordVisibility.
        Typeface kitabooTypeFace = Typefaces.get(mContext, mContext.getResources().getString(R.string.kitaboo_font_file_name));
        _txtPreview.setAllCaps(false);
        _txtPreview.setText(ShelfUIConstants.SHELF_LOGIN_PREVIEW_IC_DISABLE_TEXT);
        _txtPreview.setTypeface(kitabooTypeFace);
        // Under is_voyger_client the button starts enabled, and no later code in this class
        // changes its enabled state or alpha for that flag until a login attempt. So it stays
        // drawn at the 0.5 alpha set below even while enabled.
        if (getResources().getBoolean(R.bool.is_voyger_client)) {
            _loginButton.setEnabled(true);
        } else {
            _loginButton.setEnabled(false);
        }
        _loginButton.setAlpha((float) 0.5);

        // Runs before mUserSettingVO is read on the next lines, so values it writes through
        // getUserSettings are in place first. It also colours many of the views looked up above,
        // so those lookups must come before it.
        setDefaultThemeColor();


        mUserSettingVO = UserController.getInstance(mContext).getUserSettings();

        // OR-ing the flag keeps the view's existing paint flags, such as anti-aliasing, and only
        // adds the underline.
        _txtForgotpassword.setPaintFlags(_txtForgotpassword.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, and
        // nothing here catches it, so the stored forgot-password colour must be a valid colour
        // string.
        _txtForgotpassword.setTextColor(Color.parseColor(mUserSettingVO.getLoginForgotPasswordColor()));


        // Masks the password from the start. togglePasswordVisibility later swaps between a new
        // instance of this transformation and none.
        _passwordEditText.setTransformationMethod(new PasswordTransformationMethods());
        // The is_medifast_client flag chooses white panels with black hints; otherwise the panels
        // are grey (#999999) with white hints, both at alpha 0.6. setBackground exists from API 16
        // (JELLY_BEAN), so older devices take the deprecated setBackgroundDrawable branch with the
        // same drawable. These calls replace the panel colours setDefaultThemeColor set moments
        // earlier.
        if (mContext.getResources().getBoolean(R.bool.is_medifast_client)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                passwordidlayout.setBackground(Utils.getRectAngleDrawable(Color.parseColor("#ffffff"), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor("#ffffff")));
                passwordidlayout.setAlpha((float) 0.6);
                _passwordEditText.setHintTextColor(Color.BLACK);

            } else {
                passwordidlayout.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor("#ffffff"), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor("#ffffff")));
                passwordidlayout.setAlpha((float) 0.6);
                _passwordEditText.setHintTextColor(Color.BLACK);

            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                useridlayout.setBackground(Utils.getRectAngleDrawable(Color.parseColor("#ffffff"), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor("#ffffff")));
                useridlayout.setAlpha((float) 0.6);
                _userIdEditText.setHintTextColor(Color.BLACK);

            } else {
                useridlayout.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor("#ffffff"), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor("#ffffff")));
                useridlayout.setAlpha((float) 0.6);
                _userIdEditText.setHintTextColor(Color.BLACK);

            }

        } else {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                passwordidlayout.setBackground(Utils.getRectAngleDrawable(Color.parseColor("#999999"), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor("#999999")));
                passwordidlayout.setAlpha((float) 0.6);
                _passwordEditText.setHintTextColor(Color.WHITE);

            } else {
                passwordidlayout.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor("#999999"), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor("#999999")));
                passwordidlayout.setAlpha((float) 0.6);
                _passwordEditText.setHintTextColor(Color.WHITE);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                useridlayout.setBackground(Utils.getRectAngleDrawable(Color.parseColor("#999999"), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor("#999999")));
                useridlayout.setAlpha((float) 0.6);
                _userIdEditText.setHintTextColor(Color.WHITE);

            } else {
                useridlayout.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor("#999999"), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor("#999999")));
                useridlayout.setAlpha((float) 0.6);
                _userIdEditText.setHintTextColor(Color.WHITE);
            }
        }

        // setTextSize(float) uses scaled pixels, so both fields render at 16sp and follow the
        // user's font-size setting.
        _userIdEditText.setTextSize(16);
        _passwordEditText.setTextSize(16);

        // With empty fields, as on a fresh view before onCreateView restores remembered values,
        // both lengths are 0, so this branch disables the button at half alpha. For example, a
        // 4-character password with a 6-character username would enable it at full alpha.
        if (!getResources().getBoolean(R.bool.is_voyger_client)) {
            if (_passwordEditText.getText().length() >= mPasswordMinCharLimit && _userIdEditText.getText().length() >= mUsernameMinCharLimit) {
                _loginButton.setEnabled(true);
                _loginButton.setAlpha((float) 1);
            } else {
                _loginButton.setEnabled(false);
                _loginButton.setAlpha((float) 0.5);
            }
        }

        // _isPasswordVisible is an instance field, so if the fragment instance outlives its view,
        // a recreated view reopens with the password shown as the user last left it.
        if (_isPasswordVisible)
            togglePasswordVisibility();


        // When the username field already has focus or text, it gets the focused look: a white
        // panel at alpha 0.7 and the label animation.
        if (_userIdEditText != null &&
                (_userIdEditText.hasFocus() || !_userIdEditText.getText().toString().isEmpty())){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                useridlayout.setBackground(Utils.getRectAngleDrawable(Color.parseColor("#ffffff"), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor("#ffffff")));
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                useridlayout.setBackground(Utils.getRectAngleDrawable(Color.parseColor("#ffffff"), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor("#ffffff")));
            } else {
                useridlayout.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor("#ffffff"), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor("#ffffff")));
            }
            useridlayout.setAlpha((float) 0.7);
            Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.sequential);
            useridtxt.startAnimation(anim);
        }

        // Same focused look for the password panel. Unlike the username branch, it also makes the
        // label visible and turns the show-password glyph black and clickable.
        if (_passwordEditText != null
                && (_passwordEditText.hasFocus() || !_passwordEditText.getText().toString().isEmpty())){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                passwordidlayout.setBackground(Utils.getRectAngleDrawable(Color.parseColor("#ffffff"), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor("#ffffff")));
            } else {
                passwordidlayout.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor("#ffffff"), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor("#ffffff")));
            }
            passwordidlayout.setAlpha((float) 0.7);
            passwordidtxt.setVisibility(View.VISIBLE);
            Animation anim1 = AnimationUtils.loadAnimation(mContext, R.anim.sequential);
            passwordidtxt.startAnimation(anim1);

            _txtPreview.setTextColor(Color.parseColor("#000000"));
            _txtPreview.setClickable(true);
        }
        if (isRememberChecked) {
            mCheckBox.setChecked(true);
        }
        // The login button's rounded background comes from the global theme's button colour. It
        // replaces the flat background colour setDefaultThemeColor applied. The API 16 split
        // mirrors the one used for the panels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            _loginButton.setBackground(Utils.getRectAngleDrawable(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getButtonColor()), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getButtonColor())));
        } else {
            _loginButton.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getButtonColor()), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getButtonColor())));
        }
        // The text colour from the user settings replaces the theme button-text colour set inside
        // setDefaultThemeColor, because this line runs later.
        _loginButton.setTextColor(Color.parseColor(mUserSettingVO.getLoginButtonColor()));

        // A resource value of 0 keeps the built-in default. For example, minimum_password_limit =
        // 8 keeps the button disabled until eight password characters are typed, while 0 leaves
        // the limit at 4. The is_voyger_client flag skips this because its TextWatchers never gate
        // the button.
        if (!getResources().getBoolean(R.bool.is_voyger_client)) {
            if (mContext.getResources().getInteger(R.integer.minimum_password_limit) != 0) {
                mPasswordMinCharLimit = mContext.getResources().getInteger(R.integer.minimum_password_limit);
            }
            if (mContext.getResources().getInteger(R.integer.minimum_username_limit) != 0) {
                mUsernameMinCharLimit = mContext.getResources().getInteger(R.integer.minimum_username_limit);
            }
        }

        // Custom cursor drawable is set via reflection since there is no public setter on older APIs.
        try {
            // The same Field handle is applied to both edit texts. If the field cannot be found or
            // set, the exception is swallowed and both fields keep the platform's default cursor.
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.set(_userIdEditText, R.drawable.cursor);
            f.set(_passwordEditText, R.drawable.cursor);
        } catch (Exception ignored) {
        }

        // Runs only when a user object was placed in _mUserVO before the view was built. It marks
        // every stored user logged out, inserts this one and, unless the saved bookshelf type is
        // BOOK_COLLECTION, adds the default category under the id insertUser returns. An unset
        // bookshelf type reads as "", which is not BOOK_COLLECTION, so the default category is
        // added.
        if (_mUserVO != null) {
            DBController.getInstance(mContext).getManager().logoutAllUsers();
            long useruniqueid = DBController.getInstance(mContext).getManager().insertUser(_mUserVO);
            String bookshelfType = Utils.getSharedPreferenceStringValue(mContext, "myPrefs", Constants.BOOKSHELF_TYPE, "");

            if (!bookshelfType.equalsIgnoreCase(KitabooBookShelfType.BOOK_COLLECTION.toString())) {
                DBController.getInstance(mContext).getManager().insertCategory(Constants.DEFAULT_BOOK_CATEGORY, useruniqueid);
            }
        }
        // Must come after every findViewById above, because the listeners it attaches reference
        // those view fields directly.
        setlisteners();
        // The keyboard's Done key on the password field triggers a login when both fields are
        // non-empty. callOnClick invokes the click listener directly, so this also runs while the
        // length rules have the button disabled; isDataValid still checks the input. Returning
        // false lets the IME's default Done handling run as well.
        _passwordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (!_passwordEditText.getText().toString().isEmpty() && !_userIdEditText.getText().toString().isEmpty()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
                            _loginButton.callOnClick();
                    }
                }
                return false;
            }
        });
    }

    /**
     * Routes the four clickable views to onClick, adds the TextWatchers and focus listeners for
     * both fields, then applies configuration. setClientConfig runs after setupConfig, so its
     * hiding of the forgot link overrides the visibility chosen from show_forgot_password.
     */
    private void setlisteners() {
        _loginButton.setOnClickListener(this);
        _txtForgotpassword.setOnClickListener(this);
        _txtPreview.setOnClickListener(this);
        mCheckBox.setOnClickListener(this);


        _userIdEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }


            // Any username edit hides the inline error. Outside is_voyger_client, the button is
            // enabled at full alpha only when both minimums are met, and disabled at half alpha
            // when the username becomes empty. For example, username "reader" (6) with password
            // "abcd" (4) enables it under the default limits.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                _login_errormsg.setVisibility(View.GONE);
                if (!getResources().getBoolean(R.bool.is_voyger_client)) {
                    if (s.length() > 0) {
                        if (_passwordEditText.getText().toString().length() >= mPasswordMinCharLimit && _userIdEditText.getText().toString().length() >= mUsernameMinCharLimit) {
                            _loginButton.setEnabled(true);
                            _loginButton.setAlpha(1);
                        }
                    } else {
                        _loginButton.setEnabled(false);
                        _loginButton.setAlpha((float) 0.5);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Drives the username panel's look from focus. Gaining focus clears the hint so the
        // floating label can stand in for it, uses the theme's selected-panel colour at alpha 0.7,
        // animates the label if the field is empty, and opens the keyboard.
        _userIdEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    _userIdEditText.setHint("");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        useridlayout.setBackground(Utils.getRectAngleDrawable(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanelSelected()), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanelSelected())));
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        useridlayout.setBackground(Utils.getRectAngleDrawable(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanelSelected()), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanelSelected())));

                    } else {
                        useridlayout.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanelSelected()), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanelSelected())));

                    }
                    useridlayout.setAlpha((float) 0.7);
                    if (_userIdEditText.getText().toString().isEmpty() == true) {
                        Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.sequential);
                        useridtxt.startAnimation(anim);
                    }
                    Utils.showKeyboard(mContext, _userIdEditText);

                } else {
                    // getView() is null once the fragment's view has been torn down, so the
                    // keyboard is hidden only while a window token can still be taken from the
                    // view.
                    if (getView() != null) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getView().getApplicationWindowToken(), 0);
                    }
                    // A filled field keeps the selected-panel colour after losing focus, showing
                    // that it holds a value.
                    if (_userIdEditText.getText().toString().isEmpty() == false) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            useridlayout.setBackground(Utils.getRectAngleDrawable(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanelSelected()), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanelSelected())));
                        } else {
                            _userIdEditText.clearFocus();
                            useridlayout.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanelSelected()), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanelSelected())));
                        }
                        useridlayout.setAlpha((float) 0.7);

                    } else {
                        // An empty field on blur goes back to its resting state: hint restored,
                        // client-specific panel colour and hint colour as in initview, and the
                        // floating label stopped and hidden.
                        _txtPreview.setClickable(true);
                        _userIdEditText.setHint(getResources().getString(R.string.dialog_login_username_hint_text));
                        if (mContext.getResources().getBoolean(R.bool.is_medifast_client)) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                useridlayout.setBackground(Utils.getRectAngleDrawable(Color.parseColor("#ffffff"), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor("#ffffff")));
                                useridlayout.setAlpha((float) 0.6);
                                _userIdEditText.setHintTextColor(Color.BLACK);

                            } else {
                                useridlayout.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor("#ffffff"), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor("#ffffff")));
                                useridlayout.setAlpha((float) 0.6);
                                _userIdEditText.setHintTextColor(Color.BLACK);

                            }
                        } else {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                useridlayout.setBackground(Utils.getRectAngleDrawable(Color.parseColor("#999999"), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor("#999999")));
                                useridlayout.setAlpha((float) 0.6);
                                _userIdEditText.setHintTextColor(Color.WHITE);

                            } else {
                                useridlayout.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor("#999999"), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor("#999999")));
                                useridlayout.setAlpha((float) 0.6);
                                _userIdEditText.setHintTextColor(Color.WHITE);

                            }
                        }
                        useridtxt.clearAnimation();
                        useridtxt.setVisibility(View.INVISIBLE);

                    }
                }
            }
        });
        // Any password edit clears both the field error and the inline error. Outside
        // is_voyger_client, a length at or above mPasswordMinCharLimit enables the button when the
        // username is non-empty and clears the username error; a shorter length disables it. For
        // example, with the limit at 4, "abc" disables and "abcd" with username "reader01"
        // enables.
        _passwordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                _passwordEditText.setError(null);
                _login_errormsg.setVisibility(View.GONE);
                if (!getResources().getBoolean(R.bool.is_voyger_client)) {
                    if (s.length() >= mPasswordMinCharLimit) {
                        if (!_userIdEditText.getText().toString().isEmpty()) {
                            _loginButton.setEnabled(true);
                            _loginButton.setAlpha(1);
                        }
                        _userIdEditText.setError(null);
                    } else if (s.length() < mPasswordMinCharLimit) {
                        _loginButton.setEnabled(false);
                        _loginButton.setAlpha((float) 0.5);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Drives the password panel's look from focus, in the same way as the username listener.
        // On focus it hides the label, clears the hint, and then shows and animates the label only
        // when the field is empty. It also sets the selected theme colour, makes the show-password
        // glyph black and clickable, and opens the keyboard.
        _passwordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    passwordidtxt.setVisibility(View.INVISIBLE);
                    _passwordEditText.setHint("");

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        passwordidlayout.setBackground(Utils.getRectAngleDrawable(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanelSelected()), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanelSelected())));
                    } else {
                        passwordidlayout.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanelSelected()), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanelSelected())));
                    }
                    passwordidlayout.setAlpha((float) 0.7);
                    if (_passwordEditText.getText().toString().isEmpty()) {
                        passwordidtxt.setVisibility(View.VISIBLE);
                        Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.sequential);
                        passwordidtxt.startAnimation(anim);
                    }
                    _txtPreview.setTextColor(Color.parseColor("#000000"));
                    _txtPreview.setClickable(true);
                    Utils.showKeyboard(mContext, _passwordEditText);

                } else {
                    if (getView() != null) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getView().getApplicationWindowToken(), 0);
                    }
                    // The label is first set GONE for any blur. The empty branch below then sets
                    // it INVISIBLE, so an empty field keeps the label's space in the layout while
                    // a filled one does not.
                    passwordidtxt.setVisibility(View.GONE);
                    // A filled password field keeps a white panel at alpha 0.7 after blur; an
                    // empty one restores the hint and the client-specific panel and hint colours.
                    if (_passwordEditText.getText().toString().isEmpty() == false) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            passwordidlayout.setBackground(Utils.getRectAngleDrawable(Color.parseColor("#ffffff"), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor("#ffffff")));
                        } else {
                            passwordidlayout.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor("#ffffff"), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor("#ffffff")));
                        }
                        passwordidlayout.setAlpha((float) 0.7);
                    } else {
                        _passwordEditText.setHint(getResources().getString(R.string.dialog_login_password_text));
                        if (mContext.getResources().getBoolean(R.bool.is_medifast_client)) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                passwordidlayout.setBackground(Utils.getRectAngleDrawable(Color.parseColor("#ffffff"), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor("#ffffff")));
                                useridlayout.setAlpha((float) 0.6);
                                _passwordEditText.setHintTextColor(Color.BLACK);

                            } else {
                                passwordidlayout.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor("#ffffff"), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor("#ffffff")));
                                useridlayout.setAlpha((float) 0.6);
                                _passwordEditText.setHintTextColor(Color.BLACK);

                            }
                        } else {

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                passwordidlayout.setBackground(Utils.getRectAngleDrawable(Color.parseColor("#999999"), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor("#999999")));
                                useridlayout.setAlpha((float) 0.6);
                                _passwordEditText.setHintTextColor(Color.WHITE);

                            } else {
                                passwordidlayout.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor("#999999"), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor("#999999")));
                                useridlayout.setAlpha((float) 0.6);
                                _passwordEditText.setHintTextColor(Color.WHITE);

                            }
                        }
                        passwordidtxt.clearAnimation();
                        passwordidtxt.setVisibility(View.INVISIBLE);
                        _txtPreview.setClickable(true);

                    }
                }
            }
        });
        setupConfig();
        setClientConfig();
    }

    /**
     * Utils.clientIDCheck returns the configured client id. For one hard-coded id, this hides the
     * forgot-password link and sets the button label again from login_header_text.
     */
    private void setClientConfig() {
        String clientId = Utils.clientIDCheck(mContext);
        if (clientId.equals("porto")) {
            _txtForgotpassword.setVisibility(View.INVISIBLE);
            _loginButton.setText(mContext.getResources().getString(R.string.login_header_text));
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(255);
        }
    }

    /**
     * Shows or removes the forgot-password link from a boolean resource. GONE, not INVISIBLE, so
     * the link's space collapses when it is turned off.
     */
    private void setupConfig() {
        _txtForgotpassword.setVisibility(mContext.getResources().getBoolean(R.bool.show_forgot_password) ? View.VISIBLE : View.GONE);
    }

    /**
     * Toggled by each tap on the show-password glyph in onClick and read by
     * togglePasswordVisibility; initview also reads it to reapply the visible state when the view
     * is rebuilt.
     */
    private boolean _isPasswordVisible = false;
    private Typeface mTypeface;

    /**
     * Copies the bundled theme JSON, named by a string resource, into the user settings object key
     * by key, then colours this screen's views from GlobalDataManager's theme. The logo, bookshelf
     * and reader sections are read with getJSONObject and must exist. The login and profile
     * sections are optional, and most leaf keys are copied only when Utils.hasValue reports them.
     */
    public void setDefaultThemeColor() {
        try {
            UserSettingVO userSettings = UserController.getInstance(mContext).getUserSettings();
            // The third argument is passed as "" to Utils.getJsonString. If the result is not
            // valid JSON, the JSONObject constructor throws JSONException and the whole method
            // ends in the catch block.
            String defaultJsonString = Utils.getJsonString(getResources().getString(R.string.kitaboo_theme_file_name), mContext, "");
            JSONObject jsonObject = new JSONObject(defaultJsonString);

            // getJSONObject throws JSONException when the key is missing. A theme file without
            // this section therefore skips every setter below and the view colouring at the end.
            JSONObject logoJsonObject = jsonObject.getJSONObject(ThemeColorConstant.KITABOO_LOGO);

            if (logoJsonObject.has(ThemeColorConstant.LOGO_COLOR))
                userSettings.setmKitabooLogoColor(Utils.getValueFromJsonObj(logoJsonObject, ThemeColorConstant.LOGO_COLOR));
            if (logoJsonObject.has(ThemeColorConstant.TEXT_COLOR))
                userSettings.setmKitabooTextColor(Utils.getValueFromJsonObj(logoJsonObject, ThemeColorConstant.TEXT_COLOR));

            // Required section: a missing bookshelf object aborts the rest of the method. Each of
            // its sub-objects below is optional and checked with has() first.
            JSONObject bookShelfJsonObject = jsonObject.getJSONObject(ThemeColorConstant.BOOKSHELF);
            JSONObject jsonObjectTemp;
            if (bookShelfJsonObject.has(ThemeColorConstant.HEADER)) {
                jsonObjectTemp = bookShelfJsonObject.getJSONObject(ThemeColorConstant.HEADER);
                if (Utils.hasValue(jsonObjectTemp, ThemeColorConstant.BACKGROUND)) {
                    userSettings.setBookShelfHeader(Utils.getValueFromJsonObj(jsonObjectTemp, ThemeColorConstant.BACKGROUND));
                }
                if (Utils.hasValue(jsonObjectTemp, ThemeColorConstant.COLOR)) {
                    userSettings.setBookShelfIconsColor(Utils.getValueFromJsonObj(jsonObjectTemp, ThemeColorConstant.COLOR));
                }
            }
            // The side menu groups a flat background and dotted-line colour with four nested
            // objects (header title, category item, profile setting, sign out). Each nested object
            // can carry colour, background, icon colour, font size and font face.
            if (bookShelfJsonObject.has(ThemeColorConstant.SIDE_MENU_ITEM)) {
                JSONObject side_menu_json_obj = bookShelfJsonObject.getJSONObject(ThemeColorConstant.SIDE_MENU_ITEM);
                if (Utils.hasValue(side_menu_json_obj, ThemeColorConstant.BACKGROUND)) {
                    userSettings.setSideMenuBackground(Utils.getValueFromJsonObj(side_menu_json_obj, ThemeColorConstant.BACKGROUND));
                }
                if (Utils.hasValue(side_menu_json_obj, ThemeColorConstant.DOTTED_LINE)) {
                    userSettings.setSideMenuDottedLine(Utils.getValueFromJsonObj(side_menu_json_obj, ThemeColorConstant.DOTTED_LINE));
                }
                if (Utils.hasValue(side_menu_json_obj, ThemeColorConstant.HEADER_TITLE)) {
                    jsonObjectTemp = side_menu_json_obj.getJSONObject(ThemeColorConstant.HEADER_TITLE);
                    if (Utils.hasValue(jsonObjectTemp, ThemeColorConstant.COLOR)) {
                        userSettings.setSideMenuHeaderTitleColor(Utils.getValueFromJsonObj(jsonObjectTemp, ThemeColorConstant.COLOR));
                    }
                    if (Utils.hasValue(jsonObjectTemp, ThemeColorConstant.BACKGROUND)) {
                        userSettings.setSideMenuHeaderTitleBackground(Utils.getValueFromJsonObj(jsonObjectTemp, ThemeColorConstant.BACKGROUND));
                    }
                    if (Utils.hasValue(jsonObjectTemp, ThemeColorConstant.FONT_SIZE)) {
                        userSettings.setSideMenuHeaderTitleFontSize(Utils.getValueFromJsonObj(jsonObjectTemp, ThemeColorConstant.FONT_SIZE));
                    }
                    if (Utils.hasValue(jsonObjectTemp, ThemeColorConstant.FONT_FACE)) {
                        userSettings.setSideMenuHeaderTitleFontFace(Utils.getValueFromJsonObj(jsonObjectTemp, ThemeColorConstant.FONT_FACE));
                    }
                }
                if (Utils.hasValue(side_menu_json_obj, ThemeColorConstant.CATEGORY_ITEM)) {
                    jsonObjectTemp = side_menu_json_obj.getJSONObject(ThemeColorConstant.CATEGORY_ITEM);
                    if (Utils.hasValue(jsonObjectTemp, ThemeColorConstant.COLOR)) {
                        userSettings.setSideMenuCategoryItemColor(Utils.getValueFromJsonObj(jsonObjectTemp, ThemeColorConstant.COLOR));
                    }
                    if (Utils.hasValue(jsonObjectTemp, ThemeColorConstant.ICON_COLOR)) {
                        userSettings.setSideMenuCategoryItemIconColor(Utils.getValueFromJsonObj(jsonObjectTemp, ThemeColorConstant.ICON_COLOR));
                    }
                    if (Utils.hasValue(jsonObjectTemp, ThemeColorConstant.BACKGROUND)) {
                        userSettings.setSideMenuCategoryItemBackground(Utils.getValueFromJsonObj(jsonObjectTemp, ThemeColorConstant.BACKGROUND));
                    }
                    if (Utils.hasValue(jsonObjectTemp, ThemeColorConstant.SELECTED_BACKGROUND)) {
                        userSettings.setSideMenuCategoryItemSelectedBackground(Utils.getValueFromJsonObj(jsonObjectTemp, ThemeColorConstant.SELECTED_BACKGROUND));
                    }
                    if (Utils.hasValue(jsonObjectTemp, ThemeColorConstant.FONT_SIZE)) {
                        userSettings.setSideMenuCategoryItemFontSize(Utils.getValueFromJsonObj(jsonObjectTemp, ThemeColorConstant.FONT_SIZE));
                    }
                    if (Utils.hasValue(jsonObjectTemp, ThemeColorConstant.FONT_FACE)) {
                        userSettings.setSideMenuCategoryItemFontFace(Utils.getValueFromJsonObj(jsonObjectTemp, ThemeColorConstant.FONT_FACE));
                    }
                }
                if (Utils.hasValue(side_menu_json_obj, ThemeColorConstant.PROFILE_SETTING)) {
                    jsonObjectTemp = side_menu_json_obj.getJSONObject(ThemeColorConstant.PROFILE_SETTING);
                    if (Utils.hasValue(jsonObjectTemp, ThemeColorConstant.COLOR)) {
                        userSettings.setSideMenuProfileSettingColor(Utils.getValueFromJsonObj(jsonObjectTemp, ThemeColorConstant.COLOR));
                    }
                    if (Utils.hasValue(jsonObjectTemp, ThemeColorConstant.BACKGROUND)) {
                        userSettings.setSideMenuProfileSettingBackground(Utils.getValueFromJsonObj(jsonObjectTemp, ThemeColorConstant.BACKGROUND));
                    }
                    if (Utils.hasValue(jsonObjectTemp, ThemeColorConstant.ICON_COLOR)) {
                        userSettings.setSideMenuProfileSettingIconColor(Utils.getValueFromJsonObj(jsonObjectTemp, ThemeColorConstant.ICON_COLOR));
                    }
                    if (Utils.hasValue(jsonObjectTemp, ThemeColorConstant.FONT_SIZE)) {
                        userSettings.setSideMenuProfileSettingFontSize(Utils.getValueFromJsonObj(jsonObjectTemp, ThemeColorConstant.FONT_SIZE));
                    }
                    if (Utils.hasValue(jsonObjectTemp, ThemeColorConstant.FONT_FACE)) {
                        userSettings.setSideMenuProfileSettingFontFace(Utils.getValueFromJsonObj(jsonObjectTemp, ThemeColorConstant.FONT_FACE));
                    }
                }
                if (Utils.hasValue(side_menu_json_obj, ThemeColorConstant.SIGN_OUT)) {
                    jsonObjectTemp = side_menu_json_obj.getJSONObject(ThemeColorConstant.SIGN_OUT);
                    if (Utils.hasValue(jsonObjectTemp, ThemeColorConstant.COLOR)) {
                        userSettings.setSideMenuSignOutColor(Utils.getValueFromJsonObj(jsonObjectTemp, ThemeColorConstant.COLOR));
                    }
                    if (Utils.hasValue(jsonObjectTemp, ThemeColorConstant.BACKGROUND)) {
                        userSettings.setSideMenuSignOutBackground(Utils.getValueFromJsonObj(jsonObjectTemp, ThemeColorConstant.BACKGROUND));
                    }
                    if (Utils.hasValue(jsonObjectTemp, ThemeColorConstant.ICON_COLOR)) {
                        userSettings.setSideMenuSignOutIconColor(Utils.getValueFromJsonObj(jsonObjectTemp, ThemeColorConstant.ICON_COLOR));
                    }
                    if (Utils.hasValue(jsonObjectTemp, ThemeColorConstant.FONT_SIZE)) {
                        userSettings.setSideMenuSignOutFontSize(Utils.getValueFromJsonObj(jsonObjectTemp, ThemeColorConstant.FONT_SIZE));
                    }
                    if (Utils.hasValue(jsonObjectTemp, ThemeColorConstant.FONT_FACE)) {
                        userSettings.setSideMenuSignOutFontFace(Utils.getValueFromJsonObj(jsonObjectTemp, ThemeColorConstant.FONT_FACE));
                    }
                }

            }
            // The carousel block holds two kinds of values. The background and colour go to the
            // downloaded area and user text. The collection keys go to the book-collection fields.
            // The font keys set the shelf font size, header font size and header font face.
            if (bookShelfJsonObject.has(ThemeColorConstant.CAROUSEL)) {
                jsonObjectTemp = bookShelfJsonObject.getJSONObject(ThemeColorConstant.CAROUSEL);
                if (Utils.hasValue(jsonObjectTemp, ThemeColorConstant.BACKGROUND)) {
                    userSettings.setBookShelfDownloadedArea(Utils.getValueFromJsonObj(jsonObjectTemp, ThemeColorConstant.BACKGROUND));
                }
                if (Utils.hasValue(jsonObjectTemp, ThemeColorConstant.COLOR)) {
                    userSettings.setBookShelfUsertxt(Utils.getValueFromJsonObj(jsonObjectTemp, ThemeColorConstant.COLOR));
                }
                if (Utils.hasValue(jsonObjectTemp, ThemeColorConstant.COLLECTION_BACKGROUND)) {
                    userSettings.setBookCollectionBackground(Utils.getValueFromJsonObj(jsonObjectTemp, ThemeColorConstant.COLLECTION_BACKGROUND));
                }
                if (Utils.hasValue(jsonObjectTemp, ThemeColorConstant.COLLECTION_COLOR)) {
                    userSettings.setBookCollectionColor(Utils.getValueFromJsonObj(jsonObjectTemp, ThemeColorConstant.COLLECTION_COLOR));
                }
                if (Utils.hasValue(jsonObjectTemp, ThemeColorConstant.FONT_SIZE)) {
                    userSettings.setBookShelfFontSize(Utils.getValueFromJsonObj(jsonObjectTemp, ThemeColorConstant.FONT_SIZE));
                }
                if (Utils.hasValue(jsonObjectTemp, ThemeColorConstant.HEADER_FONT_SIZE)) {
                    userSettings.setBookShelfHeaderFontSize(Utils.getValueFromJsonObj(jsonObjectTemp, ThemeColorConstant.HEADER_FONT_SIZE));
                }
                if (Utils.hasValue(jsonObjectTemp, ThemeColorConstant.FONT_FACE)) {
                    userSettings.setBookShelfHeaderFontFace(Utils.getValueFromJsonObj(jsonObjectTemp, ThemeColorConstant.FONT_FACE));
                }
            }
            if (bookShelfJsonObject.has(ThemeColorConstant.DOWNLOAD_ALL)) {
                jsonObjectTemp = bookShelfJsonObject.getJSONObject(ThemeColorConstant.DOWNLOAD_ALL);
                if (Utils.hasValue(jsonObjectTemp, ThemeColorConstant.COLOR)) {
                    userSettings.setDownloadColor(Utils.getValueFromJsonObj(jsonObjectTemp, ThemeColorConstant.COLOR));
                }

                if (Utils.hasValue(jsonObjectTemp, ThemeColorConstant.FONT_SIZE)) {
                    userSettings.setDownloadFontSize(Utils.getValueFromJsonObj(jsonObjectTemp, ThemeColorConstant.FONT_SIZE));
                }
            }
            if (bookShelfJsonObject.has(ThemeColorConstant.SELECTED_BOOK)) {
                jsonObjectTemp = bookShelfJsonObject.getJSONObject(ThemeColorConstant.SELECTED_BOOK);
                if (Utils.hasValue(jsonObjectTemp, ThemeColorConstant.BACKGROUND)) {
                    userSettings.set_bookshelf_book_selection_background(Utils.getValueFromJsonObj(jsonObjectTemp, ThemeColorConstant.BACKGROUND));
                }
                if (Utils.hasValue(jsonObjectTemp, ThemeColorConstant.COLOR)) {
                    userSettings.set_bookshelf_book_selection_color(Utils.getValueFromJsonObj(jsonObjectTemp, ThemeColorConstant.COLOR));
                }
                if (Utils.hasValue(jsonObjectTemp, ThemeColorConstant.INNER_SELECTED_BACKGROUND)) {
                    userSettings.setBookSelectedBorderColor(Utils.getValueFromJsonObj(jsonObjectTemp, ThemeColorConstant.INNER_SELECTED_BACKGROUND));
                }
                if (Utils.hasValue(jsonObjectTemp, ThemeColorConstant.INNER_UNSELECTED_BACKGROUND)) {
                    userSettings.setBookUnselectedBorderColor(Utils.getValueFromJsonObj(jsonObjectTemp, ThemeColorConstant.INNER_UNSELECTED_BACKGROUND));
                }
            }
            if (bookShelfJsonObject.has(ThemeColorConstant.BOOK_DETAILS)) {
                jsonObjectTemp = bookShelfJsonObject.getJSONObject(ThemeColorConstant.BOOK_DETAILS);
                if (Utils.hasValue(jsonObjectTemp, ThemeColorConstant.BACKGROUND)) {
                    userSettings.set_bookshelf_book_detail_background(Utils.getValueFromJsonObj(jsonObjectTemp, ThemeColorConstant.BACKGROUND));
                }
                if (Utils.hasValue(jsonObjectTemp, ThemeColorConstant.COLOR)) {
                    userSettings.set_bookshelf_book_detail_color(Utils.getValueFromJsonObj(jsonObjectTemp, ThemeColorConstant.COLOR));
                }
            }
            if (bookShelfJsonObject.has(ThemeColorConstant.FOOTER)) {
                jsonObjectTemp = bookShelfJsonObject.getJSONObject(ThemeColorConstant.FOOTER);
                if (Utils.hasValue(jsonObjectTemp, ThemeColorConstant.BACKGROUND)) {
                    userSettings.setBookShelfFooter(Utils.getValueFromJsonObj(jsonObjectTemp, ThemeColorConstant.BACKGROUND));
                }
                if (Utils.hasValue(jsonObjectTemp, ThemeColorConstant.COLOR)) {
                    userSettings.setBookShelfPoweredByKitaboo(Utils.getValueFromJsonObj(jsonObjectTemp, ThemeColorConstant.COLOR));
                }
            }
            // Button colours are nested one level deeper under BUTTONS. Note that the ARCHIVE key
            // fills the btnDelete background and colour fields, so a theme file controls that
            // button through ARCHIVE.
            if (bookShelfJsonObject.has(ThemeColorConstant.BUTTONS)) {
                JSONObject buttonsJsonObj = bookShelfJsonObject.getJSONObject(ThemeColorConstant.BUTTONS);
                if (buttonsJsonObj.has(ThemeColorConstant.LAUNCH)) {
                    jsonObjectTemp = buttonsJsonObj.getJSONObject(ThemeColorConstant.LAUNCH);

                    if (Utils.hasValue(jsonObjectTemp, ThemeColorConstant.BACKGROUND)) {
                        userSettings.set_bookshelf_btnLaunch_background(Utils.getValueFromJsonObj(jsonObjectTemp, ThemeColorConstant.BACKGROUND));
                    }
                    if (Utils.hasValue(jsonObjectTemp, ThemeColorConstant.COLOR)) {
                        userSettings.set_bookshelf_btnLaunch_color(Utils.getValueFromJsonObj(jsonObjectTemp, ThemeColorConstant.COLOR));
                    }
                }

                if (buttonsJsonObj.has(ThemeColorConstant.ARCHIVE)) {
                    jsonObjectTemp = buttonsJsonObj.getJSONObject(ThemeColorConstant.ARCHIVE);

                    if (Utils.hasValue(jsonObjectTemp, ThemeColorConstant.BACKGROUND)) {
                        userSettings.set_bookshelf_btnDelete_background(Utils.getValueFromJsonObj(jsonObjectTemp, ThemeColorConstant.BACKGROUND));
                    }
                    if (Utils.hasValue(jsonObjectTemp, ThemeColorConstant.COLOR)) {
                        userSettings.set_bookshelf_btnDelete_color(Utils.getValueFromJsonObj(jsonObjectTemp, ThemeColorConstant.COLOR));
                    }
                }

                if (buttonsJsonObj.has(ThemeColorConstant.STATISTICS)) {
                    jsonObjectTemp = buttonsJsonObj.getJSONObject(ThemeColorConstant.STATISTICS);

                    if (Utils.hasValue(jsonObjectTemp, ThemeColorConstant.BACKGROUND)) {
                        userSettings.set_bookshelf_btnStatistics_background(Utils.getValueFromJsonObj(jsonObjectTemp, ThemeColorConstant.BACKGROUND));
                    }
                    if (Utils.hasValue(jsonObjectTemp, ThemeColorConstant.COLOR)) {
                        userSettings.set_bookshelf_btnStatistics_color(Utils.getValueFromJsonObj(jsonObjectTemp, ThemeColorConstant.COLOR));
                    }
                }

            }


            // Required section: without a reader object, JSONException skips the optional login
            // and profile sections and the final view colouring.
            JSONObject readerJsonObj = jsonObject.getJSONObject(ThemeColorConstant.READER);
            // At reader level, the header and footer are plain values, not objects, so they are
            // copied directly.
            if (Utils.hasValue(readerJsonObj, ThemeColorConstant.HEADER)) {
                userSettings.set_reader_header(Utils.getValueFromJsonObj(readerJsonObj, ThemeColorConstant.HEADER));
            }
            if (Utils.hasValue(readerJsonObj, ThemeColorConstant.FOOTER)) {
                userSettings.setReaderFooter(Utils.getValueFromJsonObj(readerJsonObj, ThemeColorConstant.FOOTER));
            }
            if (readerJsonObj.has(ThemeColorConstant.ICON)) {
                JSONObject iconJsonObj = readerJsonObj.getJSONObject(ThemeColorConstant.ICON);
                if (Utils.hasValue(iconJsonObj, ThemeColorConstant.BACKGROUND)) {
                    userSettings.set_reader_icon_background(Utils.getValueFromJsonObj(iconJsonObj, ThemeColorConstant.BACKGROUND));
                }
                if (Utils.hasValue(iconJsonObj, ThemeColorConstant.COLOR)) {
                    userSettings.set_reader_icon_color(Utils.getValueFromJsonObj(iconJsonObj, ThemeColorConstant.COLOR));
                }
            }
            if (readerJsonObj.has(ThemeColorConstant.ICON_SELECTED)) {
                JSONObject iconSelectedJsonObj = readerJsonObj.getJSONObject(ThemeColorConstant.ICON_SELECTED);

                if (Utils.hasValue(iconSelectedJsonObj, ThemeColorConstant.BACKGROUND)) {
                    userSettings.set_reader_icon_selected_background(Utils.getValueFromJsonObj(iconSelectedJsonObj, ThemeColorConstant.BACKGROUND));
                }
                if (Utils.hasValue(iconSelectedJsonObj, ThemeColorConstant.COLOR)) {
                    userSettings.set_reader_icon_selected_color(Utils.getValueFromJsonObj(iconSelectedJsonObj, ThemeColorConstant.COLOR));
                }
            }
            // In the read-aloud menu, the BACKGROUND key is itself an object holding a background
            // and a border colour. That is why the same constant is used both to open the object
            // and to read its field.
            if (readerJsonObj.has(ThemeColorConstant.READ_ALOUD_MENU)) {
                JSONObject readAloudMenuJsonObject = readerJsonObj.getJSONObject(ThemeColorConstant.READ_ALOUD_MENU);
                if (readAloudMenuJsonObject.has(ThemeColorConstant.BACKGROUND)) {
                    jsonObjectTemp = readAloudMenuJsonObject.getJSONObject(ThemeColorConstant.BACKGROUND);
                    if (Utils.hasValue(jsonObjectTemp, ThemeColorConstant.BACKGROUND)) {
                        userSettings.setRAMBGBackground(Utils.getValueFromJsonObj(jsonObjectTemp, ThemeColorConstant.BACKGROUND));
                    }
                    if (Utils.hasValue(jsonObjectTemp, ThemeColorConstant.BORDER_COLOR)) {
                        userSettings.setRAMBGBorderColor(Utils.getValueFromJsonObj(jsonObjectTemp, ThemeColorConstant.BORDER_COLOR));
                    }
                }
                if (readAloudMenuJsonObject.has(ThemeColorConstant.HEADER_TITLE)) {
                    jsonObjectTemp = readAloudMenuJsonObject.getJSONObject(ThemeColorConstant.HEADER_TITLE);
                    if (Utils.hasValue(jsonObjectTemp, ThemeColorConstant.BACKGROUND)) {
                        userSettings.setRAMTitleBackground(Utils.getValueFromJsonObj(jsonObjectTemp, ThemeColorConstant.BACKGROUND));
                    }
                    if (Utils.hasValue(jsonObjectTemp, ThemeColorConstant.COLOR)) {
                        userSettings.setRAMTitleColor(Utils.getValueFromJsonObj(jsonObjectTemp, ThemeColorConstant.COLOR));
                    }
                    if (Utils.hasValue(jsonObjectTemp, ThemeColorConstant.FONT_SIZE)) {
                        userSettings.setRAMTitleFontSize(Utils.getValueFromJsonObj(jsonObjectTemp, ThemeColorConstant.FONT_SIZE));
                    }
                    if (Utils.hasValue(jsonObjectTemp, ThemeColorConstant.FONT_FACE)) {
                        userSettings.setRAMTitleFontFile(Utils.getValueFromJsonObj(jsonObjectTemp, ThemeColorConstant.FONT_FACE));
                    }
                }
                if (readAloudMenuJsonObject.has(ThemeColorConstant.CLOSE_ICON)) {
                    jsonObjectTemp = readAloudMenuJsonObject.getJSONObject(ThemeColorConstant.CLOSE_ICON);
                    if (Utils.hasValue(jsonObjectTemp, ThemeColorConstant.BACKGROUND)) {
                        userSettings.setRAMCloseBackground(Utils.getValueFromJsonObj(jsonObjectTemp, ThemeColorConstant.BACKGROUND));
                    }
                    if (Utils.hasValue(jsonObjectTemp, ThemeColorConstant.COLOR)) {
                        userSettings.setRAMCloseColor(Utils.getValueFromJsonObj(jsonObjectTemp, ThemeColorConstant.COLOR));
                    }
                    if (Utils.hasValue(jsonObjectTemp, ThemeColorConstant.FONT_SIZE)) {
                        userSettings.setRAMCloseFontSize(Utils.getValueFromJsonObj(jsonObjectTemp, ThemeColorConstant.FONT_SIZE));
                    }
                    if (Utils.hasValue(jsonObjectTemp, ThemeColorConstant.FONT_FACE)) {
                        userSettings.setRAMCloseFontFile(Utils.getValueFromJsonObj(jsonObjectTemp, ThemeColorConstant.FONT_FACE));
                    }
                }

                if (readAloudMenuJsonObject.has(ThemeColorConstant.OPTION_TEXT)) {
                    jsonObjectTemp = readAloudMenuJsonObject.getJSONObject(ThemeColorConstant.OPTION_TEXT);
                    if (Utils.hasValue(jsonObjectTemp, ThemeColorConstant.BACKGROUND)) {
                        userSettings.setRAMOptionTextBackground(Utils.getValueFromJsonObj(jsonObjectTemp, ThemeColorConstant.BACKGROUND));
                    }
                    if (Utils.hasValue(jsonObjectTemp, ThemeColorConstant.COLOR)) {
                        userSettings.setRAMOptionTextColor(Utils.getValueFromJsonObj(jsonObjectTemp, ThemeColorConstant.COLOR));
                    }
                    if (Utils.hasValue(jsonObjectTemp, ThemeColorConstant.FONT_SIZE)) {
                        userSettings.setRAMOptionTextFontSize(Utils.getValueFromJsonObj(jsonObjectTemp, ThemeColorConstant.FONT_SIZE));
                    }
                    if (Utils.hasValue(jsonObjectTemp, ThemeColorConstant.FONT_FACE)) {
                        userSettings.setRAMOptionTextFontFile(Utils.getValueFromJsonObj(jsonObjectTemp, ThemeColorConstant.FONT_FACE));
                    }
                }
                // The three read-aloud buttons (let me read, auto play, read to me) share one
                // layout of seven optional keys. Each present key fills the matching RAMButton
                // setter for that button.
                if (readAloudMenuJsonObject.has(ThemeColorConstant.BUTTONS)) {
                    jsonObjectTemp = readAloudMenuJsonObject.getJSONObject(ThemeColorConstant.BUTTONS);
                    if (jsonObjectTemp.has(ThemeColorConstant.LET_ME_READ)) {
                        JSONObject temp = jsonObjectTemp.getJSONObject(ThemeColorConstant.LET_ME_READ);

                        if (Utils.hasValue(temp, ThemeColorConstant.BACKGROUND)) {
                            userSettings.setRAMButtonLMRBackground(Utils.getValueFromJsonObj(temp, ThemeColorConstant.BACKGROUND));
                        }
                        if (Utils.hasValue(temp, ThemeColorConstant.BORDER_COLOR)) {
                            userSettings.setRAMButtonLMRBorderColor(Utils.getValueFromJsonObj(temp, ThemeColorConstant.BORDER_COLOR));
                        }
                        if (Utils.hasValue(temp, ThemeColorConstant.ICON_COLOR)) {
                            userSettings.setRAMButtonLMRIconColor(Utils.getValueFromJsonObj(temp, ThemeColorConstant.ICON_COLOR));
                        }
                        if (Utils.hasValue(temp, ThemeColorConstant.ICON_BORDER_COLOR)) {
                            userSettings.setRAMButtonLMRIconBorderColor(Utils.getValueFromJsonObj(temp, ThemeColorConstant.ICON_BORDER_COLOR));
                        }
                        if (Utils.hasValue(temp, ThemeColorConstant.COLOR)) {
                            userSettings.setRAMButtonLMRColor(Utils.getValueFromJsonObj(temp, ThemeColorConstant.COLOR));
                        }
                        if (Utils.hasValue(temp, ThemeColorConstant.FONT_SIZE)) {
                            userSettings.setRAMButtonLMRFontSize(Utils.getValueFromJsonObj(temp, ThemeColorConstant.FONT_SIZE));
                        }
                        if (Utils.hasValue(temp, ThemeColorConstant.FONT_FACE)) {
                            userSettings.setRAMButtonLMRFontFile(Utils.getValueFromJsonObj(temp, ThemeColorConstant.FONT_FACE));
                        }
                    }

                    if (jsonObjectTemp.has(ThemeColorConstant.AUTO_PLAY)) {
                        JSONObject temp = jsonObjectTemp.getJSONObject(ThemeColorConstant.AUTO_PLAY);

                        if (Utils.hasValue(temp, ThemeColorConstant.BACKGROUND)) {
                            userSettings.setRAMButtonAutoPlayBackground(Utils.getValueFromJsonObj(temp, ThemeColorConstant.BACKGROUND));
                        }
                        if (Utils.hasValue(temp, ThemeColorConstant.BORDER_COLOR)) {
                            userSettings.setRAMButtonAutoPlayBorderColor(Utils.getValueFromJsonObj(temp, ThemeColorConstant.BORDER_COLOR));
                        }
                        if (Utils.hasValue(temp, ThemeColorConstant.ICON_COLOR)) {
                            userSettings.setRAMButtonAutoPlayIconColor(Utils.getValueFromJsonObj(temp, ThemeColorConstant.ICON_COLOR));
                        }
                        if (Utils.hasValue(temp, ThemeColorConstant.ICON_BORDER_COLOR)) {
                            userSettings.setRAMButtonAutoPlayIconBorderColor(Utils.getValueFromJsonObj(temp, ThemeColorConstant.ICON_BORDER_COLOR));
                        }
                        if (Utils.hasValue(temp, ThemeColorConstant.COLOR)) {
                            userSettings.setRAMButtonAutoPlayColor(Utils.getValueFromJsonObj(temp, ThemeColorConstant.COLOR));
                        }
                        if (Utils.hasValue(temp, ThemeColorConstant.FONT_SIZE)) {
                            userSettings.setRAMButtonAutoPlayFontSize(Utils.getValueFromJsonObj(temp, ThemeColorConstant.FONT_SIZE));
                        }
                        if (Utils.hasValue(temp, ThemeColorConstant.FONT_FACE)) {
                            userSettings.setRAMButtonAutoPlayFontFile(Utils.getValueFromJsonObj(temp, ThemeColorConstant.FONT_FACE));
                        }
                    }
                    if (jsonObjectTemp.has(ThemeColorConstant.READ_TO_ME)) {
                        JSONObject temp = jsonObjectTemp.getJSONObject(ThemeColorConstant.READ_TO_ME);

                        if (Utils.hasValue(temp, ThemeColorConstant.BACKGROUND)) {
                            userSettings.setRAMButtonRTMBackground(Utils.getValueFromJsonObj(temp, ThemeColorConstant.BACKGROUND));
                        }
                        if (Utils.hasValue(temp, ThemeColorConstant.BORDER_COLOR)) {
                            userSettings.setRAMButtonRTMBorderColor(Utils.getValueFromJsonObj(temp, ThemeColorConstant.BORDER_COLOR));
                        }
                        if (Utils.hasValue(temp, ThemeColorConstant.ICON_COLOR)) {
                            userSettings.setRAMButtonRTMIconColor(Utils.getValueFromJsonObj(temp, ThemeColorConstant.ICON_COLOR));
                        }
                        if (Utils.hasValue(temp, ThemeColorConstant.ICON_BORDER_COLOR)) {
                            userSettings.setRAMButtonRTMIconBorderColor(Utils.getValueFromJsonObj(temp, ThemeColorConstant.ICON_BORDER_COLOR));
                        }
                        if (Utils.hasValue(temp, ThemeColorConstant.COLOR)) {
                            userSettings.setRAMButtonRTMColor(Utils.getValueFromJsonObj(temp, ThemeColorConstant.COLOR));
                        }
                        if (Utils.hasValue(temp, ThemeColorConstant.FONT_SIZE)) {
                            userSettings.setRAMButtonRTMFontSize(Utils.getValueFromJsonObj(temp, ThemeColorConstant.FONT_SIZE));
                        }
                        if (Utils.hasValue(temp, ThemeColorConstant.FONT_FACE)) {
                            userSettings.setRAMButtonRTMFontFile(Utils.getValueFromJsonObj(temp, ThemeColorConstant.FONT_FACE));
                        }
                    }
                }

            }

            // The default panel carries colours plus three separate font sizes for header, chapter
            // and page text, and one font face.
            if (readerJsonObj.has(ThemeColorConstant.DEFAULT_PANEL)) {
                jsonObjectTemp = readerJsonObj.getJSONObject(ThemeColorConstant.DEFAULT_PANEL);
                if (Utils.hasValue(jsonObjectTemp, ThemeColorConstant.BACKGROUND)) {
                    userSettings.set_reader_default_panel_background(Utils.getValueFromJsonObj(jsonObjectTemp, ThemeColorConstant.BACKGROUND));
                }
                if (Utils.hasValue(jsonObjectTemp, ThemeColorConstant.COLOR)) {
                    userSettings.set_reader_default_panel_color(Utils.getValueFromJsonObj(jsonObjectTemp, ThemeColorConstant.COLOR));
                }
                if (Utils.hasValue(jsonObjectTemp, ThemeColorConstant.DIVIDER)) {
                    userSettings.set_reader_default_panel_divider(Utils.getValueFromJsonObj(jsonObjectTemp, ThemeColorConstant.DIVIDER));
                }
                if (Utils.hasValue(jsonObjectTemp, ThemeColorConstant.METADATA)) {
                    userSettings.set_reader_default_panel_metadata(Utils.getValueFromJsonObj(jsonObjectTemp, ThemeColorConstant.METADATA));
                }
                if (Utils.hasValue(jsonObjectTemp, ThemeColorConstant.ACTION)) {
                    userSettings.set_reader_default_panel_actions(Utils.getValueFromJsonObj(jsonObjectTemp, ThemeColorConstant.ACTION));
                }
                if (Utils.hasValue(jsonObjectTemp, ThemeColorConstant.HEADER_FONT_SIZE)) {
                    userSettings.setDefaultPanelHeaderFontSize(Utils.getValueFromJsonObj(jsonObjectTemp, ThemeColorConstant.HEADER_FONT_SIZE));
                }
                if (Utils.hasValue(jsonObjectTemp, ThemeColorConstant.CHAPTER_FONT_SIZE)) {
                    userSettings.setDefaultPanelChapterFontSize(Utils.getValueFromJsonObj(jsonObjectTemp, ThemeColorConstant.CHAPTER_FONT_SIZE));
                }
                if (Utils.hasValue(jsonObjectTemp, ThemeColorConstant.PAGE_FONT_SIZE)) {
                    userSettings.setDefaultPanelPageFontSize(Utils.getValueFromJsonObj(jsonObjectTemp, ThemeColorConstant.PAGE_FONT_SIZE));
                }
                if (Utils.hasValue(jsonObjectTemp, ThemeColorConstant.FONT_FACE)) {
                    userSettings.setDefaultPanelFontFace(Utils.getValueFromJsonObj(jsonObjectTemp, ThemeColorConstant.FONT_FACE));
                }
            }

            if (readerJsonObj.has(ThemeColorConstant.TAB)) {
                jsonObjectTemp = readerJsonObj.getJSONObject(ThemeColorConstant.TAB);
                if (Utils.hasValue(jsonObjectTemp, ThemeColorConstant.BACKGROUND)) {
                    userSettings.set_reader_tab_background(Utils.getValueFromJsonObj(jsonObjectTemp, ThemeColorConstant.BACKGROUND));
                }
                if (Utils.hasValue(jsonObjectTemp, ThemeColorConstant.COLOR)) {
                    userSettings.set_reader_tab_color(Utils.getValueFromJsonObj(jsonObjectTemp, ThemeColorConstant.COLOR));
                }
            }
            // The bookmark has a default colour under COLOR and a selected colour under SELECTED.
            if (readerJsonObj.has(ThemeColorConstant.BOOKMARK)) {
                jsonObjectTemp = readerJsonObj.getJSONObject(ThemeColorConstant.BOOKMARK);
                if (Utils.hasValue(jsonObjectTemp, ThemeColorConstant.COLOR)) {
                    userSettings.set_reader_bookmark_default_color(Utils.getValueFromJsonObj(jsonObjectTemp, ThemeColorConstant.COLOR));
                }
                if (Utils.hasValue(jsonObjectTemp, ThemeColorConstant.SELECTED)) {
                    userSettings.set_reader_bookmark_selected_color(Utils.getValueFromJsonObj(jsonObjectTemp, ThemeColorConstant.SELECTED));
                }
            }
            if (readerJsonObj.has(ThemeColorConstant.THUMBNAIL_PANEL)) {
                jsonObjectTemp = readerJsonObj.getJSONObject(ThemeColorConstant.THUMBNAIL_PANEL);
                if (Utils.hasValue(jsonObjectTemp, ThemeColorConstant.BACKGROUND)) {
                    userSettings.set_reader_thumbnail_panel_background(Utils.getValueFromJsonObj(jsonObjectTemp, ThemeColorConstant.BACKGROUND));
                }
                if (Utils.hasValue(jsonObjectTemp, ThemeColorConstant.COLOR)) {
                    userSettings.set_reader_thumbnail_panel_color(Utils.getValueFromJsonObj(jsonObjectTemp, ThemeColorConstant.COLOR));
                }
                if (Utils.hasValue(jsonObjectTemp, ThemeColorConstant.SELECTION)) {
                    userSettings.set_reader_thumbnail_panel_selection(Utils.getValueFromJsonObj(jsonObjectTemp, ThemeColorConstant.SELECTION));
                }
                if (Utils.hasValue(jsonObjectTemp, ThemeColorConstant.FONT_SIZE)) {
                    userSettings.setThumbnailPanelFontSize(Utils.getValueFromJsonObj(jsonObjectTemp, ThemeColorConstant.FONT_SIZE));
                }
                if (Utils.hasValue(jsonObjectTemp, ThemeColorConstant.FONT_FACE)) {
                    userSettings.setThumbnailPanelFontFace(Utils.getValueFromJsonObj(jsonObjectTemp, ThemeColorConstant.FONT_FACE));
                }
            }
            // The image caption separates the caption area background (BACKGROUND) from the
            // background behind the image itself (IMAGE_BACKGROUND).
            if (readerJsonObj.has(ThemeColorConstant.IMAGE_CAPTION)) {
                jsonObjectTemp = readerJsonObj.getJSONObject(ThemeColorConstant.IMAGE_CAPTION);
                if (Utils.hasValue(jsonObjectTemp, ThemeColorConstant.BACKGROUND)) {
                    userSettings.setImageCaptionMainBackgroundColor(Utils.getValueFromJsonObj(jsonObjectTemp, ThemeColorConstant.BACKGROUND));
                }
                if (Utils.hasValue(jsonObjectTemp, ThemeColorConstant.COLOR)) {
                    userSettings.setImageCaptionTextColor(Utils.getValueFromJsonObj(jsonObjectTemp, ThemeColorConstant.COLOR));
                }
                if (Utils.hasValue(jsonObjectTemp, ThemeColorConstant.IMAGE_BACKGROUND)) {
                    userSettings.setImageCaptionBackgroundColor(Utils.getValueFromJsonObj(jsonObjectTemp, ThemeColorConstant.IMAGE_BACKGROUND));
                }
            }

            // Optional section. has() guards both it and each nested object, so a theme without a
            // login block leaves the login settings as they were.
            if (jsonObject.has(ThemeColorConstant.LOGIN)) {
                jsonObjectTemp = jsonObject.getJSONObject(ThemeColorConstant.LOGIN);
                if (Utils.hasValue(jsonObjectTemp, ThemeColorConstant.BACKGROUND)) {
                    userSettings.setLoginBackground(Utils.getValueFromJsonObj(jsonObjectTemp, ThemeColorConstant.BACKGROUND));
                }
                if (jsonObjectTemp.has(ThemeColorConstant.HEADER)) {
                    JSONObject headerObj = jsonObjectTemp.getJSONObject(ThemeColorConstant.HEADER);
                    if (Utils.hasValue(headerObj, ThemeColorConstant.COLOR)) {
                        userSettings.setLoginHeaderColor(Utils.getValueFromJsonObj(headerObj, ThemeColorConstant.COLOR));
                    }
                    if (Utils.hasValue(headerObj, ThemeColorConstant.BACKGROUND)) {
                        userSettings.setLoginHeaderBackground(Utils.getValueFromJsonObj(headerObj, ThemeColorConstant.BACKGROUND));
                    }
                    if (Utils.hasValue(headerObj, ThemeColorConstant.FONT_SIZE)) {
                        userSettings.setLoginHeaderFontSize(Utils.getValueFromJsonObj(headerObj, ThemeColorConstant.FONT_SIZE));
                    }
                    if (Utils.hasValue(headerObj, ThemeColorConstant.FONT_FACE)) {
                        userSettings.setLoginHeaderFontFace(Utils.getValueFromJsonObj(headerObj, ThemeColorConstant.FONT_FACE));
                    }
                }
                if (jsonObjectTemp.has(ThemeColorConstant.INPUT_BOX)) {
                    JSONObject inputBoxObj = jsonObjectTemp.getJSONObject(ThemeColorConstant.INPUT_BOX);
                    if (Utils.hasValue(inputBoxObj, ThemeColorConstant.COLOR)) {
                        userSettings.setLoginInputColor(Utils.getValueFromJsonObj(inputBoxObj, ThemeColorConstant.COLOR));
                    }
                    if (Utils.hasValue(inputBoxObj, ThemeColorConstant.BORDER_COLOR)) {
                        userSettings.setLoginInputBorderColor(Utils.getValueFromJsonObj(inputBoxObj, ThemeColorConstant.BORDER_COLOR));
                    }
                    if (Utils.hasValue(inputBoxObj, ThemeColorConstant.FONT_SIZE)) {
                        userSettings.setLoginInputFontSize(Utils.getValueFromJsonObj(inputBoxObj, ThemeColorConstant.FONT_SIZE));
                    }
                    if (Utils.hasValue(inputBoxObj, ThemeColorConstant.FONT_FACE)) {
                        userSettings.setLoginInputFontFace(Utils.getValueFromJsonObj(inputBoxObj, ThemeColorConstant.FONT_FACE));
                    }
                }
                if (jsonObjectTemp.has(ThemeColorConstant.TOGGLE_ICON)) {
                    JSONObject toggleIconObj = jsonObjectTemp.getJSONObject(ThemeColorConstant.TOGGLE_ICON);
                    if (Utils.hasValue(toggleIconObj, ThemeColorConstant.COLOR)) {
                        userSettings.setmToggleIconColor(Utils.getValueFromJsonObj(toggleIconObj, ThemeColorConstant.COLOR));
                    }
                }
                if (jsonObjectTemp.has(ThemeColorConstant.FORGOT_PASSWORD)) {
                    JSONObject forgotPasswordObj = jsonObjectTemp.getJSONObject(ThemeColorConstant.FORGOT_PASSWORD);
                    if (Utils.hasValue(forgotPasswordObj, ThemeColorConstant.COLOR)) {
                        userSettings.setLoginForgotPasswordColor(Utils.getValueFromJsonObj(forgotPasswordObj, ThemeColorConstant.COLOR));
                    }
                    if (Utils.hasValue(forgotPasswordObj, ThemeColorConstant.BACKGROUND)) {
                        userSettings.setLoginForgotPasswordBackground(Utils.getValueFromJsonObj(forgotPasswordObj, ThemeColorConstant.BACKGROUND));
                    }
                    if (Utils.hasValue(forgotPasswordObj, ThemeColorConstant.FONT_SIZE)) {
                        userSettings.setLoginForgotPasswordFontSize(Utils.getValueFromJsonObj(forgotPasswordObj, ThemeColorConstant.FONT_SIZE));
                    }
                    if (Utils.hasValue(forgotPasswordObj, ThemeColorConstant.FONT_FACE)) {
                        userSettings.setLoginForgotPasswordFontFace(Utils.getValueFromJsonObj(forgotPasswordObj, ThemeColorConstant.FONT_FACE));
                    }
                }
                if (jsonObjectTemp.has(ThemeColorConstant.OTHER_LINK)) {
                    JSONObject otherLinkObj = jsonObjectTemp.getJSONObject(ThemeColorConstant.OTHER_LINK);
                    if (Utils.hasValue(otherLinkObj, ThemeColorConstant.COLOR)) {
                        userSettings.setLoginOtherLinkColor(Utils.getValueFromJsonObj(otherLinkObj, ThemeColorConstant.COLOR));
                    }
                    if (Utils.hasValue(otherLinkObj, ThemeColorConstant.BACKGROUND)) {
                        userSettings.setLoginOtherLinkBackground(Utils.getValueFromJsonObj(otherLinkObj, ThemeColorConstant.BACKGROUND));
                    }
                    if (Utils.hasValue(otherLinkObj, ThemeColorConstant.FONT_SIZE)) {
                        userSettings.setLoginOtherLinkFontSize(Utils.getValueFromJsonObj(otherLinkObj, ThemeColorConstant.FONT_SIZE));
                    }
                    if (Utils.hasValue(otherLinkObj, ThemeColorConstant.FONT_FACE)) {
                        userSettings.setLoginOtherLinkFontFace(Utils.getValueFromJsonObj(otherLinkObj, ThemeColorConstant.FONT_FACE));
                    }
                }
                if (jsonObjectTemp.has(ThemeColorConstant.BUTTONS)) {
                    JSONObject buttonsObj = jsonObjectTemp.getJSONObject(ThemeColorConstant.BUTTONS);
                    if (Utils.hasValue(buttonsObj, ThemeColorConstant.COLOR)) {
                        userSettings.setLoginButtonColor(Utils.getValueFromJsonObj(buttonsObj, ThemeColorConstant.COLOR));
                    }
                    if (Utils.hasValue(buttonsObj, ThemeColorConstant.BACKGROUND)) {
                        userSettings.setLoginButtonBackground(Utils.getValueFromJsonObj(buttonsObj, ThemeColorConstant.BACKGROUND));
                    }

                    if (Utils.hasValue(buttonsObj, ThemeColorConstant.FONT_SIZE)) {
                        userSettings.setLoginButtonFontSize(Utils.getValueFromJsonObj(buttonsObj, ThemeColorConstant.FONT_SIZE));
                    }
                    if (Utils.hasValue(buttonsObj, ThemeColorConstant.FONT_FACE)) {
                        userSettings.setLoginButtonFontFace(Utils.getValueFromJsonObj(buttonsObj, ThemeColorConstant.FONT_FACE));
                    }
                }

            }

            // Optional profile-screen section, in the same shape as login: a flat background plus
            // header, user name, email link and button objects with colour, background, font size
            // and font face.
            if (jsonObject.has(ThemeColorConstant.PROFILE_SETTING)) {
                jsonObjectTemp = jsonObject.getJSONObject(ThemeColorConstant.PROFILE_SETTING);
                if (Utils.hasValue(jsonObjectTemp, ThemeColorConstant.BACKGROUND)) {
                    userSettings.setProfileBackground(Utils.getValueFromJsonObj(jsonObjectTemp, ThemeColorConstant.BACKGROUND));
                }
                if (jsonObjectTemp.has(ThemeColorConstant.HEADER)) {
                    JSONObject headerObj = jsonObjectTemp.getJSONObject(ThemeColorConstant.HEADER);
                    if (Utils.hasValue(headerObj, ThemeColorConstant.COLOR)) {
                        userSettings.setProfileHeaderColor(Utils.getValueFromJsonObj(headerObj, ThemeColorConstant.COLOR));
                    }
                    if (Utils.hasValue(headerObj, ThemeColorConstant.BACKGROUND)) {
                        userSettings.setProfileHeaderBackground(Utils.getValueFromJsonObj(headerObj, ThemeColorConstant.BACKGROUND));
                    }
                    if (Utils.hasValue(headerObj, ThemeColorConstant.FONT_SIZE)) {
                        userSettings.setProfileHeaderFontSize(Utils.getValueFromJsonObj(headerObj, ThemeColorConstant.FONT_SIZE));
                    }
                    if (Utils.hasValue(headerObj, ThemeColorConstant.FONT_FACE)) {
                        userSettings.setProfileHeaderFontFace(Utils.getValueFromJsonObj(headerObj, ThemeColorConstant.FONT_FACE));
                    }
                }
                if (jsonObjectTemp.has(ThemeColorConstant.USER_NAME)) {
                    JSONObject userNameObj = jsonObjectTemp.getJSONObject(ThemeColorConstant.USER_NAME);
                    if (Utils.hasValue(userNameObj, ThemeColorConstant.COLOR)) {
                        userSettings.setProfileUsernameColor(Utils.getValueFromJsonObj(userNameObj, ThemeColorConstant.COLOR));
                    }
                    if (Utils.hasValue(userNameObj, ThemeColorConstant.BACKGROUND)) {
                        userSettings.setProfileUsernameBackground(Utils.getValueFromJsonObj(userNameObj, ThemeColorConstant.BACKGROUND));
                    }
                    if (Utils.hasValue(userNameObj, ThemeColorConstant.FONT_SIZE)) {
                        userSettings.setProfileUsernameFontSize(Utils.getValueFromJsonObj(userNameObj, ThemeColorConstant.FONT_SIZE));
                    }
                    if (Utils.hasValue(userNameObj, ThemeColorConstant.FONT_FACE)) {
                        userSettings.setProfileUsernameFontFace(Utils.getValueFromJsonObj(userNameObj, ThemeColorConstant.FONT_FACE));
                    }
                }
                if (jsonObjectTemp.has(ThemeColorConstant.EMAIL_LINK)) {
                    JSONObject emailLinkObj = jsonObjectTemp.getJSONObject(ThemeColorConstant.EMAIL_LINK);
                    if (Utils.hasValue(emailLinkObj, ThemeColorConstant.COLOR)) {
                        userSettings.setProfileEmailLinkColor(Utils.getValueFromJsonObj(emailLinkObj, ThemeColorConstant.COLOR));
                    }
                    if (Utils.hasValue(emailLinkObj, ThemeColorConstant.BACKGROUND)) {
                        userSettings.setProfileEmailLinkBackground(Utils.getValueFromJsonObj(emailLinkObj, ThemeColorConstant.BACKGROUND));
                    }
                    if (Utils.hasValue(emailLinkObj, ThemeColorConstant.FONT_SIZE)) {
                        userSettings.setProfileEmailLinkFontSize(Utils.getValueFromJsonObj(emailLinkObj, ThemeColorConstant.FONT_SIZE));
                    }
                    if (Utils.hasValue(emailLinkObj, ThemeColorConstant.FONT_FACE)) {
                        userSettings.setProfileEmailLinkFontFace(Utils.getValueFromJsonObj(emailLinkObj, ThemeColorConstant.FONT_FACE));
                    }
                }
                if (jsonObjectTemp.has(ThemeColorConstant.BUTTONS)) {
                    JSONObject buttonsObj = jsonObjectTemp.getJSONObject(ThemeColorConstant.BUTTONS);
                    if (Utils.hasValue(buttonsObj, ThemeColorConstant.COLOR)) {
                        userSettings.setProfileButtonColor(Utils.getValueFromJsonObj(buttonsObj, ThemeColorConstant.COLOR));
                    }
                    if (Utils.hasValue(buttonsObj, ThemeColorConstant.BACKGROUND)) {
                        userSettings.setProfileButtonBackground(Utils.getValueFromJsonObj(buttonsObj, ThemeColorConstant.BACKGROUND));
                    }
                    if (Utils.hasValue(buttonsObj, ThemeColorConstant.FONT_SIZE)) {
                        userSettings.setProfileButtonFontSize(Utils.getValueFromJsonObj(buttonsObj, ThemeColorConstant.FONT_SIZE));
                    }
                    if (Utils.hasValue(buttonsObj, ThemeColorConstant.FONT_FACE)) {
                        userSettings.setProfileButtonFontFace(Utils.getValueFromJsonObj(buttonsObj, ThemeColorConstant.FONT_FACE));
                    }
                }
            }

            // From here the colours come from GlobalDataManager's theme, not from the JSON parsed
            // above. Color.parseColor throws IllegalArgumentException on an invalid string, and
            // this method does not catch it.
            useridtxt.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getHintTextColor()));
            passwordidtxt.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getHintTextColor()));
            _userIdEditText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputTextColorSelected()));
            _passwordEditText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputTextColorSelected()));
            _txtPreview.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getIconsColor()));
            _loginButton.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getButtonColor()));
            _loginButton.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getButtonTextColor()));
            _txtForgotpassword.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getForgotpasswordTextColor()));
            _login_errormsg.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getErrorTextColor()));
            mRememberMe.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getDescriptionTextColor()));
            // Each panel first gets the theme background and opacity. The next two lines then
            // replace the background colour with the selected-panel colour while keeping that
            // opacity. initview later overwrites both panels again with its own drawables and
            // alpha.
            useridlayout.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanel().getBackground()));
            useridlayout.setAlpha(Float.parseFloat(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanel().getOpacity()));
            passwordidlayout.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanel().getBackground()));
            passwordidlayout.setAlpha(Float.parseFloat(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanel().getOpacity()));
            useridlayout.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanelSelected()));
            passwordidlayout.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanelSelected()));
            mCheckBox.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getDescriptionTextColor()));

        } catch (JSONException e) {
            if (Constants.IS_DEBUG_ENABLED) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Dispatches by view id. Only the login button, the forgot link, the show-password glyph and
     * the remember-me box are registered in setlisteners; the cancel and sign-up ids do nothing
     * here.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btnlogin1:
                // The loader replaces the label before validation. clickOnLogin restores the label
                // if the input is invalid or the device is offline.
                signinloader.setVisibility(View.VISIBLE);
                _loginButton.setText("");
                clickOnLogin();
                // After the attempt, each non-empty field is saved under its "myPrefs" key when
                // the box is ticked, or cleared to "" when it is not. This runs even when
                // validation failed or the device was offline, so the remembered values follow the
                // box on every click.
                if (_userIdEditText.getText().toString() != null && !_userIdEditText.getText().toString().isEmpty()) {
                    if (mCheckBox.isChecked()) {
                        Utils.insertSharedPrefernceStringValues(getContext(), "myPrefs", "user_name", _userIdEditText.getText().toString());
                    } else {
                        Utils.insertSharedPrefernceStringValues(getContext(), "myPrefs", "user_name", "");
                    }
                }
                if (_passwordEditText.getText().toString() != null && !_passwordEditText.getText().toString().isEmpty()) {
                    if (mCheckBox.isChecked()) {
                        Utils.insertSharedPrefernceStringValues(getContext(), "myPrefs", "password", _passwordEditText.getText().toString());
                    } else {
                        Utils.insertSharedPrefernceStringValues(getContext(), "myPrefs", "password", "");
                    }
                }
                break;
            case R.id.txtforgotpassword1:
                openForgotPassword();

                break;

            case R.id.txtPreview1:
                // The flag flips before the toggle, so one tap moves the field from masked to
                // plain text or back.
                _isPasswordVisible = !_isPasswordVisible;
                togglePasswordVisibility();

                break;

            case R.id.btncancel:
                break;
            case R.id.signUp:
                break;

            case R.id.rememberCheckBox:
                // Ticking or unticking the box wipes both stored values. They are written again on
                // the next login click only if the box is then ticked.
                Utils.insertSharedPrefernceStringValues(getContext(), "myPrefs", "user_name", "");
                Utils.insertSharedPrefernceStringValues(getContext(), "myPrefs", "password", "");
                break;
        }

    }

    /**
     * Switches the password field between plain text and masked input, and swaps the glyph between
     * the enable and disable constants. setInputType can change the typeface for password
     * variations, so the same light sans-serif face is set after each switch to keep the text from
     * changing font.
     */
    private void togglePasswordVisibility() {
        if (_isPasswordVisible) {
            _passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT);
            _passwordEditText.setTransformationMethod(null);
            _txtPreview.setText(ShelfUIConstants.SHELF_LOGIN_PREVIEW_IC_ENABLE_TEXT);
            _passwordEditText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        } else {
            _passwordEditText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            _passwordEditText.setSelection(_passwordEditText.getText().length());
            _passwordEditText.setTransformationMethod(new PasswordTransformationMethods());
            _txtPreview.setText(ShelfUIConstants.SHELF_LOGIN_PREVIEW_IC_DISABLE_TEXT);
            _passwordEditText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));

        }
        // Only for a password with non-blank content: the caret goes back to the end and the
        // typeface is set again. A password made only of spaces trims to length 0 and skips this.
        if (_passwordEditText.getText().toString().trim().length() > 0) {
            _passwordEditText.setSelection(_passwordEditText.getText().length());
            _passwordEditText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        }
    }

    /**
     * Requires a network connection. With show_forgot_password_webview on and a non-empty clientid
     * resource, it asks the server for a reset URL and shows a progress dialog until the
     * FORGOT_PASSWORD_REQUEST_URL reply or error arrives; otherwise it opens the native reset
     * screen.
     */
    private void openForgotPassword() {

        if (Utils.isOnline(mContext)) {
            if (mContext.getResources().getBoolean(R.bool.show_forgot_password_webview) && !getResources().getString(R.string.clientid).isEmpty()) {
                callfetchforgotPasswordWebUrl();
                showProgress();
            } else
                callNativeForgotPassword();
        } else {
            DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
        }

    }

    /**
     * Both branches of the LoginScreen_V2 check build the same intent. The host activity is
     * finished after the transition, so going back from the reset screen does not return to this
     * sign-in screen.
     */
    private void callNativeForgotPassword() {
        Intent intent;
        if (mContext.getResources().getBoolean(R.bool.LoginScreen_V2))
            intent = new Intent(mContext, NewForgotScreen.class);
        else
            intent = new Intent(mContext, NewForgotScreen.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        getActivity().finish();
    }

    /**
     * The null check keeps at most one dialog. dismissProgress sets mDialog back to null, so a
     * later forgot-password tap can create a new one.
     */
    private void showProgress() {
        if (mDialog == null) {
            mDialog = new CustomProgressDialog(mContext);
            mDialog = mDialog.show(mContext, "", "", true, false, null);
            mDialog.show();

        }
    }


    /**
     * The username is trimmed but the password is not, so leading or trailing spaces count as part
     * of the password. Valid input goes either to token validation, when R.bool.webview_login is
     * set, or to the login service. Before the login call, the fields and button are disabled and
     * the credentials are stored on the shared UserVO. requestErrorOccured enables them again.
     */
    private void clickOnLogin() {
        if (com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(mContext)) {
            strUserName = _userIdEditText.getText().toString().trim();
            strPassword = _passwordEditText.getText().toString();


            if (isDataValid(strUserName, strPassword)) {
                if (mContext.getResources().getBoolean(R.bool.webview_login)) {
                    // The custom URL token is copied into the static Constants field first because
                    // validateusertoken reads it from there.
                    Constants.CUSTOME_URL_TOKEN = GlobalDataManager.getInstance().getCustomeUrlToken();
                    validateusertoken();
                } else {

                    _loginButton.setText("");
                    signinloader.setVisibility(View.VISIBLE);
                    _userIdEditText.setEnabled(false);
                    _passwordEditText.setEnabled(false);
                    _loginButton.setEnabled(false);
                    UserController.getInstance(mContext).getUserVO().setUserName(strUserName);
                    UserController.getInstance(mContext).getUserVO().setUserPassword(strPassword);
                    callservice();
                    // The same remember-me rule as in onClick, applied here only for a login
                    // request actually sent: ticked saves both values, unticked clears both.
                    if (mCheckBox.isChecked()) {
                        Utils.insertSharedPrefernceStringValues(getContext(), "myPrefs", "user_name", _userIdEditText.getText().toString());
                        Utils.insertSharedPrefernceStringValues(getContext(), "myPrefs", "password", _passwordEditText.getText().toString());
                    } else {
                        Utils.insertSharedPrefernceStringValues(getContext(), "myPrefs", "user_name", "");
                        Utils.insertSharedPrefernceStringValues(getContext(), "myPrefs", "password", "");
                    }
                }
            } else {
                signinloader.setVisibility(View.INVISIBLE);
                _loginButton.setText(mContext.getResources().getString(R.string.login_header_text));
            }

        } else {
            // No connection: the button is re-enabled and its label restored. Only the
            // is_voyger_client flag then tries an offline sign-in; other clients get the network
            // toast.
            _loginButton.setEnabled(true);
            signinloader.setVisibility(View.INVISIBLE);
            _loginButton.setText(mContext.getResources().getString(R.string.login_header_text));
            signinloader.setVisibility(View.INVISIBLE);

            if (getResources().getBoolean(R.bool.is_voyger_client)) {
                strUserNamedata = Utils.getSharedPreferenceStringValue(getContext(), "myPrefs", "username", "");
                strPassworddata = Utils.getSharedPreferenceStringValue(getContext(), "myPrefs", "password_vg", "");


                // Offline sign-in needs both stored values. The username must match ignoring case,
                // and the typed password is hashed with the stored salt. The salt is taken from
                // the stored text before the first colon; it is 16 hex digits and contains no
                // colon, so split(":")[0] recovers it. For example, a stored value
                // "00000000000000ff:…" re-hashes the typed password with salt "00000000000000ff",
                // and only the same password reproduces the same string.
                if (strUserNamedata != null && !strUserNamedata.isEmpty() && strPassworddata != null && !strPassworddata.isEmpty()
                        && _userIdEditText.getText().toString().equalsIgnoreCase(strUserNamedata) && hashPassword(strPassworddata.split(":")[0], _passwordEditText.getText().toString()).equals(strPassworddata)) {
                    // NEW_TASK with CLEAR_TASK clears the existing task, so the bookshelf becomes
                    // its only activity. The current user VO goes under both extra keys, just as
                    // in the category reply path.
                    intent = new Intent(mContext, BookShelfActivity.class);
                    intent.putExtra(com.rentalio.kitaboo.constants.Constants.FROM_CUSTUME_USER, UserController.getInstance(mContext).getUserVO());
                    intent.putExtra(com.rentalio.kitaboo.constants.Constants.CUSTOME_BOOK_ID, UserController.getInstance(mContext).getUserVO());
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivityForResult(intent, 1001);
                    getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    getActivity().finish();
                }


            } else {
                DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        }
    }

    /**
     * strUserName and strPassword carry the values clickOnLogin read to callservice. The two data
     * fields hold the stored offline username and salted hash read for the offline comparison.
     */
    private String strUserName = "";
    private String strPassword = "";
    private String strUserNamedata = "";
    private String strPassworddata = "";

    /**
     * Checks run in a fixed order and stop at the first failure, which sets an error on that field
     * and focuses it. The order is: empty username, overlong username (flag), empty password,
     * overlong password (flag), then the email pattern (flag). For example, with both fields
     * empty, only the username error appears. The method returns true only from the final else,
     * after clearing both field errors.
     */
    private boolean isDataValid(String username, String password) {
        boolean isDataValid = false;

        if (username.length() == 0) {
            _userIdEditText.setError(mContext.getResources().getString(R.string.alert_empty_mail_id));
            _userIdEditText.requestFocus();

        } else if (mContext.getResources().getBoolean(R.bool.username_validation_needed) && username.length() > USER_NAME_CHARACTER_UPER_LIMIT) {
            _userIdEditText.setError(String.format(mContext.getResources().getString(R.string.alert_emailid_character_limit), String.valueOf(USER_NAME_CHARACTER_UPER_LIMIT)));
            _userIdEditText.requestFocus();

        } else if (password.length() == 0) {
            _passwordEditText.setError(mContext.getResources().getString(R.string.alert_empty_password));
            _passwordEditText.requestFocus();

        } else if (mContext.getResources().getBoolean(R.bool.password_validation_needed) && password.length() > PASSWORD_CHARACTER_UPER_LIMIT) {
            // The message takes two arguments, "1" as the lower bound and 64 as the upper, in that
            // order.
            _passwordEditText.setError(String.format(mContext.getResources().getString(R.string.alert_password_character_limit), "1", String.valueOf(PASSWORD_CHARACTER_UPER_LIMIT)));
            _passwordEditText.requestFocus();

        } else if (mContext.getResources().getBoolean(R.bool.user_name_email_validation) && !username.matches(EMAIL_REGULAR_EXPRESSION)) {
            if (getResources().getBoolean(R.bool.kois_Login_Error_Message)) {
                _login_errormsg.setText(mContext.getResources().getString(R.string.msg_invalid_login));
                _login_errormsg.setTextColor(Color.parseColor(mUserSettingVO.getLoginForgotPasswordColor()));
                _login_errormsg.setVisibility(View.VISIBLE);
                loginerror();
            } else {
                _login_errormsg.setText(mContext.getResources().getString(R.string.msg_invalid_login));
                _login_errormsg.setTextColor(Color.parseColor(mUserSettingVO.getLoginForgotPasswordColor()));
                _login_errormsg.setVisibility(View.VISIBLE);
                loginerror();
            }
        } else {
            _userIdEditText.setError(null);
            if (password.length() == 0) {
                _passwordEditText.setError(mContext.getResources().getString(R.string.alert_empty_password));
                _passwordEditText.requestFocus();
            }
            else {
                _passwordEditText.setError(null);
                isDataValid = true;
            }
        }

        return isDataValid;

    }

    /**
     * The password as the offline sign-in keeps it: the salt, a colon, then the hex PBKDF2 hash of the
     * password with that salt.
     */
    private static String hashPassword(String salt, String password) {
        // PBKDF2 with HMAC-SHA1, 10000 iterations and a 256-bit derived key, keyed by the salt's
        // bytes. The same salt and password always give the same string, which is what the offline
        // comparison in clickOnLogin relies on. Any JCA failure is rethrown unchecked, so a
        // missing algorithm fails loudly instead of returning a value to compare.
        try {
            return salt + ':' + EncryptionManager.getHexString(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(password.toCharArray(), salt.getBytes(), 10000, 256)).getEncoded());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void validateusertoken() {
        // Sends the token from Constants.CUSTOME_URL_TOKEN, which clickOnLogin sets just before
        // calling this, with this fragment as the listener.
        KitabooServiceAPI.getObject().getServiceAdapter().validateUserToken(Constants.CUSTOME_URL_TOKEN, this);
    }

    private void callservice() {

        // Reads the credentials clickOnLogin stored in the fields, so it must be called only after
        // clickOnLogin has set them.
        KitabooServiceAPI.getObject().getServiceAdapter().login(strUserName, strPassword, this);
    }

    /**
     * One loaded Animation instance is started on the error line and both fields, so all three
     * shake together. Focus then moves to the username field, and its focus listener applies the
     * selected styling and opens the keyboard.
     */
    private void loginerror() {
        Animation shake = AnimationUtils.loadAnimation(mContext, R.anim.shakefordialog);
        _login_errormsg.startAnimation(shake);
        _userIdEditText.startAnimation(shake);
        _passwordEditText.startAnimation(shake);
        _userIdEditText.requestFocus();
    }


    private void callfetchforgotPasswordWebUrl() {
        // Requests the forgot-password page URL. The reply comes back as
        // FORGOT_PASSWORD_REQUEST_URL in requestCompleted, or as an error in requestErrorOccured.
        KitabooServiceAPI.getObject().getServiceAdapter().fetchForgotPasswordWebURL(1, SignFragment.this);
    }

    /**
     * Branches on the reply's request type. Login leads to the category and user-setting requests,
     * the category reply opens the shelf, the user-setting reply is stored, and the forgot-URL
     * reply opens a page. An unsuccessful login or category reply changes nothing on screen here.
     */
    @Override
    public void requestCompleted(IServiceResponse result) {

        if (result.getResponseRequestType().equals(Constants.SERVICETYPES.LOGINREQUEST)) {

            LoginResponse loginResponse = (LoginResponse) result;

            if (loginResponse.isSuccess()) {

                // The password is taken from the field, not from the reply. The field still holds
                // it because clickOnLogin only disabled the inputs and did not clear them.
                loginResponse.setPassword(_passwordEditText.getText().toString());

                long loginTime = System.currentTimeMillis();
                SharedPreferences myPrefs = mContext.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = myPrefs.edit();
                // commit() writes synchronously, so LOGIN_TIME is on disk before the DB insert and
                // the follow-up requests below. The same timestamp is also set on the response
                // object.
                editor.putLong("LOGIN_TIME", loginTime);
                editor.commit();
                loginResponse.setLoginTime(loginTime);

                UserController.getInstance(mContext).fillUserVOFromResponse(loginResponse.getUserVoFromResponse());


                // Both flags are reset to false so the shelf starts its book-list loading from
                // scratch for the newly signed-in user.
                Utils.insertSharedPreferenceBooleanValue(getContext(), "sessionErrorOccurForBookListService", false);
                Utils.insertSharedPreferenceBooleanValue(getContext(), "getFirstBunchOfBooksForEachCat", false);

                DBController.getInstance(getActivity()).getManager().insertUser(loginResponse.getUserVoFromResponse());

                // Both requests use the new token and report back to this fragment. The category
                // reply triggers navigation, and the settings reply is stored when it arrives.
                KitabooServiceAPI.getObject().getServiceAdapter().fetchCategory(loginResponse.getToken(), SignFragment.this);
                KitabooServiceAPI.getObject().getServiceAdapter().getTheamOfUser(loginResponse.getToken(), SignFragment.this);

                if (getResources().getBoolean(R.bool.is_voyger_client)) {
                    Utils.insertSharedPrefernceStringValues(getContext(), "myPrefs", "username", _userIdEditText.getText().toString());
                    // A fresh salt is generated for each successful online login: a random 64-bit
                    // value formatted as 16 zero-padded hex digits. For example, 255 becomes
                    // "00000000000000ff", and negative values also give 16 digits. The stored
                    // value is salt, colon, hash, which is the form the offline check splits.
                    Utils.insertSharedPrefernceStringValues(getContext(), "myPrefs", "password_vg", hashPassword(String.format("%016x", new SecureRandom().nextLong()), _passwordEditText.getText().toString()));
                    String userid = "" + loginResponse.getUserid();
                    Utils.insertSharedPrefernceStringValues(getContext(), "myPrefs", "userid", userid);
                }

            }

        }
        else if (result.getResponseRequestType().equals(Constants.SERVICETYPES.FETCH_CATEGORY_REQUREST)) {

            Intent intent = null;
            FetchCategoryResponse categoryResposne = (FetchCategoryResponse) result;

            // Only a successful reply saves the categories under the current user id and builds
            // the shelf intent; the null check below skips navigation for any other reply.
            if (categoryResposne.isSuccess()) {

                Utils.insertSharedPreferenceBooleanValue(getContext(), "isFetchBookListRequestCalled", false);
                ArrayList<UserCategoryVO> userCategoryList = categoryResposne.getCategoryObjList();

                DBController.getInstance(mContext).getManager().insertCategories(userCategoryList, UserController.getInstance(mContext).getUserVO().getUserID());

                intent = new Intent(getContext(), BookShelfActivity.class);
                intent.putExtra(Constants.FROM_CUSTUME_USER, UserController.getInstance(mContext).getUserVO());
                intent.putExtra(Constants.CUSTOME_BOOK_ID, UserController.getInstance(mContext).getUserVO());
            }
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // The clear-task flags make the bookshelf the only activity, and finishing the
                // host removes the sign-in screen as well.
                startActivityForResult(intent, 1001);
                getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                getActivity().finish();
            }


        } else if (result.getResponseRequestType().equals(Constants.SERVICETYPES.USER_SETTING_REQUEST)) {
            // The signed-in user's settings (its legal pages among them) are kept for the shelf.
            DBController.getInstance(mContext).getManager().insertUserSettings(((FetchUserSettingResponse) result).getSettingVO(), UserController.getInstance(mContext).getUserVO().getUserID());

        } else if (result.getResponseRequestType().equals(Constants.SERVICETYPES.FORGOT_PASSWORD_REQUEST_URL)) {
            // The progress dialog from openForgotPassword is closed first. A successful reply
            // opens the returned URL in the web view player; any other reply falls back to the
            // native reset screen.
            dismissProgress();
            ForgotPasswordResponse mForgotPasswordResponse = (ForgotPasswordResponse) result;
            if (mForgotPasswordResponse.isSuccess()) {
                String mUrl = mForgotPasswordResponse.getForgotUrl();
                openWebViewLink(mUrl);
            } else {
                callNativeForgotPassword();
            }

        }

    }

    /**
     * Opens the URL in LinkWebViewPlayer with orientation left unlocked. The host activity is not
     * finished here, so closing the page returns to the sign-in screen.
     */
    private void openWebViewLink(String url) {
        Intent intent = new Intent(mContext, LinkWebViewPlayer.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isOriantationLocked", false);
        bundle.putString("path", url);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        getActivity().startActivity(intent);

    }

    private void dismissProgress() {
        // The dismissal is posted to the main looper, so the dialog is touched on the UI thread
        // whichever thread calls this. Clearing mDialog lets showProgress create a new one later.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mDialog != null) {
                    mDialog.dismiss();
                    mDialog = null;
                }
            }
        });
    }

    /**
     * Every error first puts the form back into its editable state: fields and button enabled,
     * loader hidden, label restored. This reverses what clickOnLogin did before sending the
     * request.
     */
    @Override
    public void requestErrorOccured(ServiceException e) {
        _userIdEditText.setEnabled(true);
        _loginButton.setText(mContext.getResources().getString(R.string.login_header_text));
        signinloader.setVisibility(View.INVISIBLE);
        _passwordEditText.setEnabled(true);
        _loginButton.setEnabled(true);
        if (e != null) {
            if (e.getResponseRequestType().equals(Constants.SERVICETYPES.LOGINREQUEST)) {
                if (e.getInvalidFields() != null && !e.getInvalidFields().isEmpty()) {

                    // Only the first entry the invalid-fields map's iterator returns is acted on;
                    // the key names the field and the value is the server code.
                    Map.Entry<String, Integer> entry = (Map.Entry) e.getInvalidFields().entrySet().iterator().next();

                    // Code 101 shows the inline invalid-login message, shakes the form and gives
                    // both panels the error drawable on API 16 and above. Code 601 has an empty
                    // branch, so it shows nothing. Code 800 on deviceID shows the maximum-devices
                    // toast. Any other code is turned into text by Utils.getMessageForError.
                    if (entry.getValue() == 101) {
                        _login_errormsg.setText(mContext.getResources().getString(R.string.msg_invalid_login));
                        _login_errormsg.setTextColor(Color.parseColor(mUserSettingVO.getLoginForgotPasswordColor()));

                        _login_errormsg.setVisibility(View.VISIBLE);
                        loginerror();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            passwordidlayout.setBackground(getResources().getDrawable(R.drawable.forgot_password_error));
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            useridlayout.setBackground(getResources().getDrawable(R.drawable.forgot_password_error));
                        }
                    } else if (entry.getValue() == 601) {

                    } else if (entry.getKey().toString().equalsIgnoreCase("deviceID") && entry.getValue() == 800) {

                        DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.msg_max_authorised_device), Toast.LENGTH_LONG, Gravity.CENTER);

                    } else {
                        String msg = Utils.getMessageForError(mContext, entry.getValue().intValue());
                        DialogUtils.displayToast(mContext, msg, Toast.LENGTH_LONG, Gravity.CENTER);
                    }
                }


            } else if (e.getResponseRequestType().equals(Constants.SERVICETYPES.FETCH_CATEGORY_REQUREST)) {

                // For a category failure, code 103 shows the session-expired alert when auto
                // log-off is enabled in the user settings. Otherwise, 103 asks for a token
                // refresh, passing the failed request type's name, with this fragment as listener.
                if (e != null && e.getInvalidFields() != null && !e.getInvalidFields().isEmpty()) {
                    Map.Entry<String, Integer> entry = (Map.Entry) e.getInvalidFields().entrySet().iterator().next();

                    if (UserController.getInstance(getActivity()).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue() == 103) {
                        showSessionExpiredAlert();
                    } else if (entry.getValue() == 103 && e.getResponseRequestType() != Constants.SERVICETYPES.REFRESH_USER_TOKEN) {

                        KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), e.getResponseRequestType().toString(), this);

                    } else if (e.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                        DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                    }
                }

            } else if (e.getResponseRequestType().equals(Constants.SERVICETYPES.FORGOT_PASSWORD_REQUEST_URL)) {
                // When the forgot-URL request fails, the progress dialog is closed and the native
                // reset screen opens as a fallback.
                dismissProgress();
                callNativeForgotPassword();
            }

        } else {
            // A null exception still closes any progress dialog and shows the message
            // Utils.getMessageForError returns for code 400.
            dismissProgress();
            String msg = Utils.getMessageForError(mContext, 400);
            DialogUtils.displayToast(mContext, msg, Toast.LENGTH_LONG, Gravity.CENTER);
        }


    }

    /**
     * The alert's OK marks the current user logged out in the DB by id and returns to the launcher
     * activity through Utils. A throwaway View built from the context is passed as the view
     * argument.
     */
    private void showSessionExpiredAlert() {
        DialogUtils.showOKAlert(new View(mContext), 1, mContext, this.getResources().getString(R.string.alert_title), this.getResources().getString(R.string.alert_session_expired), new OnDialogOkActionListner() {
            @Override
            public void onOKClick(View view) {
                DBController.getInstance(mContext).getManager().logoutUserByID(UserController.getInstance(mContext).getUserVO().getUserID());
                Utils.startLauncherActivity(mContext);
            }
        });
    }

}
