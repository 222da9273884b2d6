/*
 * A fluent builder for KitabooActionbar. It stores the click callback, and build() resolves the
 * action-bar typeface and passes both to a new bar. The sticky-note and pen-tool calls only return
 * the builder, and setDisplayOption does nothing.
 */
package com.rentalio.customui.actionbar;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import com.rentalio.commons.utils.Utils;
import com.rentalio.epubreader.customview.Typefaces;
import com.rentalio.customui.interfaces.IBehaviours;

import java.util.ArrayList;
import java.util.List;

public class KitabooActionbarBuilder implements IBehaviours {


    private List<KitabooActionItemView> list = new ArrayList<>();
    private KitabooActionBarMenuClick mCallBack;
    private android.graphics.Typeface mTypeface;

    @Override
    public KitabooActionbarBuilder isStickyNoteShowen(boolean isShown) {
        return this;
    }


    @Override
    public KitabooActionbarBuilder isPentoolShowen(boolean isShown) {

        return this;
    }


    public void setDisplayOption(DISPLAYTYPE displaytype) {

    }

    public KitabooActionbarBuilder addMenuItem(KitabooActionItemView menuItem) {

        list.add(menuItem);
        return this;
    }


    public KitabooActionbarBuilder addMenuItemClick(KitabooActionBarMenuClick mCallBack) {
        this.mCallBack = mCallBack;
        return this;

    }


    /**
     * Each call resolves the font again and returns a new bar that shares the same callback.
     */
    public KitabooActionbar build(Context mContext){
        loadFont(mContext);
        return new KitabooActionbar(mContext,mCallBack ,mTypeface);

    }
    /**
     * Interface definition for a callback to be invoked when a action bar menu item item is
     * clicked.
     */
    public interface KitabooActionBarMenuClick {
        /**
         * Receives the clicked item view, or for overflow rows the row view whose id is the item's
         * id.
         */
        void onMenuItemClick(View view);
    }

    private  void loadFont(final Context context) {
        context.getApplicationContext().getAssets();
        String fontFilePath = Utils.getFontFilePath();
        // A null or empty configured path falls back to the bundled kitabooread.ttf asset.
        if(fontFilePath == null || fontFilePath.isEmpty()){
            mTypeface = Typefaces.get(context, "kitabooread.ttf");
        }else {
            mTypeface = Typefaces.get(context,fontFilePath);
        }
    }
    public enum DISPLAYTYPE{
        KITABOO_DEFAULT;
    }

}
