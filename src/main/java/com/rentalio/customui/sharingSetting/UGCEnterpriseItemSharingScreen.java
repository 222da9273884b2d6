package com.rentalio.customui.sharingSetting;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.UserClassVO;
import com.rentalio.customui.interfaces.IClass;
import com.rentalio.customui.interfaces.ISharingSettingListner;
import com.rentalio.customui.mydata.MyDataFragment;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.epubreader.R;
import com.rentalio.kitaboocloud.interfaces.IUser;

import java.util.ArrayList;

/**
 * Share screen of one note or highlight in the My Data dialog. It lists the users of the chosen
 * class the item may be shared with (by the class's sharing rules for the viewer's role); users it
 * is already shared with are ticked and cannot be changed. shareData adds the ticked users to the
 * item and hands it to the host (an ISharingSettingListner) to save.
 */
public class UGCEnterpriseItemSharingScreen extends LinearLayout implements AdapterView.OnItemSelectedListener,
		AdapterView.OnItemClickListener {

	private static final String ROLE_INSTRUCTOR = "INSTRUCTOR";
	private static final String ROLE_LEARNER = "LEARNER";

	/**
	 * Told which of the screen's buttons was tapped.
	 */
	public interface OnShareViewItemClickListener {
		public void onShareClicked(View view);

		public void onCancelClicked(View view);

		public void onBackbtnClicked(View view);
	}

	private MyDataFragment mMyDataFragment;
	private ThemeUserSettingVo mThemeUserSettingVo;
	private TextView mBackBtn, mCancelBtn, mShareBtn, mNoUserInGroup;
	private Spinner mClassesSpinner;
	private ListView mUserList;
	private ClassesSpinnerAdapter mClassesSpinnerAdp;
	private StickyNoteShareAdapter mAdapter;
	private ArrayList<ListItemUserDAO> mSharedUserlist = new ArrayList<ListItemUserDAO>();
	private ArrayList<IClass> mClasses = new ArrayList<IClass>();
	private UserClassVO mCurrentSelectedClass;
	private HighlightVO mHighlightVO;
	private long mUserID;
	private String mRoleName = "";

	public UGCEnterpriseItemSharingScreen(Context context, MyDataFragment myDataFragment, ThemeUserSettingVo themeUserSettingVo) {
		super(context);
		mMyDataFragment = myDataFragment;
		mThemeUserSettingVo = themeUserSettingVo;
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);

		LinearLayout header = new LinearLayout(context);
		header.setGravity(Gravity.CENTER_VERTICAL);
		mBackBtn = newButton(context, "<");
		header.addView(mBackBtn);
		TextView title = new TextView(context);
		title.setText(context.getString(R.string.share));
		title.setGravity(Gravity.CENTER);
		header.addView(title, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		mCancelBtn = newButton(context, context.getString(R.string.cancel));
		header.addView(mCancelBtn);
		mShareBtn = newButton(context, context.getString(R.string.share));
		header.addView(mShareBtn);
		addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		mClassesSpinner = new Spinner(context);
		addView(mClassesSpinner, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mNoUserInGroup = new TextView(context);
		mNoUserInGroup.setText(context.getString(R.string.customui_no_user_in_class));
		mNoUserInGroup.setVisibility(View.GONE);
		addView(mNoUserInGroup);
		mUserList = new ListView(context);
		addView(mUserList, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

		mClassesSpinnerAdp = new ClassesSpinnerAdapter(context);
		mAdapter = new StickyNoteShareAdapter(context, mSharedUserlist);
		mUserList.setAdapter(mAdapter);
		mUserList.setOnItemClickListener(this);

		if (mThemeUserSettingVo != null && mThemeUserSettingVo.getmKitabooMainColor() != null) {
			int mainColor = Color.parseColor(mThemeUserSettingVo.getmKitabooMainColor());
			mBackBtn.setTextColor(mainColor);
			mCancelBtn.setTextColor(mainColor);
			mShareBtn.setTextColor(mainColor);
			title.setTextColor(mainColor);
		}
		setShareEnabled(false);
	}

	private static TextView newButton(Context context, String text) {
		TextView button = new TextView(context);
		button.setText(text);
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		button.setPadding(padding, padding, padding, padding);
		return button;
	}

	/**
	 * item is the note or highlight to share, classes the classes of the book, userID the signed-in
	 * user and roleName their role (INSTRUCTOR or LEARNER).
	 */
	public void setUgcItemData(HighlightVO item, ArrayList<IClass> classes, long userID, String roleName) {
		mHighlightVO = item;
		mClasses = classes != null ? classes : new ArrayList<IClass>();
		mUserID = userID;
		mRoleName = roleName != null ? roleName : "";
		mClassesSpinnerAdp.setData(mClasses);
		mClassesSpinner.setAdapter(mClassesSpinnerAdp);
		mClassesSpinner.setEnabled(mClasses.size() > 1);
		mClassesSpinner.setOnItemSelectedListener(this);
		showClass(mClasses.isEmpty() ? null : (UserClassVO) mClasses.get(0));
	}

	public void setOnclickListner(final OnShareViewItemClickListener listener) {
		mBackBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onBackbtnClicked(v);
			}
		});
		mCancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onCancelClicked(v);
			}
		});
		mShareBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.isEnabled()) {
					listener.onShareClicked(v);
				}
			}
		});
	}

	private void showClass(UserClassVO classVO) {
		mCurrentSelectedClass = classVO;
		mSharedUserlist = classVO != null ? prepareList(classVO) : new ArrayList<ListItemUserDAO>();
		mAdapter.setData(mSharedUserlist);
		mAdapter.notifyDataSetChanged();
		mNoUserInGroup.setVisibility(mSharedUserlist.isEmpty() ? View.VISIBLE : View.GONE);
		updateShareButton();
	}

	/**
	 * Users of the class other than the viewer. A learner may share with instructors when the
	 * class lets students share with teachers, and with learners when it lets students share with
	 * students; an instructor with learners when it lets teachers share with students. Notes follow
	 * the note rules, highlights the highlight rules.
	 */
	private ArrayList<ListItemUserDAO> prepareList(UserClassVO classVO) {
		boolean isNote = mHighlightVO != null && !TextUtils.isEmpty(mHighlightVO.getNoteData());
		boolean isLearner = mRoleName.equalsIgnoreCase(ROLE_LEARNER);
		boolean toTeachers = isLearner && (isNote ? classVO.isNoteStudentTeacherSharing() : classVO.isHighLightStudentTeacherSharing());
		boolean toStudents = isLearner ? (isNote ? classVO.isNoteStudentStudentSharing() : classVO.isHighLightStudentStudentSharing())
				: (isNote ? classVO.isNoteTeacherStudentSharing() : classVO.isHighLightTeacherStudentSharing());

		ArrayList<ListItemUserDAO> list = new ArrayList<ListItemUserDAO>();
		for (IUser user : classVO.getStudentList()) {
			if (user.getUserID() == mUserID) {
				continue;
			}
			boolean isInstructor = ROLE_INSTRUCTOR.equalsIgnoreCase(user.getRoleName());
			if (isInstructor ? !toTeachers : !toStudents) {
				continue;
			}
			ListItemUserDAO row = new ListItemUserDAO();
			row.setUserID(user.getUserID());
			row.setFirstName(user.getFirstName());
			row.setLastName(user.getLastName());
			row.setDisplayName(user.getDisplayName());
			row.setRoleName(user.getRoleName());
			// a row is ticked from the start only when the item is shared with the user already
			if (mHighlightVO != null && mHighlightVO.getUserShareColl().contains((int) user.getUserID())) {
				row.setSelected(true);
				row.setEnabled(false);
			}
			list.add(row);
		}
		return list;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		showClass((UserClassVO) mClasses.get(position));
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ListItemUserDAO row = mSharedUserlist.get(position);
		if (row.isEnabled()) {
			row.setSelected(!row.isSelected());
			mAdapter.notifyDataSetChanged();
			updateShareButton();
		}
	}

	private void updateShareButton() {
		boolean anyNew = false;
		for (ListItemUserDAO row : mSharedUserlist) {
			if (row.isSelected() && row.isEnabled()) {
				anyNew = true;
				break;
			}
		}
		setShareEnabled(anyNew);
	}

	private void setShareEnabled(boolean enabled) {
		mShareBtn.setEnabled(enabled);
		mShareBtn.setAlpha(enabled ? 1f : 0.5f);
	}

	/**
	 * Adds the newly ticked users to the item and has the host save it; the host then refreshes
	 * the My Data list and returns to it.
	 */
	public void shareData() {
		if (mHighlightVO == null || mCurrentSelectedClass == null) {
			return;
		}
		for (ListItemUserDAO row : mSharedUserlist) {
			if (row.isSelected() && row.isEnabled()) {
				mHighlightVO.getUserShareColl().add((int) row.getUserID());
			}
		}
		setShareEnabled(false);
		((ISharingSettingListner) getContext()).saveMydataHiglightedNotetoDatabase(mHighlightVO, mCurrentSelectedClass, mMyDataFragment);
	}

	/**
	 * Drops the ticks and goes back to the My Data list without sharing.
	 */
	public void cancelClicked() {
		for (ListItemUserDAO row : mSharedUserlist) {
			if (row.isEnabled()) {
				row.setSelected(false);
			}
		}
		mMyDataFragment.openMainScreen();
	}
}
