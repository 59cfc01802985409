package callalio.yemoney;

import android.os.Build;

import java.io.File;

public class RootUtil {
    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su", "/system/sd/xbin/su",
            "/system/bin/failsafe/su", "/data/local/xbin/su", "/data/local/bin/su", "/data/local/su"
    };

    /**
     * A device counts as rooted when its build is signed with test keys or when an su binary
     * stands at one of the usual locations.
     */
    public static boolean isDeviceRooted() {
        // TAGS is checked for null first so that contains cannot throw; any tag string holding
        // test-keys counts.
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            // Existence alone counts.
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
