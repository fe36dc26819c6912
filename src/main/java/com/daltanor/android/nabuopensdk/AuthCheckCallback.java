/*
 * Callback that AuthCheckProcessor.checkAuth passes into AuthCheckRequest; it receives a boolean
 * on success or an error string on failure.
 */
package com.daltanor.android.nabuopensdk;

public interface AuthCheckCallback {
	
	public void onSuccess(boolean isSynapseAccountBind);
	
	public void onFailed (String error);

}
