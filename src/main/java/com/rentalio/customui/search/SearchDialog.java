/*
 * Shows a search box and a list of matching excerpts from a book, either as a dialog placed under
 * an anchor view or, on mobile devices, as a layout with a back button. newInstance keeps the
 * book's page list, the anchor and the theme settings in static fields and the device flag in the
 * arguments. setParams and setSearchText supply the window size and starting text that
 * onCreateView reads when it builds the view. init binds a SearchAdapter to mSearchArrayList and
 * searches at once when the text has 3 to 100 characters, and the keyboard's search action
 * searches again. A background task filters the static list into trimmed excerpts, and
 * onPostExecute fills the shared list, resizes the window and refreshes the adapter, while row
 * taps and back presses go to SearchListener.
 */
package com.rentalio.customui.search;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.epubreader.customview.Typefaces;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.epubreader.R;

import java.util.ArrayList;

public class SearchDialog extends DialogFragment implements TextView.OnEditorActionListener,
		AdapterView.OnItemClickListener {
	/**
	 * Static, so every instance shares it and each newInstance call replaces it; onCreate closes
	 * the dialog when it is null.
	 */
	private static ThemeUserSettingVo themeUserSettingVo;
	private TextView mNoResultTextView;
	/**
	 * Result list owned here and handed to the adapter, which shows this same list; it is cleared
	 * before each search and refilled afterwards.
	 */
	private ArrayList<SearchItemVO> mSearchArrayList = new ArrayList<SearchItemVO>();
	/**
	 * Whole-book page list read by the search task; static and shared like the settings.
	 */
	private static ArrayList<SearchItemVO> mBooksearchlist;
	private SearchAsyncTask mSearchAsync;
	/**
	 * Trimmed box text on mobile, updated on every edit; it is both the term searched and the text
	 * reported on item clicks.
	 */
	private String mSearchedText = "";
	Typeface typeFace;
	/**
	 * Row height times the shown row count, computed by measureContentHeight and applied to the
	 * window only on non-mobile layouts.
	 */
	private int mTotalHeight;
	private LinearLayout mMainContainer;
	private SearchAdapter mSearchAdapter;
	private ListView mDataListView;
	private View mView;
	private int mHeight;
	private int mWidth;
	private boolean isMobileDevice;
	private SearchListener mListner;
	private static View mAnchor;
	private EditText mSearchbox;
	private RelativeLayout mSearchEditLayout;

	private static final int SEARCH_QUERY = 111;
	public interface SearchListener {
		public void onSearchItemClick(String searchText, SearchItemVO itemVo,
				Boolean setResultEnable, Boolean isSearchResultFocused,
				Boolean pageLoadEnable);
		public void onDialogBackpressed();
		public void onClearSearchText();

	}

	public static SearchDialog newInstance(String searchText, View anchor,
			ArrayList<SearchItemVO> bookSearchList,
			boolean isMobileDevice, ThemeUserSettingVo setttings) {
		SearchDialog searchDialog = new SearchDialog();
		mBooksearchlist = bookSearchList;
		mAnchor = anchor;
		Bundle args = new Bundle();
		args.putString("data", searchText.toString());
		args.putBoolean("ismobile", isMobileDevice);
		searchDialog.setArguments(args);
		themeUserSettingVo=setttings;

		return searchDialog;
	}
	public void setListener(SearchListener listner){
		mListner=listner;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setStyle(DialogFragment.STYLE_NO_TITLE,R.style.shadow_dialog_theme);
		isMobileDevice = getArguments().getBoolean("ismobile");
		// Recreated by the system in a new process, it has lost the book list and settings that
		// newInstance keeps in static fields, so it closes without building a dialog.
		if (themeUserSettingVo == null) {
			setShowsDialog(false);
			dismiss();
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (getDialog() != null) {
			getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}


	/** 
	 * Override this method to run post-creation code.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		getView().post(new Runnable() {
			public void run() {
				// Posted so it runs once the view is attached; FLAG_NOT_TOUCH_MODAL lets touches
				// outside the dialog reach the windows behind it.
				Window window = getDialog().getWindow();

				// make sure the soft keyboard will pop open automatically when
				// a search dialog is displayed
				window.setFlags(
						WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
						WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
				window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				getDialog()
						.getWindow()
						.setSoftInputMode(
								WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			}
		});

	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		if (isMobileDevice) {
			setMobileLayout(inflater, container);
		} else {
			mView = inflater.inflate(R.layout.search_layout, container);
		}

		// Size comes from setParams; both values stay 0 if it was never called.
		getDialog().getWindow().setLayout(mWidth, mHeight);
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));

		init();
		setThemeColor();
		// When an anchor was given, the dialog is placed just below it on screen.
		if(mAnchor!=null){
			int[] loc = new int[2];
			mAnchor.getLocationOnScreen(loc);
			setPosition(loc[0], loc[1], mAnchor.getMeasuredWidth(), mAnchor.getMeasuredHeight());
		}
		getDialog().setCanceledOnTouchOutside(true);
		return mView;
	}
	
	private void setMobileLayout(LayoutInflater inflater, @Nullable ViewGroup container) {
		mView=inflater.inflate(R.layout.search_view_mobile, container);
		mSearchEditLayout=(RelativeLayout)mView.findViewById(R.id.edittextholder);
		TextView tb_back_btn=(TextView) mView.findViewById(R.id.back);
		TextView searchText=(TextView) mView.findViewById(R.id.searchText);
		searchText.setTextColor(Color.parseColor(themeUserSettingVo.getmKitabooMainColor()));
		if(tb_back_btn!=null){
			// Uses the font path from Utils when one is set, otherwise a fixed font file name, for
			// the back button's icon text.
			String fontFilePath=Utils.getFontFilePath();
			if(fontFilePath!=null && !fontFilePath.isEmpty())
			typeFace = Typefaces.get(getContext(), fontFilePath);
			else
				typeFace = Typefaces.get(getContext(), "kitabooread.ttf");
			tb_back_btn.setTypeface(typeFace);
			tb_back_btn.setText(PlayerUIConstants.TB_BACK_TO_SHELF_IC_TEXT);
			tb_back_btn.setTextColor(Color.parseColor(themeUserSettingVo.getmKitabooMainColor()));
			tb_back_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// With an empty box the listener is first told to clear the search text, and
					// in either case it is then told about the back press.
					if(mSearchedText.isEmpty()){
						if(mListner!=null){
							mListner.onClearSearchText();
						}
					}
					if(mListner!=null){
						mListner.onDialogBackpressed();
					}
				}
			});
		}
		mSearchbox=(EditText)mView.findViewById(R.id.editTxtSearchBox);
		mSearchbox.setOnEditorActionListener(this);
		mSearchbox.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Both text callbacks keep mSearchedText as the trimmed box text, so spaces typed
				// at either end never reach a search.
				mSearchedText=mSearchbox.getText().toString().trim();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
					mSearchedText=mSearchbox.getText().toString().trim();
			}
		});
		if (mSearchedText.toLowerCase() != 
				mSearchbox.getText().toString().toLowerCase()) {
			mSearchbox.setText(mSearchedText);
		}
	}

	private void init() {
		mDataListView = (ListView)mView.findViewById(R.id.searchListView);
		mMainContainer=(LinearLayout)mView.findViewById(R.id.search_main_layoutID);
		mNoResultTextView=(TextView)mView.findViewById(R.id.txtViewNoSearchResult);

			// The adapter is kept across view rebuilds; each build rebinds it to the shared list
			// and runs the initial search.
			if (mSearchAdapter == null) {
				mSearchAdapter = new SearchAdapter(getActivity());
			}
			mDataListView.setOnItemClickListener(this);
			mDataListView.setAdapter(mSearchAdapter);
			mSearchAdapter.setData(mSearchArrayList);
			startTextSearch();


	}
	private void setThemeColor() {
		mMainContainer.setBackgroundColor(getResources().getColor(R.color.white));
		mNoResultTextView.setTextColor(Color.parseColor(themeUserSettingVo.getmKitabooMainColor()));
		mMainContainer.setBackgroundDrawable(com.rentalio.epubreader.Utility.Utils.getRectAngleDrawable(
				Color.WHITE, new float[] { 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f }, 1,
				Color.parseColor(themeUserSettingVo.getmKitabooMainColor())));
		// mSearchEditLayout is assigned only by setMobileLayout, so the search box styling applies
		// only to the mobile layout.
		if(mSearchEditLayout!=null){
			mSearchbox.setBackgroundDrawable(com.rentalio.epubreader.Utility.Utils.getRectAngleDrawable(
					Color.TRANSPARENT, new float[] { 22f, 22f, 22f, 22f, 22f, 22f, 22f, 22f }, 1,
					Color.parseColor(themeUserSettingVo.getmKitabooMainColor())));
			mSearchbox.setTextColor(getResources().getColor(R.color.black));
			mSearchbox.setHintTextColor(getResources().getColor(R.color.search_hint_color));
		}
	}
	
	private void setPosition(int posX, int posY, int width, int height) {

		// Puts the window's top-left at x 90 px and y at the anchor's screen bottom; for an anchor
		// at y 40 with height 60 the dialog starts at y 100.
		Rect area = new Rect(posX, posY, posX + width, posY + height);
		int offsetY = area.bottom;
		WindowManager.LayoutParams params = getDialog().getWindow()
				.getAttributes();

		params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
		params.x = 90;
		params.y = offsetY;
		params.gravity = Gravity.LEFT | Gravity.TOP;
		getDialog().getWindow().setAttributes(params);
	}
	
	private void startTextSearch(){
		// Length limits are inclusive: "ab" does not search, "abc" does, and text over 100
		// characters is ignored. The check uses the untrimmed text, so three spaces pass here, and
		// the task then returns null for the empty trimmed term.
		if (mSearchedText != null && mSearchedText.length() >= 3
				&& mSearchedText.length()<=100) {
			callAsync(mSearchedText);
		}
	}

	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	@Override
	public void onStart() {
		super.onStart();

		Window window = getDialog().getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// No dimming and a transparent background, so the content behind stays fully visible.
		params.dimAmount = 0.0f;
		window.setAttributes(params);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
		if (isMobileDevice) {
			// Mobile windows use the side animation style.
			getDialog().getWindow().getAttributes().windowAnimations = R.style.SideAnimation;
		}

	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return super.onCreateDialog(savedInstanceState);
	}
	
	public void setSearchText(String text){
		mSearchedText=text;
	}

	/**
	 * Set the height and width of window of search dialog
	 * 
	 * @param height
	 * @param width
	 */
	public void setParams(int height, int width) {
		mHeight = height;
		mWidth = width;
	}
	
	private void callAsync(String text) {
		// Only a task that is still running is cancelled; a cancelled AsyncTask does not deliver
		// its result, so a superseded search adds no rows.
		if (mSearchAsync != null
				&& mSearchAsync.getStatus() == AsyncTask.Status.RUNNING) {
			mSearchAsync.cancel(true);
		}
		// The adapter highlights mSearchedText while the task searches the trimmed text; every
		// call in this class passes that same field.
		mSearchAdapter.setHighlightText(mSearchedText);
		mSearchAsync = new SearchAsyncTask();
		mSearchAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, text.trim());
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		 	if(mListner!=null){
		 		// position indexes mSearchArrayList, the list the adapter displays; the item
		 		// passed is the excerpt copy, not the book's own entry.
		 		mListner.onSearchItemClick(mSearchedText,
						mSearchArrayList.get(position), false, false, false);
		 	}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			startTextSearch();
			// Returning true consumes the search action.
			return true;
		}
		return false;
	}
	
	/**
	 * Cuts long text to an excerpt around the first case-insensitive match: up to charCount
	 * characters before it, the term in the caller's case, then up to charCount characters after
	 * it. Input of maxTrimLength characters or fewer is returned unchanged. Example with charCount
	 * 50 and a match at index 120: the excerpt keeps characters 70 to 119, then the term, then the
	 * next 50 characters.
	 */
	private String getTrimmedData(String input, String term, int charCount,
			int maxTrimLength) {
		if (input.length() > maxTrimLength) {
			String firstString = "";
			int indexOfSearchString = input.toLowerCase().indexOf(
					term.toLowerCase());
			if (indexOfSearchString != -1) {
			if (indexOfSearchString > charCount) {
				firstString = input.substring(
						input.toLowerCase().indexOf(term.toLowerCase())
								- charCount, indexOfSearchString);

			} else {
				firstString = input.substring(0, indexOfSearchString);
				// A match at the very start gives a single leading space instead of an empty
				// prefix.
				if (firstString.equals("")) {
					firstString = " ";
				}
			}
		}
			String lastString = input.substring(input.toLowerCase().indexOf(
					term.toLowerCase()) + term.length());
			input = firstString + term
					+ ((lastString.length() > charCount) ? lastString
							.substring(0, charCount) : lastString);

			// contains("") is true for every string, so this step always runs: it drops everything
			// up to and including the first space of the first double space, and when there is
			// none indexOf gives -1 and the text stays whole.
			if (input.contains("")) {
				input = input.substring(input.indexOf("  ") + 1);
			}

			if (input.contains("")) {
			}

		}
		return input;
	}
	
	/**
	 * Measures the first row at unspecified size and scales it: fewer than 5 rows use the row
	 * count, otherwise 9 rows on mobile and 5 elsewhere. With 48 px rows, 3 hits give 144 and 7
	 * hits on a non-mobile layout give 240. If measuring throws, the height stays 0.
	 */
	private void measureContentHeight() {
		if (mSearchAdapter.getCount() > 0) {
			int itemHeight = 0;
			int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			int listCount = mSearchAdapter.getCount();
			FrameLayout container = new FrameLayout(getActivity());
			View view = mSearchAdapter.getView(0, null, container);

			try {
				view.measure(widthSpec, heightSpec);
				itemHeight = view.getMeasuredHeight();
			} catch (Exception ex) {

			}
			if (mSearchAdapter.getCount() < 5) {
			mTotalHeight = itemHeight * listCount;
			} else {
				if(isMobileDevice){
					mTotalHeight=itemHeight*9;
				}
				else
					mTotalHeight = itemHeight * 5;
			}
		}
	}
	
	private class SearchAsyncTask extends
    AsyncTask<String, Void, ArrayList<SearchItemVO>> {


		   @Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Runs on the UI thread before the background work. Because the adapter shares
				// this list, it is notified so the old rows disappear at the next redraw.
				mSearchArrayList.clear();
				mSearchAdapter.notifyDataSetChanged();

			}

			@Override
			protected ArrayList<SearchItemVO> doInBackground(String... params) {
				ArrayList<SearchItemVO> tempList=new ArrayList<SearchItemVO>();
				try {

					// An empty term yields null, which onPostExecute ignores, so the list stays as
					// onPreExecute cleared it.
					if (params[0].isEmpty()) {
						return null;
					}
					if (isCancelled())
						return null;

					// The static list is read on the background thread. Excerpts use
					// params[0], the searched term. An exception stops the loop, and the hits
					// found so far are still returned.
					for (SearchItemVO searchitemvo : mBooksearchlist) {
						if (searchitemvo.get_pageTextData().toLowerCase().contains(params[0].toLowerCase())) {
							// Each hit becomes a new item, so the book list keeps its full page
							// text while the result holds only the excerpt.
							SearchItemVO item = new SearchItemVO();
							item.set_pageTextData(getTrimmedData(
									searchitemvo.get_pageTextData(), params[0],
									50, 150));
							item.setChapterName(searchitemvo.getChapterName());
							item.set_displayNumber(searchitemvo.get_displayNumber());
							item.set_pageNumber(searchitemvo.get_pageNumber());
							tempList.add(item);

						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				return tempList;
			}
			@Override
			protected void onCancelled() {
				super.onCancelled();
			}

			@Override
			protected void onPostExecute(ArrayList<SearchItemVO> result) {

				if (result == null) {
					return;
				}
				if (isCancelled()) {
					return;
				}
				// With no hits the message replaces the list, and a non-mobile window shrinks to
				// fit its content.
				if (result.size() == 0) {
					mDataListView.setVisibility(View.GONE);
					mNoResultTextView.setVisibility(View.VISIBLE);
					if (!isMobileDevice){
						if( getDialog()!=null){
							getDialog().getWindow().setLayout(
									WindowManager.LayoutParams.WRAP_CONTENT,
									WindowManager.LayoutParams.WRAP_CONTENT);
						}
					}
				} else {
					mDataListView.setVisibility(View.VISIBLE);
					mNoResultTextView.setVisibility(View.GONE);
					// Rows are added before measuring, because measureContentHeight counts them
					// through the adapter that shares this list.
					mSearchArrayList.addAll(result);
					measureContentHeight();
					if (!isMobileDevice){
						if( getDialog()!=null){
							getDialog().getWindow().setLayout(mWidth, mTotalHeight);
						}

					}

					// Notifies last, so the list redraws with the new rows at the new window size.
					mSearchAdapter.notifyDataSetChanged();
				}

			}
    
	}


}
