/*
 * Shows reading analytics for one book: it fetches the classes the book is assigned to, then the
 * analytics of the first class, and fills a set of cards, each with a value and often a progress
 * bar. onCreate builds the views, reads the book details from the launching intent and sends the
 * class request. All service answers and errors come back through requestCompleted and
 * requestErrorOccured, which choose the next step by request type. When a request fails with code
 * 103 and automatic log-off is off, the token is refreshed and the failed request is sent again
 * from the refresh answer. Picking a student through the selection callback redraws the cards,
 * picking a class through onItemSelected fetches new analytics, and GlobalDataManager holds the
 * active user and class IDs until onBackPressed resets them.
 */
package com.rentalio.kitaboocloud.analytics;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rentalio.database.dbfactory.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.utils.LrImageLoader;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.epubreader.customview.Typefaces;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.customui.sharingSetting.AnalyticsDataVo;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.epubreader.interfaces.IDestroyable;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.FetchAnalyticsServiceResponse;
import com.rentalio.services.kitaboo.response.FetchbookClassesServieResponse;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/**
 * Acts as its own listener for clicks, list selection, service answers and student selection, so
 * every callback here shares the same view fields and class state; each service call in this class
 * passes this activity as its listener.
 */
public class AnalyticsActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, AddAnalyticsStudentSelectCallback,
		AdapterView.OnItemSelectedListener, IDestroyable, IServiceResponseListener, View.OnClickListener {

	/**
	 * Icon views; setUpfontIcon gives each one the icon typeface and a single glyph character, and
	 * setThemeColor gives each one the theme icon colour.
	 */
	private TextView mAvgReadIcon;
	private TextView mBookAssgndIcon;
	private TextView mAvgPageIcon;
	private TextView mAvgSessionIcon;
	private TextView avgTimeIcon;
	private TextView mpageReadIcon;
	private TextView mAvgNotesIcon;
	private TextView mAvgHighIcon;
	private TextView mResourceIcon;
	private TextView mbookTypeIcon;

	/**
	 * Shows the first class name, the all-students text or the picked student's name; tapping it
	 * opens the student picker once the classes are loaded.
	 */
	private TextView mTextClassOrStudentName;
	/**
	 * Classes returned for this book; null until the first class answer arrives, which the click
	 * handler checks before opening the picker, and indexed by list position in onItemSelected.
	 */
	private ArrayList<IClass> mClasslist;
	/**
	 * Latest analytics list received; only entry 0 is drawn, as the all-students view.
	 */
	private ArrayList<AnalyticsDataVo> mClassAnalyticsDataVo;

	/**
	 * From the isVideo intent extra, false when the extra is absent.
	 */
	private boolean mIsVideoStatistics;
	/**
	 * Book ID from the BookID extra, 0 when absent; sent with every class and analytics request
	 * and passed to the thumbnail loader.
	 */
	private long mBookid;

	private TextView mTextBookAuthor;

	/**
	 * Loads the book cover into mBookThumbnail; created in initView, which runs before
	 * setBookThumbnail uses it.
	 */
	LrImageLoader mLrImageLoader;

	// Folder for the cached book thumbnails.
	private String mExtractFolder = Constants.ALLBOOKROOTPATH + File.separator + "thumbnailcache";

	/**
	 * Card titles; setOverAllDataAtFirstLunch switches several of them between the averaged
	 * wording for all students and the wording for one student.
	 */
	private TextView mHeaderTextAvgReadingTime;
	private TextView mHeaderTextAvgPagesRead;
	private TextView mHeaderTextAvgReadingSession;
	private TextView mHeaderTextAvgReadingTimePerSession;
	private TextView mHeaderTextAvgPagesReadPerSession;
	private TextView mHeaderTextAvgNoteSharedPerCreated;
	private TextView mHeaderTextAvgHighlightCreatedPerShared;
	private TextView mHeaderTextAvgResourceViewedPerAvailable;
	private TextView mEbookType;
	private TextView mBookOpenPerAssignedText;

	/**
	 * Book type from the book_type extra; the value default, in any letter case, is shown as eBook
	 * and anything else is shown as given.
	 */
	private String mBookType;

	private TextView mTextBookOpen;
	private TextView mTextBookAssigned;
	private TextView mTextAvgReadingTimeValue;
	private TextView mTextAvgReadingTimeUnit;
	private TextView mTextAvgReadingTimePerSessionValue;
	private TextView mTextAvgReadingTimePerSessionUnit;
	private TextView mTextAvgReadingSession;
	private TextView mTextAvgPagesReadPerSessionValue;
	private TextView mTextAvgPagesReadPerSessionUnit;
	private TextView mTextAvgNoteShared;
	private TextView mTextAvgNoteCreated;
	private TextView mTextAvgHighlightCreated;
	private TextView mtextAvgHighlightShared;
	private TextView mTextAvgResourceViewed;
	private TextView mTextTotalResourceAvailable;
	private TextView mTextPagesRead;
	private TextView mTextTotalPages;
	/**
	 * Each bar's max is its card's denominator and its progress the numerator, both set in
	 * setOverAllDataAtFirstLunch.
	 */
	private ProgressBar mBookOpenPerAssignedProgressBar;
	private ProgressBar mAvgPagesReadProgressBar;
	private ProgressBar mProgressbarAvgNoteSharedPerCreated;
	private ProgressBar mProgressbarAvgHighlightCreatedPerShared;
	private ProgressBar mProgresbarAvgResourceViewPerAvailable;
	/**
	 * ID of the class last set as current, either the first fetched class or the one passed to
	 * onStudentSelected; the token-refresh replay uses classid instead.
	 */
	private String mCurrentClassId;
	private String mCurrentClassName;
	private LinearLayout mClassAndStudentHolder;
	private TextView mErrorMsg;
	private TextView mTextAnylatics;
	/**
	 * Root content layout; made visible when the book has at least one class and hidden when the
	 * class list comes back empty.
	 */
	LinearLayout mMainParent;
	private ImageView mBookThumbnail;
	/**
	 * Thumbnail URL from the BookThumbUrl extra; null or empty makes setBookThumbnail show the
	 * placeholder image.
	 */
	private String mBookThumbUrl;
	private TextView mBookName;
	private TextView mTextviewPowerBy;
	private TextView mkitabooLogo;
	private LinearLayout mAnalyticsComponentHolder;
	private TextView mAnalyticsHeading;
	private CircularImageView mTopCircularImage;
	private TextView mTvPoweredbyLogo;
	private TextView mbackArrow;
	/**
	 * Card containers; setThemeColor gives each the theme card colour as background.
	 */
	RelativeLayout mTextBookAssigned1;
	RelativeLayout mAvgReadingTime;
	RelativeLayout mAvgPagesRead;
	RelativeLayout mAvgReadingSession;
	RelativeLayout mAvgReadingSessionTime;
	RelativeLayout mAvgNotesShared;
	RelativeLayout mAvgHighlightShared;
	RelativeLayout mAvgResourceViewed;
	/**
	 * Starts as the class ID from the launching intent, then holds the class whose analytics were
	 * last requested: the first fetched class, or the one picked in onItemSelected. When an
	 * analytics request is replayed after a token refresh, it uses this value, not
	 * mCurrentClassId.
	 */
	private String classid="";

	/**
	 * IDestroyable hook with an empty body, so nothing is released here.
	 */
	public void destroy() {

	}

	/**
	 * The window feature and full-screen flag are set before super.onCreate and setContentView,
	 * because Android accepts requestWindowFeature only before content is set. initView must run
	 * before anything touches the view fields, and the class request is sent only when the intent
	 * carries extras; without them the screen is themed but gets no data.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		requestWindowFeature(Window.FEATURE_ACTION_BAR);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		super.onCreate(savedInstanceState);
		// Chooses the phone or the tablet layout; whichever is used has to contain every view ID
		// looked up in initView.
		if (Utils.isMobile(AnalyticsActivity.this)) {
			setContentView(R.layout.analytics_moblie);
		} else {
			setContentView(R.layout.analytics_tablet);
		}

		initView();
		// Extras are read only when the intent has any; a missing string extra comes back null and
		// a missing book ID falls back to 0.
		Intent intent = getIntent();
		if (intent.getExtras() != null) {
			mBookid = intent.getLongExtra("BookID", 0);
			mBookName.setText(intent.getStringExtra("BookName"));
			mIsVideoStatistics = intent.getBooleanExtra("isVideo", false);
			mBookThumbUrl = intent.getStringExtra("BookThumbUrl");
			classid = intent.getStringExtra("classID");
			mBookType = intent.getStringExtra("book_type");
			if (mBookType.equalsIgnoreCase("default")) {
				mEbookType.setText("eBook");
			} else {
				mEbookType.setText(mBookType);
			}
			mAuthorName = intent.getStringExtra("author_name");
			mTextBookAuthor.setText(mAuthorName);

			// Call the service to fetch the classes
			KitabooServiceAPI
					.getObject()
					.getServiceAdapter()
					.getClassesOfBook(
							UserController.getInstance(AnalyticsActivity.this).getUserVO().getUserID(), mBookid,
							UserController.getInstance(AnalyticsActivity.this).getUserVO().getToken(), this);
		}
		// Listener, theme, icon and thumbnail setup all depend on the view fields set in initView,
		// so they have to stay after it.
		setListner();
		setThemeColor();
		setUpfontIcon();
		setBookThumbnail();

	}

	/**
	 * Matches the clicked view by identity against the only two views that setListner gives this
	 * listener.
	 */
	@Override
	public void onClick(View view) {

		if (view == mTextClassOrStudentName) {
			// The picker needs the class list, so a tap before the class answer arrives does
			// nothing; the fragment receives the list and the book ID through its arguments
			// bundle.
			if (mClasslist != null) {
				StudentBottomSwipeDialogFragment fragment = new StudentBottomSwipeDialogFragment();
				Bundle bundle = new Bundle();
				bundle.putParcelableArrayList("classList", mClasslist);
				bundle.putLong("bookId", mBookid);
				fragment.setArguments(bundle);
				fragment.show(getSupportFragmentManager(), "analytic_bottom_fragment");
			}

		}
		else if(view== mbackArrow){
			// Goes through onBackPressed so the shared analytic user and class IDs are reset as
			// well.
			onBackPressed();
		}
	}

	/**
	 * The home (up) item finishes the activity; the item is still handed to the superclass, whose
	 * result is returned.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();
		switch (id) {
		case android.R.id.home:
			finish();
			break;

		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Registers this activity as the analytics callback in GlobalDataManager, then caches every
	 * view the other methods use; each cast relies on the layout holding a view of that type under
	 * the ID.
	 */
	private void initView() {

        GlobalDataManager.getInstance().setAnalyticCallback(this);
        mTopCircularImage = (CircularImageView) findViewById(R.id.topCircularImage);
		mMainParent = (LinearLayout) findViewById(R.id.contentsRelativeLayout);
		mLrImageLoader = new LrImageLoader(this);
		mEbookType = (TextView) findViewById(R.id.txtBookType);
		mTextBookAuthor = (TextView) findViewById(R.id.txtBookAuthor);
		mBookName = (TextView) findViewById(R.id.txtBookName);
		mBookThumbnail = (ImageView) findViewById(R.id.bookThumbnail);
		mTextClassOrStudentName = (TextView) findViewById(R.id.txtClasses);
		mBookOpenPerAssignedText = (TextView) findViewById(R.id.txtBookAssigned1);
		mBookOpenPerAssignedProgressBar = (ProgressBar) findViewById(R.id.pbBookAssigned);
		mTextBookOpen = (TextView) findViewById(R.id.txtBookAssigned2);
		mTextBookAssigned = (TextView) findViewById(R.id.txtBookAssigned3);

		mHeaderTextAvgReadingTime = (TextView) findViewById(R.id.txtAvgReadingTime1);
		mTextAvgReadingTimeValue = (TextView) findViewById(R.id.txtAvgReadingTime2);
		mTextAvgReadingTimeUnit = (TextView) findViewById(R.id.txtAvgReadingTime3);

		mHeaderTextAvgPagesRead = (TextView) findViewById(R.id.txtAvgPagesRead1);
		mTextPagesRead = (TextView) findViewById(R.id.txtAvgPagesRead2);
		mTextTotalPages = (TextView) findViewById(R.id.txtAvgPagesRead3);
		mAvgPagesReadProgressBar = (ProgressBar) findViewById(R.id.pbhAvgPageRead);

		mHeaderTextAvgReadingSession = (TextView) findViewById(R.id.txtAvgReadingSession1);
		mTextAvgReadingSession = (TextView) findViewById(R.id.txtAvgReadingSession2);

		mHeaderTextAvgReadingTimePerSession = (TextView) findViewById(R.id.txtAvgReadingSessionTime1);
		mTextAvgReadingTimePerSessionValue = (TextView) findViewById(R.id.txtAvgReadingSessionTime2);
		mTextAvgReadingTimePerSessionUnit = (TextView) findViewById(R.id.txtAvgReadingSessionTime3);

		mHeaderTextAvgPagesReadPerSession = (TextView) findViewById(R.id.txtAvgPageRead1);
		mTextAvgPagesReadPerSessionValue = (TextView) findViewById(R.id.txtAvgPageRead2);
		mTextAvgPagesReadPerSessionUnit = (TextView) findViewById(R.id.avg_pages_read_per_seesion_unit);

		mHeaderTextAvgNoteSharedPerCreated = (TextView) findViewById(R.id.txtAvgNotesShared1);
		mProgressbarAvgNoteSharedPerCreated = (ProgressBar) findViewById(R.id.pgAvgNotesShared);
		mTextAvgNoteShared = (TextView) findViewById(R.id.txtAvgNotesShared2);
		mTextAvgNoteCreated = (TextView) findViewById(R.id.txtAvgNotesShared3);

		mHeaderTextAvgHighlightCreatedPerShared = (TextView) findViewById(R.id.txtAvgHighlightShared1);
		mProgressbarAvgHighlightCreatedPerShared = (ProgressBar) findViewById(R.id.pbAvgHighlightShared);
		mTextAvgHighlightCreated = (TextView) findViewById(R.id.txtAvgHighlightShared2);
		mtextAvgHighlightShared = (TextView) findViewById(R.id.txtAvgHighlightShared3);

		mHeaderTextAvgResourceViewedPerAvailable = (TextView) findViewById(R.id.txtAvgResourceView1);
		mTextAvgResourceViewed = (TextView) findViewById(R.id.txtAvgResourceView2);
		mTextTotalResourceAvailable = (TextView) findViewById(R.id.txtAvgResourceView3);
		mProgresbarAvgResourceViewPerAvailable = (ProgressBar) findViewById(R.id.pbhAvgResourceView);
		mAvgReadIcon = (TextView) findViewById(R.id.avgReadIcon);
		mBookAssgndIcon = (TextView) findViewById(R.id.bookAsgnIcon);
		mAvgPageIcon = (TextView) findViewById(R.id.avgPageIcon);
		mAvgSessionIcon = (TextView) findViewById(R.id.avgSessIcon);
		avgTimeIcon = (TextView) findViewById(R.id.avgTimeIcon);
		mpageReadIcon = (TextView) findViewById(R.id.readPageIcon);
		mAvgNotesIcon = (TextView) findViewById(R.id.avgNotesicon);
		mAvgHighIcon = (TextView) findViewById(R.id.avgHighIcon);
		mResourceIcon = (TextView) findViewById(R.id.resourceIcon);
		mbookTypeIcon = (TextView) findViewById(R.id.bookTypeIcon);
		mbackArrow = (TextView) findViewById(R.id.imagebackArrow);
		mkitabooLogo = (TextView) findViewById(R.id.poweredby_logo);
		mClassAndStudentHolder  = (LinearLayout)findViewById(R.id.classandstudentholder);
		mTextviewPowerBy  = (TextView)findViewById(R.id.tvPowerByID);
		mTextBookAssigned1 = (RelativeLayout)findViewById(R.id.bookAssigned);
		mAvgReadingTime=(RelativeLayout)findViewById(R.id.AvgReadingTime);
		mAvgPagesRead=(RelativeLayout)findViewById(R.id.AvgPagesRead);
		mAvgReadingSession=(RelativeLayout)findViewById(R.id.AvgReadingTime);
		mAvgReadingSessionTime=(RelativeLayout)findViewById(R.id.AvgReadingSessionTime);
		mAvgNotesShared=(RelativeLayout)findViewById(R.id.AvgNotesShared);
		mAvgHighlightShared=(RelativeLayout)findViewById(R.id.AvgHighlightShared);
		mAvgResourceViewed=(RelativeLayout)findViewById(R.id.AvgResourceViewed);

	}

	/**
	 * Author name from the author_name extra, shown in mTextBookAuthor.
	 */
	private String mAuthorName;

	/*
	 * Displays the book thumbnail, or the placeholder when there is no
	 * thumbnail URL
	 */
	private void setBookThumbnail() {
		// Any exception from the loader is only printed, so the image view keeps whatever it
		// showed before.
		try {
			if (mBookThumbUrl != null && !mBookThumbUrl.isEmpty()) {
				mLrImageLoader.display(mBookid, mBookThumbUrl, mBookThumbnail, R.drawable.placeholder);
			} else {
				mBookThumbnail.setImageResource(R.drawable.placeholder);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Required by AdapterView.OnItemClickListener; the body is empty.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

	/**
	 * Receives either one student's analytics record or the class-wide one, and mIsAllStudents
	 * chooses the label and the header wording. The avatar loads through Picasso with the default
	 * user image as placeholder, the given class becomes the current class, and the user and class
	 * IDs are published to GlobalDataManager before the cards are redrawn from analyticsDataVo.
	 */
	@Override
	public void onStudentSelected(String imageUrl, AnalyticsDataVo analyticsDataVo, IClass mCurrentClass,
			boolean mIsAllStudents) {

		        Picasso.with(AnalyticsActivity.this).load(imageUrl).placeholder(R.drawable.default_user).into(mTopCircularImage);
				mCurrentClassId = mCurrentClass.getID();
				mCurrentClassName = mCurrentClass.getName();
				if (mIsAllStudents) {
					mTextClassOrStudentName.setText(getResources().getString(R.string.all_students_text));
				} else {
					mTextClassOrStudentName.setText(analyticsDataVo.getName());
				}
                // These shared IDs stay set until onBackPressed resets them.
                GlobalDataManager.getInstance().setCurrentActivatedAnalyticUserId(analyticsDataVo.getUserID());
				GlobalDataManager.getInstance().setCurrentActivatedAnalyticClassid(mCurrentClass.getID());
				setOverAllDataAtFirstLunch(analyticsDataVo, mIsAllStudents);

		
	}

    /**
     * Runs the superclass handling first, then clears the shared analytic user ID to 0 and the
     * class ID to an empty string.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
		GlobalDataManager.getInstance().setCurrentActivatedAnalyticUserId(0);
		GlobalDataManager.getInstance().setCurrentActivatedAnalyticClassid("");


    }

    /**
     * Colours the top panel, background, cards, icons, titles, metric values and side panel from
     * the analytics section of the theme in GlobalDataManager; only the logo text colour comes
     * from the bookshelf top panel. Color.parseColor throws IllegalArgumentException for a string
     * it cannot parse, so the theme must already hold valid colour strings when onCreate reaches
     * this call.
     */
    private void setThemeColor() {

		mClassAndStudentHolder.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getAnalyticsTopPanel().getBackground()));
		mkitabooLogo.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getTopPanel().getIconsColor()));
        mMainParent.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getBackground()));
		mTextBookAssigned1.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getCard()));
		mAvgReadingTime.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getCard()));
		mAvgPagesRead.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getCard()));
		mAvgReadingSession.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getCard()));
		mAvgReadingSessionTime.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getCard()));
		mAvgNotesShared.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getCard()));
		mAvgHighlightShared.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getCard()));
		mAvgResourceViewed.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getCard()));
		mbookTypeIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getIconsColor()));
		mBookAssgndIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getIconsColor()));
		mAvgReadIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getIconsColor()));
		mAvgPageIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getIconsColor()));
		mAvgSessionIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getIconsColor()));
		avgTimeIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getIconsColor()));
		mpageReadIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getIconsColor()));
		mAvgNotesIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getIconsColor()));
		mAvgHighIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getIconsColor()));
		mResourceIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getIconsColor()));
		mbookTypeIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getIconsColor()));
		mBookOpenPerAssignedText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getTitleTextColor()));
		mHeaderTextAvgReadingTime.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getTitleTextColor()));
		mHeaderTextAvgPagesRead.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getTitleTextColor()));
		mHeaderTextAvgReadingSession.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getTitleTextColor()));
		mHeaderTextAvgReadingTimePerSession.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getTitleTextColor()));
		mHeaderTextAvgPagesReadPerSession.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getTitleTextColor()));
		mHeaderTextAvgNoteSharedPerCreated.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getTitleTextColor()));
		mHeaderTextAvgHighlightCreatedPerShared.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getTitleTextColor()));
		mHeaderTextAvgResourceViewedPerAvailable.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getTitleTextColor()));
		// Each metric value gets its own theme colour, while the denominator and unit views keep
		// their layout colour.
		mTextBookOpen.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getBookOpenedAssigned()));
		mTextAvgReadingTimeValue.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getAverageReadingTime()));
		mTextPagesRead.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getAveragePagesRead()));
		mTextAvgReadingSession.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getAverageReadingSessions()));
		mTextAvgReadingTimePerSessionValue.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getAverageReadingTimeSession()));
		mTextAvgPagesReadPerSessionValue.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getAveragePagesReadSession()));
		mTextAvgNoteShared.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getAverageNotesSharedCreated()));
		mTextAvgHighlightCreated.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getAverageHighlightsSharedCreated()));
		mTextAvgResourceViewed.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getAverageResourcesViewedAvailable()));
		mBookName.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getAnalyticsSidePanel().getTitleTextColor()));
		mEbookType.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getAnalyticsSidePanel().getTypeTextColor()));
		mTextBookAuthor.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getAnalyticsSidePanel().getMetadataTextColor()));
		mTextClassOrStudentName.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getAnalyticsSidePanel().getClassTextColor()));
		mbackArrow.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getAnalyticsSidePanel().getArrowColor()));

	}

	/*
	 * Sets the Listener to View
	 */
	private void setListner() {
		mTextClassOrStudentName.setOnClickListener(this);
		mbackArrow.setOnClickListener(this);
	}

	/**
	 * Dispatches on the response's request type, and any other type is ignored. A class answer
	 * leads to an analytics request, an analytics answer redraws the cards, and a token refresh
	 * answer stores the refreshed user and replays the request named by its callback type.
	 */
	@Override
	public void requestCompleted(IServiceResponse serviceResponse) {
		if (serviceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.FETCHBOOKCLASSES)) {
			FetchbookClassesServieResponse classesResponse = (FetchbookClassesServieResponse) serviceResponse;

			// An empty class list hides the whole content layout and sends no analytics request.
			if (classesResponse != null && !classesResponse.getClassesList().isEmpty()) {
				mMainParent.setVisibility(View.VISIBLE);
				mClasslist = classesResponse.getClassesList();
				// The first class is the default: its name goes in the label and its ID into both
				// mCurrentClassId and classid, so a refresh and replay of the following analytics
				// request targets the same class.
				mCurrentClassName = mClasslist.get(0).getName();
				mTextClassOrStudentName.setText(mCurrentClassName);
				mCurrentClassId = mClasslist.get(0).getID();
				classid = mCurrentClassId;

				KitabooServiceAPI
						.getObject()
						.getServiceAdapter()
						.getAnalytics(
								mBookid,
								mClasslist.get(0).getID(),
								UserController.getInstance(AnalyticsActivity.this).getUserVO().getToken(),
								AnalyticsActivity.this);

			} else {
				mMainParent.setVisibility(View.GONE);

			}

		} else if (serviceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.FETCHANALYTICSREQUEST)) {
			// The list goes to updateAnalytics, which draws only its first entry.
			FetchAnalyticsServiceResponse response = (FetchAnalyticsServiceResponse) serviceResponse;
			updateAnalytics(response.getListOfdata());

		} else if (serviceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
			RefreshUserTokenResponse response = (RefreshUserTokenResponse) serviceResponse;
			// The refreshed user is written to the database first; the replayed request then reads
			// the token from UserController again.
			DBController.getInstance(AnalyticsActivity.this).getManager().updateUserToken(response.getUserVO());

			// The callback type is the request type string that requestErrorOccured passed to
			// refreshUserToken, which is why it is matched against toString here. Example: a class
			// fetch failing with 103 while auto log-off is off comes back with the
			// FETCHBOOKCLASSES string and sends getClassesOfBook again.
			if(response.getCallbackRequestType().equals(Constants.SERVICETYPES.FETCHBOOKCLASSES.toString())){

				// Call the service to fetch the classes
				KitabooServiceAPI
						.getObject()
						.getServiceAdapter()
						.getClassesOfBook(
								UserController.getInstance(AnalyticsActivity.this).getUserVO().getUserID(), mBookid,
								UserController.getInstance(AnalyticsActivity.this).getUserVO().getToken(), this);
			}
			else if(response.getCallbackRequestType().equals(Constants.SERVICETYPES.FETCHANALYTICSREQUEST.toString())){
				// Replays with classid, the class of the last analytics request, rather than
				// mCurrentClassId.
				KitabooServiceAPI
						.getObject()
						.getServiceAdapter()
						.getAnalytics(
								mBookid,
								classid,
								UserController.getInstance(AnalyticsActivity.this).getUserVO().getToken(),
								AnalyticsActivity.this);
			}

		}
	}

	/**
	 * Gives each icon view the typeface loaded from the font file named in resources and one
	 * character that selects its glyph in that font. setAllCaps(false) keeps the all-caps
	 * transform from replacing a letter-like character with its upper-case form, which would
	 * select another glyph.
	 */
	private void setUpfontIcon() {
		Typeface tf = Typefaces.get(this, getResources().getString(R.string.kitaboo_bookshelf_font_file_name));
		mAvgReadIcon.setTypeface(tf);
		mAvgReadIcon.setAllCaps(false);
		mAvgReadIcon.setText("\u00a8");

		mBookAssgndIcon.setTypeface(tf);
		mBookAssgndIcon.setAllCaps(false);
		mBookAssgndIcon.setText("\u015e");

		mAvgPageIcon.setTypeface(tf);
		mAvgPageIcon.setAllCaps(false);
		mAvgPageIcon.setText("\u00aa");

		mAvgSessionIcon.setTypeface(tf);
		mAvgSessionIcon.setAllCaps(false);
		mAvgSessionIcon.setText("\u00a6");

		avgTimeIcon.setTypeface(tf);
		avgTimeIcon.setAllCaps(false);
		avgTimeIcon.setText("\u00a8");

		mpageReadIcon.setTypeface(tf);
		mpageReadIcon.setAllCaps(false);
		mpageReadIcon.setText("\u0104");

		mAvgNotesIcon.setTypeface(tf);
		mAvgNotesIcon.setAllCaps(false);
		mAvgNotesIcon.setText("\u1e4b");

		mAvgHighIcon.setTypeface(tf);
		mAvgHighIcon.setAllCaps(false);
		mAvgHighIcon.setText("\u1e2a");

		mResourceIcon.setTypeface(tf);
		mResourceIcon.setAllCaps(false);
		mResourceIcon.setText("\u1ea3");

		mbookTypeIcon.setTypeface(tf);
		mbookTypeIcon.setAllCaps(false);
		mbookTypeIcon.setText("\u1f1d");

		mbackArrow.setTypeface(tf);
		mbackArrow.setAllCaps(false);
		mbackArrow.setText("\u1ecc");

		mkitabooLogo.setTypeface(tf);
		mkitabooLogo.setAllCaps(false);
		mkitabooLogo.setText("\u00d9");

	}

	/**
	 * The first record is displayed as the all-students view. An empty list (an answer without
	 * class analytics) leaves the cards as they are.
	 */
	private void updateAnalytics(ArrayList<AnalyticsDataVo> listOfdata) {

		mClassAnalyticsDataVo = listOfdata;
		if (!mClassAnalyticsDataVo.isEmpty()) {
			// Passing true selects the averaged header wording, matching the all-students view.
			setOverAllDataAtFirstLunch(mClassAnalyticsDataVo.get(0), true);
		}

	}

	/**
	 * Fills every card from one analytics record; the counts must be decimal integer strings,
	 * since each ratio card parses them with Integer.parseInt. The headers switch between averaged
	 * and per-student wording, while the book-opened, reading-time-per-session and
	 * pages-per-session cards always get the same header and unit.
	 */
	private void setOverAllDataAtFirstLunch(AnalyticsDataVo analyticsDataVo, boolean mIsAllStudents) {

		if (mIsAllStudents) {
			mHeaderTextAvgPagesRead.setText(getResources().getString(R.string.text_avg_pages_read));
			mHeaderTextAvgReadingTime.setText(getResources().getString(R.string.text_avg_reading_time));
			mHeaderTextAvgReadingSession.setText(getResources().getString(R.string.avg_reading_session));
			mHeaderTextAvgNoteSharedPerCreated.setText(getResources().getString(R.string.avg_notes_share_per_create));
			mHeaderTextAvgHighlightCreatedPerShared.setText(getResources().getString(
					R.string.avg_highlight_shared_per_create));
			mHeaderTextAvgResourceViewedPerAvailable.setText(getResources().getString(
					R.string.avg_resource_viewed_per_available));
		} else {
			mHeaderTextAvgReadingTime.setText(getResources().getString(R.string.text_reading_time));
			mHeaderTextAvgPagesRead.setText(getResources().getString(R.string.text_pages_read));
			mHeaderTextAvgReadingSession.setText(getResources().getString(R.string.reading_session));
			mHeaderTextAvgNoteSharedPerCreated.setText(getResources().getString(R.string.notes_share_per_create));
			mHeaderTextAvgHighlightCreatedPerShared.setText(getResources().getString(
					R.string.highlight_shared_per_create));
			mHeaderTextAvgResourceViewedPerAvailable.setText(getResources().getString(
					R.string.resource_viewed_per_available));
		}
		mBookOpenPerAssignedText.setText(getResources().getString(R.string.header_text_open_book_per_assign));
		// The denominator becomes the bar's max before the progress is set, because ProgressBar
		// clamps progress to the current max. With 0 assigned the max falls back to 100, so a
		// progress of 0 leaves the bar empty. Example: bookAssigned 20 and bookOpened 5 give max
		// 20, progress 5, a bar one quarter full and the texts 5 and /20.
		mBookOpenPerAssignedProgressBar.setMax(Integer.parseInt(analyticsDataVo.getbookAssigned()));
		if (Integer.parseInt(analyticsDataVo.getbookAssigned()) == 0) {
			mBookOpenPerAssignedProgressBar.setMax(100);
		}
		mBookOpenPerAssignedProgressBar.setProgress(Integer.parseInt(analyticsDataVo.getbookOpened()));
		mTextBookOpen.setText(analyticsDataVo.getbookOpened());
		// The denominator text carries its own slash, such as /20, and sits next to the numerator
		// view.
		mTextBookAssigned.setText("/" + analyticsDataVo.getbookAssigned());

		// The total time is shown through String.valueOf without any unit conversion; the unit
		// label comes from resources.
		mTextAvgReadingTimeValue.setText(String.valueOf(analyticsDataVo.gettotalTime()));
		mTextAvgReadingTimeUnit.setText(getResources().getString(R.string.text_avg_reading_time_unit));

		// Same max-then-progress order for pages read over total pages, with 100 as max when the
		// total is 0.
		mAvgPagesReadProgressBar.setMax(Integer.parseInt(analyticsDataVo.getTotalPages()));
		if (Integer.parseInt(analyticsDataVo.getTotalPages()) == 0) {
			mAvgPagesReadProgressBar.setMax(100);
		}
		mAvgPagesReadProgressBar.setProgress(Integer.parseInt(analyticsDataVo.getpagesRead()));
		mTextPagesRead.setText(analyticsDataVo.getpagesRead());
		mTextTotalPages.setText("/" + analyticsDataVo.getTotalPages());

		// The session count is shown as the record's string, with no parsing or bar.
		mTextAvgReadingSession.setText(analyticsDataVo.gettotalSession());

		mHeaderTextAvgReadingTimePerSession.setText(getResources().getString(R.string.avg_reading_time_per_session));
		mTextAvgReadingTimePerSessionValue.setText(String.valueOf(analyticsDataVo.getavgSessionTime()));
		mTextAvgReadingTimePerSessionUnit
				.setText(getResources().getString(R.string.avg_reading_time_per_session_unit));

		mHeaderTextAvgPagesReadPerSession.setText(getResources().getString(R.string.average_pages_read_per_session));
		mTextAvgPagesReadPerSessionValue.setText(analyticsDataVo.getavgPageReadPerSession());
		mTextAvgPagesReadPerSessionUnit.setText(getResources()
				.getString(R.string.average_pages_read_per_session_unit));

		// Notes shared over notes created, with 100 as max when none were created.
		mProgressbarAvgNoteSharedPerCreated.setMax(Integer.parseInt(analyticsDataVo.getnoteCreated()));
		if (Integer.parseInt(analyticsDataVo.getnoteCreated()) == 0) {
			mProgressbarAvgNoteSharedPerCreated.setMax(100);
		}
		mProgressbarAvgNoteSharedPerCreated.setProgress(Integer.parseInt(analyticsDataVo.getnoteShared()));
		mTextAvgNoteShared.setText(analyticsDataVo.getnoteShared());
		mTextAvgNoteCreated.setText("/" + analyticsDataVo.getnoteCreated());

		// Highlights shared over highlights created: the view named for created shows the shared
		// count, and the view named for shared shows the slash and the created count.
		mProgressbarAvgHighlightCreatedPerShared.setMax(Integer.parseInt(analyticsDataVo.gethighLightCreated()));
		if (Integer.parseInt(analyticsDataVo.gethighLightCreated()) == 0) {
			mProgressbarAvgHighlightCreatedPerShared.setMax(100);
		}
		mProgressbarAvgHighlightCreatedPerShared.setProgress(Integer.parseInt(analyticsDataVo.gethighLightShared()));
		mTextAvgHighlightCreated.setText(analyticsDataVo.gethighLightShared());
		mtextAvgHighlightShared.setText("/" + analyticsDataVo.gethighLightCreated());

		// Resources viewed over resources created, with 100 as max when none were created.
		mProgresbarAvgResourceViewPerAvailable.setMax(Integer.parseInt(analyticsDataVo.getresourcesCreated()));
		if (Integer.parseInt(analyticsDataVo.getresourcesCreated()) == 0) {
			mProgresbarAvgResourceViewPerAvailable.setMax(100);
		}
		mProgresbarAvgResourceViewPerAvailable.setProgress(Integer.parseInt(analyticsDataVo.getresourcesViewed()));
		mTextAvgResourceViewed.setText(analyticsDataVo.getresourcesViewed());
		mTextTotalResourceAvailable.setText("/" + analyticsDataVo.getresourcesCreated());

	}

	/**
	 * Only the first invalid-field entry is read, and its integer value is the error code. The
	 * branches are checked in order: with auto log-off on, 103 shows the session alert; otherwise
	 * 103 on any request except a token refresh starts a refresh that later replays the request; a
	 * failed refresh shows the session-expired toast; any other code shows the message Utils gives
	 * for it. A null exception, or one without invalid fields, gets the message for code 400.
	 */
	@Override
	public void requestErrorOccured(ServiceException exception) {
		if (exception != null) {
			if (exception.getInvalidFields() != null && !exception.getInvalidFields().isEmpty()) {
				// Which entry is first depends on the iteration order of the map returned by
				// getInvalidFields.
				Map.Entry<String, Integer> entry = exception.getInvalidFields().entrySet().iterator().next();

				// 103: user session expired
				if (UserController.getInstance(AnalyticsActivity.this).getUserSettings().getIsAutoLogOffEnabled()
						&& entry.getValue() == 103) {

					showSessionExpiredAlert();

				} else if (entry.getValue() == 103
						&& !exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
					// Passes the failed request type as a string callback type so requestCompleted
					// can replay it; a failing refresh is kept out of this branch so one refresh
					// cannot start another.
					KitabooServiceAPI
							.getObject()
							.getServiceAdapter()
							.refreshUserToken(
									UserController.getInstance(AnalyticsActivity.this).getUserVO().getToken(),
									exception.getResponseRequestType().toString(), this);
				} else if (exception.getResponseRequestType().equals(
						Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
					// Reached for a failed refresh with any code that the earlier branches let
					// through, including 103 when auto log-off is off.
					DialogUtils.displayToast(AnalyticsActivity.this, getResources().getString(
							R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
				} else {
					DialogUtils.displayToast(AnalyticsActivity.this,
							Utils.getMessageForError(AnalyticsActivity.this, entry.getValue()),
							Toast.LENGTH_LONG, Gravity.CENTER);
				}
			} else {
				DialogUtils.displayToast(AnalyticsActivity.this,
						Utils.getMessageForError(AnalyticsActivity.this, 400),
						Toast.LENGTH_LONG, Gravity.CENTER);
			}
		} else {
			DialogUtils.displayToast(AnalyticsActivity.this,
					Utils.getMessageForError(AnalyticsActivity.this, 400),
					Toast.LENGTH_LONG, Gravity.CENTER);
		}
	}

	/*
	 * Shows the alert dialog if the user session gets expired
	 */
	public void showSessionExpiredAlert() {

		
		// A newly created View is passed as the dialog's view argument; pressing OK logs the
		// current user out in the database by user ID and starts the launcher activity.
		DialogUtils.showOKAlert(new View(AnalyticsActivity.this), 1,
				AnalyticsActivity.this, getResources().getString(R.string.alert_title),
				getResources().getString(R.string.alert_session_expired), new OnDialogOkActionListner() {

					@Override
					public void onOKClick(View v) {

						DBController
								.getInstance(AnalyticsActivity.this)
								.getManager()
								.logoutUserByID(
										UserController.getInstance(AnalyticsActivity.this).getUserVO().getUserID());
						Utils.startLauncherActivity(AnalyticsActivity.this);

					}
				});

	}

	/**
	 * Maps the selected position to a class in mClasslist, so the list must be loaded and the
	 * position within its range. Only classid changes, not mCurrentClassId or the label, and the
	 * new analytics arrive through requestCompleted.
	 */
	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		classid = mClasslist.get(arg2).getID();
		KitabooServiceAPI
				.getObject()
				.getServiceAdapter()
				.getAnalytics(mBookid,classid , UserController.getInstance(AnalyticsActivity.this).getUserVO().getToken(),
						AnalyticsActivity.this);

	}

	/**
	 * Required by AdapterView.OnItemSelectedListener; the body is empty.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}

	/**
	 * Only delegates to the superclass.
	 */
	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * Only delegates to the superclass.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);				
	}


}
