/*
 * Tests MainActivity's channel handler on a fresh activity launched through DartSide for each
 * test, comparing the "kind: value" text that DartSide.Answer records. A call that opens a screen
 * for a result leaves its text null until DartSide.playScreen plays that screen. Tests that change
 * a system property or SDK_INT put it back in a finally block.
 */
package callalio.yemoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;

    @Before
    public void launch() {
        activity = DartSide.launch();
    }

    private String send(String method) {
        // Null when the handler has not answered yet.
        return DartSide.send(activity, method).text;
    }

    private String playSound(String filename) {
        return DartSide.send(activity, "playSound", Collections.singletonMap("filename", filename), false).text;
    }

    @Test
    public void getPackageNameAnswersTheAppsPackage() {
        // The same package name appears in the overlay settings URI checked further down.
        assertEquals("success: callalio.yemoney", send("getPackageName"));
    }

    @Test
    public void unknownMethodIsNotImplemented() {
        assertEquals("not implemented", send("nosuchMethod"));
    }

    @Test
    public void getDeviceIdAnswersAndroidId() {
        // Written after launch, so the test expects ANDROID_ID to be read when the call arrives.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "7f3a");
        assertEquals("success: 7f3a", send("getDeviceId"));
    }

    @Test
    public void getUserAgentAnswersHttpAgent() {
        System.setProperty("http.agent", "Agent/1.0");
        try {
            assertEquals("success: Agent/1.0", send("getUserAgent"));
        } finally {
            System.clearProperty("http.agent");
        }
    }

    @Test
    public void isRootedOnlyWithTestKeys() {
        // Expects false with Robolectric's default build tags, then true once the tags contain
        // test-keys.
        assertEquals("success: false", send("isRooted"));
        ShadowBuild.setTags("test-keys");
        assertEquals("success: true", send("isRooted"));
    }

    @Test
    public void playSoundPlaysAnAssetAndReportsAMissingOne() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Shadows are collected in creation order: index 0 is the first playSound, index 1 the
        // second.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        assertEquals("success: playing:success", playSound("assets/sounds/beep.wav"));
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        // Advancing the main looper by two seconds must be enough for the first player to finish
        // and reach END.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        // A missing asset still answers success, with a fail text carrying the exception, and its
        // player also ends.
        assertTrue(playSound("assets/sounds/none.wav").startsWith("success: playing:fail:java.io.FileNotFoundException"));
        assertEquals(ShadowMediaPlayer.State.END, players.get(1).getState());
    }

    @Test
    public void scanBarCodeAnswersTheScannedCodeAndRefusesCallsMeanwhile() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Only with the camera granted does the scan start the SCAN screen and stay pending.
        DartSide.Answer scan = DartSide.send(activity, "scanBarCode");
        assertEquals("com.google.zxing.client.android.SCAN",
                shadowOf(activity).peekNextStartedActivityForResult().intent.getAction());
        // While a scan is pending, any other call is refused with ALREADY_IN_PROGRESS.
        assertTrue(send("getPackageName").startsWith("error: ALREADY_IN_PROGRESS"));
        DartSide.playScreen(activity, "HELLO-42");
        assertEquals("success: HELLO-42", scan.text);
    }

    @Test
    public void cancelledScanAnswersNullAndFreesTheChannel() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        DartSide.Answer scan = DartSide.send(activity, "scanBarCode");
        // A cancelled scan answers null and must clear the pending state, or the next call would
        // be refused.
        DartSide.playScreen(activity, null);
        assertEquals("success: null", scan.text);
        assertEquals("success: callalio.yemoney", send("getPackageName"));
    }

    @Test
    public void scanWithoutCameraPermissionRequestsItAnswersNullAndFreesTheChannel() {
        // Without the permission the answer is null at once and the camera permission is
        // requested.
        assertEquals("success: null", send("scanBarCode"));
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("success: callalio.yemoney", send("getPackageName"));
    }

    @Test
    public void checkOverlayPermissionFollowsTheGrant() {
        assertEquals("success: false", send("checkOverlayPermission"));
        ShadowSettings.setCanDrawOverlays(true);
        assertEquals("success: true", send("checkOverlayPermission"));
    }

    @Test
    public void askWidgetPersNeedsNothingFromSdk34() {
        // Holds only when the Robolectric SDK in use is 34 or higher.
        assertEquals("success: No need in SDK >= 34", send("askWidgetPers"));
    }

    @Test
    public void askWidgetPersBelowSdk34OpensSettingsAndAnswersAndCachesTheGrant() {
        int sdk = Build.VERSION.SDK_INT;
        // Lowered to 33 to take the settings path, and restored because the static field outlives
        // the test.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 33);
        try {
            DartSide.Answer ask = DartSide.send(activity, "askWidgetPers");
            // Pending until the settings screen returns.
            assertNull(ask.text);
            Intent settings = shadowOf(activity).peekNextStartedActivityForResult().intent;
            assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
            assertEquals("package:callalio.yemoney", settings.getDataString());
            // playScreen grants the overlay and returns CANCELED, yet the answer reports the
            // grant.
            DartSide.playScreen(activity, null);
            assertEquals("success: Overlay permission granted", ask.text);
            // The grant is cached under OverlayPermissionGranted in PermissionPrefs, and a later
            // call answers from it without opening settings.
            assertTrue(activity.getSharedPreferences("PermissionPrefs", Context.MODE_PRIVATE)
                    .getBoolean("OverlayPermissionGranted", false));
            assertEquals("success: Overlay permission already granted", send("askWidgetPers"));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
