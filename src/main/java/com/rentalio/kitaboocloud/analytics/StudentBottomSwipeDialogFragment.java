/*
 * Bottom-sheet dialog that shows a book's classes as tabs over a ViewPager, with one page per
 * class supplied by ClassCollectionSwipeAdapterDemo. onCreate reads the "classList" and "bookId"
 * arguments. setupDialog inflates the sheet, sets its peek height to zero, sizes it to the screen
 * height and dismisses it when hidden. onViewCreated builds the tabs, applies theme colors,
 * registers this fragment as GlobalDataManager's dismiss listener and selects the class whose id
 * GlobalDataManager holds as active, or the first class, recording its id. The active class id in
 * GlobalDataManager is the state shared with other screens, and the dismiss listener is cleared
 * again in onDestroyView.
 */
package com.rentalio.kitaboocloud.analytics;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;

import java.util.ArrayList;

public class StudentBottomSwipeDialogFragment extends BottomSheetDialogFragment implements AddOnBottomDialogDismissCall, View.OnClickListener {

	ViewPager viewpager;
	private TabLayout tablayout;
	LinearLayout mMainparent;
	TextView mTextStudentTitle, mTextCancel;

	private ArrayList<IClass> mClasslist;
	ClassCollectionSwipeAdapterDemo classCollectionSwipeAdapterDemo;
	private Context mContext;
	private long mBookId;

