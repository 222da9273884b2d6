package com.rentalio.kitaboocloud.analytics;

import android.widget.BaseAdapter;

/**
 * Adapter of the analytics screen's component cards (one card per reading measure). The
 * screen that holds one supplies the cards.
 */
public abstract class AnalayticsComponentAdapter extends BaseAdapter {
}
