/*
 * Gathers the request-building helpers: header maps for form and authorized calls, the
 * refresh-token form body, query strings, string joining and byte helpers. The header and param
 * methods build a new map on every call and read stored tokens at that moment. Their output
 * therefore reflects whatever token is saved when they run.
 */
package com.daltanor.android.nabuopensdk;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

final class UrlUtils {

	private static UrlUtils instance = null;

	private UrlUtils() {
	}

	public static UrlUtils getInstance() {
		if (instance == null)
			instance = new UrlUtils();
		return instance;
	}

	protected final synchronized Map<String, String> getFormHeaders() {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", "application/x-www-form-urlencoded");
		return headers;
	}

	protected final synchronized Map<String, String> getAuthHeaders(
			Context context) {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Accept-Version", "v1");
		// The header value has the form OAuth token="…" with the stored access token between the
		// quotes.
		headers.put("Authorization", concat("OAuth token=\"",
				TokenStore.getInstance().loadToken(context).accessToken, "\""));
		return headers;
	}

	protected final synchronized Map<String, String> getJsonAuthHeaders(
			Context context) {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Accept-Version", "v1");
		headers.put("Content-Type", "application/x-www-form-urlencoded");
		headers.put("Authorization", concat("OAuth token=\"",
				TokenStore.getInstance().loadToken(context).accessToken, "\""));
		return headers;
	}

	protected final synchronized HashMap<String, String> getRefreshParams(
			Context context, String scope) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("grant_type", "refresh_token");
		params.put("refresh_token",
				RefTokenStore.getInstance().loadRefToken(context).refreshToken);
		params.put("client_id",
				Prefs.getString(context, "CLIENT_ID"));
		// An empty or null scope leaves the scope key out of the form body entirely.
		if (!TextUtils.isEmpty(scope))
			params.put("scope", scope);
		return params;
	}

	/**
	 * Returns url unchanged when params is null or empty. Values are form-encoded as UTF-8, e.g.
	 * "/api/sleep.json" with x=1, y=2 gives "/api/sleep.json?x=1&y=2".
	 */
	protected static String appendQuery(String url, List<NameValuePair> params) {
		if (params == null || params.size() == 0)
			return url;

		StringBuilder sb = new StringBuilder();
		sb.append(url);
		// A url that already ends in '?' does not get a second one.
		if (!url.endsWith("?"))
			sb.append('?');
		sb.append(URLEncodedUtils.format(params, "utf-8"));
		return sb.toString();
	}

	protected final synchronized String buildQuery(String url, String[] names,
			String[] values) {
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		// names and values pair by index, so values must be at least as long as names. A pair
		// whose value is null or empty is dropped. For example, names a,b with values 1 and ""
		// give url?a=1. If every pair is dropped, the url comes back unchanged.
		for (int i = 0; i < names.length; i++) {
			if (!TextUtils.isEmpty(values[i]))
				params.add(new BasicNameValuePair(names[i], values[i]));
		}
		return UrlUtils.appendQuery(url, params);
	}

	// concatenates the string forms of the given objects
	public static synchronized String concat(Object... objects) {
		StringBuilder sb = new StringBuilder();
		// A null array gives an empty string, and a null element is appended as the text null.
		if (objects != null) {
			for (Object o : objects)
				sb.append(o);
		}
		return sb.toString();
	}

	public static int combineBytes(byte high, byte low) {
		// The high byte keeps its sign and the low byte is masked to 0..255. For example, high 1
		// with low -1 gives 511, while high -1 with low 0 gives -256.
		return (high << 8) | (low & 0xFF);
	}

	public static int toUnsignedByte(byte b) {
		// Maps the range -128..127 onto 0..255; for example, -1 becomes 255.
		return b & 0xFF;
	}

}
