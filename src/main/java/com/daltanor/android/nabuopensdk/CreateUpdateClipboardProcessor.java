/*
 * Sends the user's clipboard message with its private and public payloads. The two byte arrays are
 * Base64-encoded, the cache is checked, and a token is made sure of before the request is queued.
 * createUpdateClipboard decides whether a token fetch must come first. createUpdateRequest builds
 * the JSON body and adds a CreateUpdateClipboardRequest to the shared queue, which then reports to
 * the listener.
 */
package com.daltanor.android.nabuopensdk;

import android.content.Context;

import com.daltanor.android.nabuopensdk.interfaces.CreateUpdateClipboardListener;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateUpdateClipboardProcessor extends RequestBase{
	
	ClipboardCache cache = new ClipboardCache ();
	protected CreateUpdateClipboardProcessor(Context context) {
		super(context);
		
		
	}
	
	protected void createUpdateClipboard (final Context context , final String scope , final String message , byte[] bPrivateData , byte[] bPublicData , final CreateUpdateClipboardListener listener){
		
		// URL_SAFE encoding uses '-' and '_' in place of '+' and '/', and the same strings are
		// compared against the cache and sent in the body.
		final String privateData = android.util.Base64.encodeToString(bPrivateData, android.util.Base64.URL_SAFE);
		final String publicData = android.util.Base64.encodeToString(bPublicData, android.util.Base64.URL_SAFE);
		
		// data is unchanged, no request is needed
		if(cache.checkCache(message, privateData, publicData)){
			listener.onReceiveData();
			return;
		}
		
		// With a valid stored token the request goes out at once. Otherwise a token is fetched
		// for the scope first, and a fetch failure reaches onReceiveFailed without any request
		// being sent.
		if(TokenStore.hasValidToken(context)){
			createUpdateRequest(context,message,privateData,publicData ,listener);
		}else{
			// The fetched Atok is not used here, so after the fetch the request is built the same
			// way as in the stored-token path.
			TokenHelper.fetchToken(context, scope, new TokenCallback() {
				
				@Override
				public void onTokenReceived(Atok atok) {
					createUpdateRequest(context,message,privateData,publicData ,listener);
				}
				
				@Override
				public void onTokenFailed(String error) {
					listener.onReceiveFailed(error);
				}
			});
		}
	}
	
	/**
	 * Field names in the body are message, private_data and public_data. A JSONException is passed
	 * to onReceiveFailed as its toString text, and no request is queued.
	 */
	final void createUpdateRequest(final Context context , String message , String privateData , String publicData ,final CreateUpdateClipboardListener listener){
		JSONObject object;
		try {
			object = new JSONObject();
			object.put("message", message);
			object.put("private_data", privateData);
			object.put("public_data", publicData);
			
			CreateUpdateClipboardRequest request = new CreateUpdateClipboardRequest(context, object,listener);
			RequestQueueHolder.getInstance().requestQueue.add(request);
			
		} catch (JSONException e) {
			listener.onReceiveFailed(e.toString());
		}
	}

}
