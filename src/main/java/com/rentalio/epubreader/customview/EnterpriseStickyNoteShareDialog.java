/*
 * An Android view that lets the user choose which classmates or teachers a sticky note is shared
 * with, one class at a time. Construction inflates the layout, then resetEnable fills the class
 * spinner and setData builds the rows for the first class through prepareLists. Clicks on rows
 * toggle their selection, and clicks on section header rows toggle a whole role group;
 * setDoneClickable enables Share only while at least one selectable row is chosen. Switching class
 * or pressing Share runs updateSharedUserList, which moves the chosen rows into a pending ID set
 * that survives class switches. Share then appends that set to the note's share collection and
 * notifies the listener, while Cancel empties the set.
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
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.adapters.ClassesSpinnerAdapter;
import com.rentalio.epubreader.adapters.StickyNoteShareAdapter;
import com.rentalio.customui.sharingSetting.ListItemUserDAO;
import com.rentalio.epubreader.datamodel.UserClassVO;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Acts as its own click, spinner-selection and list-item listener; onClick tells the two buttons
 * apart by view id.
 */
public class EnterpriseStickyNoteShareDialog extends RelativeLayout implements View.OnClickListener, AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener
{

	private RelativeLayout	mMainContainer;
	private LayoutInflater	inflater;
	private View			mView;
	/**
	 * Kept so prepareLists can read the section header strings from resources.
	 */
	private Context			mContext			= null;

	private TextView		mCancelBtn;
	private TextView		mShareBtn;
	private TextView		mNoUserInGroup;
	private LinearLayout	mClassesDropDownContainer;
	private Spinner			mClassesSpinner;
	private UserClassVO		mCurrentSelectedClass;
	private TextView		mShareNote;
	private ListView		mSharingMiddleContainer;
	private RelativeLayout	mProgressContainer;

	private IStickyNoteShareSettingListener	mListener;

	/**
	 * Rows shown for the currently selected class, rebuilt by prepareLists on every class change;
	 * selection flags live on these row objects.
	 */
	private ArrayList<ListItemUserDAO>		mSharedUserlist		= new ArrayList<ListItemUserDAO>();
	/**
	 * Note being shared; IDs already in its share collection lock the matching rows as selected
	 * and disabled.
	 */
	private HighlightVO						mNoteVO;

	private StickyNoteShareAdapter			mAdapter;
	private ClassesSpinnerAdapter			mClassesSpinnerAdp;

	/**
	 * Pending user IDs picked but not yet written to the note, stored as int and kept across class
	 * switches until Cancel clears them.
	 */
	private HashSet<Integer>				mCurrentSharedUserlist	= new HashSet<Integer>();

	public EnterpriseStickyNoteShareDialog(Context context, IStickyNoteShareSettingListener listener, HighlightVO vo)
	{
		super(context);
		mContext = context;
		mListener = listener;
		mNoteVO = vo;

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as the root attaches the inflated layout directly under this view, so every
		// findViewById below searches that layout.
		mView = inflater.inflate(R.layout.player_note_popup_share, this);

		mMainContainer = (RelativeLayout) mView.findViewById(R.id.mainContainer);

		mCancelBtn = (TextView) mView.findViewById(R.id.sharingBtnCancel);
		mCancelBtn.setOnClickListener(this);
		mShareBtn = (TextView) mView.findViewById(R.id.sharingBtnShare);
		mNoUserInGroup = (TextView) mView.findViewById(R.id.noUserInGroup);

		mClassesDropDownContainer = (LinearLayout) mView.findViewById(R.id.classesDropDownContainer);
		mClassesSpinner = (Spinner) mView.findViewById(R.id.classesSpinner);
		mShareNote = (TextView) mView.findViewById(R.id.shareNote);
		mSharingMiddleContainer = (ListView) mView.findViewById(R.id.note_share_middle_container);
		mProgressContainer = (RelativeLayout) mView.findViewById(R.id.progressContainer);

		mClassesSpinnerAdp = new ClassesSpinnerAdapter(getContext());

		mClassesSpinner.setOnItemSelectedListener((AdapterView.OnItemSelectedListener) this);

		mSharingMiddleContainer.setOnItemClickListener(this);

		setthemeColor();

		// Runs last because it touches the spinner, the list and both buttons, which must already
		// be looked up.
		resetEnable();

	}

