/*
 * Declares the contract for reading a user's book collection and for refreshing it from a
 * service-supplied list, with completion reported through a callback.
 */
package com.rentalio.downloadbook.bookinterface;

import android.content.Context;

import com.rentalio.commons.datamodel.IBook;
import com.rentalio.downloadbook.controller.UserBookManager;

import java.util.ArrayList;

/**
 * IBookManager manages the user's book collection.
 */

public interface IBookManager {

    ArrayList<IBook> getBookCollection();

    void updateBooksFromService(ArrayList<IBook> updatedBookArrayList, Context context, UserBookManager.IFetchBookCompleted fetchBookCompleted);

}
