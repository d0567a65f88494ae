/* Stand-in for the Android support library's ContextCompat: hands the permission check to the framework. */
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {

    protected ContextCompat() {
    }

    /**
     * PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED for the calling app.
     */
    public static int checkSelfPermission(Context context, String permission) {
        // Needs API 23; the library's version also works on older platforms.
        return context.checkSelfPermission(permission);
    }
}
