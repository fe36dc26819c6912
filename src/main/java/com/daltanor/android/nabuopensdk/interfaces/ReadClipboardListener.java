/*
 * Callback pair for clipboard reads: an array of clipboards, which may be empty, or a failure
 * message.
 */
package com.daltanor.android.nabuopensdk.interfaces;

import com.daltanor.android.nabuopensdk.models.ClipboardData;

/**
 * Receives clipboards, or a failure message.
 */
public interface ReadClipboardListener {
    void onReceiveData(ClipboardData[] data);

    void onReceiveFailed(String msg);
}
