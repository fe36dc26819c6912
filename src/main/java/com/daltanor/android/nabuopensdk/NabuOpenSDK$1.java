package com.daltanor.android.nabuopensdk;

import android.content.Context;
import android.content.Intent;

import com.daltanor.android.nabuopensdk.interfaces.NabuAuthListener;

final class NabuOpenSDK$1 implements AuthCheckCallback {
    final Context context;
    final Intent intent;
    final NabuAuthListener listener;
    final NabuOpenSDK sdk;

    NabuOpenSDK$1(NabuOpenSDK sdk, Context context, Intent intent, NabuAuthListener listener)
    {
        this.sdk = sdk;
        this.context = context;
        this.intent = intent;
        this.listener = listener;
    }

    public final void onSuccess(boolean authorized)
    {
        if(!authorized) {
        	sdk.startWebLogin(context, intent);
        } else {
            listener.onAuthSuccess("Authentication Success");
        }
    }

    public final void onFailed(String errorMessage)
    {
    	sdk.startWebLogin(context, intent);
    }
}
