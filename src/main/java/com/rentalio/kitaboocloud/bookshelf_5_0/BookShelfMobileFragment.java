/*
 * Shows a list of books and keeps it filled from a per-category book-list service. On the first
 * view creation, guarded by a shared-preference flag, and on a pull-to-refresh when no download is
 * running and the device is online, it reads the user's categories from the local database and
 * sends one request per category. Each successful response stores the books and the user-book
 * mapping in the database. While the tab position is 0, it also reloads the user's books from the
 * database into the adapter. Failed requests clear the flag, and error code 103 leads either to a
 * logout dialog or to a token refresh that reports back to the same listener. currentTabDetails
 * sets the tab position, which starts at 0.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rentalio.epubreader.customview.Typefaces;
import com.rentalio.database.dbfactory.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf.UnDownloadableBookMobileAdapter;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IUserCategory;
import com.rentalio.kitaboocloud.views.DrawableClickListener;
import com.rentalio.kitaboocloud.views.KitabooSwipeRefreshLayout;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.BooklistPerCategoryResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import java.util.ArrayList;
import java.util.Map;

public class BookShelfMobileFragment extends Fragment implements View.OnClickListener, TextView.OnEditorActionListener, View.OnFocusChangeListener, DrawableClickListener , SwipeRefreshLayout.OnRefreshListener {

    private int mPosition = 0;
    /**
     * Tab position set through currentTabDetails. Responses refresh this fragment's list only
     * while it is 0.
     */
    private int currentTabosition = 0;
    private ListView _listView;
    private TextView txtViewNothingToDownload;
    /**
     * Books given at construction. The adapter shows them until refreshCategoryAdapter replaces
     * its data.
     */
    protected ArrayList<IBook> mUsercategoriesColl;
    private UnDownloadableBookMobileAdapter _unDownloadAdapter;
    private Typeface customTypeFace;
    private KitabooSwipeRefreshLayout mSwipeRefreshLayout;
    private UserSettingVO mUserSettingVO;
    private String currentCategoryName;

    public BookShelfMobileFragment()
    {

    }

    /**
     * Android recreates fragments through the no-argument constructor, so values passed here are
     * not restored after a recreation. The lint check for this is suppressed.
     */
    @SuppressLint("ValidFragment")
    public BookShelfMobileFragment(ArrayList<IBook> _usercategoriesColl, int position) {
        this.mUsercategoriesColl = _usercategoriesColl;
        this.mPosition = position;
    }


    @Override
    public synchronized View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mobile_bookshelf_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        initialization(view);
        // The book list is fetched from the server only once
        boolean alreadyFicthedBookList = Utils.getSharedPreferenceBooleanValue(getContext(), "isFetchBookListRequestCalled", false);
        // The flag is stored before the requests start and is cleared again when a request fails,
        // so a later view creation retries the fetch.
        if (!alreadyFicthedBookList) {
            Utils.insertSharedPreferenceBooleanValue(getContext(), "isFetchBookListRequestCalled", true);

            booklistPerCategoryPagination();
        }

    }


    private void initialization(View view)
    {

        _listView = (ListView) view.findViewById(R.id.mobile_listView);

        mSwipeRefreshLayout = (KitabooSwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);

        // The field is declared further down the class, next to onRefresh.
        _mainContainer = (LinearLayout) view.findViewById(R.id.mainContainer);
        mUserSettingVO = UserController.getInstance(getActivity()).getUserSettings();

        customTypeFace = Typefaces.get(getActivity(), getResources().getString(R.string.text_font_file));
        txtViewNothingToDownload = (TextView) view.findViewById(R.id.txtViewNothingToDownloadMobile);


        _listView.setEmptyView(txtViewNothingToDownload);
        // Hidden right after being attached. AdapterView sets the empty view's visibility again
        // whenever the adapter's data changes.
        _listView.getEmptyView().setVisibility(View.GONE);
        //logic just for filling data into listview
        _unDownloadAdapter = new UnDownloadableBookMobileAdapter(getActivity(), this, "");
        _unDownloadAdapter.setData(mUsercategoriesColl);
        _listView.setAdapter(_unDownloadAdapter);

    }
    @Override
    public void onClick(View view) {

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }
    @Override
    public void onClick(DrawableClickListener.DrawablePosition target) {

    }
    @Override
    public void onRefresh() {
        boolean val = DownloadController.getInstance(getContext()).getDownloadManager().isRunning();
        if (val) {
            mSwipeRefreshLayout.setRefreshing(false);
            // Only informs the user: the OK action is empty and no fetch is started while a
            // download runs.
            DialogUtils.showOKAlert(new View(getContext()), 1, getContext(), getResources().getString(R.string.alert_title), getResources().getString(R.string.exit_msg_when_refreshing), new OnDialogOkActionListner() {
                @Override
                public void onOKClick(View view) {
                }
            });

        }


        else {
            boolean isConnected = com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(getContext());
            if (isConnected) {
                if (DownloadController.getInstance(getContext()).getDownloadManager().isRunning()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                // The pull-to-refresh ignores the shared-preference flag, so it fetches even after
                // a successful first load.
                booklistPerCategoryPagination();
                // The spinner stops right after the requests are issued, whatever their outcome.
                // Any list update comes later through the response callbacks.
                mSwipeRefreshLayout.setRefreshing(false);

            } else {
                mSwipeRefreshLayout.setRefreshing(false);
                DialogUtils.displayToast(getContext(), getResources().getString(R.string.network_error), Toast.LENGTH_LONG, Gravity.CENTER);
            }
        }
    }

    private LinearLayout _mainContainer;

    /**
     * Replaces the adapter data with the given list and redraws the ListView. Database responses
     * use this while the tab position is 0.
     */
    public void refreshCategoryAdapter(ArrayList<IBook> mUsercategoriesColl) {
        this._unDownloadAdapter.setData(mUsercategoriesColl);
        _unDownloadAdapter.notifyDataSetChanged();
    }

    /**
     * The position decides whether book-list responses refresh this list. The name is only stored.
     */
    public void currentTabDetails(int pos,String currentSelectedCategoryName) {
        this.currentTabosition =pos;
        this.currentCategoryName = currentSelectedCategoryName;
    }

    private void booklistPerCategoryPagination() {
        //Get user categories
        ArrayList<IUserCategory> usercategoriesColl = DBController.getInstance(getContext()).getManager().getCategoriesForUser(UserController.getInstance(getContext()).getUserVO().getUserID());

        // With no stored categories the count is 0, so the loop below sends no request.
        int endTotal = usercategoriesColl.size();

        startFetchingBooksPerCategorySerice(usercategoriesColl, 0, endTotal);

    }

    private void startFetchingBooksPerCategorySerice(ArrayList<IUserCategory> usercategoriesColl, final int currentCategoryPos, final int endTotal) {

        // Captured so the error callback can still show a toast and write the preference if the
        // fragment's context is gone by then.
        final Context appContext = getContext().getApplicationContext();
        // All requests are sent in one pass without waiting for each other, and each callback
        // handles only its own response. For example, with 3 categories and tab 0, the adapter is
        // reloaded from the database up to three times.
        for (int i = currentCategoryPos; i < endTotal; i++) {

            final String currentCetegoryName = usercategoriesColl.get(i).getCatagoryName().trim();
            // The number of this category's books already in the local database is sent as the
            // second numeric argument, after 0. For example, 12 stored books give the arguments 0
            // and 12.
            int noOfBooks = DBController.getInstance(getContext()).getManager().getTotalNoOfBooksForCategory(UserController.getInstance(getContext()).getUserVO().getUserID(), currentCetegoryName);

            KitabooServiceAPI.getObject().getServiceAdapter().fetchBooklistAsPerCategory(UserController.getInstance(getContext()).getUserVO().getToken(), currentCetegoryName, 0, noOfBooks, new IServiceResponseListener() {
                @Override
                public void requestCompleted(IServiceResponse iServiceResponse) {

                    // Responses of any other request type are ignored here.
                    if (iServiceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.FETCH_BOOKLIST_PER_CATEGORY_REQUREST)) {

                        BooklistPerCategoryResponse response = (BooklistPerCategoryResponse) iServiceResponse;
                        ArrayList<IBook> bookList = response.getmBookArrayList();
                        if (bookList != null && bookList.size() > 0) {

                            //Add All books from one service to database
                            DBController.getInstance(getContext()).getManager().insertBooksWithBookParentCategoryName(bookList, bookList.get(0).getCategoryName());
                            DBController.getInstance(getContext()).getManager().insertUserBookMapping(UserController.getInstance(getContext()).getUserVO().getUserID(), bookList, false);


                            if (currentTabosition == 0) {


                                // The adapter gets the user's book list read back from the
                                // database, not just this category's response.
                                bookList = DBController.getInstance(getContext()).getManager().updatetedGetAllBooksByUserID(UserController.getInstance(getContext()).getUserVO().getUserID());

                                refreshCategoryAdapter(bookList);
                            }
                        }

                    }

                }

                @Override
                public void requestErrorOccured(ServiceException serviceException) {
                    Utils.insertSharedPreferenceBooleanValue(appContext, "isFetchBookListRequestCalled", false);

                    if (serviceException != null) {

                        if (serviceException.getInvalidFields() != null && !serviceException.getInvalidFields().isEmpty()) {
                            // Only the first invalid-field entry is checked, and its value is read
                            // as an Integer code.
                            Map.Entry<String, Integer> firstError = (Map.Entry) serviceException.getInvalidFields().entrySet().iterator().next();


                            // With auto log-off enabled, code 103 ends the session through the
                            // dialog instead of trying a token refresh.
                            if (UserController.getInstance(getActivity()).getUserSettings().getIsAutoLogOffEnabled() && (firstError.getValue()) == 103) {

                                showSessionExpiredAlert();

                            } else if ((firstError.getValue()) == 103 && serviceException.getResponseRequestType() != Constants.SERVICETYPES.REFRESH_USER_TOKEN) {
                                //call the refresh token if token expire

                                KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(getContext()).getUserVO().getToken(), (serviceException.getResponseRequestType()).toString(), this);

                            } else if (serviceException.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {

                                DialogUtils.displayToast(appContext, appContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);

                            }
                        }
                    }
                }
            });
        }
    }


    /**
     * Only the OK action acts: it marks the user as logged out in the database and opens the
     * launcher activity.
     */
    public void showSessionExpiredAlert() {
        DialogUtils.showOKAlert(new View(getActivity()), 1, getActivity(), getResources().getString(R.string.alert_error), getResources().getString(R.string.alert_session_expired), new OnDialogOkActionListner() {
            @Override
            public void onOKClick(View view) {

                DBController.getInstance(getActivity()).getManager().logoutUserByID(UserController.getInstance(getActivity()).getUserVO().getUserID());
                Utils.startLauncherActivity(getActivity());

            }
        });


    }

    public void initiateMobilePreviewOpen(View v, int position) {
    }

    public void downloadCompleted(IBook book) {
    }
}
