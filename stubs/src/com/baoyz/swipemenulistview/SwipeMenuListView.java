/* Stand-in for baoyz swipemenulistview's SwipeMenuListView: a ListView whose rows can show the
 * menu that the SwipeMenuCreator fills. A horizontal swipe over a row in the set direction opens
 * that row's menu (when the adapter's getSwipEnableByPosition, if it has one, allows it), a swipe
 * the other way closes it, and a click on a menu button calls
 * onMenuItemClick(position, menu, index); the menu closes when that returns false. */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Unlike the library, the row does not slide with the finger and the menu is not animated open. On
 * release the list is rebound and the open row is rebuilt with its buttons beside it. Any
 * horizontal swipe past the touch slop opens the menu, not only one dragged past half the menu's
 * width or flung.
 */
public class SwipeMenuListView extends ListView {
    public static final int DIRECTION_LEFT = 1;
    public static final int DIRECTION_RIGHT = -1;

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private int direction = DIRECTION_LEFT;
    private MenuAdapter menuAdapter;
    private int openPosition = -1;
    private float downX;
    private float downY;
    private int touchPosition;
    private boolean swiping;
    private final int touchSlop;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        onMenuItemClickListener = listener;
    }

    public void setSwipeDirection(int direction) {
        this.direction = direction;
        closeMenu();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        openPosition = -1;
        menuAdapter = adapter == null ? null : new MenuAdapter(adapter);
        super.setAdapter(menuAdapter);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                touchPosition = pointToPosition((int) downX, (int) downY) - getHeaderViewsCount();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (!swiping && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    // From here on the gesture is ours: the row and the list get a cancel.
                    swiping = true;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (swiping) {
                    swiping = false;
                    if ((ev.getX() - downX) * direction < 0) {
                        openMenu(touchPosition);
                    } else {
                        closeMenu();
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void openMenu(int position) {
        if (menuAdapter == null || menuCreator == null || position < 0 || position >= menuAdapter.getCount()
                || !swipeEnabled(position) || createMenu().getMenuItems().isEmpty()) {
            return;
        }
        openPosition = position;
        menuAdapter.notifyDataSetChanged();
    }

    private void closeMenu() {
        if (openPosition >= 0) {
            openPosition = -1;
            menuAdapter.notifyDataSetChanged();
        }
    }

    private SwipeMenu createMenu() {
        SwipeMenu menu = new SwipeMenu(getContext());
        menuCreator.create(menu);
        return menu;
    }

    /** The app's adapters say per row whether it may be swiped, by getSwipEnableByPosition(int). */
    private boolean swipeEnabled(int position) {
        try {
            Method method = menuAdapter.inner.getClass().getMethod("getSwipEnableByPosition", int.class);
            method.setAccessible(true);
            return (Boolean) method.invoke(menuAdapter.inner, position);
        } catch (NoSuchMethodException e) {
            return true;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private View menuButton(final int position, final SwipeMenu menu, final int index) {
        SwipeMenuItem item = menu.getMenuItems().get(index);
        TextView button = new TextView(getContext());
        button.setText(item.getTitle());
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize() > 0 ? item.getTitleSize() : 14);
        button.setTextColor(item.getTitleColor());
        button.setBackground(item.getBackground());
        button.setGravity(Gravity.CENTER);
        button.setLayoutParams(new LinearLayout.LayoutParams(
                item.getWidth() > 0 ? item.getWidth() : LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMenuItemClickListener == null || !onMenuItemClickListener.onMenuItemClick(position, menu, index)) {
                    closeMenu();
                }
            }
        });
        return button;
    }

    /** A row: the app's own row view, with the menu buttons beside it while the menu is open. */
    private static class MenuRow extends LinearLayout {
        View content;

        MenuRow(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
        }
    }

    private class MenuAdapter extends BaseAdapter {
        final ListAdapter inner;

        MenuAdapter(ListAdapter inner) {
            this.inner = inner;
            inner.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return inner.getCount();
        }

        @Override
        public Object getItem(int position) {
            return inner.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return inner.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return inner.hasStableIds();
        }

        @Override
        public int getViewTypeCount() {
            return inner.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return inner.getItemViewType(position);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return inner.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return inner.isEnabled(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : new MenuRow(getContext());
            View content = inner.getView(position, row.content, parent);
            row.removeAllViews();
            if (content.getParent() instanceof ViewGroup) {
                ((ViewGroup) content.getParent()).removeView(content);
            }
            ViewGroup.LayoutParams lp = content.getLayoutParams();
            content.setLayoutParams(new LinearLayout.LayoutParams(0,
                    lp != null ? lp.height : LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            row.content = content;
            row.addView(content);
            if (position == openPosition && menuCreator != null) {
                SwipeMenu menu = createMenu();
                List<SwipeMenuItem> items = menu.getMenuItems();
                for (int i = 0; i < items.size(); i++) {
                    // The menu sits on the side the row was swiped from.
                    row.addView(menuButton(position, menu, i), direction == DIRECTION_LEFT ? row.getChildCount() : i);
                }
            }
            return row;
        }
    }
}
