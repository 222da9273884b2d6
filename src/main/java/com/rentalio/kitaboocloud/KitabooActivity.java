package com.rentalio.kitaboocloud;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.devsmart.android.ui.HorizontalListView;
import com.rentalio.database.dbfactory.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.epubreader.customview.Typefaces;
import com.rentalio.bookreader.renderer.SafeAsyncTask;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.bookshelf.BookDragListener;
import com.rentalio.kitaboocloud.bookshelf.CategoryExpandableAdapter;
import com.rentalio.kitaboocloud.bookshelf.OnDeleteActionListner;
import com.rentalio.kitaboocloud.bookshelf.UnDownloadableBookAdapter;
import com.rentalio.kitaboocloud.bookshelf_5_0.login.NewLoginScreen;
import com.rentalio.kitaboocloud.common.HelpActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;
import com.rentalio.kitaboocloud.views.BookshelfEditSerach;
import com.rentalio.kitaboocloud.views.DrawableClickListener;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;
import com.rentalio.service.manager.ServiceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Map;

import org.apache.commons.io.FileUtils;

/**
 * This class is used to show user's bookshelf screen and do operations like access code, search book, login, logout,
 * editing of categories and download of books.
 * 
 * @category Kitaboo Activity
 */

public class KitabooActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener,TextWatcher, View.OnFocusChangeListener, DrawableClickListener, AdapterView.OnItemClickListener,OnDeleteActionListner {
	
	private HorizontalListView	    mDownloadableList;
	private FrameLayout		        mDownloadContainer;
	private Button			        mBtnShowDownloadableBooks;
	private Button			        mBtnTopaccesscode;
	private Button			        mBtnLogin;
	private Button			        mEditButton;
	private RelativeLayout	  	    mEditlayout;	
	private RelativeLayout		    mSortinglayout;
	private BookshelfEditSerach     mSearchBox;
	private Button			        mBtnAddcategory;
	private Button			        mSearchButton;
	private Button			        mBtnDone;
	private ImageView		        mImgLogo;
	private EditText		        mEditTextAddCategory;
	private LinearLayout 	        mBookshelfHeaderLayout;
	private CategoryExpandableAdapter mCategoryExpandableAdapter;
	private UnDownloadableBookAdapter 	mUnDownloadAdapter;
	private ExpandableListView      mExpandedList;
	private View			        mDividerView;
	private PerformPostDownloadTask mPerformPostDownloadTask;
	private RelativeLayout 	        mBookshelfAllLayout;
	private RelativeLayout 	        mBookshelfSubHeaderlayout;
	private TextView 	            mTvPowerby;
	private RelativeLayout 	        mBookshelfFooterLayout;
	private TextView 				mTxtViewNothingToDownload;
	private ProgressBar				mProgressBar;

	/**
	 * Called when the activity is first created. This is where you should do
	 * all of your normal static set up: create views, bind data to lists, and
	 * so on.
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		init();
	}

	@Override
	public void init() {

		super.init();

		initView(getIntent(), 0, R.layout.activity_main);
	}
	
	@Override
	public void initView(Intent intent, int flow, int layout) {
		// The adapter is created before super.initView runs, so anything that call triggers can
		// already reach it. The list itself is only touched after super.initView returns.
		mCategoryExpandableAdapter = new CategoryExpandableAdapter();
		super.initView(intent, flow, layout);
		mExpandedList.setAdapter(mCategoryExpandableAdapter);
		mExpandedList.setOnDragListener(new BookDragListener(mCategoryExpandableAdapter));
	}
	
	/**
	 * This method is used to get the Visibility status of top access code button and as per boolean value in settings.xml file visibility will be changed
	 * 
	 * @param visibility
	 *            Visibility of toaccesscode button in integer
	 * 
	 */
	private int isVisible(int visibility){
		// Returns GONE whenever show_access_code is false, otherwise the given value, e.g.
		// INVISIBLE stays INVISIBLE.
		if(!getResources().getBoolean(R.bool.show_access_code)) {
			visibility = View.GONE;
		}
		return visibility;
	}
	
	@Override
	public void setUpIconFonts() {
		Typeface mFonts = Typefaces.get(this,getResources()
				.getString(R.string.kitabooreader_font_file_name));
		
		mEditButton.setTypeface(mFonts);
		mEditButton.setAllCaps(false);
		mEditButton.setText(ShelfUIConstants
				.SHELF_EDIT_IC_ENABLE_TEXT);
		mEditButton.setTextColor(Color.parseColor(UserController.getInstance(this).getUserSettings().getBookShelfIconsColor()));

		mBtnAddcategory.setTypeface(mFonts);
		mBtnAddcategory.setAllCaps(false);
		mBtnAddcategory.setText(ShelfUIConstants
				.SHELF_ADD_CATEGORY_IC_ENABLE_TEXT);
		mBtnAddcategory.setTextColor(Color.parseColor(UserController.getInstance(this).getUserSettings().getBookShelfIconsColor()));

		mSearchButton.setTypeface(mFonts);
		mSearchButton.setAllCaps(false);
		mSearchButton.setText(ShelfUIConstants
				.SHELF_ADD_SEARCH_IC_ENABLE_TEXT);
		mSearchButton.setTextColor(Color.parseColor(UserController.getInstance(this).getUserSettings().getBookShelfIconsColor()));

		mBtnShowDownloadableBooks.setTypeface(mFonts);
		mBtnShowDownloadableBooks.setAllCaps(false);
		mBtnShowDownloadableBooks.setText(ShelfUIConstants	
				.SHELF_DOWNLOADABLE_IC_ENABLE_TEXT);
		mBtnShowDownloadableBooks.setTextColor(Color.parseColor(UserController.getInstance(this).getUserSettings().getBookShelfUsertxt()));

		mBtnLogin.setTypeface(mFonts);	
		mBtnLogin.setAllCaps(false);
		mBtnLogin.setText(ShelfUIConstants
				.SHELF_LOGIN_IC_ENABLE_TEXT);
		mBtnLogin.setTextColor(Color.parseColor(UserController.getInstance(this).getUserSettings().getBookShelfUsertxt()));
		mBtnLogin.setBackgroundColor(ShelfUIConstants.DOWNLOAD_IC_BG_COLOR);

		mBtnTopaccesscode.setTypeface(mFonts);
		mBtnTopaccesscode.setText(ShelfUIConstants
				.SHELF_ACCESS_CODE_IC_ENABLE_TEXT);
		mBtnTopaccesscode.setTextColor(Color.parseColor(UserController.getInstance(this).getUserSettings().getBookShelfUsertxt()));
		mBtnTopaccesscode.setBackgroundColor(ShelfUIConstants.DOWNLOAD_IC_BG_COLOR);
	}
	
