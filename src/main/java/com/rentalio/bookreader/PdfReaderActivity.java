/*
 * Screen that shows one book. openBook packs the book's media path, ISBN, id, name and thumbnail
 * URL into Intent extras, and onCreate reads them back. onCreate then sets the icon font, builds
 * the floating action buttons with theme colors, and fades a cover image off the pager. Last, it
 * hands the pager to KitabooReader, which loads the pages. When the screen is destroyed, it clears
 * GlobalDataManager and releases the inline video player. finish returns RESULT_OK to the caller,
 * and no screen transition animation is played on entry or exit.
 */
package com.rentalio.bookreader;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.rentalio.bookreader.custom_package.ControlledViewPager;
import com.rentalio.bookreader.dialogs.ShareDialog;
import com.rentalio.bookreader.helper.InlineVideoHelper;
import com.rentalio.bookreader.iconify.MenuIconDrawable;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.utils.ThemeConfiguration;
import com.rentalio.commons.utils.Utils;
import com.rentalio.epubreader.R;

import java.io.File;

public class PdfReaderActivity extends BaseActivity implements View.OnClickListener, ShareDialog.ShareBookListner {

    /**
     * Appended to the media path by getDbPath. The value starts with a slash, so the media path is
     * expected to have no trailing separator.
     */
    private static final String DB_PATH = "/assets/xml-bin/xml.sqlite";
    /**
     * Intent extra keys. openBook writes them and onCreate reads them, so both sides must use the
     * same constants.
     */
    private static final String MEDIA_PATH = "media_path";
    private static final String ISBN = "isbn";
    private static final String BOOK_ID = "book_id";
    private static final String BOOK_NAME = "book_name";
    private static final String BOOK_THUMB_URL = "book_thumb_url";

    /**
     * The Kitaboo reader
     */
    private ControlledViewPager mKitabooReader;

    /**
     * The Media path
     */
    private String mMediaPath;

    /**
     * The Book id
     */
    private long mBookID;

    /**
     * The Book name
     */
    private String mBookName;

    /**
     * Open and close animations for the action buttons, loaded in initActionButtons.
     */
    private Animation fab_open, fab_close;

    /**
     * The Floatingbtn
     */
    private FloatingActionButton mFloatingbtn;

    private FloatingActionButton mSearchFloatingbtn, mShareFloatingbtn, mHomeFloatingbtn;

    private Boolean isFabOpen = false;

    /**
     * The Book thumb url
     */
    private String mBookThumbUrl;

    /**
     * The Mask image
     */
    private ImageView maskImage;

    /**
     * Created on the first call to openShareDialog and reused after that.
     */
    private ShareDialog mSharedialog;

