package com.daltanor.android.nabuopensdk;

import com.daltanor.android.nabuopensdk.interfaces.BandListListener;
import com.daltanor.android.nabuopensdk.models.NabuBand;

final class NabuOpenSDK$4 implements BandListListener {
    final BandListListener listener;
    final NabuOpenSDK sdk;

    NabuOpenSDK$4(NabuOpenSDK sdk, BandListListener listener)
    {
        this.sdk = sdk;
        this.listener = listener;
    }

    public final void onReceiveFailed(String errorMessage)
    {
        listener.onReceiveFailed(errorMessage);
    }

    public final void onReceiveData(NabuBand[] bands)
    {
        listener.onReceiveData(bands);
    }
}
