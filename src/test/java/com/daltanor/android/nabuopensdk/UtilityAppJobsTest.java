/*
 * Exercises the SDK jobs that go through the companion utility app, which UtilityAppStandIn
 * installs before each test, so sign-in needs no page step. Each test signs in with initiate,
 * calls one job with a Capture listener, and checks what reached the listener or what
 * UtilityAppStandIn recorded. onResume in setup and onPause in teardown bracket every test the way
 * an activity's lifecycle would.
 */
package com.daltanor.android.nabuopensdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.daltanor.android.nabuopensdk.TestHost.Capture;
import com.daltanor.android.nabuopensdk.interfaces.BandListListener;
import com.daltanor.android.nabuopensdk.interfaces.LiveDataListener;
import com.daltanor.android.nabuopensdk.interfaces.NabuAuthListener;
import com.daltanor.android.nabuopensdk.models.NabuBand;
import com.daltanor.android.nabuopensdk.models.NabuFitness;
import com.daltanor.android.nabuopensdk.models.NabuGoal;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.UtilityAppStandIn;
import stubs.WebServiceStandIn;

/** The jobs through the companion utility app's stand-in, in the app's lifecycle. */
@RunWith(RobolectricTestRunner.class)
public class UtilityAppJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Capture result = new Capture();
    private NabuOpenSDK sdk;

    @Before
    public void installTheUtilityApp() throws Exception {
        // The utility app is installed before the SDK instance is fetched and resumed, so
        // everything after this runs with it present.
        UtilityAppStandIn.install(app);
        sdk = NabuOpenSDK.getInstance(app);
        // Paired with the onPause in pause(), which runs after every test.
        sdk.onResume(app);
    }

    @After
    public void pause() {
        sdk.onPause(app);
    }

    private Capture initiate(String clientId) {
        Capture auth = new Capture();
        // Only the fitness scope is requested, which is why the stored token's scope is exactly
        // "fitness".
        sdk.initiate(app, clientId, new String[] {"fitness"}, auth.as(NabuAuthListener.class));
        return auth;
    }

    private void signIn() {
        assertEquals("Authentication Success", initiate(TestHost.CLIENT_ID).await("onAuthSuccess"));
    }

    private static NabuBand band(String bandId, String model) {
        NabuBand band = new NabuBand();
        band.bandId = bandId;
        band.model = model;
        return band;
    }

    @Test
    public void signInThroughTheUtilityAppStoresItsTokensAndUnbinds() {
        signIn();
        // Reads back the token that sign-in saved; its accessToken maps to user u1001 through
        // WebServiceStandIn.openIdOf.
        Atok stored = TokenStore.loadToken(app);
        assertEquals("u1001", WebServiceStandIn.openIdOf(stored.accessToken));
        assertEquals("fitness", stored.scope);
        // Exactly one unbound connection: sign-in bound to the utility app and released the
        // binding once it was done.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    @Test
    public void aRefusedSignInFails() {
        // The refusal arrives through onAuthFailed as AUTHORIZATION FAILED, not as an exception.
        assertEquals("AUTHORIZATION FAILED", initiate("unknown-client").await("onAuthFailed"));
    }

    @Test
    public void connectedBandList() throws Exception {
        signIn();
        sdk.getConnectedBandList(app, result.as(BandListListener.class));
        Object bands = result.await("onReceiveData");
        // Compares JSON trees, so field order and the models' Java types don't matter; the
        // connected list must equal the user's bands in the data file.
        assertEquals(WebServiceStandIn.data.path("users").path("u1001").path("bands"),
                new ObjectMapper().valueToTree(bands));
    }

    @Test
    public void enableFitnessGivesTheBandsStateAndLiveFigures() {
        signIn();
        sdk.enableFitness(app, band("B100", "nabu"), result.as(LiveDataListener.class));
        // Capture stores plain Objects, so the first argument is cast back to the model.
        NabuFitness live = (NabuFitness) result.await("onLiveDataReceived");
        // Expected order: id B100, model nabu, 10450 steps, 7900 distance, 410 calories, 01:32
        // active.
        assertEquals("B100 nabu 10450 7900 410 01:32", live.bandId + " " + live.model + " " + live.fitness.steps + " "
                + live.fitness.distanceWalked + " " + live.fitness.calories + " " + live.fitness.activeMinutes);
        // Index 1 is newState in onConnectionStateChanged(band, newState).
        assertEquals(UtilityAppStandIn.CONNECTED, result.calls.get("onConnectionStateChanged")[1]);
    }

    @Test
    public void disableFitnessReachesTheUtilityApp() {
        signIn();
        sdk.disableFitness(app, band("B101", "nabux"), result.as(LiveDataListener.class));
        // disableFitness gives no listener answer that is checked here; the test waits until
        // UtilityAppStandIn records B101 as the band it last disabled.
        TestHost.await(() -> "B101".equals(UtilityAppStandIn.lastDisabledBand));
    }

    @Test
    public void writeGoalSettingsHandsTheGoalToTheUtilityApp() throws Exception {
        signIn();
        NabuGoal goal = new NabuGoal();
        goal.steps = 12000;
        goal.distanceWalked = 9000;
        goal.calories = 500;
        goal.activeMinutes = 60;
        sdk.writeGoalSettings(app, goal);
        // Waiting for "12000" keeps a goal left by an earlier write from being taken; the trees
        // are then compared so key order doesn't matter.
        TestHost.await(() -> UtilityAppStandIn.lastGoal != null && UtilityAppStandIn.lastGoal.contains("12000"));
        assertEquals(new ObjectMapper().readTree("{\"steps\":12000,\"distance_walked\":9000,\"calories\":500,\"active_minutes\":60}"),
                new ObjectMapper().readTree(UtilityAppStandIn.lastGoal));
    }

    @Test
    public void enableFitnessChecksTheBand() {
        signIn();
        // One Capture per call, since a shared one would keep only the latest onError.
        Capture[] calls = {new Capture(), new Capture(), new Capture()};
        sdk.enableFitness(app, null, calls[0].as(LiveDataListener.class));
        sdk.enableFitness(app, band("", "nabu"), calls[1].as(LiveDataListener.class));
        sdk.enableFitness(app, band("B100", ""), calls[2].as(LiveDataListener.class));
        // A null band gives INVALID BAND, an empty id INVALID BAND ID, and an empty model with a
        // valid id INVALID MODEL.
        assertEquals("INVALID BAND", calls[0].await("onError"));
        assertEquals("INVALID BAND ID", calls[1].await("onError"));
        assertEquals("INVALID MODEL", calls[2].await("onError"));
    }

    @Test
    public void aPacketThatIsNot20BytesGivesNoLiveData() {
        signIn();
        sdk.enableFitness(app, band("B100", "nabu"), result.as(LiveDataListener.class));
        // The first live figure shows the broadcast receiver is registered.
        assertNotNull(result.await("onLiveDataReceived"));
        // Clears the record so that only a call made after the broadcast below would count.
        result.calls.clear();
        // Sends the enable broadcast directly, as the utility app would, but with DATA of 19
        // bytes; the test's name says only a 20-byte packet yields live data.
        app.sendBroadcast(new Intent("com.daltanor.android.nabuopensdk.fitness.enable")
                .putExtra("BAND_ID", "B100").putExtra("MODEL", "nabu").putExtra("DATA", new byte[19]));
        // Robolectric delivers the broadcast when the looper idles, so if no onLiveDataReceived
        // has arrived by then, none was produced.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(result.calls.containsKey("onLiveDataReceived"));
    }
}
