package com.rentalio.commons.Constants;

/**
 * Base host of the cloud services per host choice (KitabooHostUrl). Both point at the replacement
 * server on this machine's loopback (the same address as the string resource server_pointing).
 */
public class ServiceUrlConstants {
	public static final String KITABOO_PRODUCTION_URL = "http://127.0.0.1:18080/DistributionServices/";
	public static final String KITABOO_QC_URL = "http://127.0.0.1:18080/DistributionServices/";
}
