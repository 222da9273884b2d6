package com.rentalio.kitaboocloud.interfaces;

/**
 * Where a new profile picture comes from: the default picture, the camera or the gallery.
 */
public interface CameraGalleryController {

    void defaultPicture();

    void cameraPicture();

    void galleryPicture();
}
