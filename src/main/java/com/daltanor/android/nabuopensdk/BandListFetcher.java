/*
 * Gets the band list for a caller. With a valid stored access token it queues a BandDetailsRequest
 * at once. Otherwise it first asks TokenHelper for a new token and hands BandListTokenCallback the
 * job of queuing the request or passing the failure on.
 */
package com.daltanor.android.nabuopensdk;

import android.content.Context;

import com.daltanor.android.nabuopensdk.interfaces.BandListListener;

final class BandListFetcher extends RequestBase {

	BandState bandState = new BandState();

	protected BandListFetcher(Context context) {
		super(context);
	}

	protected final void fetchBandList(Context context, String scope,
			BandListListener listener) {
			if (TokenStore.getInstance().hasValidToken(context)) {
				BandListFetcher.deliverBandList(context, listener);
			} else {
				TokenHelper fetcher = new TokenHelper(context);
				fetcher.fetchToken(context, scope,
                        new BandListTokenCallback(this, context, listener));
			}
	}

	static void deliverBandList(Context context, BandListListener listener) {
		BandDetailsRequest request = new BandDetailsRequest(context, listener);
		RequestQueueHolder.getInstance().requestQueue.add(request);
	}
}
