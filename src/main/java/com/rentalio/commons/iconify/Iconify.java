/*
 * Applies an icon typeface to text views and passes their text through Utils.replaceIcons.
 * addIcons sets the typeface from getTypeface on each view, turns off all-caps, then replaces the
 * view's text with the result of compute. setIcon does the same for a single view but sets the
 * given string unchanged. getTypeface keeps one cached typeface, and the font name it was loaded
 * for, in static fields shared by all callers.
 */
package com.rentalio.commons.iconify;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.TextView;

import com.rentalio.commons.utils.Utils;
import com.rentalio.epubreader.customview.Typefaces;

public final class Iconify
{
    public static final String TAG = "Iconify";
    private static Typeface typeface;
    private static String typefaceFont;

    private Iconify()
    {

    }

    public static final void addIcons(final String font, final TextView... textViews)
    {
        for (final TextView textView : textViews)
        {
            textView.setTypeface(getTypeface(textView.getContext(),font));
            textView.setAllCaps(false);
            final CharSequence text = textView.getText();
            final CharSequence computedText = compute(text);
            textView.setText(computedText);
        }
    }

    public static CharSequence compute(final CharSequence text)
    {
        if (text instanceof Spanned)
        {
            // Styled text is turned into HTML so the replacement runs on plain markup, then parsed
            // back into styled text.
            Spanned spanned = (Spanned) text;
            // ok this is terrible but I cannot do the trick with spans, they are a big headache
            final String html = Html.toHtml(spanned);

            final StringBuilder builder = new StringBuilder(html);

            return Html.fromHtml(Utils.replaceIcons(builder).toString());
        }

        // Plain text goes to the replacement directly, with no HTML round trip.
        final StringBuilder builder = new StringBuilder(text.toString());
        return Utils.replaceIcons(builder);
    }

    public static final void setIcon(final String font, final TextView textView, final String unicode)
    {
        textView.setTypeface(getTypeface(textView.getContext(),font));
        textView.setAllCaps(false);
        
        textView.setText(unicode);
    }
    
    public static final Typeface getTypeface(final Context context,final String font)
    {
    	// Loaded once per font and held in a static field until a different font is requested.
    	if(typeface == null || !TextUtils.equals(font, typefaceFont))
    	{
        	// Only the last font is cached: requests for fonts A, B, A load a typeface three
        	// times.
        	typeface = Typefaces.get(context, font);
        	typefaceFont = font;
    	}
        
        return typeface;
    }


}
