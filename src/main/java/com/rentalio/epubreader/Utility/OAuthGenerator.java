/*
 * Builds an OAuth 1.0 Authorization header signed with HMAC-SHA1. getAuthHeader adds the oauth
 * fields and a usertoken pair to the request parameters, sorts them by name, and cuts the URL to
 * scheme, authority and path. It then passes the percent-encoded secret, URL and parameters to
 * getSignature. The Base64 signature goes into one header string with the token, nonce, timestamp
 * and consumer key.
 */
package com.rentalio.epubreader.Utility;

import android.util.Base64;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class OAuthGenerator {

	/**
	 * Letters and digits only, so a nonce drawn from it needs no escaping in the header.
	 */
	private static final String CHAR_LIST = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
	private static final int RANDOM_STRING_LENGTH = 15;
	/**
	 * Algorithm name given to both SecretKeySpec and Mac.getInstance.
	 */
	private static String HMAC_SHA1 = "HMAC-SHA1";
	private static String ENC = "UTF-8";

	/**
	 * Its text is the HTTP verb that opens the signature base string.
	 */
	public enum HTTP_METHOD {

		METHOD_GET("GET"), METHOD_POST("POST");

		private String text;

		private HTTP_METHOD(String text) {
			this.text = text;
		}

		@Override
		public String toString() {
			return text;
		}

	};

	/**
	 * The signing key is the encoded secret plus "&", with the token-secret half left empty. The
	 * base string is METHOD&url&params, and the caller has already percent-encoded url and params.
	 */
	private static String getSignature(String apiSecret, String apiUrl, String paramsString, HTTP_METHOD httpMethod)
			throws UnsupportedEncodingException, NoSuchAlgorithmException, InvalidKeyException {
		String signingKey = apiSecret.concat("&");
		// Construct the HMAC String
		String baseString = String.format("%1$s&%2$s&%3$s", httpMethod.toString(), apiUrl, paramsString);
		SecretKeySpec key = new SecretKeySpec((signingKey).getBytes(), HMAC_SHA1);

		Mac mac = Mac.getInstance(HMAC_SHA1);
		mac.init(key);
		byte[] rawHmac = mac.doFinal(baseString.getBytes());
		// Base64.DEFAULT ends its output with a line break; a 20-byte digest gives 28 characters
		// on one line, and trim keeps just those 28.
		return Base64.encodeToString(rawHmac, Base64.DEFAULT).trim();
	}

	public static String getAuthHeader(String token, String appKey, String appSecret, String url, List<BasicNameValuePair> params, HTTP_METHOD httpMethod)
			throws IOException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException {
		// Otherwise the caller's own list receives the seven pairs below and is reordered in
		// place.
		if (params == null) {
			params = new ArrayList<BasicNameValuePair>();
		}
		params.add(new BasicNameValuePair("oauth_consumer_key", appKey));
		params.add(new BasicNameValuePair("oauth_token", token));
		String nonce = generateRandomString();
		params.add(new BasicNameValuePair("oauth_nonce", nonce));
		params.add(new BasicNameValuePair("oauth_signature_method", "HMAC-SHA1"));
		long timestamp = System.currentTimeMillis() / 1000;
		params.add(new BasicNameValuePair("oauth_timestamp", timestamp + ""));
		params.add(new BasicNameValuePair("oauth_version", "1.0"));
		// The token is signed twice, as oauth_token and as usertoken, but only oauth_token goes in
		// the header.
		params.add(new BasicNameValuePair("usertoken", token));
		// Sorts by name only; Collections.sort is stable, so pairs that share a name keep their
		// insertion order.
		Collections.sort(params, new Comparator<BasicNameValuePair>() {

			@Override
			public int compare(BasicNameValuePair lhs, BasicNameValuePair rhs) {
				return (lhs.getName()).compareTo(rhs.getName());
			}

		});

		URI example = new URI(url.trim());

		String apiUrl = String.format("%1$s://%2$s%3$s", example.getScheme(), example.getAuthority(), example.getPath());

		// Params are encoded twice: each pair is percent-encoded as OAuth asks, then the joined
		// string is encoded again as one value.
		String signature = getSignature(percentEncode(appSecret),
				percentEncode(apiUrl), percentEncode(formatParameters(params)), httpMethod);

		// Token, key and signature use the one-argument URLEncoder.encode, which writes a space as
		// + rather than the %20 that percentEncode gives.
		String authHeader = "OAuth oauth_version=\"1.0\", oauth_signature_method=\"HMAC-SHA1\", " + 
				"oauth_token=\"" + URLEncoder.encode(token) + "\", oauth_nonce=\"" + nonce + "\", oauth_timestamp=\""
				+ timestamp + "\", oauth_consumer_key=\"" + URLEncoder.encode(appKey) + "\",  " + "oauth_signature=\""
				+ URLEncoder.encode(signature) + "\"";

		return authHeader;
	}

	private static String percentEncode(String s) throws UnsupportedEncodingException {
		// Turns form encoding into RFC 3986 style: "a b*~" first becomes a+b*%7E, then a%20b%2A~.
		return URLEncoder.encode(s, ENC).replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
	}

	/**
	 * Joins pairs as name=value with & in list order; a null value gives name= and an empty list
	 * gives an empty string.
	 */
	private static String formatParameters(List<BasicNameValuePair> params) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (BasicNameValuePair p : params) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(percentEncode(p.getName())).append('=').append(p.getValue() == null ? "" : percentEncode(p.getValue()));
		}
		return sb.toString();
	}

	public static String generateRandomString() {
		StringBuffer randStr = new StringBuffer();

		for (int i = 0; i < RANDOM_STRING_LENGTH; i++) {
			int number = getRandomNumber();
			char ch = CHAR_LIST.charAt(number);
			randStr.append(ch);
		}
		return randStr.toString();
	}

	/**
	 * nextInt plus one gives 1..62, and subtracting one gives every index 0..61 alike.
	 */
	private static int getRandomNumber() {
		int randomInt = 0;
		Random randomGenerator = new Random();
		randomInt = randomGenerator.nextInt(CHAR_LIST.length()) + 1;
		if (randomInt - 1 == -1) {
			return randomInt;
		} else {
			return randomInt - 1;
		}
	}

}
