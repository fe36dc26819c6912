/*
 * Sign-in outcome callback; success and failure both carry a message string.
 */
package com.daltanor.android.nabuopensdk.interfaces;

/**
 * Told whether the sign-in succeeded.
 */
public interface NabuAuthListener {
    void onAuthSuccess(String msg);

    void onAuthFailed(String msg);
}
