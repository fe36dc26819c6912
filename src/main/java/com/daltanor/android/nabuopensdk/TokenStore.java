/*
 * Persists the current access token as five preference entries and rebuilds an Atok from them on
 * demand. saveToken, clearToken and loadToken must name the same keys; a key renamed in only one
 * of them would leave stale data behind or load defaults. Whether the token counts as valid is
 * decided by Atok.isValid on the loaded values.
 */
package com.daltanor.android.nabuopensdk;

import android.content.Context;

final class TokenStore {

	private static TokenStore instance = null;

	private TokenStore() {
	}

	protected static TokenStore getInstance() {
		if (instance == null) {
			instance = new TokenStore();
		}
		return instance;
	}

	protected static boolean hasValidToken(Context context) {
		return TokenStore.loadToken(context).isValid();
	}

	protected static void saveToken(Context context, Atok atok) {
		Prefs.putString(context, "NABU_TOKEN", atok.accessToken);
		Prefs.putString(context, "NABU_SCOPE", atok.scope);
		// expiresIn is stored as an int and timeStamp as a long, and loadToken reads each one back
		// with the matching getter.
		Prefs.putInt(context, "NABU_TOKEN_EXPIRY", atok.expiresIn);
		Prefs.putLong(context, "NABU_TOKEN_TIMESTAMP", atok.timeStamp);
		Prefs.putString(context, "OPEN_ID", atok.userId);
	}

	protected static void clearToken(Context context) {
		Prefs.remove(context, "NABU_TOKEN");
		Prefs.remove(context, "NABU_SCOPE");
		Prefs.remove(context, "NABU_TOKEN_EXPIRY");
		Prefs.remove(context, "NABU_TOKEN_TIMESTAMP");
		Prefs.remove(context, "OPEN_ID");
	}

	protected static Atok loadToken(Context context) {
		String accessToken = Prefs.getString(context, "NABU_TOKEN");
		String scope = Prefs.getString(context, "NABU_SCOPE");
		int timeExpiry = Prefs.getInt(context, "NABU_TOKEN_EXPIRY");
		long timeStamp = Prefs.getLong(context, "NABU_TOKEN_TIMESTAMP");
		String id = Prefs.getString(context, "OPEN_ID");
		Atok atok = new Atok(accessToken, timeExpiry, scope, timeStamp, id);
		return atok;
	}

}
