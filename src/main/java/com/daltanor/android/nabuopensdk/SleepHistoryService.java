/*
 * Fetches sleep history for a number of days, band and model. If TokenStore reports no valid
 * token, it first asks TokenHelper for one with the given scope. The request goes onto the shared
 * Volley queue, and a token failure goes to the listener's onReceiveFailed.
 */
package com.daltanor.android.nabuopensdk;

import android.content.Context;

import com.daltanor.android.nabuopensdk.interfaces.SleepHistoryListener;

final class SleepHistoryService extends RequestBase {

	protected SleepHistoryService(Context context) {
		super(context);
	}
	
	/**
	 * scope is used only for the token fetch; days, bandId and model are captured as finals for
	 * the callback.
	 */
	protected final void fetchSleepHistory(final Context context, String scope, final int days, final String bandId, final String model, final SleepHistoryListener listener) {
		if (TokenStore.hasValidToken(context)) {
			requestSleepHistory(context, days, bandId, model, listener);
		} else {
			TokenHelper tokenHelper = new TokenHelper(context);
			tokenHelper.fetchToken(context, scope, new TokenCallback() {
				@Override
				public void onTokenReceived(Atok atok) {
					requestSleepHistory(context, days, bandId, model, listener);
				}
				
				@Override
				public void onTokenFailed(String error) {
					listener.onReceiveFailed(error);
				}
			});
		}
	}
	
	/**
	 * Queues without checking the token, so callers other than fetchSleepHistory must make sure
	 * one is valid.
	 */
	static void requestSleepHistory(Context context, int days, String bandId, String model,SleepHistoryListener listener) {
		SleepHistoryRequest request = new SleepHistoryRequest(context, days, bandId, model,listener);
        RequestQueueHolder.getInstance().requestQueue.add(request);
	}
}
