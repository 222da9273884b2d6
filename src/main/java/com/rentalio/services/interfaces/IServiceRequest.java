package com.rentalio.services.interfaces;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.service.networkcall.RequestMethod;
import com.rentalio.services.client.NewRestClient;

/**
 * One cloud service call: its type, HTTP method and client, how a reply is judged, stored as data
 * or error, and redirected.
 */
public interface IServiceRequest
{
	public Constants.SERVICETYPES getRequestType();

	public RequestMethod getRequestMethod();

	public NewRestClient getClient();

	public boolean canRedirect();

	public void updateRedirectionUrl();

	public boolean isRequestSuccessful(String response);

	public void fillData(String response);

	public void fillError(String response);

	public IServiceResponse getData();
}
