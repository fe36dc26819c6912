/*
 * Reads clipboard data, either the user's own or that of a list of user IDs. Each read path checks
 * the cache, then either uses the stored token or fetches one for the scope, and then queues a
 * Volley request that reports to the listener. The ID list is sent as a single comma-joined openid
 * parameter.
 */
package com.daltanor.android.nabuopensdk;

import android.content.Context;

import com.daltanor.android.nabuopensdk.interfaces.ReadClipboardListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ReadClipboardProcessor extends RequestBase {

	ClipboardCache cache = new ClipboardCache();

	protected ReadClipboardProcessor(Context context) {
		super(context);
	}

	protected void readMyClipboard(final Context context, String scope, final ReadClipboardListener listener) {

		// ClipboardCache.checkCache returns false, so execution always continues on to the token
		// check.
		if (cache.checkCache()) {
			listener.onReceiveData(cache.getMyClipboardData());
			return;
		}

		if (TokenStore.hasValidToken(context)) {
			readClipboardRequest(context, listener);
		} else {
			TokenHelper.fetchToken(context, scope, new TokenCallback() {

				@Override
				public void onTokenReceived(Atok atok) {
					readClipboardRequest(context, listener);
				}

				@Override
				public void onTokenFailed(String error) {
					listener.onReceiveFailed(error);
				}
			});
		}
	}

	final void readClipboardRequest(Context context, final ReadClipboardListener listener) {

		ClipboardRequest request = new ClipboardRequest(context, listener);
		RequestQueueHolder.getInstance().requestQueue.add(request);

	}

	protected void readClipboard(final Context context, String scope, final String[] userIDs, final ReadClipboardListener listener) {

		// An empty or null list fails at once, before any cache lookup or token fetch.
		if (userIDs == null || userIDs.length == 0) {
			listener.onReceiveFailed("userID list is empty.");
			return;
		}

		if (cache.checkCache(userIDs)) {
			listener.onReceiveData(cache.getClipboardData(userIDs));
			return;
		}

		if (TokenStore.hasValidToken(context)) {
			batchReadClipboardRequest(context, userIDs, listener);
		} else {
			TokenHelper.fetchToken(context, scope, new TokenCallback() {

				@Override
				public void onTokenReceived(Atok atok) {
					batchReadClipboardRequest(context, userIDs, listener);
				}

				@Override
				public void onTokenFailed(String error) {
					listener.onReceiveFailed(error);
				}
			});
		}
	}

	/**
	 * Joins the IDs with commas and removes the last one: {"a","b"} becomes "a,b," and then "a,b".
	 * A null element is added as the text "null".
	 */
	final void batchReadClipboardRequest(Context context, String[] userIDs, final ReadClipboardListener listener) {

		StringBuilder builder = new StringBuilder();

		for (String userID : userIDs) {
			builder.append(userID).append(",");
		}

		// This guard keeps an empty array from cutting to index -1 when the method is called
		// directly.
		if (builder.length() > 0) {
			builder = new StringBuilder(builder.substring(0, builder.length() - 1));
		}

		String result = builder.toString();
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("openid", result));

		GetClipboardRequest request = new GetClipboardRequest(context, nvps, listener);
		RequestQueueHolder.getInstance().requestQueue.add(request);
	}
}
