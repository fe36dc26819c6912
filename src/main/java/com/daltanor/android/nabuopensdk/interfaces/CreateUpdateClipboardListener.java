/*
 * Completion callback for storing a clipboard: nothing on success, a message on failure.
 */
package com.daltanor.android.nabuopensdk.interfaces;

/**
 * Told when the user's clipboard is stored, or why it is not.
 */
public interface CreateUpdateClipboardListener {
    void onReceiveData();

    void onReceiveFailed(String msg);
}
