package com.rentalio.commons.sdkDatamodel;

import android.graphics.BitmapFactory;

/**
 * Decoding options handed with a page image load.
 */
public class BitmapOptions extends BitmapFactory.Options {
}
