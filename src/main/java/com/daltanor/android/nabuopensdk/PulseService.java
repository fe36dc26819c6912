/*
 * Fetches pulse data between two times, first obtaining a token through TokenHelper when
 * TokenStore has no valid one. The times are turned into query parameters and sent in a
 * PulseRequest on the shared Volley queue. A token failure goes to the listener's onReceiveFailed.
 */
package com.daltanor.android.nabuopensdk;

import android.content.Context;

import com.daltanor.android.nabuopensdk.interfaces.PulseListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

final class PulseService extends RequestBase {
	
	/**
	 * Each service instance creates its own PulseState, which declares no members.
	 */
	PulseState state;

	protected PulseService(Context context) {
		super(context);
		state = new PulseState();
	}
	
	protected final void fetchPulse(final Context context, String scope, final long start, final long end, final PulseListener listener) {
		if (TokenStore.hasValidToken(context)) {
			requestPulse(context, start, end, listener);
		} else {
			TokenHelper tokenHelper = new TokenHelper(context);
			tokenHelper.fetchToken(context, scope, new TokenCallback() {
				@Override
				public void onTokenReceived(Atok atok) {
					requestPulse(context, start, end, listener);
				}

				@Override
				public void onTokenFailed(String error) {
					listener.onReceiveFailed(error);
				}
			});
		}
	}

	static void requestPulse(Context context, long start, long end, PulseListener listener) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Integer division by 1000 truncates the value, so a start of 1700000000999 is sent as
        // start_time=1700000000; the same applies to end.
        params.add(new BasicNameValuePair("start_time", Long.toString(start / 1000l)));
        params.add(new BasicNameValuePair("end_time", Long.toString(end / 1000l)));
        PulseRequest request = new PulseRequest(context, params, listener);
        RequestQueueHolder.getInstance().requestQueue.add(request);
	}
}
