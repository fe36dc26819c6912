/*
 * Passes a failed token request to a TokenCallback through onTokenFailed. ErrorMessageMapper turns
 * the Volley error into the message string.
 */
package com.daltanor.android.nabuopensdk;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class TokenErrorListener implements Response.ErrorListener {
	final TokenCallback callback;
	final Context context;

	TokenErrorListener(TokenCallback callback, Context context) {
		this.callback = callback;
		this.context = context;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		callback.onTokenFailed(ErrorMessageMapper.getErrorMessage(error));
	}
}
