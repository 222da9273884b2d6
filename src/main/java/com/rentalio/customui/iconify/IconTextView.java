/*
 * A TextView whose text always passes through Iconify.compute. Each constructor registers it with
 * Iconify using the font path from Utils.
 */
package com.rentalio.customui.iconify;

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

    /**
     * Edit mode skips loading the font but sets the text again, so compute still runs on it.
     */
    private void init() {
        if (!this.isInEditMode()) {
            Iconify.addIcons(Utils.getFontFilePath(),this);
        } else
            this.setText(getText());
    }

    public void setIconTypeFace(String typeFacePath) {
        Iconify.addIcons(typeFacePath,this);
    }

    /**
     * Also catches one-argument setText calls, because TextView routes them here.
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(Iconify.compute(text), type);
    }

}
