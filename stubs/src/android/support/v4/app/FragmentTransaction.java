/* Stand-in for the Android support library's FragmentTransaction: wraps a framework android.app.FragmentTransaction, given each support Fragment's Host. */
package android.support.v4.app;

public class FragmentTransaction {

    private final android.app.FragmentTransaction transaction;

    FragmentTransaction(android.app.FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    /**
     * The fragment's view goes into the view with this id, found when the transaction runs.
     */
    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        transaction.add(containerViewId, fragment.host);
        return this;
    }

    /**
     * The fragment's view goes into the view with this id, and the fragment is found again by tag.
     */
    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        transaction.add(containerViewId, fragment.host, tag);
        return this;
    }

    /**
     * Adds a fragment without a view, to be found again by tag.
     */
    public FragmentTransaction add(Fragment fragment, String tag) {
        transaction.add(fragment.host, tag);
        return this;
    }

    public FragmentTransaction show(Fragment fragment) {
        transaction.show(fragment.host);
        return this;
    }

    public FragmentTransaction hide(Fragment fragment) {
        transaction.hide(fragment.host);
        return this;
    }

    /**
     * Runs the transaction on the main looper's next turn.
     */
    public int commitAllowingStateLoss() {
        return transaction.commitAllowingStateLoss();
    }
}
