/* Stand-in for the Android support library's RecyclerView: lays out one view per adapter item in a line (down, or across if the LinearLayoutManager says so), scrolls by dragging, and like the real widget takes adapter changes at the next layout pass. */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library, which recycles a handful of views for the items on screen, this widget keeps
 * one view per adapter item and binds all of them at the first layout pass after any change. It
 * scrolls only by dragging, with no fling and no item animations.
 */
public class RecyclerView extends ViewGroup {

    public abstract static class Adapter<VH extends ViewHolder> {

        private final List<RecyclerView> recyclerViews = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public long getItemId(int position) {
            return NO_ID;
        }

        /**
         * Every item is bound again at the next layout pass.
         */
        public final void notifyDataSetChanged() {
            for (RecyclerView recyclerView : recyclerViews) {
                recyclerView.markItemsChanged();
            }
        }

        /**
         * The real adapter updates just the inserted item and animates it in; here the whole list
         * is rebound, the same as after notifyDataSetChanged.
         */
        public final void notifyItemInserted(int position) {
            notifyDataSetChanged();
        }

        /**
         * Likewise rebinds every item instead of taking out one row with an animation as the
         * library does.
         */
        public final void notifyItemRemoved(int position) {
            notifyDataSetChanged();
        }
    }

    public abstract static class ViewHolder {

