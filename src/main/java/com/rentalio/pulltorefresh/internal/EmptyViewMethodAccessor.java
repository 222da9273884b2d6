/*
 * Declares setEmptyView and setEmptyViewInternal, each taking a single View as the new empty view.
 */
package com.rentalio.pulltorefresh.internal;

import android.view.View;

public interface EmptyViewMethodAccessor {

    public void setEmptyView(View newEmptyView);

    public void setEmptyViewInternal(View newEmptyView);

}
