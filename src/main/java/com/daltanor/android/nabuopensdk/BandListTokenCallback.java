/*
 * Continues a band-list fetch after a token refresh. On success it queues the band details request
 * through BandListFetcher.deliverBandList and does not use the Atok passed in. On failure it hands
 * the reason straight to the caller's BandListListener.
 */
package com.daltanor.android.nabuopensdk;

import android.content.Context;

import com.daltanor.android.nabuopensdk.interfaces.BandListListener;

final class BandListTokenCallback implements TokenCallback {
	final BandListFetcher manager;
	final Context context;
	final BandListListener listener;

	BandListTokenCallback(BandListFetcher manager, Context context,
									BandListListener listener) {
		this.manager = manager;
		this.context = context;
		this.listener = listener;
	}

	@Override
	public void onTokenReceived(Atok atok) {
		manager.deliverBandList(context, listener);
	}

	@Override
	public void onTokenFailed(String reason) {
		listener.onReceiveFailed(reason);
	}
}
