/* Stand-in for the Android support library's LinearLayoutManager: tells its RecyclerView to lay the items out down (VERTICAL) or across (HORIZONTAL). */
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private int orientation = VERTICAL;

    public LinearLayoutManager(Context context) {
    }

    public void setOrientation(int orientation) {
        // Any value is kept here, unlike the library, which throws.
        this.orientation = orientation;
    }

    @Override
    public boolean canScrollHorizontally() {
        return orientation == HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return orientation == VERTICAL;
    }

    /**
     * Scrolls the list (at once, not animated) so the item is in view after the next layout pass.
     */
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        recyclerView.scrollToShow(position);
    }
}
