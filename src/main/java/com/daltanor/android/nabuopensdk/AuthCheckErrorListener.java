/*
 * Turns a failed token-refresh network call into a failure report for an AuthCheckCallback.
 * ErrorMessageMapper converts the Volley error into the message string that onFailed receives.
 */
package com.daltanor.android.nabuopensdk;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class AuthCheckErrorListener implements Response.ErrorListener {
	final AuthCheckCallback callback;
	final Context context;

	AuthCheckErrorListener(AuthCheckCallback callback, Context context) {
		this.callback = callback;
		this.context = context;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		callback.onFailed(ErrorMessageMapper.getErrorMessage(error));
	}
}
