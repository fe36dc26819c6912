/*
 * Callback pair for pulse requests: an array of PulseData readings, or a failure message.
 */
package com.daltanor.android.nabuopensdk.interfaces;

import com.daltanor.android.nabuopensdk.models.PulseData;

/**
 * Receives pulse records, or a failure message.
 */
public interface PulseListener {
    void onReceiveData(PulseData[] data);

    void onReceiveFailed(String msg);
}
