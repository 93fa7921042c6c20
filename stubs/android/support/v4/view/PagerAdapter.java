// Stands in for android.support.v4.view.PagerAdapter (support-v4).
package android.support.v4.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies a ViewPager's pages. The pager calls startUpdate, instantiateItem/destroyItem, setPrimaryItem and
 * finishUpdate each time it fills its pages.
 */
public abstract class PagerAdapter {

    public abstract int getCount();

    /** Whether the view is the page view of the object returned by instantiateItem. */
    public abstract boolean isViewFromObject(View view, Object object);

    public void startUpdate(ViewGroup container) {
    }

    public Object instantiateItem(ViewGroup container, int position) {
        throw new UnsupportedOperationException("Required method instantiateItem was not overridden");
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        throw new UnsupportedOperationException("Required method destroyItem was not overridden");
    }

    /** Tells the adapter which page is now the current one. */
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
    }

    public void finishUpdate(ViewGroup container) {
    }
}
