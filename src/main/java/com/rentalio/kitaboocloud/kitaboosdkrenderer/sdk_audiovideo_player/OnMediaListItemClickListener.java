/*
 * Callback that MediaMarkupAdapter invokes with the Content of a tapped list row.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer.sdk_audiovideo_player;

import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdk_audiovideo_player.mediaparser.videoparser.Content;

public interface OnMediaListItemClickListener {
    void changeProgressOnMediaItemClick(Content content);
}
