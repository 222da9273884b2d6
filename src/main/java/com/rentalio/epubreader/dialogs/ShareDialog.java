/*
 * Shows a dialog in which the reader types an email address to share a book with. The constructor
 * inflates the layout, and init must run next: it binds the views, stores the book's id, thumbnail
 * URL and collection title, shows the title, then sizes the window and styles the send button. A
 * text watcher keeps mEmailid in step with the field, and sendShareRequest hands that value to the
 * ShareBookListner set through setListner once emailidvalidation accepts it.
 */
package com.rentalio.epubreader.dialogs;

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

import java.lang.reflect.Field;

public class ShareDialog extends Dialog{
	
	private TextView mSubmitTxt ;
	private EditText mEmailidEdittxt ;
	private ImageView mBookThumb ;
	private TextView mBookTitle ;
	private long mBookid ;
	private String mCollectiontitle ;
	private String mThumburl;
	private Context mContext ;
	private ShareBookListner mSharebookListener ;
	private Typeface typeFace;
	/**
	 * Latest text of the email field as kept by the watcher in init; starts empty so validation
	 * reports a missing address before any typing.
	 */
	private String mEmailid = "" ;
	/**
	 * Message from the last validation run; cleared at the start of each run.
	 */
	String Errormsg = "" ;
	/**
	 * A Configuration.ORIENTATION_* value that decides how setSize lays out the window.
	 */
	int mOrientation ;

	public ShareDialog(Context context, int theme) {
		super(context, theme);
		mContext = context ;
		setContentView(R.layout.share_book_layout);
	}
	
	/**
	 * Must be called after construction and before setSize or setmOrientation, since those use the
	 * views bound here. Clears any text left from an earlier use of the same dialog.
	 */
	public void init(long mBookid, String mThumburl, String mCollectiontitle, String booktitle, int mOrientation){
		mSubmitTxt = (TextView)findViewById(R.id.submittxt);
		mEmailidEdittxt = (EditText)findViewById(R.id.emailid_edttext);
		mBookThumb = (ImageView)findViewById(R.id.book_thumbnail) ;
		mBookTitle = (TextView)findViewById(R.id.book_title_txt) ;
		mEmailidEdittxt.setText("") ;
		this.mBookid = mBookid ;
		this.mCollectiontitle = mCollectiontitle ;
		this.mThumburl = mThumburl ;
		mBookTitle.setText(booktitle) ;
		this.mOrientation = mOrientation ;
		
		mEmailidEdittxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Forces the soft keyboard open whenever the email field gains focus.
				if(hasFocus)
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			}
		});
		mEmailidEdittxt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.length()>0 && !(s.subSequence(0, 1).toString().equalsIgnoreCase(" ")))
					mEmailid = s.toString();
				else 
					mEmailid="";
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
		setSize();
		setTheme() ;
	}
	
	private void sendShareRequest(){
		// The listener is called only after validation passes, so it must have been set through
		// setListner before this runs.
		if(emailidvalidation()){
			mSharebookListener.onShareButtonClick(mEmailid) ;
		}
	}

	private boolean emailidvalidation() {
		boolean isValidemailid = false ;
		Errormsg = "" ;
		// Checks run in order: an address that is empty after trimming, then the pattern check in
		// Utils.emailValidator; only the invalid case moves focus back to the field.
		if (mEmailid.trim().length()==0) {
			Errormsg = mContext.getResources().getString(R.string.alert_empty_mail_id);
		}
		else if (!Utils.emailValidator(mEmailid.trim())) {
			Errormsg = mContext.getResources().getString(R.string.alert_invalid_emailid);
			mEmailidEdittxt.requestFocus();
		}
		else {
			isValidemailid = true ;
		}
		return isValidemailid;
	}
	
	private void setSize(){
		// mContext must be an Activity, otherwise this cast throws.
		Display display = ((Activity)mContext).getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		 //get height and width of screen
		 int width = size.x;
		 int height = size.y;
		 //set height and width of popup according to orientation
		 if(mOrientation==Configuration.ORIENTATION_PORTRAIT){
			 mEmailidEdittxt.setFocusable(true);
			 mEmailidEdittxt.setCursorVisible(true);
			 mEmailidEdittxt.setFocusableInTouchMode(true);
			 getWindow().setLayout((int)(width*.82f), (int)(height*.62f));
		 }
		 else if(mOrientation==Configuration.ORIENTATION_LANDSCAPE){
			 mEmailidEdittxt.setFocusable(false);
			 mEmailidEdittxt.setCursorVisible(false);	
			 mEmailidEdittxt.setFocusableInTouchMode(true);
		 }
		 getWindow().setGravity(Gravity.CENTER);
	}
	
	public void setListner(ShareBookListner shareBookListener){
		mSharebookListener = shareBookListener ;
	}
	
	@SuppressWarnings("deprecation")
	private void setTheme(){
		loadReaderTypeface() ;
		mSubmitTxt.setTypeface(typeFace);
		mSubmitTxt.setAllCaps(false);
		mSubmitTxt.setText(PlayerUIConstants.TB_SEND_ARROW_IC_TEXT);
		mSubmitTxt.setTextColor(mContext.getResources().getColor(R.color.white));
		
		// Apply the custom cursor drawable through reflection
		try {
			// mCursorDrawableRes is a private TextView field, so reflection is used to reach it;
			// if it can't be found or set, the exception is swallowed and the default cursor
			// stays.
			Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
			f.setAccessible(true);
			f.set(mEmailidEdittxt , R.drawable.cursor);
		} catch (Exception ignored) {
		}
	}
	
	public interface ShareBookListner{
		void onShareButtonClick(String mEmailID) ;
	}

	/**
	 * Re-runs setSize so the window follows a rotation; init must have run first.
	 */
	public void setmOrientation(int mOrientation) {
		this.mOrientation = mOrientation;
		setSize();
	}
	
	private void loadReaderTypeface() {
		//Get Current Typeface style..
		String fontName=Utils.getFontFilePath();
		// Falls back to the bundled kitabooread.ttf when no font path is set or the path is empty.
		if(fontName!=null &&!fontName.isEmpty()){
			typeFace=Typefaces.get(mContext, fontName);	
		}
		else{
			typeFace=Typefaces.get(mContext,"kitabooread.ttf");
		}
	}
}
