package com.rentalio.service.networkcall;

import android.content.Context;
import android.os.Build;

import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.Utils;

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
 * Wraps a single HttpURLConnection call. Headers and query params are consumed by the first
 * request, so each execute needs them added again.
 */
public class RestClient {

	/** The url string . */
	private String urlString;

	/** The query params. */
	private HashMap<String, String> mQueryParams;

	/** The headers. */
	private HashMap<String, String> mHeaders;

	/** The mrequestbody. */
	private String mRequestbody;

	/** The response. */
	private String response;

	/** The msg. */
	private String message;

	/** The response code. */
	private int responseCode;

	/** The mcontext. */
	private Context mContext;

	/** The Constant CTO_UGC_DATA_DOWNLOAD. */
	private final int CTO_UGC_DATA_DOWNLOAD = 60000;

	/** The Constant STO_UGC_DATA_DOWNLOAD. */
	private final int STO_UGC_DATA_DOWNLOAD = 60000;

	/** The Constant LOGIN_CTO_UGC_DATA_DOWNLOAD. */
	private final int LOGIN_CTO_UGC_DATA_DOWNLOAD = 60000;

	/** The Constant LOGIN_STO_UGC_DATA_DOWNLOAD. */
	private final int LOGIN_STO_UGC_DATA_DOWNLOAD = 60000;

	/** The Constant HTTP_REQUEST_TIMEOUT_CODE. */
	private final int HTTP_REQUEST_TIMEOUT_CODE = 408;

	/** The Constant HTTP_REQUEST_TIMEOUT. */
	private final int HTTP_REQUEST_TIMEOUT = 5000;

	/**
	 * Instantiates a new rest client.
	 *
	 * @param url
	 *            the URLSTRING
	 * @param context
	 *            the CONTEXT
	 */

	public RestClient(String url, Context context) {
		this.urlString = url;
		mContext = context;
		mHeaders = new HashMap<String, String>();
		mQueryParams = new HashMap<String, String>();
	}

	public String getUrl() {
		return urlString;
	}

	/**
	 * Adds the header.
	 *
	 * @param key
	 *            the KEY
	 * @param value
	 *            the VALUE
	 */

	public void addHeader(String key, String value) {
		if (mHeaders != null) {
			mHeaders.put(key, value);
		}
	}

	/**
	 * Adds the body.(used in post request)
	 *
	 * @param key
	 *            the KEY
	 * @param value
	 *            the VALUE
	 */

	public void addBody(String key, String value) {
		// The key is ignored. Only the last value set is sent, as the raw request body.
		mRequestbody = value;
	}

	/**
	 * Execute.
	 *
	 * @param requestMethod
	 *            the REQUEST METHOD
	 * @throws Exception
	 *             the exception
	 */

	public void execute(RequestMethod requestMethod) throws Exception {
		// The boolean from fireRequest is not returned; callers read getResponse instead.
		fireRequest(requestMethod);
	}

	/**
	 * Adds the headers.
	 *
	 * @param conn
	 *            the CONNECTION
	 */

