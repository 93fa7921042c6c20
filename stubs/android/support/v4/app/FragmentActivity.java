// Stands in for android.support.v4.app.FragmentActivity (support-v4).
package android.support.v4.app;

import android.app.Activity;

/**
 * An Activity whose support FragmentManager wraps the framework one. onCreate/onDestroy stay the protected ones of
 * Activity.
 */
public class FragmentActivity extends Activity {

    private FragmentManager supportFragmentManager;

    public FragmentManager getSupportFragmentManager() {
        if (supportFragmentManager == null) {
            supportFragmentManager = new FragmentManager(getFragmentManager());
        }
        return supportFragmentManager;
    }
}
