package com.daltanor.android.nabuopensdk;

import com.daltanor.android.nabuopensdk.interfaces.UserIDListener;

final class NabuOpenSDK$3 implements TokenCallback {
    final UserIDListener listener;
    final NabuOpenSDK sdk;

    NabuOpenSDK$3(NabuOpenSDK sdk, UserIDListener listener)
    {
        this.sdk = sdk;
        this.listener = listener;
    }

    public final void onTokenReceived(Atok atok)
    {
        listener.onReceiveData(atok.userId);
    }

    public final void onTokenFailed(String errorMessage)
    {
        listener.onReceiveFailed(errorMessage);
    }
}
