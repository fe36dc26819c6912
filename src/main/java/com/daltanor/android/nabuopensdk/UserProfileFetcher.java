/*
 * Gets the user profile for a caller. With a valid stored access token it queues a
 * UserProfileRequest at once. Otherwise it asks TokenHelper for a new token, and
 * UserProfileTokenCallback then queues the request or passes the failure on.
 */
package com.daltanor.android.nabuopensdk;

import android.content.Context;

import com.daltanor.android.nabuopensdk.interfaces.UserProfileListener;

final class UserProfileFetcher extends RequestBase {

	ProfileState profileState = ProfileState.getInstance();

	protected UserProfileFetcher(Context context) {
		super(context);
	}

	protected final void fetchProfile(Context context, String scope,
			UserProfileListener listener) {
		if (TokenStore.getInstance().hasValidToken(context)) {
			UserProfileFetcher.deliverProfile(context, listener);
		} else {
			TokenHelper fetcher = new TokenHelper(context);
			fetcher.fetchToken(context, scope,
                    new UserProfileTokenCallback(this, context, listener));
		}
	}

	static void deliverProfile(Context context,
			UserProfileListener listener) {
		UserProfileRequest request = new UserProfileRequest(context, listener);
		RequestQueueHolder.getInstance().requestQueue.add(request);
	}
}
