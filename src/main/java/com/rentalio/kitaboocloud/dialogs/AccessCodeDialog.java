/*
 * Shows a dialog where the user types an access code, validates it through the service adapter
 * and, on success, writes the returned books into the local database. Only the two-argument
 * constructor sets _context, inflates the layout, styles the window and wires the views, so the
 * text watcher and every click handler rely on it. Replies for three request types arrive in
 * requestCompleted on this same listener, and failures arrive in requestErrorOccured. The
 * _tokenRetryBookList flag is the only state shared between those two callbacks: it records which
 * request a token refresh must re-send.
 */
package com.rentalio.kitaboocloud.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rentalio.database.dbfactory.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.enums.KitabooBookShelfType;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.epubreader.customview.Typefaces;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.AccessCodeServiceResponse;
import com.rentalio.services.kitaboo.response.RefreshBookListResponse;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import org.json.JSONArray;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

/**
 * Dialog that takes an access code and sends it to the validation service. On a session-expired
 * error it refreshes the user token once and re-sends the failed request.
 * A redeemed code's books come with the user's refreshed book list, which is stored before the
 * listener is told and the dialog closes.
 */
public class AccessCodeDialog extends Dialog implements View.OnClickListener,
		IServiceResponseListener {

	/** Rectangle Layout of Access Code **/
	private RelativeLayout _accesskeylayout;
	/** Check validate Access Code **/
	private TextView _txtCancel, _btnGo, mClose;
	/** Text Field to place Access Code **/
	private EditText _edtAccessCode;
	
	/**
	 * Second cancel and submit pair; tvSubmit is disabled together with _btnGo while a request is
	 * out.
	 */
	private TextView tvCancel, tvSubmit;
	
	private View etLine;

	
	/**
	 * Assigned only through setListner and called in requestCompleted without a null check, so it
	 * must be set before a book-list reply can arrive.
	 */
	AccessCodeListner _callback;
	/** Context of the Caller activity **/
	private Context _context;

	private LinearLayout _accessCodeContainer;

	private LinearLayout _accessLayout;
	private ImageView _imgLogo;
	/**
	 * Set from the failing request's type on each session-expired error and read when the token
	 * reply arrives; it stays as last set until the next such error.
	 */
	private boolean _tokenRetryBookList;

	/**
	 * This constructor leaves _context and every view null, since only the two-argument
	 * constructor calls setContentView and initView.
	 */
	public AccessCodeDialog(Context context) {
		super(context);
	}

	public AccessCodeDialog(Context context, int theme) {
		super(context, theme);
		_context = context;
		setContentView(R.layout.accesscodedialog);
		
		float bottomRadius = 10;
		float topRadius = 10;
		
		// Eight corner values, two per corner, all 10 here so every corner gets the same rounding.
		float[] radius = new float[] { topRadius,
				topRadius, topRadius, topRadius ,
				bottomRadius, bottomRadius,
				bottomRadius, bottomRadius };
		
		Drawable accessCodeBackground = Utils.getRectAngleDrawable(Color.parseColor("#f1f1f1"), radius, 2, Color.parseColor("#ccffffff"));
		
		getWindow()
				.setBackgroundDrawable(accessCodeBackground);
		

		// Must run before the watcher is attached, because it assigns _edtAccessCode, _btnGo and
		// tvSubmit, which the watcher uses.
		initView();
	
		_edtAccessCode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Non-empty text enables Go at full opacity and clears any error; tvSubmit is only
				// re-enabled here, never disabled on empty text, so clickOnSubmit's empty check
				// covers that button.
				if (s.length() > 0) {
					_btnGo.setEnabled(true);
					_btnGo.setAlpha(1.0f);
					tvSubmit.setEnabled(true);
					_edtAccessCode.setError(null);
				} else {
					_btnGo.setEnabled(false);
					_btnGo.setAlpha(0.5f);
				}
				
				if (s.length() > 0) {
					// A leading space clears the whole field; setText("") fires onTextChanged
					// again with length 0, which leaves Go disabled, so typing " " first leaves an
					// empty field.
					String edttxt = s.subSequence(0, 1).toString();
					if (edttxt.equalsIgnoreCase(" ")) {
						_btnGo.setEnabled(false);
						_btnGo.setAlpha(0.5f);
						_edtAccessCode.setText("");
					}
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

	
	

	/**
	 * This method initializes Views on the Access Code dialog
	 * 
	 */
	private void initView() {
		
		Typeface typeface = Typefaces.get(getContext(), getContext().getResources().getString(R.string.kitabooreader_font_file_name));
		_edtAccessCode = (EditText) findViewById(R.id.accesscodeedt);

		_accessCodeContainer = (LinearLayout) findViewById(R.id.accessCodeContainer);

		_accesskeylayout = (RelativeLayout) findViewById(R.id.accesskeylayout);
		
        // setting background color of Access code dialog
		_accesskeylayout.getBackground().setColorFilter(ShelfUIConstants.SHELF_ACCESS_CODE_BACKGROUND_COLOR, PorterDuff.Mode.SRC_ATOP);
		
		_btnGo = (TextView) findViewById(R.id.btngo);
		mClose=(TextView) findViewById(R.id.txtClose);

		mClose.setTypeface(typeface);
		
		_btnGo.setAllCaps(false);
		_btnGo.setTypeface(typeface);
		_btnGo.setAllCaps(false);
		
		// setting go icon text for Access code button
		_btnGo.setText(ShelfUIConstants.SHELF_GO_IC_ENABLE_TEXT);
		
		// The color comes from the user settings string; Color.parseColor throws
		// IllegalArgumentException when that string is not a valid color.
		_btnGo.setTextColor(Color.parseColor(UserController.getInstance(_context).getUserSettings().getLoginButtonBackground()));
		// Disabled at half opacity to match the empty field; the text watcher switches both values
		// once text is entered.
		_btnGo.setEnabled(false);// should be disabled
		
		_btnGo.setAlpha(0.5f);// put alpha 0.5 initially
		
		_btnGo.setOnClickListener(this);// update alpha value to 1 in enable
										// case watch txt change listener
		mClose.setTypeface(typeface);
		mClose.setOnClickListener(this);

		_accessLayout = (LinearLayout) findViewById(R.id.accesscode_dailog);
		

		_imgLogo = (ImageView) findViewById(R.id.imglogo);
		
		etLine = findViewById(R.id.et_line);
		tvCancel = (TextView) findViewById(R.id.tv_cancel);
		tvSubmit = (TextView) findViewById(R.id.tv_submit);


		tvCancel.setOnClickListener(this);
		tvSubmit.setOnClickListener(this);
		_btnGo.setOnClickListener(this);

		tvCancel.setTextColor(Color.parseColor("#000000"));
		tvSubmit.setTextColor(Color.parseColor("#1996ca"));
		etLine.setBackgroundColor(Color.parseColor("#707070"));
		_edtAccessCode.setBackgroundDrawable(null);

		// Needs _accessLayout, which is assigned above, so it must stay after that lookup.
		setParams();
		
		//This method used for loading Login Logo On Top Of Access Code Bookshelf.
		setBookShelfLogo();
	}
	
	
	/**
	 * This method will load login logo from cache, falling back to the
	 * bundled logo when none is cached or the logo is constant.
	 * 
	 */
	private void setBookShelfLogo()
	{
		try {
			
			boolean isLogoConstant = _context
					.getResources().getBoolean(R.bool.isLogoConstant);

			// When the logo is not constant, the path is per user, for example user 42 gives
			// ALLBOOKROOTPATH + "thumbnailcache/" + prefix + "42.png". The path is also stored in
			// the shared Constants.CLIENT_LOGO_PATH, so other code reading that field sees this
			// user's path.
			if (!isLogoConstant) {

				long userId = UserController.getInstance(_context).getUserVO().getUserID();
				
				Constants.CLIENT_LOGO_PATH = Constants.ALLBOOKROOTPATH
						+ "thumbnailcache" + File.separator
						+ Constants.CLIENT_LOGO_PATH_PREFIX + userId + ".png";

				File logoPath = new File(Constants.CLIENT_LOGO_PATH);

				if (logoPath.exists()) {

					// BitmapFactory.decodeFile returns null for an unreadable file, and
					// setImageBitmap(null) then shows no image instead of the bundled logo.
					Bitmap bitmap = BitmapFactory
							.decodeFile(logoPath.getAbsolutePath());

					_imgLogo.setImageBitmap(bitmap);

				} else {

					_imgLogo.setImageResource(R.drawable.logo);
				}

			} else {

				_imgLogo.setImageResource(R.drawable.logo);
			}

		} catch (Exception e) {
			// Any failure leaves the image view as inflated; the stack trace is printed only in
			// debug builds.
			if (Constants.IS_DEBUG_ENABLED) {
				e.printStackTrace();
			}

		}

	}

	public void setParams() {

		// The WebView exists only to read the default user agent and is destroyed at once; the
		// Mobile check is used by the BOOK_COLLECTION branch below.
		WebView wb = new WebView(_context);
		WebSettings mWebSettings = wb.getSettings();
		String ua = mWebSettings.getUserAgentString();
		wb.destroy();
		if (ua.contains("Mobile")) {

		}

		// A missing preference returns the default, which matches neither branch, so the layout
		// keeps its inflated size.
		String bookShelfType = Utils.getSharedPreferenceStringValue(_context,
				"myPrefs", Constants.BOOKSHELF_TYPE, "");

		
		if (bookShelfType
				.equalsIgnoreCase(KitabooBookShelfType.MOBILE.toString())) {

			ViewGroup.LayoutParams layoutParams = _accessLayout
					.getLayoutParams();

			int orientation = _context.getResources().getConfiguration().orientation;
			// Portrait subtracts from the width and landscape from the height, so a 1080x1920
			// screen gives 1080 - 48 = 1032 px in either orientation.
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				DisplayMetrics display = _context.getResources().getDisplayMetrics();

				layoutParams.width = display.widthPixels - 48;
			} else {
				DisplayMetrics display = _context.getResources().getDisplayMetrics();

				layoutParams.width = display.heightPixels - 48;
			}

			layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			_accessLayout.setLayoutParams(layoutParams);
		} else if (ua.contains("Mobile")
				&& bookShelfType
						.equalsIgnoreCase(KitabooBookShelfType.BOOK_COLLECTION
								.toString())) {

			ViewGroup.LayoutParams layoutParams = _accessLayout
					.getLayoutParams();
			int orientation = _context.getResources().getConfiguration().orientation;
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				DisplayMetrics display = _context.getResources().getDisplayMetrics();

				layoutParams.width = display.widthPixels - 48;
			} else {
				DisplayMetrics display = _context.getResources().getDisplayMetrics();

				layoutParams.width = display.heightPixels - 48;
			}

			layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			_accessLayout.setLayoutParams(layoutParams);
		}

	}

	/**************************** on click listener of dialog views *******/
	public void setListner(AccessCodeListner listener) {
		this._callback = listener;
	}

	public interface AccessCodeListner {
		public void onAcccessCodeSuccess(String accessCode);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Go and tv_submit both submit; txtClose and tv_cancel both dismiss without any request.
		if (id == R.id.btngo) {
			clickOnSubmit();
		} else if (id == R.id.txtClose) {
			dismiss();
		} else if (id == R.id.tv_cancel) {
			dismiss();
		} else if (id == R.id.tv_submit) {
			clickOnSubmit();
		}
	}

	/************** This code prevent from entering the Spaces in Edittext **************/

	InputFilter filter = new InputFilter() {
		boolean canEnterSpace = false;

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {

			if (_edtAccessCode.getText().toString().equals("")) {

				canEnterSpace = false;

			}

			StringBuilder filteredStringBuilder = new StringBuilder();
			for (int i = start; i < end; i++) {
				char currentChar = source.charAt(i);
				if (!Character.isWhitespace(currentChar)) {
					filteredStringBuilder.append(currentChar);
				}
			}
			return filteredStringBuilder.toString();
		}
	};
	
	/**
	 * This method will be used to call check accessCodeValidator service if
	 * accessCode is not empty and network is available.
	 * 
	 */

	private void clickOnSubmit() {
		// Empty text shows an inline error and sends nothing.
		if (!(_edtAccessCode.getText().length() != 0)) {
			_edtAccessCode.setError(_context.getResources().getString(
					R.string.alert_empty_accesscode));
			_edtAccessCode.requestFocus();

			return;
		}
		// Offline shows a toast and returns before the buttons are disabled, so nothing is left
		// locked.
		if (!com.rentalio.kitaboocloud.utils.Utils
				.checkInternetConnection(_context)) {
			_btnGo.setEnabled(true);
			DialogUtils.displayToast(_context, _context.getResources()
					.getString(R.string.network_error), Toast.LENGTH_LONG,
					Gravity.CENTER);

			return;
		}
		// Go and Submit are disabled while the request is pending to stop duplicate submissions.
		// The generic error path below, an unsuccessful result and the next edit re-enable them.
		_btnGo.setEnabled(false);
		tvSubmit.setEnabled(false);
		//calling logic to access codeValidator if accessCode is not empty
		KitabooServiceAPI
				.getObject()
				.getServiceAdapter()
				.accessCodeValidator(
						_edtAccessCode.getText().toString(),
						UserController.getInstance(_context).getUserVO()
								.getToken(), AccessCodeDialog.this);
	}

	/**************************** on call of web service code ***************/
	@SuppressWarnings("unchecked")
	@Override
	public void requestCompleted(IServiceResponse response) {
		/*
		 * ********************on Completion of Refresh user token request
		 */

		 if
		 (response.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN))
		 {
		 // After a token refresh, the new token is saved, then the failed request is re-sent with
		 // the token read from UserController.
		 RefreshUserTokenResponse refreshUserTokenResponse =
		 (RefreshUserTokenResponse) response;
		 DBController.getInstance(_context).getManager().updateUserToken(refreshUserTokenResponse.getUserVO());
		 // The flag set in requestErrorOccured picks which request to re-send: the book-list
		 // refresh, or else the access-code check using the text still in the field.
		 if (_tokenRetryBookList) {
		 // The request sends the user's books read from the database and the actions DELETE and
		 // UPDATE.
		 KitabooServiceAPI.getObject().getServiceAdapter().refreshBookListRequest(
		 DBController.getInstance(_context).getManager().updatetedGetAllBooksByUserID(UserController.getInstance(_context).getUserVO().getUserID()),
		 new JSONArray().put("DELETE").put("UPDATE"), UserController.getInstance(_context).getUserVO().getToken(), AccessCodeDialog.this);
		 } else
		 KitabooServiceAPI
		 .getObject()
		 .getServiceAdapter()
		 .accessCodeValidator(
		 _edtAccessCode.getText().toString(),
		 UserController.getInstance(_context).getUserVO()
		 .getToken(), AccessCodeDialog.this);
		
		 }
		/*
		 * on Completion of Access Code Request
		 */
		else {
			// Reply types other than the three handled here are ignored.
			if (response.getResponseRequestType().equals(
					Constants.SERVICETYPES.ACCESSCODEREQUEST)) {

				AccessCodeServiceResponse accessCodeResponse = (AccessCodeServiceResponse) response;
				
				boolean isSuccess = accessCodeResponse.isSuccess();
				
				// Go and Submit stay disabled until the book-list reply closes the dialog or an
				// error path re-enables them.
				if(isSuccess) {
					// The code's books come with the user's refreshed book list (REFRESH_BOOKLIST below).
					KitabooServiceAPI.getObject().getServiceAdapter().refreshBookListRequest(
							DBController.getInstance(_context).getManager().updatetedGetAllBooksByUserID(UserController.getInstance(_context).getUserVO().getUserID()),
							new JSONArray().put("DELETE").put("UPDATE"), UserController.getInstance(_context).getUserVO().getToken(), AccessCodeDialog.this);
				} else {
					// An invalid code shows a toast and re-enables both buttons so the user can
					// try again.
					DialogUtils.displayToast(_context, _context.getResources()
							.getString(R.string.alert_invalid_accesscode).trim(),
							Toast.LENGTH_SHORT, Gravity.CENTER);
					_btnGo.setEnabled(true);
					tvSubmit.setEnabled(true);
				}
			} else if (response
					.getResponseRequestType()
					.equals(Constants.SERVICETYPES.REFRESH_BOOKLIST)) {
				Log.d("", "requestCompleted");
				if (response
						.getResponseRequestType()
						.equals(Constants.SERVICETYPES.REFRESH_BOOKLIST)) {
					RefreshBookListResponse refreshBookListResponse = (RefreshBookListResponse) response;
					ArrayList<IBook> listofBooks = refreshBookListResponse
							.getmBookArrayList();
					// insert into booklist
					if (listofBooks.size() > 0) {

						DBController.getInstance(_context).getManager()
								.insertRecentlyViewedBooks(listofBooks);
						
						DBController.getInstance(_context).getManager().insertUserBookMapping(
								UserController.getInstance(_context).getUserVO().getUserID(), listofBooks, true);
						// The shelf lists a book under its category's mapping.
						for (IBook book : listofBooks) {
							// Each book is sent as a one-entry map of its category to a one-book
							// list, so two new books in the same category update it in two
							// separate calls.
							DBController.getInstance(_context).getManager().updateOrAddCategories(Collections.singletonMap(book.getCategoryName(),
									new ArrayList<IBook>(Collections.singletonList(book))).entrySet().iterator(), UserController.getInstance(_context).getUserVO().getUserID());
						}
					}
					// The code passed on is whatever is in the field now, which is the code that
					// was validated because both buttons are disabled while the request is out.
					_callback.onAcccessCodeSuccess(_edtAccessCode.getText().toString());
					dismiss();
				}
			}
		}
	}

	/**
	 * Error handling of the Web Service
	 * 
	 * @param exception
	 */
	@Override
	public void requestErrorOccured(ServiceException exception) {
		String accessCodeErrorMessage = _context.getResources()
				.getString(R.string.alert_invalid_accesscode).toString().trim();
		// Only the first entry the map's iterator yields is examined; with null or empty invalid
		// fields nothing is shown and the buttons keep their state.
		if (exception != null && exception.getInvalidFields() != null
				&& !exception.getInvalidFields().isEmpty()) {
			Map.Entry<String, Integer> entry = exception.getInvalidFields()
					.entrySet().iterator().next();
			// With auto log-off enabled, a session-expired error only shows a toast: no token
			// refresh is tried and the buttons stay disabled.
			if (UserController.getInstance(_context).getUserSettings()
					.getIsAutoLogOffEnabled()
					&& entry.getValue() == Constants.SESSION_EXPIRE_ERRORCODE) {
				DialogUtils.displayToast(_context,
						_context.getResources().getString(R.string.alert_session_expired),
						Toast.LENGTH_SHORT, Gravity.CENTER);
			} else if (entry.getValue() == Constants.SESSION_EXPIRE_ERRORCODE
					&& (!exception
							.getResponseRequestType()
							.equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN))) {

				_tokenRetryBookList = exception.getResponseRequestType()
						.equals(Constants.SERVICETYPES.REFRESH_BOOKLIST);
				KitabooServiceAPI
						.getObject()
						.getServiceAdapter()
						.refreshUserToken(
								UserController.getInstance(_context)
										.getUserVO().getToken(),
								exception.getResponseRequestType().toString(),
								this);
			} else {
				String message = "";
				// A message mapped to the error code is preferred; otherwise the invalid-code text
				// is shown. Both buttons are then re-enabled.
				if (!TextUtils.isEmpty(Utils.getMessageForError(getContext(),
						entry.getValue())))
					message = Utils.getMessageForError(getContext(),
							entry.getValue());
				else
					message = accessCodeErrorMessage;
				DialogUtils.displayToast(_context, message, Toast.LENGTH_SHORT,
						Gravity.CENTER);
				_btnGo.setEnabled(true);
				tvSubmit.setEnabled(true);
			}
		}

	}

}