	/**
	 * Acivate user icons on login success
	 */
	private void enableIconsOnLogin(){
		Typeface mFonts = Typefaces.get(this,getResources()
				.getString(R.string.kitabooreader_font_file_name));
		mBtnShowDownloadableBooks.setAlpha(1);
		mBtnShowDownloadableBooks.setVisibility(View.VISIBLE);
		
		// The access code button follows the login state unless the settings flag hides it.
		mBtnTopaccesscode.setVisibility(isVisible(View.VISIBLE));
		
		mEditButton.setAlpha(1);
		mSearchButton.setAlpha(1);
		
		mBtnLogin.setTypeface(mFonts);	
		mBtnLogin.setAllCaps(false);
		mBtnLogin.setTextSize(28);
		mBtnLogin.setText("B");
	}
	
	/**
	 * De-Acivate/ disable user icons on logout
	 */
	private void disableIconsOnLogout(){
		mBtnShowDownloadableBooks.setAlpha(0.5f);
		mBtnShowDownloadableBooks.setVisibility(View.INVISIBLE);
		
		mBtnTopaccesscode.setVisibility(isVisible(View.INVISIBLE));
		
		mEditButton.setAlpha(0.5f);
		mSearchButton.setAlpha(0.5f);
		
		Typeface mFonts = Typefaces.get(this,getResources()
				.getString(R.string.kitabooreader_font_file_name));	
		
		mBtnLogin.setTypeface(mFonts);
		mBtnLogin.setAllCaps(false);
		mBtnLogin.setTextSize(28);
		mBtnLogin.setText(ShelfUIConstants
				.SHELF_LOGIN_IC_ENABLE_TEXT);
	}

	@Override
	public void userSetting(boolean on_off) {
		if(on_off) {
			mSearchButton.setVisibility(View.VISIBLE);
			mEditButton.setVisibility(View.VISIBLE);
			mDividerView.setVisibility(View.VISIBLE);
			
			enableIconsOnLogin();
		} else {
			mSearchButton.setVisibility(View.INVISIBLE);
			mEditButton.setVisibility(View.INVISIBLE);
			mDividerView.setVisibility(View.INVISIBLE);

			// A visible search box is hidden on logout so it does not stay on an empty shelf.
			if(mSearchBox.getVisibility() == View.VISIBLE) {
				mSearchBox.setVisibility(View.GONE);
			}
			
			disableIconsOnLogout();
		}
	}

	@Override
	public void setBookShelfLogo() {
		try{
			if(getResources().getBoolean(R.bool.isLogoConstant)) {
				mImgLogo.setImageResource(R.drawable.logo);
			} else {
				// CLIENT_LOGO_PATH is a shared static rebuilt per user, e.g. user ID 42 gives
				// ALLBOOKROOTPATH + "thumbnailcache/" + prefix + "42.png". resetlogo deletes
				// whatever file this path last pointed to.
				Constants.CLIENT_LOGO_PATH = Constants.ALLBOOKROOTPATH+ "thumbnailcache" + File.separator + Constants.CLIENT_LOGO_PATH_PREFIX + UserController.getInstance(this).getUserVO().getUserID()+ ".png";
				File file = new File(Constants.CLIENT_LOGO_PATH);
				if (file.exists()) {
					Bitmap myBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
					mImgLogo.setImageBitmap(myBitmap);
				}
			}
		} catch(Exception ex) {
			if(Constants.IS_DEBUG_ENABLED)
				ex.printStackTrace();
		}
	}

