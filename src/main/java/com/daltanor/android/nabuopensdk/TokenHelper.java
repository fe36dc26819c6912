package com.daltanor.android.nabuopensdk;

import android.content.Context;

final class TokenHelper extends RequestBase {

	protected TokenHelper(Context context) {
		super(context);
	}

	/**
	 * Fetches the authorization token using refresh token with the specified
	 * scope. Calls the provided TokenCallback to return an result or an error.
	 */
	protected static void fetchToken(Context context, String scope,
			TokenCallback callback) {
		// Only queues the request. The callback runs later, when Volley delivers the response or
		// error.
		TokenRequest request = new TokenRequest(context, scope, callback);
		RequestQueueHolder.getInstance().requestQueue.add(request);
	}
}
