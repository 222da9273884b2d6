package com.rentalio.kitaboocloud.bookshelf_5_0;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Gravity;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.rentalio.database.dbfactory.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import java.util.ArrayList;

/**
 * Base of the bookshelf screen. {@link #init()} reads whether a user is signed in;
 * {@link #invokeParent(Intent, int, int)}, called once the screen's layout is set, runs the
 * screen's set-up hooks in order (window settings, views, listeners, icon fonts, theme, logo,
 * signed-in state) and finally {@link #onInitializationOfBookshelfCompleted()}, where the screen
 * builds its category tabs. The screen also hears of finished downloads and of session expiry,
 * and stores the new user token when a token refresh it asked for comes back.
 */
public abstract class BookShelfBaseActivity extends AppCompatActivity implements DownloadCompleteListener, OnDialogOkActionListner,
        IServiceResponseListener {

    /**
     * Set when a book asked for (e.g. through a deep link) is not on the shelf.
     */
    public boolean FLAG_BOOK_NOT_AVAILABLE = false;
    protected boolean mIsLogin = false;
    protected PopupWindow mSignOutPopup;

    /**
     * Reads whether a user is signed in, before the layout is set.
     */
    protected void init() {
        mIsLogin = DBController.getInstance(this).getManager().isCheckLogin();
    }

    /**
     * Runs the set-up hooks of the screen whose layout is now set.
     *
     * @param intent the intent that started the screen
     * @param flow   how the screen was reached (0: normal start)
     * @param layout the layout the screen has set
     */
    protected void invokeParent(Intent intent, int flow, int layout) {
        activitysetting();
        initialization();
        setListeners();
        setUpIconFonts();
        setThemeColor();
        setBookShelfLogo();
        userSetting(mIsLogin);
        onInitializationOfBookshelfCompleted();
    }

    /**
     * Tells the user the session has ended; OK signs the user out and restarts the app.
     */
    public void showSessionExpiredAlert() {
        DialogUtils.showOKAlert(new View(this), 1, this, getResources().getString(R.string.alert_error),
                getResources().getString(R.string.alert_session_expired), new OnDialogOkActionListner() {
                    @Override
                    public void onOKClick(View view) {
                        DBController.getInstance(BookShelfBaseActivity.this).getManager()
                                .logoutUserByID(UserController.getInstance(BookShelfBaseActivity.this).getUserVO().getUserID());
                        Utils.startLauncherActivity(BookShelfBaseActivity.this);
                    }
                });
    }

    /**
     * OK of an information alert the shelf shows (e.g. "no internet"): the alert closes itself,
     * and the shelf stays as it is.
     */
    @Override
    public void onOKClick(View view) {
        closePopUp();
    }

    /**
     * A refreshed user token is stored, so later cloud calls use it.
     */
    @Override
    public void requestCompleted(IServiceResponse response) {
        if (response.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
            DBController.getInstance(this).getManager().updateUserToken(((RefreshUserTokenResponse) response).getUserVO());
        }
    }

    /**
     * A failed token refresh means the session cannot be renewed; the user is told.
     */
    @Override
    public void requestErrorOccured(ServiceException exception) {
        if (exception != null && Constants.SERVICETYPES.REFRESH_USER_TOKEN.equals(exception.getResponseRequestType())) {
            DialogUtils.displayToast(this, getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
        }
    }

    protected abstract void activitysetting();

    public abstract void initialization();

    protected abstract void setListeners();

    public abstract void setUpIconFonts();

    public abstract void setThemeColor();

    public abstract void setBookShelfLogo();

    protected abstract void userSetting(boolean loggedIn);

    public abstract void onInitializationOfBookshelfCompleted();

    public abstract void closePopUp();

    public abstract void onSignOut();

    public abstract void onProfilePicUploadStatus();

    public abstract void setRootBook(IBook rootBook);

    public abstract void setInnerBook(IBook innerBook);

    public abstract void exitBookshelfSearchEditMode();

    public abstract void refreshBooksInUnDownloadAdapter();

    protected abstract void refreshAdapters();

    protected abstract void updateBookAccordingToCategoryMapping();

    public abstract void setDeletedCollectionBook(ArrayList<IBook> deletedBookList, boolean isBook);

    public abstract void onHelp();

    public abstract void showHelpScreen();

    public abstract void onShelfUpdatedDelegate();

    @Override
    public abstract void downloadCompleted(IDownloadable downloadable, boolean isEbook, IBook book);

    @Override
    public abstract void downloadIntrrupted(IDownloadable downloadable);
}
