/* Stand-in for the Android support library's FragmentPagerAdapter: each page is a Fragment added to the pager's container through the framework FragmentManager; pages that leave the pager's range are detached and kept. */
package android.support.v4.app;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class FragmentPagerAdapter extends PagerAdapter {

    private final FragmentManager fragmentManager;
    private android.app.FragmentTransaction transaction;

    public FragmentPagerAdapter(FragmentManager fm) {
        this.fragmentManager = fm;
    }

    /**
     * The fragment for a page, asked for only when the page is first made.
     */
    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (transaction == null) {
            transaction = fragmentManager.fragmentManager.beginTransaction();
        }
        // The tag is built from the position. The library uses getItemId, which is the position by
        // default, and throws if the container has no id.
        String tag = "android:switcher:" + container.getId() + ":" + position;
        android.app.Fragment existing = fragmentManager.fragmentManager.findFragmentByTag(tag);
        if (existing != null) {
            transaction.attach(existing);
            return Fragment.ownerOf(existing);
        }
        Fragment fragment = getItem(position);
        transaction.add(container.getId(), fragment.host, tag);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (transaction == null) {
            transaction = fragmentManager.fragmentManager.beginTransaction();
        }
        transaction.detach(((Fragment) object).host);
    }

    /**
     * Runs the adds and detaches at once, so the pages exist when the pager lays out.
     */
    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            transaction.commitNowAllowingStateLoss();
            transaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
