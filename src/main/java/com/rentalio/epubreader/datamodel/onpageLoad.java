/*
 * Single-method callback whose implementers receive a page index and a string identifier.
 */
package com.rentalio.epubreader.datamodel;

public interface onpageLoad {
    void loadpage(int pageIndex, String id);
}
