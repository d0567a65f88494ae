/* Stand-in for the Android support library's ActivityCompat: hands the permission request to the framework. */
package android.support.v4.app;

import android.app.Activity;
import android.support.v4.content.ContextCompat;

public class ActivityCompat extends ContextCompat {

    protected ActivityCompat() {
    }

    /**
     * The answer arrives in the activity's onRequestPermissionsResult with the same request code.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Needs API 23; the library's version also handles older platforms.
        activity.requestPermissions(permissions, requestCode);
    }
}
