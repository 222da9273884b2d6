/*
 * Collects an access code, or for the "porto" client an email address, and sends it to the Kitaboo
 * service adapter, with this fragment as the response listener. onAttach stores the context, and
 * onCreateView uses it to inflate a phone or tablet layout. initviewforaccessFrag then styles the
 * views from user settings and the global theme and wires the listeners. A text change enables Go;
 * Go or the IME Done key runs clickOnGo, which calls either accessCodeValidator or
 * registrationOfUser. The reply arrives in requestCompleted or requestErrorOccured, which either
 * opens registration or re-enables the input and shows an error.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.epubreader.customview.Typefaces;
import com.rentalio.kitaboocloud.NewRegistrationActivity;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.epubreader.fixedepubreader.Views.CustomProgressDialog;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.AccessCodeServiceResponse;
import com.rentalio.services.kitaboo.response.RegistrationServiceResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import java.lang.reflect.Field;
import java.util.Map;

@SuppressLint("ValidFragment")
public class AccesscodeFragment extends Fragment implements
		IServiceResponseListener, android.view.View.OnClickListener,
		TextView.OnEditorActionListener {
	private EditText _edtaccesskey;
	private Button _btnGo;
	private TextView _acesscode_error;
	private Context mContext;
	private CustomProgressDialog mDialog;
	private RelativeLayout accessidlayout;
	private UserSettingVO mUserSettingVO;
	private TextView accesstext,redeemAccessCode;
	private String mEditAccessText;
	/**
	 * Fills every registration field except the email when registrationOfUser is called, and is
	 * the second argument to accessCodeValidator.
	 */
	private final String EMPTY = "";
	private NewLoginScreen.LoginListner _listner;
	private Typeface mTypeface;
	/**
	 * Enforced through an InputFilter.LengthFilter, so pasted or typed text past 255 characters is
	 * cut off rather than rejected.
	 */
	private final int USER_NAME_CHARACTER_UPER_LIMIT = 255;
	/**
	 * The local part and the domain are runs of letters, digits, underscore or hyphen, optionally
	 * dot-separated, and the address must end in a dot plus at least two letters: "a.b@x-y.com"
	 * matches, while "a@b" fails for lack of that ending.
	 */
	private final String EMAIL_REGULAR_EXPRESSION = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";

	/**
	 * mContext is already set here because onAttach always runs before onCreateView, so
	 * Utils.isMobile can pick the phone or tablet layout.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = null;
		
		 if(Utils.isMobile(mContext)) {
            mView = inflater.inflate(R.layout.login_access_mobile, container,false);
        } else {
            mView = inflater.inflate(R.layout.login_access, container,false);
        }


		// Keeps the soft keyboard closed when the screen first shows, even though the field may
		// later request focus.
		getActivity()
				.getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		initviewforaccessFrag(mView);

		return mView;
	}


	/**
	 * Hides the keyboard again once the view exists; getView() is non-null here because
	 * onCreateView always returns the inflated view.
	 */
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		getActivity()
				.getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.mContext = context;
	}

	/**
	 * Order matters: views are looked up first, user settings load before any colour is parsed,
	 * and the listeners are added before the focus state is checked. Color.parseColor throws
	 * IllegalArgumentException if a settings or theme colour string is malformed.
	 */
	@SuppressLint("NewApi")
	private void initviewforaccessFrag(View view) {
		mTypeface = Typefaces.get(mContext,
				mContext.getResources().getString(R.string.text_font_file));
		_edtaccesskey = (EditText) view.findViewById(R.id.edtaccesskey1);
		_edtaccesskey.setHint(getResources()
				.getString(R.string.hint_access));

		_edtaccesskey.setTypeface(Typeface.create("sans-serif-light",
				Typeface.NORMAL));

		accessidlayout = (RelativeLayout) view
				.findViewById(R.id.accessidlayout);
		_btnGo = (Button) view.findViewById(R.id.btngo3);

		_acesscode_error = (TextView) view.findViewById(R.id.acesscode);

		mUserSettingVO = UserController.getInstance(mContext)
				.getUserSettings();

		// setBackground exists only from API 16, so older devices use the deprecated
		// setBackgroundDrawable with the same drawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			_btnGo.setBackground(Utils.getRectAngleDrawable(Color
					.parseColor(mUserSettingVO.getLoginButtonBackground()),
					new float[] { 20, 20, 20, 20, 20, 20, 20, 20 }, 2, Color
							.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getForgotPassword().getButtonColor())));
		}else{
			_btnGo.setBackgroundDrawable(Utils.getRectAngleDrawable(Color
					.parseColor(mUserSettingVO.getLoginButtonBackground()),
					new float[] { 20, 20, 20, 20, 20, 20, 20, 20 }, 2, Color
							.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getForgotPassword().getButtonColor())));
		
		}

		accesstext = (TextView) view.findViewById(R.id.accesstext);
		redeemAccessCode = (TextView) view.findViewById(R.id.txtRedeemCode);

		_btnGo.setOnClickListener(this);
		// Go starts disabled at half opacity; only the text watcher in setlistnerforaccessFrag
		// turns it on.
		_btnGo.setEnabled(false);
		_btnGo.setAlpha(0.5f);

		// Limits the keys the field accepts to the characters in the resource string.
		// setRawInputType is then used because it shows an email keyboard without replacing this
		// key listener.
		_edtaccesskey
				.setKeyListener(DigitsKeyListener
						.getInstance(mContext
								.getResources()
								.getString(
										R.string.emailid_field_character_allowed)));
		_edtaccesskey.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

		// Both branches draw the same grey unfocused panel with a white hint.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			accessidlayout.setBackgroundDrawable(Utils
					.getRectAngleDrawable(Color
							.parseColor("#999999"), new float[] {
							20, 20, 20, 20, 20,
							20, 20, 20 }, 2, Color
							.parseColor("#999999")));
			_edtaccesskey.setHintTextColor(Color.WHITE);
		} else {
			accessidlayout.setBackgroundDrawable(Utils
					.getRectAngleDrawable(Color
							.parseColor("#999999"), new float[] {
							20, 20, 20, 20, 20,
							20, 20, 20 }, 2, Color
							.parseColor("#999999")));
			_edtaccesskey.setHintTextColor(Color.WHITE);

		}

		/*
		 * Limit the access key field character length to USER_NAME_CHARACTER_UPER_LIMIT
		 */
		InputFilter[] filterArray = new InputFilter[1];
		filterArray[0] = new InputFilter.LengthFilter(
				USER_NAME_CHARACTER_UPER_LIMIT);
		_edtaccesskey.setFilters(filterArray);
		// Sets TextView's private cursor resource field so the field uses R.drawable.cursor; if
		// the field is missing or inaccessible, the exception is swallowed and the default cursor
		// stays.
		try {

			// Apply the custom cursor drawable through reflection
			Field f = TextView.class.getDeclaredField("mCursorDrawableRes");

			f.setAccessible(true);

			f.set(_edtaccesskey, R.drawable.cursor);

		} catch (Exception ignored) {}

		setlistnerforaccessFrag();
		setClientConfigforaccessFrag();
		 // Refills the field and gives it focus when mEditAccessText holds earlier text.
		 if(mEditAccessText!=null && !mEditAccessText.isEmpty())
        {
            _edtaccesskey.setText(mEditAccessText);
            _edtaccesskey.setFocusable(true);
            _edtaccesskey.requestFocus();

        }

		// If the field already has focus, it shows the white selected panel with the theme's
		// selected border and animates in the floating label.
		if (_edtaccesskey.hasFocus()) {
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			accessidlayout.setBackground(Utils.getRectAngleDrawable(Color
					.parseColor("#ffffff"), new float[] { 20, 20, 20, 20, 20,
					20, 20, 20 }, 2, Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanelSelected())));
			
			}else{
				accessidlayout.setBackgroundDrawable(Utils.getRectAngleDrawable(Color
						.parseColor("#ffffff"), new float[] { 20, 20, 20, 20,
						20, 20, 20, 20 }, 2, Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanelSelected())));
			}
			accessidlayout.setAlpha(0.7f);

			accesstext.setVisibility(View.VISIBLE);
			Animation sequential = AnimationUtils.loadAnimation(mContext,
					R.anim.sequential);
			accesstext.startAnimation(sequential);
		}

		_edtaccesskey
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Done submits only when the field is non-empty, and callOnClick needs API
						// 15. Returning false lets the default IME handling still run.
						if ((actionId == EditorInfo.IME_ACTION_DONE)) {
							if (!_edtaccesskey.getText().toString().isEmpty()) {
								if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
									_btnGo.callOnClick();
								}
							}
						}
						return false;
					}
				});
		// Text colours come from the global theme, so a missing theme section fails here, as with
		// the background colours above.
		_btnGo.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getForgotPassword().getButtonTextColor()));
		redeemAccessCode.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getForgotPassword().getTitleTextColor()));
		_edtaccesskey.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputTextColorSelected()));

	}

	/**
	 * For the "porto" client, applies the email-character key listener, email keyboard and
	 * 255-character limit again; no other client changes anything here.
	 */
	private void setClientConfigforaccessFrag() {
		if (Utils.clientIDCheck(mContext).equals("porto")) {

			_edtaccesskey
					.setKeyListener(DigitsKeyListener
							.getInstance(mContext
									.getResources()
									.getString(
											R.string.emailid_field_character_allowed)));
			_edtaccesskey.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

			/*
			 * Limit the access key field character length to
			 * USER_NAME_CHARACTER_UPER_LIMIT
			 */
			InputFilter[] filterArray = new InputFilter[1];
			filterArray[0] = new InputFilter.LengthFilter(
					USER_NAME_CHARACTER_UPER_LIMIT);
			_edtaccesskey.setFilters(filterArray);

		}

	}

	/**
	 * The text watcher drives Go's enabled state and the focus listener drives the panel styling
	 * and floating label, so these are the only places that change them outside the request flow.
	 */
	private void setlistnerforaccessFrag() {

		_edtaccesskey.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any edit hides the server error. Deleting the last character leaves length 0,
				// which disables Go and dims it back to 0.5.
				_acesscode_error.setVisibility(View.INVISIBLE);
				if (s.length() > 0) {
					_btnGo.setEnabled(true);
					_btnGo.setAlpha(1f);
					_edtaccesskey.setError(null);
				} else {
					_btnGo.setEnabled(false);
					_btnGo.setAlpha(0.5f);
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

		_edtaccesskey
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						// On focus the hint is cleared and the panel turns white. The floating
						// label animates in only while the field is empty, standing in for the
						// cleared hint.
						if (hasFocus) {
							accesstext.setVisibility(View.INVISIBLE);
							_acesscode_error.setVisibility(View.INVISIBLE);
							_edtaccesskey.setHint("");
							if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
								accessidlayout.setBackground(Utils.getRectAngleDrawable(Color
										.parseColor("#ffffff"), new float[] { 20, 20, 20, 20, 20,
										20, 20, 20 }, 2, Color.parseColor("#ffffff")));
								}else{
								accessidlayout.setBackgroundDrawable(Utils.getRectAngleDrawable(Color
										.parseColor("#ffffff"), new float[] { 20, 20, 20, 20, 20,
										20, 20, 20 }, 2, Color.parseColor("#ffffff")));
								}
							accessidlayout.setAlpha(0.7f);

							if (_edtaccesskey.getText().toString().isEmpty()) {
								accesstext.setVisibility(View.VISIBLE);
								Animation sequential = AnimationUtils
										.loadAnimation(mContext,
												R.anim.sequential);
								accesstext.startAnimation(sequential);
							}

						} else {

							// The getView() null check guards against focus loss after the view is
							// destroyed, when there is no window token to hide the keyboard from.
							if (getView() != null) {
								InputMethodManager imm = (InputMethodManager) getActivity()
										.getSystemService(
												Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(getView()
										.getApplicationWindowToken(), 0);
							}
							// Text left in the field keeps the white panel. An empty field gets
							// the grey panel, white hint and hidden label back, and clearAnimation
							// stops the label animation before hiding it.
							if (!_edtaccesskey.getText().toString().isEmpty()) {
								if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
								accessidlayout
										.setBackground(Utils.getRectAngleDrawable(Color
												.parseColor("#ffffff"), new float[] {
												20, 20, 20, 20, 20, 20, 20,
												20 }, 2, Color
												.parseColor("#ffffff")));
								}else{
									accessidlayout
									.setBackgroundDrawable(Utils.getRectAngleDrawable(Color
											.parseColor("#ffffff"), new float[] {
											20, 20, 20, 20, 20, 20, 20,
											20 }, 2, Color
											.parseColor("#ffffff")));
									
								}
								accessidlayout.setAlpha(0.7f);
							} else {
								_edtaccesskey.setHint(getResources().getString(
										R.string.hint_access));
								if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
									accessidlayout.setBackgroundDrawable(Utils
									.getRectAngleDrawable(Color
											.parseColor("#999999"),
											new float[] { 20, 20, 20, 20, 20,
													20, 20, 20 }, 2, Color
													.parseColor("#999999")));
									_edtaccesskey.setHintTextColor(Color.WHITE);
								}else{
									accessidlayout
									.setBackgroundDrawable(Utils
											.getRectAngleDrawable(Color
													.parseColor("#999999"),
													new float[] { 20, 20, 20, 20, 20,
															20, 20, 20 }, 2, Color
															.parseColor("#999999")));
									_edtaccesskey.setHintTextColor(Color.WHITE);
								}

								accesstext.clearAnimation();
								accesstext.setVisibility(View.INVISIBLE);
							}
						}
					}
				});

	}

	@Override
	public void onClick(View v) {

		// Only the Go button is handled; it hides the keyboard before submitting so the error or
		// toast is not covered.
		switch (v.getId()) {

		case R.id.btngo3: {
			com.rentalio.kitaboocloud.utils.Utils.hideKeyboard(mContext, _edtaccesskey);
			clickOnGo();

		}
			break;

		default:
			break;
		}

	}

	/**
	 * Checks connectivity first, then rejects text that is blank after trimming by setting an
	 * inline error on the field. Otherwise it locks the input and branches on client ID: "porto"
	 * sends a registration request, and any other client validates the access code.
	 */
	private void clickOnGo() {

		if (com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(mContext)){
			if (!_edtaccesskey.getText().toString().trim().isEmpty()
					&& _edtaccesskey.getText().toString().trim().length() != 0) {

				// Both controls stay disabled while a request is in flight so a second tap cannot
				// send a duplicate. They are re-enabled by the invalid-email branch, by an
				// unsuccessful reply, by requestErrorOccured or, for Go, by the next text change.
				_btnGo.setEnabled(false);
				_edtaccesskey.setEnabled(false);

				if (Utils.clientIDCheck(mContext).equals("porto")) {
					if (_edtaccesskey.getText().toString()
							.matches(EMAIL_REGULAR_EXPRESSION)) {
						// Only the email argument carries data, and the reply comes back to this
						// fragment through requestCompleted with REGISTRATIONREQUEST.
						KitabooServiceAPI
								.getObject()
								.getServiceAdapter()
								.registrationOfUser(EMPTY,
										_edtaccesskey.getText().toString().trim(),
										EMPTY, EMPTY, EMPTY, EMPTY, EMPTY, this);
					} else {
						DialogUtils
								.displayToast(
										mContext,
										mContext.getResources()
												.getString(
														R.string.alert_invalid_porto_email),
										Toast.LENGTH_SHORT, Gravity.CENTER);
						// Local validation failed and no request was sent, so both controls are
						// unlocked straight away.
						_btnGo.setEnabled(true);
						_edtaccesskey.setEnabled(true);
					}
				} else {
					callserviceforaccess();
				}

			} else {
				_edtaccesskey.setError(mContext.getResources().getString(
						R.string.alert_empty_accesscode));
				_edtaccesskey.requestFocus();
			}
		}else {
			// No request is made offline. Go is re-enabled and the field keeps whatever enabled
			// state it already had.
			_btnGo.setEnabled(true);
			DialogUtils.displayToast(mContext, mContext.getResources()
							.getString(R.string.network_not_available_msg),
					Toast.LENGTH_SHORT, Gravity.CENTER);
		}

	}

	

	/**
	 * Runs clickOnGo for Done from the access key field and returns true for every action, so the
	 * editor never falls back to its default handling.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

		if ((actionId == EditorInfo.IME_ACTION_DONE) && (v == _edtaccesskey)) {
			clickOnGo();
		}
		return true;
	}

	

	

	/**
	 * Sends the trimmed code; the result comes back through requestCompleted or
	 * requestErrorOccured with ACCESSCODEREQUEST.
	 */
	private void callserviceforaccess() {
		KitabooServiceAPI
				.getObject()
				.getServiceAdapter()
				.accessCodeValidator(_edtaccesskey.getText().toString().trim(),
						EMPTY, this);
	}

	/*************************************** Rest Call *****************************************/

	@Override
	public void requestCompleted(IServiceResponse serviceResponse) {

		// Dispatches on the request type, and each cast relies on the response class matching that
		// type.
		if (serviceResponse.getResponseRequestType().equals(
				Constants.SERVICETYPES.ACCESSCODEREQUEST)) {

			if (((AccessCodeServiceResponse) serviceResponse).isSuccess()) {

				// Both branches do the same thing: open NewRegistrationActivity with the trimmed
				// code and isFromSignUp false, then finish the host activity so Back does not
				// return to this screen.
				if (mContext.getResources().getBoolean(R.bool.LoginScreen_V2)) {

					Intent intent = new Intent(mContext,
							NewRegistrationActivity.class);

					intent.putExtra("isFromSignUp", false);
					intent.putExtra("accesscode", _edtaccesskey.getText()
							.toString().trim());
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					getActivity().finish();
				} else {

					Intent intent = new Intent(mContext,
							NewRegistrationActivity.class);

					intent.putExtra("isFromSignUp", false);
					intent.putExtra("accesscode", _edtaccesskey.getText()
							.toString().trim());
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					getActivity().finish();
				}
			} else {
				// A rejected code unlocks the field, shakes it and shows the server's invalid-code
				// message in the settings' forgot-password colour. invalidAccesscode also
				// re-enables Go.
				_edtaccesskey.setEnabled(true);
				invalidAccesscode();
				_acesscode_error.setText(mContext.getResources().getString(
						R.string.server_accesscode_invalid_msg));
				_acesscode_error.setTextColor(Color
						.parseColor(mUserSettingVO.getLoginForgotPasswordColor()));
				_acesscode_error.setVisibility(View.VISIBLE);
			}

		} else if (serviceResponse.getResponseRequestType().equals(
				Constants.SERVICETYPES.REGISTRATIONREQUEST)) {
			// A failed registration with no exception shows a generic message and allows a retry.
			if (((RegistrationServiceResponse) serviceResponse).isSuccess()) {
				// After a successful registration only a long toast is shown; the field and Go
				// stay disabled from clickOnGo.
				DialogUtils.displayToast(mContext, mContext.getResources()
						.getString(R.string.porto_registration_success),
						Toast.LENGTH_LONG, Gravity.CENTER);
			} else {
				DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext,
						400), Toast.LENGTH_LONG, Gravity.CENTER);
				_edtaccesskey.setEnabled(true);
				invalidAccesscode();
			}
		}

	}

	@Override
	public void requestErrorOccured(ServiceException exception) {
		// Every error path unlocks the field first, whatever the request type.
		_edtaccesskey.setEnabled(true);
		Map.Entry<String, Integer> entry = null;
		if (exception != null) {
			if (exception.getResponseRequestType().equals(
					Constants.SERVICETYPES.ACCESSCODEREQUEST)) {

				// For an access-code error, the invalid-code message is shown only when the
				// exception lists invalid fields. Go is not re-enabled on this path, so it waits
				// for the next text change.
				if (exception.getInvalidFields() != null
						&& !exception.getInvalidFields().isEmpty()) {
					entry = exception.getInvalidFields().entrySet().iterator()
							.next();

					_acesscode_error.setText(mContext.getResources().getString(
							R.string.server_accesscode_invalid_msg));

					_acesscode_error.setTextColor(Color
							.parseColor(mUserSettingVO.getLoginForgotPasswordColor()));
					_acesscode_error.setVisibility(View.VISIBLE);
				}
			} else if (exception.getResponseRequestType().equals(
					Constants.SERVICETYPES.REGISTRATIONREQUEST)) {
				if (exception.getInvalidFields() != null
						&& !exception.getInvalidFields().isEmpty()) {
					// Only the first invalid-field entry is used, and its Integer value is the
					// error code passed to Utils.getMessageForError.
					entry = exception.getInvalidFields().entrySet().iterator()
							.next();

					DialogUtils.displayToast(mContext, Utils
							.getMessageForError(mContext, entry.getValue().intValue()),
							Toast.LENGTH_LONG, Gravity.CENTER);
				}
				// Runs even when no invalid fields were reported, so a registration error always
				// shakes the field and re-enables Go.
				invalidAccesscode();
			}
		} else {
			// A null exception has no request type, so a generic message for code 400 is shown and
			// any progress dialog is closed.
			dismissProgress();
			// 400: bad request
			DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext,
					400), Toast.LENGTH_LONG,
					Gravity.CENTER);
		}

	}

	/******************************** Rest Call End here *****************************************/

	private void invalidAccesscode() {

		// Shakes and refocuses the field and re-enables Go so the user can correct the input and
		// resubmit.
		Animation shake = AnimationUtils.loadAnimation(mContext,
				R.anim.shakefordialog);
		_edtaccesskey.startAnimation(shake);
		_edtaccesskey.requestFocus();
		_btnGo.setEnabled(true);

	}

	private void dismissProgress() {
		// Does nothing when no progress dialog has been created.
		if (mDialog != null)
			mDialog.dismiss();
	}

}
