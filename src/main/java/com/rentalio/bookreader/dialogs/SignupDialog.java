/*
 * Shows a sign-up form for first name, last name, email and password. The themed constructor
 * inflates the layout and runs init, which binds the views, sizes the container, wires the button,
 * styles the cursors and installs listeners that clear field errors. A button press first checks
 * connectivity, then validates in a fixed order. The first failing rule puts its message on that
 * field's error and focuses it. On success the form is locked, the button shows a wait label, and
 * sendUpdateEmailRequest runs.
 */
package com.rentalio.bookreader.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentalio.commons.utils.Utils;
import com.rentalio.epubreader.R;

import java.lang.reflect.Field;

public class SignupDialog extends Dialog {

	private Context mContext;
	private EditText mFirstNameEditxt, mLastNameEdittxt, mSignupEmailEdittxt,
			mSignupPasswordEdittxt;
	private Button mSignupBtn;
	private final int USER_NAME_CHARACTER_UPER_LIMIT = 255;
	private final int EMAIL_MAX_CHARACTERS = 255;
	/**
	 * Inclusive lower bound on trimmed password length. "abc" fails and "abcd" passes.
	 */
	private int mPasswordMinCharLimit = 4;
	private final int PASSWORD_MAX_CHARACTERS = 64;
	String strFirstname, strLastname, strEmail, strPassword;
	private LinearLayout mMainContainer, mBottomContainer;
	private TextView mSignupBottomlabel, mToplabel;

	/**
	 * Sets neither mContext nor a layout. Only the themed constructor binds views.
	 */
	public SignupDialog(Context context) {
		super(context);
	}

	public SignupDialog(Context context, int theme) {
		super(context, theme);
		this.mContext = context;

		setContentView(R.layout.sign_up);
		// Must follow setContentView, because init looks its views up in the inflated layout.
		init();

	}

