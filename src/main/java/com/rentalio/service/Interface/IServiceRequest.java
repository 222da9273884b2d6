/*
 * Describes one network call as the service layer sees it: its type, request method and
 * RestClient, redirect handling, and the fillData/fillError steps that turn a raw message into the
 * response that getData returns.
 */
package com.rentalio.service.Interface;

import com.rentalio.service.networkcall.RequestMethod;
import com.rentalio.service.networkcall.RestClient;
import com.rentalio.service.networkcall.SERVICETYPES;

public interface IServiceRequest
{
	public SERVICETYPES getRequestType();
	public RequestMethod getRequestMethod();
	public void updateRedirectionUrl();
	public void fillData(String message);
	
	public void fillError (String message);
	
	public RestClient getClient ();
	
	public boolean canRedirect ();
	
	public  boolean isRequestSuccessful ( String message );
	
	public IServiceResponse getData ();   
}
