/*
 * Gets fitness history for a band, making sure a token exists first. With a valid stored token the
 * request is queued at once; otherwise a TokenHelper fetches one for the given scope and the
 * request is queued from its success callback. The received token is not passed along, since the
 * request reads its auth headers at construction.
 */
package com.daltanor.android.nabuopensdk;

import android.content.Context;

import com.daltanor.android.nabuopensdk.interfaces.FitnessHistoryListener;

final class FitnessHistoryFetcher extends RequestBase {

  protected FitnessHistoryFetcher(Context context) {
    super(context);
  }

  NoOpHelper helper = NoOpHelper.getInstance();

  protected final void fetchHistory(final Context context, final String scope, final int days,
      final String bandId, final String model, final FitnessHistoryListener listener) {
    
    // request directly when a valid token is present, otherwise fetch a token first
    if (TokenStore.getInstance().hasValidToken(context)) {
     enqueueHistoryRequest(context, days, bandId, model ,listener);
    } else {
      final TokenHelper tokenHelper = new TokenHelper(context);
      tokenHelper.fetchToken(context, scope, new TokenCallback() {
        @Override
        public void onTokenReceived(Atok token) {
          enqueueHistoryRequest(context, days, bandId, model, listener);
        }
        @Override
        public void onTokenFailed(final String error) {
          // Token errors reach the listener as given, without going through ErrorMessageMapper.
          listener.onReceiveFailed(error);
        }
      });
    }
  }

  static void enqueueHistoryRequest(Context context, final int days, String bandId,
      String model, final FitnessHistoryListener listener) {
    FitnessHistoryRequest fitnessRequest =
        new FitnessHistoryRequest(context, days, bandId, model, listener);
    // The shared queue must already be set up by initRequestQueue, or this add fails on a null
    // queue.
    RequestQueueHolder.getInstance().requestQueue.add(fitnessRequest);
  }
}
