/*
 * Signs the host app in and then routes data requests either to per-call network fetchers or,
 * through broadcasts, to an installed companion utility. initiate checks its inputs, stores the
 * client id and the joined scope, and then chooses a path: with neither utility package installed
 * it opens ActivityWebView, otherwise it binds the utility's remote service through a
 * MessengerConnection. A stored refresh token first goes through checkAppAuthorized, whose
 * callback either reports success at once or falls back to a fresh login. successAuthentication
 * and failAuthentication end the flow by saving or clearing tokens and unbinding. Band, fitness
 * and goal commands reuse the static applicationID and scope, so initiate must have succeeded
 * before them.
 */
package com.daltanor.android.nabuopensdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Messenger;
import android.text.TextUtils;
import android.util.Log;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.daltanor.android.nabuopensdk.exception.InvalidTokenException;
import com.daltanor.android.nabuopensdk.exception.NabuException;
import com.daltanor.android.nabuopensdk.exception.ValidationException;
import com.daltanor.android.nabuopensdk.interfaces.BandListListener;
import com.daltanor.android.nabuopensdk.interfaces.CreateUpdateClipboardListener;
import com.daltanor.android.nabuopensdk.interfaces.DeleteClipboardListener;
import com.daltanor.android.nabuopensdk.interfaces.FitnessHistoryListener;
import com.daltanor.android.nabuopensdk.interfaces.FitnessListener;
import com.daltanor.android.nabuopensdk.interfaces.Hi5Listener;
import com.daltanor.android.nabuopensdk.interfaces.LiveDataListener;
import com.daltanor.android.nabuopensdk.interfaces.NabuAuthListener;
import com.daltanor.android.nabuopensdk.interfaces.PulseListener;
import com.daltanor.android.nabuopensdk.interfaces.ReadClipboardListener;
import com.daltanor.android.nabuopensdk.interfaces.ScopeCheckListener;
import com.daltanor.android.nabuopensdk.interfaces.SendNotificationListener;
import com.daltanor.android.nabuopensdk.interfaces.SleepHistoryListener;
import com.daltanor.android.nabuopensdk.interfaces.SleepTrackerListener;
import com.daltanor.android.nabuopensdk.interfaces.UserIDListener;
import com.daltanor.android.nabuopensdk.interfaces.UserProfileListener;
import com.daltanor.android.nabuopensdk.models.NabuBand;
import com.daltanor.android.nabuopensdk.models.NabuGoal;
import com.daltanor.android.nabuopensdk.models.NabuNotification;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Process-wide singleton; the lifecycle and command methods lock on the instance, while the fetch
 * methods take no lock and only read the shared scope.
 */
public class NabuOpenSDK {


    private static final String TAG = "NabuOpenSDK";
    /**
     * Intent extra key under which startWebLogin passes the joined scope string to
     * ActivityWebView.
     */
    protected static final String SCOPE = "SCOPE";
    protected static final String TYPE = "TYPE";
    public static final String VERSION = "0.14.3";

    /**
     * Lazily builds the single instance under the class lock; only the first caller's context
     * reaches the constructor, and later contexts are ignored here.
     */
    public static synchronized NabuOpenSDK getInstance(Context context) {
        if (instance == null) {
            instance = new NabuOpenSDK(context);
        }
        return instance;
    }

