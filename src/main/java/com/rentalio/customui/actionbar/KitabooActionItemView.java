/*
 * A Button used as one action-bar item. Alongside its text it holds layout hints (gravity, left
 * margin), an icon drawable, a unique name and its own integer id. The action bar reads the name,
 * text, text colour and id when it moves an item into its overflow list, and uses the id to chain
 * items side by side.
 */
package com.rentalio.customui.actionbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;

import com.rentalio.customui.interfaces.ITheme;

public class KitabooActionItemView extends Button implements ITheme {

    private int mLeftMargin;
    private Color mColor;
    private Drawable mDrawable;
    private String mName;
    private Gravity gravity;
    /**
     * getId returns this value, so an item reports -1 until setId is called.
     */
    private int mId = -1;


    public KitabooActionItemView(Context context) {
        super(context);
        setSetting();
        // Height is in pixels. Color.TRANSPARENT is an int, so the next call reaches the inherited
        // int overload, not the Color-storing method below.
        setHeight(50);
        setBackgroundColor(Color.TRANSPARENT);
    }

    public KitabooActionItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setSetting();
    }

    public KitabooActionItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSetting();
    }

    private void setSetting() {


    }

    public void setBackgroundColor(Color mColor) {
        this.mColor = mColor;
    }

    public void setGravity(Gravity mGravity) {
        this.gravity = mGravity;
    }

    public Gravity getViewGravity() {
        return this.gravity;
    }

    public void setIconDrawable(Drawable mDrawable) {
        this.mDrawable = mDrawable;
    }

    /**
     * The overflow list shows this text as the item's glyph, drawn there in the action-bar font.
     */
    public void setCharatorManningChar(String mChar) {
        setText(mChar);
    }


    public void setUniqueName(String mName) {
        this.mName = mName;
    }


    public String getUniqueName() {
        return this.mName;
    }

    public void setId(int mId) {
        this.mId = mId;
    }

    public int getId() {
        return mId;
    }


    public void setLeftMargin(int mMargin) {
        this.mLeftMargin = mMargin;
    }

    public int getLeftMargin() {
        return this.mLeftMargin;
    }

    @Override
    public void applyTheme() {

    }

    @Override
    public void setTheme() {

    }

}
