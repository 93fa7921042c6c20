// Stands in for android.support.v4.app.Fragment (support-v4).
package android.support.v4.app;

/**
 * Here simply the framework fragment, whose lifecycle, getActivity/getContext, startActivity, requestPermissions
 * and setUserVisibleHint do the work.
 */
public class Fragment extends android.app.Fragment {

    public Fragment() {
    }
}
