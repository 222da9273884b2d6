/*
 * Lists three player types, each tied to a lowercase tag that toString returns instead of the
 * constant's name.
 */
package com.rentalio.customui.enums;

public enum KitabooPlayerType {

    TAB_OLD("tabold"),
    TAB_ENTERPRISE("tabenterprise"),
    MOBILE("mobile");

    private String text;

    KitabooPlayerType(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
