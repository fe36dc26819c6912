/*
 * Callback pair for fitness requests: each array element holds one band's figures.
 */
package com.daltanor.android.nabuopensdk.interfaces;

import com.daltanor.android.nabuopensdk.models.NabuFitness;

/**
 * Receives fitness records, or a failure message.
 */
public interface FitnessListener {
    void onReceiveData(NabuFitness[] data);

    void onReceiveFailed(String msg);
}
