package com.rentalio.customui.thumbnails;

import android.view.View;
import android.widget.Button;

import com.rentalio.customui.views.SeekBarHint;

/**
 * The thumbnail panel reports the page picked (by thumbnail, page number or history button) and
 * hands its views to the host once they are built.
 */
public interface ThumbnailsListner {

	// the thumbnail of the page with this page ID was tapped
	public void ThumbnailpageNavigation(long pageID);

	// the page number typed in the go-to box
	public void onGotoClick(String enteredNumber);

	public void NavigatePreviousPage();

	public void NavigateNextPage();

	public void onThumbnailViewCreated(View v);

	public void onSeekbarViewCreated(SeekBarHint thumbnailseekbar);

	public void onPageHistoryButtonsCreated(Button forward, Button back);
}
