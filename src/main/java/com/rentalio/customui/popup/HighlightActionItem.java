package com.rentalio.customui.popup;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * One entry in a highlight action popup. It holds the title, icon and id, plus the view that
 * HighlightActionView builds for it.
 */
public class HighlightActionItem {

    private Drawable mIcon;
    private String mTitle;
    /**
     * Every constructor overwrites this default of -1.
     */
    private int mActionId = -1;
    private boolean mSelected;
    /**
     * When true, clicking the item leaves the popup open. HighlightActionView reads this flag
     * after calling its click listener.
     */
    private boolean mSticky;
    /**
     * Stays null until the item is passed to addHighlightActionItem. The enable, disable and
     * background calls in HighlightActionView use this view.
     */
    private View mView;
    /**
     * Holds left, top, right, bottom. Stays null until setpadding is called.
     */
    private int[] itemPaddingArray;

    /**
     * Constructor
     * 
     * @param actionId    Action id for case statements
     * @param title       Title
     * @param icon        Icon to use
     * @param sticky boolean
     */
    public HighlightActionItem(int actionId,
                        String title, Drawable icon, boolean sticky) {
        mActionId = actionId;
        mTitle = title;
        mIcon = icon;
        mSticky = sticky;
    }

    /**
     * Constructor
     * 
     * @param actionId    Action id for case statements
     * @param title       action title
     * @param sticky boolean
     */
    public HighlightActionItem(int actionId, String title, boolean sticky) {
        // With no icon, the icon view is hidden when the item is added.
        this(actionId, title, null, sticky);
    }

    /**
     * Constructor
     * 
     * @param actionId    Action id for case statements
     * @param icon        action icon
     * @param sticky boolean
     */
    public HighlightActionItem(int actionId, Drawable icon, boolean sticky) {
        // With no title, the title view is hidden when the item is added.
        this(actionId, null, icon, sticky);
    }

    /**
     * Constructor
     * 
     * @param actionId    Action id for case statements
     * @param title       action title
     */
    public HighlightActionItem(int actionId, String title) {
        this(actionId, title, null, false);
    }

    /**
     * Constructor
     * 
     * @param actionId    Action id for case statements
     * @param icon        action icon
     */
    public HighlightActionItem(int actionId, Drawable icon) {
        this(actionId, null, icon, false);
    }

    /**
     * Get icon
     * @return {@link Drawable}
     */
    public Drawable getIcon() {
        return mIcon;
    }

    /**
     * set icon
     * @param icon {@link Drawable}
     */
    public void setIcon(Drawable icon) {
        this.mIcon = icon;
    }

    /**
     * get Title
     * @return String
     */
    public String getTitle() {
        return mTitle;
    }

    /**
     * set Title
     * @param title {@link String}
     */
    public void setTitle(String title) {
        this.mTitle = title;
    }

    /**
     * get Action id
     * @return int
     */
    public int getActionId() {
        return mActionId;
    }

    /**
     * set Action id
     * @param actionId int
     */
    public void setActionId(int actionId) {
        this.mActionId = actionId;
    }

    /**
     * is selected
     * @return boolean
     */
    public boolean isSelected() {
        return mSelected;
    }

    /**
     * set Selected
     * @param selected boolean
     */
    public void setSelected(boolean selected) {
        this.mSelected = selected;
    }

    /**
     * is Sticky
     * @return boolean
     */
    public boolean isSticky() {
        return mSticky;
    }

    /**
     * set sticky
     * @param sticky boolean
     */
    public void setSticky(boolean sticky) {
        this.mSticky = sticky;
    }

    /**
     * set view
     * @param view {@link View}
     */
    protected void setView(View view){
        this.mView = view;
    }
    
    /**
     * get view
     * @return {@link View}
     */
    protected View getView(){
        return this.mView;
    }
    
    /**
     * Padding is read only when the item is added to a popup. Calling this afterwards does not
     * change the view already built.
     */
    public void setpadding(int left, int top, int right, int bottom){
        itemPaddingArray = new int[]{left, top, right, bottom};
    }
    
    public int[] getPadding(){
        // Returns the stored array itself, or null if setpadding was never called.
        return itemPaddingArray;
    }
}
