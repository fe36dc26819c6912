/*
 * Persists one refresh token as a plain string in Prefs under the NABU_REF_TOKEN key, and reads it
 * back wrapped in an Rtok. It also reports whether a non-empty token is stored. The static token
 * methods do not use the lazily created singleton instance.
 */
package com.daltanor.android.nabuopensdk;

import android.content.Context;
import android.text.TextUtils;

final class RefTokenStore {

    private static RefTokenStore instance = null;

    private RefTokenStore() {
    }

    protected static RefTokenStore getInstance() {
        // Created on the first call, with no locking around the null check.
        if (RefTokenStore.instance == null) {
            RefTokenStore.instance = new RefTokenStore();
        }
        return RefTokenStore.instance;
    }

    /**
     * Prefs returns an empty string for a missing key, so this is false until saveRefreshToken stores
     * a non-empty token.
     */
    protected static boolean hasRefreshToken(Context context) {
        Rtok savedRefToken = loadRefToken(context);
        String token = savedRefToken.refreshToken;
        if (TextUtils.isEmpty(token)) {
            return false;
        }
        return true;
    }

    protected static void saveRefreshToken(Context context, Rtok refToken) {
        String NABU_REF_TOKEN = "NABU_REF_TOKEN";
        String refreshToken = refToken.refreshToken;
        // Only the token string is kept; no other Rtok state is persisted.
        Prefs.putString(context, NABU_REF_TOKEN, refreshToken);
    }

    protected static Rtok loadRefToken(Context context) {
        String NABU_REF_TOKEN = "NABU_REF_TOKEN";
        String refreshToken = Prefs.getString(context, NABU_REF_TOKEN);
        // With no saved value, Prefs yields "", so the returned Rtok holds an empty token rather
        // than null.
        Rtok refToken = new Rtok(refreshToken);
        return refToken;
    }
}
