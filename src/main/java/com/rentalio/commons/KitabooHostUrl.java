package com.rentalio.commons;

/**
 * Which service host the SDK talks to (see KitabooSDKModel.setHostDetails).
 */
public enum KitabooHostUrl {
	SDK_PROD_URL,
	SDK_QC_URL,
	SDK_UNITQC_URL
}
