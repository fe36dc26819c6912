/*
 * Fetches sleep tracker data between two times, optionally narrowed to a band and model, first
 * obtaining a token through TokenHelper when TokenStore has no valid one. The values become query
 * parameters for a SleepTrackerRequest placed on the shared Volley queue. A token failure goes to
 * the listener's onReceiveFailed.
 */
package com.daltanor.android.nabuopensdk;

import android.content.Context;
import android.text.TextUtils;

import com.daltanor.android.nabuopensdk.interfaces.SleepTrackerListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

final class SleepTrackerService extends RequestBase {
	
	/**
	 * Each service instance creates its own SleepTrackerState, which declares no members.
	 */
	SleepTrackerState state;

	protected SleepTrackerService(Context context) {
		super(context);
		state = new SleepTrackerState();
	}
	
	/**
	 * scope is used only when a token has to be fetched; the other arguments are captured as
	 * finals for the callback.
	 */
	protected final void fetchSleepTracker(final Context context, String scope, final long start, final long end, final String bandId, final String model, final SleepTrackerListener listener) {
		if (TokenStore.hasValidToken(context)) {
			requestSleepTracker(context, start, end, bandId, model, listener);
		} else {
			TokenHelper tokenHelper = new TokenHelper(context);
			tokenHelper.fetchToken(context, scope, new TokenCallback() {
				@Override
				public void onTokenReceived(Atok atok) {
					requestSleepTracker(context, start, end, bandId, model, listener);
				}

				@Override
				public void onTokenFailed(String error) {
					listener.onReceiveFailed(error);
				}
			});
		}
	}

	static void requestSleepTracker(Context context, long start, long end, String bandId, String model, SleepTrackerListener listener) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Unlike PulseService, start and end are not divided by 1000, so 1700000000999 is sent
        // unchanged and callers must pass the unit the endpoint expects.
        params.add(new BasicNameValuePair("start_time", Long.toString(start)));
        params.add(new BasicNameValuePair("end_time", Long.toString(end)));
        // Adding in the band_id and model
		if (!TextUtils.isEmpty(bandId)) {
			params.add(new BasicNameValuePair("band_id", bandId));
		}
		// TextUtils.isEmpty is true for both null and "", so either leaves the key out of the
		// query entirely.
		if (!TextUtils.isEmpty(model)) {
			params.add(new BasicNameValuePair("model", model));
		}
        SleepTrackerRequest request = new SleepTrackerRequest(context, params, listener);
        RequestQueueHolder.getInstance().requestQueue.add(request);
	}
}
