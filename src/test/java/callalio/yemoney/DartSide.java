/*
 * Drives MainActivity from a JUnit run as the Flutter host and Dart side would. System properties
 * first set the Android id, the camera and overlay grants and the SDK level. Then the activity is
 * launched, each comma-separated call of -Dcalls is sent on the channel through the stub
 * messenger, and any screen the activity started for a result is answered in the user's place.
 * Answers are kept in an Answer and printed. A call still without one when the next call goes out,
 * or at the end, is reported as having no answer.
 */
package callalio.yemoney;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

/**
 * Plays the host and the Dart side: sets the device up from system properties, launches
 * MainActivity, sends each call of -Dcalls on the channel and prints every answer. Run it as
 * {@code mvn -q test -Dtest=DartSide -Dcalls=getDeviceId,playSound:filename=assets/sounds/beep.wav}.
 */
@RunWith(RobolectricTestRunner.class)
public class DartSide {
    /**
     * Must match the name the activity registers its handler under, since the stub messenger
     * answers notImplemented on any channel without a handler.
     */
    static final String CHANNEL = "quarelio.com/quarelio";

    /** The answer to one call, printed as it arrives when {@code print} is set. */
    static class Answer implements MethodChannel.Result {
        final String method;
        final boolean print;
        /**
         * Stays null until the handler answers, so a null here means the call is still pending,
         * for example a scan waiting for its screen.
         */
        String text;

        Answer(String method, boolean print) {
            this.method = method;
            this.print = print;
        }

        /**
         * A second answer to the same call overwrites the first.
         */
        private void answer(String text) {
            this.text = text;
            if (print) {
                System.out.println(method + " -> " + text);
            }
        }

        @Override
        public void success(Object result) {
            answer("success: " + result);
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            answer("error: " + errorCode + " " + errorMessage);
        }

        @Override
        public void notImplemented() {
            answer("not implemented");
        }
    }

    /**
     * setup() runs onCreate, where the stub activity builds its engine and calls
     * configureFlutterEngine, so the engine exists before any send.
     */
    static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static Answer send(MainActivity activity, String method, Object arguments, boolean print) {
        Answer answer = new Answer(method, print);
        // The stub messenger calls the handler on this thread, so a handler that answers at once
        // has filled text before send returns.
        activity.getFlutterEngine().getDartExecutor().getBinaryMessenger()
                .send(CHANNEL, new MethodCall(method, arguments), answer);
        return answer;
    }

    static Answer send(MainActivity activity, String method) {
        return send(activity, method, null, false);
    }

    /** Plays the screen that the activity last started for a result, as its user would. */
    static void playScreen(MainActivity activity, String scan) {
        // Taking the entry removes it, so each started screen is played at most once. Null means
        // nothing was started.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        if (started == null) {
            return;
        }
        String action = started.intent.getAction();
        if ("com.google.zxing.client.android.SCAN".equals(action)) {
            // No scan value plays a cancelled scan with no data. Otherwise an OK result carries
            // the code in SCAN_RESULT.
            if (scan == null) {
                shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
            } else {
                shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK,
                        new Intent().putExtra("SCAN_RESULT", scan));
            }
        } else if (Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(action)) {
            // The grant is made before the result arrives and the result code is CANCELED, so
            // whatever the activity concludes must come from the grant itself.
            ShadowSettings.setCanDrawOverlays(true);
            shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        }
    }

    @Test
    public void run() {
        // All device setup precedes launch. SDK_INT is a static field and is not restored here.
        if (System.getProperty("android_id") != null) {
            Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                    Settings.Secure.ANDROID_ID, System.getProperty("android_id"));
        }
        if ("granted".equals(System.getProperty("camera"))) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        }
        ShadowSettings.setCanDrawOverlays("granted".equals(System.getProperty("overlay")));
        if (System.getProperty("sdk") != null) {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Integer.parseInt(System.getProperty("sdk")));
        }
        MainActivity activity = launch();
        Answer last = null;
        // An empty or absent property still yields one call, with an empty method name.
        for (String call : System.getProperty("calls", "").split(",")) {
            // This is checked only after the previous call's screen was played, so an answer that
            // arrives through playScreen is not reported as missing.
            if (last != null && last.text == null) {
                System.out.println(last.method + " -> no answer");
            }
            // With limit 3, "playSound:filename=a.wav" splits into playSound, filename and a.wav,
            // and any later ':' or '=' stays in the value. "getDeviceId" or "a:b" gives fewer than
            // three parts and so null arguments.
            String[] parts = call.split("[:=]", 3);
            last = send(activity, parts[0],
                    parts.length == 3 ? Collections.singletonMap(parts[1], parts[2]) : null, true);
            // The same scan property answers every scan screen in the run.
            playScreen(activity, System.getProperty("scan"));
        }
        if (last != null && last.text == null) {
            System.out.println(last.method + " -> no answer");
        }
    }
}
