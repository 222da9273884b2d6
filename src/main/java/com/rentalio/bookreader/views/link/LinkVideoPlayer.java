/*
 * Full-screen host for a MediaPlayer view, itself the RelativeLayout used as content view, playing
 * a video described by intent extras. onCreate records open timestamps in the global book data,
 * builds the player, then either shows an error message or gives the player the path and registers
 * this activity as its callback. On a configuration change a locked orientation finishes the
 * activity; otherwise resizeVideoPlayer computes a target size and ResizeAnimation animates the
 * container toward it. Results of URL requests either load the returned URL or show the error
 * layout, and finishWithResults passes the playback position back to the inline player before
 * finishing.
 */
package com.rentalio.bookreader.views.link;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

import com.rentalio.bookreader.helper.InlineVideoHelper;
import com.rentalio.bookreader.interfaces.IMediaPlayerCallback;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.interfaces.IVideoPlayer;
import com.rentalio.epubreader.R;
import com.rentalio.service.networkcall.SERVICETYPES;

import java.io.IOException;

public class LinkVideoPlayer extends Activity implements IMediaPlayerCallback {
	private MediaPlayer mMediaPlayer = null;
	private String mStartTimeStamp;

	private int mResizedWidth;
	private int mResizedHeight;
	private boolean mIsOriantationLocked;
	private String mUrl;
	private Boolean mIsOnline = false;
	private Boolean mIsInline = false;
	private Boolean iserror;
	private int mTotalVideoDuration;
	private String iResponsetype, iServiceResponse, serviceException;

	 private Boolean mIsLocalSessionEnable = false;
	 
	private Boolean mIsPlaying = false;

	private Boolean mIsBookShelfLaunch = false;
	private int mCurrentVideoDuration;
	private IVideoPlayer videoPlayer;

	private long bookId;

	private int mScreenWidth;
	private int mScreenHeight;
	private String isbnNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
		// Start and open timestamps are taken once, at creation, in both this activity and the
		// shared book data.
		mStartTimeStamp = Utils.getDateTime();
		GlobalDataManager.getInstance().getLocalBookData().setStartTimeOnPage(Utils.getDateTime());
		GlobalDataManager.getInstance().getLocalBookData().setOpenTimeStamp(Utils.getDateTime());
		// These four values are read before initializePlayer because the MediaPlayer constructor
		// takes them; the remaining extras are read after the view exists.
		mIsInline = bundle.getBoolean("isInline");
		mTotalVideoDuration = bundle.getInt("totalduration");
		isbnNo = bundle.getString("isbnNo");
		bookId = bundle.getLong("bookId");
		iserror = bundle.getBoolean("error");
		// Must run before setContentView, or the window feature request fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		RelativeLayout container = initializePlayer();
		setContentView(container);

			mIsOriantationLocked = bundle.getBoolean("isOriantationLocked");
			mUrl = bundle.getString("videopath");
			mIsOnline = bundle.getBoolean("isOnline");
			mCurrentVideoDuration = bundle.getInt("duration");
			mIsPlaying = true;
			mIsBookShelfLaunch = bundle.getBoolean("isBookshelfLaunch");
			bundle.getString("streamType");
			if (mIsBookShelfLaunch) {

				// Only a bookshelf launch overwrites the global book id, using the "bookID" extra.
				GlobalDataManager.getInstance().getLocalBookData().setBookID(bundle.getLong("bookID"));

			}

			// With the error flag set, the "videopath" value itself is shown as the message text
			// and nothing is played.
			if (iserror) {
				setErrorLayout(mUrl);
			}

