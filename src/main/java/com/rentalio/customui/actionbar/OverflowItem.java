/*
 * A plain value holder for one overflow row: title, glyph text, colour, text size and id. The
 * constructor sets all of them, and setters can change each one.
 */
package com.rentalio.customui.actionbar;

public class OverflowItem {

    private String menuTitle = "";
    private String menuImageRes = "";
    private int menuSize = 0;
    private int menuId = 0;
    private int menuColor = 0;

    public OverflowItem(String mMenuTitle, String mMenuImageRes, int color, int size, int id) {
        menuTitle = mMenuTitle;
        menuImageRes = mMenuImageRes;
        menuColor = color;
        menuSize = size;
        menuId = id;
    }

    public String getMenuTitle() {
        return menuTitle;
    }

    public void setMenuTitle(String mMenuTitle) {
        menuTitle = mMenuTitle;
    }

    /**
     * getMenuImage and getMenuImageRes, with their setters, read and write the same menuImageRes
     * field.
     */
    public String getMenuImage() {
        return menuImageRes;
    }

    public void setMenuImage(String mMenuImageRes) {
        menuImageRes = mMenuImageRes;
    }


    public String getMenuImageRes() {
        return menuImageRes;
    }

    public void setMenuImageRes(String mImageRes) {
        menuImageRes = mImageRes;
    }

    public int getMenuColor() {
        return menuColor;
    }

    public void setMenuColor(int color) {
        menuColor = color;
    }

    public int getMenuSize() {
        return menuSize;
    }

    public void setMenuSize(int  size) {
        menuSize = size;
    }
    public int getMenuId() {
        return menuId;
    }

    public void setMenuId(int mId) {
        menuId = mId;
    }
}
