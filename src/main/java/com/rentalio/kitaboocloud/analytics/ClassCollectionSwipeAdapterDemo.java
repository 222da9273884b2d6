/*
 * Backs a tabbed pager in which each page is a ClassStudentsFragment built from the class at that
 * index plus the book ID. Both values travel in fragment arguments, so the state pager can
 * recreate a page. Once a page's view exists it requests that class's analytics. requestCompleted
 * fills a row list and a parallel list of names, and onItemClick maps the clicked position back
 * into the row list, notifies the host activity and asks the parent fragment to dismiss. The row
 * list and the name list must stay index-aligned for that mapping to hold.
 */
package com.rentalio.kitaboocloud.analytics;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rentalio.customui.sharingSetting.AnalyticsDataVo;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.FetchAnalyticsServiceResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import java.util.ArrayList;

/**
 * The pages of the analytics screen's student sheet, one per class of the book. Each page loads
 * the class's analytics and lists "All Students" followed by the students; picking a row hands the
 * class's (or the student's) figures to the analytics screen and closes the sheet.
 */
public class ClassCollectionSwipeAdapterDemo extends FragmentStatePagerAdapter {

    /**
     * The page count comes from the constructor, not from the class list. getItem and getPageTitle
     * index the list with positions below this count, so the list needs at least this many
     * entries.
     */
    private final int mNumOfTabs;
    private final ArrayList<IClass> mClassList;
    private final long mBookId;

    public ClassCollectionSwipeAdapterDemo(FragmentManager fragmentManager, int numOfTabs, ArrayList<IClass> classList, Context context, long bookId) {
        super(fragmentManager);
        mNumOfTabs = numOfTabs;
        mClassList = classList;
        mBookId = bookId;
    }

    @Override
    public Fragment getItem(int position) {
        return ClassStudentsFragment.newInstance(mClassList.get(position), mBookId);
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mClassList.get(position).getName();
    }

    /**
     * One class: its students, loaded from the server when the page is shown.
     */
    public static class ClassStudentsFragment extends Fragment implements IServiceResponseListener, AdapterView.OnItemClickListener {

        private IClass mClass;
        private long mBookId;
        private ListView mStudentList;
        private ProgressBar mLoader;
        private TextView mEmpty;
        private final ArrayList<AnalyticsDataVo> mRows = new ArrayList<AnalyticsDataVo>();

        public ClassStudentsFragment() {
        }

        static ClassStudentsFragment newInstance(IClass iClass, long bookId) {
            ClassStudentsFragment fragment = new ClassStudentsFragment();
            Bundle args = new Bundle();
            // The class is stored as a Parcelable so the fragment can be rebuilt from its
            // arguments after the pager destroys and restores it. onCreate reads both values back
            // under the same keys.
            args.putParcelable("class", iClass);
            args.putLong("bookId", bookId);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            mClass = getArguments().getParcelable("class");
            mBookId = getArguments().getLong("bookId");
        }

        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            return inflater.inflate(R.layout.class_students_page, container, false);
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            mStudentList = (ListView) view.findViewById(R.id.student_list);
            mLoader = (ProgressBar) view.findViewById(R.id.student_list_loader);
            mEmpty = (TextView) view.findViewById(R.id.student_list_empty);
            mStudentList.setOnItemClickListener(this);
            // The request starts only after the views are found, because the callbacks write into
            // the loader, the list and the empty label.
            KitabooServiceAPI.getObject().getServiceAdapter().getAnalytics(mBookId, mClass.getID(),
                    UserController.getInstance(getContext()).getUserVO().getToken(), this);
        }

        @Override
        public void requestCompleted(IServiceResponse response) {
            // A response that arrives after the view is gone, or one for another request type, is
            // ignored, so the view fields are only touched while a view exists.
            if (getView() == null || !response.getResponseRequestType().equals(Constants.SERVICETYPES.FETCHANALYTICSREQUEST)) {
                return;
            }
            mLoader.setVisibility(View.GONE);
            mRows.clear();
            ArrayList<AnalyticsDataVo> data = ((FetchAnalyticsServiceResponse) response).getListOfdata();
            ArrayList<String> names = new ArrayList<String>();
            if (data != null && !data.isEmpty()) {
                // Only the first entry is read. It stands for the whole class and becomes row 0
                // under the all-students label, and its user collection supplies rows 1 onward.
                // For a class of three students, both lists hold four entries.
                AnalyticsDataVo classData = data.get(0);
                mRows.add(classData);
                names.add(getResources().getString(R.string.all_students_text));
                if (classData.getUserColl() != null) {
                    for (AnalyticsDataVo student : classData.getUserColl()) {
                        mRows.add(student);
                        names.add(student.getName());
                    }
                }
            }
            // When no data came back, mRows stays empty, so the empty label shows over an empty
            // list.
            mEmpty.setVisibility(mRows.isEmpty() ? View.VISIBLE : View.GONE);
            mStudentList.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, names));
        }

        @Override
        public void requestErrorOccured(ServiceException exception) {
            // An error only hides the loader and shows the empty label; rows from an earlier
            // response stay in mRows.
            if (getView() != null) {
                mLoader.setVisibility(View.GONE);
                mEmpty.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            AnalyticsDataVo row = mRows.get(position);
            // Position 0 is always the class row added first, so it counts as all students and
            // never passes a profile image. A student whose picture is null or empty also passes
            // null.
            boolean isAllStudents = position == 0;
            String imageUrl = isAllStudents || row.getProfilePic() == null || row.getProfilePic().isEmpty() ? null : row.getProfilePic();
            // Both callbacks are optional: the instanceof checks skip a host activity or parent
            // fragment that does not implement them.
            if (getActivity() instanceof AddAnalyticsStudentSelectCallback) {
                ((AddAnalyticsStudentSelectCallback) getActivity()).onStudentSelected(imageUrl, row, mClass, isAllStudents);
            }
            if (getParentFragment() instanceof AddOnBottomDialogDismissCall) {
                ((AddOnBottomDialogDismissCall) getParentFragment()).onDismissBottomDialog();
            }
        }
    }
}
