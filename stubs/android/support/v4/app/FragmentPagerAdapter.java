// Stands in for android.support.v4.app.FragmentPagerAdapter (support-v4).
package android.support.v4.app;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Each page is a fragment that is added to the pager through a framework FragmentManager transaction (so it gets
 * its normal lifecycle), detached when the pager drops the page and attached again when it comes back. The page
 * left gets setUserVisibleHint(false); once the transaction is committed, new pages other than the current one get
 * (false) and the current page gets (true).
 */
public abstract class FragmentPagerAdapter extends PagerAdapter {

    private final FragmentManager fragmentManager;
    private android.app.FragmentTransaction transaction;
    /** Fragments newly added in the running update, which are told whether they are visible after the commit. */
    private final List<android.app.Fragment> added = new ArrayList<>();
    private android.app.Fragment primary;
    private android.app.Fragment visible;

    public FragmentPagerAdapter(FragmentManager fm) {
        this.fragmentManager = fm;
    }

    /** The fragment of the page at this position; called only when the pager has no fragment for it yet. */
    public abstract Fragment getItem(int position);

    @Override
    public void startUpdate(ViewGroup container) {
        // Unlike the library, which throws IllegalStateException for a container without an id,
        // this stub gives it a generated one.
        if (container.getId() == View.NO_ID) {
            // The fragments are added by container id.
            container.setId(View.generateViewId());
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (transaction == null) {
            transaction = fragmentManager.framework.beginTransaction();
        }
        // The tag uses the position; the library builds it from getItemId, which this stub lacks.
        String tag = "android:switcher:" + container.getId() + ":" + position;
        android.app.Fragment fragment = fragmentManager.framework.findFragmentByTag(tag);
        if (fragment != null) {
            transaction.attach(fragment);
        } else {
            fragment = getItem(position);
            transaction.add(container.getId(), fragment, tag);
            added.add(fragment);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (transaction == null) {
            transaction = fragmentManager.framework.beginTransaction();
        }
        transaction.detach((android.app.Fragment) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        primary = (android.app.Fragment) object;
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        boolean changed = primary != visible;
        if (changed && visible != null) {
            // The page left is told before the transaction may detach it.
            visible.setUserVisibleHint(false);
        }
        if (transaction != null) {
            android.app.FragmentTransaction t = transaction;
            transaction = null;
            t.commitNowAllowingStateLoss();
        }
        List<android.app.Fragment> fresh = new ArrayList<>(added);
        added.clear();
        for (android.app.Fragment f : fresh) {
            if (f != primary) {
                f.setUserVisibleHint(false);
            }
        }
        if (changed) {
            visible = primary;
            if (visible != null) {
                visible.setUserVisibleHint(true);
            }
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((android.app.Fragment) object).getView() == view;
    }
}
