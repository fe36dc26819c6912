/*
 * Covers each SDK data job that goes to the web service. @Before signs user u1001 in through the
 * page, then each test makes one call with a Capture listener and compares what arrived with the
 * user's part of WebServiceStandIn.data. Received models are written out with Jackson and read
 * back as trees, so comparison ignores key order and Java types; records and without build the
 * expected side from the data file by index and drop keys the model has no field for. Ranges are
 * built from DAY1, DAY2 and DAY3 in milliseconds. The later tests cover token refresh, service
 * error bodies and the SDK's own argument checks.
 */
package com.daltanor.android.nabuopensdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.util.Base64;

import com.daltanor.android.nabuopensdk.TestHost.Capture;
import com.daltanor.android.nabuopensdk.interfaces.BandListListener;
import com.daltanor.android.nabuopensdk.interfaces.CreateUpdateClipboardListener;
import com.daltanor.android.nabuopensdk.interfaces.DeleteClipboardListener;
import com.daltanor.android.nabuopensdk.interfaces.FitnessHistoryListener;
import com.daltanor.android.nabuopensdk.interfaces.FitnessListener;
import com.daltanor.android.nabuopensdk.interfaces.Hi5Listener;
import com.daltanor.android.nabuopensdk.interfaces.PulseListener;
import com.daltanor.android.nabuopensdk.interfaces.ReadClipboardListener;
import com.daltanor.android.nabuopensdk.interfaces.SendNotificationListener;
import com.daltanor.android.nabuopensdk.interfaces.SleepHistoryListener;
import com.daltanor.android.nabuopensdk.interfaces.SleepTrackerListener;
import com.daltanor.android.nabuopensdk.interfaces.UserIDListener;
import com.daltanor.android.nabuopensdk.interfaces.UserProfileListener;
import com.daltanor.android.nabuopensdk.models.ClipboardData;
import com.daltanor.android.nabuopensdk.models.NabuNotification;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.WebServiceStandIn;

/** The data jobs through the web-service stand-in, its user signed in through the page. */
@RunWith(RobolectricTestRunner.class)
public class WebServiceJobsTest {

    /**
     * 3,600,000 ms.
     */
    private static final long HOUR = 60L * 60 * 1000;
    /**
     * DAY2 and DAY3 each follow the previous one by 86,400,000 ms.
     */
    private static final long DAY1 = 1796083200000L;
    private static final long DAY2 = DAY1 + 24 * HOUR;
    private static final long DAY3 = DAY2 + 24 * HOUR;
    /**
     * One mapper both serializes the received models and builds the expected arrays.
     */
    private static final ObjectMapper JSON = new ObjectMapper();

    private final Application app = RuntimeEnvironment.getApplication();
    private final Capture result = new Capture();
    private NabuOpenSDK sdk;
    /**
     * The node for user u1001 in the shared data; a test that changes it must put it back.
     */
    private JsonNode user;

    @Before
    public void signIn() throws Exception {
        // A full page sign-in before every test, so each test starts with a fresh token for the
        // fitness and profile scopes.
        TestHost.signIn(app);
        sdk = NabuOpenSDK.getInstance(app);
        user = WebServiceStandIn.data.path("users").path("u1001");
    }

    /** What the SDK handed over, as JSON, to compare with the data file. */
    private Object received() throws Exception {
        // Writing the models out and reading them back turns them into trees with their annotated
        // JSON names, the same form as the data file, for example [{"band_id":...,"model":...}].
        return JSON.readTree(JSON.writeValueAsString(result.await("onReceiveData")));
    }

    /** The user's records of a kind at the given indexes. */
    private ArrayNode records(String kind, int... indexes) {
        ArrayNode records = JSON.createArrayNode();
        for (int index : indexes) {
            // deepCopy lets without remove keys without changing the shared data file tree.
            records.add(user.path(kind).get(index).deepCopy());
        }
        return records;
    }

    /** The records less the fields that the model doesn't carry. */
    private static ArrayNode without(ArrayNode records, String... fields) {
        // Removes every named key from each record in place and returns the same array.
        for (JsonNode record : records) {
            ((ObjectNode) record).remove(Arrays.asList(fields));
        }
        return records;
    }

    @Test
    public void checkAppAuthorized() {
        // AuthCheckCallback is expected to get true through onSuccess while a user is signed in.
        sdk.checkAppAuthorized(app, result.as(AuthCheckCallback.class));
        assertEquals(true, result.await("onSuccess"));
    }

    @Test
    public void currentUserID() {
        sdk.getCurrentUserID(app, result.as(UserIDListener.class));
        // The signed-in user's open id.
        assertEquals("u1001", result.await("onReceiveData"));
    }

