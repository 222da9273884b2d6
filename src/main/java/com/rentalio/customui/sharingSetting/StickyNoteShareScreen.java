/*
 * Builds a popup view that lets the current user pick people in a class to share a sticky note
 * with, grouped under teacher and student section rows. Call setData after construction: it stores
 * the classes, user id, role and note, applies the theme, and builds the first class's rows
 * through prepareLists into a StickyNoteShareAdapter. Row taps go through onItemClick and
 * toggleItem, which flip the selection flags on ListItemUserDAO rows and keep the
 * mCurrentSharedUserlist id set in step, and setDoneClickable then updates the Share button.
 * Cancel and Share taps are only forwarded to the onNoteShareItemClick callback, which is expected
 * to call cancelClicked or shareClicked back. Sharing merges the chosen ids into the note and
 * hands the note to the host context for saving.
 */
package com.rentalio.customui.sharingSetting;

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

import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.UserClassVO;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.customui.interfaces.IClass;
import com.rentalio.customui.interfaces.IStickyNoteShareSettingListener;
import com.rentalio.kitaboocloud.interfaces.IUser;
import com.rentalio.customui.note.NoteView;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.epubreader.R;

import java.util.ArrayList;
import java.util.HashSet;

public class StickyNoteShareScreen extends RelativeLayout implements
		View.OnClickListener, AdapterView.OnItemSelectedListener,
		AdapterView.OnItemClickListener {

	private TextView mCancelBtn, mShareBtn;
	private IStickyNoteShareSettingListener mListener;
	private TextView mNoUserInGroup;
	private LinearLayout mClassesDropDownContainer;
	private Spinner mClassesSpinner;
	private TextView mShareNote;
	private ListView mSharingMiddleContainer;
	private ArrayList<ListItemUserDAO> mSharedUserlist = new ArrayList<ListItemUserDAO>();
	private Context mContext;
	/**
	 * User ids picked in this session, stored as ints narrowed from long ids by cast. The set
	 * survives class switches so prepareLists can tick those users again, and it is emptied on
	 * cancel and at the start of each rebuild in updateSharedUserList.
	 */
	private HashSet<Integer> mCurrentSharedUserlist = new HashSet<Integer>();
	private View mView;
	private RelativeLayout mMainContainer;
	private RelativeLayout mProgressContainer;
	private LayoutInflater inflater;
	private onNoteShareItemClick mBtnclicklistner;
	private ArrayList<IClass> arrayList = null;
	private NoteView _noteView;
	private HighlightVO _mNoteVO = null;
	private UserClassVO mCurrentSelectedClass;
	private long userID;
	private String RoleName;
	private StickyNoteShareAdapter mAdapter;
	private ClassesSpinnerAdapter mClassesSpinnerAdp;
	private ThemeUserSettingVo mThemeUserSettingVo;

	public StickyNoteShareScreen(Context context, NoteView nv) {
		super(context);
		mContext = context;
		// The hosting Context must implement IStickyNoteShareSettingListener, or this cast throws
		// ClassCastException; it receives the note when a share is saved.
		mListener = (IStickyNoteShareSettingListener) context;

		_noteView = nv;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as the root attaches the layout to this RelativeLayout, so mView is
		// this view itself.
		mView = inflater.inflate(R.layout.player_note_popup_share, this);

		mMainContainer = (RelativeLayout) mView
				.findViewById(R.id.mainContainer);
		mCancelBtn = (TextView) mView.findViewById(R.id.sharingBtnCancel);
		mCancelBtn.setOnClickListener(this);

		mShareBtn = (TextView) mView.findViewById(R.id.sharingBtnShare);
		mNoUserInGroup = (TextView) mView.findViewById(R.id.noUserInGroup);
		mClassesDropDownContainer = (LinearLayout) mView
				.findViewById(R.id.classesDropDownContainer);
		mClassesSpinner = (Spinner) mView.findViewById(R.id.classesSpinner);
		mShareNote = (TextView) mView.findViewById(R.id.shareNote);
		mSharingMiddleContainer = (ListView) mView
				.findViewById(R.id.note_share_middle_container);
		mProgressContainer = (RelativeLayout) mView
				.findViewById(R.id.progressContainer);

		mClassesSpinnerAdp = new ClassesSpinnerAdapter(getContext());
		mClassesSpinner.setOnItemSelectedListener(this);
		mSharingMiddleContainer.setOnItemClickListener(this);

		mShareBtn.setVisibility(View.VISIBLE);
		// Share starts disabled and dimmed until setDoneClickable finds a selected user.
		mShareBtn.setEnabled(false);
		mShareBtn.setAlpha(0.5f);

	}

	/**
	 * Paints a white rectangle with square corners and a 1-unit border in the theme main colour.
	 * It needs mThemeUserSettingVo, so it only works once setData has stored it, and
	 * Color.parseColor throws on a malformed colour string.
	 */
	private void setthemeColor() {

		mMainContainer.setBackgroundDrawable(Utils.getRectAngleDrawable(
				Color.WHITE, new float[] { 0, 0, 0, 0, 0, 0, 0, 0 }, 1,
				Color.parseColor(mThemeUserSettingVo.getmKitabooMainColor())));

		((TextView) mView.findViewById(R.id.sharewithmetitle)).setTextColor(Color
				.parseColor(mThemeUserSettingVo.getmKitabooMainColor()));

		mCancelBtn.setTextColor(Color.parseColor(mThemeUserSettingVo
				.getmKitabooMainColor()));
		mShareBtn.setTextColor(Color.parseColor(mThemeUserSettingVo
				.getmKitabooMainColor()));

	}

	/**
	 * Elements of arrayList are cast to UserClassVO, and selectedNoteVO must be non-null with a
	 * share collection, because prepareLists reads it. With a null list no rows are built and the
	 * Share listener is never set; with an empty list the listener is detached.
	 */
	public void setData(ArrayList<IClass> arrayList, Long userid,
			String roleName, HighlightVO selectedNoteVO, ThemeUserSettingVo themeUserSettingVo) {

		this.arrayList = arrayList;
		this.userID = userid;
		this._mNoteVO = selectedNoteVO;
		this.RoleName = roleName;
		mThemeUserSettingVo=themeUserSettingVo;
		setthemeColor();
		// This must run after arrayList is stored, so the spinner adapter gets the new classes.
		resetEnable();

		if (this.arrayList != null) {

			if (this.arrayList.size() > 0) {

				// The first class is shown by default, and the spinner is only selectable when
				// there is more than one class.
				mCurrentSelectedClass = (UserClassVO) this.arrayList.get(0);
				mSharedUserlist = prepareLists((UserClassVO) this.arrayList
						.get(0));
				setShareButtonClickListner(true);
				if (this.arrayList.size() > 1) {

					mClassesSpinner.setEnabled(true);
					mClassesSpinner.setOnItemSelectedListener(this);
				} else {
					mClassesSpinner.setEnabled(false);
				}
			} else {
				setShareButtonClickListner(false);

			}
		}

		mAdapter = new StickyNoteShareAdapter(getContext(), mSharedUserlist);
		mSharingMiddleContainer.setAdapter(mAdapter);
		mSharingMiddleContainer.setDivider(null);
		mSharingMiddleContainer.setDividerHeight(-1);
		if (mSharedUserlist != null && mSharedUserlist.size() > 0) {
			mShareNote.setVisibility(View.VISIBLE);
		} else {
			// When there are no shareable users, the empty view is shown and Share is greyed out
			// in the reader font colour.
			mSharingMiddleContainer.setEmptyView(mNoUserInGroup);
			mSharingMiddleContainer.getEmptyView().setVisibility(View.VISIBLE);
			mShareNote.setVisibility(View.INVISIBLE);
			mShareBtn.setTextColor(Color.parseColor(mThemeUserSettingVo
					.getReaderFont()));
			mShareBtn.setEnabled(false);
			mShareBtn.setAlpha(0.5f);
		}
		mCancelBtn.setEnabled(true);
	}

	@Override
	public void onClick(View v) {

		// Both buttons only forward to mBtnclicklistner, so addItemClickListner must be called
		// before any tap.
		if (v.getId() == mCancelBtn.getId()) {

			mBtnclicklistner.onCancelClicked(v);

		} else if (v.getId() == mShareBtn.getId()) {

			mBtnclicklistner.onShareClicked(v);
		}

	}

	public void addItemClickListner(onNoteShareItemClick clickListner) {
		this.mBtnclicklistner = clickListner;
	}

	/**
	 * Drops this session's picks and removes the popup from the NoteView; Cancel stays disabled
	 * until setData or resetEnable turns it back on.
	 */
	public void cancelClicked() {

		mCurrentSharedUserlist.clear();
		mCancelBtn.setEnabled(false);

		_noteView.removeViewForNoteShare(mView);

	}

	/**
	 * Saves the selection through updateSharedUserList(true) before the view is removed, then
	 * greys out Share.
	 */
	public void shareClicked() {

		updateSharedUserList(true);
		_noteView.removeViewForNoteShare(mView);
		mShareBtn.setEnabled(false);
		mShareBtn.setAlpha(0.5f);

	}

	/**
	 * True when at least one enabled, selected row is something other than the "All Students" row.
	 * Rows already shared on the note are disabled, so old recipients that are ticked again do not
	 * enable Share.
	 */
	private boolean checkForShareNote() {
		boolean isToShow = false;

		for (ListItemUserDAO list : mSharedUserlist) {
			if (list.isSelected() && list.isEnabled()) {
				if (!list.getDisplayName().equalsIgnoreCase("All Students")) {
					isToShow = true;
					break;
				}

			}
		}

		return isToShow;
	}

	public void sharelist() {

		updateSharedUserList(true);
	}

	/**
	 * With isAddFroDb false (a class switch), it folds the current row ticks into
	 * mCurrentSharedUserlist and unticks the rows. With true, it also appends the set to the
	 * note's share collection and calls the host listener. A selected instructor section row adds
	 * every instructor id in the class, the student header (matched by the student string) adds
	 * nothing, and any other selected row adds its own id.
	 */
	private void updateSharedUserList(boolean isAddFroDb) {

		boolean isFinalList = false;

		if (mCurrentSharedUserlist != null && mSharedUserlist != null) {
			if (mSharedUserlist.size() > 0) {
				if (RoleName.equals("INSTRUCTOR") && isAddFroDb) {
					if (mCurrentSelectedClass.isNoteTeacherStudentSharing()) {
						for (IUser user : mCurrentSelectedClass
								.getStudentList()) {
							if (RoleName
									.equalsIgnoreCase("INSTRUCTOR")) {
								if (user.getUserID() != userID) {
									if (!mCurrentSharedUserlist.contains((int) user
											.getUserID())) {
										mCurrentSharedUserlist.add((int) user
												.getUserID());

										isFinalList = true;
									}

								}
							}

						}

					}
				}

				mCurrentSharedUserlist.clear();
				for (ListItemUserDAO list : mSharedUserlist) {
					if (list.isSelected()) {
						// Each selected row is unticked as its ids are collected.
						list.setSelected(false);
						if (list.getRoleName().equalsIgnoreCase(
								"INSTRUCTOR")) {
							for (IUser user : mCurrentSelectedClass
									.getStudentList()) {
								if (user.getRoleName().equalsIgnoreCase(
										"INSTRUCTOR")) {
									isFinalList = true;
									mCurrentSharedUserlist.add((int) user
											.getUserID());
								}
							}
						} else {

							// The student section header is recognised by its display name and
							// contributes no id.
							if (!list.getDisplayName().equalsIgnoreCase(
									getResources().getString(R.string.student))) {
								isFinalList = true;
								mCurrentSharedUserlist.add((int) list
										.getUserID());
							}

						}

						if (!mShareBtn.isEnabled()) {
							setDoneClickable();

						}
					}

				}

			}

		}

		if (isFinalList && isAddFroDb) {
			// Ids are only added to the note here and never removed, so earlier recipients stay
			// shared.
			_mNoteVO.getUserShareColl().addAll(mCurrentSharedUserlist);
			if (mListener != null)
				mListener.onStickyNoteDataSaveToDataBase(_mNoteVO,
						mCurrentSelectedClass);
		}

	}

	/**
	 * The old class's picks are first saved into mCurrentSharedUserlist without writing the note,
	 * and then the new class's rows are built. As a result, any row in the new class with the same
	 * user id as an earlier pick comes up ticked. The position must index arrayList.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View arg1, int position,
			long id) {

		if (arrayList.size() > 0) {
			updateSharedUserList(false);

			mCurrentSelectedClass = (UserClassVO) arrayList.get(position);
			mSharedUserlist = prepareLists(mCurrentSelectedClass);

			if (mSharedUserlist != null && mSharedUserlist.size() > 0) {
				mAdapter.setData(mSharedUserlist);
				mAdapter.notifyDataSetChanged();
				mShareNote.setVisibility(View.VISIBLE);
			} else {

				mAdapter.setData(mSharedUserlist);
				mAdapter.notifyDataSetChanged();
				mSharingMiddleContainer.setEmptyView(mNoUserInGroup);
				mSharingMiddleContainer.getEmptyView().setVisibility(
						View.VISIBLE);
				mShareNote.setVisibility(View.INVISIBLE);
				mShareBtn.setTextColor(Color.parseColor(mThemeUserSettingVo
						.getReaderFont()));
				mShareBtn.setEnabled(false);
				mShareBtn.setAlpha(0.5f);
			}
			setDoneClickable();
		}
	}

	/**
	 * Ticks or unticks every instructor row, including the instructor section header.
	 */
	private void toggleTeacher(boolean isSelected) {

		if (isSelected) {
			for (ListItemUserDAO user : mSharedUserlist) {
				if (user.getRoleName().equalsIgnoreCase(
						"INSTRUCTOR"))
					user.setSelected(true);

			}
		} else {
			for (ListItemUserDAO user : mSharedUserlist) {
				if (user.getRoleName().equalsIgnoreCase(
						"INSTRUCTOR"))
					user.setSelected(false);
			}
		}

	}

	/**
	 * Selecting ticks every learner row. Deselecting unticks only enabled learner rows, and those
	 * whose ids are already in mCurrentSharedUserlist stay ticked.
	 */
	private void toggleStudent(boolean isSelected) {

		if (isSelected) {

			for (ListItemUserDAO user : mSharedUserlist) {
				if (user.getRoleName().equalsIgnoreCase(
						"LEARNER"))
					user.setSelected(true);
			}
		} else {
			for (ListItemUserDAO user : mSharedUserlist) {
				if (user.getRoleName().equalsIgnoreCase(
						"LEARNER") && user.isEnabled())
					user.setSelected(isShared(user));
			}
		}

	}

	/**
	 * Disabled rows, which are already shared on the note, are not toggled, but the All Students
	 * tick and the adapter are still refreshed. Section rows toggle their whole group. Deselecting
	 * a row also removes its id from the set; the (int) cast makes the key an Integer to match the
	 * set's entries, since a long would box to a Long and never match.
	 */
	private void toggleItem(int position) {

		if (mSharedUserlist.get(position).isEnabled()) {
			if (mSharedUserlist.get(position).getRoleName()
					.equalsIgnoreCase("INSTRUCTOR")
					&& mSharedUserlist.get(position).isSection()) {
				if (mSharedUserlist.get(position).isSelected()) {
					toggleTeacher(false);
					mCurrentSharedUserlist
							.remove((int) mSharedUserlist.get(position)
									.getUserID());
				} else
					toggleTeacher(true);
			} else if (mSharedUserlist.get(position).getRoleName()
					.equalsIgnoreCase("LEARNER")
					&& mSharedUserlist.get(position).isSection()) {
				if (mSharedUserlist.get(position).isSelected()) {
					toggleStudent(false);
					mCurrentSharedUserlist
							.remove((int) mSharedUserlist.get(position)
									.getUserID());
				} else
					toggleStudent(true);
			} else {
				if (mSharedUserlist.get(position).isSelected()) {
					mSharedUserlist.get(position).setSelected(false);
					mCurrentSharedUserlist
							.remove((int) mSharedUserlist.get(position)
									.getUserID());
				} else
					mSharedUserlist.get(position).setSelected(true);
			}
		}
		// Works out the "All Students" tick again from the individual learner rows after each
		// change.
		setAllStudentSelection();
		mAdapter.setData(mSharedUserlist);
		mAdapter.notifyDataSetChanged();

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	/**
	 * Instructor rows respond only as the section header, so individual instructor rows ignore
	 * taps, while any non-instructor row toggles.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		if (mSharedUserlist.get(position).getRoleName()
				.equalsIgnoreCase("INSTRUCTOR")) {
			if (mSharedUserlist.get(position).isSection()) {

				toggleItem(position);
				setDoneClickable();
			}
		} else {

			toggleItem(position);
			setDoneClickable();
		}

	}

	private void setShareButtonClickListner(boolean isEnable) {

		if (isEnable) {
			mShareBtn.setOnClickListener(this);
		} else {
			mShareBtn.setOnClickListener(null);
		}
	}

	/**
	 * Enables Share at full opacity in the theme main colour when checkForShareNote finds a pick;
	 * otherwise greys it out at half opacity in the reader font colour.
	 */
	private void setDoneClickable() {

		if (!checkForShareNote()) {
			mShareBtn.setEnabled(false);
			mShareBtn.setAlpha(0.5f);

			mShareBtn.setTextColor(Color.parseColor(mThemeUserSettingVo
					.getReaderFont()));

		} else if (checkForShareNote()) {
			mShareBtn.setEnabled(true);
			mShareBtn.setAlpha(1f);
			mShareBtn.setTextColor(Color.parseColor(mThemeUserSettingVo
					.getmKitabooMainColor()));

		}
	}

	/**
	 * Re-enables Cancel, reloads the spinner with the current class list and greys out Share;
	 * setData calls it first.
	 */
	public void resetEnable() {

		mCancelBtn.setEnabled(true);
		mClassesSpinnerAdp.setData(arrayList);
		mClassesSpinner.setAdapter(mClassesSpinnerAdp);
		mShareBtn.setEnabled(false);
		mShareBtn.setAlpha(0.5f);
	}

	/**
	 * Only a section row whose display name is literally "All Students" gets its tick updated
	 * here.
	 */
	private void setAllStudentSelection() {
		for (ListItemUserDAO list : mSharedUserlist) {
			if (list.isSection()
					&& list.getDisplayName().equalsIgnoreCase("All Students"))
				list.setSelected(checkIfAllStudentSelected());
		}
	}

	/**
	 * The Integer is unboxed and widened to long, so ids are compared by value.
	 */
	private boolean isShared(ListItemUserDAO user) {

		boolean userSelected = false;
		for (Integer sharedUser : mCurrentSharedUserlist) {

			if (sharedUser == user.getUserID()) {
				userSelected = true;
				break;
			}
		}

		return userSelected;
	}

	/**
	 * True when there is no unselected learner row, ignoring the "All Students" row; with no
	 * learner rows at all it is also true.
	 */
	public boolean checkIfAllStudentSelected() {
		boolean allStudentSelected = true;

		for (ListItemUserDAO list : mSharedUserlist) {
			if (!list.isSelected()
					&& list.getRoleName().equalsIgnoreCase(
							"LEARNER")
					&& !list.getDisplayName().equalsIgnoreCase(
							"All Students")) {
				allStudentSelected = false;
				break;
			}
		}

		return allStudentSelected;
	}

	/**
	 * Builds the rows for one class and skips the current user. Ids already in the note's share
	 * collection are ticked and disabled so they cannot be unshared, and the other rows take their
	 * tick from mCurrentSharedUserlist. Non-learners are shown only to a learner viewer when the
	 * class allows student-to-teacher sharing. Learners follow under a student header when the
	 * role and class flags allow it. Example: a learner viewer, one teacher, three other learners
	 * and both flags on gives six rows: a teacher header, the teacher, a student header and the
	 * three learners.
	 */
	public ArrayList<ListItemUserDAO> prepareLists(UserClassVO classVo) {

		ArrayList<ListItemUserDAO> total_list = new ArrayList<ListItemUserDAO>();
		ArrayList<ListItemUserDAO> temp_teacher_list = new ArrayList<ListItemUserDAO>();
		ArrayList<ListItemUserDAO> temp_teacher_studentlist = new ArrayList<ListItemUserDAO>();

		for (int i = 0; i < classVo.getStudentList().size(); i++) {

			if (userID != classVo.getStudentList().get(i).getUserID()) {

				ListItemUserDAO listItemUserDAO = getListItemUserDAO(classVo
						.getStudentList().get(i));

				if (_mNoteVO.getUserShareColl().size() > 0) {
					listItemUserDAO.setSelected(getHighlightSharedChecked(
							listItemUserDAO.getUserID(),
							_mNoteVO.getUserShareColl()));
					if (listItemUserDAO.isSelected()) {
						listItemUserDAO.setEnabled(false);
					}
				}

				if (listItemUserDAO.isEnabled())
					listItemUserDAO.setSelected(getHighlightSharedChecked(
							listItemUserDAO.getUserID(),
							mCurrentSharedUserlist));

				if (listItemUserDAO.getRoleName().equalsIgnoreCase(
						"LEARNER")) {
					temp_teacher_studentlist.add(listItemUserDAO);
				} else {
					if (!RoleName.equals("INSTRUCTOR"))
						temp_teacher_list.add(listItemUserDAO);
				}

			}

		}

		if (temp_teacher_list.size() > 0) {
			ListItemUserDAO header = new ListItemUserDAO();
			header.setDisplayName(mContext.getResources().getString(
					R.string.teacher));
			header.setSection(true);
			header.setRoleName("INSTRUCTOR");
			// The header's tick comes from the first instructor in the class; with none, the id
			// stays 0.
			long userId = 0;
			for (IUser user : classVo.getStudentList()) {

				if (user.getRoleName().equalsIgnoreCase(
						"INSTRUCTOR")) {
					userId = user.getUserID();
					break;
				}
			}

			header.setSelected(getHighlightSharedChecked(userId,
					_mNoteVO.getUserShareColl()));
			if (header.isSelected()) {
				header.setEnabled(false);
			}

			if (RoleName.equalsIgnoreCase("LEARNER")
					&& classVo.isNoteStudentTeacherSharing()) {
				total_list.add(header);
				for (ListItemUserDAO obj : temp_teacher_list) {
					total_list.add(obj);
				}
			}
		}

		if (temp_teacher_studentlist.size() > 0
				&& (RoleName.equalsIgnoreCase("INSTRUCTOR")
						&& classVo.isNoteTeacherStudentSharing() || RoleName
						.equalsIgnoreCase("LEARNER")
						&& classVo.isNoteStudentStudentSharing())) {

			ListItemUserDAO header = new ListItemUserDAO();
			header.setDisplayName(mContext.getResources().getString(
					R.string.student));
			// The student header starts ticked only when every learner row is ticked.
			if (checkForAllStudentSelected(temp_teacher_studentlist))
				header.setSelected(true);
			header.setSection(true);
			total_list.add(header);
			// Setting the role after adding the header still works, because the list holds the
			// same object.
			header.setRoleName("LEARNER");
			for (ListItemUserDAO obj : temp_teacher_studentlist) {
				total_list.add(obj);
			}

		}

		return total_list;
	}

	private boolean checkForAllStudentSelected(
			ArrayList<ListItemUserDAO> temp_list) {
		boolean isAllSelected = true;
		for (ListItemUserDAO listItem : temp_list) {
			if (!listItem.isSelected()) {
				isAllSelected = false;

			}
		}

		return isAllSelected;
	}

	/**
	 * Copies the user's fields, including password and token, into a new row; prepareLists sets
	 * the selection and enabled flags afterwards.
	 */
	private ListItemUserDAO getListItemUserDAO(IUser user) {

		ListItemUserDAO listItemUserDAO = new ListItemUserDAO();
		listItemUserDAO.setUserID(user.getUserID());
		listItemUserDAO.setFirstName(user.getFirstName());
		listItemUserDAO.setLastName(user.getLastName());
		listItemUserDAO.setEmail(user.getEMail());
		listItemUserDAO.setDisplayName(user.getDisplayName());
		listItemUserDAO.setUserName(user.getUserName());
		listItemUserDAO.setPassword(user.getPassword());
		listItemUserDAO.setToken(user.getToken());
		listItemUserDAO.setClientID(user.getClientID());
		listItemUserDAO.setRoleName(user.getRoleName());

		return listItemUserDAO;
	}

	/**
	 * Scans the set one entry at a time. Each Integer is widened to long before comparing, so an
	 * id beyond the int range never matches.
	 */
	private boolean getHighlightSharedChecked(long userId,
			HashSet<Integer> collUserShare) {

		boolean userSelected = false;

		for (Integer sharedUser : collUserShare) {
			if (sharedUser == userId) {
				userSelected = true;
				break;
			}
		}

		return userSelected;
	}

	/**
	 * Implemented by the screen's owner and registered through addItemClickListner.
	 */
	public interface onNoteShareItemClick {

		public void onCancelClicked(View cancel);

		public void onShareClicked(View share);
	}

}
