/*
 * Receives the outcome of a token fetch: either the new Atok or a failure message.
 */
package com.daltanor.android.nabuopensdk;

interface TokenCallback {

	void onTokenReceived(Atok atok);

	void onTokenFailed(String reason);
}
