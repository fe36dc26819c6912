/*
 * Three callbacks for a band's live data: fitness figures, a connection change carrying the band
 * and an int state, and error text such as INVALID BAND.
 */
package com.daltanor.android.nabuopensdk.interfaces;

import com.daltanor.android.nabuopensdk.models.NabuBand;
import com.daltanor.android.nabuopensdk.models.NabuFitness;

/**
 * Receives a band's live fitness figures and connection state, or an error message.
 */
public interface LiveDataListener {
    void onLiveDataReceived(NabuFitness fitness);

    void onConnectionStateChanged(NabuBand band, int newState);

    void onError(String msg);
}
