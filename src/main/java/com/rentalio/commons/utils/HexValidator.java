package com.rentalio.commons.utils;

import java.util.regex.Pattern;

/**
 * Checks that a text is a colour in the hex forms the reader stores and Color.parseColor reads
 * once a '#' is put in front: RRGGBB or AARRGGBB, with or without the leading '#'.
 */
public class HexValidator {
	private static final Pattern HEX_PATTERN = Pattern.compile("^#?([A-Fa-f0-9]{6}|[A-Fa-f0-9]{8})$");

	public boolean validate(String hex) {
		return hex != null && HEX_PATTERN.matcher(hex).matches();
	}
}
