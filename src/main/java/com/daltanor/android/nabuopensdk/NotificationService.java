/*
 * Sends a notification right away when TokenStore reports a valid token. Otherwise it first asks
 * TokenHelper for a token with the given scope and sends once one arrives. The request goes onto
 * the shared Volley queue, and a token failure goes straight to the listener's onFailed.
 */
package com.daltanor.android.nabuopensdk;

import android.content.Context;

import com.daltanor.android.nabuopensdk.interfaces.SendNotificationListener;
import com.daltanor.android.nabuopensdk.models.NabuNotification;

final class NotificationService extends RequestBase {

    protected NotificationService(Context context) {
        super(context);
    }
	
	/**
	 * scope is used only when a token has to be fetched; it is not part of the notification
	 * request.
	 */
	protected final void sendNotification(final Context context, String scope, final NabuNotification notification, final SendNotificationListener listener) {
		if (TokenStore.hasValidToken(context)) {
			requestSendNotification(context, notification, listener);
		} else {
			TokenHelper tokenHelper = new TokenHelper(context);
			tokenHelper.fetchToken(context, scope, new TokenCallback() {
				@Override
				public void onTokenReceived(Atok atok) {
					requestSendNotification(context, notification, listener);
				}

				@Override
				public void onTokenFailed(String error) {
					listener.onFailed(error);
				}
			});
		}
	}

	/**
	 * Queues without checking the token, so callers other than sendNotification must make sure one
	 * is valid.
	 */
	static void requestSendNotification(Context context, NabuNotification notification, SendNotificationListener listener) {
		NotificationRequest request = new NotificationRequest(context, notification, listener);
        RequestQueueHolder.getInstance().requestQueue.add(request);
	}
}
