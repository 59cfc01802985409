/*
 * Bridges a Flutter method channel to Android features: device ID, user agent, package name,
 * overlay permission, barcode scanning, root check and asset sound playback. Each call's reply
 * handle is kept in the static mresult, which also serves as a one-call-at-a-time lock. Quick
 * calls answer at once and clear it. The overlay request and the scan answer later from
 * onActivityResult once the launched screen returns. Every path has to clear mresult after
 * answering, or each later call is refused as already in progress.
 */
package callalio.yemoney;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import io.flutter.FlutterInjector;
import io.flutter.embedding.android.FlutterFragmentActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends FlutterFragmentActivity {
    /**
     * The Dart side must open a channel with exactly this name, or its calls never reach the
     * handler below.
     */
    private static final String CHANNEL = "quarelio.com/quarelio";
    /**
     * Lets onActivityResult tell the overlay settings screen's result apart from a barcode scan
     * result.
     */
    private static final int OVERLAY_PERMISSION_REQUEST_CODE = 2084;
    /**
     * The one pending reply: null means idle. It is static, so it is shared by every instance of
     * this activity.
     */
    private static MethodChannel.Result mresult;

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), CHANNEL)
                .setMethodCallHandler((call, result) -> {
                    // A second call that arrives while the overlay screen or scanner is still open
                    // is rejected here, and the first call keeps its pending reply.
                    if (mresult != null) {
                        result.error("ALREADY_IN_PROGRESS", "هناك طلب قيد التنفيذ", null);
                        return;
                    }
                    // Synchronous cases clear this right after answering. askWidgetPers and
                    // scanBarCode leave it set, because their answer comes from a later callback.
                    mresult = result; // حفظ النتيجة لاستخدامها لاحقًا
                    switch (call.method) {
                        case "getDeviceId":
                            result.success(getDeviceNumber(MainActivity.this));
                            mresult=null;
                            break;
                        case "getUserAgent":
                            result.success(System.getProperty("http.agent"));
                            mresult=null;
                            break;
                        case "getPackageName":
                            result.success(getPackageName(MainActivity.this));
                            mresult=null;
                            break;
                        case "checkOverlayPermission":
                            result.success(Settings.canDrawOverlays(MainActivity.this));
                            mresult=null;
                            break;
                        case "askWidgetPers":
                            checkAndRequestOverlayPermission(MainActivity.this);
                            break;
                        case "scanBarCode":
                            scanBarcode();
                            break;
                        case "isRooted":
                            result.success(isRooted());
                            mresult=null;
                            break;

                        case "playSound":
                            String name = call.argument("filename");
                            // playSound returns a status string, so the reply reads like
                            // "playing:success" or "playing:fail:" followed by the exception text.
                            result.success("playing:"+playSound(MainActivity.this,name));
                            mresult=null;
                            break;
                        default:
                            result.notImplemented();
                            mresult = null; // إعادة تعيين النتيجة بعد التنفيذ
                            break;
                    }

                });



    }

    /**
     * A stored flag for overlay permission once seen, so later checks can answer without querying
     * the system.
     */
    private static final String PREFS_NAME = "PermissionPrefs";
    private static final String PERMISSION_GRANTED_KEY = "OverlayPermissionGranted";

    /**
     * Answers the pending call with a status string, or opens the overlay settings screen and
     * leaves the answer to onActivityResult.
     */
    private void checkAndRequestOverlayPermission(Context context) {
        // On API 34 and above, this answers without reading or writing the stored flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            if (mresult != null) {
                mresult.success("No need in SDK >= 34");
                mresult = null;
            }
        } else {
            SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            // Defaults to false, so the first run always reaches the system check below.
            boolean isPermissionGranted = sharedPreferences.getBoolean(PERMISSION_GRANTED_KEY, false);

            if (isPermissionGranted) {
                if (mresult != null) {
                    mresult.success("Overlay permission already granted");
                    mresult = null;
                }
            } else {
                // Below API M this condition is false, so the else branch stores the flag as
                // granted. For example, on API 22 the reply is "Overlay permission already
                // granted".
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
                    askForWidgetPermission(context);
                    // onActivityResult answers once the settings screen closes.
                    return;
                } else {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean(PERMISSION_GRANTED_KEY, true);
                    editor.apply();
                    if (mresult != null) {
                        mresult.success("Overlay permission already granted");
                        mresult = null;
                    }
                }
            }
        }
        // Fallback that answers any call still pending at this point.
        if (mresult != null) {
            mresult.success("Request completed or not needed");
            mresult = null;
        }
    }

    /**
     * Opens nothing on API 34 and above, or when overlays are already allowed. In those cases it
     * does not answer the call itself.
     */
    public static void askForWidgetPermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            try {
                // A context that is not an Activity throws ClassCastException here. The exception
                // is caught below, no screen opens, and the pending call is answered there.
                Activity activity = (Activity) context;  // محاولة التحويل
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.canDrawOverlays(context)) {
                        activity.startActivityForResult(
                                new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName())),
                                OVERLAY_PERMISSION_REQUEST_CODE
                        );
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (mresult != null) {
                    mresult.success("Request completed or not needed");
                    mresult = null;
                }
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Overlay results are decided by re-reading canDrawOverlays, not from resultCode, since
        // the settings screen does not report a choice.
        if (requestCode == OVERLAY_PERMISSION_REQUEST_CODE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(this)) {
                    SharedPreferences sharedPreferences = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean(PERMISSION_GRANTED_KEY, true);
                    editor.apply();
                    if (mresult != null) {
                        mresult.success("Overlay permission granted");
                        mresult = null;
                    }
                } else {
                    if (mresult != null) {
                        mresult.success("Overlay permission denied");
                        mresult = null;
                    }
                }
            }
        } else {
            // Yields null for request codes that did not come from the scanner, so such results
            // leave mresult untouched.
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
            if (result != null) {
                // Is null when the scan was cancelled, so Dart then receives null.
                String contents = result.getContents();  // القيمة الممسوحة

                // استجب للنتيجة
                if (mresult != null) {
                    mresult.success(contents);
                    mresult = null;
                }
            }
        }
    }





    /**
     * Launches the ZXing scanner only when camera permission is already held. The scanned text
     * comes back through onActivityResult.
     */
    public void scanBarcode() {
        // If the camera permission is missing, this requests it and answers the pending call with
        // null, so the scan can be started again once the permission is granted.
        if (!checkCameraPermissions(MainActivity.this)) {
            if (mresult != null) {
                mresult.success(null);
                mresult = null;
            }
            return;
        }
        // Needs this Activity so the scanner's result is delivered to this class's
        // onActivityResult.
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.initiateScan();

    }
    /**
     * Any exception from the root check counts as not rooted.
     */
    public  boolean isRooted() {
        try{
           return RootUtil.isDeviceRooted();
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }
    public static String getPackageName(Context contextWrapper) {
        return contextWrapper.getApplicationContext().getPackageName();
    }
    /**
     * Returns the ANDROID_ID secure setting. Below API Q a thrown exception yields an empty string
     * instead.
     */
    public static String getDeviceNumber(Context contextWrapper) {
        String device_unique_id;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            device_unique_id = Settings.Secure.getString(contextWrapper.getContentResolver(), Settings.Secure.ANDROID_ID);
        }else{
            try {
                device_unique_id = Settings.Secure.getString(contextWrapper.getContentResolver(), Settings.Secure.ANDROID_ID);
            }catch (Exception e){
                e.printStackTrace();
                device_unique_id = "";
            }
        }

        return device_unique_id;
    }

    /**
     * Plays a Flutter-bundled asset without blocking, and reports only whether playback started,
     * not whether it finished.
     */
    public static String playSound(Context contextWrapper, String name) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            // Maps a Flutter asset name to its path inside the APK assets, which is what openFd
            // expects.
            String key = FlutterInjector.instance().flutterLoader().getLookupKeyForAsset(name);
            AssetFileDescriptor afd = contextWrapper
                    .getAssets()
                    .openFd(key);
            mediaPlayer.setDataSource(afd.getFileDescriptor(),
                    afd.getStartOffset(),
                    afd.getLength());
            afd.close();
            // Prepares synchronously, so a bad file fails here and goes to the fail branch before
            // any sound starts.
            mediaPlayer.prepare();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Plays at 1.2× speed, and only on API M and above, where PlaybackParams exists.
                mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(1.2f));
            }
            // Each call creates its own player, and this listener frees it when playback ends.
            mediaPlayer.setOnCompletionListener(MediaPlayer::release);
            mediaPlayer.start();
            return "success";
        } catch (Exception e) {
            e.printStackTrace();
            // Frees the player on every failure, because the completion listener never fires
            // without a start.
            mediaPlayer.release();

            return "fail:" +e.toString();
        }
    }
    /**
     * Casts to Activity, so it must be passed an Activity context. Returns true only when CAMERA
     * is already granted.
     */
    private boolean checkCameraPermissions(Context contextWrapper) {
        List<String> permissionsNeeded = new ArrayList<>();
        Activity activity = (Activity) contextWrapper;
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            permissionsNeeded.add(Manifest.permission.CAMERA);
        }

        if (!permissionsNeeded.isEmpty()) {
            // Asks with request code 1. The user's answer is not awaited, so the caller returns
            // false right away.
            ActivityCompat.requestPermissions(activity, permissionsNeeded.toArray(new String[0]), 1);
            // Shows a brief notice that this feature needs camera permission.
            Toast.makeText(contextWrapper, "لاستخدام هذه الميزة يتطلب التطبيق صلاحية التقاط الصور بواسطة الكاميرا للهاتف الخاص بك", Toast.LENGTH_SHORT)
                    .show();
            return false;
        }
        return true;
    }

}
