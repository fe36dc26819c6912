/*
 * Callback pair for band list requests: the decoded band array, or a failure message.
 */
package com.daltanor.android.nabuopensdk.interfaces;

import com.daltanor.android.nabuopensdk.models.NabuBand;

/**
 * Receives the user's bands, or a failure message.
 */
public interface BandListListener {
    void onReceiveData(NabuBand[] bands);

    void onReceiveFailed(String msg);
}
