package com.rentalio.kitaboocloud.interfaces;

import android.os.Parcelable;

/**
 * A class (group of learners with its instructors) a book is assigned in, and where the user last
 * was in the book for that class. It travels in bundles, so it is Parcelable.
 */
public interface IClass extends Parcelable {

    String getID();

    String getName();

    String getLastPageSync();

    String getSuspendData();
}
