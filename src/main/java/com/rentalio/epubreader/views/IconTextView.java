/*
 * Text view whose text always passes through Iconify.compute before it is stored, with the icon
 * font from Utils.getFontFilePath registered at construction and replaceable through
 * setIconTypeFace.
 */
package com.rentalio.epubreader.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.rentalio.commons.iconify.Iconify;
import com.rentalio.commons.utils.Utils;

public class IconTextView extends TextView {

	public IconTextView(Context context) {
		super(context);
		init();
	}

	public IconTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public IconTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// In the layout editor font registration is skipped; re-setting the text still routes it
		// through the overridden setText.
		if (!isInEditMode()) {

			Iconify.addIcons(Utils.getFontFilePath(), this);

		} else {
			setText(getText());
		}
	}

	public void setIconTypeFace(String font) {
		Iconify.addIcons(font, this);
	}

	@Override
	public void setText(CharSequence text, TextView.BufferType type) {
		super.setText(Iconify.compute(text), type);
	}
}