    /**
     * Checks run in a fixed order and only the first failure is reported; with a null listener
     * nothing can be reported, so the problem is only logged.
     */
    public void initiate(final Context context, final String clientID, String[] scopes, final NabuAuthListener listener) {
        synchronized (this) {
            if (listener == null) {
                Log.e(TAG, "Auth callback is null");
            } else if (context == null) {
                listener.onAuthFailed(ErrorMessageMapper.getErrorMessage(new NabuException("INVALID ACTIVITY")));
            } else if (TextUtils.isEmpty(clientID)) {
                listener.onAuthFailed(ErrorMessageMapper.getErrorMessage(new NabuException("INVALID CLIENT_ID")));
            } else if (scopes == null || scopes.length == 0) {
                listener.onAuthFailed(ErrorMessageMapper.getErrorMessage(new NabuException("INVALID SCOPE")));
            } else {
                nabuAuthCallback = listener;
                // The set drops duplicate scopes, so {"a","b","a"} is joined as two entries,
                // though in the set's iteration order rather than the caller's.
                Set<String> stringSet = new HashSet<>();
                for (String scopeString : scopes) {
                    stringSet.add(scopeString);
                }
                // Stored in a static field as one space-separated string, the same form that
                // getCurrentScopes later splits on spaces.
                scope = TextUtils.join(" ", stringSet.toArray(new String[stringSet.size()]));
                // The application context outlives the screen that signs in, so the tokens can be saved.
                mContext = new WeakReference<>(context.getApplicationContext());
                applicationID = clientID;
                // Persisted because startWebLogin reads the client id back from Prefs rather than
                // from applicationID.
                Prefs.putString(context, "CLIENT_ID", clientID);
                final boolean utilityExisted = isPackageExisted(context, NABU_UTIL_PACKAGE_NAME);
                final boolean utilityLiteExisted = isPackageExisted(context, NABU_X_UTIL_PACKAGE_NAME);
                // The web login is used only when neither utility package is installed; if either
                // one is present, the service path below is taken.
                if (utilityLiteExisted == false && utilityExisted == false) {
                    Intent intent = new Intent(context, ActivityWebView.class);
                    // Guards against starting an activity that is not declared in the host
                    // manifest, which would otherwise throw when started.
                    if (isCallable(context, intent)) {
                        // With a refresh token on file, the token is verified first;
                        // WebLoginAuthCheck reports success if it is accepted and opens the web
                        // login otherwise.
                        if (RefTokenStore.getInstance().hasRefreshToken(context)) {
                            checkAppAuthorized(context, new WebLoginAuthCheck(this, context, intent, listener));
                        } else {
                            startWebLogin(context, intent);
                        }
                    } else {
                        listener.onAuthFailed(ErrorMessageMapper.getErrorMessage(new NabuException(
                                "ActivityWebView need to be AndroidMainfest.xml")));
                        Log.e(TAG, "Please add this activity in your application manifest <activity android:name=\"com.daltanor.android.nabuopensdk.ActivityWebView\" />");
                    }
                } else {
                    // While a service is already bound, a second initiate does nothing and never
                    // calls its listener.
                    if (!mBound) {
                        // A fresh random id goes with the bind request; the band and fitness
                        // broadcasts later send the value current at their call.
                        sessionToken = IdGenerator.randomId();
                        Bundle bundle = new Bundle();
                        bundle.putString(CLIENT_ID, clientID);
                        bundle.putString(REQUEST_SCOPE, scope);
                        bundle.putString(RAND_STRING, sessionToken);
                        // The connection only receives the request bundle here; binding happens
                        // later in startNabuLogin, possibly after the authorization check.
                        sConn = new MessengerConnection(this, bundle);
                        if (RefTokenStore.getInstance().hasRefreshToken(context)) {
                            checkAppAuthorized(context, new UtilityLoginAuthCheck(this, utilityExisted, utilityLiteExisted, listener));
                        } else {
                            startAuthentication(utilityExisted, utilityLiteExisted);
                        }
                    }
                }
            }
        }
    }

    /**
     * Prefers the lite utility when both are installed; if neither flag is set, nothing is bound
     * and no listener is told.
     */
    final void startAuthentication(boolean utilityExisted, boolean utilityLiteExisted) {
        if (utilityLiteExisted) {
            startNabuLogin(NABU_X_UTIL_PACKAGE_NAME);
        } else if (utilityExisted) {
            startNabuLogin(NABU_UTIL_PACKAGE_NAME);
        }

    }

