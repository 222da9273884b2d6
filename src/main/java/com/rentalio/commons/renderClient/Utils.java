package com.rentalio.commons.renderClient;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Number helpers of the render client.
 */
public class Utils {

	/**
	 * Rounds half up to the given number of decimal places, e.g. round(5.4999, 2) is 5.5 and
	 * round(1.2345, 3) is 1.235.
	 */
	public static double round(double value, int places) {
		return new BigDecimal(Double.toString(value)).setScale(places, RoundingMode.HALF_UP).doubleValue();
	}
}
