/*
 * Shows a sign-up form with first name, last name, email and password fields. The three-argument
 * constructor inflates the layout and runs init, which binds the views, sizes the window, wires
 * the button, styles the form and installs the error-clearing listeners. Tapping the button goes
 * through clickOnSignUp, which checks connectivity, copies the fields into the str* fields and
 * runs registrationcheckvalidation; on success it locks the form and calls sendUpdateEmailRequest.
 * A SignupListener can be registered through setListner.
 */
package com.rentalio.epubreader.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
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
	
	
	private LinearLayout mMainContainer ;
	private TextView mToplabel ;
	private EditText mFirstNameEditxt ;
	private EditText mLastNameEdittxt ;
	private EditText mSignupEmailEdittxt ;
	private EditText mSignupPasswordEdittxt ;	
	private Button mSignupBtn ;
	private TextView mSignupBottomlabel ;
	private LinearLayout mBottomContainer ;
	private Context mContext ;
	private SignupListener mSignupListener ;
	/**
	 * These limits drive registrationcheckvalidation and are also passed into its error messages.
	 */
	private final int  USER_NAME_CHARACTER_UPER_LIMIT=255;
	private final int EMAIL_MAX_CHARACTERS = 255; 
	/**
	 * Minimum password length, compared against the trimmed password.
	 */
	private int mPasswordMinCharLimit=4;
	private final int PASSWORD_MAX_CHARACTERS = 64; 
	int mOrientation ;
	/**
	 * Field values captured on each sign-up tap.
	 */
	String strFirstname, strLastname, strEmail, strPassword ;
	

	/**
	 * Leaves mContext unset and binds no views; only the three-argument constructor runs init.
	 */
	public SignupDialog(Context context) {
		super(context);
	}

	public SignupDialog(Context context, int theme, int pOrientation) {
		super(context, theme);
		mContext = context ;
		setContentView(R.layout.sign_up);
		mOrientation = pOrientation ;
		init() ;
	}
	
	private void init(){
		mMainContainer = (LinearLayout)findViewById(R.id.main_container);
		mSignupBottomlabel = (TextView)findViewById(R.id.signup_buttom_label);
		mToplabel = (TextView)findViewById(R.id.signup_top_lable);
		mFirstNameEditxt = (EditText)findViewById(R.id.signup_firstname_edittxt);
		mLastNameEdittxt = (EditText)findViewById(R.id.signup_lastname_edittxt);
		mSignupEmailEdittxt = (EditText)findViewById(R.id.signup_email_edittxt);
		mSignupPasswordEdittxt = (EditText)findViewById(R.id.signup_password_edittxt);
		mSignupBtn = (Button)findViewById(R.id.signup_btn);
		strFirstname = "" ;
		strLastname = "" ;
		strEmail = "" ;
		strPassword = "" ;
		
		// This focus listener is replaced by the one removeError installs later in init, since a
		// view keeps a single focus listener.
		mFirstNameEditxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus)
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			}
		});
		// Sizing needs the views bound above, and removeError runs last so its first-name focus
		// listener is the one that stays.
		setSize() ;
		setListener() ;
		setTheme() ; 
		removeError();
	}
	
	private void setTheme() {
		mSignupBottomlabel.setVisibility(View.GONE);
		mToplabel.setText(mContext.getResources().getString(R.string.signup_dialog_top));
		// Top margin of 30 pixels above the button; the new layout params also make it span its
		// parent's width.
		int margin = 30;
		LinearLayout.LayoutParams mSignBtnlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mSignBtnlp.setMargins(0,margin,0, 0);
		mSignupBtn.setLayoutParams(mSignBtnlp);
		// Apply the custom cursor drawable through reflection
		try {
			// mCursorDrawableRes is a private TextView field reached by reflection; if it can't be
			// found or set, the exception is swallowed and all four fields keep the default
			// cursor.
			Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
			f.setAccessible(true);
			f.set(mFirstNameEditxt, R.drawable.cursor);
			f.set(mLastNameEdittxt, R.drawable.cursor);
			f.set(mSignupEmailEdittxt, R.drawable.cursor);
			f.set(mSignupPasswordEdittxt, R.drawable.cursor);
		} catch (Exception ignored) {
		}
	}

	private void setListener(){
		mSignupBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clickOnSignUp() ;
			}
		});
	}
	
	private void setSize(){
		 Display display = ((Activity)mContext).getWindowManager().getDefaultDisplay();
		 Point size = new Point();
		 display.getSize(size);
		 //get height and width of screen
		 int width = size.x;
		 int height = size.y;
		 //set height and width of popup according to orientation
		 if(mOrientation==Configuration.ORIENTATION_PORTRAIT){
			 // In portrait the container takes 87% of the screen width and 55% of its height, e.g.
			 // 1080x1920 gives 939x1056; landscape keeps the layout's own size.
			 mMainContainer.getLayoutParams().width = (int)(0.87f*width) ;
			 mMainContainer.getLayoutParams().height = (int)(0.55f*height) ;
		 }

		 getWindow().setGravity(Gravity.CENTER);
	}
	
	private void clickOnSignUp(){
		// Without a connection nothing is validated; the button just gets its sign-up label back
		// and is enabled again.
		if(Utils.checkInternetConnection(mContext)){
			strFirstname = mFirstNameEditxt.getText().toString().trim() ;
			strLastname = mLastNameEdittxt.getText().toString().trim() ;
			strEmail = mSignupEmailEdittxt.getText().toString().trim() ;
			// The password is read untrimmed, unlike the other three fields.
			strPassword = mSignupPasswordEdittxt.getText().toString() ;
			if (registrationcheckvalidation()){
				// Locking the button and every field stops a second submission or edits to the
				// values just captured.
				mSignupBtn.setText(mContext.getResources().getString(R.string.please_wait));
				mSignupBtn.setEnabled(false);
				mFirstNameEditxt.setEnabled(false);
				mLastNameEdittxt.setEnabled(false);
				mSignupEmailEdittxt.setEnabled(false);
				mSignupPasswordEdittxt.setEnabled(false);
				sendUpdateEmailRequest() ;
			}
		} else {
			mSignupBtn.setText(mContext.getResources().getString(R.string.signup_label));
			mSignupBtn.setEnabled(true);
		}
	}
	
	private boolean registrationcheckvalidation() {
		// Checks run in a fixed order and stop at the first failure, which sets an error on that
		// field and focuses it: first name empty, failing isValidInput, over 255 characters; then
		// email empty, rejected by Utils.emailValidator, over 255; then password empty, or outside
		// 4 to 64 characters after trimming.
		boolean isValidate = false ;
		 if (mFirstNameEditxt.getText().toString().trim().length() == 0) {
			String errorText = mContext.getResources().getString(R.string.alert_empty_user_name);
			mFirstNameEditxt.setError(errorText);
			mFirstNameEditxt.requestFocus();
			
		}else if (!isValidInput(mFirstNameEditxt.getText().toString().trim()) ) {
			String errorText = mContext.getResources().getString(R.string.alert_invalid_input);
			mFirstNameEditxt.setError(errorText);
			mFirstNameEditxt.requestFocus();
		}  else if (mFirstNameEditxt.getText().toString().trim().length() > USER_NAME_CHARACTER_UPER_LIMIT) {
			String errorText = String.format(
					mContext.getResources().getString(R.string.alert_full_name_character_limit), USER_NAME_CHARACTER_UPER_LIMIT);
			mFirstNameEditxt.setError(errorText);
			mFirstNameEditxt.requestFocus();
		} else if (mSignupEmailEdittxt.getText().toString().trim().length() == 0) {
			String errorText = mContext.getResources().getString(R.string.alert_empty_mail_id);
			mSignupEmailEdittxt.setError(errorText);
			mSignupEmailEdittxt.requestFocus();
		} else if (!Utils.emailValidator(mSignupEmailEdittxt.getText().toString().trim())) {
			String errorText = mContext.getResources().getString(R.string.alert_invalid_emailid);
			mSignupEmailEdittxt.setError(errorText);
			mSignupEmailEdittxt.requestFocus();
		} else if(mSignupEmailEdittxt.getText().toString().trim().length() > EMAIL_MAX_CHARACTERS) {
			String errorText = String.format(mContext.getResources().getString(R.string.alert_emailid_character_limit), EMAIL_MAX_CHARACTERS);
			mSignupEmailEdittxt.setError(errorText);
			mSignupEmailEdittxt.requestFocus();
		} else if(mSignupPasswordEdittxt.getText().toString().trim().length() == 0) {
			String errorText = mContext.getResources().getString(R.string.alert_empty_password);
			mSignupPasswordEdittxt.setError(errorText);
			mSignupPasswordEdittxt.requestFocus();
		} else if(mSignupPasswordEdittxt.getText().toString().trim().length() < mPasswordMinCharLimit ||
					mSignupPasswordEdittxt.getText().toString().trim().length() > PASSWORD_MAX_CHARACTERS) {
			// The message takes the minimum then the maximum; e.g. a password "abc" has length 3,
			// below 4, and gets this message filled with 4 and 64.
			String errorText = String.format(mContext.getResources().getString(R.string.alert_password_character_limit), mPasswordMinCharLimit, PASSWORD_MAX_CHARACTERS);
			mSignupPasswordEdittxt.setError(errorText);
			mSignupPasswordEdittxt.requestFocus();
		} else {
			isValidate = true ;
		}
		return isValidate ;
	}
	
	
	public boolean isValidInput(String pInputString){
		// Accepts one or more ASCII letters, digits or spaces and nothing else, e.g. "Ann Lee"
		// passes while "Anne-Marie" or an empty string fails.
		String regex = "^[a-zA-Z0-9 ]+$";
		return pInputString.matches(regex);
	}
	
	/**
	 * Each field's focus listener clears the errors on the other three, and each text watcher
	 * clears all four errors before any edit, so a validation message disappears as soon as the
	 * user moves on or types.
	 */
	public void removeError(){
		mFirstNameEditxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					// Also keeps the keyboard-forcing behaviour of the listener this one replaces.
					getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
					mLastNameEdittxt.setError(null);
					mSignupEmailEdittxt.setError(null);
					mSignupPasswordEdittxt.setError(null);
				}
			}
		});
		
		mLastNameEdittxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					mFirstNameEditxt.setError(null);
					mSignupEmailEdittxt.setError(null);
					mSignupPasswordEdittxt.setError(null);
				}
			}
		});
		
		mSignupEmailEdittxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					mFirstNameEditxt.setError(null);
					mLastNameEdittxt.setError(null);
					mSignupPasswordEdittxt.setError(null);
				}
			}
		});
		
		mSignupPasswordEdittxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					mFirstNameEditxt.setError(null);
					mLastNameEdittxt.setError(null);
					mSignupEmailEdittxt.setError(null);
				}
			}
		});
		
		mFirstNameEditxt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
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
		
		mLastNameEdittxt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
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
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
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
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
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
	
	public void setListner(SignupListener signupListener){
		mSignupListener = signupListener ;
	}
	
	/**
	 * Callback that takes an email address; registered through setListner.
	 */
	public interface SignupListener {
		public void onSignupSuccessListener(String tragetEmailID);
	}
	
	private void sendUpdateEmailRequest() {
	}
	
	private void sendLoginRequest(final String pEmailID, String pPassword) {
	}
	
	private void refreshUserToken(String pUserToken) {
	}
	
	private void sendUploadProfileRequest(String pImagePath) {
	}

}