	private void setthemeColor()
	{

		mMainContainer.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.WHITE, new float[]
		{ 0, 0, 0, 0, 0, 0, 0, 0 }, 1, Color.BLACK));

		((TextView) mView.findViewById(R.id.sharewithmetitle)).setTextColor(Color.parseColor(ThemeConfiguration.getInstance()
				.get_reader_icon_color()));

		// Color.parseColor throws IllegalArgumentException if the theme returns a malformed colour
		// string.
		mCancelBtn.setTextColor(Color.parseColor(ThemeConfiguration.getInstance().getReaderFont()));
		mShareBtn.setTextColor(Color.parseColor(ThemeConfiguration.getInstance().getReaderFont()));
	}

	public void setData()
	{
		if (GlobalDataHolder.getInstance().getClassList() != null && GlobalDataHolder.getInstance().getClassList().size() > 0)
		{
			// The first class is shown by default; the spinner lets the user move to others.
			mCurrentSelectedClass = GlobalDataHolder.getInstance().getClassList().get(0);
			mSharedUserlist = prepareLists(mCurrentSelectedClass, mNoteVO);
			// The Share button gets its click handler only when at least one class exists, so with
			// no classes it never reacts.
			setShareButtonClickListner(true);
			// A single class leaves nothing to pick, so the spinner is disabled.
			if (GlobalDataHolder.getInstance().getClassList().size() > 1)
			{
				mClassesSpinner.setEnabled(true);
				mClassesSpinner.setOnItemSelectedListener((AdapterView.OnItemSelectedListener) this);
			}
			else
			{
				mClassesSpinner.setEnabled(false);
			}
		}
		else
		{
			setShareButtonClickListner(false);
		}
		// Built even when there are no classes, in which case it shows whatever mSharedUserlist
		// already holds (initially empty).
		mAdapter = new StickyNoteShareAdapter(getContext(), mSharedUserlist);
		mSharingMiddleContainer.setAdapter(mAdapter);
		mSharingMiddleContainer.setDivider(null);
		mSharingMiddleContainer.setDividerHeight(-1);

		if (mSharedUserlist != null && mSharedUserlist.size() > 0)
		{
			// The hint text appears only when the current user created the note.
			if (mNoteVO.getCreatedByUserVO().getUserID() == GlobalDataHolder.getInstance().getUser().getUserID())
				mShareNote.setVisibility(View.VISIBLE);
			else
				mShareNote.setVisibility(View.GONE);

		}
		else
		{
			// With no rows, the "no user in group" view replaces the list and Share is dimmed and
			// disabled.
			mSharingMiddleContainer.setEmptyView(mNoUserInGroup);
			mSharingMiddleContainer.getEmptyView().setVisibility(View.VISIBLE);
			mShareNote.setVisibility(View.INVISIBLE);
			mShareBtn.setTextColor(Color.parseColor(ThemeConfiguration.getInstance().getReaderFont()));
			mShareBtn.setEnabled(false);
			mShareBtn.setAlpha(0.5f);
		}

		mCancelBtn.setEnabled(true);
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == mCancelBtn.getId())
		{
			// Dropping the pending IDs means selections made before cancelling are not restored on
			// the next setData.
			mCurrentSharedUserlist.clear();
			mCancelBtn.setEnabled(false);
			mListener.onStickyNoteShareSettingCancelClick();
		}
		else if (v.getId() == mShareBtn.getId())
		{
			updateSharedUserList(true);
		}
	}

	private boolean checkForShareNote()
	{
		boolean isTrue = false;
		for (ListItemUserDAO dao : mSharedUserlist)
		{
			// Only real, unlocked picks count; the "All Students" header alone does not enable
			// Share.
			if (dao.isSelected() && dao.isEnabled() && !dao.getDisplayName().equalsIgnoreCase("All Students"))
			{
				isTrue = true;
				break;
			}
		}
		return isTrue;
	}

	private void updateSharedUserList(boolean isShowProgress)
	{
		boolean isChange = false;
		// Does nothing when the class has no rows, so switching away from an empty class adds no
		// pending IDs.
		if (mCurrentSharedUserlist != null && mSharedUserlist != null && mSharedUserlist.size() > 0)
		{
			// When an instructor shares and the class allows teacher-to-student sharing, every
			// other instructor in the class is added automatically; isChange records whether
			// anything new was queued.
			if (GlobalDataHolder.getInstance().getUserVO().getRoleName().equals("INSTRUCTOR") && isShowProgress
					&& mCurrentSelectedClass.isNoteTeacherStudentSharing())
			{
				for (UserVO vo : mCurrentSelectedClass.getStudentList())
				{
					if (vo.getRoleName().equalsIgnoreCase("INSTRUCTOR")
							&& vo.getUserID() != GlobalDataHolder.getInstance().getUserVO().getUserID()
							&& !mCurrentSharedUserlist.contains((int) vo.getUserID()))
					{
						isChange = true;
						mCurrentSharedUserlist.add((int) vo.getUserID());
					}
				}
			}

			// Each selected row is cleared and its user moved into the pending set, so
			// prepareLists can restore the pick later from that set.
			for (ListItemUserDAO dao : mSharedUserlist)
			{
				if (dao.isSelected())
				{
					dao.setSelected(false);
					// A selected instructor row, whether header or individual, queues every
					// instructor in the class, including the current user.
					if (dao.getRoleName().equalsIgnoreCase("INSTRUCTOR"))
					{
						for (UserVO vo : mCurrentSelectedClass.getStudentList())
						{
							if (vo.getRoleName().equalsIgnoreCase("INSTRUCTOR"))
							{
								isChange = true;
								mCurrentSharedUserlist.add((int) vo.getUserID());
							}
						}
					}
					else
					{
						// The student section header carries the student resource string as its
						// name and has no real user, so it is skipped.
						if (!dao.getDisplayName().equalsIgnoreCase(getResources().getString(R.string.student)))
						{
							isChange = true;
							mCurrentSharedUserlist.add((int) dao.getUserID());
						}
					}

					if (!mShareBtn.isEnabled())
					{
						setDoneClickable();
					}

				}
			}

		}

		// A class switch passes false, so pending IDs are only gathered there; the note is updated
		// and the listener called only on Share, and only if something new was queued.
		if (isChange && isShowProgress)
		{
			
			mNoteVO.getUserShareColl().addAll(mCurrentSharedUserlist);
			mListener.onStickyNoteShareSettingShareClick();

		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{

		if (GlobalDataHolder.getInstance().getClassList().size() > 0)
		{
			// Must run before the class changes, while mSharedUserlist still holds the old class's
			// rows, or those picks would be lost.
			updateSharedUserList(false);

			mCurrentSelectedClass = GlobalDataHolder.getInstance().getClassList().get(position);
			mSharedUserlist = prepareLists(mCurrentSelectedClass, mNoteVO);

			if (!(mSharedUserlist != null && mSharedUserlist.size() > 0))
			{
				mAdapter.setData(mSharedUserlist);
				mAdapter.notifyDataSetChanged();
				mSharingMiddleContainer.setEmptyView(mNoUserInGroup);
				mSharingMiddleContainer.getEmptyView().setVisibility(View.VISIBLE);

				mShareNote.setVisibility(View.INVISIBLE);
				mShareBtn.setTextColor(Color.parseColor(ThemeConfiguration.getInstance().getReaderFont()));
				mShareBtn.setEnabled(false);
				mShareBtn.setAlpha(0.5f);
			}
			else
			{
				mAdapter.setData(mSharedUserlist);
				mAdapter.notifyDataSetChanged();
				// Unlike setData, the hint is shown here whoever created the note.
				mShareNote.setVisibility(View.VISIBLE);

			}
			// Re-evaluates Share against the new rows; on an empty list it stays disabled.
			setDoneClickable();
		}

	}

	private void toggleTeacher(boolean isAll)
	{

		// Selecting the teacher group selects every instructor row, the header included, since it
		// also has the INSTRUCTOR role.
		if (isAll)
		{
			for (ListItemUserDAO dao : mSharedUserlist)
				if (dao.getRoleName().equalsIgnoreCase("INSTRUCTOR"))
				{
					dao.setSelected(true);
				}
		}

		else
		{
			for (ListItemUserDAO dao : mSharedUserlist)
			{
				if (dao.getRoleName().equalsIgnoreCase("INSTRUCTOR"))
				{
					dao.setSelected(false);
					// On a HashSet the int is boxed and removed by value, not by index.
					mCurrentSharedUserlist.remove((int) dao.getUserID());
				}
			}
		}
	}

	private void toggleStudent(boolean isAll)
	{

		if (isAll)
		{
			for (ListItemUserDAO dao : mSharedUserlist)
				if (dao.getRoleName().equalsIgnoreCase("LEARNER"))
				{
					dao.setSelected(true);
				}
		}

		else
		{
			// Unselecting the student group does not clear learners: each enabled learner goes
			// back to whether its ID is pending, and locked learners keep their state.
			for (ListItemUserDAO dao : mSharedUserlist)
				if (dao.getRoleName().equalsIgnoreCase("LEARNER") && dao.isEnabled())
				{
					dao.setSelected(setShared(dao));
				}
		}
	}

	private void toggleItem(int position)
	{
		// Disabled rows, already shared on the note, ignore clicks but still trigger the header
		// resync and refresh below.
		if (mSharedUserlist.get(position).isEnabled())
		{
			if (mSharedUserlist.get(position).getRoleName().equalsIgnoreCase("INSTRUCTOR")
					&& mSharedUserlist.get(position).isSection())
			{
				if (mSharedUserlist.get(position).isSelected())
				{
					toggleTeacher(false);
					mCurrentSharedUserlist.remove((int) mSharedUserlist.get(position).getUserID());
				}

				else
				{
					toggleTeacher(true);
				}

			}

			else if (mSharedUserlist.get(position).getRoleName().equalsIgnoreCase("LEARNER")
					&& mSharedUserlist.get(position).isSection())
			{
				if (mSharedUserlist.get(position).isSelected())
				{
					toggleStudent(false);
					mCurrentSharedUserlist.remove((int) mSharedUserlist.get(position).getUserID());
				}

				else
				{
					toggleStudent(true);
				}
			}

			else
			{
				if (mSharedUserlist.get(position).isSelected())
				{
					mSharedUserlist.get(position).setSelected(false);
					mCurrentSharedUserlist.remove((int) mSharedUserlist.get(position).getUserID());
				}

				else
				{
					mSharedUserlist.get(position).setSelected(true);
				}
			}
		}

		// Keeps the "All Students" header in step with the individual learners after any toggle.
		setAllStudentSelection();
		mAdapter.setData(mSharedUserlist);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent)
	{
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Individual teacher rows cannot be toggled one by one; only the teacher header reacts.
		if (mSharedUserlist.get(position).getRoleName().equalsIgnoreCase("INSTRUCTOR"))
		{
			if (mSharedUserlist.get(position).isSection())
			{
				toggleItem(position);
				setDoneClickable();
			}
		}
		else
		{
			toggleItem(position);
			setDoneClickable();
		}
	}

	private void setShareButtonClickListner(boolean isClickEnable)
	{
		if (isClickEnable)
		{
			mShareBtn.setOnClickListener(this);
		}
		else
		{
			mShareBtn.setOnClickListener(null);
		}
	}

	private void setDoneClickable()
	{
		// Disabled Share is drawn at half opacity in the reader font colour; enabled Share is
		// fully opaque in the icon colour.
		if (!checkForShareNote())
		{
			mShareBtn.setEnabled(false);
			mShareBtn.setAlpha((float) 0.5);
			mShareBtn.setTextColor(Color.parseColor(ThemeConfiguration.getInstance().getReaderFont()));
		}
		else if (checkForShareNote())
		{
			mShareBtn.setEnabled(true);
			mShareBtn.setAlpha((float) 1.0);
			mShareBtn.setTextColor(Color.parseColor(ThemeConfiguration.getInstance().get_reader_icon_color()));
		}
	}

	public void resetEnable()
	{
		mCancelBtn.setEnabled(true);
		// Reloads the spinner from the global class list, then rebuilds the rows; pending IDs are
		// not cleared here.
		mClassesSpinnerAdp.setData(GlobalDataHolder.getInstance().getClassList());
		mClassesSpinner.setAdapter(mClassesSpinnerAdp);
		mShareBtn.setEnabled(false);
		mShareBtn.setAlpha((float) 0.5);
		setData();
	}

	private void setAllStudentSelection()
	{

		for (ListItemUserDAO dao : mSharedUserlist)
		{
			// Matched by the literal name, not the student resource string used when the header is
			// built.
			if (dao.isSection() && dao.getDisplayName().equalsIgnoreCase("All Students"))
			{
				dao.setSelected(checkIfAllStudentSelected());
			}
		}
	}

	private boolean setShared(ListItemUserDAO dao)
	{
		// Linear scan; an ID is pending when its int value equals the row's user ID.
		for (Integer userId : mCurrentSharedUserlist)
		{
			if (userId.intValue() == dao.getUserID())
			{
				return true;
			}
		}
		return false;
	}

	public boolean checkIfAllStudentSelected()
	{

		// Returns false at the first unselected learner other than the header; an empty list
		// counts as all selected.
		for (ListItemUserDAO dao : mSharedUserlist)
		{
			if (!dao.isSelected() && dao.getRoleName().equalsIgnoreCase("LEARNER")
					&& !dao.getDisplayName().equalsIgnoreCase("All Students"))
			{
				return false;

			}

		}
		return true;
	}

	/**
	 * Builds the list shown in the share dialog: a teacher section and a student section, each followed by its users,
	 * depending on the current user's role and the class sharing settings.
	 * 
	 * @param mUserClass
	 * @param mHighlight
	 * @return
	 */
	public ArrayList<ListItemUserDAO> prepareLists(UserClassVO mUserClass, HighlightVO mHighlight)
	{
		ArrayList<ListItemUserDAO> studentList = new ArrayList<ListItemUserDAO>();
		ArrayList<ListItemUserDAO> teacherList = new ArrayList<ListItemUserDAO>();
		ArrayList<ListItemUserDAO> mList = new ArrayList<ListItemUserDAO>();

		for (int i = 0; i < mUserClass.getStudentList().size(); i++)
		{
			// The current user is never listed as a share target.
			if (GlobalDataHolder.getInstance().getUserVO().getUserID() != mUserClass.getStudentList().get(i).getUserID())
			{
				ListItemUserDAO dao = getListItemUserDAO(mUserClass.getStudentList().get(i));

				// For example, if the note's share collection is {2}, user 2's row starts selected
				// and disabled, so it cannot be unshared here.
				if (mHighlight.getUserShareColl().size() > 0)
				{
					dao.setSelected(getHighlightSharedChecked(dao.getUserID(), mHighlight.getUserShareColl()));
					if (dao.isSelected())
						dao.setEnabled(false);
				}
				// Rows that are not locked take their selection from the pending set, which
				// carries picks over from other classes.
				if (dao.isEnabled())
					dao.setSelected(getHighlightSharedChecked(dao.getUserID(), mCurrentSharedUserlist));

				if (dao.getRoleName().equalsIgnoreCase("LEARNER"))
					studentList.add(dao);
				else
				{
					// Instructors never see a teacher section; for them non-learners are dropped.
					if (!GlobalDataHolder.getInstance().getUserVO().getRoleName().equals("INSTRUCTOR"))
						teacherList.add(dao);
				}

			}
		}

		if (teacherList.size() > 0)
		{
			ListItemUserDAO dao = new ListItemUserDAO();
			dao.setDisplayName(mContext.getResources().getString(R.string.teacher));
			dao.setSection(true);
			dao.setRoleName("INSTRUCTOR");
			// The header's lock state follows the first INSTRUCTOR in the class and falls back to
			// id 0 when none is found.
			long userId = 0l;
			for (UserVO vo : mUserClass.getStudentList())
			{
				if (vo.getRoleName().equalsIgnoreCase("INSTRUCTOR"))
				{
					userId = vo.getUserID();
					break;
				}
			}
			dao.setSelected(getHighlightSharedChecked(userId, mHighlight.getUserShareColl()));
			if (dao.isSelected())
				dao.setEnabled(false);

			// Teacher rows are offered only to learners in classes that allow student-to-teacher
			// sharing.
			if (GlobalDataHolder.getInstance().getUserVO().getRoleName().equalsIgnoreCase("LEARNER")
					&& mUserClass.isNoteStudentTeacherSharing())
			{
				mList.add(dao);
				for (ListItemUserDAO daoStudent : teacherList)
				{
					mList.add(daoStudent);
				}

			}
		}

		if (studentList.size() > 0)
		{
			// The student section appears for instructors when teacher-to-student sharing is on,
			// or for learners when student-to-student sharing is on; e.g. learner 5 in class
			// {teacher 1, learner 2, learner 5} with both flags on gets [teacher header, 1,
			// student header, 2].
			if ((GlobalDataHolder.getInstance().getUserVO().getRoleName().equalsIgnoreCase("INSTRUCTOR") && mUserClass
					.isNoteTeacherStudentSharing())
					|| (GlobalDataHolder.getInstance().getUserVO().getRoleName().equalsIgnoreCase("LEARNER") && mUserClass
							.isNoteStudentStudentSharing()))
			{
				ListItemUserDAO dao = new ListItemUserDAO();
				dao.setDisplayName(mContext.getResources().getString(R.string.student));

				// The header starts selected when every learner row is already selected, locked or
				// pending.
				if (checkForAllStudentSelected(studentList))
					dao.setSelected(true);

				dao.setSection(true);
				// Added before its role is set; it is the same object, so the role still applies
				// in the list.
				mList.add(dao);
				dao.setRoleName("LEARNER");
				for (ListItemUserDAO daoStudent : studentList)
				{
					mList.add(daoStudent);
				}

			}
		}

		return mList;

	}

	private boolean checkForAllStudentSelected(ArrayList<ListItemUserDAO> allStudent)
	{
		boolean isSelected = true;
		for (ListItemUserDAO obj : allStudent)
		{
			// Scans the whole list without stopping early; true for an empty list.
			if (!obj.isSelected())
				isSelected = false;
		}
		return isSelected;
	}

	private ListItemUserDAO getListItemUserDAO(UserVO userVO)
	{

		ListItemUserDAO dao = new ListItemUserDAO();
		dao.setUserID(userVO.getUserID());
		dao.setFirstName(userVO.getFirstName());
		dao.setLastName(userVO.getLastName());
		dao.setEmail(userVO.getEmail());
		dao.setDisplayName(userVO.getDisplayName());
		dao.setUserName(userVO.getUserName());
		dao.setPassword(userVO.getPassword());
		dao.setToken(userVO.getToken());
		dao.setClientID(userVO.getClientID());
		dao.setRoleName(userVO.getRoleName());
		return dao;

	}

	private boolean getHighlightSharedChecked(long userId, HashSet<Integer> shareUserColl)
	{
		// Shared IDs are ints compared against a long user ID, so a match needs the ID to fit in
		// an int.
		for (Integer id : shareUserColl)
		{
			if (id.intValue() == userId)
				return true;
		}
		return false;
	}
}
