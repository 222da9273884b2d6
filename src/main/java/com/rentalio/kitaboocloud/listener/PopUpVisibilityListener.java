package com.rentalio.kitaboocloud.listener;

/**
 * Asked to close any pop-up it shows.
 */
public interface PopUpVisibilityListener {

    void closePopUp();
}
