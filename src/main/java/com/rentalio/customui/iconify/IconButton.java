/*
 * A Button whose text always passes through Iconify.compute before it is shown. Each constructor
 * registers the button with Iconify using the font path from Utils.
 */
package com.rentalio.customui.iconify;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.rentalio.commons.iconify.Iconify;
import com.rentalio.commons.utils.Utils;

public class IconButton extends Button {

    private Context mContext;

    public IconButton(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public IconButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public IconButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    /**
     * In edit mode the font is never loaded. The current text is set again so the override below
     * still runs compute on it.
     */
    private void init() {
        if (!this.isInEditMode()) {
            Iconify.addIcons(Utils.getFontFilePath(),this);
        } else
            this.setText(getText());
    }

    /**
     * Registers the button again with the given font path in place of the default.
     */
    public void setIconTypeFace(String typeFacePath) {
        Iconify.addIcons(typeFacePath,this);
    }

    /**
     * TextView's one-argument setText calls this two-argument form, so every text change is
     * computed. All-caps is turned off on each call.
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        setAllCaps(false);
        super.setText(Iconify.compute(text), type);
    }

}
