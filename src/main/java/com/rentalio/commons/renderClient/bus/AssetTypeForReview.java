package com.rentalio.commons.renderClient.bus;

/**
 * What a loadAssetForReview request asks the reader to redraw on a page in review mode.
 */
public enum AssetTypeForReview {
	HighlightNote
}
