/*
 * A teacher-review panel that slides in over the reader: the teacher picks a class and then a
 * student, that student's annotated pages are fetched and shown one at a time, and the teacher
 * marks them with a pen in two colours or erases strokes they have selected. Data flows through
 * AssesmentControlListener: open() asks for the class list, requestCompleted() fills the lists
 * through update(), and picking a student asks for that student's pages, which arrive in
 * makeAnnotationsPage(). The current mode, review flag, pen colour, per-page pen marks and
 * selected strokes live in the GlobalDataManager singleton, which this panel reads and writes
 * throughout. setlistner() must run before open(), because it looks up the views and builds the
 * progress dialog. Pending pen and link changes are pushed through sendTeacherDataForSyncing()
 * when the panel closes and before the teacher switches to another student.
 */
package com.rentalio.customui.teacherassesment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.UserPageVO;
import com.rentalio.epubreader.customview.Typefaces;
import com.rentalio.epubreader.interfaces.IDestroyable;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.utils.AlphanumComparator;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.customui.interfaces.AssesmentControlListener;
import com.rentalio.customui.interfaces.IClass;
import com.rentalio.kitaboocloud.interfaces.IUser;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.epubreader.R;
import com.rentalio.renderer.utility.Utility;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.IServiceResponseListener;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.FetchStudentDataServiceResponse;
import com.rentalio.service.response.FetchbookClassesServieResponse;

import java.util.ArrayList;
import java.util.Collections;

/**
 * A FrameLayout that registers itself as the listener for its own buttons, list rows, alert
 * dialogs and service responses, so every callback in this class arrives on the same instance.
 */
