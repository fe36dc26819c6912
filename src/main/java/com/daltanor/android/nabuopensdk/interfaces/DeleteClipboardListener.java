/*
 * Completion callback for deleting a clipboard: nothing on success, a message on failure.
 */
package com.daltanor.android.nabuopensdk.interfaces;

/**
 * Told when the user's clipboard is deleted, or why it is not.
 */
public interface DeleteClipboardListener {
    void onReceiveData();

    void onReceiveFailed(String msg);
}
