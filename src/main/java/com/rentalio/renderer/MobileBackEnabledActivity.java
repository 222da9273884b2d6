/*
 * Shows page thumbnails in a fragment and hands the user's navigation choice back to the calling
 * activity as a result intent. onCreate styles the window, sets up the back button, reads the
 * current page index, the theme and the thumbnail list from the intent, and then commits a
 * MobileThumbFragment into the container and animates that container into place. The fragment
 * reports back through the ThumbnailsListner methods. A chosen page, Next or Previous each set
 * RESULT_OK with extras and finish the activity. The history buttons are enabled from the
 * SDKManager history stack.
 */
package com.rentalio.renderer;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.Utils;
import com.rentalio.epubreader.customview.Typefaces;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.customui.thumbnails.MobileThumbFragment;
import com.rentalio.customui.thumbnails.ThumbnailVO;
import com.rentalio.customui.thumbnails.ThumbnailsListner;
import com.rentalio.customui.views.SeekBarHint;
import com.rentalio.epubreader.R;

import java.util.ArrayList;

public class MobileBackEnabledActivity extends FragmentActivity implements
		ThumbnailsListner {

	private TextView backbutton;

	private RelativeLayout mPageThumbnailcontainer;
	private ArrayList<ThumbnailVO> mThumbnailColl = null;
	//mobile thumbnail implementation
	private ThemeUserSettingVo mThemeUserSettingVo ;

	/**
	 * The back button finishes the activity only once this has been created.
	 */
	private MobileThumbFragment mobileThumbnailFragment = null;
	private View thumbnaillayout = null;
	/**
	 * Defaults to 0 when the intent has no currentviewpagerindex extra.
	 */
	private int currentviewpagerindex = 0;

	private Typeface customTypeFace;


	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Window window = getWindow();
		// Clearing the translucent flag and asking to draw system bar backgrounds lets
		// setStatusBarColor take effect; that method exists only from API 21, hence the version
		// check.
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			window.setStatusBarColor(getResources().getColor(R.color.grey_transparency));
		}
		// The window resizes rather than pans when the soft keyboard opens.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				
		this.setContentView(R.layout.generic_back_enabled_layout);
		
		mPageThumbnailcontainer = (RelativeLayout) findViewById(R.id.mobilethumbnailview);
		
		backbutton = (TextView) findViewById(R.id.back);

		// All remaining setup, the fragment included, happens only when the layout has an
		// R.id.back view.
		if(null != backbutton){

			String fontName = Utils.getFontFilePath();
			// A null or empty font path falls back to the bundled kitabooread.ttf.
			if( fontName== null || fontName.isEmpty()){
				customTypeFace =  Typefaces.get(this, "kitabooread.ttf");
			}else{
				customTypeFace =  Typefaces.get(this, fontName);
			}

			backbutton.setTypeface(customTypeFace);
			backbutton.setText(PlayerUIConstants.TB_BACK_CIRCLE_IC_TEXT);

			backbutton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					if( mobileThumbnailFragment != null ){
						finish();
					}
				}
			});
			
			
			Intent i = this.getIntent();
			currentviewpagerindex = i.getIntExtra("currentviewpagerindex", 0);
			// The themedata extra is required, because its main colour is dereferenced and passed
			// to Color.parseColor, which throws on a malformed string such as a missing '#'.
			mThemeUserSettingVo = (ThemeUserSettingVo)getIntent().getSerializableExtra("themedata");
			// Unchecked cast: the caller must put an ArrayList of ThumbnailVO under thumbnaildata.
			mThumbnailColl = (ArrayList<ThumbnailVO>)i.getSerializableExtra("thumbnaildata");
			
			backbutton.setTextColor(Color.parseColor(mThemeUserSettingVo.getmKitabooMainColor()));
			
			initActivityForToolType();
		}
	}

    private void initActivityForToolType() {
    	
		mobileThumbnailFragment = new MobileThumbFragment("thumbnail", mThumbnailColl, currentviewpagerindex,
				mThemeUserSettingVo);

		// The listener is set before the commit, so callbacks the fragment makes once it is
		// attached reach this activity.
		mobileThumbnailFragment.setThumbListener(MobileBackEnabledActivity.this);
		
		try{
		
			FragmentManager fragmentManager =getSupportFragmentManager();
			
			FragmentTransaction fragmentTrans = fragmentManager.beginTransaction();
	    	
	    	mPageThumbnailcontainer.setVisibility(View.VISIBLE);
			// Replaces, before it makes a view, the empty fragment the system recreated.
			fragmentTrans.replace(R.id.mobilethumbnailview, mobileThumbnailFragment,
					"thumbnail");
			// commitNow applies the transaction synchronously, so the fragment is attached before
			// the animation starts; it cannot be combined with addToBackStack.
			fragmentTrans.commitNow();
			// The animation moves the container, not the fragment, so it can start before the
			// fragment's view is made.
			startThumbnailViewAnimation();
		}catch(Exception ex){
			// A failure here is only printed, leaving the activity open with whatever the
			// container already shows.
			ex.printStackTrace();
		}
				
	}
    
    /**
	 * method to show the animation for the thumbnail view
	 */
	private void startThumbnailViewAnimation() {
		
		// Animate the Translate Y of the webviewContainer
		ObjectAnimator animY = ObjectAnimator.ofFloat(mPageThumbnailcontainer, "translationY", 
	    		new float[]{mPageThumbnailcontainer.getTranslationY(), 0});
		// The listener methods are all empty, so nothing runs when the animation ends or is
		// cancelled.
		animY.addListener(new Animator.AnimatorListener() {
    				
    					@Override
    					public void onAnimationStart(Animator arg0) {
    						
    					}
    				
    					@Override
    					public void onAnimationRepeat(Animator arg0) {
    						
    					}
    				
    					@Override
    					public void onAnimationEnd(Animator arg0) {
    					}
    				
    					@Override
    					public void onAnimationCancel(Animator arg0) {
    						
    					}
    				});
    				
    				
    				
    				// Runs for ObjectAnimator's default 300 ms, from the current offset to 0; a
    				// container already at 0 shows no movement.
    				animY.start();
	}

	@Override
	public void ThumbnailpageNavigation(long pageNumber)
	{
		// callback navigate to thum nail page 
		Intent returnIntent = new Intent();
		// The long page number is narrowed to int, and the caller must read the same key, spelling
		// included.
		returnIntent.putExtra("thumnbnailpagenavigationresult",(int)pageNumber);
		setResult(RESULT_OK, returnIntent);
		finish();
	}

	@Override
	public void onSeekbarViewCreated(SeekBarHint  thumbnailseekbar) {

	}

	@Override
	public void onPageHistoryButtonsCreated(Button forward, Button back) {
		// Both buttons are reset to enabled and fully opaque first, so a state left from an
		// earlier call cannot persist.
		forward.setEnabled(true);
		back.setEnabled(true);
		forward.setAlpha(1f);
		back.setAlpha(1f);
		// An empty history disables both buttons at half opacity.
		if (SDKManager.getInstance().getHistoryStack().size() < 1) {

			forward.setAlpha(0.5f);
			back.setAlpha(0.5f);
			forward.setEnabled(false);
			back.setEnabled(false);
		}
		else {
			// A position of 0 or below leaves nothing earlier to go to, so only back is disabled.
			if (SDKManager.getInstance().getHistoryStack().size() > 0 && SDKManager.getInstance().getHistoryStackPosition() <= 0) {

				back.setAlpha(0.5f);
				back.setEnabled(false);
			}

			// With 3 entries at position 2, 2 + 1 == 3, so forward is disabled; with one entry at
			// position 0 both buttons end up disabled.
			if (SDKManager.getInstance().getHistoryStackPosition() + 1 == SDKManager.getInstance().getHistoryStack().size()) {

				forward.setAlpha(0.5f);
				forward.setEnabled(false);
			}
		}

	}

	@Override
	public void onThumbnailViewCreated(View v) {
		this.thumbnaillayout = v;

	}

	@Override
	public void NavigateNextPage() {
		Intent intent = new Intent();
		// The caller tells Next and Previous apart by the string in the result extra.
		intent.putExtra("result", "Next");
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void NavigatePreviousPage() {
		Intent intent = new Intent();
		intent.putExtra("result", "Previous");
		// Only Previous also carries a value extra, fixed at 10.
		intent.putExtra("value", 10);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onGotoClick(String pagenumber) {

	}
}