	/**
	 * More initialization like configuration of view (hide status bar , make layout full screen ....etc)
	 * 
	 */
	@Override
	protected void activitysetting() {
		//Show App in full screen mode without status bar
		final Window window = getWindow();
		// Full-screen flag hides the status bar.
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * Initialize all variable
	 * 
	 */
	@Override
	public void initialization() {
		mBtnShowDownloadableBooks = (Button) findViewById(R.id.btndownload);
		mBtnShowDownloadableBooks.setAllCaps(false);
		mDownloadContainer = (FrameLayout) findViewById(R.id.downloadContainer);
		mDownloadableList = (HorizontalListView) findViewById(R.id.downloadbooklayout);
		mTxtViewNothingToDownload = (TextView) findViewById(R.id.txtViewNothingToDownload);
		this.mProgressBar = (ProgressBar) findViewById(R.id.downloadBookProgressWheel);
		
		// The empty view is registered and then hidden, so "nothing to download" is not shown
		// before books load. booksUpdated makes it visible.
		mDownloadableList.setEmptyView(mTxtViewNothingToDownload);
		mDownloadableList.getEmptyView().setVisibility(View.GONE);
		
		mBtnTopaccesscode = (Button) findViewById(R.id.btnaccesscode);
		mBtnLogin = (Button) findViewById(R.id.btnLogin);
		
		// In stand-alone mode the login button is dimmed and disabled.
		if(getResources().getBoolean(R.bool.isStandAloneEnabled)){
			mBtnLogin.setAlpha(0.5f);
			mBtnLogin.setEnabled(false);
		}
        
		mEditButton = (Button) findViewById(R.id.imgedit);
		mEditlayout = (RelativeLayout) findViewById(R.id.editlayout);
		mEditlayout.setVisibility(View.GONE);
		mSortinglayout = (RelativeLayout) findViewById(R.id.sortinglayout);
		mSearchBox = (BookshelfEditSerach) findViewById(R.id.edtserachtext);
		mBtnAddcategory = (Button) findViewById(R.id.btnaddcategory);
		mSearchButton = (Button) findViewById(R.id.imgserach);
		mBtnDone = (Button) findViewById(R.id.btndone);
		mImgLogo = (ImageView) findViewById(R.id.imglogo);
		mDividerView = findViewById(R.id.divider1);
		mExpandedList = (ExpandableListView) findViewById(R.id.downloadedList);
		mBookshelfHeaderLayout = (LinearLayout) findViewById(R.id.topContainer);
		mBookshelfAllLayout = (RelativeLayout) findViewById(R.id.bookshelfLayout);
		mBookshelfFooterLayout = (RelativeLayout) findViewById(R.id.poweredByContainer);
		mBookshelfSubHeaderlayout = (RelativeLayout) findViewById(R.id.layoutfilters);
		mTvPowerby = (TextView) findViewById(R.id.tvPowerByID);
        
		mBtnTopaccesscode.setVisibility(isVisible(View.VISIBLE));		
	}

	/**
	 * Setting of all Listener for Buttons and EditText
	 * 
	 */
	@Override
	protected void setListeners() {
		mBtnLogin.setOnClickListener(this);
		mBtnShowDownloadableBooks.setOnClickListener(this);
		mEditButton.setOnClickListener(this);
		mBtnTopaccesscode.setOnClickListener(this);
		mBtnDone.setOnClickListener(this);
		mBtnAddcategory.setOnClickListener(this);
		mSearchBox.setOnEditorActionListener(this);
		mSearchBox.addTextChangedListener(this);
		mSearchBox.setOnFocusChangeListener(this);
		mSearchBox.setOnClickListener(this);
		mSearchBox.setDrawableClickListener(this);
		mSearchButton.setOnClickListener(this);

		mDownloadableList.setOnItemClickListener(this);
	}
		
	@Override
	protected void setInnerBook(IBook mSelectedBook) {

	}

	@Override
	protected void setRootBook(IBook mSelectedBook) {

	}

	/**
	 * This method is used to display downloaded books as per animation in bookshelf screen
	 */
	private void showDownloadedBookGallery() {
		// The button toggles the download container: it closes it when visible, otherwise it opens
		// it and refreshes the downloadable list.
		if(mDownloadContainer.getVisibility() == View.VISIBLE) {
			disableDownload(mDownloadContainer);
		} else {
			Runnable mRunnable = new Runnable() {
				
				@Override
				public void run() {
					if(mUnDownloadAdapter != null){
						mUnDownloadAdapter.getFilter().filter("a");
					}
				}
			};
			
			enableDownload(mDownloadContainer, mRunnable);
		}

		setDownloadableBookLinkStatus();
	}

	/**
	 * This method is used to Activate/Deactivate download button
	 */
	private void setDownloadableBookLinkStatus(){
		// Full opacity when the download container is open, 0.4 when it is closed.
		if(mDownloadContainer.getVisibility() == View.VISIBLE) {
			mBtnShowDownloadableBooks.setAlpha(1.0f);
		} else {
			mBtnShowDownloadableBooks.setAlpha(0.4f);
		}
	}
	
	/**
	 * Called when a view has been clicked: access code/login for user/edit category/
     *  search option/Done option.
	 * 
	 * @param v
	 *            The view that was clicked.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();

		if (id == R.id.btnaccesscode) {
			// Access code, sign-out, edit and search are ignored while a download is running.
			if (!DownloadController.getInstance(this).getDownloadManager().isRunning()) {
				exitBookshelfSearchEditMode();
				showAccessCodeDialog();
			}
		} else if (id == R.id.btndownload) {
			showDownloadedBookGallery();
		} else if (id == R.id.btnLogin) {
			if(mIsLogin) {
				//Check if download is in Progress
				if(!DownloadController.getInstance(this).getDownloadManager().isRunning()) {
					exitBookshelfSearchEditMode();
					showSignoutPopup(mBtnLogin);
				}
				
			}
		} else if (id == R.id.imgedit) {
				if(!DownloadController.getInstance(this).getDownloadManager().isRunning()) {
					exitSearchMode();
					
					// Edit mode starts with each modified name equal to the current name, so Done
					// saves only categories the user actually renamed.
					for (UserCategoryVO category : mUsercategoriesColl) {
						category.setModifiedName(category.getCatagoryName());
					}
					
					mCategoryExpandableAdapter.setEditable(true);
					mCategoryExpandableAdapter.notifyDataSetChanged();
			
					mEditButton.setVisibility(View.GONE);
					mEditlayout.setVisibility(View.VISIBLE);
					mSortinglayout.setVisibility(View.GONE);
				}
		} else if (id == R.id.btnaddcategory) {
			addCatagoryDialog(mBtnAddcategory);
		} else if (id == R.id.btndone) {
			// When getCategoryStatus reports a clash, nothing is saved and edit mode stays open.
			if(getCategoryStatus()){
				DialogUtils.displayToast(getApplicationContext(),getResources().getString(R.string.alert_bookshelf_already_exist),Toast.LENGTH_LONG,Gravity.CENTER);
			} else{
				ArrayList<UserCategoryVO> mCatagories = mUsercategoriesColl;
				for (UserCategoryVO userCategoryVO : mCatagories) {
					// The comparison ignores case, so a rename that changes only letter case is
					// not saved.
					if(!userCategoryVO.getCatagoryName().equalsIgnoreCase(userCategoryVO.getModifiedName())){
						userCategoryVO.setCategoryName(userCategoryVO.getModifiedName());
						DBController.getInstance(getApplicationContext()).getManager().updateCategoryName(userCategoryVO.getCategoryId(), UserController.getInstance(getApplicationContext()).getUserVO().getUserID(), userCategoryVO.getCatagoryName());
					}
				}
				exitBookshelfSearchEditMode();
			}
		} else if (id == R.id.edtserachtext) {
			// The search box is made focusable again, because submitting a search or exiting
			// search mode turns focusability off.
			mSearchBox.setFocusable(true);
			mSearchBox.requestFocusFromTouch();
		} else if (id == R.id.imgserach) {
			if(!DownloadController.getInstance(this).getDownloadManager().isRunning()) {
				mSearchButton.setVisibility(View.GONE);
				mSearchBox.setVisibility(View.VISIBLE);
				mSearchBox.setFocusable(true);
				mSearchBox.requestFocusFromTouch();
			}
		}
	}

	@Override
	public void refreshAdapters() {
		this.mCategoryExpandableAdapter.notifyDataSetChanged();

	}

	/**
	 * This method is used to exit search mode and show default view on bookshelf screen
	 */
	private void exitSearchMode() {
		mSearchBox.clearFocus();
		mSearchBox.setFocusable(false);
		mSearchBox.setVisibility(View.GONE);
		mSearchButton.setVisibility(View.VISIBLE);
		// An empty search text takes the updateShelf branch in searchForBooks.
		searchForBooks("");
	}

	/**
	 * Called by the system when the device configuration changes while your
	 * component is running. Note that this will only be called if you have
	 * selected configurations you would like to handle with the configChanges
	 * attribute in your manifest. If any configuration change occurs that is not
	 * selected to be reported by that attribute, then instead of reporting it
	 * the system will stop and restart the activity (to have it launched with
	 * the new configuration).
	 * 
	 * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// A configuration change dismisses the open popups and dialogs and drops edit mode in the
		// adapter.
		if(mQuickAction != null ) {
			hideKeyboard(mEditTextAddCategory);
			mQuickAction.dismiss();
		}

		if(mSignOutPopup != null) {
			mSignOutPopup.dismiss();
		}
		
		if(mExpandedList != null) {
			mCategoryExpandableAdapter.setEditable(false);
			mCategoryExpandableAdapter.setData(mUsercategoriesColl, mUnDownloadAdapter, this);
			mCategoryExpandableAdapter.notifyDataSetChanged();
		}
		if( mDownloadableList != null && mUnDownloadAdapter != null ) {
			mDownloadableList.setAdapter(mUnDownloadAdapter);
			mUnDownloadAdapter.getFilter().filter("a");
		}

		if(null != DialogUtils.alertDialog) {
			DialogUtils.alertDialog.dismiss();
		}
		
		// The edit, sort and header buttons are restored only for a logged-in user.
		if(mIsLogin){
			mEditlayout.setVisibility(View.GONE);
			mEditButton.setVisibility(View.VISIBLE);
			mSortinglayout.setVisibility(View.VISIBLE);
		}
		
	}

	/**
	 * Showing/hiding the keyboard
	 * 
	 * @see android.view.View.OnFocusChangeListener#onFocusChange(android.view.View,
	 *      boolean)
	 */
	@Override
	public void onFocusChange(View v, boolean focusChanged) {
		// The keyboard follows focus: it is shown on gain and hidden on loss.
		if (focusChanged) {
			showKeyboard(v);
		} else {
			hideKeyboard(v);
		}
	}

	/**
	 * on search key click hide search box.
	 * 
	 * @param position
	 *            Position of the drawable of EditText.
	 */
	@Override
	public void onClick(DrawableClickListener.DrawablePosition position) {
		switch (position) {
		// Only the right-hand drawable exits search, and other positions are ignored.
		case RIGHT:
			exitSearchMode();
			break;

		default:
			break;
		}

	}

	/**
	 * Clears the search box and refreshes the books and the theme colors.
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		clearSearchBox();
		updateCurrentBooks();
		setThemeColor();
	}

	/**
	 * This method is used to set theme setting for bookshelf screen
	 */
	@Override
	public void setThemeColor(){
		mDownloadContainer.setBackgroundColor(Color.parseColor(UserController.getInstance(this).getUserSettings().getBookShelfDownloadedArea()));
		mBookshelfHeaderLayout.setBackgroundColor(Color.parseColor(UserController.getInstance(this).getUserSettings().getBookShelfHeader()));
		mBookshelfAllLayout.setBackgroundColor(Color.parseColor(UserController.getInstance(this).getUserSettings().getBookShelfBookshelfBack()));	
		mBookshelfFooterLayout.setBackgroundColor(Color.parseColor(UserController.getInstance(this).getUserSettings().getBookShelfFooter()));
		mBookshelfSubHeaderlayout.setBackgroundColor(Color.parseColor(UserController.getInstance(this).getUserSettings().getBookShelfSubHeader()));
		mTvPowerby.setTextColor(Color.parseColor(UserController.getInstance(this).getUserSettings().getBookShelfPoweredByKitaboo()));
		mEditButton.setTextColor(Color.parseColor(UserController.getInstance(this).getUserSettings().getBookShelfIconsColor()));
		mBtnAddcategory.setTextColor(Color.parseColor(UserController.getInstance(this).getUserSettings().getBookShelfIconsColor()));
		mSearchButton.setTextColor(Color.parseColor(UserController.getInstance(this).getUserSettings().getBookShelfIconsColor()));
		mBtnShowDownloadableBooks.setTextColor(Color.parseColor(UserController.getInstance(this).getUserSettings().getBookShelfUsertxt()));
		mBtnLogin.setTextColor(Color.parseColor(UserController.getInstance(this).getUserSettings().getBookShelfUsertxt()));
		mBtnTopaccesscode.setTextColor(Color.parseColor(UserController.getInstance(this).getUserSettings().getBookShelfUsertxt()));
		mDividerView.setBackgroundColor(Color.parseColor(UserController.getInstance(this).getUserSettings().getBookShelfIconsColor()));
	}
	
	/**
	 * Notifies the listener that some action was performed on Search EditView
	 * 
	 * @see android.widget.TextView.OnEditorActionListener#onEditorAction(android.widget.TextView,
	 *      int, android.view.KeyEvent)
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Returns true for every action ID, so all editor actions are consumed. Only
		// IME_ACTION_SEARCH runs a search.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			String searchText = mSearchBox.getText().toString().trim();
			mSearchBox.setFocusable(false);
			mSearchBox.clearFocus();
			searchForBooks(searchText);
		}
		return true;
	}

	/**
	 * To find out search book and filter out the list of book shown in the bookshelf.
	 * @param searchText The key on which search mechanism is based i.e Book ISBN , Book Name , Book Author name, Book Description
	 */
	private void searchForBooks(String searchText) {
		// Empty or whitespace-only text skips filtering and restores the shelf through
		// updateShelf.
		if (searchText.trim().length() != 0) {
			
			ArrayList<UserCategoryVO> filteredCategories = new ArrayList<UserCategoryVO>();
			
				for (UserCategoryVO category : mUsercategoriesColl) {
					
					ArrayList<UserBookVO> filteredBooks = new ArrayList<UserBookVO>();
					boolean foundAMatch = false;
					
					for (UserBookVO book : category.getCategoryBooks()) {

						// Each field is matched as a case-insensitive substring after trimming,
						// and a null field never matches. For example, "pot" matches the title
						// "Harry Potter".
						boolean isTitleMatched = book.getBookTitle() != null && book.getBookTitle().trim().toUpperCase().contains(searchText.trim().toUpperCase());
						boolean isISBNMatched = book.getBookISBN() != null && book.getBookISBN().toUpperCase().trim().contains(searchText.trim().toUpperCase());
						boolean isDescriptionMatched = book.getDescription() != null && book.getDescription().trim().toUpperCase().contains(searchText.trim().toUpperCase());
						boolean isAuthorNameMatched = book.getAuthorName() != null && book.getAuthorName().trim().toUpperCase().contains(searchText.trim().toUpperCase());
						
						if (isTitleMatched || isISBNMatched || isDescriptionMatched || isAuthorNameMatched) {
							filteredBooks.add(book);
							foundAMatch = true;
						}
					}
					
					if (foundAMatch) { 
						// A copy of the category holds the matches, so the categories in
						// mUsercategoriesColl keep all their books. Categories with no match are
						// left out of the shown list.
						UserCategoryVO filteredCategory = new UserCategoryVO();
						filteredCategory.setCategoryId(category.getCategoryId());
						filteredCategory.setCategoryName(category.getCatagoryName());
						filteredCategory.setCategoryBooks(filteredBooks);
						filteredCategories.add(filteredCategory);
					}

				}
				
				// With no matches, an alert is shown while the adapter is set to the empty list.
				// Pressing OK closes the search box and reloads the shelf.
				if(filteredCategories.isEmpty()){
					DialogUtils.showOKAlert(mSearchBox,Toast.LENGTH_LONG, this, getResources().getString(R.string.alert_bookshelf_no_search_found_title), getResources().getString(R.string.alert_bookshelf_no_search_found_message), new OnDialogOkActionListner() {

						@Override
						public void onOKClick(View v) {
							mSearchButton.setVisibility(View.VISIBLE);
							mSearchBox.setVisibility(View.GONE);
							clearSearchBox();
							updateShelf();
						}
					});	
				}
				mCategoryExpandableAdapter.setData(filteredCategories,mUnDownloadAdapter, this);
				mCategoryExpandableAdapter.notifyDataSetChanged();
		} else { //Search is empty
			updateShelf();
		}

	}
	
	/**
	 * Called when shelf is updated
	 * 
	 * @see com.rentalio.kitaboocloud.abstracts.BaseActivity#onShelfUpdatedDelegate()
	 */
	@Override
	public void onShelfUpdatedDelegate() {
		mCategoryExpandableAdapter.setData(mUsercategoriesColl, mUnDownloadAdapter, this);
		mCategoryExpandableAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Called when the user is being updated
	 * 
	 * @see com.rentalio.kitaboocloud.abstracts.BaseActivity#userUpdated(boolean,
	 *      boolean)
	 */
	@Override
	public void userUpdated(boolean isUserFromSyncedBooks, boolean shouldDestroyExisting) {
		super.userUpdated(isUserFromSyncedBooks, shouldDestroyExisting);
	}
	
	/**
	 * Called when the books are being updated
	 * 
	 * @see com.rentalio.kitaboocloud.abstracts.BaseActivity#booksUpdated(boolean)
	 */
	@Override
	public void booksUpdated(boolean isWhileSync) {
		super.booksUpdated(isWhileSync);
		
		// Once books arrive, the progress wheel is hidden and the empty view may appear.
		this.mProgressBar.setVisibility(View.GONE);
		mDownloadableList.getEmptyView().setVisibility(View.VISIBLE);
		
		// The download container opens only when at least one book is not downloaded.
		if(!closeIfNoBooksAvailable()) {
			Runnable mRunnable = new Runnable() {
				
				@Override
				public void run() {
					mUnDownloadAdapter.getFilter().filter("a");
				}
			};
			enableDownload(mDownloadContainer,mRunnable);
		}
		
		if (mIsRunning) {}
		
		checkForBooksInProgress();
		
		setDownloadableBookLinkStatus();
	}
	
	/**
	 * This method is used to update/notify bookshelf after every search/sorting option
	 */
	private void updateCurrentBooks() {
		if (!(mUnDownloadAdapter == null)) {
			mCategoryExpandableAdapter.notifyDataSetChanged();
			mUnDownloadAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Applies the stored category mapping to the downloadable books, marks the books already
	 * present on disk as unzipped and refreshes the downloadable books list.
	 * 
	 */
	@Override
	protected void updateBookAccordingToCategoryMapping() {
		Hashtable bookCategoryHash = DBController.getInstance(this).getManager().getBooksWithCategory(UserController
				.getInstance(this).getUserVO().getUserID());

		for (IBook book : mDownlodablebookColl) {
			
			// The category map is keyed by book ID. A missing or non-positive category ID leaves
			// the book's category unchanged.
			Long categoryID = (Long) bookCategoryHash.get(book.getBookID());
			if(categoryID != null && categoryID > 0) {
				book.setCategoryID(categoryID);
			}
			
			// A book whose package is present on disk and which has a positive category is marked
			// unzipped and downloaded.
			if (!Utils.isPhysicalPackageMissing(book.getBookID(),book.getBookISBN(), book.getBookAssetType().equalsIgnoreCase(EBookType.EPUB.toString()),
					book.getBookAssetType().equals(EBookType.VIDEO.toString()))){
				if(book.getCategoryID() > 0) {
					book.setCurrentState(BookState.UNZIPPED);
					((UserBookVO)book).setBookDownloaded(true);
				}
			}
		}
		// Each call replaces the downloadable books adapter. Methods that run earlier check it for
		// null.
		mUnDownloadAdapter = new UnDownloadableBookAdapter(mDownlodablebookColl);
		mDownloadableList.setAdapter(mUnDownloadAdapter);
		mUnDownloadAdapter.getFilter().filter("a");
	}
	
	/**
	 * This method is used to update theme setting whenever it get any changes from cloud mode.
	 * 
	 * @see com.rentalio.kitaboocloud.abstracts.BaseActivity#themeUpdated(boolean)
	 */
	@Override
	public void themeUpdated(boolean isChanged) {
		super.themeUpdated(isChanged);
	}
	
	/**
	 * Called when user clicks on sign out button
	 */
	@Override
	public void onSignOut() {
		// Sign-out order: clear the in-memory shelf, refresh the adapters with the empty lists,
		// delete the logo, stop downloads, then open login.
		this.mIsLogin = false;
		this.userSetting(mIsLogin);

		mUsercategoriesColl.clear();

		mDownlodablebookColl.clear();
		if (null != this.mCategoryExpandableAdapter) {
			mCategoryExpandableAdapter.setEditable(false);
			mCategoryExpandableAdapter.setData(mUsercategoriesColl, mUnDownloadAdapter, this);
			mCategoryExpandableAdapter.notifyDataSetChanged();
		}
		
		if (null != mUnDownloadAdapter) {
			mUnDownloadAdapter.getFilter().filter("a");
		}
		disableDownload(mDownloadContainer);
		mEditlayout.setVisibility(View.GONE);
		if (mSignOutPopup != null) {
			mSignOutPopup.dismiss();
		}

		resetlogo();

		DownloadController.getInstance(this).getDownloadManager().destroy();
		openLoginActivity();
	}
	
	/**
	 * Intent to open login activity
	 */
	private void openLoginActivity(){
		Intent iloginActivity;
		if(getApplicationContext().getResources().getBoolean(R.bool.LoginScreen_V2)){
			iloginActivity = new Intent(this, NewLoginScreen.class);
		} else{
			iloginActivity = new Intent(this, NewLoginScreen.class);
		}

		// NEW_TASK with CLEAR_TASK starts login in a fresh task, removing this activity and the
		// rest of the old task.
		iloginActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		iloginActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		iloginActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(iloginActivity);
		overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
	}
	
	/**
	 * Reset logo file
	 */
	private void resetlogo(){
		mImgLogo.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.logo));
		File file = new File(Constants.CLIENT_LOGO_PATH);
		if (file.exists()) {
			file.delete();
		}
	}
	
	/**
	 * Called when an item in the downloadable books list is clicked.
	 * 
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView,
	 *      android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		onBookClicked(view,null);
	}
	
	/**
	 * Update Bookshelf after completing Download Successfully.
	 * @param book Object containing downloaded book information for which download is completed.
	 */
	public void updateUIAfterDownloadComplete(IBook book) {
		// A failed download keeps its DOWNLOAD_ERROR state; only the shelf is refreshed.
		if (book.getCurrentState() != BookState.DOWNLOAD_ERROR)
			book.setCurrentState(BookState.UNZIPPED);

		// View.post runs the adapter refresh on the UI thread after the current callback returns.
		mExpandedList.post(new Runnable() {
			@Override
			public void run() {
				mCategoryExpandableAdapter.setData(mUsercategoriesColl, mUnDownloadAdapter, KitabooActivity.this);
				mCategoryExpandableAdapter.notifyDataSetChanged();
			}
		});

		mDownloadableList.post(new Runnable() {
			@Override
			public void run() {
				mUnDownloadAdapter.getFilter().filter("a");
			}
		});

		// The return value is not needed here. The container is closed when nothing is left to
		// download.
		closeIfNoBooksAvailable();
		clearSearchBox();		
	}
	
	/**
	 * Close downloadable books shelf if no books are pending to be downloaded.
	 */
	private boolean closeIfNoBooksAvailable() {
		// Returns true when every book in the collection is downloaded, including when the
		// collection is empty. In that case it also closes the download container.
		Collection<IBook> books = null;
		boolean hasNoBooksToDownload = true;
		
		books = UserController.getInstance(this).getBookManager().getBookCollection();

		for (IBook book : books) {
			if(!book.isBookDownloaded()) {
				hasNoBooksToDownload = false;
				break;
			}
		}
		
		if(hasNoBooksToDownload){
			this.disableDownload(this.mDownloadContainer);
		}
		
		return hasNoBooksToDownload;
	}
	
	/**
	 * The Class PerformPostDownloadTask is used to perform post downloading
	 * activities in background thread.
	 */
	private class PerformPostDownloadTask extends SafeAsyncTask<UserBookVO, Void, UserBookVO> {
		private boolean mode;
		public PerformPostDownloadTask(boolean paramMode) {
			this.mode = paramMode;
		}

		@Override
		protected UserBookVO doInBackground(UserBookVO... params) {
			// Books in DOWNLOAD_ERROR skip the DB and category update, and onPostExecute keeps
			// their state.
			if(params[0].getCurrentState() != BookState.DOWNLOAD_ERROR) {
				updateBookMapping(params);
			}
			return params[0];
		}

		@Override
		protected void onPostExecute(UserBookVO result) {
			super.onPostExecute(result);
			updateUIAfterDownloadComplete(result);
		}

		@Override
		public int getPriority() {
			// Post download work runs with priority -1.
			return -1;
		}
	}
	
	/**
	 * It is used to update Bookshelf and DB with downloaded books. i.e. updating book download state , setting book categoryid for default
	 * category and updating background queue for download book.
	 * @param params Array object holds downloaded Book(s) information.
	 */
	private void updateBookMapping(UserBookVO... params) {

		boolean bookAvailable = false;

		// The stored version is advanced to the updated version, so this copy is recorded as
		// current.
		params[0].setPreviousBookVersion(params[0].getUpdatedBookVersion());
		// Stored as the string form of the MB value, e.g. "12.35".
		params[0].setBookFileSize(getDownloadedFileSize(params[0]) + "");
		DBController.getInstance(this).getManager().updateBookInfo(params[0]);

		if (null != mUsercategoriesColl) {
			bookAvailable_start: 
				for (UserCategoryVO categories : mUsercategoriesColl) {

					ArrayList<UserBookVO> categoryBooks = categories.getCategoryBooks();

					for (UserBookVO book : categoryBooks) {
						// Books are matched by ISBN, ignoring case. The first match anywhere ends
						// both loops through the label.
						if (book.getBookISBN().equalsIgnoreCase(params[0].getBookISBN())) {
							bookAvailable = true;
							break bookAvailable_start;
						}
					}
				}
		}
		
		// A book not yet in any category is mapped to the default category in the DB, queued for
		// background service work, and added in memory.
		if (!bookAvailable) {

			long bookID = params[0].getBookID();
			long categoryID = DBController.getInstance(this).getManager()
					.getDefaultCategoryID(Constants.DEFAULT_BOOK_CATEGORY,
							UserController.getInstance(this).getUserVO()
									.getUserID());

			params[0].setCategoryID(categoryID);

			DBController.getInstance(this).getManager()
					.insertCategoryBookMapping(categoryID, bookID);

			ServiceManager.getInstance(this).addToBackgroundQueue(params[0].getBookID(),UserController.getInstance(this).getUserVO().getUserID());

			// Every category whose name equals the default name, ignoring case, receives the same
			// book object. The book is added on the UI thread, where the adapter reads the lists.
			for (int ii = 0; ii < mUsercategoriesColl.size(); ii++) {
				if (mUsercategoriesColl.get(ii).getCatagoryName()
						.equalsIgnoreCase(Constants.DEFAULT_BOOK_CATEGORY)) {
					
					final UserBookVO mTempBook = params[0];
					mTempBook.setBookDownloaded(true);

					final ArrayList<UserBookVO> categoryBooks = mUsercategoriesColl.get(ii).getCategoryBooks();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							categoryBooks.add(mTempBook);
						}
					});
				}
			}
		}
	}
	
	/**
	 * This callback method gets called when an active download of a book is
	 * interrupted. It updates the state to not started unless the book is
	 * paused.
	 * 
	 * @param book
	 *            {@link IDownloadable} object.
	 */
	@Override
	public void downloadIntrrupted(IDownloadable book) {
		UserBookVO userBook = (UserBookVO) book;
		// A paused book keeps its PAUSED state. Any other interrupted book returns to NOT_STARTED.
		if(userBook.getCurrentState() != BookState.PAUSED) {
			userBook.setCurrentState(BookState.NOT_STARTED);
		}
		refreshBooksInUnDownloadAdapter();
	}

	/**
	 * Called when a service request has completed.
	 * 
	 * @param response
	 *            The response of the completed request.
	 */
	@Override
	public void requestCompleted(IServiceResponse response) {		
		super.requestCompleted(response);
		// A user-setting response opens help. A token refresh response stores the new token in the
		// DB.
		if(response.getResponseRequestType().equals(Constants.SERVICETYPES.USER_SETTING_REQUEST)){
			super.startHelpActivity();
		} else if(response.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
			RefreshUserTokenResponse mRefreshUserTokenResponse = (RefreshUserTokenResponse) response;
			DBController.getInstance(KitabooActivity.this).getManager().updateUserToken(mRefreshUserTokenResponse.getUserVO());
		}
	}

	/** 
	 * Called when a service request has failed.
	 * 
	 * @param e
	 *            The error of the failed request.
	 */
	@Override
	public void requestErrorOccured(ServiceException e) {
		super.requestErrorOccured(e);
	}
	
	/**
	 * It is used to make call to library when user release a particular book to free up.
	 * @param bookId Book id which user has to release.
	 * @param deviceType User's device type, i.e. "ANDROID" or the book type.
	 */
	private void callBookLicenceReleaseService(long bookId, String deviceType) {
		KitabooServiceAPI.getObject().getServiceAdapter().BookLicenceRelease(
				UserController.getInstance(this).getUserVO().getToken(),
				bookId, deviceType, this);
	}
	
	/**
	 * This callback method gets called when an active download is finished.
	 * On success the book licence is consumed online before the post download
	 * task runs; on failure the post download task runs directly.
	 * 
	 * @param book
	 *            Downloadable the {@link IBook} or {@link IDownloadable}
	 *            object referring to book.
	 * @param isSuccessfull
	 *            Whether the download has succeeded.
	 * @param newBook
	 *            Reference to a book object passed by the download manager.
	 */	
	@Override
	public void downloadCompleted(IDownloadable book, boolean isSuccessfull,IBook newBook) {

		final UserBookVO tmpBook = (UserBookVO) book;
		if (isSuccessfull) {
			// When offline, only an alert is shown. The post download task does not run and the
			// book state is not changed here.
			if (!Utils.isOnline(KitabooActivity.this)) {
				DialogUtils.showOKAlert(new View(this),android.widget.Toast.LENGTH_LONG,this,getResources().getString(R.string.alert_title),getResources().getString(R.string.no_internet),this);
			} else {
				// The book type "DEFAULT", ignoring case, is sent as "ANDROID", and any other type
				// is sent by its name.
				KitabooServiceAPI.getObject().getServiceAdapter().bookLicenceConsumed(UserController.getInstance(this).getUserVO().getToken(), 
						tmpBook.getBookID(), tmpBook.getBookType().toString().equalsIgnoreCase("DEFAULT") ? "ANDROID" : tmpBook.getBookType().toString(),
								new IServiceResponseListener() 
				{
					@Override
					public void requestCompleted(IServiceResponse response) {						
						// The post download task starts only after the licence has been consumed.
						mPerformPostDownloadTask = new PerformPostDownloadTask(isSuccessfull);
						mPerformPostDownloadTask.execute(tmpBook);
					}

					@Override
					public void requestErrorOccured(ServiceException e) {	
						// On a rejected licence the book goes back to not started and not
						// downloaded. The download manager's running flag is cleared so the
						// actions that check isRunning respond again.
						tmpBook.setCurrentState(BookState.NOT_STARTED);
						tmpBook.setBookDownloaded(false);

						DownloadController.getInstance(getApplicationContext()).getDownloadManager().setIsRunning(false);
						refreshBooksInUnDownloadAdapter();
						if(e.getInvalidFields() != null && !e.getInvalidFields().isEmpty() ){
							// Only the first invalid field is examined.
							Map.Entry<String, Integer> entry = (Map.Entry) e.getInvalidFields().entrySet().iterator().next();
							// 103: invalid user token
							if(UserController.getInstance(KitabooActivity.this).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue().intValue() == 103){	
								showSessionExpiredAlert();
							} else if(entry.getValue().intValue() == 103 && !e.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)){
								
								KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController
										.getInstance(KitabooActivity.this).getUserVO()
										.getToken(),e.getResponseRequestType().toString(),new IServiceResponseListener() {
											
											@Override
											public void requestErrorOccured(ServiceException e) {
												DialogUtils.displayToast(KitabooActivity.this, getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
											}
											
											@Override
											public void requestCompleted(IServiceResponse response) {
												
												// Retries licence consumption with the current user
												// token, passing this refresh listener as the
												// callback.
												KitabooServiceAPI.getObject().getServiceAdapter()
												.bookLicenceConsumed(UserController.getInstance(KitabooActivity.this).getUserVO().getToken(),
														tmpBook.getBookID(), tmpBook.getBookType().toString().equalsIgnoreCase("DEFAULT") ? "ANDROID" : tmpBook.getBookType().toString(), this);
												
											}
										});
							}
						}
						
					}
				});
			}
		} else {
			// A failed download still runs the post download task. doInBackground skips the
			// mapping for DOWNLOAD_ERROR, but the shelf UI is still refreshed.
			mPerformPostDownloadTask = new PerformPostDownloadTask(isSuccessfull);
			mPerformPostDownloadTask.execute(tmpBook);
		}
	}

	/**
	 * Called when an activity you launched exits, giving you the requestCode
	 * you started it with, the resultCode it returned, and data from it. The
	 * resultCode will be RESULT_CANCELED if the activity explicitly returned that,
	 * didn't return any result, or crashed during its operation.
	 * 
	 * @see android.app.Activity#onActivityResult(int, int,
	 *      android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a successful result for request code 1002 reloads the logo.
		if(requestCode == 1002 && resultCode == RESULT_OK) {
			this.setBookShelfLogo();
		}
	}
	
	/**
	 * It is used to get book downloaded file size in MB.
	 * @param book Object holds book information for which downloaded file size is required.
	 * @return Downloaded book file size in MB.
	 */
	private double getDownloadedFileSize(UserBookVO book){
		String downloadedBookPath = Utils.getBookFolderPathCompat(book.getBookID() + "", book.getBookISBN());
		File downloadedBook = new File(downloadedBookPath);

		if (downloadedBook.exists()) {
			long size = FileUtils
					.sizeOfDirectory(new File(downloadedBookPath));

			// 1 MB here is 1024*1024 = 1,048,576 bytes. For example, 5,767,168 bytes gives 5.5,
			// and results are rounded to 2 decimals.
			int MEGABYTE = 1024*1024;
			double sizeinMB = (double) size/ (double)MEGABYTE;

			return Utils.round(sizeinMB, 2);
		}
		// A missing book folder reports a size of 0.
		return 0;
	}

	@Override
	public void afterTextChanged(Editable s) {}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {}

	@Override
	public void onProfilePicUploadStatus() {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before,int count) {}

	@Override
	public void showHelpScreen() {}

	@Override
	public void refreshBooksInUnDownloadAdapter() {
		mUnDownloadAdapter.getFilter().filter("a");
	}

	@Override
	public void exitBookshelfSearchEditMode() {
		// This leaves edit and search mode but does not clear the search text or reload the shelf.
		mCategoryExpandableAdapter.setEditable(false);
		mCategoryExpandableAdapter.notifyDataSetChanged();
		mEditlayout.setVisibility(View.GONE);
		mEditButton.setVisibility(View.VISIBLE);
		mSortinglayout.setVisibility(View.VISIBLE);
		mSearchButton.setVisibility(View.VISIBLE);
		mSearchBox.setVisibility(View.GONE);
	}

	@Override
	public void showSessionExpiredAlert() {
		DialogUtils.showOKAlert(new View(this),Toast.LENGTH_LONG,this,getResources().getString(R.string.alert_title),getResources().getString(R.string.alert_session_expired),new OnDialogOkActionListner() {
			
			@Override
			public void onOKClick(View v) {
				// The user is logged out in the DB before the in-memory sign-out and the switch to
				// login.
				DBController.getInstance(KitabooActivity.this).getManager().logoutUserByID(UserController.getInstance(KitabooActivity.this).getUserVO().getUserID());
				onSignOut();
			}
		});
	}

	public void clearSearchBox() {
		if (mSearchBox != null) {
			mSearchBox.setText("");
		}
	}

	@Override
	public void onBookDelete(IBook book) {
		Runnable mRunnable = new Runnable() {
			
			@Override
			public void run() {
				mUnDownloadAdapter.getFilter().filter("a");
			}
		};
		
		// Deleting a book opens the download container if closed, refreshes its list, and then
		// releases the book licence online.
		if( mDownloadContainer.getVisibility() != View.VISIBLE ) {
			enableDownload(mDownloadContainer, mRunnable);
		} else {
			mUnDownloadAdapter.getFilter().filter("a");
		}
		this.callBookLicenceReleaseService(book.getBookID(), book.getBookType().toString().equalsIgnoreCase("DEFAULT") ? "ANDROID" : book.getBookType().toString());
	}
	
	@Override
	public void onHelp() {
		Intent i = new Intent(this,HelpActivity.class);
		// The "from" extra is set to true for HelpActivity.
		i.putExtra("from", true);
		startActivity(i);
	}
	
}
