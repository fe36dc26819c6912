/*
 * A stand-in for the companion utility app and the band behind it. Its authenticator answers the
 * SDK's sign-in message with tokens that the web-service stand-in issues; its receiver answers the
 * SDK's device-list, fitness and goal broadcasts as the app would, from the signed-in user's bands and
 * fitness records in stubs/service-data.json. install() does the OS's part under Robolectric: the
 * package installed, the authenticator behind the component that the SDK binds, the receiver
 * registered. The package, component and action names are read from NabuOpenSDK itself.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.daltanor.android.nabuopensdk.NabuOpenSDK;
import com.fasterxml.jackson.databind.JsonNode;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public final class UtilityAppStandIn {

    private static final int SIGN_IN = 199;
    private static final int SIGNED_IN = 299;
    private static final int REFUSED = 300;
    /** The state that the band reports when it is connected. */
    public static final int CONNECTED = 2;
    private static final String DEVICE_LIST = sdkConstant(".devicelist.broadcast");
    private static final String FITNESS = sdkConstant(".fitness.broadcast");
    private static final String GOAL = sdkConstant(".goal.broadcast");

    /** The last goal JSON that the goal broadcast brought. */
    public static volatile String lastGoal;
    /** The band id of the last fitness broadcast that disabled live data. */
    public static volatile String lastDisabledBand;

    private UtilityAppStandIn() {
    }

    /** Installs the utility app for the application, as the OS would. */
    public static void install(Application app) throws Exception {
        WebServiceStandIn.start();
        PackageInfo utility = new PackageInfo();
        utility.packageName = sdkConstant("NABU_UTIL_PACKAGE_NAME");
        shadowOf(app.getPackageManager()).installPackage(utility);
        Messenger authenticator = new Messenger(new Authenticator());
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(utility.packageName, sdkConstant("REMOTE_SERVICE_ACTION")), authenticator.getBinder());
        IntentFilter filter = new IntentFilter();
        filter.addAction(DEVICE_LIST);
        filter.addAction(FITNESS);
        filter.addAction(GOAL);
        app.registerReceiver(new Receiver(), filter, Context.RECEIVER_EXPORTED);
    }

    /** The value of NabuOpenSDK's constant with this name, or else of the one whose value ends so. */
    static String sdkConstant(String key) {
        try {
            for (Field field : NabuOpenSDK.class.getDeclaredFields()) {
                field.setAccessible(true);
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == String.class) {
                    String value = (String) field.get(null);
                    if (field.getName().equals(key) || value != null && value.endsWith(key)) {
                        return value;
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("NabuOpenSDK has no " + key);
    }

    private static JsonNode user() {
        return WebServiceStandIn.data.path("users").path(WebServiceStandIn.data.path("user").asText());
    }

    /** Answers the SDK's sign-in message on its replyTo. */
    static final class Authenticator extends Handler {
        Authenticator() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what != SIGN_IN) {
                return;
            }
            Bundle request = msg.getData();
            String scope = request.getString("scope");
            String[] tokens = WebServiceStandIn.signIn(request.getString("clientId"), scope);
            Message reply = Message.obtain(null, tokens == null ? REFUSED : SIGNED_IN);
            if (tokens != null) {
                Bundle data = reply.getData();
                data.putString("RESP1", tokens[0]);
                data.putString("RESP2", tokens[1]);
                data.putInt("RESP3", 3600);
                data.putString("RESP4", scope);
                data.putString("RAND_STRING", request.getString("RAND_STRING"));
            }
            try {
                msg.replyTo.send(reply);
            } catch (RemoteException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Answers the SDK's broadcasts with the ones that its receivers take. */
    static final class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(GOAL)) {
                lastGoal = intent.getStringExtra("EXTRA_NABU_GOAL");
            } else if (action.equals(DEVICE_LIST)) {
                context.sendBroadcast(new Intent("com.daltanor.android.nabuopensdk.band.list")
                        .putExtra("ADDRESSES", user().path("bands").toString()));
            } else {
                String bandId = intent.getStringExtra("NABU_BAND_ID");
                String model = intent.getStringExtra("NABU_MODEL");
                if (!intent.getBooleanExtra("ENABLE_FITNESS", false)) {
                    lastDisabledBand = bandId;
                    context.sendBroadcast(band("com.daltanor.android.nabuopensdk.fitness.disable", bandId, model));
                    return;
                }
                // Every band is reported connected as soon as live data is asked for, with no
                // connecting step. A real band would first have to be reached.
                context.sendBroadcast(band("com.daltanor.android.nabuopensdk.band.status", bandId, model)
                        .putExtra("NEW_STATE", CONNECTED));
                context.sendBroadcast(band("com.daltanor.android.nabuopensdk.fitness.enable", bandId, model)
                        .putExtra("ADDRESS", "00:11:22:33:44:55").putExtra("DATA", packet(currentFitness(bandId))));
            }
        }

        private static Intent band(String action, String bandId, String model) {
            return new Intent(action).putExtra("BAND_ID", bandId).putExtra("MODEL", model);
        }

        /** The band's newest fitness figures in the data file. */
        private static JsonNode currentFitness(String bandId) {
            JsonNode newest = null;
            for (JsonNode record : user().path("fitness")) {
                if (record.path("band_id").asText().equals(bandId)
                        && (newest == null || record.path("date").asLong() > newest.path("date").asLong())) {
                    newest = record;
                }
            }
            return newest.path("fitness");
        }

        /** The band's 20-byte packet: steps, distance and calories as two bytes each from byte 4, then hour and minute. */
        private static byte[] packet(JsonNode fitness) {
            byte[] data = new byte[20];
            int[] figures = {fitness.path("steps").asInt(), fitness.path("distance_walked").asInt(), fitness.path("calories").asInt()};
            for (int i = 0; i < figures.length; i++) {
                data[4 + 2 * i] = (byte) (figures[i] >> 8);
                data[5 + 2 * i] = (byte) figures[i];
            }
            String[] active = fitness.path("active_minutes").asText().split(":");
            data[10] = (byte) Integer.parseInt(active[0]);
            data[11] = (byte) Integer.parseInt(active[1]);
            return data;
        }
    }
}
