package com.rentalio.services.client;

import android.content.Context;
import android.os.Build;

import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.service.networkcall.RequestMethod;
import com.rentalio.services.R;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Headers and query parameters are removed as they are sent, so calling execute again sends
 * neither unless they are added again.
 */
public class NewRestClient {
	
	private String urlString;
	private HashMap<String, String> mHeaders;
	private int responseCode;
	private String message;
	private String response;
	private String mRequestbody;
	private HashMap<String, String> mQueryParams;
	
	private Context mContext;
	
	private final int CTO_UGC_DATA_DOWNLOAD = 60000;
	private final int STO_UGC_DATA_DOWNLOAD = 60000;
	private final int LOGIN_CTO_UGC_DATA_DOWNLOAD = 60000;
	private final int LOGIN_STO_UGC_DATA_DOWNLOAD = 60000;
	private final int HTTP_REQUEST_TIMEOUT_CODE = 408;
	public NewRestClient(String urlString,Context mContext) {
		this.urlString = urlString;
		this.mContext = mContext;
		this.mHeaders = new HashMap<String, String>();
		this.mQueryParams = new HashMap<String, String>();
	}

	/**
	 * Returns the Url
	 * 
	 * @return url
	 */
	public String getUrl()
	{
		return urlString;
	}

	/**
	 * Method to add headers to the HTTP request URL for HTTP GET and POST
	 * methods
	 * 
	 * @param name
	 *            Header name
	 * @param value
	 *            Header value
	 */
	public void addHeader(String name, String value)
	{
		if (mHeaders != null)
		{

			mHeaders.put(name, value);

		}
	}

	/**
	 * Method to add body to the HTTP request URL for HTTP POST method
	 * 
	 * @param name
	 *            Unused
	 * @param value
	 *            Request body
	 */
	public void addBody(String name, String value)
	{
		// Each call replaces the previous body; only the last value is sent.
		this.mRequestbody = value;
	}
	
	/**
	 * Method to execute the specified HTTP request method type
	 * 
	 * @param method
	 *            HTTP request method type object
	 */
	public void execute(RequestMethod method)
	{
		// The success flag from fireRequest is dropped; callers read the outcome through
		// getResponse.
		fireRequest(method);
	}

	/**
	 * Method to add the stored headers to the HTTP connection, consuming them
	 * 
	 * @param connection
	 *            HTTP connection object
	 */
	private void addHeaders(HttpURLConnection connection)
	{
		Iterator<Map.Entry<String, String>> it = mHeaders.entrySet().iterator();

		while (it.hasNext())
		{
			Map.Entry<String, String> pair = it.next();

			connection.setRequestProperty(pair.getKey().toString(), pair.getValue().toString());
			// Removing each entry consumes the header, so a second request on this instance
			// carries none of them.
			it.remove();
		}
	}

	/**
	 * Method to set the request URL
	 * 
	 * @param setUrl
	 *            URL string used for the HTTP request
	 */
	public void setUrl(String setUrl)
	{
		urlString = setUrl;
	}

