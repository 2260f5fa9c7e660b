// Stand-in for androidx.core.app.ActivityCompat: hands on to the platform.
package androidx.core.app;

import android.app.Activity;
import android.os.Build;
import android.os.Process;

public class ActivityCompat {
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        if (Build.VERSION.SDK_INT >= 23) {
            activity.requestPermissions(permissions, requestCode);
            return;
        }
        // Before API 23 permissions are granted at install time: report them as they stand.
        int[] results = new int[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            results[i] = activity.checkPermission(permissions[i], Process.myPid(), Process.myUid());
        }
        activity.onRequestPermissionsResult(requestCode, permissions, results);
    }
}
