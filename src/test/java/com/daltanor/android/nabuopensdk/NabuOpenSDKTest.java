package com.daltanor.android.nabuopensdk;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.daltanor.android.nabuopensdk.interfaces.UserProfileListener;
import com.daltanor.android.nabuopensdk.models.UserProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NabuOpenSDKTest {

    @Test
    public void dataCallBeforeSignInReportsInvalidToken() {
        Application app = RuntimeEnvironment.getApplication();
        final String[] failure = new String[1];
        NabuOpenSDK.getInstance(app).getUserProfile(app, new UserProfileListener() {
            @Override
            public void onReceiveData(UserProfile profile) {
            }

            @Override
            public void onReceiveFailed(String msg) {
                failure[0] = msg;
            }
        });
        assertEquals("INVALID TOKEN", failure[0]);
    }
}
