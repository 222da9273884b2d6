/*
 * Checks that the theme configuration singleton takes reader and login colours, sizes and fonts
 * from the JSON file whose path the SDK keeps in a static field, and falls back to a default where
 * the file has no entry. The test writes a small theme into a temporary folder and registers the
 * application context. It then points the static path at that file by reflection before the
 * configuration is first requested.
 */
package com.rentalio.commons.utils;

import static org.junit.Assert.assertEquals;

import com.rentalio.commons.KitabooSDK;
import com.rentalio.commons.KitabooSDKModel;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ThemeConfigurationTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The reader colours come from the SDK's theme file; what it leaves out falls back. */
    @Test
    public void valuesAreReadFromTheThemeFileWithFallbacks() throws Exception {
        File theme = folder.newFile("theme.json");
        FileWriter writer = new FileWriter(theme);
        // Each key asserted below appears once here, except the page font size of default_panel,
        // which is left out on purpose to reach the fallback.
        writer.write("{\"reader\":{\"main_color\":\"#112233\",\"font_color\":\"#444444\","
                + "\"icon\":{\"color\":\"#AA0000\"},"
                + "\"default_panel\":{\"chapter_font_size\":\"18\"},"
                + "\"thumbnail_panel\":{\"selection\":\"#00BB00\"}},"
                + "\"login\":{\"header\":{\"font_face\":\"lato.ttf\"}}}");
        writer.close();
        KitabooSDKModel.getInstance().registerApplicationContext(RuntimeEnvironment.getApplication());
        // the path KitabooSDK.setTheme keeps
        Field themeFile = KitabooSDK.class.getDeclaredField("themefilepath");
        themeFile.setAccessible(true);
        // Passing null as the target works because the field is static; the path is set before
        // getInstance is called.
        themeFile.set(null, theme.getAbsolutePath());

        ThemeConfiguration configuration = ThemeConfiguration.getInstance();
        assertEquals("#AA0000", configuration.get_reader_icon_color());
        assertEquals("#444444", configuration.getReaderFont());
        // The selected icon background comes from the reader's main_color, not from a key of its
        // own.
        assertEquals("#112233", configuration.get_reader_icon_selected_background());
        assertEquals("#00BB00", configuration.getReaderPanelSelection());
        assertEquals("18", configuration.getDefaultPanelChapterFontSize());
        // default_panel gives only chapter_font_size, so the page font size is the fallback "14".
        assertEquals("14", configuration.getDefaultPanelPageFontSize());
        assertEquals("lato.ttf", configuration.getLoginHeaderFontFace());
    }
}