	/**
	 * Method to add the request body to the HTTP request URL
	 * 
	 * @param connection
	 *            HTTP connection object
	 */
	private void addBody(HttpURLConnection connection)
	{
		DataOutputStream wr;
		try
		{
			wr = new DataOutputStream(connection.getOutputStream());

			wr.writeBytes(mRequestbody);
			wr.flush();
			wr.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	public void addQueryParams(String name,String value){
		mQueryParams.put(name, value);
	}

	private String getQueryParams() {
		
		StringBuffer buffer = new StringBuffer();
		
		// With no parameters the URL stays unchanged, with no trailing "?"; a URL that already
		// has a query is continued with "&".
		if(!mQueryParams.isEmpty()){
			buffer.append(urlString.contains("?") ? "&" : "?");
		} else {
			return buffer.toString();
		}
		
		 Iterator<Map.Entry<String, String>> it =  mQueryParams.entrySet().iterator();

		    while (it.hasNext()) {
		        Map.Entry<String, String> pair = it.next();
		        String query_param = "";
		        // After the leading "?" or "&" the length exceeds 1 only once a pair is written. For
		        // example, a=1 and b=2 give "?a=1&b=2", in HashMap order rather than insertion
		        // order. Only the value is escaped.
		        if(buffer.length() > 1){
		        	query_param = "&";
		        }
		        query_param += pair.getKey().toString() + "=" + Utils.escapeString(pair.getValue().toString());
		       	buffer.append(query_param);
		        it.remove();
		    }
		    
		return buffer.toString();
	}

	/**
     * Method to add the User Agent/Client details to the HTTP connection object
     *
     * @param connection
     *            HTTP connection object
     */
    private void addUserAgent(HttpURLConnection connection) {
            // For example, version name 3.2 on Android 11 gives "Kitaboo/3.2/android/11".
            String agent = "Kitaboo/" + mContext.getResources().getString(R.string.app_version_name)
                            + "/" + "android" + "/" + Build.VERSION.RELEASE;
            connection.setRequestProperty("User-Agent", agent);
    }
	/**
	 * Method to make the specified HTTP request using the specified HTTP method
	 * 
	 * @param method
	 *            HTTP request method type object
	 */
	private boolean fireRequest(RequestMethod method)
	{
		HttpURLConnection connection = null;
		response = null;
		message = null;

		try
		{
			switch (method)
			{
				case POST:
				{
					URL url = new URL(urlString);
					connection = (HttpURLConnection) url.openConnection();
					connection.setConnectTimeout(CTO_UGC_DATA_DOWNLOAD);
					connection.setReadTimeout(STO_UGC_DATA_DOWNLOAD);
					connection.setRequestMethod("POST");
					connection.setDoOutput(true);
					// The user agent is set before the stored headers, so a "User-Agent" passed to
					// addHeader overwrites it.
					addUserAgent(connection);
					addHeaders(connection);
					// The body goes last because getOutputStream connects, and request properties
					// cannot be set after connecting.
					addBody(connection);

					break;
				}
				case GET:
				{
					// Query parameters are appended only for GET; POST uses urlString as is.
					URL url = new URL(urlString+getQueryParams());
					connection = (HttpURLConnection) url.openConnection();
					connection.setConnectTimeout(CTO_UGC_DATA_DOWNLOAD);
					connection.setReadTimeout(STO_UGC_DATA_DOWNLOAD);
					addUserAgent(connection);
					addHeaders(connection);
					connection.setRequestMethod("GET");
					break;
				}
				case DELETE:
				case PUT:
				{
					URL url = new URL(urlString);
					connection = (HttpURLConnection) url.openConnection();
					connection.setConnectTimeout(CTO_UGC_DATA_DOWNLOAD);
					connection.setReadTimeout(STO_UGC_DATA_DOWNLOAD);
					addUserAgent(connection);
					addHeaders(connection);
					connection.setRequestMethod(method.name());
	
					break;
				}
				
			}

			// Statuses of 400 and above make getInputStream throw, so they end in the catch and
			// return false. In that case response is left null.
			responseCode = connection.getResponseCode();
        	String contentType = connection.getContentType();
            
			response = convertStreamToString(connection.getInputStream());
            
            // An empty body counts as failure even on HTTP 200.
            if(!(response.isEmpty())){
            	if (contentType.contains("application/xml")){
            		// XML succeeds only on HTTP 200, and is rewrapped as
            		// {"responseCode":200,"xmlData":...} so callers always parse JSON.
            		if(responseCode == HttpURLConnection.HTTP_OK){
            			// Wrap the XML payload in a JSON envelope
            			JSONObject jsonResponse = new JSONObject();
            			jsonResponse.put("responseCode", responseCode);
            			jsonResponse.put("xmlData", response.toString());
            			response = jsonResponse.toString();
            			return true;
            	    }else{
            	    	return false;
            	    }
            	}else{
            		JSONObject jsonResponse = new JSONObject(response);
            		// For JSON, success is decided by the body's own "responseCode" field, not the
            		// HTTP status; a body that is not JSON throws and returns false.
            		if (jsonResponse.has("responseCode") && jsonResponse.getString("responseCode").equalsIgnoreCase("200")){
            			return true;
            		} 
            	}
            }else{
            	return false;
            }
		}
		catch (Exception e)
		{
			e.printStackTrace();
			message = e.getMessage();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		
		return false;
	}

	

	/**
	 * Method to convert {@link InputStream} to String
	 * 
	 * @param is
	 *            InputStream object to be converted as String
	 * @return String representation of the specified InputStream object
	 */
	private String convertStreamToString(InputStream is)
	{
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try
		{
			while ((line = reader.readLine()) != null)
			{
				// Each line gets "\n", so CRLF line endings become LF and a non-empty result ends
				// with a newline.
				sb.append(line + "\n");
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				is.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
	

	/**
	 * Method to return the HTTP connection error message
	 * 
	 * @return message error message
	 */
	public String getErrorMessage()
	{
		return message;
	}

	/**
	 * Method to return the HTTP connection response string
	 * 
	 * @return response HTTP response string
	 */
	public String getResponse()
	{
		return response;
	}

	/**
	 * Method to return the HTTP connection response code
	 * 
	 * @return responseCode HTTP response code
	 */
	public int getResponseCode()
	{
		return responseCode;
	}

}
