package com.daltanor.android.nabuopensdk;

import android.content.Context;

/**
 * This class handles the creation of AuthCheckRequest which will be passed to the RequestQueueHolder object to 
 * process.
 */
final class AuthCheckProcessor extends RequestBase {

	protected AuthCheckProcessor(Context context) {
		super(context);
	}

	/**
	 * Static; builds an AuthCheckRequest and queues it on the shared queue, and that request
	 * reports to listener.
	 */
	protected static void checkAuth(final Context ctx , final String scope , final AuthCheckCallback listener) {
		AuthCheckRequest request = new AuthCheckRequest(ctx , scope, listener);
        RequestQueueHolder.getInstance().requestQueue.add(request);
	}

}
