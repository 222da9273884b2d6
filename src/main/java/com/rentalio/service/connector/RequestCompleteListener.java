/*
 * Callback told when a service call ends, with its success flag.
 */
package com.rentalio.service.connector;

public interface RequestCompleteListener {
	void requestDidFinishLoading(IService request, boolean status);
}