    /**
     * The Isbn
     */
    private String mISBN;
    /**
     * Kept as a field. The search, share and home drawables are only locals in initActionButtons.
     */
    private MenuIconDrawable menuDrawable;

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pdf_reader);

        mKitabooReader = findViewById(R.id.book_reader);
        mKitabooReader.setVisibility(View.VISIBLE);
        mMediaPath = getIntent().getStringExtra(MEDIA_PATH);
        // The path is null when openBook was called with a null path, because no extras are
        // written in that case.
        Utils.setBookFolderPath(mMediaPath);
        mISBN = getIntent().getStringExtra(ISBN);
        // Defaults to 0 when the extra is absent, for example after openBook with a null path.
        mBookID = getIntent().getLongExtra(BOOK_ID, 0);
        mBookName = getIntent().getStringExtra(BOOK_NAME);
        mBookThumbUrl = getIntent().getStringExtra(BOOK_THUMB_URL);

        maskImage = findViewById(R.id.maskImage);

        // Buttons and the cover mask are set up before the reader view is initialized on the last
        // line. The icon font is set first, as PlayerActivity does, for the menu icons.
        Utils.setFontFilePath("kitabooread.ttf");
        initActionButtons();

        initBookData();

        setMaskImage(mBookID);

        KitabooReader kitabooReaderObj = new KitabooReader();
        kitabooReaderObj.initReaderView(this, mKitabooReader, mMediaPath, mISBN, mBookID);

    }

    private void setMaskImage(long bookid) {
        // The cover is read from cover_page.png directly under the media path. For "/books/42"
        // that is "/books/42/cover_page.png". decodeFile returns null if the file is missing or
        // can't be decoded.
        Bitmap bitmap = BitmapFactory.decodeFile(mMediaPath + File.separator + "cover_page.png");
        maskImage.setImageDrawable(new BitmapDrawable(bitmap));
        // The mask fades from opaque to transparent over 700 ms, which shows the pager underneath.
        // A ViewPropertyAnimator starts on its own, without a start() call.
        maskImage.animate().alpha(0f).setDuration(700);
    }

    /**
     * Open book.
     *
     * @param context the context
     * @param path    the path
     * @param isbn    the isbn
     * @param bookID  the book id
     */
    public static void openBook(Activity context, String path, String isbn, long bookID, String bookName, String
            bookThumbUrl) {

        // A context is required both to build the Intent and to start the activity.
        if (context == null)
            throw new IllegalArgumentException("Context can't be null");
        Intent intent = new Intent(context, PdfReaderActivity.class);

        // With a null path none of the extras are written, so every one of them reads as null, or
        // 0 for the id, in onCreate.
        if (path != null) {
            intent.putExtra(MEDIA_PATH, path);
            intent.putExtra(ISBN, isbn);
            intent.putExtra(BOOK_ID, bookID);
            intent.putExtra(BOOK_NAME, bookName);
            intent.putExtra(BOOK_THUMB_URL, bookThumbUrl);
        }
        // The activity starts with request code 1001. Because finish always sets RESULT_OK, the
        // caller's onActivityResult receives 1001 with RESULT_OK.
        context.startActivityForResult(intent, 1001);
        // A (0, 0) transition turns off the enter animation; finish does the same on exit.
        context.overridePendingTransition(0, 0);
    }

    /**
     * Init book data.
     */
    private void initBookData() {

    }

    private void initActionButtons() {

        fab_open = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_open);
        fab_close = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_close);

        mFloatingbtn = findViewById(R.id.menu_fab);
        mSearchFloatingbtn = findViewById(R.id.search_fab);
        mShareFloatingbtn = findViewById(R.id.share_fab);
        mHomeFloatingbtn = findViewById(R.id.home_fab);

        // Each button's background is tinted with the theme's icon background color and set to 50%
        // alpha. Color.parseColor throws IllegalArgumentException if the theme string is not a
        // valid color.
        mFloatingbtn.setVisibility(View.INVISIBLE);
        mFloatingbtn.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(ThemeConfiguration.getInstance
                ().get_reader_icon_background())));
        mFloatingbtn.setAlpha(.5f);

        mSearchFloatingbtn.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(ThemeConfiguration
                .getInstance().get_reader_icon_background())));
        mSearchFloatingbtn.setAlpha(.5f);

        mShareFloatingbtn.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(ThemeConfiguration
                .getInstance().get_reader_icon_background())));
        mShareFloatingbtn.setAlpha(.5f);

        mHomeFloatingbtn.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(ThemeConfiguration
                .getInstance().get_reader_icon_background())));
        mHomeFloatingbtn.setAlpha(.5f);


        // The icons are glyphs from the font path that onCreate sets just before this method runs.
        // Moving this method above Utils.setFontFilePath would build the icons from a different
        // font.
        menuDrawable = new MenuIconDrawable(getApplicationContext(), PlayerUIConstants.TB_MENU_ICON, Utils
                .getFontFilePath());

        MenuIconDrawable mSearchDrawable = new MenuIconDrawable
                (getApplicationContext(), PlayerUIConstants.TB_SEARCH_IC_TEXT, Utils.getFontFilePath());
        MenuIconDrawable mShareDrawable = new MenuIconDrawable
                (getApplicationContext(), PlayerUIConstants.TB_SHARE_IC_TEXT, Utils.getFontFilePath());
        MenuIconDrawable mHomeDrawable = new MenuIconDrawable
                (getApplicationContext(), PlayerUIConstants.TB_HOME_IC_TEXT, Utils.getFontFilePath());


        // Every icon uses the theme's icon color and is 24 dp in size.
        mFloatingbtn.setImageDrawable(menuDrawable.color(Color.parseColor(ThemeConfiguration.getInstance()
                .get_reader_icon_color())).sizeDp(24));
        mSearchFloatingbtn.setImageDrawable(mSearchDrawable.color(Color.parseColor(ThemeConfiguration.getInstance
                ().get_reader_icon_color())).sizeDp(24));
        mShareFloatingbtn.setImageDrawable(mShareDrawable.color(Color.parseColor(ThemeConfiguration.getInstance()
                .get_reader_icon_color())).sizeDp(24));
        mHomeFloatingbtn.setImageDrawable(mHomeDrawable.color(Color.parseColor(ThemeConfiguration.getInstance()
                .get_reader_icon_color())).sizeDp(24));


        // All four buttons send their clicks to this activity's onClick.
        mFloatingbtn.setOnClickListener(this);
        mSearchFloatingbtn.setOnClickListener(this);
        mShareFloatingbtn.setOnClickListener(this);
        mHomeFloatingbtn.setOnClickListener(this);
        mFloatingbtn.show();
        mFloatingbtn.setVisibility(View.GONE);

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        }
    }

    private void openShareDialog() {
        if (mSharedialog == null) {
            mSharedialog = new ShareDialog(this, R.style.DialogThemeColor);
        }
        // init runs on every call, so a reused dialog still shows the current book id, thumbnail
        // and name.
        mSharedialog.init(mBookID, mBookThumbUrl, mBookName, 1);

        mSharedialog.setListner(this);
        mSharedialog.show();
        // After the dialog is shown, it can be closed with the back key or by touching outside it.
        mSharedialog.setCanceledOnTouchOutside(true);
        mSharedialog.setCancelable(true);
    }

    private void stopInlineVideo() {
        // Every link in the chain is checked for null before stop() is called. getVideoInstance is
        // called again each time, using the base context.
        if (InlineVideoHelper.getVideoInstance(getBaseContext()).getPlayerRef() != null && InlineVideoHelper
                .getVideoInstance(getBaseContext
                        ()).getPlayerRef().getPlayerHelper() != null)
            InlineVideoHelper.getVideoInstance(getBaseContext()).getPlayerRef().getPlayerHelper().stop();
    }

    @Override
    public void onShareButtonClick(String externalShareURL) {

    }

    /**
     * Gets db path.
     *
     * @return the db path
     */
    public String getDbPath() {
        // For example, a media path of "/books/42" gives "/books/42/assets/xml-bin/xml.sqlite".
        return mMediaPath + DB_PATH;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Global data is cleared when the reader is destroyed.
        GlobalDataManager.getInstance().destroy();
        try {
            // Nothing in this chain is checked for null. Any exception, including a
            // NullPointerException when no player exists, is caught and printed, and then
            // getVideoInstance is called with null.
            InlineVideoHelper.getVideoInstance(getBaseContext()).getPlayerRef().getPlayerHelper().release();

        } catch (Exception e) {
            e.printStackTrace();
            InlineVideoHelper.getVideoInstance(null);
        }
    }

    @Override
    public void finish() {
        // The result is set before super.finish(), so it reaches the activity that called
        // openBook.
        setResult(RESULT_OK);
        super.finish();
        overridePendingTransition(0, 0);
    }
}