			else {
				playDefaultVideo(mUrl, mMediaPlayer);
			}
		}
	}

	/**
	 * The path and the current playback state go to the player first, then this activity is
	 * registered to receive its callbacks.
	 */
	private void playDefaultVideo(String url, MediaPlayer mediaPlayer) {
		mediaPlayer.setVideoPath(url, mIsOnline, mIsInline,
				mCurrentVideoDuration, mIsPlaying, mIsBookShelfLaunch);
		mediaPlayer.setCallback(this);

	}

	// Initialise Player
	private RelativeLayout initializePlayer() {
		RelativeLayout containerLayout;
		// The player view is created with the inline flag, total duration and book identity, and
		// doubles as the activity's root layout.
		mMediaPlayer = new MediaPlayer(this, mIsInline, mTotalVideoDuration,bookId,isbnNo);
		containerLayout = mMediaPlayer;
		return containerLayout;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// When the activity leaves the foreground during playback, playAndPause(false) is called
		// on the player.
		if (mMediaPlayer != null && mMediaPlayer.getVideoPlayer().isPlaying()) {
			mMediaPlayer.playAndPause(false);
		}

	}

	private Display dislay() {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay();
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// With the orientation locked, a rotation closes the player instead of re-laying it out.
		if (mIsOriantationLocked) {
			finish();
		} else {
			resizeVideoPlayer();
			setLayoutParamsToVideoPlayer();
		}
	}

	/**
	    set height and width of Videoplayer according to its orientation
	*/
	public void resizeVideoPlayer() {
		// Starts from the video's natural size. It fits the screen width in portrait or the screen
		// height in landscape, and keeps the natural size when not fullscreen and smaller than the
		// screen. It then enforces a 75% minimum. Example, portrait 1080x1920 with a 640x360
		// video, not fullscreen: the fitted size is 1080x607, the natural 640x360 is kept, and
		// 640<810 raises it to 810x455.
		int videoWidth = mMediaPlayer.getVideoWidth();
		int videoHeight = mMediaPlayer.getVideoHeight();
		mResizedWidth = videoWidth;
		mResizedHeight = videoHeight;

		DisplayMetrics displaymetrics = new DisplayMetrics();
		dislay().getMetrics(displaymetrics);
		mScreenHeight = displaymetrics.heightPixels;
		mScreenWidth = displaymetrics.widthPixels;

		// Unknown or zero video dimensions take the screen's, which keeps the aspect-ratio
		// divisions below from dividing by zero.
		if (videoWidth <= 0) {
			videoWidth = mScreenWidth;
		}
		if (videoHeight <= 0) {
			videoHeight = mScreenHeight;
		}

		// Configuration to check orientation 

				//Setting output width according to the orientation of the views
				if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){ 

					mResizedWidth = (int) (1.0f * mScreenWidth);

					mResizedHeight =(int) (1.0f* videoHeight * mResizedWidth / videoWidth 
							 * 1.0f);
				}
				else{

					mResizedHeight = (int)  ( 1.0f * mScreenHeight );

					mResizedWidth =(int) (1.0f * videoWidth * mResizedHeight /videoHeight 
							 * 1.0f);

				}

				// Fullscreen keeps the screen-fitted size and sets the fullscreen icon state; the
				// other branch clears it.
				if (mMediaPlayer.isInfullScreen()) {
					//Maximum Size
					//Configuration to check orientation 

					//Setting output width according to the orientation of the views
					if(getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT){

						mResizedWidth = 1*mResizedWidth;
						mResizedHeight = 1*mResizedHeight;
					}
					mMediaPlayer.setFullScreenIcon(true);
				} else {


					if( videoWidth<(1*(int) (1.0f * mScreenWidth)) && videoHeight<(1*(int) (1.0f * mScreenHeight))){

						mResizedWidth=videoWidth;
						mResizedHeight=videoHeight;
					}
					else
					{
						mResizedWidth = 1*mResizedWidth;
						mResizedHeight = 1*mResizedHeight;
					}

					mMediaPlayer.setFullScreenIcon(false);
				}

				// Configuration to check orientation 

				if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){	
					// The width in portrait, or the height in landscape, is raised to at least 75%
					// of the screen, and the other side is recomputed from the video's aspect
					// ratio.
					if(mResizedWidth<(int)(0.75*mScreenWidth))
					{

						mResizedWidth=(int)(0.75*mScreenWidth);
						mResizedHeight=(int) (1.0f * videoHeight * mResizedWidth / videoWidth 
								* 1.0f);

					}
				}
				else{

					if(mResizedHeight<(int)(0.75*mScreenHeight))
					{
						mResizedHeight = (int) (0.75*mScreenHeight);

						mResizedWidth =(int) (1.0f * videoWidth * mResizedHeight /videoHeight 
								* 1.0f);


					}

				} 
	}

	/**
	 * Animates the player container to the resized dimensions
	 */
	public void setLayoutParamsToVideoPlayer() {

		// The animation reads mResizedHeight on every frame, so the size must be computed first.
		// clickOnZoomInOut reuses whatever resizeVideoPlayer last stored.
		ResizeAnimation animation = new ResizeAnimation(mMediaPlayer.getContainer(),mMediaPlayer.getVideoPlayer(),
				mResizedWidth, mResizedHeight);
		// Resizes over 500 ms, speeding up toward the end.
		animation.setDuration(500);
		animation.setInterpolator(new AccelerateInterpolator());
		mMediaPlayer.getContainer().startAnimation(animation);
	}

	/**
	 * Start size is read from the container when the animation is built. In fullscreen only the
	 * width is interpolated, and the video view takes the computed height; otherwise the container
	 * jumps to the fixed minimized dimensions on each frame.
	 */
	public class ResizeAnimation extends Animation {

		View containerView;
		View videoView;

		int startWidth = 0;
		int targetWidth = 0;
		int startHeight = 0;
		int targetHeight = 0;

		public ResizeAnimation(View containerview, View videoView,
				int targetWidth, int targetHeight) {
			this.containerView = containerview;
			this.videoView = videoView;
			this.targetWidth = targetWidth;
			this.targetHeight = targetHeight;

			startWidth = containerView.getWidth();
			startHeight = containerView.getHeight();

		}

		protected void applyTransformation(float interpolatedTime, Transformation t) {

			// Example: start 400, target 1080, interpolatedTime 0.5 gives 400+680*0.5 = 740.
			int newWidth = (int) (startWidth + (targetWidth - startWidth) * interpolatedTime);

			if (mMediaPlayer.isInfullScreen()) {
				containerView.getLayoutParams().width = newWidth;
				containerView.getLayoutParams().height = LayoutParams.WRAP_CONTENT;

				containerView.setPadding(2, 0, 2, 0);

				videoView.getLayoutParams().width = LayoutParams.MATCH_PARENT;
				videoView.getLayoutParams().height = mResizedHeight;

			} else {

				containerView.getLayoutParams().width = (int) getResources()
						.getDimension(R.dimen.link_video_minimize_width);
				containerView.getLayoutParams().height = (int) getResources()
						.getDimension(R.dimen.link_video_minimize_height);

				videoView.getLayoutParams().width = LayoutParams.MATCH_PARENT;
				videoView.getLayoutParams().height = LayoutParams.MATCH_PARENT;
			}
			containerView.requestLayout();
			videoView.requestLayout();
		}

		public void initialize(int width, int height, int parentWidth,
				int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);
		}

		/**
		 * Tells the framework this animation changes view bounds, so layout is redone per frame.
		 */
		public boolean willChangeBounds() {
			return true;
		}

	}

	// Kaltura Secure URL Asynch Task
	class KalturaAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			// The player's progress bar is shown before the background step runs.
			mMediaPlayer.getProgreesbar().setVisibility(View.VISIBLE);
			super.onPreExecute();

		}

		@Override
		protected void onPostExecute(String result) {
			// A non-empty result becomes the player's video path with the current playback state;
			// an empty one shows the initialisation error.
			if ((!result.equals(""))) {
				mMediaPlayer.setVideoPath(result, mIsOnline, mIsInline,
						mCurrentVideoDuration, mIsPlaying, mIsBookShelfLaunch);
				mMediaPlayer.setCallback(LinkVideoPlayer.this);

			} else {
				setErrorLayout(getResources().getString(R.string.alert_kaltura_player_initialisation_error));
			}
			super.onPostExecute(result);
		}

		@Override
		protected String doInBackground(String... params) {
			return null;
		}

	}	

	/**
	 * The service name picks one of two request types; any other name is ignored. A non-empty
	 * response hides the progress bar and loads the URL, while an empty response or any exception
	 * shows that type's error message.
	 */
	public void requestCompleted(String requestedService, String response) {

		// Kaltura case...
		if (requestedService.equals(SERVICETYPES.KALTURA_SECURE_URL_REQUEST
				.toString())) {
			try {
				if (!(response.isEmpty())) {
					mMediaPlayer.getProgreesbar().setVisibility(View.GONE);
					mMediaPlayer.setVideoPath(response, mIsOnline, mIsInline,
							mCurrentVideoDuration, mIsPlaying,
							mIsBookShelfLaunch);
					mMediaPlayer.setCallback(this);
				} else {
					setErrorLayout(getResources().getString(R.string.alert_kaltura_player_initialisation_error));
				}

			} catch (Exception e) {
				setErrorLayout(getResources().getString(R.string.alert_kaltura_player_initialisation_error));
			}

		} else if (requestedService.equals(SERVICETYPES.VIMEO_URL_REQUEST
				.toString())) {
			try {
				if (!(response.isEmpty())) {
					mMediaPlayer.getProgreesbar().setVisibility(View.GONE);

					mMediaPlayer.setVideoPath(response, mIsOnline, mIsInline,
							mCurrentVideoDuration, mIsPlaying,
							mIsBookShelfLaunch);
					mMediaPlayer.setCallback(this);
				} else {
					setErrorLayout(getResources().getString(R.string.alert_vimeo_player_initialisation_error));
				}
			} catch (Exception e) {
				setErrorLayout(getResources().getString(R.string.alert_vimeo_player_initialisation_error));
			}
		}

	}

	/**
	 * The argument is compared with the service type names, so an unmatched value changes nothing
	 * on screen.
	 */
	public void requestErrorOccured(String errorMessage) {
		if (errorMessage.equals(SERVICETYPES.KALTURA_SECURE_URL_REQUEST
				.toString())) {
			setErrorLayout(getResources().getString(R.string.alert_kaltura_player_initialisation_error));
		} else if (errorMessage.equals(SERVICETYPES.VIMEO_URL_REQUEST
				.toString())) {
			setErrorLayout(getResources().getString(R.string.alert_vimeo_player_initialisation_error));
		}

	}

	/**
	 * Last size computed by resizeVideoPlayer, zero before the first resize.
	 */
	public int getResizedWidth() {
		return mResizedWidth;
	}

	public int getResizedHeight() {
		return mResizedHeight;
	}

	@Override
	public void clickOnZoomInOut(boolean isFullscreen) {
		setLayoutParamsToVideoPlayer();
	}

	/**
	 * Hands the position and playing state back to the inline player only when its reference and
	 * helper exist. An IOException is printed, and finish() still runs in both cases.
	 */
	@Override
	public void finishWithResults(int  position,boolean isPlaying) {
		if(InlineVideoHelper.getVideoInstance(LinkVideoPlayer.this).getPlayerRef()!=null){
		if(InlineVideoHelper.getVideoInstance(LinkVideoPlayer.this).getPlayerRef().getPlayerHelper()!=null){
			try {
				InlineVideoHelper.getVideoInstance(LinkVideoPlayer.this).getPlayerRef().setVideoPosition(position,isPlaying);
			} catch (IOException e) {
				e.printStackTrace();
			}

			}
		}
		finish();
	}

	

	@Override
	public void onBackPressed() {
		// Clears the global popup flag before the default back handling closes the activity.
		GlobalDataManager.getInstance().setAnyPopupVisible(false);
		super.onBackPressed();
	}
	/**
	 * Hides the progress bar, makes the container background transparent and shows the message in
	 * the player's text view.
	 */
	private void setErrorLayout(String errorMsg)
	{
		mMediaPlayer.getProgreesbar().setVisibility(View.GONE);					
		mMediaPlayer.getContainer().setBackgroundColor(Color.TRANSPARENT);
		mMediaPlayer.getTextView().setVisibility(View.VISIBLE);
		mMediaPlayer.getTextView().setText(errorMsg);	
	}
	

	
}
