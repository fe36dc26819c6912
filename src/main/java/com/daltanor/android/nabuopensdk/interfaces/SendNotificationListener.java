/*
 * Notification outcome callback; both branches receive a message string.
 */
package com.daltanor.android.nabuopensdk.interfaces;

/**
 * Told whether the notification was sent.
 */
public interface SendNotificationListener {
    void onSuccess(String msg);

    void onFailed(String msg);
}