	private void init() {

		mMainContainer = (LinearLayout) findViewById(R.id.main_container);
		mSignupBottomlabel = (TextView) findViewById(R.id.signup_buttom_label);
		mToplabel = (TextView) findViewById(R.id.signup_top_lable);
		mFirstNameEditxt = (EditText) findViewById(R.id.signup_firstname_edittxt);
		mLastNameEdittxt = (EditText) findViewById(R.id.signup_lastname_edittxt);
		mSignupEmailEdittxt = (EditText) findViewById(R.id.signup_email_edittxt);
		mSignupPasswordEdittxt = (EditText) findViewById(R.id.signup_password_edittxt);
		mSignupBtn = (Button) findViewById(R.id.signup_btn);
		strFirstname = "";
		strLastname = "";
		strEmail = "";
		strPassword = "";

		// removeError, called at the end of init, sets a new focus listener on this field. A view
		// keeps one OnFocusChangeListener, so that one replaces this one and also keeps the
		// keyboard shown.
		mFirstNameEditxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus) {
					getWindow().setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				}
			}
		});

		// setSize needs mMainContainer, which is bound above. removeError runs last so that its
		// listeners are the ones that stay.
		setSize();
		setListener();
		setTheme();
		removeError();
	}

	private void setTheme() {
		mSignupBottomlabel.setVisibility(View.GONE);
		mToplabel
				.setText(mContext.getResources().getString(R.string.signup_dialog_top));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The 30 is a top margin in pixels, not density-independent units.
		params.setMargins(0, 30, 0, 0);
		mSignupBtn.setLayoutParams(params);

		// Same reflective cursor styling as the share dialog, applied to all four fields. Failures
		// are ignored.
		try {
			Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
			f.setAccessible(true);
			f.set(mFirstNameEditxt, R.drawable.cursor);
			f.set(mLastNameEdittxt, R.drawable.cursor);
			f.set(mSignupEmailEdittxt, R.drawable.cursor);
			f.set(mSignupPasswordEdittxt, R.drawable.cursor);
		} catch (Exception ex) {
			/* Do nothing... */
		}
	}

	private void setListener() {
		mSignupBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clickOnSignUp();
			}
		});
	}

	private void setSize() {
		Display display = ((Activity) mContext).getWindowManager()
				.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);

		int width = size.x;
		int height = size.y;

		// The container gets 87% of the display width and 55% of its height. Example: 1080×1920
		// becomes 939×1056.
		mMainContainer.getLayoutParams().width = (int) (width * 0.87f);
		mMainContainer.getLayoutParams().height = (int) (height * .55f);


		getWindow().setGravity(Gravity.CENTER);
	}

	private void clickOnSignUp() {
		// When offline, nothing is validated; the button only gets back its sign-up label and
		// enabled state.
		if (Utils.checkInternetConnection(mContext)) {
			strFirstname = mFirstNameEditxt.getText().toString().trim();
			strLastname = mLastNameEdittxt.getText().toString().trim();
			strEmail = mSignupEmailEdittxt.getText().toString().trim();
			// The password is stored untrimmed, although validation measures its trimmed length.
			strPassword = mSignupPasswordEdittxt.getText().toString();
			if (registrationcheckvalidation()) {
				mSignupBtn.setText(mContext.getResources().getString(
						R.string.please_wait));
				// Locks the button and all inputs so a pending request cannot be submitted again
				// or edited.
				mSignupBtn.setEnabled(false);
				mFirstNameEditxt.setEnabled(false);
				mLastNameEdittxt.setEnabled(false);
				mSignupEmailEdittxt.setEnabled(false);
				mSignupPasswordEdittxt.setEnabled(false);
				sendUpdateEmailRequest();
			}
		} else {
			mSignupBtn.setText(mContext.getResources().getString(
					R.string.signup_label));
			mSignupBtn.setEnabled(true);

		}

	}

	/**
	 * Rules run in order: first name empty, charset and length; email empty, format and length;
	 * password empty and length range. The last name is not validated. Each branch sets one
	 * field's error and focus, so only the first failure is shown.
	 */
	private boolean registrationcheckvalidation() {
		boolean isvalid = false;
		String errormsg;
		if (mFirstNameEditxt.getText().toString().trim().length() == 0) {
			errormsg = mContext.getResources().getString(
					R.string.alert_empty_user_name);
			mFirstNameEditxt.setError(errormsg);
			mFirstNameEditxt.requestFocus();
		} else if (!isValidInput(mFirstNameEditxt.getText().toString().trim())) {
			errormsg = mContext.getResources().getString(
					R.string.alert_invalid_input);
			mFirstNameEditxt.setError(errormsg);
			mFirstNameEditxt.requestFocus();
		} else if (mFirstNameEditxt.getText().toString().trim().length() > USER_NAME_CHARACTER_UPER_LIMIT) {
			errormsg = String
					.format(mContext.getResources().getString(
							R.string.alert_full_name_character_limit),
							USER_NAME_CHARACTER_UPER_LIMIT);
			mFirstNameEditxt.setError(errormsg);
			mFirstNameEditxt.requestFocus();
		} else if (mSignupEmailEdittxt.getText().toString().trim().length() == 0) {
			errormsg = mContext.getResources().getString(
					R.string.alert_empty_mail_id);
			mSignupEmailEdittxt.setError(errormsg);
			mSignupEmailEdittxt.requestFocus();
		} else if (!Utils.emailValidator(mSignupEmailEdittxt.getText()
				.toString().trim())) {
			errormsg = mContext.getResources().getString(
					R.string.alert_invalid_emailid);
			mSignupEmailEdittxt.setError(errormsg);
			mSignupEmailEdittxt.requestFocus();
		} else if (mSignupEmailEdittxt.getText().toString().trim().length() > EMAIL_MAX_CHARACTERS) {
			errormsg = String
					.format(mContext.getResources().getString(
							R.string.alert_emailid_character_limit),
							EMAIL_MAX_CHARACTERS);
			mSignupEmailEdittxt.setError(errormsg);
			mSignupEmailEdittxt.requestFocus();
		} else if (mSignupPasswordEdittxt.getText().toString().trim().length() == 0) {
			errormsg = mContext.getResources().getString(
					R.string.alert_empty_password);
			mSignupPasswordEdittxt.setError(errormsg);
			mSignupPasswordEdittxt.requestFocus();
		} else if (mSignupPasswordEdittxt.getText().toString().trim().length() >= mPasswordMinCharLimit
				&& mSignupPasswordEdittxt.getText().toString().trim().length() <= PASSWORD_MAX_CHARACTERS) {
			isvalid = true;
		} else {
			errormsg = String.format(
					mContext.getResources().getString(
							R.string.alert_password_character_limit),
					mPasswordMinCharLimit, PASSWORD_MAX_CHARACTERS);
			mSignupPasswordEdittxt.setError(errormsg);
			mSignupPasswordEdittxt.requestFocus();
		}
		return isvalid;
	}

	/**
	 * Needs at least one character, and only ASCII letters, digits and spaces. "Ann Lee2" passes;
	 * "Jo-Ann" and "José" fail.
	 */
	public boolean isValidInput(String input) {

		return input.matches("^[a-zA-Z0-9 ]+$");

	}

	private void sendUpdateEmailRequest() {

	}

	/**
	 * Focusing any field clears the errors on the other three. A keystroke in any field clears all
	 * four errors before the text changes, so a shown error goes away at the first edit.
	 */
	public void removeError() {
		mFirstNameEditxt
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						// This listener replaces the one set in init, so it repeats the
						// keyboard-visibility step.
						if (hasFocus) {
							getWindow().setSoftInputMode(
									WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
							mLastNameEdittxt.setError(null);
							mSignupEmailEdittxt.setError(null);
							mSignupPasswordEdittxt.setError(null);
						}
					}
				});
		mLastNameEdittxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mFirstNameEditxt.setError(null);
					mSignupEmailEdittxt.setError(null);
					mSignupPasswordEdittxt.setError(null);
				}
			}
		});
		mSignupEmailEdittxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mFirstNameEditxt.setError(null);
					mLastNameEdittxt.setError(null);
					mSignupPasswordEdittxt.setError(null);
				}
			}
		});
		mSignupPasswordEdittxt
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							mFirstNameEditxt.setError(null);
							mLastNameEdittxt.setError(null);
							mSignupEmailEdittxt.setError(null);
						}
					}
				});

		mFirstNameEditxt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// beforeTextChanged fires before every edit, including deletions.
				mFirstNameEditxt.setError(null);
				mLastNameEdittxt.setError(null);
				mSignupEmailEdittxt.setError(null);
				mSignupPasswordEdittxt.setError(null);
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		mLastNameEdittxt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				mFirstNameEditxt.setError(null);
				mLastNameEdittxt.setError(null);
				mSignupEmailEdittxt.setError(null);
				mSignupPasswordEdittxt.setError(null);
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		mSignupEmailEdittxt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				mFirstNameEditxt.setError(null);
				mLastNameEdittxt.setError(null);
				mSignupEmailEdittxt.setError(null);
				mSignupPasswordEdittxt.setError(null);
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		mSignupPasswordEdittxt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				mFirstNameEditxt.setError(null);
				mLastNameEdittxt.setError(null);
				mSignupEmailEdittxt.setError(null);
				mSignupPasswordEdittxt.setError(null);
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * Stores the callback in mSignupListener, which is declared further down.
	 */
	public void setListner(SignupListener listener) {
		mSignupListener = listener;
	}

	private void refreshUserToken(String userId) {
	}

	private void sendLoginRequest(String emailid, String password) {
	}

	private void sendUploadProfileRequest(String userId) {
	}

	private SignupListener mSignupListener;

	/**
	 * Callback that receives the id of the signed-up user.
	 */
	public interface SignupListener {
		public void onSignupSuccessListener(String userId);
	}
}
