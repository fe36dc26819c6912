/*
 * Reports a failed sleep-data network call to the caller's SleepTrackerListener.
 * ErrorMessageMapper turns the Volley error into the message string that onReceiveFailed receives.
 */
package com.daltanor.android.nabuopensdk;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.daltanor.android.nabuopensdk.interfaces.SleepTrackerListener;

final class SleepErrorListener implements Response.ErrorListener {
	final SleepTrackerListener listener;
	final Context context;

	SleepErrorListener(SleepTrackerListener listener, Context context) {
		this.listener = listener;
		this.context = context;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		listener.onReceiveFailed(ErrorMessageMapper.getErrorMessage(error));
	}
}