        public final View itemView;
        int itemViewType;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }
    }

    /**
     * Says which way the items run; LinearLayoutManager is the one the app uses.
     */
    public abstract static class LayoutManager {

        public boolean canScrollHorizontally() {
            return false;
        }

        public boolean canScrollVertically() {
            return false;
        }
    }

    public static class State {
    }

    public abstract static class ItemAnimator {
    }

    public static final long NO_ID = -1;

    private Adapter adapter;
    private LayoutManager layoutManager;
    private ItemAnimator itemAnimator;
    private final List<ViewHolder> holders = new ArrayList<>();
    private boolean itemsChanged;
    /** The item to bring into view at the next layout pass, or -1. */
    private int pendingScrollPosition = -1;
    /** Length of all items along the scrolling axis, from the last layout pass. */
    private int contentLength;
    private final int touchSlop;
    private float downPos;
    private float lastPos;
    private boolean dragging;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.recyclerViews.remove(this);
        }
        removeAllViews();
        holders.clear();
        this.adapter = adapter;
        if (adapter != null) {
            adapter.recyclerViews.add(this);
        }
        markItemsChanged();
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        markItemsChanged();
    }

    /**
     * The animator is only stored and never run in this stub, whereas the library animates item
     * changes with it.
     */
    public void setItemAnimator(ItemAnimator itemAnimator) {
        this.itemAnimator = itemAnimator;
    }

    void markItemsChanged() {
        itemsChanged = true;
        requestLayout();
    }

    /**
     * Brings the item into view at the next layout pass.
     */
    void scrollToShow(int position) {
        pendingScrollPosition = position;
        requestLayout();
    }

    private boolean horizontal() {
        return layoutManager != null && layoutManager.canScrollHorizontally();
    }

    /**
     * Makes one holder per item, reusing the holder at the same place when its view type still
     * fits, and binds every item.
     */
    private void bindItems() {
        itemsChanged = false;
        int count = adapter == null || layoutManager == null ? 0 : adapter.getItemCount();
        for (int position = 0; position < count; position++) {
            int type = adapter.getItemViewType(position);
            ViewHolder holder = position < holders.size() ? holders.get(position) : null;
            if (holder == null || holder.itemViewType != type) {
                if (holder != null) {
                    removeViewInLayout(holder.itemView);
                }
                holder = adapter.onCreateViewHolder(this, type);
                holder.itemViewType = type;
                if (position < holders.size()) {
                    holders.set(position, holder);
                } else {
                    holders.add(holder);
                }
                ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
                addViewInLayout(holder.itemView, position, params != null ? params : generateDefaultLayoutParams(), true);
            }
            adapter.onBindViewHolder(holder, position);
        }
        while (holders.size() > count) {
            removeViewInLayout(holders.remove(holders.size() - 1).itemView);
        }
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (itemsChanged) {
            bindItems();
        }
        boolean horizontal = horizontal();
        int padding = horizontal ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
        int crossPadding = horizontal ? getPaddingTop() + getPaddingBottom() : getPaddingLeft() + getPaddingRight();
        int length = 0;
        int cross = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            int along = horizontal ? params.width : params.height;
            int alongSpec = along >= 0 ? MeasureSpec.makeMeasureSpec(along, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            if (horizontal) {
                child.measure(alongSpec, getChildMeasureSpec(heightMeasureSpec, crossPadding, params.height));
                length += child.getMeasuredWidth();
                cross = Math.max(cross, child.getMeasuredHeight());
            } else {
                child.measure(getChildMeasureSpec(widthMeasureSpec, crossPadding, params.width), alongSpec);
                length += child.getMeasuredHeight();
                cross = Math.max(cross, child.getMeasuredWidth());
            }
        }
        contentLength = length;
        if (horizontal) {
            setMeasuredDimension(resolveSize(length + padding, widthMeasureSpec), resolveSize(cross + crossPadding, heightMeasureSpec));
        } else {
            setMeasuredDimension(resolveSize(cross + crossPadding, widthMeasureSpec), resolveSize(length + padding, heightMeasureSpec));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        boolean horizontal = horizontal();
        int offset = horizontal ? getPaddingLeft() : getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (horizontal) {
                child.layout(offset, getPaddingTop(), offset + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
                offset += child.getMeasuredWidth();
            } else {
                child.layout(getPaddingLeft(), offset, getPaddingLeft() + child.getMeasuredWidth(), offset + child.getMeasuredHeight());
                offset += child.getMeasuredHeight();
            }
        }
        int scroll = horizontal ? getScrollX() : getScrollY();
        if (pendingScrollPosition >= 0 && pendingScrollPosition < holders.size()) {
            View item = holders.get(pendingScrollPosition).itemView;
            int start = horizontal ? item.getLeft() - getPaddingLeft() : item.getTop() - getPaddingTop();
            int end = horizontal ? item.getRight() + getPaddingRight() : item.getBottom() + getPaddingBottom();
            int visible = horizontal ? getWidth() : getHeight();
            if (start < scroll) {
                scroll = start;
            } else if (end > scroll + visible) {
                scroll = end - visible;
            }
        }
        pendingScrollPosition = -1;
        scrollToClamped(scroll);
    }

    private int maxScroll() {
        int visible = horizontal() ? getWidth() - getPaddingLeft() - getPaddingRight()
                : getHeight() - getPaddingTop() - getPaddingBottom();
        return Math.max(0, contentLength - visible);
    }

    private void scrollToClamped(int scroll) {
        scroll = Math.max(0, Math.min(scroll, maxScroll()));
        if (horizontal()) {
            scrollTo(scroll, 0);
        } else {
            scrollTo(0, scroll);
        }
    }

    @Override
    public boolean canScrollVertically(int direction) {
        if (layoutManager == null || !layoutManager.canScrollVertically()) {
            return false;
        }
        return direction < 0 ? getScrollY() > 0 : getScrollY() < maxScroll();
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        if (layoutManager == null || !layoutManager.canScrollHorizontally()) {
            return false;
        }
        return direction < 0 ? getScrollX() > 0 : getScrollX() < maxScroll();
    }

    private float axisPos(MotionEvent ev) {
        return horizontal() ? ev.getX() : ev.getY();
    }

    private boolean canScrollBy(float delta) {
        return horizontal() ? canScrollHorizontally((int) Math.signum(delta)) : canScrollVertically((int) Math.signum(delta));
    }

    /**
     * Takes over the touch once a drag along the list starts and the list can move that way.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downPos = lastPos = axisPos(ev);
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfFar(ev);
                break;
        }
        return dragging;
    }

    private void startDragIfFar(MotionEvent ev) {
        float delta = downPos - axisPos(ev);
        if (!dragging && Math.abs(delta) > touchSlop && canScrollBy(delta)) {
            dragging = true;
            lastPos = axisPos(ev);
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
    }

    /**
     * Dragging moves the items with the finger, within the list's ends.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (layoutManager == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downPos = lastPos = axisPos(ev);
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfFar(ev);
                if (dragging) {
                    int scroll = horizontal() ? getScrollX() : getScrollY();
                    scrollToClamped(scroll + (int) (lastPos - axisPos(ev)));
                    lastPos = axisPos(ev);
                }
                break;
            // Release only ends the drag and the list stops where the finger left it; the library
            // would fling on at the finger's speed.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return true;
    }
}
