/*
 * Checks that the theme parser's values match the reader section of the theme JSON shipped in the
 * app's assets. It also checks that every string getter of the resulting settings object returns a
 * colour Color.parseColor accepts.
 */
package com.rentalio.customui.playerTheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.graphics.Color;

import com.rentalio.epubreader.R;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ThemeParserTest {

	/** The reader's colours are those of the theme file the app ships, and each one parses. */
	@Test
	public void themeValuesComeFromTheShippedThemeFile() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String themeFile = app.getString(R.string.kitaboo_theme_file_name);
		InputStream in = app.getAssets().open(themeFile);
		// The \A delimiter makes the Scanner return the whole stream as one token, so the full
		// file is parsed as a single JSON object.
		JSONObject reader = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONObject("reader");
		in.close();

		// The parser reads the same asset, so each value below is compared against the raw JSON.
		ThemeUserSettingVo theme = new ThemeParser().setDefaultThemeColor(app, themeFile);

		assertEquals(reader.getString("main_color"), theme.getmKitabooMainColor());
		assertEquals(reader.getJSONObject("bookmark").getString("selected"), theme.get_reader_bookmark_selected_color());
		assertEquals(reader.getJSONObject("thumbnail_panel").getString("selection"), theme.get_reader_thumbnail_panel_selection());
		assertEquals(reader.getJSONObject("note").getString("important_color"), theme.getmReaderNoteImportantColor());
		// the reader screens hand every value to Color.parseColor
		for (Method getter : ThemeUserSettingVo.class.getDeclaredMethods()) {
			// Reflection covers every parameterless getter, so a getter added later is checked
			// too; a getter returning anything but a String would fail the cast.
			if (getter.getName().startsWith("get") && getter.getParameterTypes().length == 0) {
				String value = (String) getter.invoke(theme);
				assertNotNull(getter.getName(), value);
				// parseColor throws IllegalArgumentException for a value it cannot read, and that
				// fails the test.
				Color.parseColor(value);
			}
		}
	}
}
