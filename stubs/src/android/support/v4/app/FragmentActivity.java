/* Stand-in for the Android support library's FragmentActivity: an Activity whose support FragmentManager wraps the framework one. */
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {

    private FragmentManager supportFragmentManager;

    /**
     * The same manager on every call, wrapping this activity's framework FragmentManager.
     */
    public FragmentManager getSupportFragmentManager() {
        if (supportFragmentManager == null) {
            supportFragmentManager = new FragmentManager(getFragmentManager());
        }
        return supportFragmentManager;
    }
}
