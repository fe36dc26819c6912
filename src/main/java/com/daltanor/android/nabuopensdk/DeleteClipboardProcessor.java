/*
 * Deletes the user's clipboard. If TokenStore has a valid token the request is queued at once.
 * Otherwise TokenHelper fetches a token for the scope first, and a fetch failure goes to
 * onReceiveFailed without any request being sent.
 */
package com.daltanor.android.nabuopensdk;

import android.content.Context;

import com.daltanor.android.nabuopensdk.interfaces.DeleteClipboardListener;

public class DeleteClipboardProcessor extends RequestBase {

	protected DeleteClipboardProcessor(Context context) {
		super(context);
	}

	protected void deleteMyClipboard(final Context context , String scope, final DeleteClipboardListener listener) {
		
		if(TokenStore.hasValidToken(context)){
			deleteRequest(context , listener);
		}else{
			TokenHelper.fetchToken(context, scope, new TokenCallback() {
				
				@Override
				public void onTokenReceived(Atok atok) {
					deleteRequest(context , listener);
				}
				
				@Override
				public void onTokenFailed(String error) {
					listener.onReceiveFailed(error);
				}
			});
		}
	}

	/**
	 * Adds the request to the shared Volley queue; results reach the listener through
	 * DeleteClipboardRequest.
	 */
	final void deleteRequest(Context context , final DeleteClipboardListener listener) {
		
		DeleteClipboardRequest request = new DeleteClipboardRequest(context, listener);
		RequestQueueHolder.getInstance().requestQueue.add(request);
	}    
}
