package com.rentalio.kitaboocloud.interfaces;

/**
 * Told the size a downloaded book takes on disk, as text.
 */
public interface CalculateSizeCompleteListener {

    void filesSizeCalculated(String fileSize);
}
