/*
 * Callback pair for fitness history requests: an array with one NabuFitnessHistory per day, or a
 * failure message.
 */
package com.daltanor.android.nabuopensdk.interfaces;

import com.daltanor.android.nabuopensdk.models.NabuFitnessHistory;

/**
 * Receives fitness history records, or a failure message.
 */
public interface FitnessHistoryListener {
    void onReceiveData(NabuFitnessHistory[] data);

    void onReceiveFailed(String msg);
}
