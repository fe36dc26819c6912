/*
 * Resumes a user id lookup after a token refresh. It queues the request with the access token from
 * the new Atok, or forwards the failure reason unchanged to the caller's callback.
 */
package com.daltanor.android.nabuopensdk;

import android.content.Context;

final class UserIdTokenCallback implements TokenCallback {
	final UserIdFetcher provider;
	final Context context;
	final TokenCallback callback;

	UserIdTokenCallback(UserIdFetcher provider, Context context,
			TokenCallback callback) {
		this.provider = provider;
		this.context = context;
		this.callback = callback;
	}

	@Override
	public void onTokenReceived(Atok atok) {
		provider.requestUserId(context, atok.accessToken, callback);
	}

	@Override
	public void onTokenFailed(String reason) {
		callback.onTokenFailed(reason);
	}
}
