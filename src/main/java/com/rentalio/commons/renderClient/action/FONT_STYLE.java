package com.rentalio.commons.renderClient.action;

/**
 * Text styles the reader applies to a selection; the style string is what the page script reads
 * under "font_style".
 */
public enum FONT_STYLE {
	BOLD("bold"),
	ITALIC("italic"),
	UNDERLINE("underline");

	private final String style;

	FONT_STYLE(String style) {
		this.style = style;
	}

	public String getStyle() {
		return style;
	}
}
