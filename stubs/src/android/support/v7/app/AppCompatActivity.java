/* Stand-in for the Android support library's AppCompatActivity: a FragmentActivity with nothing more that the app calls. */
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
}
