package com.daltanor.android.nabuopensdk;

import com.daltanor.android.nabuopensdk.interfaces.NabuAuthListener;

final class NabuOpenSDK$2 implements AuthCheckCallback {
    final boolean utilityExisted;
    final boolean utilityLiteExisted;
    final NabuAuthListener listener;
    final NabuOpenSDK sdk;

    NabuOpenSDK$2(NabuOpenSDK sdk, boolean utilityExisted, boolean utilityLiteExisted, NabuAuthListener listener)
    {
        this.sdk = sdk;
        this.utilityExisted = utilityExisted;
        this.utilityLiteExisted = utilityLiteExisted;
        this.listener = listener;
    }

    public final void onSuccess(boolean authorized)
    {
        if(!authorized) {
            sdk.startAuthentication(utilityExisted, utilityLiteExisted);
        } else {
            listener.onAuthSuccess("Authentication Success");
        }
    }

    public final void onFailed(String errorMessage)
    {
    	sdk.startAuthentication(utilityExisted, utilityLiteExisted);
    }
}
