/*
 * The README's example: an app signs its user in with NabuOpenSDK and reads some data, printing
 * what comes back. It runs under Robolectric with the stand-ins in stubs/ in place of the web
 * service and the browser: mvn test -Dtest=ExampleApp -Dsurefire.failIfNoSpecifiedTests=false
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.daltanor.android.nabuopensdk.ActivityWebView;
import com.daltanor.android.nabuopensdk.NabuOpenSDK;
import com.daltanor.android.nabuopensdk.interfaces.BandListListener;
import com.daltanor.android.nabuopensdk.interfaces.FitnessListener;
import com.daltanor.android.nabuopensdk.interfaces.NabuAuthListener;
import com.daltanor.android.nabuopensdk.interfaces.UserProfileListener;
import com.daltanor.android.nabuopensdk.models.NabuBand;
import com.daltanor.android.nabuopensdk.models.NabuFitness;
import com.daltanor.android.nabuopensdk.models.UserProfile;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.BrowserStandIn;
import stubs.WebServiceStandIn;

/**
 * The Robolectric runner supplies the Application and a main Looper that this test drives by hand
 * through shadowOf, so callbacks posted to the main thread run only when the loop below idles it.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleApp {

    /**
     * Counts the answers that the listeners have printed, and waitFor polls it; being atomic, an
     * increment made on any thread is seen by the polling loop.
     */
    private final AtomicInteger answers = new AtomicInteger();

    /**
     * Every listener answer passes through here, so it both logs and counts; the per-band and
     * per-record lines use System.out directly and are not counted.
     */
    private void print(String line) {
        System.out.println("example: " + line);
        answers.incrementAndGet();
    }

    /** Runs the app's main looper until the given number of answers came, as its main thread would. */
    private void waitFor(int count) throws InterruptedException {
        // Runs at most 2000 rounds of about 10 ms, roughly 20 seconds, then returns quietly even
        // if fewer answers came; nothing here asserts on the count.
        for (int i = 0; i < 2000 && answers.get() < count; i++) {
            // idle runs every task queued on the main looper, which is where callbacks posted to
            // the main thread get delivered.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void run() throws Exception {
        // The host's part: the web service's stand-in, and the app.
        WebServiceStandIn.start();
        Application app = RuntimeEnvironment.getApplication();

        // The same instance serves every call below, so the token stored by sign-in is the one the
        // data requests use.
        NabuOpenSDK sdk = NabuOpenSDK.getInstance(app);
        // initiate answers through the listener only after the sign-in page below finishes, so no
        // callback has fired when this call returns.
        sdk.initiate(app, "demo-client", new String[] {"fitness", "profile"}, new NabuAuthListener() {
            public void onAuthSuccess(String msg) {
                print("signed in: " + msg);
            }

            public void onAuthFailed(String msg) {
                print("sign-in failed: " + msg);
            }
        });
        // The browser's part: the sign-in page that initiate started, and its redirect.
        Intent page = shadowOf(app).getNextStartedActivity();
        // Builds ActivityWebView from the exact intent that initiate started, so it gets whatever
        // extras initiate put in; setup drives it through create, start and resume.
        ActivityWebView activity = Robolectric.buildActivity(ActivityWebView.class, page).setup().get();
        // Lets work posted during setup run before the page is loaded.
        shadowOf(Looper.getMainLooper()).idle();
        BrowserStandIn.loadPage(activity);
        // One answer means the sign-in finished, whether it succeeded or failed; the data calls
        // below are made either way.
        waitFor(1);

        // The three requests are sent back to back without waiting, and each answers through its
        // own listener in whatever order it finishes.
        sdk.getUserProfile(app, new UserProfileListener() {
            public void onReceiveData(UserProfile profile) {
                print("profile: " + profile.nickname + ", " + profile.height + " cm, " + profile.weight + " kg");
            }

            public void onReceiveFailed(String msg) {
                print("profile failed: " + msg);
            }
        });
        sdk.getBandList(app, new BandListListener() {
            public void onReceiveData(NabuBand[] bands) {
                for (NabuBand band : bands) {
                    System.out.println("example: band " + band.bandId + " (" + band.model + ")");
                }
                print(bands.length + " bands");
            }

            public void onReceiveFailed(String msg) {
                print("bands failed: " + msg);
            }
        });
        // Start and end are milliseconds; the end is 172,800,000 ms, that is 48 hours, after the
        // start.
        sdk.getFitnessData(app, 1796083200000L, 1796256000000L, new FitnessListener() {
            public void onReceiveData(NabuFitness[] data) {
                for (NabuFitness fitness : data) {
                    // fitness.fitness is the nested NabuFitnessData, and activeMinutes is printed
                    // as the string it holds.
                    System.out.println("example: " + fitness.bandId + ": " + fitness.fitness.steps + " steps, "
                            + fitness.fitness.calories + " kcal, active " + fitness.fitness.activeMinutes);
                }
                print(data.length + " fitness records");
            }

            public void onReceiveFailed(String msg) {
                print("fitness failed: " + msg);
            }
        });
        // Waits for four answers: the sign-in plus one answer from each of the three requests,
        // with failure messages counted too.
        waitFor(4);
    }
}
