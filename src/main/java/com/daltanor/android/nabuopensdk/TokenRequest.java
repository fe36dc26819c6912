/*
 * Form POST to the login service's /token endpoint that trades the stored refresh token,
 * optionally scoped, for an access token. Its results go to TokenResponseListener and its failures
 * to TokenErrorListener.
 */
package com.daltanor.android.nabuopensdk;

import android.content.Context;

final class TokenRequest extends FormPostRequest {

	private static final String tokenUrl = UrlUtils.concat(
			"https://login.service.example",
			"/token");

	protected TokenRequest(Context context, String scope, TokenCallback callback) {
		super(context, tokenUrl, UrlUtils.getInstance()
				.getRefreshParams(context, scope), new TokenResponseListener(
				context, callback), new TokenErrorListener(callback, context));
	}
}
