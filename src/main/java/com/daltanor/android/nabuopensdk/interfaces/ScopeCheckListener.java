/*
 * Scope check callback: the granted scopes as a string array, or a failure message.
 */
package com.daltanor.android.nabuopensdk.interfaces;

/**
 * Reports a scope check result as a scopes array or a failure message.
 */
public interface ScopeCheckListener {
    void onSuccess(String[] scopes);

    void onFailed(String msg);
}
