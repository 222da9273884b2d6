package com.rentalio.kitaboocloud.sdkRenderer;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.rentalio.bookreader.encryption.EncryptionManager;
import com.rentalio.bookreader.views.link.LinkVideoPlayer;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.iconify.Typefaces;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.renderClient.bus.AssetType;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.customui.interfaces.AssesmentControlListener;
import com.rentalio.customui.interfaces.FIBCallbackListener;
import com.rentalio.customui.interfaces.IEpubSettingPanelListner;
import com.rentalio.customui.interfaces.ISharingSettingListner;
import com.rentalio.customui.interfaces.IStickyNoteShareSettingListener;
import com.rentalio.customui.interfaces.OnMarkupIconClicked;
import com.rentalio.customui.interfaces.TocListner;
import com.rentalio.customui.pentool.ColorPickerDialogDash;
import com.rentalio.customui.pentool.ColorSizeDialogDash;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.customui.search.SearchDialog;
import com.rentalio.customui.textAnnotation.AddActivateTextAnnotationOnTouchListener;
import com.rentalio.customui.textAnnotation.AddTextAnnotationEventListener;
import com.rentalio.customui.textAnnotation.DeleteTextAnnotationDialog;
import com.rentalio.customui.textAnnotation.TextAnnotationKeyboardHeightObserver;
import com.rentalio.customui.textAnnotation.TextAnnotationMenuAdapter;
import com.rentalio.customui.textAnnotation.TextAnnotationRecyclerItemClick;
import com.rentalio.customui.thumbnails.ThumbnailsListner;
import com.rentalio.customui.toc.TOCEnterpriseView;
import com.rentalio.customui.toc.tob.OnTOBItemClick;
import com.rentalio.customui.toc.tor.OnTORItemClick;
import com.rentalio.customui.views.KitabooSearchView;
import com.rentalio.customui.views.ScalableEditText;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.kitaboocloud.R;
import com.rentalio.service.Interface.IServiceResponseListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PlayerActivity extends AppCompatActivity implements
		OnPlayerEventsListener, TOCEnterpriseView.TocItemClickListener,
		TocListner, OnTOBItemClick, OnTORItemClick,
		KitabooActionbarBuilder.KitabooActionBarMenuClick,
		SearchDialog.SearchListener,
		KitabooSearchView.SearchActionListener,
		ThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener,
		ColorSizeDialogDash.OnSizeChangedListener,
		IStickyNoteShareSettingListener, ISharingSettingListner,
		AssesmentControlListener, OnDialogOkActionListner,  IServiceResponseListener,
		OnMarkupIconClicked, DialogInterface.OnDismissListener, 
		View.OnClickListener,
		IEpubSettingPanelListner, FIBCallbackListener, TextAnnotationKeyboardHeightObserver,
		TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback,
		AddTextAnnotationEventListener {

	private Renderer renderView;


	private ThemeUserSettingVo themeUserSettingVo;
	private DialogFragment mDialog;
	private Dialog mProgressDialog;
	private FrameLayout mainview;




	private int actionbarBackGroundColor;
	private ServiceHandler mServicehandler;
	private KitabooSearchView mSearchview;
	private Point point;
	private long bookId, userID;
	private String isbn;


	private String currentFoliId,currentFoliIdPrev;
	private RecyclerView mTextAnnotationBottomBar;
	private LinearLayout mTextAnnotationParent;
	private TextAnnotationMenuAdapter textAnnotationMenuAdapter;
	private boolean mIsKeyboardOpen;
	private Snackbar snackbar;

	private void processVideo(LinkVO linkVO)
	{
		playVideoByType(linkVO);
	}

	private void initDefaultVideoPlayer(LinkVO currentLinkVO) {

		String filePath = getBookFolderPathCompat(bookId+"", isbn) + File.separator + currentLinkVO.getUrl();

		// The player is started only when the media file exists under the book folder. If it is
		// missing, nothing is launched and no message is shown.
		boolean exists = (new File(filePath)).exists();
		if (exists) {
			try {
				Intent intent = new Intent(this, LinkVideoPlayer.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("isOriantationLocked",
						false);
				bundle.putString("videopath", filePath);
				bundle.putString("isbnNo", isbn);

				bundle.putBoolean("isInline", currentLinkVO.isInline());

				if (currentLinkVO.getmResourceClickMode()
						.equalsIgnoreCase("online")) {
					bundle.putBoolean("isOnline", true);
				} else {
					bundle.putBoolean("isOnline", false);
				}

				// A VIDEO link always launches as offline, overriding whatever the click mode set
				// just above.
				if(currentLinkVO.getType() == LinkVO.LinkType.VIDEO)
				{
					bundle.putBoolean("isOnline", false);
				}
				// The player gets the first class ID from the local book data, or "0" when there
				// is no class list or it is empty.
				if (SDKManager.getInstance().getGetLocalBookData().getClassList() != null && SDKManager.getInstance().getGetLocalBookData().getClassList().size() > 0) {
					bundle.putString("classID", SDKManager.getInstance().getGetLocalBookData().getClassList().get(0).getID());
				} else {
					bundle.putString("classID", "0");
				}
				intent.putExtras(bundle);
				startActivityForResult(intent, 1004);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public void playVideoByType(LinkVO currentLinkVO) {
		// The progress dialog is shown before the type is checked, so initProcessDilog must have
		// run first.
		if(!isFinishing())
			mProgressDialog.show();


		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// Types are matched by their string names, ignoring case. Any type other than Kaltura
		// streaming or Vimeo falls through to the local file player.
		if (currentLinkVO.getType().toString().equalsIgnoreCase(LinkVO.LinkType.KALTURASTREAMING.toString())) {

			if(com.rentalio.epubreader.Utility.Utils.isOnline(this))
			{
				nameValuePairs.add(new BasicNameValuePair("entryID", currentLinkVO.getUrl().trim()));
				nameValuePairs.add(new BasicNameValuePair("type", "1"));
				mServicehandler.getSecureUrl(this, nameValuePairs);
			}else{
				customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));

			}
		} else if (currentLinkVO.getType()
				.toString()
				.equalsIgnoreCase(LinkVO.LinkType.VIMEO_VIDEO.toString())) {
			if(com.rentalio.epubreader.Utility.Utils.isOnline(this))
			{
				// The Vimeo ID is the text after the last '/' in the URL, so ".../video/12345"
				// gives "12345". A URL with no '/' is sent whole, because lastIndexOf returns -1
				// and -1 + 1 is 0.
				nameValuePairs.add(new BasicNameValuePair("vimeoID",currentLinkVO
					.getUrl().substring(
							currentLinkVO.getUrl().lastIndexOf('/') + 1)));
				nameValuePairs.add(new BasicNameValuePair("duration", "0"));
				mServicehandler.getVimeoUrl(this,nameValuePairs);
			}else{
				customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));

			}
		} else {
			initDefaultVideoPlayer(currentLinkVO);
		}
		}

	// Decrypts the file with the book ISBN as key and writes the result to dummy.html beside it.
	public File decryptFilePath(String filePath)
	{
		File filetoSend = null;

		try
		{
			String folderPath = new File(filePath).getParent();
			String ISBN = this.isbn;
			File file = new File(filePath);
			byte[] bytes = new byte[(int) file.length()];
			FileInputStream fis = new FileInputStream(file);
			fis.read(bytes);
			fis.close();
			bytes = EncryptionManager.decrypt(bytes, ISBN, 128);

			filetoSend = new File(folderPath + "/dummy.html");
			if (filetoSend.exists()) {
				filetoSend.delete();
			}
			filetoSend.createNewFile();
			FileOutputStream fos = new FileOutputStream(filetoSend);
			fos.write(bytes);
			fos.close();

		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return filetoSend;
	}

	private void clearAllPenFromPage(String chapterPath)
	{
		// Each cleared pen mark goes through onPenSelectedForDeletion before the page's pen list
		// is stored and the highlight asset is reloaded. A null result skips both steps.
		ArrayList<PentoolVO>  penTooList=	DatabaseManager.getInstance(this).clearAllPenMarkByPage(userID, chapterPath,bookId);

		if(penTooList !=null){
			for (int i = 0; i < penTooList.size(); i++)
			{
				onPenSelectedForDeletion(penTooList.get(i));
			}
		}

		if (penTooList != null)
		{
			SDKManager.getInstance().setAllPenMarkerVO(chapterPath,penTooList);
			renderView.loadAsset (AssetType.HighlightNote, chapterPath);
		}
	}

	@Override
	public void onClick(View v) {
		// Any non-null view dismisses the snackbar, which must already have been created.
		if(v!=null)
			snackbar.dismiss();

	}
	private void initProcessDilog()
	{
		mProgressDialog = new Dialog(this,android.R.style.Theme_Translucent_NoTitleBar);
		mProgressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mProgressDialog
				.setContentView(com.rentalio.epubreader.R.layout.progress_dialog);
		TextView mProgressTxtMsg = (TextView) mProgressDialog
				.findViewById(com.rentalio.epubreader.R.id.txtprogressmsg);
		mProgressTxtMsg.setTextColor(getResources().getColor( R.color.white));
		mProgressTxtMsg.setText(getResources().getString(R.string.syncing));

	}

	@Override
	public void onSearchDialogCancel() {
		mSearchview.setQuery("",true);
		if(mDialog != null)
			mDialog.dismiss();

	}


	@Override
	public void onSearchTextClick() {
		if(mDialog != null)
			mDialog.dismiss();

	}

	/**
	 * Null and whitespace-only strings both count as empty.
	 */
	private static Boolean isStringNullOrEmpty(String param) {
		return param == null || param.trim().length() == 0;
	}

	@Override
	public void onSavingTheUserAnswer(LinkVO currentLinkVO, String userAnswer, boolean isInstantCheck) {

		// In review mode, every link with the same ID across all assessment pen marks is updated
		// in memory and marked unsynced. Nothing is written to the database on this path. When
		// isInstantCheck is false, neither branch runs.
		if (GlobalDataManager.getInstance().isReviewMode() && isInstantCheck) {
			for (int i = 0; i < GlobalDataManager.getInstance().getAssessmentPenMarks().size(); i++) {
				ArrayList<LinkVO> linkarrayList = GlobalDataManager.getInstance().getAssessmentPenMarks().get(i).getLinkCollection();
				for (int j = 0; j < linkarrayList.size(); j++) {
					if (linkarrayList.get(j).getLinkID() == currentLinkVO.getLinkID()) {
						linkarrayList.get(j).setDateTime(Utils.getDateTime());
						linkarrayList.get(j).setSyncStatus(false);
						linkarrayList.get(j).setMode(getFIBMode(currentLinkVO, userAnswer));
						linkarrayList.get(j).setUserAnswer(userAnswer);
						linkarrayList.get(j).setType(LinkVO.LinkType.ACTIVITY_INJECTION.toString());
					}
				}
			}
		} else if (isInstantCheck) {
			currentLinkVO.setDateTime(Utils.getDateTime());
			currentLinkVO.setSyncStatus(false);
			currentLinkVO.setMode(getFIBMode(currentLinkVO, userAnswer));


			// The book's correct-answer flag is only ever cleared here, never set back to true.
			if (currentLinkVO.IsInstantFeedbackValidate()) {
				boolean isCorrrect = checkAnswer(currentLinkVO, userAnswer);
				if (!isCorrrect) {
					GlobalDataManager.getInstance().getLocalBookData().setCorrectAnswer(false);
				}
			}
			currentLinkVO.setUserAnswer(userAnswer);
			DatabaseManager.getInstance(PlayerActivity.this).manupulateFIBToDB(currentLinkVO, KitabooSDKModel.getInstance().getUserID(),GlobalDataManager.getInstance().getLocalBookData().getBookID());
			Utils.hideKeyboard(this);
		}

	}
	@Override
	public void setOnDropDownItemSelected(int position,long id,LinkVO currentLinkVO,String [] choiceArray) {
		if (GlobalDataManager.getInstance().isReviewMode()) {
			for (int i = 0; i < GlobalDataManager.getInstance().getAssessmentPenMarks().size(); i++) {
				ArrayList<LinkVO> linkarrayList = GlobalDataManager.getInstance().getAssessmentPenMarks().get(i).getLinkCollection();
				for (int j = 0; j < linkarrayList.size(); j++) {
					if (linkarrayList.get(j).getLinkID() == currentLinkVO.getLinkID()) {
						linkarrayList.get(j).setDateTime(Utils.getDateTime());
						linkarrayList.get(j).setSyncStatus(false);
						linkarrayList.get(j).setUserAnswer(choiceArray[position]);
						linkarrayList.get(j).setType(LinkVO.LinkType.ACTIVITY_INJECTION.toString());
					}
				}
			}
		} else {
			currentLinkVO.setUserAnswer(choiceArray[position]);
			currentLinkVO.setDateTime(Utils.getDateTime());
			currentLinkVO.setSyncStatus(false);
		}

		if (GlobalDataManager.getInstance().isReviewMode()
				&& GlobalDataManager.getInstance().getCurrMode() == GlobalDataManager.PlayerState.PEN_ENABLE) {
			showAnswer();
		} else {
			// Mode table for this branch: position ≠ 0 gives "N" when UGCID is 0, otherwise "M".
			// Position 0 gives "N" when UGCID is 0, otherwise "D". The mode always ends non-empty
			// here, so the database write below always runs in this branch.
			if (position != 0) {
				if (currentLinkVO.getUGCID() == 0)
					currentLinkVO.setMode("N");
				else
					currentLinkVO.setMode("M");
			} else if (currentLinkVO.getUGCID() == 0) {
				currentLinkVO.setMode("");
				if (position == 0) {
					currentLinkVO.setMode("N");
				}
			} else {
				currentLinkVO.setMode("D");
			}
			if (!currentLinkVO.getMode().equals("")) {
				DatabaseManager.getInstance(PlayerActivity.this).manupulateFIBToDB(currentLinkVO, KitabooSDKModel.getInstance().getUserID(),GlobalDataManager.getInstance().getLocalBookData().getBookID());
			}

		}

		if (GlobalDataManager.getInstance().getLocalBookData().getPentoolBarOpen()) {
		} else if (GlobalDataManager.getInstance().getLocalBookData().isToolbarOpen()) {
		}
	}

	/**
	 * Mode rules: a non-empty answer with a non-zero UGCID gives "M", an empty answer gives "D",
	 * and any other non-empty answer gives "N". An answer of only spaces is not empty. A null
	 * answer throws.
	 */
	private String getFIBMode(LinkVO currentLinkVO,String ueresponse) {
		String Mode = "";
		if (!(ueresponse.isEmpty()) && currentLinkVO.getUGCID() != 0)
			Mode = "M";
		else if ((ueresponse.isEmpty()))
			Mode = "D";
		else
			Mode = "N";

		return Mode;
	}

	/**
	 * The answer is compared exactly when the link is case sensitive, and ignoring case otherwise.
	 * A null correct answer never matches.
	 */
	public boolean checkAnswer(LinkVO currentLinkVO,String useranswer) {
		boolean isRightAnswer = false;
		if(currentLinkVO.IsCaseSensitive())
		{
			if (useranswer.equals(currentLinkVO.getUserCorrectAnswer()))
				isRightAnswer = true;
		}
		else{
			if (useranswer.equalsIgnoreCase(currentLinkVO.getUserCorrectAnswer()))
				isRightAnswer = true;
		}


		return isRightAnswer;
	}

	public void drawAnnotationView() {
		ScalableEditText scalableEditText = renderView.isTouchPointValid(point);
		if (scalableEditText != null) {
			// The activated annotation is cleared before drawing and set to the new view only
			// after it has a key.
			SDKManager.getInstance().setActivatedAnnotationVO(null);
			// The new box is 100 units narrower than the page and one third of its height, divided
			// by the current scale. For example, a page of 600 × 900 at scale 2 gives a box of 250
			// × 150.
			scalableEditText.setCustomWidth((SDKManager.getInstance().getPdfPageWidth() - 100) / SDKManager.getInstance().getCurrentScale());
			scalableEditText.setCustomHeight((SDKManager.getInstance().getPdfPageHeight() / 3) / SDKManager.getInstance().getCurrentScale());
			renderView.drawTextAnnotation(scalableEditText);
			// The key is the folio ID with a random number appended, so that several annotations
			// on one folio get distinct keys.
			scalableEditText.setViewKey(scalableEditText.getFolioID() + Math.random());
			SDKManager.getInstance().setActivatedAnnotationVO(scalableEditText);
		}
	}


	@Override
	public void onAnnotationDrawCompleted(ScalableEditText scalableEditText) {
		// Drawn annotations are stored by their view key.
		SDKManager.getInstance().setAnnotionInList(scalableEditText.getViewKey(), scalableEditText);
	}

	@Override
	public void drawAnnotationAfterRemoveEmptyView() {
		drawAnnotationView();
	}

	@Override
	public void refreshPageAfterDragAnnotaion() {
		ScalableEditText activatedAnnotationVO = SDKManager.getInstance().getActivatedAnnotationVO();
		SDKManager.getInstance().getAnnotationList().remove(activatedAnnotationVO);
		float newDrawnWidth = 0;
		float newDrawnHeight = 0;
		// An updated rect comes from a drag or resize. Its size is divided by the current scale,
		// so a rect 300 wide at scale 1.5 is stored as width 200. Without an updated rect, the
		// existing custom size is kept.
		if (activatedAnnotationVO.getUpdatedRect() != null) {
			newDrawnWidth = activatedAnnotationVO.getUpdatedRect().width() / SDKManager.getInstance().getCurrentScale();
			newDrawnHeight = activatedAnnotationVO.getUpdatedRect().height() / SDKManager.getInstance().getCurrentScale();
		} else {
			newDrawnWidth = activatedAnnotationVO.getCustomWidth();
			newDrawnHeight = activatedAnnotationVO.getCustomHeight();
		}
		activatedAnnotationVO.setCustomHeight(newDrawnHeight);
		activatedAnnotationVO.setCustomWidth(newDrawnWidth);
		activatedAnnotationVO.setAnnotationFrame(getJSONAnnotationFrame(activatedAnnotationVO.getX1(), activatedAnnotationVO.getY1(), newDrawnWidth, newDrawnHeight));
		// The rect is cleared so that later refreshes use the stored custom size.
		activatedAnnotationVO.setUpdatedRect(null);
		// A local ID of 0 means the annotation has not been saved yet, so it is inserted;
		// otherwise the existing row is updated.
		if (activatedAnnotationVO.getLocalID() == 0) {
			DatabaseManager.getInstance(this).insertTextAnnotation(activatedAnnotationVO, bookId, userID);
		} else {
			DatabaseManager.getInstance(this).updateTextAnnotationData(activatedAnnotationVO, userID);
		}
		// The folio map is cleared and reloaded from the database after the save, so it reflects
		// the stored frame.
		emptyListAndAddData();
		SDKManager.getInstance().refreshHighLightOnPage();
		Handler handler = new Handler(getMainLooper());
		// Annotation editing is turned back on after a one-second delay on the main looper.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				enableTextAnnotation();
			}
		}, 1000);
	}

	private void emptyListAndAddData() {
		SDKManager.getInstance().getAnnotationVOByFolioID().clear();
		getTextAnnotationFromDBByFolioId(currentFoliId);
		// Landscape on a non-mobile device, outside "landscape_one_page" mode, shows two pages, so
		// the previous folio's annotations are loaded as well.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE &&
				!com.rentalio.epubreader.Utility.Utils.isDeviceTypeMobile(this) && !SDKManager.getInstance().getBookMode().equalsIgnoreCase("landscape_one_page")) {
			getTextAnnotationFromDBByFolioId(currentFoliIdPrev);
		}
	}

	private void enableTextAnnotation() {
		renderView.isTextAnnotationActive(true);
		hideActionBar();
		enableAnnotationViews();
		hideBottomBar();
		replaceBottomBarWithAnnotationBar();
	}

	private void replaceBottomBarWithAnnotationBar() {
		Typeface kitaboo_font = Typefaces.get(this, "kitabooread_new_27_12_2018.ttf");
		mTextAnnotationParent.setBackgroundColor(actionbarBackGroundColor);
		((TextView) findViewById(R.id.text_keyboard)).setAllCaps(false);
		((TextView) findViewById(R.id.text_keyboard)).setTypeface(kitaboo_font);
		((TextView) findViewById(R.id.text_keyboard)).setText(PlayerUIConstants.
				TEXT_KEYBOARD_UP_TEXT_ANNOTATION);
		((TextView) findViewById(R.id.text_keyboard)).setTextColor(Color.parseColor(themeUserSettingVo.getmKitabooMainColor()));
		((TextView) findViewById(R.id.text_keyboard)).setTextSize(21);
		((TextView) findViewById(R.id.text_keyboard)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the keyboard for the activated annotation, which must be non-null when
				// this is tapped.
				if (!mIsKeyboardOpen) {
					SDKManager.getInstance().getActivatedAnnotationVO().setKeyboardOpen();
					mIsKeyboardOpen = true;
				} else {
					mIsKeyboardOpen = false;
					SDKManager.getInstance().getActivatedAnnotationVO().setKeyboardClose();
				}
			}
		});
		// Maps each menu item ID to its icon glyph. iconOrder sets the display order, so every ID
		// in the order list needs an entry here.
		HashMap<Integer, String> iconlist = new HashMap<>();
		iconlist.put(R.id.action_clear_text_annotation_view, PlayerUIConstants.
				TEXT_CLEAR_TEXT_ANNOTATION);
		iconlist.put(R.id.action_alignment_text_annotation_view, PlayerUIConstants.
				TEXT_ALIGNMENT_TEXT_ANNOTATION);
		iconlist.put(R.id.action_text_annotation_text_color, PlayerUIConstants.
				TEXT_COLOR_TEXT_ANNOTATION);
		iconlist.put(R.id.action_text_annotation_background_color, PlayerUIConstants.
				TEXT_ANNOTATION_BACKGROUND_COLOR);
		iconlist.put(R.id.action_add_text_annotation_view, PlayerUIConstants.
				TEXT_ADD_ANNOTATION);
		iconlist.put(R.id.action_done_text_annotation_view, PlayerUIConstants.
				TEXT_DONE_TEXT_ANNOTATION);
		ArrayList<Integer> iconOrder = new ArrayList<>();
		iconOrder.add(R.id.action_clear_text_annotation_view);
		iconOrder.add(R.id.action_alignment_text_annotation_view);
		iconOrder.add(R.id.action_text_annotation_text_color);
		iconOrder.add(R.id.action_text_annotation_background_color);
		iconOrder.add(R.id.action_add_text_annotation_view);
		iconOrder.add(R.id.action_done_text_annotation_view);
		LinearLayoutManager layoutManager
				= new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
		textAnnotationMenuAdapter = new TextAnnotationMenuAdapter(iconlist, iconOrder,
				themeUserSettingVo, kitaboo_font);
		textAnnotationMenuAdapter.setListener(this);
		mTextAnnotationBottomBar.setLayoutManager(layoutManager);
		mTextAnnotationBottomBar.setAdapter(textAnnotationMenuAdapter);
	}

	private void enableAnnotationViews() {

		enableSavedView(currentFoliId);
		// Uses the same two-page rule as emptyListAndAddData, so annotations on both visible
		// folios become editable.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE &&
				!com.rentalio.epubreader.Utility.Utils.isDeviceTypeMobile(this) && !SDKManager.getInstance().getBookMode().equalsIgnoreCase("landscape_one_page")) {
			enableSavedView(currentFoliIdPrev);
		}
	}

	private void enableSavedView(String currentFolioId) {
		// A folio with no annotation list is skipped.
		if (SDKManager.getInstance().getAnnotationVOByFolioID().get(currentFolioId) != null) {
			for (ScalableEditText scalableEditText : SDKManager.getInstance().getAnnotationVOByFolioID().get(currentFolioId)) {
				scalableEditText.setEnabled(true);
				scalableEditText.setCursorVisible();
			}
		}
	}
	@Override
	public void onAnnotationLongPressed(ScalableEditText scalableEditText) {
		// The bottom annotation bar is hidden while the annotation is being dragged.
		renderView.startDragAnnotation(scalableEditText);
		mTextAnnotationParent.setVisibility(View.GONE);
	}

	private void removeAnnotation(String newVal) {
		if (SDKManager.getInstance().getAnnotationVOByFolioID().get(newVal) != null) {
			for (ScalableEditText scalableEditText : SDKManager.getInstance().getAnnotationVOByFolioID().get(newVal)) {
				// Only annotations whose entered text is empty are removed.
				if (scalableEditText.getmEnteredText().isEmpty()) {
					renderView.removeAnnotationView(scalableEditText, true);
				}

			}
		}
	}

}