    @Test
    public void userProfile() throws Exception {
        sdk.getUserProfile(app, result.as(UserProfileListener.class));
        assertEquals(user.path("profile"), received());
    }

    @Test
    public void bandList() throws Exception {
        sdk.getBandList(app, result.as(BandListListener.class));
        assertEquals(user.path("bands"), received());
    }

    @Test
    public void fitnessForADate() throws Exception {
        // A time ten hours into DAY2 returns record 1 only; the date key is dropped because
        // NabuFitness has no field for it.
        sdk.getFitnessData(app, DAY2 + 10 * HOUR, result.as(FitnessListener.class));
        assertEquals(without(records("fitness", 1), "date"), received());
    }

    @Test
    public void fitnessForARange() throws Exception {
        // The range from DAY1 to DAY3 returns fitness records 0, 1 and 2.
        sdk.getFitnessData(app, DAY1, DAY3, result.as(FitnessListener.class));
        assertEquals(without(records("fitness", 0, 1, 2), "date"), received());
    }

    @Test
    public void fitnessHistoryOfTheNewestDays() throws Exception {
        // Asking for the 2 newest days returns records 1 and 2; band_id and model are dropped
        // because NabuFitnessHistory carries only date and fitness.
        sdk.getFitnessHistoryData(app, 2, result.as(FitnessHistoryListener.class));
        assertEquals(without(records("fitness", 1, 2), "band_id", "model"), received());
    }

    @Test
    public void sleepHistoryOfTheNewestDay() throws Exception {
        // Asking for 1 day returns only the last sleep_history record, index 2.
        sdk.getSleepHistoryData(app, 1, result.as(SleepHistoryListener.class));
        assertEquals(records("sleep_history", 2), received());
    }

    @Test
    public void anUnreadableSleepHistoryIsReportedAsAFailure() {
        // Changes the shared data in place: deep_sleep becomes the string "n/a", which cannot bind
        // to an int, and the SDK reports UNKNOWN ERROR.
        ObjectNode night = (ObjectNode) user.path("sleep_history").get(2);
        JsonNode deepSleep = night.get("deep_sleep");
        night.put("deep_sleep", "n/a");
        try {
            sdk.getSleepHistoryData(app, 1, result.as(SleepHistoryListener.class));
            assertEquals("UNKNOWN ERROR", result.await("onReceiveFailed"));
        } finally {
            // Restores the original value even when the assertion fails, so later tests see intact
            // data.
            night.set("deep_sleep", deepSleep);
        }
    }

    @Test
    public void sleepTrackerInARange() throws Exception {
        // The two hours before DAY1, up to DAY1, return sleep record 0.
        sdk.getSleepTrackerData(app, DAY1 - 2 * HOUR, DAY1, result.as(SleepTrackerListener.class));
        assertEquals(records("sleep", 0), received());
    }

    @Test
    public void pulseInARange() throws Exception {
        // DAY2 - 1 ends the range one millisecond before DAY2; pulse records 0 and 1 fall inside
        // it.
        sdk.getPulseData(app, DAY1, DAY2 - 1, result.as(PulseListener.class));
        assertEquals(records("pulse", 0, 1), received());
    }

    @Test
    public void hi5InARange() throws Exception {
        // The range from DAY1 to DAY2 returns only hi5 record 0.
        sdk.getHi5Data(app, DAY1, DAY2, result.as(Hi5Listener.class));
        assertEquals(records("hi5", 0), received());
    }

    private void createClipboard() {
        Capture created = new Capture();
        // The bytes are passed raw; the read tests get them back as URL-safe Base64 strings.
        sdk.createUpdateClipboard(app, "note", "secret".getBytes(), "shared".getBytes(),
                created.as(CreateUpdateClipboardListener.class));
        // Waits for the store to finish before any test reads it.
        created.await("onReceiveData");
    }

    @Test
    public void createUpdateThenReadMyClipboard() {
        createClipboard();
        sdk.readMyClipboard(app, result.as(ReadClipboardListener.class));
        // The user's own clipboard is the first element of the array.
        ClipboardData mine = ((ClipboardData[]) result.await("onReceiveData"))[0];
        assertEquals("note", mine.message);
        assertEquals("secret", new String(Base64.decode(mine.privateData, Base64.URL_SAFE)));
        assertEquals("shared", new String(Base64.decode(mine.publicData, Base64.URL_SAFE)));
    }

    @Test
    public void readClipboardsOfBothUsers() {
        createClipboard();
        // The test expects results in the order of the ids given; u2002's clipboard comes from the
        // data file.
        sdk.readClipboard(app, new String[] {"u1001", "u2002"}, result.as(ReadClipboardListener.class));
        ClipboardData[] read = (ClipboardData[]) result.await("onReceiveData");
        assertEquals("u1001 note", read[0].openId + " " + read[0].message);
        assertEquals("u2002 hello from Ben", read[1].openId + " " + read[1].message);
    }

