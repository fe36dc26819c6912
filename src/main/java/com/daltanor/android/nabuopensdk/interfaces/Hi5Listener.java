/*
 * Callback pair for hi5 requests: an array of Hi5Data, or a failure message.
 */
package com.daltanor.android.nabuopensdk.interfaces;

import com.daltanor.android.nabuopensdk.models.Hi5Data;

/**
 * Receives hi5 records, or a failure message.
 */
public interface Hi5Listener {
    void onReceiveData(Hi5Data[] data);

    void onReceiveFailed(String msg);
}
