/*
 * Continues a profile fetch after a token refresh. On success it queues the profile request
 * through UserProfileFetcher.deliverProfile and does not use the Atok passed in. On failure it
 * forwards the reason to the caller's UserProfileListener.
 */
package com.daltanor.android.nabuopensdk;

import android.content.Context;

import com.daltanor.android.nabuopensdk.interfaces.UserProfileListener;

final class UserProfileTokenCallback implements TokenCallback {
	final UserProfileFetcher manager;
	final Context context;
	final UserProfileListener listener;

	UserProfileTokenCallback(UserProfileFetcher manager, Context context,
			UserProfileListener listener) {
		this.manager = manager;
		this.context = context;
		this.listener = listener;
	}

	@Override
	public void onTokenReceived(Atok atok) {
		manager.deliverProfile(context, listener);
	}

	@Override
	public void onTokenFailed(String reason) {
		listener.onReceiveFailed(reason);
	}
}
