/* Stand-in for the Android support library's PagerAdapter: makes and drops the pages a ViewPager asks for. */
package android.support.v4.view;

import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {

    public abstract int getCount();

    /**
     * Whether the pager's child view is the page made as this object.
     */
    public abstract boolean isViewFromObject(View view, Object object);

    /**
     * Called before the pager makes or drops pages.
     */
    public void startUpdate(ViewGroup container) {
    }

    /**
     * Makes the page at position inside container; the result is the page's key object.
     */
    public Object instantiateItem(ViewGroup container, int position) {
        throw new UnsupportedOperationException("Required method instantiateItem was not overridden");
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        throw new UnsupportedOperationException("Required method destroyItem was not overridden");
    }

    /**
     * Called after the pager has made or dropped pages.
     */
    public void finishUpdate(ViewGroup container) {
    }

    public CharSequence getPageTitle(int position) {
        return null;
    }
}
