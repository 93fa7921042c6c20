// Stands in for android.support.v7.app.AppCompatActivity (appcompat-v7).
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

/**
 * Here a FragmentActivity with nothing added; onCreate/onDestroy/onResume/onPause stay the protected ones of
 * Activity.
 */
public class AppCompatActivity extends FragmentActivity {
}
