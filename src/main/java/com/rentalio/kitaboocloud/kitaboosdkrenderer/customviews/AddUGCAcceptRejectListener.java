/*
 * Callbacks for accepting or rejecting a highlight, and for reporting a count along with whether
 * to show the side menu.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import com.rentalio.customui.datamodel.HighlightVO;

public interface AddUGCAcceptRejectListener {
    void onAcceptRejectViewClicked(boolean isAccept, HighlightVO highlightVO);

    void onUGCAcceptRejectData(boolean showSideMenu, int count);
}
