/*
 * Handles reply messages from the authorization service on behalf of a NabuOpenSDK. Code 300 fails
 * authentication. Code 299 reads the access token, refresh token, expiry and scope from the reply
 * bundle and passes them to successAuthentication with an empty final argument. Any other code is
 * ignored.
 */
package com.daltanor.android.nabuopensdk;

import android.os.Handler;
import android.os.Message;

import com.daltanor.android.nabuopensdk.exception.AuthorizationFailedException;

final class ReplyHandler extends Handler {

	final NabuOpenSDK sdk;
	
    ReplyHandler(NabuOpenSDK sdk) {
    	this.sdk = sdk;
	}

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {

            // authorization failed
            case 300:
            	// No detail from the failure reply is forwarded; the SDK gets a bare
            	// AuthorizationFailedException.
            	sdk.failAuthentication(new AuthorizationFailedException());
                break;
                
            // authorization succeeded
            case 299:
            	String accessToken = msg.getData().getString("RESP1");
                String refreshToken = msg.getData().getString("RESP2");
                // 0 when RESP3 is missing
                int expiresIn = msg.getData().getInt("RESP3");
                String scope = msg.getData().getString("RESP4");
                try {
					// An exception thrown while completing authentication is only printed, so it
					// does not reach failAuthentication or any listener.
					sdk.successAuthentication(accessToken, refreshToken, expiresIn, scope, "");
				} catch (Exception e) {
					e.printStackTrace();
				}
                break;

            default:
                break;
        }
    }
}
