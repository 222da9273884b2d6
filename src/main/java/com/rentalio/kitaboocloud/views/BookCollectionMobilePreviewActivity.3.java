package com.rentalio.kitaboocloud.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import com.rentalio.bookreader.views.link.LinkVideoPlayer;
import com.rentalio.database.controller.DBController;
import com.rentalio.database.datamodel.LinkVO;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.YoutubeViewActivity;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.adapters.InnerBookCollectionAdapter;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.PlayerActivity;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Mobile screen for the books of one collection. It shows them in a horizontal list, filters them
 * by search, starts or stops their downloads and opens the selected book in the matching player.
 */
public class BookCollectionMobilePreviewActivity extends AppCompatActivity implements DownloadPreviewListener,
		DownloadListener, OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener,
		DownloadCompleteListener, View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, OnDialogOkActionListner,
		TextView.OnEditorActionListener, View.OnFocusChangeListener, DrawableClickListener, AbsHListView.OnScrollListener {
   
    
    private Context mContext;
    private IBook mCurrBookSelected;
    /**
     * Static, so the current list is shared by every instance of this activity and outlives it.
     */
    private static ArrayList<IBook> mCollectionArray = new ArrayList<>();
    private static ArrayList<IBook> mAllBook;
    private Button mSearchButton;
	HListView mInnerBookCollectionList;
    private View view;
    private TextView mTextCollectioHeader;
    private TextView mBtnBookStatus;
    private TextView mTvProgress;
    private InnerBookCollectionAdapter mInnerBookCollectionAdapter;
    private boolean startDownload = false;
    File rootDir = null;
    private boolean searchItemCliecked;
	String strSelectedBookPosition;
	private boolean isBookClicked = false;
	ArrayList<IBook> downloadedCollectionList = new ArrayList<>();
    private long totalNoOfCollCountForSelectedBook;
	private BookshelfEditSerach mSearchBox;
	private ViewPager mStackImages;

    /**
     * This method apply filter in search view.
     *
     * @param searchStr the search string
     */
    private void searchForBooks(String searchStr) {
        // A blank or whitespace-only search string leaves the list unchanged.
        if (searchStr.trim().length() != 0) {
            ArrayList<IBook> newList = new ArrayList<IBook>();
            // When the selected position is 1, the downloaded list is rebuilt before matching.
            if(strSelectedBookPosition != null && !strSelectedBookPosition.isEmpty() && Integer.parseInt(strSelectedBookPosition) == 1){
				downloadedCollectionList.clear();
				filterDownlodedBooks();
			}
            // Matching is a case-insensitive substring test on title, ISBN, description and author
            // name. Null fields are skipped, and any one hit keeps the book.
            for (IBook book : mCollectionArray) {
                boolean containTitle = false;
                boolean containISBN = false;
                boolean containDescription = false;
                boolean containAuthorName = false;
                
                if (book.getBookTitle() != null && book.getBookTitle().trim().toUpperCase()
                        .contains(searchStr.trim().toUpperCase())) {
                    containTitle = true;
                }
              
                if (book.getBookISBN() != null && book.getBookISBN().toUpperCase().trim()
                        .contains(searchStr.trim().toUpperCase())) {
                    containISBN = true;
                }
                
                if(book.getDescription() != null && book.getDescription().trim().toUpperCase().contains(searchStr.trim().toUpperCase())){
                	containDescription = true;
                }
              
                if(book.getAuthorName() != null && book.getAuthorName().trim().toUpperCase().contains(searchStr.trim().toUpperCase())){
                    containAuthorName = true;
                }

                if (containTitle || containISBN || containDescription || containAuthorName) { 
                    newList.add(book);
                    Utils.hideKeyboard(this);
                    
                }
            }
            // With no match, the collection stays as it was. The search box is cleared and hidden,
            // the button goes back to the search icon text in the user's shelf icon colour, and an
            // alert is shown.
            if (newList.isEmpty()) {
                mSearchBox.setText("");
                mSearchBox.setVisibility(View.GONE);
                Utils.hideKeyboard(this);
                mSearchButton.setBackgroundDrawable(null);
                mSearchButton.setText(ShelfUIConstants.SHELF_ADD_SEARCH_IC_ENABLE_TEXT);
                mSearchButton.setBackgroundColor(Color.TRANSPARENT);
                mSearchButton.setTextColor(Color.parseColor(UserController.getInstance(this).getUserSettings()
                        .getBookShelfIconsColor()));
                
                DialogUtils.showOKAlert(mSearchBox,1, BookCollectionMobilePreviewActivity.this,
                        BookCollectionMobilePreviewActivity.this.getResources().getString(
                                R.string.alert_bookshelf_no_search_found_title),
                        BookCollectionMobilePreviewActivity.this.getResources().getString(
                                R.string.alert_bookshelf_no_search_found_message_bookshelf),
                        new OnDialogOkActionListner() {
                            @Override
                            public void onOKClick(View view) {
                            }
                        });
                
            } else {
            	// The replaced list is kept in mAllBook only when it is non-empty. Later searches
            	// then run over newList, so after two searches mAllBook holds the first search's
            	// results.
            	if(mCollectionArray != null && mCollectionArray.size() > 0){
            		mAllBook				=	mCollectionArray;
            	}
            	mCollectionArray			=	null;
            	mCollectionArray 			= 	newList;
                mInnerBookCollectionAdapter.setData(mCollectionArray);
                mInnerBookCollectionAdapter.notifyDataSetChanged();
				// Positions change with the new data, so the list scrolls to the start and the
				// first book is selected again.
				mInnerBookCollectionList.setSelection(0);
				selectCollectionInnerBookFirstTime();
				mTextCollectioHeader.setText(getResources().
						getString(R.string.text_collection_lebel_mobile)+" : "+totalNoOfCollCountForSelectedBook);
                searchItemCliecked			=	true;
            }
        }
    }
    /**
     *  Open book.
     */
    private void openBook() {
		UserController.getInstance(mContext).setSelectedBook(mCurrBookSelected);
        BaseActivity.isReaderOpen = true;
		if (mCurrBookSelected.getBookAssetType() != null
				&& mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
			Intent intent = new Intent(mContext, LinkVideoPlayer.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("isOriantationLocked", false);
			bundle.putBoolean("isBookshelfLaunch", true);
			bundle.putBoolean("isInline", false);
			bundle.putBoolean("isPlaying", true);
			String classID = null;
			String streamType = LinkVO.LinkType.VIDEO.toString();
			if (mCurrBookSelected.getBookMode() != null
					&& mCurrBookSelected.getBookMode().equals("Online")) {

				// Online videos take the first class's ID, and a null or empty ID becomes "0".
				// Without a class list, classID stays null.
				if (mCurrBookSelected.getClassList() != null && mCurrBookSelected.getClassList().get(0) != null) {
					classID = ((IClass) mCurrBookSelected.getClassList().get(0)).getID();
					if(classID == null || classID.isEmpty()){
						classID = "0";						
					}
				}
				
				if (mCurrBookSelected.getBookSource() != null
						&& mCurrBookSelected.getBookSource().equalsIgnoreCase("Youtube")) {
					String url = mCurrBookSelected.getBookFilePath();
					// The lookbehind takes the video ID that follows "watch?v=", "/videos/" or
					// "embed/", up to '#', '&' or '?'. For example, "...watch?v=abc123&t=5" gives
					// "abc123". With no match, nothing is started.
					Pattern pattern = Pattern.compile("(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*");
					Matcher matcher = pattern.matcher(url);
					if (matcher.find()) {
						Intent youtubeIntent = new Intent(mContext, YoutubeViewActivity.class);
						youtubeIntent.putExtra("VideoID", matcher.group());
						youtubeIntent.putExtra("classID", classID);
						youtubeIntent.putExtras(bundle);
						mContext.startActivity(youtubeIntent);
					}
				} else if (mCurrBookSelected.getBookSource() != null
						&& mCurrBookSelected.getBookSource().equalsIgnoreCase("Kaltura")) {
					streamType = LinkVO.LinkType.KALTURASTREAMING.toString();
					bundle.putString("videopath", mCurrBookSelected.getBookFilePath());
					bundle.putBoolean("isOnline", true);
					bundle.putString("streamType", streamType);
					bundle.putString("classID", classID);
					intent.putExtras(bundle);
					startActivityForResult(intent, 1);
				} else if (mCurrBookSelected.getBookSource() != null
						&& mCurrBookSelected.getBookSource().equalsIgnoreCase("Vimeo")) {
					streamType = LinkVO.LinkType.VIMEO_VIDEO.toString();
					String url = mCurrBookSelected.getBookFilePath();
					// Only the last path segment is passed, with a leading slash. For example,
					// ".../videos/12345" gives "/12345".
					Uri uri = new Uri.Builder().path(url).build();
					String vemioId = uri.getLastPathSegment();
					vemioId = "/" + vemioId;
					bundle.putString("videopath", vemioId);
					bundle.putBoolean("isOnline", true);
					bundle.putString("streamType", streamType);
					bundle.putString("classID", classID);
					intent.putExtras(bundle);
					startActivityForResult(intent, 1);
				}

			} else {
				// An offline video is the first file in the book folder whose MIME type contains
				// "video". If none is found, the player still starts, but without "videopath" or
				// "isOnline".
				File videoMedia = null;
				String bookFolderPath = Utils.getBookFolderPathCompat(
						"" + mCurrBookSelected.getBookID(), mCurrBookSelected.getBookISBN());
				File bookfolder = new File(bookFolderPath);
				for (File file : bookfolder.listFiles()) {

					String extension = Utils.getMimeType(file.getAbsolutePath());
					if (extension.contains("video")) {
						videoMedia = file;
						break;
					}
				}
				if (videoMedia != null) {
					bundle.putString("videopath", videoMedia.getAbsolutePath());
					bundle.putBoolean("isOnline", false);
				}

				bundle.putString("streamType", streamType);

				intent.putExtras(bundle);
				startActivity(intent);
			}
		} else {

                final String path = Utils.getBookFolderPathCompat("" + mCurrBookSelected.getBookID(),
                        mCurrBookSelected.getBookISBN());
                // The book type is read from the book's own eBook.xml, and its name is passed to
                // the player as "booktype".
                final EBookType type = com.rentalio.kitaboocloud.utils.Utils.readBookTypeFromXMLFile(
                        path + "/assets/xml-bin/eBook.xml");
                
                // Background sync runs only for a book folder that exists, that is not EPUB and
                // that is not prepacked.
                if (new File(path).exists()
                        && !mCurrBookSelected.getBookAssetType().equalsIgnoreCase("EPUB")
                        && !mCurrBookSelected.IsPrepackedBook()) {
                    
                    KitabooServiceAPI.getObject().getServiceAdapter()
                            .backgroundSync(mCurrBookSelected.getBookID(),
                                    UserController.getInstance(this).getUserVO().getUserID());
                }
                // This runnable runs right away on the calling thread, not posted.
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                                // Visible bounds of the current stack image, or of the pager itself
                                Rect rect = new Rect();
                                View stackView = mStackImages.findViewWithTag("stack_" + mStackImages.getCurrentItem());
                                if (stackView != null) {
                                    stackView.getGlobalVisibleRect(rect);
                                } else {
                                    mStackImages.getGlobalVisibleRect(rect);
                                }
 			                   
			                    // The folder is checked again here. If it is missing, the user is
			                    // asked whether to download the book again.
			                    if (new File(path).exists()) {
			                        BaseActivity.isReaderOpen = false;
			                        Intent intentExtras = new Intent(mContext, PlayerActivity.class);
			                        
			                        intentExtras.putExtra("media_path", path);
			                        intentExtras.putExtra("bookDict",
			                                mCurrBookSelected.getDictionaryId());
			                        intentExtras.putExtra("isEncrypt", mCurrBookSelected.isBookEncrypt());
			                        intentExtras.putExtra("booktype", type.toString());
			                        intentExtras.putExtra("book_id", mCurrBookSelected.getBookID());
			                        intentExtras.putExtra("token",
			                                UserController.getInstance(mContext).getUserVO().getToken());
			                        intentExtras.putExtra("isEncrypt", mCurrBookSelected.isBookEncrypt());
			                        intentExtras.putExtra("ISBN", mCurrBookSelected.getBookISBN());
			                        intentExtras.putExtra("UserID",
			                                UserController.getInstance(mContext).getUserVO().getUserID());
			                        intentExtras.putExtra("version", mCurrBookSelected.getUpdatedBookVersion());
			                        intentExtras.putExtra("Rolename",
			                                UserController.getInstance(mContext).getUserVO().getRoleName());
			                        intentExtras.putExtra("classAssociated",
			                        		mCurrBookSelected.IsClassAssociated());
			                        // This needs at least one entry in the class list, because the
			                        // first class supplies classID and lastPageSync.
			                        intentExtras.putExtra("classID",
											((IClass)mCurrBookSelected.getClassList().get(0)).getID());
			                        intentExtras.putExtra("lastPageSync",
											((IClass)mCurrBookSelected.getClassList().get(0)).getLastPageSync());
			                       ((Activity)mContext).startActivityForResult(intentExtras, 1002);
									((Activity)mContext).overridePendingTransition(0, 0);
			                    } else {
			                    	// Both answers reset the book to not downloaded. Only "yes"
			                    	// then sets startDownload and goes through onDeleteFinish.
			                    	DialogUtils.showYesNoAlert(mCurrBookSelected, BookCollectionMobilePreviewActivity.this,
			                                BookCollectionMobilePreviewActivity.this.getResources().
			                                getString(R.string.book_error), BookCollectionMobilePreviewActivity.this
			                                .getResources().getString(R.string.error_in_open_book),
			                                new OnDialogYesNoActionListner() {

			                                    @Override
			                                    public void onPostiveClick(Object object) {
			                                        final IBook currBook = (IBook) object;
			                                        BaseActivity.isReaderOpen = false;
			                                        // The flag is set before onDeleteFinish is called,
			                                        // so it is already in place when that runs.
			                                        BookCollectionMobilePreviewActivity.this.startDownload = true;
			                                        restoreBookState(currBook);
			                                        onDeleteFinish(currBook);
			                                    }

			                                    @Override
			                                    public void onNegativeClick(Object object) {
			                                        final IBook currBook = (IBook) object;
			                                        BaseActivity.isReaderOpen = false;
			                                        restoreBookState(currBook);
			                                    }
			                                });
			                    }
                    }
                };
                runnable.run();
        }
    }

    /**
     * Resets a book to "not downloaded" in the database and on the object. The last visited page
     * becomes 1, the download flag is cleared, the category mapping and the user's UGC data are
     * removed, and the in-memory state goes back to NOT_STARTED. The book must be a UserBookVO.
     */
    public void restoreBookState(IBook book) {

        UserBookVO userbook = (UserBookVO) book;

        DBController.getInstance(this).getManager().setLastVisitedPageID(1,
                (int) UserController.getInstance(this).getUserVO().getUserID(), (int) userbook.getBookID());
        DBController
                .getInstance(this)
                .getManager()
                .setBookDownloaded(userbook.getBookID(), UserController.getInstance(this).getUserVO().getUserID(),
                        false);

        // This uses the current category ID, so it has to run before setCategoryID(0) below.
        DBController
                .getInstance(this)
                .getManager()
                .deleteBookFromCategoryBookMappingTable(userbook.getBookID(),
                        UserController.getInstance(this).getUserVO().getUserID(), userbook.getCategoryID());
        userbook.setBookDownloaded(false);
        userbook.setisBookDownloading(false);
        userbook.setCurrentState(BookState.NOT_STARTED);
        userbook.setCategoryID(0);
        userbook.setPhysicalPackageAvailable(false);

        DBController
                .getInstance(this)
                .getManager()
                .deleteBookUgcDataAfterBookDelete(UserController.getInstance(this).getUserVO().getUserID(),
                        userbook.getBookID());

    }

	/**
	 * Opens the book if its package is present and up to date. Otherwise a not-started, paused,
	 * failed or waiting download is started when online, and any other state stops the running
	 * download.
	 */
	public void onBookClicked() {
		mTvProgress.setText("");
		UserBookVO userbook 				= 	(UserBookVO) mCurrBookSelected;
		boolean isPhysicalPackageMising 	= 	Utils.isPhysicalPackageMissing(userbook.getBookID(),
				userbook.getBookISBN(),	userbook.getBookType() == EBookType.EPUB, 
				userbook.getBookAssetType().equals(EBookType.VIDEO.toString()));
		
		// An update is any difference between previous and updated version strings, ignoring case.
		boolean isUpdateAvailable 		= !userbook
				.getPreviousBookVersion().equalsIgnoreCase(userbook.getUpdatedBookVersion()) ? true : false;
		
		if (!isPhysicalPackageMising && !isUpdateAvailable) {
			downloadCompleted(userbook, true, userbook);
		} else {

			if (userbook.getCurrentState() == BookState.NOT_STARTED || 
					userbook.getCurrentState() == BookState.PAUSED
					|| userbook.getCurrentState() == BookState.DOWNLOAD_ERROR 
					|| userbook.getCurrentState() == BookState.WAITING_TO_BE_IN_QUEUE) {
				
				if (Utils.isOnline(this)) {
					// This is remembered so that a later grant of storage permission repeats this
					// click.
					isBookClicked = true;
					// The state is set before the permission check, so it is INITIALIZE even while
					// the request is pending.
					userbook.setCurrentState(BookState.INITIALIZE);
					if (!userbook.isBookDownloaded() || isUpdateAvailable) {
						// Only the second storage permission is checked, but the whole set is
						// requested, with request code 1.
						if (ContextCompat.checkSelfPermission(mContext, Constants.PERMISSIONS_STORAGE[1]) 
								== PackageManager.PERMISSION_GRANTED) {
							
							// The root download folder lives under the app's external files
							// directory. It is built once per activity instance.
							if (rootDir == null) {
								rootDir = new File(
										getExternalFilesDir("") + "/" + Constants.getROOTFOLDER());
								if (!rootDir.exists()) {
									rootDir.mkdirs();
								}
							}
							downloadBookwithPermission(true, userbook);
						}
						else{
							ActivityCompat.requestPermissions(BookCollectionMobilePreviewActivity.this,
									Constants.PERMISSIONS_STORAGE,1);
						}
					}
				} else {
					DialogUtils.showOKAlert(mBtnBookStatus, 1, mContext, getResources().getString(R.string.alert_title),
							getResources().getString(R.string.no_internet), this);
				}
			} else if (userbook.getCurrentState() != BookState.NOT_STARTED && 
					(userbook.getCurrentState() != BookState.WAITING_TO_BE_IN_QUEUE)) {
					DownloadController.getInstance(this.mContext).getDownloadManager().stopDownload(userbook);
			}
		}

	}

	/**
	 * Code 1 comes from a book click or download, and code 3 from the status button. Both require
	 * the first two results to be granted. If permission is denied with no rationale to show, an
	 * alert explains it; any other denial is silent.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
										   @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if(requestCode == 1) {
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED &&
					grantResults[1] == PackageManager.PERMISSION_GRANTED) {
				// A grant repeats the pending book click first and then moves on to the next
				// queued book.
				if(isBookClicked)
					onBookClicked();
				downloadNextBook();
			} else if(!ActivityCompat.shouldShowRequestPermissionRationale(this,	Constants.PERMISSIONS_STORAGE[1])){
				DialogUtils.showOKAlert(mBtnBookStatus, 1, this,
						getResources().getString(R.string.permission_request),
						getResources().getString(R.string.storage_permission_not_granted),
						null);
			}
		}
		else if(requestCode == 3) {
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED &&
					grantResults[1] == PackageManager.PERMISSION_GRANTED) {
				// This repeats the status-button click that asked for the permission.
				onClick(mBtnBookStatus);
			} else if(!ActivityCompat.shouldShowRequestPermissionRationale(this,	Constants.PERMISSIONS_STORAGE[1])){
				DialogUtils.showOKAlert(mBtnBookStatus, 1, this,
						getResources().getString(R.string.permission_request),
						getResources().getString(R.string.storage_permission_not_granted),
						null);
			}
		}
	}

}
