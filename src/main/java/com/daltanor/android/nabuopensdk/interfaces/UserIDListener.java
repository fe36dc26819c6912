/*
 * Callback pair for the user id request: the id string, or a failure message.
 */
package com.daltanor.android.nabuopensdk.interfaces;

/**
 * Receives the signed-in user's id, or a failure message.
 */
public interface UserIDListener {
    void onReceiveData(String userID);

    void onReceiveFailed(String msg);
}
