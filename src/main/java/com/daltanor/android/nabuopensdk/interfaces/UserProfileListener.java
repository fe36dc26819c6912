/*
 * Callback pair for profile requests: a single UserProfile, not an array, or a failure message.
 */
package com.daltanor.android.nabuopensdk.interfaces;

import com.daltanor.android.nabuopensdk.models.UserProfile;

/**
 * Receives the signed-in user's profile, or a failure message.
 */
public interface UserProfileListener {
    void onReceiveData(UserProfile profile);

    void onReceiveFailed(String msg);
}
