/*
 * Treats the user as signed in when a refresh token is stored. Only when none is stored does it
 * fall back to asking whether the stored access token is valid.
 */
package com.daltanor.android.nabuopensdk;

import android.content.Context;

final class AuthStatus {

	protected static boolean isAuthenticated(Context context) {
		boolean result = RefTokenStore.getInstance().hasRefreshToken(context);
		if (!result)
			result = TokenStore.getInstance().hasValidToken(context);
		return result;
	}
}