	private void addHeaders(HttpURLConnection conn) {
		Iterator<Map.Entry<String, String>> it = mHeaders.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry pair = (Map.Entry) it.next();
			conn.setRequestProperty(pair.getKey().toString(), pair.getValue().toString());
			// Because entries are removed, headers go out only once. A second execute, such as the
			// redirect in ServerInterface, is sent without them unless they are added again.
			it.remove(); // avoids a ConcurrentModificationException
		}
	}

	/**
	 * Sets the url.
	 *
	 * @param urlString
	 *            the URL STRING
	 */

	public void setUrl(String urlString) {
		this.urlString = urlString;
	}

	/**
	 * Adds the body.
	 *
	 * @param conn
	 *            the CONNECTION
	 */

	private void addBody(HttpURLConnection conn) {
		try {
			if (mRequestbody != null) {
				DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
				wr.writeBytes(mRequestbody);
				wr.flush();
				wr.close();
			}
		}

		catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Adds a query parameter (used in get request).
	 *
	 * @param key
	 *            the KEY
	 * @param Value
	 *            the VALUE
	 */

	public void addQueryParams(String key, String Value) {
		mQueryParams.put(key, Value);
	}

	/**
	 * Gets the query params.
	 *
	 * @return the query params
	 */

	private String getQueryParams() {

		StringBuffer stringBuffer = new StringBuffer();
		if (mQueryParams.isEmpty() == false) {

			stringBuffer.append("?");
			Iterator<Map.Entry<String, String>> it = mQueryParams.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry pair = (Map.Entry) it.next();
				// The buffer already holds "?" (length 1), so only the second and later pairs get
				// "&". For example, a=1 and b=2 give "?a=1&b=2", in map iteration order.
				stringBuffer.append(stringBuffer.length() > 1 ? "&" : "");
				// Only values are escaped; keys are appended as given.
				stringBuffer.append(pair.getKey().toString() + "=" + Utils.escapeString(pair.getValue().toString()));
				it.remove(); // avoids a ConcurrentModificationException
			}
		}

		return stringBuffer.toString();
	}

	/**
	 * Adds the user agent.
	 *
	 * @param connection
	 *            the CONNECTION
	 */

	private void addUserAgent(HttpURLConnection connection) {
		// The SDK version is read from the sdk_version_name string resource, so mContext must be
		// able to supply resources.
		connection.setRequestProperty("User-Agent", "Kitaboo/" + mContext.getResources().getString(R.string.sdk_version_name)
				+ "/" + "android" + "/" + android.os.Build.VERSION.RELEASE);

	}

	/**
	 * Fire request.
	 *
	 * @param requestMethod
	 *            the REQUEST METHOD
	 * @return true, if successful
	 * @throws IOException
	 *             on a network error, a timeout or an HTTP error status
	 */

	private boolean fireRequest(RequestMethod requestMethod) throws IOException {
		HttpURLConnection connection = null;
		try {

			switch (requestMethod) {

			case POST:
				connection = (HttpURLConnection) new URL(urlString).openConnection();
				connection.setConnectTimeout(CTO_UGC_DATA_DOWNLOAD);
				connection.setReadTimeout(STO_UGC_DATA_DOWNLOAD);
				connection.setRequestMethod("POST");
				// Output must be enabled before addBody can open the connection's output stream.
				connection.setDoOutput(true);
				addUserAgent(connection);
				addHeaders(connection);
				addBody(connection);
				break;
			case GET:
				// Query params are used only for GET; POST sends only the body.
				connection = (HttpURLConnection) new URL(urlString + getQueryParams()).openConnection();
				connection.setConnectTimeout(CTO_UGC_DATA_DOWNLOAD);
				connection.setReadTimeout(STO_UGC_DATA_DOWNLOAD);
				connection.setRequestMethod("GET");
				addUserAgent(connection);
				addHeaders(connection);
				connection.setDoInput(true);
				connection.setDoOutput(false);
				break;
			case DELETE:
				connection = (HttpURLConnection) new URL(urlString).openConnection();
				connection.setConnectTimeout(CTO_UGC_DATA_DOWNLOAD);
				connection.setReadTimeout(STO_UGC_DATA_DOWNLOAD);
				connection.setRequestMethod("DELETE");
				break;

			case PUT:
				connection = (HttpURLConnection) new URL(urlString).openConnection();
				connection.setConnectTimeout(CTO_UGC_DATA_DOWNLOAD);
				connection.setReadTimeout(STO_UGC_DATA_DOWNLOAD);
				connection.setRequestMethod("PUT");

				break;

			}

			connection.connect();

			responseCode = connection.getResponseCode();

			String contentType = connection.getContentType();
			// getInputStream throws for 4xx and 5xx statuses, so those replies reach the caller as
			// an IOException.
			response = convertStreamToString(connection.getInputStream());

			// An empty body counts as failure even with HTTP 200.
			if (!response.isEmpty()) {
				// An XML reply is wrapped as {"responseCode":200,"xmlData":...}, so callers can
				// treat every successful body as JSON.
				if (contentType != null && contentType.toLowerCase().startsWith("application/xml")) {

					if (responseCode == HttpURLConnection.HTTP_OK) {
						JSONObject jsonResponse = new JSONObject();
						jsonResponse.put("responseCode", responseCode);
						jsonResponse.put("xmlData", response);
						response = jsonResponse.toString();
						return true;
					} else {
						return false;
					}
				}
				else {
					// A JSON body succeeds when its own responseCode is "200", whatever the HTTP
					// status. Without a responseCode, HTTP 200 is required and the code is added
					// to the body.
					JSONObject jsonResponse = new JSONObject(response);
					if (jsonResponse.has("responseCode")
							&& jsonResponse.getString("responseCode").equalsIgnoreCase("200")) {
						return true;
					} else if (responseCode == HttpURLConnection.HTTP_OK && !jsonResponse.has("responseCode")) {
						if (responseCode == HttpURLConnection.HTTP_OK) {
							JSONObject jsonResponse1 = new JSONObject(response);
							jsonResponse1.put("responseCode",responseCode);
							response = jsonResponse1.toString();
							return true;
						} else {
							return false;
						}

					} else {
						return false;
					}
				}
			}
			return false;
		} //end of try.. handling exceptions
		catch (IOException e) {
			// Network errors, timeouts and HTTP error statuses go to the caller, whose handlers
			// tell them apart.
			throw e;
		}
		catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * Convert stream to string.
	 *
	 * @param inputStream
	 *            the INPUT STREAM
	 * @return the string
	 */

	private String convertStreamToString(InputStream inputStream) {
		BufferedReader bufferReader = null;
		StringBuilder total = new StringBuilder();
		try {
			bufferReader = new BufferedReader(new InputStreamReader(inputStream));
			String line;

			while ((line = bufferReader.readLine()) != null) {
				// Every line gets a trailing newline, including the last. On a read error, the
				// text read so far is returned.
				total.append(line + "\n");
			}
			return total.toString();
		} catch (IOException e) {
			e.printStackTrace();
			return total.toString();
		}

		finally {
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Gets the error message.
	 *
	 * @return the error message
	 */

	public String getErrorMessage() {
		return message;
	}

	/**
	 * Gets the response.
	 *
	 * @return the response
	 */

	public String getResponse() {
		return response;
	}

	/**
	 * Gets the response code.
	 *
	 * @return the response code
	 */

	public int getResponseCode() {
		return responseCode;
	}

}
