package com.rentalio.kitaboocloud.sdkreadertheme;

import android.content.Context;

import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.customui.playerTheme.ThemeParser;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.kitaboocloud.R;

/**
 * Gives the reader the look the app ships: the reader theme file named by the
 * kitaboo_theme_file_name resource (an asset) is parsed and its colours become the reader's theme.
 */
public class InsightReaderThemeController {

    private static InsightReaderThemeController sInstance;

    private final Context mContext;

    private InsightReaderThemeController(Context context) {
        mContext = context;
    }

    public static synchronized InsightReaderThemeController getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new InsightReaderThemeController(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Parses the shipped reader theme and hands it to the reader. Values the file lacks stay
     * unset, so the reader keeps its own defaults for them.
     */
    public void parseInsightReaderTheme() {
        ThemeUserSettingVo theme = new ThemeParser().setDefaultThemeColor(mContext,
                mContext.getString(R.string.kitaboo_theme_file_name));
        KitabooSDKModel.setThemeUserSettingVo(theme);
    }
}
