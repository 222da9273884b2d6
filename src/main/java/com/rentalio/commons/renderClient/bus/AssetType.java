package com.rentalio.commons.renderClient.bus;

/**
 * What a loadAsset request asks the reader to redraw on a page.
 */
public enum AssetType {
	AddCanvas,
	HighlightNote,
	PentoolUndoAndDelete,
	RefreshCanvas
}