    /**
     * Binds with BIND_AUTO_CREATE so the remote service is started if needed; sConn must already
     * be set by initiate, and mContext must still hold a context.
     */
    private void startNabuLogin(String packageName) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(packageName,
                REMOTE_SERVICE_ACTION));
        mContext.get().bindService(intent, sConn, Context.BIND_AUTO_CREATE);
    }

    final void startWebLogin(Context context, Intent intent) {
        // NEW_TASK is required when starting an activity from a non-activity context such as the
        // application context that initiate keeps.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(CLIENT_ID, Prefs.getString(context, "CLIENT_ID"));
        intent.putExtra(SCOPE, scope);
        context.startActivity(intent);
    }

    /**
     * True when at least one activity resolves for the intent with the default category, i.e.
     * ActivityWebView is declared in the manifest.
     */
    private boolean isCallable(Context context, Intent intent) {
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        if (list.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * A package counts as installed when its info can be read; NameNotFoundException is the only
     * outcome treated as absent.
     */
    private boolean isPackageExisted(Context context, String targetPackage) {
        synchronized (this) {
            PackageManager pm = context.getPackageManager();
            try {
                pm.getPackageInfo(targetPackage, PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
            return true;
        }
    }

    /**
     * Resets the bookkeeping so that the next initiate may bind again; it does not unbind, so
     * callers unbind first and then call this.
     */
    final void endConnection() {
        mBound = false;
        messenger = null;
    }

    /**
     * Takes the instance lock and does nothing else.
     */
    public void onCreate(Context context) {
        synchronized (this) {
        }
    }

    /**
     * Registers the fitness, band-status and band-list receivers on the given context; replies to
     * the band and fitness broadcasts arrive only while they are registered. An
     * IllegalArgumentException stops the remaining registrations.
     */
    public void onResume(Context context) {
        synchronized (this) {
            try {
                if (context != null) {
                    IntentFilter filter = new IntentFilter();
                    filter.addAction(COM_RAZER_ANDROID_NABUOPENSDK_FITNESS_ENABLE);
                    filter.addAction(COM_RAZER_ANDROID_NABUOPENSDK_FITNESS_DISABLE);
                    context.registerReceiver(mLiveDataReceiver, filter);
                }
                if (context != null) {
                    IntentFilter filter = new IntentFilter(COM_RAZER_ANDROID_NABUOPENSDK_BAND_STATUS);
                    context.registerReceiver(mBandStatusReceiver, filter);
                }
                if (context != null) {
                    IntentFilter filter = new IntentFilter(
                            COM_RAZER_ANDROID_NABUOPENSDK_BAND_LIST);
                    context.registerReceiver(mBandListReceiver, filter);
                }
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "register receiver failed");
            }
        }
    }

    /**
     * Must get the same context used in onResume; unregistering a receiver that was never
     * registered throws IllegalArgumentException, which is logged and skips the receivers after
     * it.
     */
    public void onPause(Context context) {
        synchronized (this) {
            try {
                if (context != null) {
                    context.unregisterReceiver(mLiveDataReceiver);
                }
                if (context != null) {
                    context.unregisterReceiver(mBandStatusReceiver);
                }
                if (context != null) {
                    context.unregisterReceiver(mBandListReceiver);
                }
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "unregister receiver failed");
            }
        }
    }

    /**
     * Asks the utility for the bands it is connected to; the reply comes back as a broadcast to
     * mBandListReceiver, which uses bandListCallback. The checks need applicationID and scope set
     * by an earlier initiate.
     */
    public void getConnectedBandList(Context context, BandListListener listener) {
        synchronized (this) {
            if (listener == null) {
                Log.e(TAG, "Auth callback is null");
            } else if (context == null) {
                listener.onReceiveFailed(ErrorMessageMapper.getErrorMessage(new NabuException("INVALID ACTIVITY")));
            } else if (TextUtils.isEmpty(applicationID)) {
                listener.onReceiveFailed(ErrorMessageMapper.getErrorMessage(new NabuException("INVALID CLIENT_ID")));
            } else if (TextUtils.isEmpty(scope)) {
                listener.onReceiveFailed(ErrorMessageMapper.getErrorMessage(new NabuException("INVALID SCOPE")));
            } else {
                bandListCallback = listener;
                // Any bound authentication service is dropped before the broadcast; unbind
                // failures are only printed so the request still goes out.
                try {
                    if (mBound) {
                        mContext.get().unbindService(sConn);
                        endConnection();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Bundle bundle = new Bundle();
                bundle.putString(CLIENT_ID, applicationID);
                bundle.putString(REQUEST_SCOPE, scope);
                // The bundle carries the current session id and a new one is then generated, so
                // each request sends the id left by the previous request or by initiate.
                bundle.putString(RAND_STRING, sessionToken);
                sessionToken = IdGenerator.randomId();

                Intent intent = new Intent();
                intent.setAction(COM_RAZERZONE_ANDROID_NABU_DEVICE_LIST_BROADCAST);
                intent.putExtras(bundle);
                context.sendBroadcast(intent);
            }
        }
    }

    /**
     * Same checks and broadcast as disableFitness; only the ENABLE_FITNESS flag differs.
     */
    public void enableFitness(Context context, NabuBand nabuBand, LiveDataListener listener) {
        synchronized (this) {
            enableDisableFitness(context, nabuBand, true, listener);
        }
    }

    public void disableFitness(Context context, NabuBand nabuBand, LiveDataListener listener) {
        synchronized (this) {
            enableDisableFitness(context, nabuBand, false, listener);
        }
    }

    /**
     * Sends the goal to the utility with no callback and no client-id or scope check; a null
     * context does nothing.
     */
    public void writeGoalSettings(Context context, NabuGoal nabuGoal) {
        synchronized (this) {
            if (context != null) {
                try {
                    if (mBound) {
                        mContext.get().unbindService(sConn);
                        endConnection();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Bundle bundle = new Bundle();
                bundle.putString(CLIENT_ID, applicationID);
                bundle.putString(REQUEST_SCOPE, scope);
                ObjectMapper mapper = new ObjectMapper();
                String goal = null;
                try {
                    // Jackson serializes the goal to JSON; if that fails, the broadcast still goes
                    // out without the goal extra.
                    goal = mapper.writeValueAsString(nabuGoal);
                    bundle.putString(EXTRA_NABU_GOAL, goal);
                } catch (JsonProcessingException e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent();
                intent.setAction(COM_RAZERZONE_ANDROID_NABU_GOAL_BROADCAST);
                intent.putExtras(bundle);
                context.sendBroadcast(intent);

            }
        }
    }

    /**
     * Drops the auth listener and unbinds any bound service; with a null context nothing happens,
     * not even the listener reset.
     */
    public void onDestroy(Context context) {
        synchronized (this) {
            if (context != null) {
                nabuAuthCallback = null;
                try {
                    if (mBound) {
                        mContext.get().unbindService(sConn);
                        endConnection();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Does nothing; no result is read here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Records the current time as the token's issue time, so its expiry follows from expireIn
     * seconds after now; both tokens are saved before the listener is told.
     */
    protected void successAuthentication(String accessToken, String refreshToken, int expireIn, String scope, String userId) {
        Atok token = new Atok(accessToken, expireIn, scope, System.currentTimeMillis(), userId);
        Rtok refToken = new Rtok(refreshToken);
        saveTokenCache(mContext.get(), token, refToken);
        if (this.nabuAuthCallback != null) {
            this.nabuAuthCallback.onAuthSuccess("Authentication Success");
        }
        // Runs after the listener call because onDestroy clears nabuAuthCallback; it also unbinds
        // the service that delivered the tokens.
        onDestroy(mContext.get());
    }

    /**
     * Does nothing when initiate never stored a context or the weak reference has been cleared;
     * otherwise only the access token is removed and the refresh token stays in RefTokenStore.
     */
    protected void failAuthentication(Exception e) {
        if (mContext != null && mContext.get() != null) {
            deleteTokenCache(mContext.get());
            if (this.nabuAuthCallback != null) {
                this.nabuAuthCallback.onAuthFailed(ErrorMessageMapper.getErrorMessage(e));
            }
            onDestroy(mContext.get());
        }

    }

    /**
     * Access and refresh tokens go to separate stores; AuthStatus and checkAppAuthorized read them
     * back.
     */
    protected void saveTokenCache(Context context, Atok token, Rtok refToken) {
        TokenStore.getInstance().saveToken(context, token);
        RefTokenStore.getInstance().saveRefreshToken(context, refToken);
    }

    protected void deleteTokenCache(Context context) {
        TokenStore.getInstance().clearToken(context);
    }

    /**
     * Short form; passes empty strings for the API version key and date-zone format.
     */
    public void getFitnessData(Context context, long timestamp, FitnessListener listener) {
        this.getFitnessData(context, timestamp, "", "", listener);
    }

    /**
     * Every fetch method follows this pattern: a local AuthStatus check, then a fresh fetcher
     * given the static scope, or an InvalidTokenException message without any network call.
     */
    public void getFitnessData(Context context, long timestamp, String apiVersionKey, String dateZoneFormat, FitnessListener listener) {
        if (AuthStatus.isAuthenticated(context)) {
            FitnessSync sync = new FitnessSync(context);
            sync.fetchFitnessForDate(context, scope, timestamp, apiVersionKey, dateZoneFormat, listener);
        } else {
            listener.onReceiveFailed(ErrorMessageMapper.getErrorMessage(new InvalidTokenException()));
        }
    }

    public void getFitnessData(Context context, long startTimeStamp, long endTimeStamp, FitnessListener listener) {
        this.getFitnessData(context, startTimeStamp, endTimeStamp, "", "", listener);
    }

    /**
     * Range form of the fitness query; unlike the sleep, pulse and Hi5 queries it does not reject
     * a start after the end.
     */
    public void getFitnessData(Context context, long startTimeStamp, long endTimeStamp, String apiVersionKey, String dateZoneFormat, FitnessListener listener) {
        if (AuthStatus.isAuthenticated(context)) {
            FitnessSync sync = new FitnessSync(context);
            sync.fetchFitnessForRange(context, scope, startTimeStamp, endTimeStamp, apiVersionKey, dateZoneFormat, listener);
        } else {
            listener.onReceiveFailed(ErrorMessageMapper.getErrorMessage(new InvalidTokenException()));
        }
    }

    /**
     * Short form; passes empty strings for the API version key and date-zone format.
     */
    public void getFitnessHistoryData(Context context, int numDays, FitnessHistoryListener listener) {
        this.getFitnessHistoryData(context, numDays, "", "", listener);
    }

    /**
     * numDays is handed to the fetcher unchecked.
     */
    public void getFitnessHistoryData(Context context, int numDays, String apiVersionKey, String dateZoneFormat, FitnessHistoryListener listener) {
        if (AuthStatus.isAuthenticated(context)) {
            FitnessHistoryFetcher fitHistoryFetcher = new FitnessHistoryFetcher(context);
            fitHistoryFetcher.fetchHistory(context, scope, numDays, apiVersionKey, dateZoneFormat, listener);
        } else {
            listener.onReceiveFailed(ErrorMessageMapper.getErrorMessage(new InvalidTokenException()));
        }
    }

    /**
     * Short form; passes empty strings for the API version key and date-zone format.
     */
    public void getSleepHistoryData(Context context, int numDays, SleepHistoryListener listener) {
        this.getSleepHistoryData(context, numDays, "", "", listener);
    }

    public void getSleepHistoryData(Context context, int numDays, String apiVersionKey, String dateZoneFormat, SleepHistoryListener listener) {
        if (AuthStatus.isAuthenticated(context)) {
            SleepHistoryService sleepHistoryService = new SleepHistoryService(context);
            sleepHistoryService.fetchSleepHistory(context, scope, numDays, apiVersionKey, dateZoneFormat, listener);
        } else {
            listener.onReceiveFailed(ErrorMessageMapper.getErrorMessage(new InvalidTokenException()));
        }
    }

    /**
     * Short form; passes empty strings for the API version key and date-zone format.
     */
    public void getSleepTrackerData(Context context, long startTimeStamp, long endTimeStamp, SleepTrackerListener listener) {
        this.getSleepTrackerData(context, startTimeStamp, endTimeStamp, "", "", listener);
    }

    public void getSleepTrackerData(Context context, long startTimeStamp, long endTimeStamp, String apiVersionKey, String dateZoneFormat, SleepTrackerListener listener) {
        // Rejected before the auth check only when start is strictly later than end; equal
        // timestamps pass.
        if (startTimeStamp > endTimeStamp) {
            listener.onReceiveFailed(ErrorMessageMapper.getErrorMessage(new ValidationException()));
            return;
        }
        if (AuthStatus.isAuthenticated(context)) {
            SleepTrackerService sleepTrackerService = new SleepTrackerService(context);
            sleepTrackerService.fetchSleepTracker(context, scope, startTimeStamp, endTimeStamp, apiVersionKey, dateZoneFormat, listener);
        } else {
            listener.onReceiveFailed(ErrorMessageMapper.getErrorMessage(new InvalidTokenException()));
        }
    }

    /**
     * Same range rule as the sleep tracker: start 100 and end 50 fail validation, 50 and 50
     * proceed.
     */
    public void getPulseData(Context context, long startTimeStamp, long endTimeStamp, PulseListener listener) {
        if (startTimeStamp > endTimeStamp) {
            listener.onReceiveFailed(ErrorMessageMapper.getErrorMessage(new ValidationException()));
            return;
        }
        if (AuthStatus.isAuthenticated(context)) {
            PulseService pulseService = new PulseService(context);
            pulseService.fetchPulse(context, scope, startTimeStamp, endTimeStamp, listener);
        } else {
            listener.onReceiveFailed(ErrorMessageMapper.getErrorMessage(new InvalidTokenException()));
        }
    }

    /**
     * Same strict start-after-end rejection, then the usual auth gate.
     */
    public void getHi5Data(Context context, long startTimeStamp, long endTimeStamp, Hi5Listener listener) {
        if (startTimeStamp > endTimeStamp) {
            listener.onReceiveFailed(ErrorMessageMapper.getErrorMessage(new ValidationException()));
            return;
        }
        if (AuthStatus.isAuthenticated(context)) {
            Hi5Sync sync = new Hi5Sync(context);
            sync.fetchHi5Data(context, scope, startTimeStamp, endTimeStamp, listener);
        } else {
            listener.onReceiveFailed(ErrorMessageMapper.getErrorMessage(new InvalidTokenException()));
        }

    }

    public void createUpdateClipboard(Context context, String title, byte[] data, byte[] cd, CreateUpdateClipboardListener listener) {
        // Rejects only when title, data and cd are all empty; a blank title with three bytes of
        // data passes. data and cd are dereferenced, so both must be non-null arrays.
        if (!(TextUtils.isEmpty(title) && data.length == 0 && cd.length == 0)) {
            if (AuthStatus.isAuthenticated(context)) {
                CreateUpdateClipboardProcessor clipboardProcessor = new CreateUpdateClipboardProcessor(context);
                clipboardProcessor.createUpdateClipboard(context, scope, title, data, cd, listener);
            } else {
                listener.onReceiveFailed(ErrorMessageMapper.getErrorMessage(new InvalidTokenException()));
            }
        } else {
            listener.onReceiveFailed(ErrorMessageMapper.getErrorMessage(new ValidationException()));
        }
    }

    /**
     * Reads the signed-in user's own clipboard; readClipboard below takes explicit user ids.
     */
    public void readMyClipboard(Context context, ReadClipboardListener listener) {
        if (AuthStatus.isAuthenticated(context)) {
            ReadClipboardProcessor processor = new ReadClipboardProcessor(context);
            processor.readMyClipboard(context, scope, listener);
        } else {
            listener.onReceiveFailed(ErrorMessageMapper.getErrorMessage(new InvalidTokenException()));
        }
    }

    public void deleteMyClipboard(Context context, DeleteClipboardListener listener) {
        if (AuthStatus.isAuthenticated(context)) {
            DeleteClipboardProcessor clipboardProcessor = new DeleteClipboardProcessor(context);
            clipboardProcessor.deleteMyClipboard(context, scope, listener);
        } else {
            listener.onReceiveFailed(ErrorMessageMapper.getErrorMessage(new InvalidTokenException()));
        }
    }

    /**
     * userIDs is handed to the processor unchecked.
     */
    public void readClipboard(Context context, String[] userIDs, ReadClipboardListener listener) {
        if (AuthStatus.isAuthenticated(context)) {
            ReadClipboardProcessor processor = new ReadClipboardProcessor(context);
            processor.readClipboard(context, scope, userIDs, listener);
        } else {
            listener.onReceiveFailed(ErrorMessageMapper.getErrorMessage(new InvalidTokenException()));
        }
    }

    /**
     * Follows the standard auth-gated fetch pattern.
     */
    public void getUserProfile(Context context, UserProfileListener listener) {
        if (AuthStatus.isAuthenticated(context)) {
            UserProfileFetcher fetcher = new UserProfileFetcher(context);
            fetcher.fetchProfile(context, scope, listener);
        } else {
            listener.onReceiveFailed(ErrorMessageMapper.getErrorMessage(new InvalidTokenException()));
        }
    }

    /**
     * Without locally stored valid credentials the callback fails at once, with no request;
     * initiate's helper callbacks treat that failure as a reason to log in again.
     */
    public void checkAppAuthorized(Context context, AuthCheckCallback callback) {
        if (AuthStatus.isAuthenticated(context)) {
            AuthCheckProcessor mAuthCheckProcessor = new AuthCheckProcessor(context);
            mAuthCheckProcessor.checkAuth(context, scope, callback);
        } else {
            callback.onFailed(ErrorMessageMapper.getErrorMessage(new InvalidTokenException()));
        }
    }

    /**
     * Reads the scope granted in the stored token rather than the requested static scope; "a b"
     * yields ["a","b"], and a missing token or scope reports InvalidTokenException.
     */
    public void getCurrentScopes(Context context, ScopeCheckListener callback) {
        Atok token = TokenStore.getInstance().loadToken(context);
        if (token == null || TextUtils.isEmpty(token.scope)) {
            callback.onFailed(ErrorMessageMapper.getErrorMessage(new InvalidTokenException()));
        } else {
            String[] scope_array = TextUtils.split(token.scope, " ");
            callback.onSuccess(scope_array);
        }
    }

    /**
     * Follows the standard auth-gated pattern, with failures reported through onFailed.
     */
    public void sendNotification(Context context, NabuNotification nabuNotification, SendNotificationListener callback) {
        if (AuthStatus.isAuthenticated(context)) {
            NotificationService notificationService = new NotificationService(context);
            notificationService.sendNotification(context, scope, nabuNotification, callback);
        } else {
            callback.onFailed(ErrorMessageMapper.getErrorMessage(new InvalidTokenException()));
        }
    }

    /**
     * The fetcher returns a whole token object; UserIdCallback passes on only its userId.
     */
    public void getCurrentUserID(Context context, UserIDListener listener) {
        if (AuthStatus.isAuthenticated(context)) {
            UserIdFetcher fetcher = new UserIdFetcher(context);
            fetcher.fetchUserId(context, scope, new UserIdCallback(this, listener));
        } else {
            listener.onReceiveFailed(ErrorMessageMapper.getErrorMessage(new InvalidTokenException()));
        }
    }


    /**
     * Network fetch of the account's bands, unlike getConnectedBandList, which asks the utility by
     * broadcast.
     */
    public void getBandList(Context context, BandListListener listener) {
        if (AuthStatus.isAuthenticated(context)) {
            BandListFetcher fetcher = new BandListFetcher(context);
            fetcher.fetchBandList(context, scope, new BandListForwarder(this, listener));
        } else {
            listener.onReceiveFailed(ErrorMessageMapper.getErrorMessage(new InvalidTokenException()));
        }
    }

    static final int CLIENT_AUTH_REQ = 199;
    /**
     * Bundle keys read by the receiving utility; renaming any of them breaks the exchange.
     */
    private static final String REQUEST_SCOPE = "scope";
    protected static final String CLIENT_ID = "clientId";
    private static final String RAND_STRING = "RAND_STRING";
    private static final String NABU_BAND_ID = "NABU_BAND_ID";
    private static final String NABU_MODEL = "NABU_MODEL";
    private static final String ENABLE_FITNESS = "ENABLE_FITNESS";

    /**
     * Broadcast actions sent to the utility; the three below are the actions the receivers in
     * onResume listen for, so senders and receivers must agree.
     */
    private static final String COM_RAZERZONE_ANDROID_NABU_FITNESS_BROADCAST = "com.razerzone.android.nabu.fitness.broadcast";
    private static final String COM_RAZERZONE_ANDROID_NABU_GOAL_BROADCAST = "com.razerzone.android.nabu.goal.broadcast";
    private static final String EXTRA_NABU_GOAL = "EXTRA_NABU_GOAL";
    private static final String COM_RAZERZONE_ANDROID_NABU_DEVICE_LIST_BROADCAST = "com.razerzone.android.nabu.devicelist.broadcast";
    private static final String COM_RAZER_ANDROID_NABUOPENSDK_FITNESS_ENABLE = "com.daltanor.android.nabuopensdk.fitness.enable";
    private static final String COM_RAZER_ANDROID_NABUOPENSDK_FITNESS_DISABLE = "com.daltanor.android.nabuopensdk.fitness.disable";
    private static final String COM_RAZER_ANDROID_NABUOPENSDK_BAND_STATUS = "com.daltanor.android.nabuopensdk.band.status";
    private static final String COM_RAZER_ANDROID_NABUOPENSDK_BAND_LIST = "com.daltanor.android.nabuopensdk.band.list";

    /**
     * Checked in initiate; the lite package wins when both are present.
     */
    private static final String NABU_X_UTIL_PACKAGE_NAME = "com.razerzone.android.nabuutilitylite";
    private static final String NABU_UTIL_PACKAGE_NAME = "com.razerzone.android.nabuutility";
    /**
     * Component class bound in startNabuLogin inside whichever package was chosen.
     */
    private static final String REMOTE_SERVICE_ACTION = "com.razerzone.android.nabuutility.services.NabuAuthenticatorService";
    /**
     * Weak, so get() can return null once the context is collected; the unbind calls dereference
     * it without checking.
     */
    private WeakReference<Context> mContext = null;
    /**
     * Static, so every caller shares the client id and scope set by the most recent successful
     * initiate.
     */
    protected static String applicationID = "";
    protected static String scope = null;
    /**
     * Cleared by endConnection together with mBound.
     */
    Messenger messenger = null;
    /**
     * Cleared by onDestroy, so a result arriving after teardown reaches no listener.
     */
    protected NabuAuthListener nabuAuthCallback = null;
    protected LiveDataListener liveDataCallback = null;
    protected BandListListener bandListCallback = null;
    /**
     * Receivers keep a reference to this instance so that incoming broadcasts can reach the stored
     * callbacks.
     */
    FitnessDataReceiver mLiveDataReceiver = new FitnessDataReceiver(this);
    ConnectionStateReceiver mBandStatusReceiver = new ConnectionStateReceiver(this);
    BandListReceiver mBandListReceiver = new BandListReceiver(this);
    /**
     * Read before every unbind so that only a bound connection is released.
     */
    boolean mBound = false;
    private String sessionToken = "";
    /**
     * Created in initiate's utility path and reused for both binding and unbinding.
     */
    private ServiceConnection sConn = null;
    private static NabuOpenSDK instance = null;

    /**
     * Checks the listener, context, client id, scope, band, band id and model in that order and
     * reports the first failure through onError.
     */
    private void enableDisableFitness(Context context, NabuBand nabuBand, boolean enableFitness, LiveDataListener liveDataCallback) {
        if (liveDataCallback == null) {
            Log.e(TAG, "Auth callback is null");
        } else if (context == null) {
            liveDataCallback.onError(ErrorMessageMapper.getErrorMessage(new NabuException("INVALID ACTIVITY")));
        } else if (TextUtils.isEmpty(applicationID)) {
            liveDataCallback.onError(ErrorMessageMapper.getErrorMessage(new NabuException("INVALID CLIENT_ID")));
        } else if (TextUtils.isEmpty(scope)) {
            liveDataCallback.onError(ErrorMessageMapper.getErrorMessage(new NabuException("INVALID SCOPE")));
        } else if (nabuBand == null) {
            liveDataCallback.onError(ErrorMessageMapper.getErrorMessage(new NabuException("INVALID BAND")));
        } else if (TextUtils.isEmpty(nabuBand.bandId)) {
            liveDataCallback.onError(ErrorMessageMapper.getErrorMessage(new NabuException("INVALID BAND ID")));
        } else if (TextUtils.isEmpty(nabuBand.model)) {
            liveDataCallback.onError(ErrorMessageMapper.getErrorMessage(new NabuException("INVALID MODEL")));
        } else {

            // Stored so that FitnessDataReceiver can deliver live data from later broadcasts.
            this.liveDataCallback = liveDataCallback;
            try {
                if (mBound) {
                    mContext.get().unbindService(sConn);
                    endConnection();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Bundle bundle = new Bundle();
            bundle.putString(CLIENT_ID, applicationID);
            bundle.putString(REQUEST_SCOPE, scope);
            bundle.putString(RAND_STRING, sessionToken);
            bundle.putString(NABU_BAND_ID, nabuBand.bandId);
            bundle.putString(NABU_MODEL, nabuBand.model);
            bundle.putBoolean(ENABLE_FITNESS, enableFitness);
            // The id generated here is the one the next band or fitness request sends.
            sessionToken = IdGenerator.randomId();
            Intent intent = new Intent();
            intent.setAction(COM_RAZERZONE_ANDROID_NABU_FITNESS_BROADCAST);
            intent.putExtras(bundle);
            context.sendBroadcast(intent);
        }
    }

    /**
     * Starts the shared request queue and asks both utility packages to start their services,
     * naming the host package; both broadcasts are sent whether or not either package is
     * installed.
     */
    private NabuOpenSDK(Context context) {
        mContext = new WeakReference<>(context);
        RequestQueueHolder.getInstance().initRequestQueue(context);
        Intent intent = new Intent();
        intent.setAction("com.razerzone.android.nabuutility.START_SERVICE");
        intent.putExtra("PACKAGE_NAME", context.getPackageName());
        context.sendBroadcast(intent);

        Intent intent2 = new Intent();
        intent2.setAction("com.razerzone.android.nabuutilitylite.START_SERVICE");
        intent2.putExtra("PACKAGE_NAME", context.getPackageName());
        context.sendBroadcast(intent2);
    }

    /**
     * Signs in through the web page when the stored refresh token is refused.
     */
    private static final class WebLoginAuthCheck implements AuthCheckCallback {
        final Context context;
        final Intent intent;
        final NabuAuthListener listener;
        final NabuOpenSDK sdk;

        WebLoginAuthCheck(NabuOpenSDK sdk, Context context, Intent intent, NabuAuthListener listener)
        {
            this.sdk = sdk;
            this.context = context;
            this.intent = intent;
            this.listener = listener;
        }

        /**
         * An accepted refresh token reports success without any new login; a refusal opens the web
         * page.
         */
        public final void onSuccess(boolean authorized)
        {
            if(!authorized) {
                sdk.startWebLogin(context, intent);
            } else {
                listener.onAuthSuccess("Authentication Success");
            }
        }

        /**
         * Any failure of the check, including the local no-token case, falls back to the web
         * login.
         */
        public final void onFailed(String errorMessage)
        {
            sdk.startWebLogin(context, intent);
        }
    }

    /**
     * Signs in through the utility app when the stored refresh token is refused.
     */
    private static final class UtilityLoginAuthCheck implements AuthCheckCallback {
        final boolean utilityExisted;
        final boolean utilityLiteExisted;
        final NabuAuthListener listener;
        final NabuOpenSDK sdk;

        UtilityLoginAuthCheck(NabuOpenSDK sdk, boolean utilityExisted, boolean utilityLiteExisted, NabuAuthListener listener)
        {
            this.sdk = sdk;
            this.utilityExisted = utilityExisted;
            this.utilityLiteExisted = utilityLiteExisted;
            this.listener = listener;
        }

        /**
         * Same decision as the web variant, but the fallback binds the utility service chosen by
         * the stored flags.
         */
        public final void onSuccess(boolean authorized)
        {
            if(!authorized) {
                sdk.startAuthentication(utilityExisted, utilityLiteExisted);
            } else {
                listener.onAuthSuccess("Authentication Success");
            }
        }

        /**
         * Any failure of the check leads to a fresh login through the utility.
         */
        public final void onFailed(String errorMessage)
        {
            sdk.startAuthentication(utilityExisted, utilityLiteExisted);
        }
    }

    /**
     * Hands the user id of the token info to the app's listener.
     */
    private static final class UserIdCallback implements TokenCallback {
        final UserIDListener listener;
        final NabuOpenSDK sdk;

        UserIdCallback(NabuOpenSDK sdk, UserIDListener listener)
        {
            this.sdk = sdk;
            this.listener = listener;
        }

        /**
         * Only the user id of the received token reaches the listener.
         */
        public final void onTokenReceived(Atok atok)
        {
            listener.onReceiveData(atok.userId);
        }

        public final void onTokenFailed(String errorMessage)
        {
            listener.onReceiveFailed(errorMessage);
        }
    }

    /**
     * Hands the band list on to the app's listener.
     */
    private static final class BandListForwarder implements BandListListener {
        final BandListListener listener;
        final NabuOpenSDK sdk;

        BandListForwarder(NabuOpenSDK sdk, BandListListener listener)
        {
            this.sdk = sdk;
            this.listener = listener;
        }

        public final void onReceiveFailed(String errorMessage)
        {
            listener.onReceiveFailed(errorMessage);
        }

        /**
         * Passes the bands on unchanged.
         */
        public final void onReceiveData(NabuBand[] bands)
        {
            listener.onReceiveData(bands);
        }
    }
}
