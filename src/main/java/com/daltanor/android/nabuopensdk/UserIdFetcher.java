/*
 * Gets the user id through a UserIDRequest. With a valid stored token it queues the request with
 * that token right away. Otherwise it refreshes the token first and lets UserIdTokenCallback queue
 * the request with the new one. Results and failures reach the caller's TokenCallback, including
 * an encoding error raised while building the request.
 */
package com.daltanor.android.nabuopensdk;

import android.content.Context;

import java.io.UnsupportedEncodingException;

final class UserIdFetcher extends RequestBase {

	protected UserIdFetcher(Context context) {
		super(context);
	}

	protected final void fetchUserId(Context context, String scope,
			TokenCallback callback) {
		if (TokenStore.getInstance().hasValidToken(context)) {
			UserIdFetcher.requestUserId(context,
					TokenStore.getInstance().loadToken(context).accessToken,
					callback);
		} else {
			TokenHelper tokenProvider = new TokenHelper(context);
			tokenProvider.fetchToken(context, scope, new UserIdTokenCallback(
					this, context, callback));
		}
	}

	static void requestUserId(Context context, String accessToken,
			TokenCallback callback) {
		try {
			UserIDRequest request = new UserIDRequest(context, accessToken,
					callback);
			RequestQueueHolder.getInstance().requestQueue.add(request);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// The encoding failure is reported through the same callback as network failures, so
			// the caller still gets an answer even though nothing was queued.
			callback.onTokenFailed(e.getMessage());
		}
	}
}
