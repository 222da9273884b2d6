package com.rentalio.kitaboocloud.controller;

import android.content.Context;

import com.rentalio.database.dbfactory.DBController;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.FetchCategoryResponse;
import com.rentalio.services.listener.IServiceResponseListener;

/**
 * The signed-in user of the shelf, its settings, its books and the book the user selected. It is
 * one per app. The user and the settings are read from the database (the user marked as logged
 * in, and that user's settings row) when the controller starts, so the user stays signed in across
 * restarts; a sign-in replaces the user through fillUserVOFromResponse, and destroy forgets
 * everything so the next getInstance starts from the database again.
 */
public class UserController {

    private static UserController sInstance;

    private final Context mContext;
    private final UserBookManager mBookManager;
    private UserVO mUserVO;
    private UserSettingVO mUserSettings;
    private IBook mSelectedBook;

    private UserController(Context context) {
        mContext = context;
        mBookManager = new UserBookManager(context, this);
        // The user marked as logged in, or an empty user when nobody is signed in.
        mUserVO = (UserVO) DBController.getInstance(mContext).getManager().getLogInUserVO();
    }

    public static synchronized UserController getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UserController(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * The signed-in user; an empty user (ID 0) when nobody is signed in.
     */
    public UserVO getUserVO() {
        return mUserVO;
    }

    /**
     * Makes the user of a sign-in reply the signed-in user. The caller stores it in the database
     * (insertUser), which marks it as logged in. Its settings are read again for the new user.
     */
    public void fillUserVOFromResponse(UserVO userVO) {
        mUserVO = userVO;
        mUserSettings = null;
        mSelectedBook = null;
    }

    /**
     * Fetches the signed-in user's categories and stores them as the password sign-in does (the
     * shelf then fetches each category's books), then runs openShelf; when they can't be had, the
     * shelf opens with what is stored. Serves the sign-ins by link and by web page.
     */
    public void fetchCategories(final Runnable openShelf) {
        KitabooServiceAPI.getObject().getServiceAdapter().fetchCategory(mUserVO.getToken(), new IServiceResponseListener() {
            @Override
            public void requestCompleted(IServiceResponse result) {
                if (((FetchCategoryResponse) result).isSuccess()) {
                    Utils.insertSharedPreferenceBooleanValue(mContext, "isFetchBookListRequestCalled", false);
                    DBController.getInstance(mContext).getManager().insertCategories(((FetchCategoryResponse) result).getCategoryObjList(), mUserVO.getUserID());
                }
                openShelf.run();
            }

            @Override
            public void requestErrorOccured(ServiceException exception) {
                openShelf.run();
            }
        });
    }

    /**
     * The settings of the signed-in user, read from the database once and then shared, so
     * changes made to them are seen everywhere.
     */
    public UserSettingVO getUserSettings() {
        if (mUserSettings == null) {
            mUserSettings = DBController.getInstance(mContext).getManager().getUserSettings(mUserVO.getUserID());
        }
        return mUserSettings;
    }

    public IBook getSelectedBook() {
        return mSelectedBook;
    }

    /**
     * The book the user is opening.
     */
    public void setSelectedBook(IBook selectedBook) {
        mSelectedBook = selectedBook;
    }

    public UserBookManager getBookManager() {
        return mBookManager;
    }

    /**
     * Forgets the user, the settings, the books and the selected book (after a sign-out). The
     * next getInstance reads the signed-in user from the database again.
     */
    public void destroy() {
        synchronized (UserController.class) {
            mBookManager.clear();
            mSelectedBook = null;
            mUserSettings = null;
            if (sInstance == this) {
                sInstance = null;
            }
        }
    }
}
