package com.rentalio.kitaboocloud.analytics;

/**
 * Asked to close the analytics screen's student sheet, e.g. once a student has been picked.
 */
public interface AddOnBottomDialogDismissCall {

    void onDismissBottomDialog();
}
