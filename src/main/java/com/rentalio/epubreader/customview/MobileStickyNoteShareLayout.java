/*
 * Builds the sticky-note share popup: it lists the members of a class, taken from
 * GlobalDataHolder, as selectable rows grouped under teacher and student header rows, and reports
 * the chosen user IDs back through IStickyNoteShareSettingListener. resetEnable fills the class
 * spinner and calls setData, which builds rows for the first class with prepareLists. Picking
 * another class in the spinner first saves the current picks into mCurrentSharedUserlist and then
 * rebuilds the rows. Row taps change the selection flags held in mSharedUserlist, and
 * setDoneClickable enables Share only while a newly chosen, enabled row is checked. Share folds
 * the collected IDs into the note's share collection before calling the listener; Cancel clears
 * them.
 */
package com.rentalio.epubreader.customview;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.rentalio.commons.utils.ThemeConfiguration;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.UserVO;
import com.rentalio.epubreader.ICallBacks.IStickyNoteShareSettingListener;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.adapters.ClassesSpinnerAdapter;
import com.rentalio.epubreader.adapters.StickyNoteShareAdapter;
import com.rentalio.customui.sharingSetting.ListItemUserDAO;
import com.rentalio.epubreader.datamodel.UserClassVO;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * This class is responsible to display a popup layout for List of
 * all users who are alloted to logged in user.
 */
