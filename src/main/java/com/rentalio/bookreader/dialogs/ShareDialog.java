/*
 * Shows a share form with a book's thumbnail and title and an email field, and sizes the window to
 * the screen by orientation. The constructor only inflates the layout; init must run next, because
 * it binds the views that setSize, setTheme and setmOrientation use. A text watcher keeps mEmailid
 * in step with the field. sendShareRequest checks that value with emailidvalidation and, when it
 * passes, hands it to the listener stored by setListner.
 */
package com.rentalio.bookreader.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.epubreader.customview.Typefaces;
import com.rentalio.commons.utils.Utils;
import com.rentalio.epubreader.R;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;

public class ShareDialog extends Dialog {

	private ImageView mBookThumb;
	private TextView mBookTitle;
	private Context mContext;
	private TextView mSubmitTxt;
	private EditText mEmailidEdittxt;
	/**
	 * Latest usable field text. It is empty when the field is empty or starts with a space.
	 */
	private String mEmailid = "";
	/**
	 * Message from the most recent failed validation. It is reset at the start of each check.
	 */
	String Errormsg = "";
	private Typeface typeFace;
	int mOrientation;
	private String mThumburl;
	private long mBookid;
	private ShareBookListner mSharebookListener;
	private String mCollectiontitle;

	/**
	 * Views are not looked up here, so init must be called before any method that touches them.
	 */
	public ShareDialog(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
		setContentView(R.layout.share_book_layout);
	}

	public void init(long bookid, String thumbnail, String booktitle,
			int orientation) {

		mSubmitTxt = (TextView) findViewById(R.id.submittxt);

		mEmailidEdittxt = (EditText) findViewById(R.id.emailid_edttext);
		mBookThumb = (ImageView) findViewById(R.id.book_thumbnail);
		mBookTitle = (TextView) findViewById(R.id.book_title_txt);
		mEmailidEdittxt.setText("");
		this.mBookid = bookid;
		this.mThumburl = thumbnail;
		mBookTitle.setText(booktitle);
		this.mOrientation = orientation;
		// A non-empty URL is fetched, then fitted and center-cropped. A null or empty URL loads
		// the bundled placeholder drawable instead.
		if (mBookThumb != null && mThumburl != null) {
			if (!mThumburl.isEmpty()) {
				Picasso.with(mContext)
						.load(mThumburl)
						.placeholder(R.drawable.landscape_thumbnail)
						.fit()
						.centerCrop()
						.error(R.drawable.landscape_thumbnail)
						.into(mBookThumb);
			} else {
				Picasso.with(mContext).load(R.drawable.landscape_thumbnail)
						.placeholder(R.drawable.landscape_thumbnail)
						.error(R.drawable.landscape_thumbnail)
						.into(mBookThumb);
			}

		} else {
			Picasso.with(mContext).load(R.drawable.landscape_thumbnail)
					.placeholder(R.drawable.landscape_thumbnail)
					.error(R.drawable.landscape_thumbnail).into(mBookThumb);

		}
		
		mEmailidEdittxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Keeps the soft keyboard shown while the email field has focus.
					getWindow().setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				}
			}
		});
		
		mEmailidEdittxt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0
						&& !s.subSequence(0, 1).toString()
								.equalsIgnoreCase(" ")) {
					mEmailid = s.toString();
				} else {
					mEmailid = "";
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

		mSubmitTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		// Runs last, because setSize reads mOrientation and the bound email field, and setTheme
		// styles mSubmitTxt.
		setSize();
		setTheme();
	}

	private void sendShareRequest() {
		if (emailidvalidation()) {
			mSharebookListener.onShareButtonClick(mEmailid);
		}
	}

	/**
	 * Checks run in order. Text that is blank after trimming gives the empty-address message. Text
	 * that Utils.emailValidator rejects gives the invalid message and refocuses the field. Only
	 * text passing both returns true.
	 */
	private boolean emailidvalidation() {
		boolean isValid = false;
		Errormsg = "";
		if (mEmailid.trim().length() == 0) {
			Errormsg = mContext.getResources().getString(
					R.string.alert_empty_mail_id);

		} else if (!Utils.emailValidator(mEmailid.trim())) {
			Errormsg = mContext.getResources().getString(
					R.string.alert_invalid_emailid);
			mEmailidEdittxt.requestFocus();
		} else {
			isValid = true;
		}

		return isValid;
	}

	/**
	 * Portrait sets the window to 82% by 62% of the display. Example: 1080×1920 becomes 885×1190,
	 * since casting drops the fractions. Landscape leaves the window size alone and changes only
	 * how the field takes focus.
	 */
	private void setSize() {
		Display display = ((Activity) mContext).getWindowManager()
				.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);

		int width = size.x;
		int height = size.y;

		if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
			mEmailidEdittxt.setFocusable(true);
			mEmailidEdittxt.setCursorVisible(true);
			mEmailidEdittxt.setFocusableInTouchMode(true);
			getWindow().setLayout((int) (width * 0.82f), (int) (height * .62f));
		} else if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			mEmailidEdittxt.setFocusable(false);
			mEmailidEdittxt.setCursorVisible(false);
			mEmailidEdittxt.setFocusableInTouchMode(true);
		}
		getWindow().setGravity(Gravity.CENTER);
	}

	public void setListner(ShareBookListner listener) {
		mSharebookListener = listener;
	}

	private void setTheme() {

		loadReaderTypeface();
		mSubmitTxt.setTypeface(typeFace);
		mSubmitTxt.setAllCaps(false);
		mSubmitTxt.setText(PlayerUIConstants.TB_SEND_ARROW_IC_TEXT);
		mSubmitTxt.setTextColor(mContext.getResources().getColor(R.color.white));
		try {
			// Sets the private cursor drawable field through reflection. Any exception, such as
			// the field not existing, is swallowed and the default cursor stays.
			Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
			f.setAccessible(true);
			f.set(mEmailidEdittxt, R.drawable.cursor);
		} catch (Exception ex) {
			/* Do nothing... */
		}
	}

	/**
	 * Uses the font file path from Utils when it is non-null and non-empty. Otherwise it falls
	 * back to the bundled font asset name.
	 */
	private void loadReaderTypeface() {
		String fontPath = Utils.getFontFilePath();
		if (fontPath != null && !fontPath.isEmpty()) {

			typeFace = Typefaces.get(mContext, fontPath);

		} else {

			typeFace = Typefaces.get(mContext, "kitabooread.ttf");

		}
	}

	/**
	 * Re-applies sizing for the new orientation. It needs init to have bound the email field
	 * first.
	 */
	public void setmOrientation(int mOrientation) {
		this.mOrientation = mOrientation;
		setSize();

	}

	public interface ShareBookListner {
		public void onShareButtonClick(String emailid);
	}

}