public class TeacherAssessmentFragment extends FrameLayout implements
		View.OnClickListener, IDestroyable, AdapterView.OnItemClickListener,
		OnDialogOkActionListner, OnDialogYesNoActionListner,
		IServiceResponseListener {

	private ListView mLstClassList, mLstUserList;
	private TextView mTxtClassEmpty, mTxtStudentEmpty, mTxtClasslabel,
			mTxtStudentlabel;
	private Button mBtnStudent, mBtnPen, mBtnRed, mBtnGreen, mBtnEraser,
			mBtnDelete, mBtnNextpage, mBtnPriviouspage, mDropDownArrow,
			mBtnSubmit;
	private ClassAdapater mClassAdapter;
	private UserAdapater mUseradapter;
	private LinearLayout mStudentandclassholder;
	private ProgressBar mProgressloading;
	/**
	 * Classes from the FETCHBOOKCLASSES response; the same list is also stored in the local book
	 * data, and onClick does nothing until that stored copy is non-null.
	 */
	private ArrayList<IClass> mClassList;
	/**
	 * The non-instructor users of the selected class, sorted by display name; onItemClick indexes
	 * it by row position, so it must stay in the same order as the user adapter's data.
	 */
	private ArrayList<IUser> mUserList;
	/**
	 * Pages returned for the current student; mCurrentPageNo is an index into this list and is
	 * reset to 0 whenever a new list arrives.
	 */
	private ArrayList<UserPageVO> mAnnotationpages;
	/**
	 * The student whose marks are synced; it stays 0 until a student row is tapped.
	 */
	private long mCurrentUserID;
	private String mCurrentUserName;
	private Dialog mProgressDialog;
	/**
	 * Slide duration in milliseconds, used by both open() and close() and, cast to int, for the
	 * chooser animation.
	 */
	private static final long ANIM_DURATION = 500;
	private AssesmentControlListener listner;
	private Context mContext;
	private int mCurrentPageNo = 0;
	private Typeface mTypeFace;
	/**
	 * Starts true, so the first pen tap in clickOnPen switches pen mode off.
	 */
	private boolean mPentoolEnableMode = true;
	private LinearLayout mAssessmentPenLayout;
	private LinearLayout mTopLayout;
	private View mTopLine, mClassDivider;
	private ThemeUserSettingVo mthemeUserSettingVo;

	private Boolean Teacher = false;

	/**
	 * Inflates the layout into this view; the view fields stay unset until setlistner() runs
	 * initUI().
	 */
	public TeacherAssessmentFragment(Context context, AttributeSet paramAttrs,
			ThemeUserSettingVo mthemeUserSettingVo) {
		super(context, paramAttrs);

		this.mthemeUserSettingVo = mthemeUserSettingVo;
		LayoutInflater.from(context).inflate(R.layout.teacher_assessment_holder, this);

	}

	/**
	 * Besides inflating the layout, it runs appllySetting() only when the show_highlight_search
	 * resource flag is true.
	 */
	public TeacherAssessmentFragment(Context context, ThemeUserSettingVo mthemeUserSettingVo) {
		super(context);
		this.mthemeUserSettingVo = mthemeUserSettingVo;
		LayoutInflater.from(context).inflate(R.layout.teacher_assessment_holder, this);

		if (getResources().getBoolean(R.bool.show_highlight_search)) {
			appllySetting();
		}
	}

	/**
	 * Order matters here: initUI() assigns the views, the typeface and mContext that
	 * setUiProperties() then styles and uses to build the progress dialog.
	 */
	public void setlistner(AssesmentControlListener listner) {
		this.listner = listner;
		initUI();
		setUiProperties();
	}

	/**
	 * Always returns false. The class-list request is sent before the slide starts, so the
	 * response may arrive while the panel is still animating; the page buttons are hidden until
	 * pages for a student are loaded.
	 */
	public boolean open() {
		clearAnimation();
		if (listner != null) {
			listner.sendRequestForStudentList(this);
			mProgressDialog.show();

		}
		// Because the start value is the current getY(), the slide begins from wherever a previous
		// close left the panel and ends at translationY 0.
		ObjectAnimator openanim = ObjectAnimator.ofFloat(this, "translationY",
				getY(), 0);
		openanim.setDuration(ANIM_DURATION);
		openanim.setInterpolator(new DecelerateInterpolator());

		openanim.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {

				mTopLayout.setVisibility(View.VISIBLE);

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Pen mode, review mode and the default pen colour are set only once the slide has
				// finished; update() and requestCompleted() set the same three values again later.
				GlobalDataManager.getInstance().setCurrMode(
						GlobalDataManager.PlayerState.PEN_ENABLE);
				GlobalDataManager.getInstance().setisReviewMode(true);
				GlobalDataManager.getInstance().setPenColor("ff0000");
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});
		openanim.start();

		setNextAndPriviosDisable();

		return false;
	}

	/**
	 * Syncs first, while mCurrentUserID and the shared pen marks still belong to the reviewed
	 * student, then switches to navigation mode and slides the panel up. The listener is told
	 * about the close straight away, not after the animation, and gets mAnnotationpages, which is
	 * null if no student was ever loaded.
	 */
	public void close() {

		sendTeacherData();
		GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.NAVIGATION);
		clearAnimation();
		// Moving translationY to minus the panel's height places it just above its own top edge,
		// out of view.
		ObjectAnimator closeanim = ObjectAnimator.ofFloat(this,
				"translationY", getY(), (-1 * getHeight()));
		closeanim.setDuration(ANIM_DURATION);
		closeanim.setInterpolator(new DecelerateInterpolator());

		closeanim.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {

				// The student selection and the button label are reset only after the slide ends,
				// so they do not visibly change while the panel is still on screen.
				if (mUseradapter != null) {
					mUseradapter.setSelected(-1);
					mUseradapter.notifyDataSetInvalidated();
					mBtnStudent
							.setText(getResources()
									.getString(
											R.string.teacher_review_select_student_text));

					GlobalDataManager.getInstance().setPenColor("010002");
				}

			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});
		closeanim.start();

		if (listner != null) {
			listner.closeTeacherAssesmentbar(mAnnotationpages);
		}

	}

	/**
	 * Sends only when at least one of the two collections is non-empty. Each getter is called
	 * twice and builds a fresh list each time; getLinkData() already sets the "D" mode on the
	 * first call.
	 */
	private void sendTeacherData() {
		if (!(getPenData().isEmpty() && getLinkData().isEmpty())) {
			if (listner != null) {
				listner.sendTeacherDataForSyncing(mCurrentUserID, getPenData(),
						getLinkData(), this);
			}
		}
	}

	/**
	 * Walks every page entry in the shared assessment pen marks and keeps the strokes that are
	 * flagged submitted and have at least one point. For example, a page with three strokes, one
	 * unsubmitted and one submitted but with an empty point array, contributes only the third
	 * stroke.
	 */
	public ArrayList<PentoolVO> getPenData() {
		ArrayList<PentoolVO> pentoolVoColl = new ArrayList<PentoolVO>();
		for (int i = 0; i < GlobalDataManager.getInstance()
				.getAssessmentPenMarks().size(); i++) {

			ArrayList<PentoolVO> tmpCollection = GlobalDataManager
					.getInstance().getAssessmentPenMarks().get(i).getPenColl();
			for (int j = 0; j < tmpCollection.size(); j++) {
				if (tmpCollection.get(j).isSubmitted()
						&& tmpCollection.get(j).getPointarray().size() > 0) {
					pentoolVoColl.add(tmpCollection.get(j));
				}
			}
		}
		return pentoolVoColl;
	}

	/**
	 * Collects the activity-injection links that are not yet synced, across all pages. As a side
	 * effect it changes the shared LinkVO objects in place: a dropdown whose answer is still
	 * "select" (compared without case) is given mode "D" before it is added.
	 */
	public ArrayList<LinkVO> getLinkData() {
		ArrayList<LinkVO> linkVOColl = new ArrayList<LinkVO>();
		for (int i = 0; i < GlobalDataManager.getInstance()
				.getAssessmentPenMarks().size(); i++) {

			ArrayList<LinkVO> tmpCollection = GlobalDataManager.getInstance()
					.getAssessmentPenMarks().get(i).getLinkCollection();
			for (int j = 0; j < tmpCollection.size(); j++) {

				if (tmpCollection.get(j).getType() == LinkVO.LinkType.ACTIVITY_INJECTION
						&& !tmpCollection.get(j).getSyncStatus()) {

					// Unanswered dropdowns are marked as deleted
					if (tmpCollection.get(j).getActivityInjectionType()
							.equalsIgnoreCase("dropdown")) {
						if (tmpCollection.get(j).getUserAnswer()
								.equalsIgnoreCase("select")) {
							tmpCollection.get(j).setMode("D");

						}
					}
					linkVOColl.add(tmpCollection.get(j));
				}
			}
		}
		return linkVOColl;
	}

	/**
	 * Binds every view, routes all button and list callbacks to this instance, and leaves the five
	 * pen tools disabled until a student's pages load. On Lollipop and later it raises the panel's
	 * elevation so it draws above sibling views.
	 */
	@SuppressLint("NewApi")
	public void initUI() {

		mContext = getContext();
		mLstClassList = (ListView) findViewById(R.id.lstclasslist);

		mLstUserList = (ListView) findViewById(R.id.lstuserList);
		mDropDownArrow = (Button) findViewById(R.id.btnDropDown);
		mBtnStudent = (Button) findViewById(R.id.btnstudent);
		mBtnPen = (Button) findViewById(R.id.btnassessmetpen);
		mBtnRed = (Button) findViewById(R.id.btnassessmetRed);
		mBtnGreen = (Button) findViewById(R.id.btnassessmetGreen);
		mBtnEraser = (Button) findViewById(R.id.btnassessmeteraser);
		mBtnDelete = (Button) findViewById(R.id.btnassessmetdelete);
		mBtnNextpage = (Button) findViewById(R.id.btnnext);
		mBtnPriviouspage = (Button) findViewById(R.id.btnprivious);
		mBtnSubmit = (Button) findViewById(R.id.btnassessmetsubmit);
		mProgressloading = (ProgressBar) findViewById(R.id.progressloading);
		mStudentandclassholder = (LinearLayout) findViewById(R.id.studentandclassholder);
		// The class/student chooser stays hidden until update() animates it in once the classes
		// have arrived.
		mStudentandclassholder.setVisibility(View.INVISIBLE);
		mAssessmentPenLayout = (LinearLayout) findViewById(R.id.assessment_pen_layout);

		mTxtClassEmpty = (TextView) findViewById(R.id.txtclassempty);
		mTxtStudentEmpty = (TextView) findViewById(R.id.txtstudentmsg);
		mTxtClasslabel = (TextView) findViewById(R.id.txtclasslabel);
		mTxtStudentlabel = (TextView) findViewById(R.id.teacherlabel);
		mClassHolder = (RelativeLayout) findViewById(R.id.classholder);
		mTopLayout = (LinearLayout) findViewById(R.id.toplayout);
		mTopLine = findViewById(R.id.topline);
		mClassDivider = findViewById(R.id.topline1);

		// The spinner shows while the class request is in flight; update() hides it again.
		mAssessmentPenLayout.setVisibility(View.INVISIBLE);
		mProgressloading.setVisibility(View.VISIBLE);

		mBtnSubmit.setOnClickListener(this);
		mDropDownArrow.setOnClickListener(this);
		mBtnStudent.setOnClickListener(this);
		mBtnEraser.setOnClickListener(this);
		mBtnDelete.setOnClickListener(this);
		mBtnNextpage.setOnClickListener(this);
		mBtnPriviouspage.setOnClickListener(this);
		mLstClassList.setOnItemClickListener(this);
		mLstUserList.setOnItemClickListener(this);
		mBtnPen.setOnClickListener(this);
		mBtnRed.setOnClickListener(this);
		mBtnGreen.setOnClickListener(this);

		mBtnPen.setEnabled(false);
		mBtnRed.setEnabled(false);
		mBtnGreen.setEnabled(false);
		mBtnEraser.setEnabled(false);
		mBtnDelete.setEnabled(false);

		loadReaderTypeface();
		mClassAdapter = new ClassAdapater(mContext);
		mUseradapter = new UserAdapater(mContext);
		// The dropdown text is a glyph from the icon typeface, so the typeface must be set for the
		// label to render as an icon.
		mDropDownArrow.setTypeface(mTypeFace);

		mDropDownArrow.setText("7");

		disableall();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			this.setZ(5.0F);
		}

	}

	/**
	 * Uses the configured font path when Utils returns a non-empty one, and otherwise the bundled
	 * kitabooread.ttf.
	 */
	private void loadReaderTypeface() {
		String font = Utils.getFontFilePath();
		if (font == null || font.isEmpty()) {
			mTypeFace = Typefaces.get(mContext, "kitabooread.ttf");
		} else {
			mTypeFace = Typefaces.get(mContext, font);
		}
	}

	/**
	 * Runs when the class list arrives. With classes, it binds them, sizes the class holder to fit
	 * its rows, and fills the student list from the first class. With none, it attaches the
	 * empty-message views instead. In both cases it hides the spinner and pen tools, animates the
	 * chooser in and turns on pen review mode.
	 */
	public void update() {

		if (mClassList != null && !mClassList.isEmpty()) {

			mClassAdapter.setdata(mClassList);
			mLstClassList.setAdapter(mClassAdapter);

			if (!mClassList.isEmpty()) {
				int height = getItemHeightofListView(mLstClassList,
						mClassAdapter.getCount());

				// Caps the holder height at 300 pixels. For example, with a default height of 40
				// and two rows measuring 60 each, the height is 160; five or more classes already
				// return 300 from getItemHeightofListView.
				if (height >= 300) {
					height = 300;

				}
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, height);

				mClassHolder.setLayoutParams(lp);
				// The first class is treated as selected when the panel opens, so its students are
				// shown without a tap.
				mUserList = getUsers(mClassList.get(0).getStudentList());

				// Students are ordered by display name upper-cased on both sides, so the order
				// does not depend on letter case.
				Collections.sort(mUserList, new AlphanumComparator() {
					@Override
					public int compare(Object object1, Object object2) {
						return super.compare(
								((IUser) object1).getDisplayName()
										.toUpperCase(),
								((IUser) object2).getDisplayName()
										.toUpperCase());

					}
				});
				mUseradapter.setdata(mUserList);
				mLstUserList.setAdapter(mUseradapter);
			}
			mTxtClassEmpty.setVisibility(View.GONE);
			mTxtStudentEmpty.setVisibility(View.GONE);

		} else {
			// setEmptyView lets each ListView show its message view on its own whenever it has no
			// adapter data.
			mLstClassList.setEmptyView(findViewById(R.id.txtclassempty));
			mLstUserList.setEmptyView(findViewById(R.id.txtstudentmsg));
		}

		mAssessmentPenLayout.setVisibility(View.GONE);
		mProgressloading.setVisibility(View.GONE);
		// Uses the same final argument 0 that onClick passes when it brings the hidden chooser
		// into view.
		AnimationClass ac = new AnimationClass(mContext,
				mStudentandclassholder, 200, 0);
		mStudentandclassholder.startAnimation(ac);
		GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.PEN_ENABLE);
		GlobalDataManager.getInstance().setisReviewMode(true);
		GlobalDataManager.getInstance().setPenColor("ff0000");
	}
	
	/**
	 * Assigned in initUI; update() replaces its layout params to set the measured class-list
	 * height.
	 */
	RelativeLayout mClassHolder;


	/**
	 * Returns a new list holding every user whose role is not INSTRUCTOR, compared without case,
	 * in input order; the input list is left unchanged.
	 */
	private ArrayList<IUser> getUsers(ArrayList<IUser> users) {
		ArrayList<IUser> mStudents = new ArrayList<IUser>();
		for (int i = 0; i < users.size(); i++) {
			if (!users.get(i).getRoleName().equalsIgnoreCase("INSTRUCTOR")) {
				mStudents.add(users.get(i));

			}

		}
		return mStudents;
	}

	/**
	 * Draws the tool buttons as glyphs from the icon typeface and colours them from the theme.
	 * Color.parseColor throws IllegalArgumentException if a theme colour string cannot be parsed.
	 * It also builds the progress dialog, which open() and the request helpers show.
	 */
	private void setUiProperties() {

		mBtnPen.setTypeface(mTypeFace);
		mBtnPen.setAllCaps(false);

		mBtnPen.setText(PlayerUIConstants.ASSESSMENTS_PEN_DEFAULT_IC_TEXT);

		mBtnRed.setTypeface(mTypeFace);
		mBtnRed.setAllCaps(false);

		mBtnRed.setText(PlayerUIConstants.ASSESSMENTS_RED_DEFAULT_IC_TEXT);
		mBtnGreen.setTypeface(mTypeFace);
		mBtnGreen.setAllCaps(false);
		mBtnGreen.setText(PlayerUIConstants.ASSESSMENTS_GREEN_DEFAULT_IC_TEXT);
		mBtnNextpage.setTypeface(mTypeFace);
		mBtnNextpage.setAllCaps(false);
		mBtnNextpage.setText("H");

		mBtnNextpage.setTextColor(Color.parseColor(mthemeUserSettingVo
				.get_reader_icon_color()));

		// Draws the page button as a transparent circle with a 4-unit stroke in the theme icon
		// colour; the previous button below uses the same style.
		mBtnNextpage.setBackgroundDrawable(com.rentalio.epubreader.Utility.Utils
				.getCircleDrawableWithStroke(
						Color.TRANSPARENT,
						Color.parseColor(mthemeUserSettingVo.get_reader_icon_color()),
						4));

		mBtnPriviouspage.setTypeface(mTypeFace);
		mBtnPriviouspage.setAllCaps(false);
		mBtnPriviouspage.setText("G");

		mBtnPriviouspage.setTextColor(Color.parseColor(mthemeUserSettingVo
				.get_reader_icon_color()));

		mBtnPriviouspage
				.setBackgroundDrawable(com.rentalio.epubreader.Utility.Utils
						.getCircleDrawableWithStroke(
								Color.TRANSPARENT,
								Color.parseColor(mthemeUserSettingVo
										.get_reader_icon_color()), 4));
		mBtnDelete.setTypeface(mTypeFace);
		mBtnDelete.setAllCaps(false);
		mBtnDelete.setText(PlayerUIConstants.PT_DISCARD_IC_TEXT);
		mBtnDelete.setTextColor(Color.parseColor(mthemeUserSettingVo
				.get_reader_icon_color()));

		mBtnDelete.setEnabled(false);

		mBtnEraser.setTypeface(mTypeFace);
		mBtnEraser.setAllCaps(false);
		mBtnEraser.setText(PlayerUIConstants.PT_ERASER_IC_TEXT);
		mBtnEraser.setTextColor(Color.parseColor(mthemeUserSettingVo
				.get_reader_icon_color()));
		mBtnEraser.setBackgroundColor(Color.TRANSPARENT);


		setNextAndPriviosDisable();
		initProcessDilog();
		setThemecolor();
	}

	/**
	 * The footer colour fills the top bar and the submit button, the icon colour draws lines,
	 * borders and button text, and the font colour is used for labels and empty messages.
	 */
	private void setThemecolor() {


		mTopLayout.setBackgroundColor(Color.parseColor(mthemeUserSettingVo
				.getReaderFooter()));

		// The eight zero radii, one x/y pair per corner, give the chooser square corners with a
		// 2-unit border in the icon colour.
		mStudentandclassholder.setBackgroundDrawable(com.rentalio.epubreader.Utility.Utils
				.getRectAngleDrawable(
						Color.WHITE,
						new float[] { 0, 0, 0, 0, 0, 0, 0, 0 },
						2,
						Color.parseColor(mthemeUserSettingVo
								.get_reader_icon_color())));

		mTopLine.setBackgroundColor(Color.parseColor(mthemeUserSettingVo
				.get_reader_icon_color()));
		mClassDivider.setBackgroundColor(Color.parseColor(mthemeUserSettingVo
				.get_reader_icon_color()));

		mBtnSubmit.setTextColor(Color.parseColor(mthemeUserSettingVo
				.get_reader_icon_color()));

		mDropDownArrow.setTextColor(Color.parseColor(mthemeUserSettingVo
				.get_reader_icon_color()));

		mBtnStudent.setTextColor(Color.parseColor(mthemeUserSettingVo
				.get_reader_icon_color()));

		mBtnSubmit.setBackgroundColor(Color.parseColor(mthemeUserSettingVo
				.getReaderFooter()));

		mTxtClassEmpty.setTextColor(Color.parseColor(mthemeUserSettingVo
				.getReaderFont()));

		mTxtStudentEmpty.setTextColor(Color.parseColor(mthemeUserSettingVo
				.getReaderFont()));

		mTxtClasslabel.setTextColor(Color.parseColor(mthemeUserSettingVo
				.getReaderFont()));

		mTxtStudentlabel.setTextColor(Color.parseColor(mthemeUserSettingVo
				.getReaderFont()));

	}

	/**
	 * Disables the five pen tools; setEnable() is the opposite, called once a student's pages have
	 * loaded.
	 */
	public void disableall() {
		mBtnPen.setEnabled(false);
		mBtnRed.setEnabled(false);
		mBtnGreen.setEnabled(false);
		mBtnEraser.setEnabled(false);
		mBtnDelete.setEnabled(false);
	}

	/**
	 * Builds a full-screen translucent dialog that neither Back nor an outside touch can cancel,
	 * so it goes away only when a response, an error or makeAnnotationsPage dismisses it.
	 * requestWindowFeature has to come before setContentView, as Android requires.
	 */
	private void initProcessDilog() {
		mProgressDialog = new Dialog(mContext,
				android.R.style.Theme_Translucent_NoTitleBar);
		mProgressDialog.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mProgressDialog.setContentView(R.layout.progress_dialog);
		TextView txt = (TextView) mProgressDialog
				.findViewById(R.id.txtprogressmsg);
		txt.setTextColor(getResources().getColor(R.color.kitaboo_main_color));
		txt.setText(mContext.getResources().getString(R.string.please_wait));
	}

	/**
	 * Shows the progress dialog even when there is no listener to send the request to.
	 */
	private void sendRequestForUserDataResponse(long UserID) {
		if (listner != null) {
			listner.sendRequestForUserData(UserID, this);
		}
		mProgressDialog.show();
	}

	/**
	 * Resets paging to the first page. An empty result still publishes the empty list and
	 * broadcasts a refresh, then shows a toast and hides the tools. A non-empty result shows the
	 * page buttons, hides the chooser, loads page 0 through the listener and enables the pen tools
	 * with the pen selected.
	 */
	private void makeAnnotationsPage(ArrayList<UserPageVO> annotationpages) {
		if (listner != null) {
			mAnnotationpages = annotationpages;
		}

		mCurrentPageNo = 0;
		if (mAnnotationpages.isEmpty()) {
			setNextAndPriviosDisable();
			GlobalDataManager.getInstance().setAssessmentData(mAnnotationpages);
			GlobalDataManager.getInstance().broadcastRefresh();
			DialogUtils
					.displayToastAtCustomizePosition(this.getContext(),
							getResources().getString(
									R.string.validation_empty_data),
							Toast.LENGTH_SHORT, Gravity.CENTER, 0, 200);
			mAssessmentPenLayout.setVisibility(View.INVISIBLE);
		} else {

			// Visibility and enabled state are separate: these lines show the buttons, and the two
			// state methods then grey out whichever end has been reached.
			setNextAndPriviosEnable();
			setStateOfPreviousButton();
			setStateOfNextButton();
			GlobalDataManager.getInstance().setAssessmentData(mAnnotationpages);
			if (mStudentandclassholder.isShown()) {
				mStudentandclassholder.setVisibility(View.INVISIBLE);
			}
			if (listner != null) {
				listner.loadReviewdataToPage(mAnnotationpages
						.get(mCurrentPageNo));
			}
			mAssessmentPenLayout.setVisibility(View.VISIBLE);
			setEnable();
		}
		mProgressDialog.dismiss();
	}

	/**
	 * Each branch matches the tapped view's id. None of them runs until a class list has been
	 * stored in the local book data by requestCompleted.
	 */
	@Override
	public void onClick(View view) {

		if (GlobalDataManager.getInstance().getLocalBookData().getClassList() != null) {

			// The dropdown hides the chooser at once but animates it when showing it. The page
			// buttons come back only if pages are loaded, so the chooser and the page navigation
			// are never shown together.
			if (view.getId() == R.id.btnDropDown) {
				if (mStudentandclassholder.isShown()) {
					mStudentandclassholder.setVisibility(View.INVISIBLE);
					if (mAnnotationpages != null && !mAnnotationpages.isEmpty()) {

						setNextAndPriviosEnable();
					}
				} else {
					AnimationClass ac = new AnimationClass(mContext,
							mStudentandclassholder, (int) ANIM_DURATION, 0);
					mStudentandclassholder.startAnimation(ac);
					setNextAndPriviosDisable();
				}
				setStateOfPreviousButton();
				setStateOfNextButton();

			} else if (view.getId() == R.id.btnstudent) {

				// Unlike the dropdown, the student button animates the chooser out as well,
				// passing 1 instead of 0.
				if (mStudentandclassholder.isShown()) {
					AnimationClass ac = new AnimationClass(mContext,
							mStudentandclassholder, (int) ANIM_DURATION, 1);
					mStudentandclassholder.startAnimation(ac);
					if (mAnnotationpages != null && !mAnnotationpages.isEmpty()) {

						setNextAndPriviosEnable();
					}
				} else {
					AnimationClass ac = new AnimationClass(mContext,
							mStudentandclassholder, (int) ANIM_DURATION, 0);
					mStudentandclassholder.startAnimation(ac);
					setNextAndPriviosDisable();
				}
				setStateOfPreviousButton();
				setStateOfNextButton();
			} else if (view.getId() == R.id.btnassessmetsubmit) {

				// Submitting needs a network connection because close() syncs the teacher's marks;
				// when offline, an alert is shown and the panel stays open.
				if (Utility.isOnline(mContext)) {
					Utils.hideKeyboard(mContext, view);
					close();
				} else {
					DialogUtils
							.showOKAlert(
									new View(mContext),
									0,
									mContext,
									getResources().getString(
											R.string.sync_title),
									getResources()
											.getString(
													R.string.UGC_ACCESS_INTERNET_NEEDED_TITLE),
									this);
				}

			} else if (view.getId() == mBtnPen.getId()) {
				clickOnPen();
			} else if (view.getId() == mBtnRed.getId()) {
				clickOnRed();
			} else if (view.getId() == mBtnGreen.getId()) {
				clickOnGreen();

			} else if (view.getId() == mBtnNextpage.getId()) {
				if (mAnnotationpages != null && !mAnnotationpages.isEmpty()) {

					// The index is clamped at the last page and the current page is reloaded
					// anyway. For example, with 3 pages the index goes 0, 1, 2 and then stays at
					// 2.
					if (mCurrentPageNo < mAnnotationpages.size() - 1) {
						mCurrentPageNo++;
					}

					if (listner != null) {
						listner.loadReviewdataToPage(mAnnotationpages
								.get(mCurrentPageNo));
					}
					setStateOfNextButton();
					setStateOfPreviousButton();
					GlobalDataManager.getInstance().broadcastRefresh();

				} else {
					setNextAndPriviosDisable();
				}
			} else if (view.getId() == mBtnPriviouspage.getId()) {
				if (mAnnotationpages != null && !mAnnotationpages.isEmpty()) {

					if (mAnnotationpages != null
							&& mAnnotationpages.size() != 0) {
						// Clamped at 0 in the same way, so tapping previous on page 0 just reloads
						// page 0.
						if (mCurrentPageNo > 0) {
							mCurrentPageNo--;
						}
						if (listner != null) {
							listner.loadReviewdataToPage(mAnnotationpages
									.get(mCurrentPageNo));
						}
						setStateOfNextButton();
						setStateOfPreviousButton();
						GlobalDataManager.getInstance().broadcastRefresh();
					}
				} else {
					setNextAndPriviosDisable();
				}
			} else if (view.getId() == mBtnEraser.getId()) {
				// Passes the current delete-mode flag, so toggleEraser flips it. Any stroke
				// selection is dropped in either direction.
				toggleEraser(GlobalDataManager.getInstance().isInPenDeleteMode());

				GlobalDataManager.getInstance().getSelectedPenPathVos().clear();
			}

			else if (view.getId() == mBtnDelete.getId()) {

				// The confirmation is shown only when at least one stroke is selected;
				// onPostiveClick and onNegativeClick handle the answer.
				if (GlobalDataManager.getInstance().getSelectedPenPathVos()
						.size() > 0)
					DialogUtils
							.showYesNoAlert(
									view,
									mContext,
									getResources()
											.getString(
													R.string.pentool_delete_alert_title),
									getResources()
											.getString(
													R.string.pentool_delete_alert_msg),
									this);
			}

		}

	}

	/**
	 * Index 0 or below disables the button and shows it at half opacity.
	 */
	private void setStateOfPreviousButton() {
		if (mCurrentPageNo <= 0) {
			mBtnPriviouspage.setAlpha((float) 0.5);
			mBtnPriviouspage.setEnabled(false);

		} else {

			mBtnPriviouspage.setAlpha((float) 1);
			mBtnPriviouspage.setEnabled(true);

		}
	}

	/**
	 * Does nothing before any pages exist. Otherwise it disables the button on the last index; for
	 * example, with 4 pages it is disabled only at index 3.
	 */
	private void setStateOfNextButton() {
		if (mAnnotationpages == null) {
			return;
		}
		if (mCurrentPageNo == mAnnotationpages.size() - 1) {

			mBtnNextpage.setAlpha((float) 0.5);
			mBtnNextpage.setEnabled(false);
		} else {
			mBtnNextpage.setAlpha((float) 1);
			mBtnNextpage.setEnabled(true);

		}
	}

	/**
	 * The argument is the current eraser state, and the method switches to the other state. It
	 * only acts while the shared mode is PEN_ENABLE, so it does nothing after the pen has been
	 * switched off with clickOnPen.
	 */
	public void toggleEraser(boolean isEraser) {

		if (GlobalDataManager.getInstance().getCurrMode() == GlobalDataManager.PlayerState.PEN_ENABLE) {

			if (isEraser) {
				// turn off the eraser
				GlobalDataManager.getInstance().setPenDeleteMode(false);
				// Turning the eraser off fills the pen button with the icon colour, restores both
				// colour buttons and disables delete, since delete only applies to strokes
				// selected while erasing.
				mBtnPen.setBackgroundDrawable(com.rentalio.epubreader.Utility.Utils
						.getRectAngleDrawable(
								Color.parseColor(mthemeUserSettingVo
										.get_reader_icon_color()),
								new float[] { 0, 0, 0, 0, 0, 0, 0, 0 },
								2,
								Color.parseColor(mthemeUserSettingVo
										.get_reader_icon_color())));
				mBtnPen.setTextColor(Color.WHITE);

				mBtnEraser.setBackgroundColor(Color.TRANSPARENT);
				mBtnEraser.setTextColor(Color.parseColor(mthemeUserSettingVo
						.get_reader_icon_color()));
				mBtnDelete.setEnabled(false);
				mBtnGreen.setEnabled(true);
				mBtnRed.setEnabled(true);
			} else {
				// turn on the eraser
				GlobalDataManager.getInstance().setPenDeleteMode(true);
				mBtnEraser.setBackgroundDrawable(com.rentalio.epubreader.Utility.Utils
						.getRectAngleDrawable(
								Color.parseColor(mthemeUserSettingVo
										.get_reader_icon_color()),
								new float[] { 0, 0, 0, 0, 0, 0, 0, 0 },
								2,
								Color.parseColor(mthemeUserSettingVo
										.get_reader_icon_color())));
				mBtnEraser.setTextColor(Color.WHITE);

				mBtnPen.setBackgroundColor(Color.TRANSPARENT);
				mBtnPen.setTextColor(Color.parseColor(mthemeUserSettingVo
						.get_reader_icon_color()));
				mBtnDelete.setEnabled(true);
				mBtnGreen.setEnabled(false);
				mBtnRed.setEnabled(false);
			}

		}

	}

	/**
	 * Toggles mPentoolEnableMode. Switching the pen off also leaves delete mode and resets the
	 * eraser's look. togglePenMode then publishes PEN_ENABLE or PEN_DISABLE and redraws the page
	 * marks.
	 */
	private void clickOnPen() {

		if (mPentoolEnableMode) {
			mPentoolEnableMode = false;
			GlobalDataManager.getInstance().setPenDeleteMode(false);
			mBtnPen.setBackgroundColor(Color.TRANSPARENT);
			mBtnPen.setTextColor(Color.parseColor(mthemeUserSettingVo
					.get_reader_icon_color()));
			mBtnDelete.setEnabled(false);
			mBtnEraser.setBackgroundColor(Color.TRANSPARENT);
			mBtnEraser.setTextColor(Color.parseColor(mthemeUserSettingVo
					.get_reader_icon_color()));
			mBtnGreen.setEnabled(true);
			mBtnRed.setEnabled(true);
		} else {
			mPentoolEnableMode = true;

			mBtnPen.setBackgroundDrawable(com.rentalio.epubreader.Utility.Utils
					.getRectAngleDrawable(
							Color.parseColor(mthemeUserSettingVo
									.get_reader_icon_color()),
							new float[] { 0, 0, 0, 0, 0, 0, 0, 0 },
							2,
							Color.parseColor(mthemeUserSettingVo
									.get_reader_icon_color())));

			mBtnPen.setTextColor(Color.WHITE);
		}
		togglePenMode();
	}

	private void togglePenMode() {

		if (mPentoolEnableMode) {

			GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.PEN_ENABLE);
		} else {

			GlobalDataManager.getInstance()
					.setCurrMode(GlobalDataManager.PlayerState.PEN_DISABLE);
		}
		GlobalDataManager.getInstance().refreshAssestOnPage();

	}

	/**
	 * Outlines red, clears the green highlight and sets the pen colour string. It leaves the
	 * eraser state untouched.
	 */
	private void clickOnRed() {

		mBtnGreen.setBackgroundColor(Color.TRANSPARENT);
		mBtnGreen
				.setTextColor(PlayerUIConstants.ASSESSMENTS_GREEN_DEFAULT_IC_SELECTED_FC);

		mBtnRed.setBackgroundDrawable(com.rentalio.epubreader.Utility.Utils
				.getRectAngleDrawable(
						Color.TRANSPARENT,
						new float[] { 0, 0, 0, 0, 0, 0, 0, 0 },
						2,
						Color.parseColor(mthemeUserSettingVo
								.get_reader_icon_color())));
		mBtnRed.setTextColor(PlayerUIConstants.ASSESSMENTS_RED_DEFAULT_IC_SELECTED_FC);

		GlobalDataManager.getInstance().setPenColor("ff0000");
	}

	/**
	 * Besides selecting green, it resets the eraser button's look; the shared delete-mode flag is
	 * not changed here.
	 */
	private void clickOnGreen() {

		mBtnRed.setBackgroundColor(Color.TRANSPARENT);
		mBtnRed.setTextColor(PlayerUIConstants.ASSESSMENTS_RED_DEFAULT_IC_SELECTED_FC);
		mBtnGreen.setBackgroundDrawable(com.rentalio.epubreader.Utility.Utils
				.getRectAngleDrawable(
						Color.TRANSPARENT,
						new float[] { 0, 0, 0, 0, 0, 0, 0, 0 },
						2,
						Color.parseColor(mthemeUserSettingVo
								.get_reader_icon_color())));
		mBtnGreen
				.setTextColor(PlayerUIConstants.ASSESSMENTS_GREEN_DEFAULT_IC_SELECTED_FC);

		mBtnEraser.setBackgroundColor(Color.TRANSPARENT);
		mBtnEraser.setTextColor(Color.parseColor(mthemeUserSettingVo
				.get_reader_icon_color()));
		GlobalDataManager.getInstance().setPenColor("93c50c");
	}

	/**
	 * Enables all five tools and shows the pen and red as the active choices. The pen colour is
	 * set to the same string that clickOnRed uses, so the visuals and the shared colour match.
	 */
	private void setEnable() {
		mBtnPen.setEnabled(true);
		mBtnRed.setEnabled(true);
		mBtnGreen.setEnabled(true);
		mBtnEraser.setEnabled(true);
		mBtnDelete.setEnabled(true);

		mBtnPen.setBackgroundDrawable(com.rentalio.epubreader.Utility.Utils
				.getRectAngleDrawable(
						Color.parseColor(mthemeUserSettingVo
								.get_reader_icon_color()),
						new float[] { 0, 0, 0, 0, 0, 0, 0, 0 },
						2,
						Color.parseColor(mthemeUserSettingVo
								.get_reader_icon_color())));

		mBtnPen.setTextColor(Color.WHITE);

		mBtnRed.setBackgroundDrawable(com.rentalio.epubreader.Utility.Utils
				.getRectAngleDrawable(
						Color.TRANSPARENT,
						new float[] { 0, 0, 0, 0, 0, 0, 0, 0 },
						2,
						Color.parseColor(mthemeUserSettingVo
								.get_reader_icon_color())));
		mBtnRed.setTextColor(PlayerUIConstants.ASSESSMENTS_RED_DEFAULT_IC_SELECTED_FC);

		mBtnGreen.setBackgroundColor(Color.TRANSPARENT);
		mBtnGreen
				.setTextColor(PlayerUIConstants.ASSESSMENTS_GREEN_DEFAULT_IC_SELECTED_FC);

		GlobalDataManager.getInstance().setPenColor("ff0000");

	}

	/**
	 * Only changes visibility; setStateOfPreviousButton and setStateOfNextButton control whether
	 * each button is enabled.
	 */
	private void setNextAndPriviosEnable() {

		mBtnPriviouspage.setVisibility(View.VISIBLE);
		mBtnNextpage.setVisibility(View.VISIBLE);

	}

	private void setNextAndPriviosDisable() {

		mBtnPriviouspage.setVisibility(View.INVISIBLE);
		mBtnNextpage.setVisibility(View.INVISIBLE);
	}

	/**
	 * Drops the adapter references and empties the page list. The ListViews keep the adapters they
	 * were given.
	 */
	@Override
	public void destroy() {
		if (mUseradapter != null) {
			mUseradapter = null;
		}
		if (mClassAdapter != null) {
			mClassAdapter = null;
		}
		if (mAnnotationpages != null) {
			mAnnotationpages.clear();
			mAnnotationpages = null;
		}
	}

	/**
	 * Works only when online. A class row rebuilds the student list and clears the chosen student.
	 * A student row syncs the previous student's marks, switches the current student, clears the
	 * shared pen marks and requests the new student's pages.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (Utility.isOnline(mContext)) {
			if (parent.getId() == mLstClassList.getId()) {
				mClassAdapter.notifyDataSetInvalidated();
				mUserList = getUsers(mClassList.get(position).getStudentList());
				Collections.sort(mUserList, new AlphanumComparator() {
					@Override
					public int compare(Object object1, Object object2) {
						return super.compare(
								((IUser) object1).getDisplayName()
										.toUpperCase(),
								((IUser) object2).getDisplayName()
										.toUpperCase());

					}
				});
				mUseradapter.setdata(mUserList);
				mUseradapter.setSelected(-1);
				mUseradapter.notifyDataSetChanged();
				mClassAdapter.notifyDataSetInvalidated();
				mAssessmentPenLayout.setVisibility(View.INVISIBLE);

				mBtnStudent
						.setText(getResources()
								.getString(
										R.string.teacher_review_select_student_text));
			} else if (parent.getId() == mLstUserList.getId()) {

				// Must run before mCurrentUserID is reassigned, so pending marks are sent under
				// the previous student's id.
				sendTeacherData();
				mCurrentUserID = mUserList.get(position).getUserID();
				mCurrentUserName = mUserList.get(position).getUserName();

				String name = mUserList.get(position).getFirstName() + " "
						+ mUserList.get(position).getLastName();
				mBtnStudent.setText(name);

				mUseradapter.setSelected(position);
				mUseradapter.notifyDataSetInvalidated();
				// Clearing the marks after the sync keeps the previous student's strokes from
				// being shown on the new student's pages or sent under their id.
				GlobalDataManager.getInstance().getAssessmentPenMarks().clear();
				GlobalDataManager.getInstance().refreshAssestOnPage();
				sendRequestForUserDataResponse(mCurrentUserID);

			}
		} else {
			DialogUtils
					.showOKAlert(
							new View(mContext),
							0,
							mContext,
							getResources().getString(R.string.sync_title),
							getResources().getString(
									R.string.UGC_ACCESS_INTERNET_NEEDED_TITLE),
							this);
		}
	}

	/**
	 * The alerts here only inform the user, so OK needs no action.
	 */
	@Override
	public void onOKClick(View view) {

	}

	/**
	 * Confirms deletion: leaves eraser mode, makes the pen active, marks the selected strokes
	 * deleted and then clears the selection. The selection must still be full while
	 * deleteSelectedPenTools runs.
	 */
	@Override
	public void onPostiveClick(Object view) {

		GlobalDataManager.getInstance().setPenDeleteMode(false);
		mPentoolEnableMode = true;
		mBtnEraser.setBackgroundColor(Color.TRANSPARENT);
		mBtnPen.setBackgroundDrawable(com.rentalio.epubreader.Utility.Utils
				.getRectAngleDrawable(
						Color.parseColor(mthemeUserSettingVo
								.get_reader_icon_color()),
						new float[] { 0, 0, 0, 0, 0, 0, 0, 0 },
						2,
						Color.parseColor(mthemeUserSettingVo
								.get_reader_icon_color())));
		mBtnPen.setTextColor(Color.WHITE);
		mBtnEraser.setTextColor(Color.parseColor(mthemeUserSettingVo
				.get_reader_icon_color()));
		mBtnGreen.setEnabled(true);
		mBtnRed.setEnabled(true);
		mBtnDelete.setEnabled(false);

		deleteSelectedPenTools();
		GlobalDataManager.getInstance().getSelectedPenPathVos().clear();
	}

	/**
	 * Declining goes through toggleEraser(true), which turns the eraser off and restores the pen
	 * only while the mode is PEN_ENABLE; the selection is kept.
	 */
	@Override
	public void onNegativeClick(Object view) {
		toggleEraser(true);
	}

	/**
	 * For each page, each selected stroke found in that page's pen collection (matched by
	 * contains, i.e. equals) is flagged submitted with mode "D", so the next getPenData() includes
	 * it for syncing. The page is refreshed once per match.
	 */
	private void deleteSelectedPenTools() {

		for (int i = 0; i < GlobalDataManager.getInstance()
				.getAssessmentPenMarks().size(); i++) {

			ArrayList<PentoolVO> tmpCollection = GlobalDataManager
					.getInstance().getAssessmentPenMarks().get(i).getPenColl();
			for (PentoolVO vo : GlobalDataManager.getInstance()
					.getSelectedPenPathVos()) {

				if (tmpCollection.contains(vo)) {
					vo.setIsSubmitted(true);
					vo.setMode("D");
					GlobalDataManager.getInstance().refreshHighLightOnPage();

				}
			}

		}

	}

	/**
	 * When the chooser is visible during review, the page buttons end up hidden after a
	 * configuration change such as a rotation.
	 */
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		if (GlobalDataManager.getInstance().isReviewMode()) {

			if (mStudentandclassholder.isShown()) {
				if (mAnnotationpages != null && !mAnnotationpages.isEmpty()) {

					setNextAndPriviosEnable();
				}
				setNextAndPriviosDisable();

			}
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	/**
	 * Starts from the default item-height dimension and, for up to four rows, adds each row's
	 * natural height, measured with UNSPECIFIED specs on a freshly created view. Five or more rows
	 * return a flat 300. Any exception is printed and the sum reached so far is returned.
	 */
	private int getItemHeightofListView(ListView listView, int itemcount) {
		int height = (int) mContext.getResources().getDimension(
				R.dimen.teacherassesment_list_item_default_height);
		ListAdapter listAdapter;

		try {
			listAdapter = listView.getAdapter();

			if (itemcount <= 4) {
				for (int size = 0; size < itemcount; size++) {
					View listItem = listAdapter.getView(size, null, listView);
					listItem.measure(MeasureSpec.makeMeasureSpec(0,
							MeasureSpec.UNSPECIFIED), MeasureSpec
							.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
					height += listItem.getMeasuredHeight();
				}
			} else {
				height = 300;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return height;
	}

	/**
	 * Dispatches on the request type. Classes are stored locally and in the shared book data
	 * before update() runs, which also unlocks onClick. Student annotations go through
	 * makeAnnotationsPage, and pen mode, review mode and the default colour are then set again.
	 */
	@Override
	public void requestCompleted(IServiceResponse response) {
		if (response.getResponseRequestType()
				.equals(SERVICETYPES.FETCHBOOKCLASSES)) {
			mClassList = ((FetchbookClassesServieResponse) response)
					.getClassesList();
			GlobalDataManager.getInstance().getLocalBookData()
					.setClassList(mClassList);
			update();
			mProgressDialog.dismiss();

		} else if (response.getResponseRequestType().equals(
				SERVICETYPES.FETCHSTUDENTANNOTATIONS)) {

			ArrayList<UserPageVO> annotationpages = ((FetchStudentDataServiceResponse) response)
					.getUserpageList();
			makeAnnotationsPage(annotationpages);
			mProgressDialog.dismiss();
			GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.PEN_ENABLE);
			GlobalDataManager.getInstance().setisReviewMode(true);
			GlobalDataManager.getInstance().setPenColor("ff0000");
		} else if (response.getResponseRequestType().equals(
				SERVICETYPES.FETCHBOOKCLASSES)) {
		}
	}

	/**
	 * Dismisses the progress dialog so the screen is not left blocked, and shows the service
	 * message in an alert.
	 */
	@Override
	public void requestErrorOccured(ServiceException serviceException) {
		mProgressDialog.dismiss();
		DialogUtils.showOKAlert(new View(mContext), 0, mContext, "Error",
				serviceException.getMessage().toString(), this);

	}

	private void appllySetting() {
	}
}