public class MobileStickyNoteShareLayout extends RelativeLayout implements
        View.OnClickListener, AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener {

    private UserClassVO mSelectedClassDAO = null;
    private RelativeLayout mMainContainer;
    private TextView mCancelBtn;
    private TextView mShareBtn;
    private LayoutInflater inflater;
    private RelativeLayout mProgressContainer;
    private TextView mShareNote;
    private Spinner mClassesSpinner;
    private ClassesSpinnerAdapter mClassesSpinnerAdp;
    private ListView mSharingMiddleContainer;
    /**
     * The note being shared; its user share collection decides which rows start checked and
     * disabled, and it receives the new IDs on Share.
     */
    private HighlightVO mNoteVO;
    private View mView;
    private StickyNoteShareAdapter mAdapter;
    /**
     * Rows shown in the list, header rows included. prepareLists replaces the whole list whenever
     * the class changes, and it starts empty so the adapter has a list even when there are no
     * classes.
     */
    private ArrayList<ListItemUserDAO> mSharedUserlist = new ArrayList<ListItemUserDAO>();
    /**
     * User IDs picked so far, kept as Integer so lookups and removals must pass boxed ints. It
     * survives class switches, so picks from several classes are shared together, and only Cancel
     * clears it.
     */
    private HashSet<Integer> mCurrentSharedUserlist = new HashSet<Integer>();
    private MobileStickyNoteDialog mNoteDialog;
    Context mContext;
    private IStickyNoteShareSettingListener mListener;
    /**
     * Class whose members are currently listed; stays null when the class list is empty.
     */
    private UserClassVO mCurrentSelectedClass;
    private TextView mNoUserInGroup;
    private LinearLayout mClassesDropDownContainer;

    /**
     * Constructor to initialize StickyNoteShareLayout class.
     * @param context : Activity Context
     * @param iStickyNoteShareSettingListener : Implementation of Callbacks associated with
     *                                        StickyNote List Share Popup.
     * @param highlightVO : Sticky Note VO which is to be shared.
     */
    public MobileStickyNoteShareLayout(Context context,
                                       IStickyNoteShareSettingListener iStickyNoteShareSettingListener,
                                       HighlightVO highlightVO) {
        super(context);
        mContext = context;
        mNoteVO = highlightVO;
        mListener = iStickyNoteShareSettingListener;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as root attaches the layout to it and returns this view, so
        // mView and this find the same children.
        mView = inflater.inflate(R.layout.mobile_player_note_popup_share, this);

        // Container
        mMainContainer = (RelativeLayout) mView.findViewById(R.id.mainContainer);

        // Cancel button
        mCancelBtn = (TextView) mView.findViewById(R.id.sharingBtnCancel);
        mCancelBtn.setOnClickListener(this);

        // share button
        mShareBtn = (TextView) mView.findViewById(R.id.sharingBtnShare);

        // Note Shared text view
        mShareNote = (TextView) mView.findViewById(R.id.shareNote);

        // Classes Spinner container
        mClassesDropDownContainer = (LinearLayout)
                mView.findViewById(R.id.classesDropDownContainer);

        // Classes Spinner
        mClassesSpinner = (Spinner) mView.findViewById(R.id.classesSpinner);

        // No user in group text view
        mNoUserInGroup = (TextView) findViewById(R.id.noUserInGroup);

        // ListView to display user list's with section.
        mSharingMiddleContainer = (ListView) mView.findViewById(R.id.note_share_middle_container);

        // Progress bar container
        mProgressContainer = (RelativeLayout) mView.findViewById(R.id.progressContainer);

        // Classes spinner adapter.
        mClassesSpinnerAdp = new ClassesSpinnerAdapter(getContext());

        // Setting listeners
        mClassesSpinner.setOnItemSelectedListener(this);
        // Class changes and row taps drive all selection logic; the Share button's listener is
        // attached later in setData, and only when classes exist.
        mSharingMiddleContainer.setOnItemClickListener(this);

        // Set visibility for CLasses spinner.
        if (GlobalDataHolder.getInstance().getUserVO().getRoleName().equalsIgnoreCase("INSTRUCTOR")) {
            mClassesDropDownContainer.setVisibility(View.VISIBLE);
        } else {
            // Both roles see the class drop-down; non-instructors also get the spinner explicitly
            // made clickable, focusable in touch mode and enabled.
            mClassesDropDownContainer.setVisibility(View.VISIBLE);
            mClassesSpinner.setClickable(true);
            mClassesSpinner.setFocusableInTouchMode(true);
            mClassesSpinner.setEnabled(true);
        }

        // Theme colours are applied first; resetEnable then gives Share its disabled look and
        // builds the list, which needs every view looked up above.
        setthemeColor();
        resetEnable();
    }

    /**
     * This method is to set Theme Color Configuration for textview and containers.
     */
    private void setthemeColor() {
        // Theme change for container.
        mMainContainer.setBackgroundColor(Color
                .parseColor(ThemeConfiguration.getInstance().
                        get_reader_default_panel_background()));

        // Theme change for Share with me TExtview.
        TextView shareWithMeText = (TextView) mView.findViewById(R.id.sharewithmetitle);
        // Color.parseColor throws IllegalArgumentException if a theme value is not a valid colour
        // string, so a bad theme entry makes construction fail.
        shareWithMeText.setTextColor(Color.parseColor(ThemeConfiguration.getInstance()
                .get_reader_icon_color()));

        // Theme change for cancel button's text
        mCancelBtn.setTextColor(Color.parseColor(ThemeConfiguration.getInstance().
                getReaderFont()));

        // Theme change for Share button's text
        mShareBtn.setTextColor(Color.parseColor(ThemeConfiguration.getInstance()
                .getReaderFont()));

    }

    /**
     * This method will set data to ListView and also set teachers and students
     * in layout based on role.
     */
    public void setData() {

        // Without classes the row list keeps whatever it held before (empty on the first build),
        // and Share gets no click listener, so tapping it does nothing.
        if (GlobalDataHolder.getInstance().getClassList() != null
                && GlobalDataHolder.getInstance().getClassList().size() > 0) {

            // The first class is shown initially, matching the spinner's first position.
            mCurrentSelectedClass = GlobalDataHolder.getInstance().getClassList().get(0);
            mSharedUserlist = prepareLists(mCurrentSelectedClass, mNoteVO);
            setShareButtonClickListner(true);

        } else {
            setShareButtonClickListner(false);
        }

        // A new adapter is created on every call, so calling resetEnable again rebinds the list
        // from scratch.
        mAdapter = new StickyNoteShareAdapter(getContext(), mSharedUserlist);
        mSharingMiddleContainer.setAdapter(mAdapter);
        mSharingMiddleContainer.setDivider(null);
        mSharingMiddleContainer.setDividerHeight(-1);

        if (mSharedUserlist != null && mSharedUserlist.size() > 0) {
            mShareNote.setVisibility(View.VISIBLE);
        } else {
            // With no rows, the list shows the no-user text in its place and hides the share note
            // text; INVISIBLE still keeps that text's space in the layout.
            mSharingMiddleContainer.setEmptyView(mNoUserInGroup);
            mSharingMiddleContainer.getEmptyView().setVisibility(View.VISIBLE);
            mShareNote.setVisibility(View.INVISIBLE);
        }
        mCancelBtn.setEnabled(true);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // Cancel drops every collected ID and disables itself before notifying the listener, so a
        // second tap cannot fire the callback again until resetEnable re-enables it.
        if (v.getId() == mCancelBtn.getId()) {
            mCurrentSharedUserlist.clear();
            mCancelBtn.setEnabled(false);
            mListener.onStickyNoteShareSettingCancelClick();
        } else if (v.getId() == mShareBtn.getId()) {
            // Share runs the same collection pass as a class switch, but with shouldShare true so
            // the note is updated.
            updateSharedUserList(true);
        }
    }

    /**
     * This method will update the shared userlist collection when it is
     * checked/unchecked--> based on its role.
     *
     * @param shouldShare
     */
    private void updateSharedUserList(boolean shouldShare) {
        // Collects the IDs of the current class's checked rows into mCurrentSharedUserlist. With
        // shouldShare false (a class switch) it only collects; with true it also adds the whole
        // set to the note and calls the share callback, but only if this pass added at least one
        // ID.
        boolean isChanged = false;
        if (mCurrentSharedUserlist != null && mSharedUserlist != null
                && mSharedUserlist.size() > 0) {
            // An instructor sharing in a class that allows teacher-to-student sharing also shares
            // with every other instructor of the class; the logged-in user's own ID is skipped
            // here.
            if ((GlobalDataHolder.getInstance().getUserVO().getRoleName()
                    .equals("INSTRUCTOR"))
                    && shouldShare
                    && mCurrentSelectedClass.isNoteTeacherStudentSharing()) {
                for (UserVO userVO : mCurrentSelectedClass.getStudentList()) {
                    if (userVO.getRoleName()
                            .equalsIgnoreCase("INSTRUCTOR")
                            && userVO.getUserID() != GlobalDataHolder.getInstance().getUserVO()
                            .getUserID()) {
                        if (!mCurrentSharedUserlist.contains((int) userVO.getUserID())) {
                            mCurrentSharedUserlist.add((int) userVO.getUserID());
                            isChanged = true;
                        }
                    }
                }
            }
            // Each checked row adds IDs: an instructor row (header or person) adds every
            // instructor of the class, the student header adds nothing itself, and any other row
            // adds its own ID. Rows already shared earlier are still checked, so their IDs are
            // added again; the set ignores the duplicates, but isChanged is still set.
            for (ListItemUserDAO currentItem : mSharedUserlist) {
                if (currentItem.isSelected()) {
                    if (currentItem.getRoleName().equalsIgnoreCase("INSTRUCTOR")) {
                        for (UserVO userVO : mCurrentSelectedClass.getStudentList()) {
                            if (userVO.getRoleName()
                                    .equalsIgnoreCase("INSTRUCTOR")) {
                                mCurrentSharedUserlist.add((int) userVO.getUserID());
                                isChanged = true;
                            }
                        }
                    } else if (currentItem.getDisplayName()
                            .equalsIgnoreCase(
                                    getResources().getString(R.string.student))) {

                    } else {
                        mCurrentSharedUserlist.add((int) currentItem.getUserID());
                        isChanged = true;
                    }
                    // If a checked row is seen while Share is disabled, the button state is
                    // re-evaluated from the current rows.
                    if (!mShareBtn.isEnabled()) {
                        setDoneClickable();
                    }
                }
            }
        }

        // Example: after picking learner 8 in one class, switching, and picking learner 12 in
        // another, the set is {8, 12}, and Share adds both to the note's share collection at once.
        if (isChanged && shouldShare) {
            mNoteVO.getUserShareColl().addAll(mCurrentSharedUserlist);
            mListener.onStickyNoteShareSettingShareClick();
        }

    }

    /*
     * (non-Javadoc)
     * @see android.widget.AdapterView.OnItemSelectedListener#onItemSelected(android.widget.AdapterView, android.view.View, int, long)
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterview, View view, int position, long id) {
        // Class selected in the spinner
        if (GlobalDataHolder.getInstance().getClassList().size() > 0) {
            // Saves the outgoing class's checked rows before the list is replaced, because
            // prepareLists discards the rows themselves.
            updateSharedUserList(false);
            // position indexes the same class list the spinner adapter was given in resetEnable.
            mCurrentSelectedClass = GlobalDataHolder.getInstance()
                    .getClassList().get(position);

            mSharedUserlist = prepareLists(mCurrentSelectedClass, mNoteVO);

            if (mSharedUserlist != null && mSharedUserlist.size() > 0) {
                mAdapter.setData(mSharedUserlist);
                mAdapter.notifyDataSetChanged();
                mShareNote.setVisibility(View.VISIBLE);
            } else {
                mAdapter.setData(mSharedUserlist);
                mAdapter.notifyDataSetChanged();
                mSharingMiddleContainer.setEmptyView(mNoUserInGroup);
                mSharingMiddleContainer.getEmptyView().setVisibility(View.VISIBLE);
                mShareNote.setVisibility(View.INVISIBLE);
                // An empty class leaves nothing to share, so Share is greyed out and disabled
                // here.
                mShareBtn.setTextColor(Color.parseColor(ThemeConfiguration.getInstance()
                        .getReaderFont()));
                mShareBtn.setEnabled(false);
                mShareBtn.setAlpha(0.5f);
            }
            // Re-evaluated for the new rows; for an empty list checkForShareNote finds nothing and
            // Share stays disabled.
            setDoneClickable();
        }

    }

    /*
     * (non-Javadoc)
     * @see android.widget.AdapterView.OnItemSelectedListener#onNothingSelected(android.widget.AdapterView)
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // not used.
    }

    /*
     * (non-Javadoc)
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The selection changes first, then the Share button state is recomputed from the updated
        // rows.
        toggleItem(position);
        setDoneClickable();
    }

    /**
     * This method will check checked state of ListItem whether it has checked or not.
     */
    private boolean checkForShareNote() {
        // A row counts only if it is checked, enabled and not named "All Students". prepareLists
        // disables rows already shared with the note, so they never enable Share on their own.
        // Example: one student already shared (checked, disabled) and nothing else checked gives
        // false.
        for (ListItemUserDAO userDAO : mSharedUserlist) {
            if (userDAO.isSelected() && userDAO.isEnabled() && !userDAO.getDisplayName()
                    .equalsIgnoreCase("All Students")) {
                return true;
            }
        }
        return false;
    }

    /**
     * This method is to handle click events for stickyNote Share Popup Layout.
     * @param position : position of listItem select by user.
     */
    private void toggleItem(int position) {

        // Disabled rows, meaning those already shared, ignore taps, but the header sync and
        // refresh below still run.
        if (mSharedUserlist.get(position).isEnabled()) {
            // Check For the role
            if (mSharedUserlist.get(position).getRoleName()
                    .equalsIgnoreCase("INSTRUCTOR") && mSharedUserlist.get(position).isSection()) {
                // Unchecking the teacher header unchecks every instructor row, disabled ones
                // included, and removes their IDs from the collected set. Checking it checks them
                // all without adding IDs; the IDs are collected later, on Share or on a class
                // switch.
                if (mSharedUserlist.get(position).isSelected()) {
                    for (ListItemUserDAO userDAO : mSharedUserlist) {
                        if (userDAO.getRoleName().equalsIgnoreCase("INSTRUCTOR")) {
                            userDAO.setSelected(false);
                            // The cast makes the argument a boxed Integer; a boxed Long would
                            // never equal the stored Integers, and nothing would be removed.
                            mCurrentSharedUserlist.remove((int) userDAO.getUserID());
                        }
                    }
                } else {
                    for (ListItemUserDAO userDAO : mSharedUserlist) {
                        if (userDAO.getRoleName().equalsIgnoreCase("INSTRUCTOR")) {
                            userDAO.setSelected(true);
                        }
                    }
                }

            } else if (mSharedUserlist.get(position).getRoleName()
                    .equalsIgnoreCase("LEARNER") && mSharedUserlist.get(position).isSection()) {
                // The student header works the same way through toggleStudent, which keeps already
                // shared students checked when clearing.
                if (mSharedUserlist.get(position).isSelected()) {
                    toggleStudent(false);
                    mCurrentSharedUserlist.remove((int) mSharedUserlist.get(position)
                            .getUserID());
                } else {
                    toggleStudent(true);
                }
            } else {
                // An individual row flips. Its ID is added only later by updateSharedUserList, but
                // it is removed here at once, so an earlier pick from this session is dropped.
                if (mSharedUserlist.get(position).isSelected()) {
                    mSharedUserlist.get(position).setSelected(false);
                    mCurrentSharedUserlist.remove((int) mSharedUserlist.get(position)
                            .getUserID());
                } else {
                    mSharedUserlist.get(position).setSelected(true);
                }
            }
        }

        // Keeps the "All Students" header in step with the individual student rows after any
        // change.
        setAllStudentSelection();

        mAdapter.setData(mSharedUserlist);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Method to set Share button enable or disabled based on UserList Selection.
     */
    private void setDoneClickable() {
        // Disabled Share is shown at half opacity in the font colour, and enabled Share at full
        // opacity in the icon colour.
        if (!checkForShareNote()) {
            mShareBtn.setEnabled(false);
            mShareBtn.setAlpha(0.5f);
            mShareBtn.setTextColor(Color.parseColor(ThemeConfiguration.getInstance()
                    .getReaderFont()));
        } else if (checkForShareNote()) {
            mShareBtn.setEnabled(true);
            mShareBtn.setAlpha(1.0f);
            mShareBtn.setTextColor(Color.parseColor(ThemeConfiguration.getInstance()
                    .get_reader_icon_color()));
        }
    }

    /**
     * Method to set max selection or remove all selection for students.
     * @param shouldSelect : Flag to select or deselect all students.
     */
    private void toggleStudent(boolean shouldSelect) {
        // Selecting checks every learner row, including the student header, which prepareLists
        // gives the LEARNER role. Clearing resets each learner row to whether the note already
        // shares with it and drops its ID from the collected set.
        if (shouldSelect) {
            for (ListItemUserDAO dao : mSharedUserlist) {
                if (dao.getRoleName().equalsIgnoreCase("LEARNER")) {
                    dao.setSelected(true);
                }
            }
        } else {
            for (ListItemUserDAO dao : mSharedUserlist) {
                if (dao.getRoleName().equalsIgnoreCase("LEARNER")) {
                    dao.setSelected(setShared(dao));
                    mCurrentSharedUserlist.remove((int) dao.getUserID());
                }
            }
        }
    }

    /**
     * Method to check if students associated with sticky note are already shared or not.
     * @param dao : UserDAO to check's for its associated stickyNote.
     * @return flag for shared or not for provided userDAO. True if it is shared else
     * will return false.
     */
    private boolean setShared(ListItemUserDAO dao) {
        // Each Integer is unboxed and widened to long for the comparison, so IDs match by value.
        for (Integer currentId : mNoteVO.getUserShareColl()) {
            if (currentId == dao.getUserID()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Method to set All Student Selection flag.
     */
    private void setAllStudentSelection() {
        // Only a section row whose display name is "All Students", ignoring case, is updated; it
        // becomes checked exactly when checkIfAllStudentSelected reports every learner row
        // checked.
        for (ListItemUserDAO dao : mSharedUserlist) {
            if (dao.isSection()
                    && dao.getDisplayName().equalsIgnoreCase("All Students")) {
                if (checkIfAllStudentSelected()) {
                    dao.setSelected(true);
                    mAdapter.notifyDataSetChanged();
                } else {
                    dao.setSelected(checkIfAllStudentSelected());
                }
            }
        }
    }

    /**
     * Method to check if all students are checked or not.
     * @return flag for all checked or not. True if all students checked else will return false.
     */
    public boolean checkIfAllStudentSelected() {
        // Any unchecked LEARNER row not named "All Students" makes the answer false; an empty
        // list, or one with no learners, gives true.
        for (ListItemUserDAO dao : mSharedUserlist) {
            if (!dao.isSelected()
                    && dao.getRoleName().equalsIgnoreCase("LEARNER")
                    && !dao.getDisplayName().equalsIgnoreCase("All Students")) {
                return false;
            }
        }
        return true;
    }


    /**
     * Method to set Click listener for share button.
     * @param flag : boolean flag for listener. PASS TRUE TO SET LISTENER AND FALSE TO adding
     *             no listener.
     */
    private void setShareButtonClickListner(boolean flag) {
        // Passing null removes the click listener, so tapping Share has no effect even while the
        // button looks enabled.
        if (flag) {
            mShareBtn.setOnClickListener(this);
        } else {
            mShareBtn.setOnClickListener(null);
        }
    }

    /**
     * Method to reset default state for sticky note share layout.
     */
    public void resetEnable() {
        // Restores the starting state: the class spinner is reloaded from GlobalDataHolder, Cancel
        // is re-enabled after an earlier Cancel, Share is disabled at half opacity, and setData
        // rebuilds the rows.
        mCancelBtn.setEnabled(true);
        mClassesSpinnerAdp.setData(GlobalDataHolder.getInstance().getClassList());
        mClassesSpinner.setAdapter(mClassesSpinnerAdp);
        mShareBtn.setEnabled(false);
        mShareBtn.setAlpha(0.5f);
        setData();
    }

    /**
     * This method will prepare list of user on the basis of classes and users
     * in it.
     * @param classDAO
     * @param vo
     * @return ArrayList<ListItemUserDAO>
     */
    public ArrayList<ListItemUserDAO> prepareLists(UserClassVO classDAO,
                                                   HighlightVO vo) {
        // Builds rows for one class. Every member except the logged-in user becomes a row, checked
        // and disabled if the note is already shared with them. Rows are then grouped into an
        // optional teacher section followed by an optional student section, each led by a header
        // row.
        ArrayList<ListItemUserDAO> studentlList = new ArrayList<ListItemUserDAO>();
        ArrayList<ListItemUserDAO> instructorList = new ArrayList<ListItemUserDAO>();
        ArrayList<ListItemUserDAO> finalList = new ArrayList<ListItemUserDAO>();
        for (int counter = 0; counter < classDAO.getStudentList().size(); counter++) {
            ListItemUserDAO listItemUserDAO;

            // The logged-in user never appears in their own share list.
            if (GlobalDataHolder.getInstance().getUserVO().getUserID() != classDAO.getStudentList()
                    .get(counter).getUserID()) {
                listItemUserDAO = getListItemUserDAO(classDAO.getStudentList()
                        .get(counter));
                listItemUserDAO.setSelected(getHighlightSharedChecked(listItemUserDAO
                        .getUserID(), vo.getUserShareColl()));
                // Already shared users are disabled, so toggleItem ignores taps on them and
                // checkForShareNote does not count them.
                if (listItemUserDAO.isSelected()) {
                    listItemUserDAO.setEnabled(false);
                }

                // Learners go to the student group. Other roles are collected only when the
                // logged-in user is not an instructor, so instructors never see a teacher section.
                if (listItemUserDAO.getRoleName()
                        .equalsIgnoreCase("LEARNER")) {
                    studentlList.add(listItemUserDAO);
                } else if (!GlobalDataHolder.getInstance().getUserVO().getRoleName()
                        .equals("INSTRUCTOR")) {
                    instructorList.add(listItemUserDAO);
                }
            }
        }

        if (instructorList.size() > 0) {
            ListItemUserDAO headerInstructor = new ListItemUserDAO();
            headerInstructor.setDisplayName(mContext.getResources().getString(R.string.teacher));
            headerInstructor.setSection(true);
            headerInstructor.setRoleName("INSTRUCTOR");
            // Stays 0 if the class has no member whose role is INSTRUCTOR.
            long userId = 0;

            // The header's shared state follows the first instructor of the class.
            for (UserVO userVO : classDAO.getStudentList()) {
                if (userVO.getRoleName().equalsIgnoreCase(
                        "INSTRUCTOR")) {
                    userId = userVO.getUserID();
                    break;
                }
            }

            headerInstructor.setSelected(getHighlightSharedChecked(
                    userId,
                    vo.getUserShareColl()));
            if (headerInstructor.isSelected()) {
                headerInstructor.setEnabled(false);
            }
            // The teacher section is shown only to a learner in a class that allows
            // student-to-teacher sharing.
            if ((GlobalDataHolder.getInstance().getUserVO().getRoleName()
                    .equalsIgnoreCase("LEARNER"))
                    && classDAO.isNoteStudentTeacherSharing()) {
                finalList.add(headerInstructor);

                for (ListItemUserDAO instuuser : instructorList) {
                    finalList.add(instuuser);
                }
            }
        }
        // The student section needs at least one learner, plus either an instructor in a class
        // allowing teacher-to-student sharing or a learner in a class allowing student-to-student
        // sharing.
        if ((studentlList.size() > 0)
                && (((GlobalDataHolder.getInstance().getUserVO().getRoleName()
                .equalsIgnoreCase("INSTRUCTOR")) && classDAO
                .isNoteTeacherStudentSharing()) || ((GlobalDataHolder.getInstance().getUserVO()
                .getRoleName().equalsIgnoreCase("LEARNER")) && classDAO
                .isNoteStudentStudentSharing()))) {
            ListItemUserDAO headerstudent = new ListItemUserDAO();
            headerstudent.setDisplayName(mContext.getResources().getString(R.string.student));

            // The header starts checked when every listed student is already shared with the note.
            if (checkForAllStudentSelected(studentlList)) {
                headerstudent.setSelected(true);
            }
            headerstudent.setSection(true);
            finalList.add(headerstudent);
            // Setting the role after adding the header still works, because the list holds the
            // same object.
            headerstudent.setRoleName("LEARNER");
            for (ListItemUserDAO stuuser : studentlList) {
                finalList.add(stuuser);
            }
        }
        // Example: learner 7 viewing a class of instructor 5 and learners 7 and 8, with the note
        // shared to {5} and both learner-side sharing flags on, gets these rows: teacher header
        // (checked, disabled), 5 (checked, disabled), student header (unchecked), 8 (unchecked).
        return finalList;
    }

    /**
     * Method to check if all students associated in sticky note is selected or not.
     * @param listItemUserDAOs : ArrayList of associated students with provided classDAO.
     * @return Flag for all students selected or not. True if all selected else false.
     */
    private boolean checkForAllStudentSelected(
            ArrayList<ListItemUserDAO> listItemUserDAOs) {
        // Returns true for an empty list; prepareLists only calls it with at least one student.
        boolean isAllSelected = true;
        for (ListItemUserDAO listItemUserDAO : listItemUserDAOs) {
            if (!listItemUserDAO.isSelected()) {
                isAllSelected = false;
            }
        }
        return isAllSelected;
    }

    private ListItemUserDAO getListItemUserDAO(UserVO user) {
        // Copies the user's identity and account fields into a new row; the caller sets the
        // selection and enabled flags.
        ListItemUserDAO userDAO = new ListItemUserDAO();
        userDAO.setUserID(user.getUserID());
        userDAO.setFirstName(user.getFirstName());
        userDAO.setLastName(user.getLastName());
        userDAO.setEmail(user.getEmail());
        userDAO.setDisplayName(user.getDisplayName());
        userDAO.setUserName(user.getUserName());
        userDAO.setPassword(user.getPassword());
        userDAO.setToken(user.getToken());
        userDAO.setClientID(user.getClientID());
        userDAO.setRoleName(user.getRoleName());
        return userDAO;
    }

    private boolean getHighlightSharedChecked(long userId,
                                              HashSet<Integer> mCurrentSharedUserlist) {
        // The parameter shadows the field of the same name; callers pass the note's share
        // collection, not the collected picks. A linear scan compares each unboxed ID with the
        // long userId.
        for (Integer currentShareUser : mCurrentSharedUserlist) {
            if (currentShareUser == userId) {
                return true;
            }
        }
        return false;
    }

}