    @Test
    public void deleteMyClipboard() {
        createClipboard();
        sdk.deleteMyClipboard(app, result.as(DeleteClipboardListener.class));
        // Waits for the delete to finish; reading by id afterwards gives an empty array rather
        // than a failure.
        result.await("onReceiveData");
        Capture read = new Capture();
        sdk.readClipboard(app, new String[] {"u1001"}, read.as(ReadClipboardListener.class));
        assertEquals(0, ((ClipboardData[]) read.await("onReceiveData")).length);
    }

    @Test
    public void sendNotification() {
        NabuNotification notification = new NabuNotification();
        notification.text1 = "Meeting";
        notification.text2 = "at ten";
        notification.iconID = "";
        sdk.sendNotification(app, notification, result.as(SendNotificationListener.class));
        assertEquals("Success", result.await("onSuccess"));
        // The last recorded notification must equal this map exactly, so no extra parameter was
        // sent, and open_id u1001 is present although the notification object has no such field.
        Map<String, String> received = WebServiceStandIn.notifications.get(WebServiceStandIn.notifications.size() - 1);
        assertEquals(Map.of("textline1", "Meeting", "textline2", "at ten", "open_id", "u1001"), received);
    }

    @Test
    public void aStaleAccessTokenIsRefreshedBeforeTheCall() throws Exception {
        // Replaces the stored token with one whose access token is "stale"; the call must refresh
        // first, so the refresh count rises by exactly one and the stored access token changes.
        TokenStore.saveToken(app, new Atok("stale", 3600, "fitness profile", 0, ""));
        // A snapshot, since earlier tests may have refreshed too.
        int refreshes = WebServiceStandIn.refreshes;
        sdk.getBandList(app, result.as(BandListListener.class));
        assertEquals(user.path("bands"), received());
        assertEquals(refreshes + 1, WebServiceStandIn.refreshes);
        assertNotEquals("stale", TokenStore.loadToken(app).accessToken);
    }

    @Test
    public void aRefusedRefreshReportsInvalidToken() {
        TokenStore.saveToken(app, new Atok("stale", 3600, "fitness profile", 0, ""));
        // Saves the refresh token "revoked" as well; when refresh fails, the data call reports
        // INVALID TOKEN.
        RefTokenStore.saveRefreshToken(app, new Rtok("revoked"));
        sdk.getUserProfile(app, result.as(UserProfileListener.class));
        assertEquals("INVALID TOKEN", result.await("onReceiveFailed"));
    }

    @Test
    public void theServiceErrorBodiesAreMapped() {
        // End before start is not caught by the SDK for this call; per this test's name, the
        // message comes from the service's error body.
        sdk.getFitnessData(app, DAY3, DAY1, result.as(FitnessListener.class));
        assertEquals("INVALID START/END TIME", result.await("onReceiveFailed"));
        Capture history = new Capture();
        // 31 days gives NO OF DAYS EXCEED LIMIT.
        sdk.getFitnessHistoryData(app, 31, history.as(FitnessHistoryListener.class));
        assertEquals("NO OF DAYS EXCEED LIMIT", history.await("onReceiveFailed"));
    }

    @Test
    public void theSdkChecksItsArguments() {
        // One Capture per call, so each failure is kept separately.
        Capture[] calls = new Capture[5];
        for (int i = 0; i < calls.length; i++) {
            calls[i] = new Capture();
        }
        // Reversed ranges, an empty clipboard and an empty id list are each refused by the SDK's
        // own checks; all give INVALID ARGUMENT except the empty id list, which has its own text.
        sdk.getSleepTrackerData(app, DAY2, DAY1, calls[0].as(SleepTrackerListener.class));
        sdk.getPulseData(app, DAY2, DAY1, calls[1].as(PulseListener.class));
        sdk.getHi5Data(app, DAY2, DAY1, calls[2].as(Hi5Listener.class));
        sdk.createUpdateClipboard(app, "", new byte[0], new byte[0], calls[3].as(CreateUpdateClipboardListener.class));
        sdk.readClipboard(app, new String[0], calls[4].as(ReadClipboardListener.class));
        String[] messages = new String[calls.length];
        // All five calls were started before this loop, so awaiting them one at a time does not
        // make them run one after another.
        for (int i = 0; i < calls.length; i++) {
            messages[i] = (String) calls[i].await("onReceiveFailed");
        }
        assertArrayEquals(new String[] {"INVALID ARGUMENT", "INVALID ARGUMENT", "INVALID ARGUMENT", "INVALID ARGUMENT",
                "userID list is empty."}, messages);
    }
}
