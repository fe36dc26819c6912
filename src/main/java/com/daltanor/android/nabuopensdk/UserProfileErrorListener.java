/*
 * Reports a failed user-profile network call to the caller's UserProfileListener.
 * ErrorMessageMapper turns the Volley error into the message string that onReceiveFailed receives.
 */
package com.daltanor.android.nabuopensdk;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.daltanor.android.nabuopensdk.interfaces.UserProfileListener;

final class UserProfileErrorListener implements Response.ErrorListener {
	final UserProfileListener listener;
	final Context context;

	UserProfileErrorListener(UserProfileListener listener, Context context) {
		this.listener = listener;
		this.context = context;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		listener.onReceiveFailed(ErrorMessageMapper.getErrorMessage(error));
	}
}
