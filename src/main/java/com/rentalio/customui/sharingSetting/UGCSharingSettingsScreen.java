/*
 * Edits the highlight sharing flags of one class at a time. showClass copies each user except the
 * viewer into a ListItemUserDAO row that the list shows through SettingListItem. copyRowsToClass
 * writes the rows' flags back into that class's IUser objects before switching class and before
 * saving, so edits made across several classes gather in mClasses and go out in one host call. The
 * service callbacks re-enable Save, then either return to the list or show a toast.
 */
package com.rentalio.customui.sharingSetting;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.rentalio.customui.interfaces.IClass;
import com.rentalio.customui.interfaces.ISharingSettingListner;
import com.rentalio.customui.mydata.MyDataFragment;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.epubreader.R;
import com.rentalio.kitaboocloud.interfaces.IUser;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.IServiceResponseListener;
import com.rentalio.service.exception.ServiceException;

import java.util.ArrayList;

/**
 * Highlight sharing settings of the My Data dialog: for each user of the chosen class, whether the
 * signed-in user shares highlights with them and receives theirs. Save writes the choices into the
 * classes' users and has the host (an ISharingSettingListner) send them to the server; the dialog
 * then goes back to the My Data list. Cancel goes back without saving.
 */
public class UGCSharingSettingsScreen extends LinearLayout implements AdapterView.OnItemSelectedListener,
		IServiceResponseListener {

	private MyDataFragment mMyDataFragment;
	private ThemeUserSettingVo mThemeUserSettingVo;
	private TextView mCancelBtn, mSaveBtn;
	private Spinner mClassesSpinner;
	private ClassesSpinnerAdapter mClassesSpinnerAdp;
	/**
	 * Reads the mRows field on every call, so assigning a new list and calling
	 * notifyDataSetChanged refreshes the list.
	 */
	private UsersSettingAdapter mAdapter = new UsersSettingAdapter();
	private ArrayList<IClass> mClasses = new ArrayList<IClass>();
	private IClass mCurrentClass;
	/**
	 * Separate objects from the class's users; mCurrentClass is the class they were built from.
	 */
	private ArrayList<ListItemUserDAO> mRows = new ArrayList<ListItemUserDAO>();
	private long mUserID;

	public UGCSharingSettingsScreen(Context context, MyDataFragment myDataFragment, ThemeUserSettingVo themeUserSettingVo) {
		super(context);
		mMyDataFragment = myDataFragment;
		mThemeUserSettingVo = themeUserSettingVo;
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);

		LinearLayout header = new LinearLayout(context);
		header.setGravity(Gravity.CENTER_VERTICAL);
		// 12 density-independent pixels in pixels; at density 2.0 that is 24.
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		mCancelBtn = new TextView(context);
		mCancelBtn.setText(context.getString(R.string.cancel));
		mCancelBtn.setPadding(padding, padding, padding, padding);
		header.addView(mCancelBtn);
		TextView title = new TextView(context);
		title.setText(context.getString(R.string.customui_sharing_settings));
		title.setGravity(Gravity.CENTER);
		header.addView(title, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		mSaveBtn = new TextView(context);
		mSaveBtn.setText(context.getString(R.string.customui_save));
		mSaveBtn.setPadding(padding, padding, padding, padding);
		header.addView(mSaveBtn);
		addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		mClassesSpinner = new Spinner(context);
		addView(mClassesSpinner, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		ListView userList = new ListView(context);
		userList.setAdapter(mAdapter);
		addView(userList, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

		mClassesSpinnerAdp = new ClassesSpinnerAdapter(context);
		// Color.parseColor throws for a main colour string it cannot parse.
		if (mThemeUserSettingVo != null && mThemeUserSettingVo.getmKitabooMainColor() != null) {
			int mainColor = Color.parseColor(mThemeUserSettingVo.getmKitabooMainColor());
			mCancelBtn.setTextColor(mainColor);
			mSaveBtn.setTextColor(mainColor);
			title.setTextColor(mainColor);
		}
		mCancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mMyDataFragment.openMainScreen();
			}
		});
		mSaveBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	/**
	 * classes are the classes of the book, userID the signed-in user.
	 */
	public void setData(ArrayList<IClass> classes, long userID, String roleName) {
		// A null list becomes an empty one, so the spinner and showClass still work.
		mClasses = classes != null ? classes : new ArrayList<IClass>();
		mUserID = userID;
		mClassesSpinnerAdp.setData(mClasses);
		mClassesSpinner.setAdapter(mClassesSpinnerAdp);
		// With a single class there is nothing to switch to, so the spinner is disabled.
		mClassesSpinner.setEnabled(mClasses.size() > 1);
		// If the spinner then reports its first selection, showClass runs again for the same
		// class; copying back first keeps the rows' flags.
		mClassesSpinner.setOnItemSelectedListener(this);
		showClass(mClasses.isEmpty() ? null : mClasses.get(0));
	}

	private void showClass(IClass classVO) {
		// Must run before mCurrentClass changes, so switching from class A to B writes the rows
		// into A's users, not B's.
		copyRowsToClass();
		mCurrentClass = classVO;
		mRows = new ArrayList<ListItemUserDAO>();
		if (classVO != null) {
			for (IUser user : classVO.getStudentList()) {
				// The viewer is never listed.
				if (user.getUserID() == mUserID) {
					continue;
				}
				ListItemUserDAO row = new ListItemUserDAO();
				row.setUserID(user.getUserID());
				row.setFirstName(user.getFirstName());
				row.setLastName(user.getLastName());
				// A null display name becomes "", giving the row view a non-null string.
				row.setDisplayName(user.getDisplayName() != null ? user.getDisplayName() : "");
				row.setRoleName(user.getRoleName());
				row.sethighlightSharedWithUser(user.ishighlightSharedWithUser());
				row.sethighlightRecieveWithUser(user.ishighlightRecieveWithUser());
				mRows.add(row);
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	// the ticks of the rows shown go back into the users of their class
	private void copyRowsToClass() {
		// On the first showClass there are no rows from an earlier class.
		if (mCurrentClass == null) {
			return;
		}
		for (ListItemUserDAO row : mRows) {
			for (IUser user : mCurrentClass.getStudentList()) {
				// Rows and users are matched by user ID, checking every user for every row.
				if (user.getUserID() == row.getUserID()) {
					user.sethighlightSharedWithUser(row.ishighlightSharedWithUser());
					user.sethighlightRecieveWithUser(row.ishighlightRecieveWithUser());
				}
			}
		}
	}

	private void save() {
		copyRowsToClass();
		// Stays disabled until one of the two callbacks below re-enables it, so a second tap
		// cannot start another sync meanwhile.
		mSaveBtn.setEnabled(false);
		((ISharingSettingListner) getContext()).syncUserForHighlightSettingService(mClasses, this);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes mClasses because the spinner adapter was given the same list.
		showClass(mClasses.get(position));
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void requestCompleted(IServiceResponse response) {
		mSaveBtn.setEnabled(true);
		// Returns to the My Data list only after the server accepts the settings.
		mMyDataFragment.openMainScreen();
	}

	@Override
	public void requestErrorOccured(ServiceException exception) {
		mSaveBtn.setEnabled(true);
		// The screen stays open with the edits still in the rows and users, so Save resends them.
		Toast.makeText(getContext(), getContext().getString(R.string.customui_settings_not_saved), Toast.LENGTH_SHORT).show();
	}

	private class UsersSettingAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mRows.size();
		}

		@Override
		public ListItemUserDAO getItem(int position) {
			return mRows.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled SettingListItem and creates one only when none is given.
			SettingListItem item = convertView instanceof SettingListItem ? (SettingListItem) convertView
					: new SettingListItem(getContext(), null);
			// The context must implement ISharingSettingListner, or this cast throws.
			item.setData(getItem(position), (ISharingSettingListner) getContext(), mThemeUserSettingVo);
			return item;
		}
	}
}
