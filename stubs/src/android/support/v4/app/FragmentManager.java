/* Stand-in for the Android support library's FragmentManager: wraps a framework android.app.FragmentManager, which holds the support Fragments' Hosts. */
package android.support.v4.app;

public class FragmentManager {

    final android.app.FragmentManager fragmentManager;

    FragmentManager(android.app.FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(fragmentManager.beginTransaction());
    }

    /**
     * The support Fragment added with this tag, or null.
     */
    public Fragment findFragmentByTag(String tag) {
        return Fragment.ownerOf(fragmentManager.findFragmentByTag(tag));
    }
}
