/*
 * Builds an OAuth 1.0 Authorization header value signed with HMAC-SHA1. getAuthHeader adds the
 * oauth fields and a random nonce to the request parameters, sorts them and cuts the URL down to
 * scheme, authority and path. It percent-encodes all three before getSignature hashes them, then
 * places the Base64 signature in the header next to the token, nonce, timestamp and consumer key.
 */
package com.rentalio.utility.epubreader;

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

import android.util.Base64;

public class OAuthGenerator {
	private static String ENC = "UTF-8";
	private static String HMAC_SHA1 = "HMAC-SHA1";
	private static final String CHAR_LIST = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
	private static final int RANDOM_STRING_LENGTH = 15;

	public enum HTTP_METHOD {
		METHOD_GET("GET"), METHOD_POST("POST");

		private String text;

		HTTP_METHOD(String text) {
			this.text = text;
		}

		@Override
		public String toString() {
			return this.text;
		}
	};

	private static String getSignature(String consumerSecret, String urlPath,
			String queryString, HTTP_METHOD method)
			throws UnsupportedEncodingException, NoSuchAlgorithmException,
			InvalidKeyException {
		// The base string is METHOD&url&params, and the caller passes each part already
		// percent-encoded, e.g. GET&https%3A%2F%2Fhost%2Fp&a%3D1.
		String strToEncrypt = String.format("%1$s&%2$s&%3$s", method.toString(),
				urlPath, queryString);
		// The signing key is the encoded consumer secret followed by an ampersand, with nothing
		// after it.
		String keyString = consumerSecret.concat("&");
		SecretKeySpec signingKey = new SecretKeySpec(keyString.getBytes(),
				HMAC_SHA1);
		Mac mac = Mac.getInstance(HMAC_SHA1);
		mac.init(signingKey);
		String oauthSignature = "";
		// Base64.DEFAULT ends its output with a line break, which trim removes before the
		// signature goes into the header.
		oauthSignature = Base64.encodeToString(
				mac.doFinal(strToEncrypt.getBytes()), Base64.DEFAULT).trim();

		return oauthSignature;
	}

	public static String getAuthHeader(String oauthToken,
			String consumerKey, String consumerSecret, String url,
			List<BasicNameValuePair> parameters, HTTP_METHOD httpMethod) throws IOException, URISyntaxException,
			InvalidKeyException, NoSuchAlgorithmException {

		// A null list is replaced with a new one, but a list the caller passes in is changed in
		// place, so reusing it for a second call adds the oauth entries twice.
		if (null == parameters) {
			parameters = new ArrayList<BasicNameValuePair>();
		}

		/* Adding parameters */
		parameters.add(new BasicNameValuePair("oauth_consumer_key", consumerKey));
		parameters.add(new BasicNameValuePair("oauth_token", oauthToken));
		String oauth_nonce = generateRandomString();
		parameters.add(new BasicNameValuePair("oauth_nonce", oauth_nonce));
		parameters
				.add(new BasicNameValuePair("oauth_signature_method", HMAC_SHA1));
		long timeStamp = System.currentTimeMillis() / 1000;
		parameters.add(new BasicNameValuePair("oauth_timestamp", ""
				+ timeStamp));
		parameters.add(new BasicNameValuePair("oauth_version", "1.0"));
		parameters.add(new BasicNameValuePair("usertoken",oauthToken));
		// Sorting compares names only, and Collections.sort is stable, so entries that share a
		// name keep their insertion order.
		Collections.sort(parameters, new Comparator<BasicNameValuePair>() {

			@Override
			public int compare(BasicNameValuePair lhs, BasicNameValuePair rhs) {

				return lhs.getName().compareTo(rhs.getName());
			}
		});
		/* Processing URL if any */
		URI uriObject = new URI(url.trim());
		url = String.format("%1$s://%2$s%3$s", uriObject.getScheme(),
				uriObject.getAuthority(), uriObject.getPath());

		/* Calculating signature value */

		String signatureValue = getSignature(
				percentEncode(consumerSecret),
				percentEncode(url),
				percentEncode(formatParameters(parameters)),httpMethod);

		// Token, consumer key and signature go through the single-argument URLEncoder.encode, so
		// the + / = characters of the Base64 signature become percent escapes.
		String authHeader;
		/* Creating authentication header string */
		authHeader = "OAuth oauth_version=\"1.0\", oauth_signature_method=\""
				+ HMAC_SHA1 + "\", " + "oauth_token=\""
				+ URLEncoder.encode(oauthToken) + "\", oauth_nonce=\""
				+ oauth_nonce + "\", " + "oauth_timestamp=\"" + timeStamp
				+ "\", oauth_consumer_key=\""
				+ URLEncoder.encode(consumerKey) + "\",  oauth_signature=\""
				+ URLEncoder.encode(signatureValue) + "\"";
		return authHeader;
	}

	/**
	 * URLEncoder form-encodes, and these replacements turn its output into RFC 3986 style, e.g. "a
	 * b*~" becomes a%20b%2A~.
	 */
	private static String percentEncode(String s)
			throws UnsupportedEncodingException {
		return URLEncoder.encode(s, ENC).replace("+", "%20")
				.replace("*", "%2A").replace("%7E", "~");
	}

	private static String formatParameters(List<BasicNameValuePair> parameters)
			throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (BasicNameValuePair p : parameters) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			// A null value yields the name and an equals sign with nothing after it, e.g. a=1&b=
			// for the pairs (a,1) and (b,null).
			sb.append(percentEncode(p.getName())).append('=')
					.append(p.getValue() == null ? "" : percentEncode(p.getValue()));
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

	private static int getRandomNumber() {
		int randomInt = 0;
		Random randomGenerator = new Random();
		// nextInt gives 0..61 and the +1 shifts this to 1..62, so the returned value minus one is
		// always a valid CHAR_LIST index.
		randomInt = randomGenerator.nextInt(CHAR_LIST.length()) + 1;
		if (randomInt - 1 == -1) {
			return randomInt;
		} else {
			return randomInt - 1;
		}
	}
}
