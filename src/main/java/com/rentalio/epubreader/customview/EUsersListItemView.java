package com.rentalio.epubreader.customview;

import android.content.Context;
import android.util.AttributeSet;

import com.rentalio.customui.sharingSetting.UsersListItemView;

/**
 * The user row of the reader's note-sharing list; the sharing screens' user row does the work.
 */
public class EUsersListItemView extends UsersListItemView {

	public EUsersListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