	public StudentBottomSwipeDialogFragment() {
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			// Reads the class list and book id from the "classList" and "bookId" arguments;
			// onViewCreated builds its tabs and page adapter from these fields.
			mClasslist = getArguments().getParcelableArrayList("classList");
			mBookId = getArguments().getLong("bookId");
		}
	}

	@Nullable
	@Override
	public View onCreateView(@Nullable LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Devices below API 23 get the mobile layout; API 23 and above get the demo layout.
		boolean isBeforeMarshmallow = (Build.VERSION.SDK_INT < Build.VERSION_CODES.M);
		if (isBeforeMarshmallow)
			return inflater.inflate(R.layout.swipe_up_dialogue_mobile, container);
		else
			return inflater.inflate(R.layout.swipeup_dialog_demo, container);
	}

	private BottomSheetBehavior bottomSheetBehavior;

	/**
	 * A hidden sheet dismisses the fragment. An expanded sheet has the full screen height
	 * reapplied to its parent; params, parent and screenHeight are set in setupDialog before this
	 * callback is attached.
	 */
	private BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {

		@Override
		public void onStateChanged(@NonNull View bottomSheet, int newState) {
			if (newState == BottomSheetBehavior.STATE_HIDDEN) {
				dismiss();
			}
			if (newState == BottomSheetBehavior.STATE_EXPANDED) {
				params.height = screenHeight;
				parent.setLayoutParams(params);

			}

		}

		@Override
		public void onSlide(@NonNull View bottomSheet, float slideOffset) {

		}
	};

	View contentView;

	View parent;

	CoordinatorLayout.LayoutParams params;

	/**
	 * Display height in pixels, read in setupDialog from the activity's default display.
	 */
	int screenHeight;

	/**
	 * Called through the dismiss listener registered with GlobalDataManager, so other code can
	 * close this sheet.
	 */
	@Override
	public void onDismissBottomDialog() {
		dismiss();

	}

	private void setThemeColor() {
		// Color.parseColor throws IllegalArgumentException for strings it cannot parse, so the
		// theme values must be color strings such as "#RRGGBB".
		mMainparent.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getBackground()));

		mTextStudentTitle.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getAnalyticsSidePanel().getTitleTextColor()));

		mTextCancel.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getAnalyticsSidePanel().getArrowColor()));

	}

	@Override
	public void onClick(View v) {
		if (v == mTextCancel) {
			dismiss();
		}
	}

	@Override
	public void onViewCreated(View viewCratetof, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(viewCratetof, savedInstanceState);
		tablayout = (TabLayout) viewCratetof.findViewById(R.id.tabLayout1);
		viewpager = (ViewPager) viewCratetof.findViewById(R.id.viewPager1);
		mMainparent = (LinearLayout) viewCratetof.findViewById(R.id.Mainparent);
		mTextStudentTitle = (TextView) viewCratetof.findViewById(R.id.txtselectStudent);
		mTextCancel = (TextView) viewCratetof.findViewById(R.id.txtCancel);
		mTextCancel.setOnClickListener(this);
		// Adds one tab for each entry in mClasslist; no tabs are added when the list is null.
		if (mClasslist != null) {
			for (int i = 0; i < mClasslist.size(); i++) {
				tablayout.addTab(tablayout.newTab().setText(mClasslist.get(0).getName()));
			}
		}
		tablayout.setTabGravity(TabLayout.GRAVITY_FILL);
		tablayout.setupWithViewPager(viewpager);
		tablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}

		});
		// Swiping to a page selects the tab at the same index and records that class as
		// mCurrentClass.
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				tablayout.getTabAt(position).select();
				mCurrentClass = mClasslist.get(position);

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		setThemeColor();
		initData();

		// Registering here lets GlobalDataManager close the sheet. onDestroyView clears the
		// listener so the global holder does not keep a reference to a destroyed view.
		GlobalDataManager.getInstance().setDismissListener(this);
		classCollectionSwipeAdapterDemo=new ClassCollectionSwipeAdapterDemo(this.getChildFragmentManager(),mClasslist.size(),mClasslist,getContext(),mBookId);

		viewpager.setAdapter(classCollectionSwipeAdapterDemo);
		// Select the tab of the class that is currently active, or the first class if none is
		if (!GlobalDataManager.getInstance().getCurrentActivatedAnalyticClassid().isEmpty()) {
			// Ids are compared ignoring case, and the last match wins. For example, with ids "A",
			// "b", "B" and stored id "b", index 2 ends up selected. If nothing matches, the pager
			// stays on its default item.
			for (int i = 0; i < mClasslist.size(); i++) {
				if (mClasslist.get(i).getID().equalsIgnoreCase(GlobalDataManager.getInstance().getCurrentActivatedAnalyticClassid())) {
					viewpager.setCurrentItem(i);
					tablayout.getTabAt(i).select();
				}
			}
		} else {
			viewpager.setCurrentItem(0);
			tablayout.getTabAt(0).select();
			// Stores the first class's id as active, so the next time the sheet opens it restores
			// this same tab.
			GlobalDataManager.getInstance().setCurrentActivatedAnalyticClassid(mClasslist.get(0).getID());
		}

	}

	IClass mCurrentClass;

	@Override
	public void onDestroyView() {
		GlobalDataManager.getInstance().setDismissListener(null);
		super.onDestroyView();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return super.onCreateDialog(savedInstanceState);
	}

	@SuppressLint("RestrictedApi")
	@Override
	public void setupDialog(Dialog dialog, int style) {
		super.setupDialog(dialog, style);
		contentView = View.inflate(getContext(), R.layout.swipeup_dialog_demo, null);
		// A window feature has to be requested before setContentView is called on the dialog.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(contentView);
		// The content's parent is the sheet container inside a CoordinatorLayout, so its layout
		// params are CoordinatorLayout.LayoutParams carrying the BottomSheetBehavior. That parent
		// exists only after setContentView.
		params = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
		CoordinatorLayout.Behavior behavior = params.getBehavior();

		if (behavior != null && behavior instanceof BottomSheetBehavior) {
			((BottomSheetBehavior) behavior).setBottomSheetCallback(mBottomSheetBehaviorCallback);
		}

		parent = ((View) contentView.getParent());
		parent.setFitsSystemWindows(true);
		bottomSheetBehavior = BottomSheetBehavior.from(parent);
		contentView.measure(0, 0);
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenHeight = metrics.heightPixels;
		// With a peek height of 0, a collapsed sheet shows nothing; only the expanded state is
		// visible.
		bottomSheetBehavior.setPeekHeight(0);
		if (bottomSheetBehavior instanceof BottomSheetBehavior) {
			(bottomSheetBehavior).setBottomSheetCallback(mBottomSheetBehaviorCallback);
		}
		// Makes the sheet as tall as the display; for example, heightPixels 1920 gives a sheet
		// height of 1920.
		params.height = screenHeight;
		parent.setLayoutParams(params);

	}

	private void initData() {
	}
}
