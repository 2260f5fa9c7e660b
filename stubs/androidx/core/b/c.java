// Stand-in for androidx.core.content.ContextCompat (obfuscated androidx.core.b.c): hands on to the platform.
package androidx.core.b;

import android.content.Context;
import android.os.Process;

public class c {
    /** checkSelfPermission. */
    public static int f(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
