package com.rentalio.kitaboocloud.abstracts;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.rentalio.database.dbfactory.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.dialogs.AccessCodeDialog;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.UserUpdatedListener;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.BookDownloadServiceResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;

/**
 * Base of the shelf screens. It builds a screen in a fixed order (initView: activitysetting, the
 * layout, initialization, setListeners, icon fonts, theme colours, logo, then the shelf of the
 * signed-in user), keeps the user's categories and books, and does the work the shelf screens
 * share: downloading a tapped book, adding and checking categories, the sign-out and access code
 * pop-ups, the download container and the keyboard. The screens fill in the hooks.
 */
public abstract class BaseActivity extends AppCompatActivity
        implements UserUpdatedListener, DownloadCompleteListener, IServiceResponseListener, OnDialogOkActionListner {

    private static final String TAG = "BaseActivity";

    /**
     * True from the tap that opens a book until the reader is started, so a second tap does not
     * open it twice.
     */
    public static boolean isReaderOpen = false;

    protected boolean mIsLogin;
    protected boolean mIsRunning;
    protected PopupWindow mQuickAction;
    protected PopupWindow mSignOutPopup;
    protected ArrayList<UserCategoryVO> mUsercategoriesColl = new ArrayList<UserCategoryVO>();
    protected ArrayList<IBook> mDownlodablebookColl = new ArrayList<IBook>();

    /**
     * The user holds its listeners softly, so the reference is kept here.
     */
    private SoftReference<UserUpdatedListener> mUserUpdatedReference;

    // ---- hooks of the screens ----

    /** Window settings, before the layout is set. */
    protected abstract void activitysetting();

    /** Looks up the views. */
    public abstract void initialization();

    protected abstract void setListeners();

    public abstract void setUpIconFonts();

    public abstract void setThemeColor();

    public abstract void setBookShelfLogo();

    /** Shows the screen for a signed-in user (true) or a signed-out one. */
    public abstract void userSetting(boolean loggedIn);

    protected abstract void setInnerBook(IBook selectedBook);

    protected abstract void setRootBook(IBook selectedBook);

    public abstract void refreshAdapters();

    /** The categories or books of the shelf changed. */
    public abstract void onShelfUpdatedDelegate();

    /** Sorts the downloadable books into their categories. */
    protected abstract void updateBookAccordingToCategoryMapping();

    public abstract void onSignOut();

    public abstract void onHelp();

    public abstract void showHelpScreen();

    public abstract void refreshBooksInUnDownloadAdapter();

    public abstract void exitBookshelfSearchEditMode();

    public abstract void showSessionExpiredAlert();

    public abstract void onProfilePicUploadStatus();

    // ---- building the screen ----

    /**
     * Listens to the signed-in user and reads whether anyone is signed in.
     */
    public void init() {
        mUserUpdatedReference = new SoftReference<UserUpdatedListener>(this);
        UserController.getInstance(this).getUserVO().addUserUpdatedDelegate(mUserUpdatedReference);
        mIsLogin = DBController.getInstance(this).getManager().isCheckLogin();
    }

    /**
     * Builds the screen with the given layout and shows the shelf of the signed-in user.
     */
    public void initView(Intent intent, int flow, int layout) {
        activitysetting();
        setContentView(layout);
        initialization();
        setListeners();
        setUpIconFonts();
        setThemeColor();
        setBookShelfLogo();
        userSetting(mIsLogin);
        if (mIsLogin) {
            booksUpdated(false);
        }
    }

    @Override
    protected void onDestroy() {
        if (mUserUpdatedReference != null) {
            UserController.getInstance(this).getUserVO().removeUserUpdatedDelegate(mUserUpdatedReference);
        }
        super.onDestroy();
    }

    /**
     * Reads the user's books and categories again and shows them.
     */
    public void updateShelf() {
        long userId = UserController.getInstance(this).getUserVO().getUserID();
        ArrayList<IBook> books = UserController.getInstance(this).getBookManager().getBookCollection();
        mDownlodablebookColl.clear();
        mDownlodablebookColl.addAll(books);
        ArrayList<UserCategoryVO> categories = DBController.getInstance(this).getManager()
                .getAllBooksByCategoryVoOfUserID(DBController.getInstance(this).getManager().getCategoriesForUser(userId), books);
        mUsercategoriesColl.clear();
        if (categories != null) {
            mUsercategoriesColl.addAll(categories);
        }
        updateBookAccordingToCategoryMapping();
        onShelfUpdatedDelegate();
    }

    /**
     * The user's books changed (after a sign-in, a sync or a new access code).
     */
    public void booksUpdated(boolean isWhileSync) {
        updateShelf();
    }

    /**
     * The signed-in user was loaded (status true) or could not be.
     */
    @Override
    public void userUpdated(boolean status, boolean completed) {
        mIsLogin = status && DBController.getInstance(this).getManager().isCheckLogin();
        userSetting(mIsLogin);
        if (mIsLogin) {
            booksUpdated(!completed);
        }
    }

    /**
     * The client's look changed.
     */
    public void themeUpdated(boolean isChanged) {
        if (isChanged) {
            setThemeColor();
            setBookShelfLogo();
        }
    }

    public void startHelpActivity() {
        onHelp();
    }

    // ---- services ----

    @Override
    public void requestCompleted(IServiceResponse response) {
        mIsRunning = DownloadController.getInstance(this).getDownloadManager().isRunning();
    }

    /**
     * An expired session (code 103) shows the session alert.
     */
    @Override
    public void requestErrorOccured(ServiceException e) {
        if (e != null && e.getInvalidFields() != null && !e.getInvalidFields().isEmpty()) {
            Map.Entry<String, Integer> entry = e.getInvalidFields().entrySet().iterator().next();
            if (Constants.SESSION_EXPIRE_ERRORCODE.equals(entry.getValue())) {
                showSessionExpiredAlert();
            }
        }
    }

    // ---- books ----

    /**
     * Downloads the tapped book (a new one, or the update of a downloaded one): its download
     * address is asked for and the book is queued, with this screen told when it ends. With no
     * book given, the book is the tag of the tapped view.
     */
    public void onBookClicked(View view, IBook book) {
        if (book == null && view != null && view.getTag() instanceof IBook) {
            book = (IBook) view.getTag();
        }
        if (book == null) {
            return;
        }
        final UserBookVO userBook = (UserBookVO) book;
        userBook.setCurrentState(BookState.WAITING_TO_BE_IN_QUEUE);
        DownloadController.getInstance(this).getDownloadManager().setIsRunning(true);
        KitabooServiceAPI.getObject().getServiceAdapter().getUserBookDownload(userBook.getBookID(),
                UserController.getInstance(this).getUserVO().getToken(),
                userBook.getBookType().toString().equalsIgnoreCase("DEFAULT") ? "ANDROID" : userBook.getBookType().toString(),
                new IServiceResponseListener() {
                    @Override
                    public void requestCompleted(IServiceResponse response) {
                        userBook.setDownloadURI(((BookDownloadServiceResponse) response).getBookURL());
                        DownloadController.getInstance(BaseActivity.this).getDownloadManager().addToQue(userBook,
                                UserController.getInstance(BaseActivity.this).getUserVO().getUserID(), BaseActivity.this);
                    }

                    @Override
                    public void requestErrorOccured(ServiceException e) {
                        userBook.setCurrentState(BookState.NOT_STARTED);
                        DownloadController.getInstance(BaseActivity.this).getDownloadManager().setIsRunning(false);
                        BaseActivity.this.requestErrorOccured(e);
                    }
                });
    }

    /**
     * Books left in a download state by a download that no longer runs go back to NOT_STARTED
     * (a paused one stays paused, to be resumed).
     */
    public void checkForBooksInProgress() {
        mIsRunning = DownloadController.getInstance(this).getDownloadManager().isRunning();
        if (mIsRunning) {
            return;
        }
        for (IBook book : mDownlodablebookColl) {
            BookState state = book.getCurrentState();
            if (state == BookState.INITIALIZE || state == BookState.WAITING_TO_BE_IN_QUEUE
                    || state == BookState.IN_QUEUE || state == BookState.STARTED
                    || state == BookState.DOWNLOADING || state == BookState.UNZIPPING) {
                book.setCurrentState(BookState.NOT_STARTED);
            }
        }
    }

    // ---- categories ----

    /**
     * Shows a pop-up under the anchor to name a new category. The name is added when it is new.
     */
    public void addCatagoryDialog(Button anchor) {
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setBackgroundColor(0xFFFFFFFF);
        final EditText name = new EditText(this);
        name.setSingleLine(true);
        content.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button add = new Button(this);
        add.setText(R.string.ok);
        content.addView(add);

        mQuickAction = new PopupWindow(content, getResources().getDisplayMetrics().widthPixels / 2,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String categoryName = name.getText().toString().trim();
                if (categoryName.isEmpty()) {
                    return;
                }
                if (isCategoryNameUsed(categoryName)) {
                    DialogUtils.displayToast(getApplicationContext(),
                            getResources().getString(R.string.alert_bookshelf_already_exist), Toast.LENGTH_LONG, Gravity.CENTER);
                    return;
                }
                long userId = UserController.getInstance(BaseActivity.this).getUserVO().getUserID();
                UserCategoryVO category = new UserCategoryVO();
                category.setCategoryId(DBController.getInstance(BaseActivity.this).getManager().insertCategory(categoryName, userId));
                category.setCategoryName(categoryName);
                mUsercategoriesColl.add(category);
                hideKeyboard(name);
                mQuickAction.dismiss();
                onShelfUpdatedDelegate();
            }
        });
        mQuickAction.showAsDropDown(anchor);
        showKeyboard(name);
    }

    private boolean isCategoryNameUsed(String categoryName) {
        for (UserCategoryVO category : mUsercategoriesColl) {
            if (category.getCatagoryName() != null && category.getCatagoryName().equalsIgnoreCase(categoryName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the names typed while editing the categories clash: one is empty, or two are the
     * same (ignoring case).
     */
    public boolean getCategoryStatus() {
        HashSet<String> names = new HashSet<String>();
        for (UserCategoryVO category : mUsercategoriesColl) {
            String name = category.getModifiedName() != null ? category.getModifiedName() : category.getCatagoryName();
            if (name == null || name.trim().isEmpty() || !names.add(name.trim().toUpperCase())) {
                return true;
            }
        }
        return false;
    }

    // ---- pop-ups and dialogs ----

    /**
     * Asks, under the anchor, whether to sign out; yes signs the user out.
     */
    public void showSignoutPopup(Button anchor) {
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(0xFFFFFFFF);
        TextView message = new TextView(this);
        message.setText(R.string.signout_message);
        message.setTextColor(0xFF212121);
        content.addView(message);
        Button signOut = new Button(this);
        signOut.setText(R.string.signout_title);
        content.addView(signOut);

        mSignOutPopup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        signOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSignOutPopup.dismiss();
                DBController.getInstance(BaseActivity.this).getManager()
                        .logoutUserByID(UserController.getInstance(BaseActivity.this).getUserVO().getUserID());
                onSignOut();
            }
        });
        mSignOutPopup.showAsDropDown(anchor);
    }

    /**
     * Asks for an access code; a code that the server accepts brings its books to the shelf.
     */
    public void showAccessCodeDialog() {
        AccessCodeDialog dialog = new AccessCodeDialog(this, 0);
        dialog.setListner(new AccessCodeDialog.AccessCodeListner() {
            @Override
            public void onAcccessCodeSuccess(String accessCode) {
                booksUpdated(true);
            }
        });
        dialog.show();
    }

    /**
     * Closes the container of the books to download.
     */
    public void disableDownload(FrameLayout downloadContainer) {
        downloadContainer.setVisibility(View.GONE);
    }

    /**
     * Opens the container of the books to download and then runs the given refresh.
     */
    public void enableDownload(FrameLayout downloadContainer, Runnable afterShown) {
        downloadContainer.setVisibility(View.VISIBLE);
        if (afterShown != null) {
            downloadContainer.post(afterShown);
        }
    }

    /**
     * OK on an alert that needs no further step.
     */
    @Override
    public void onOKClick(View view) {
        Log.d(TAG, "alert confirmed");
    }

    public void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
