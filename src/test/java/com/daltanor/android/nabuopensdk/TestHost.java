/*
 * Shared helpers for the Robolectric tests: a polling loop that plays the main thread, the sign-in
 * flow through WebServiceStandIn and BrowserStandIn, and Capture, a reflective proxy that
 * implements any listener interface. A test makes an SDK call with a Capture as its listener, then
 * awaits the method name it expects, and the await keeps idling the main looper so posted
 * callbacks get to run. openSignInPage reads the next started activity, so initiate must already
 * have started ActivityWebView before it is called.
 */
package com.daltanor.android.nabuopensdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.daltanor.android.nabuopensdk.interfaces.NabuAuthListener;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubs.BrowserStandIn;
import stubs.WebServiceStandIn;

/** The host's part in the tests: the main looper, the browser step, and listeners that record their call. */
final class TestHost {

    /**
     * The client id that sign-in accepts in these tests; aRefusedSignInFails uses a different id
     * and gets AUTHORIZATION FAILED.
     */
    static final String CLIENT_ID = "demo-client";

    private TestHost() {
    }

    /** Runs the main looper until done, as the app's main thread would, for at most 20 seconds. */
    static void await(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            // Once the deadline passes this throws an AssertionError saying "timed out", which
            // Capture.await catches to list the calls it did get.
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            // Runs queued main-thread work; the sleep that follows gives other threads time to
            // post more.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // Turns an interruption into a test failure, so callers need not declare
                // InterruptedException.
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the page that initiate started; the browser follows the sign-in redirect. */
    static ActivityController<ActivityWebView> openSignInPage(Application app) throws Exception {
        Intent started = shadowOf(app).getNextStartedActivity();
        // Fails at once if initiate started some activity other than ActivityWebView.
        assertEquals(ActivityWebView.class.getName(), started.getComponent().getClassName());
        ActivityController<ActivityWebView> page = Robolectric.buildActivity(ActivityWebView.class, started).setup();
        // Lets the work posted by the activity's setup run before the page is handed to the
        // browser step.
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /** Signs the stand-in's user in through the web page; returns the listener's call. */
    static Capture webSignIn(Application app, String clientId, String... scopes) throws Exception {
        WebServiceStandIn.start();
        Capture auth = new Capture();
        // Must come before openSignInPage, because this call starts the activity that
        // openSignInPage picks up.
        NabuOpenSDK.getInstance(app).initiate(app, clientId, scopes, auth.as(NabuAuthListener.class));
        BrowserStandIn.loadPage(openSignInPage(app).get());
        // Waits for either callback; the caller checks which one came.
        auth.await();
        return auth;
    }

    static void signIn(Application app) throws Exception {
        // "Authentication Success" is the message that onAuthSuccess must carry; a failure shows
        // up in Capture's timeout message.
        assertEquals("Authentication Success", webSignIn(app, CLIENT_ID, "fitness", "profile").await("onAuthSuccess"));
    }

    /** Implements any listener interface and records the calls it gets, by method. */
    static final class Capture implements InvocationHandler {
        /**
         * Keyed by method name, so a second call to the same method replaces the first call's
         * arguments; the concurrent map lets a callback on another thread write while await polls.
         */
        final Map<String, Object[]> calls = new ConcurrentHashMap<>();

        <T> T as(Class<T> type) {
            // The proxy implements only the given interface, and every call on it lands in invoke.
            return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, this));
        }

        @Override
        public Object invoke(Object proxy, Method called, Object[] arguments) {
            // equals, hashCode and toString are answered by identity here and are never recorded,
            // so putting the proxy in a map or printing it does not count as a callback.
            if (called.getDeclaringClass() == Object.class) {
                return called.getName().equals("equals") ? proxy == arguments[0]
                        : called.getName().equals("hashCode") ? System.identityHashCode(proxy) : "Capture";
            }
            // A method with no arguments, such as onReceiveData(), is stored as an empty array, so
            // await returns null for it.
            calls.put(called.getName(), arguments == null ? new Object[0] : arguments);
            return null;
        }

        void await() {
            TestHost.await(() -> !calls.isEmpty());
        }

        /** Waits for a call of the expected method and returns its first argument. */
        Object await(String expected) {
            try {
                TestHost.await(() -> calls.containsKey(expected));
            } catch (AssertionError timedOut) {
                // On timeout this rethrows with every call that did arrive, for example "no
                // onAuthSuccess, got: onAuthFailed[...]".
                StringBuilder got = new StringBuilder();
                calls.forEach((name, args) -> got.append(' ').append(name).append(Arrays.toString(args)));
                throw new AssertionError("no " + expected + ", got:" + got);
            }
            Object[] args = calls.get(expected);
            // Returns only the first argument; tests that need a later one read calls directly.
            return args.length == 0 ? null : args[0];
        }
    }
}
