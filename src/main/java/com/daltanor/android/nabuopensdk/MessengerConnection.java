/*
 * Acts as the service-binding callback for authorization. Once the service connects, it marks the
 * shared NabuOpenSDK as bound and stores a Messenger for it. It then sends the stored request
 * bundle with the authorization message code, and routes replies to a ReplyHandler. A disconnect
 * ends the connection on the SDK, and any failure to send is reported as an authentication
 * failure.
 */
package com.daltanor.android.nabuopensdk;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.daltanor.android.nabuopensdk.exception.AuthorizationFailedException;

final class MessengerConnection implements ServiceConnection {
	
	final NabuOpenSDK sdk;
	int messageWhat;
	Bundle data;
	
	public MessengerConnection (NabuOpenSDK sdk, Bundle bundle) {
		this.sdk = sdk;
		// message code of the authorization request
		this.messageWhat = NabuOpenSDK.CLIENT_AUTH_REQ;
		this.data = bundle;
	}
	
    public final void onServiceDisconnected(ComponentName name) {
    	sdk.endConnection();
    }

    public final void onServiceConnected(ComponentName name, IBinder service) {
    	sdk.mBound = true;
    	sdk.messenger = new Messenger(service);
    	 
    	int what = messageWhat;
    	Bundle bundle = data;
    	
    	if (!sdk.mBound) {
    		sdk.failAuthentication(new AuthorizationFailedException());
    		return;
    	}
    	
    	Message msg = Message.obtain(null, what);
    	// The service answers through replyTo. Because onServiceConnected runs on the main thread,
    	// the new ReplyHandler is tied to the main looper.
    	msg.replyTo = new Messenger(new ReplyHandler(sdk));
    	
    	msg.setData(bundle);
    	try {
			sdk.messenger.send(msg);
		} catch (RemoteException e) {
			// Both catch branches report the same way, so a dead remote process and any other send
			// failure reach the SDK identically.
			sdk.failAuthentication(e);
		} catch (Exception e) {
			sdk.failAuthentication(e);
		}
    }
}
