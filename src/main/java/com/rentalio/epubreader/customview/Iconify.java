/*
 * Static helpers that set an icon font on TextViews and rewrite icon markers in their text through
 * Utils.replaceIcons. A single typeface is cached in static fields, keyed by the font path it was
 * loaded from.
 */
package com.rentalio.epubreader.customview;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.TextView;

import com.rentalio.commons.utils.Utils;

public final class Iconify {

    public static final String TAG = "Iconify";

    private static Typeface typeface;
    private static String typefacePath;

    private Iconify() {
    }

    /**
     * For each view, the text is rewritten after the typeface is applied, so the replacement
     * glyphs render in the icon font.
     */
    public static final void addIcons(String fontFilePath, TextView... views) {
        for (TextView v : views) {
            v.setTypeface(getTypeface(v.getContext(), fontFilePath));
            v.setAllCaps(false);
            v.setText(compute(v.getText()));
        }
    }

    public static CharSequence compute(CharSequence cs) {

        // Spanned text goes through HTML and back so that its styling survives the marker
        // replacement; plain text is replaced directly.
        if (cs instanceof Spanned) {
            String withFonts = Html.toHtml((Spanned) cs);
            return Html.fromHtml(Utils.replaceIcons(new StringBuilder(withFonts)).toString());
        } else {
            String withFonts = cs.toString();
            return Utils.replaceIcons(new StringBuilder(withFonts));
        }
    }

    /**
     * The icon string is set as-is, with no marker replacement.
     */
    public static final void setIcon(String fontFilePath, TextView view, String icon) {
        view.setTypeface(getTypeface(view.getContext(), fontFilePath));
        view.setAllCaps(false);
        view.setText(icon);
    }

    // The loaded typeface is cached and reused until a different font is requested
    public static final Typeface getTypeface(Context context, String fontFilePath) {
        Typeface tf = typeface;
         // TextUtils.equals treats two null paths as equal. Example: paths "a", "a", "b", "a" load
         // three times, because only one font is cached.
         if (tf == null || !TextUtils.equals(fontFilePath, typefacePath)) {
           tf = Typefaces.get(context, fontFilePath);
           typeface = tf;
           typefacePath = fontFilePath;
         }
        return tf;
    }
}
