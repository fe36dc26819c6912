package com.daltanor.android.nabuopensdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.daltanor.android.nabuopensdk.TestHost.Capture;
import com.daltanor.android.nabuopensdk.interfaces.NabuAuthListener;
import com.daltanor.android.nabuopensdk.interfaces.ScopeCheckListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.BrowserStandIn;
import stubs.WebServiceStandIn;

@RunWith(RobolectricTestRunner.class)
public class WebSignInTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Starts a sign-in on the instance that getInstance gives and returns the Capture that the
     * NabuAuthListener callbacks report to, for the caller to await.
     */
    private Capture initiate(String clientId, String... scopes) {
        Capture auth = new Capture();
        NabuOpenSDK.getInstance(app).initiate(app, clientId, scopes, auth.as(NabuAuthListener.class));
        return auth;
    }

    @Test
    public void signInThroughThePageStoresTheGrantedScope() throws Exception {
        TestHost.signIn(app);
        Capture scopes = new Capture();
        NabuOpenSDK.getInstance(app).getCurrentScopes(app, scopes.as(ScopeCheckListener.class));
        assertArrayEquals(new String[] {"fitness", "profile"}, (String[]) scopes.await("onSuccess"));
    }

    @Test
    public void signInAgainUsesTheStoredRefreshTokenWithoutAPage() throws Exception {
        TestHost.signIn(app);
        // The refresh count is taken after the first sign-in. The check below can then show that
        // the second sign-in made exactly one refresh grant at /token.
        int refreshes = WebServiceStandIn.refreshes;
        assertEquals("Authentication Success", initiate(TestHost.CLIENT_ID, "fitness").await("onAuthSuccess"));
        // No started activity means that no sign-in page was opened for the second sign-in.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(refreshes + 1, WebServiceStandIn.refreshes);
    }

    @Test
    public void initiateChecksItsArguments() {
        // An empty client id and an empty scope list are each refused with their own message on
        // onAuthFailed.
        assertEquals("INVALID CLIENT_ID", initiate("", "fitness").await("onAuthFailed"));
        assertEquals("INVALID SCOPE", initiate(TestHost.CLIENT_ID).await("onAuthFailed"));
    }

    @Test
    public void backPressOnThePageFailsTheSignIn() throws Exception {
        WebServiceStandIn.start();
        Capture auth = initiate(TestHost.CLIENT_ID, "fitness");
        TestHost.openSignInPage(app).get().onBackPressed();
        assertEquals("Back Button Pressed", auth.await("onAuthFailed"));
    }

    @Test
    public void aForeignStateOrAnUnknownClientIsDenied() throws Exception {
        assertEquals("ACCESS DENIED", TestHost.webSignIn(app, "unknown-client", "fitness").await("onAuthFailed"));

        Capture auth = initiate(TestHost.CLIENT_ID, "fitness");
        FragmentWebView page = (FragmentWebView) TestHost.openSignInPage(app).get().getFragmentManager()
                .findFragmentByTag("FRAGEMENT_WEB_VIEW");
        // The redirect still carries the state that was in the loaded URL, so it no longer matches
        // the fragment's own state once that is replaced.
        page.state = "another";
        BrowserStandIn.loadPage(page.getActivity());
        assertEquals("ACCESS DENIED", auth.await("onAuthFailed"));
    }
}
