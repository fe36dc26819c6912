/*
 * Callback contract that delivers sleep tracker records, or a failure message otherwise.
 */
package com.daltanor.android.nabuopensdk.interfaces;

import com.daltanor.android.nabuopensdk.models.NabuSleepTracker;

public interface SleepTrackerListener {
    void onReceiveData(NabuSleepTracker[] data);

    void onReceiveFailed(String msg);
}
