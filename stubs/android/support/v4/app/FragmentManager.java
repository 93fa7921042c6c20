// Stands in for android.support.v4.app.FragmentManager (support-v4).
package android.support.v4.app;

/**
 * A thin wrapper over the activity's framework FragmentManager, which FragmentPagerAdapter uses for its
 * transactions.
 */
public class FragmentManager {

    final android.app.FragmentManager framework;

    FragmentManager(android.app.FragmentManager framework) {
        this.framework = framework;
    }
}
