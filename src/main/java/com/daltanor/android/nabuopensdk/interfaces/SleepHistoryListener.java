/*
 * Callback pair for sleep history requests: one NabuSleepHistory per night, or a failure message.
 */
package com.daltanor.android.nabuopensdk.interfaces;

import com.daltanor.android.nabuopensdk.models.NabuSleepHistory;

/**
 * Receives sleep history records, or a failure message.
 */
public interface SleepHistoryListener {
    void onReceiveData(NabuSleepHistory[] data);

    void onReceiveFailed(String msg);
}
