/*
 * Checks that data calls made while no token is stored fail through their listener with INVALID
 * TOKEN instead of throwing, both for a profile request and for a scope check.
 */
package com.daltanor.android.nabuopensdk;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.daltanor.android.nabuopensdk.TestHost.Capture;
import com.daltanor.android.nabuopensdk.interfaces.ScopeCheckListener;
import com.daltanor.android.nabuopensdk.interfaces.UserProfileListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NabuOpenSDKTest {

    @Test
    public void callsBeforeSignInReportInvalidToken() {
        Application app = RuntimeEnvironment.getApplication();
        // No sign-in runs in this test, and Robolectric gives each test a fresh application, so no
        // token is stored.
        NabuOpenSDK sdk = NabuOpenSDK.getInstance(app);
        Capture profile = new Capture();
        sdk.getUserProfile(app, profile.as(UserProfileListener.class));
        assertEquals("INVALID TOKEN", profile.await("onReceiveFailed"));
        Capture scopes = new Capture();
        sdk.getCurrentScopes(app, scopes.as(ScopeCheckListener.class));
        assertEquals("INVALID TOKEN", scopes.await("onFailed"));
    }
}
