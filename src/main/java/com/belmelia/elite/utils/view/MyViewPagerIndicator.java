/*
 * Shows a row of equal-width page titles with a 2dp theme-coloured line beneath them, kept in step
 * with a ViewPager. setViewPager builds one clickable TextView per adapter page and registers this
 * view as a page-change listener. onPageScrolled stores the fractional scroll position in
 * linePosition, and placeLine moves the line from it, while onPageSelected recolours the titles.
 * The line's width comes only from calling layout() directly, so onLayout places it again after
 * every layout pass.
 */
package com.belmelia.elite.utils.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmelia.elite.R;

/**
 * 页签指示器：一排页面标题，下面一条跟随 ViewPager 的指示线；点击标题切换页面。
 */
public class MyViewPagerIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {
    private final LinearLayout tabs;
    private final View line;
    private final int selectedColor;
    private ViewPager viewPager;
    private float linePosition;

    public MyViewPagerIndicator(Context context) {
        this(context, null);
    }

    public MyViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        selectedColor = getResources().getColor(R.color.theme);
        tabs = new LinearLayout(context);
        // Titles take all the height the line does not use (height 0, weight 1).
        addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        line = new View(context);
        line.setBackgroundColor(selectedColor);
        // The width is 0 in its LayoutParams; placeLine gives the line its real width and
        // position.
        addView(line, new LayoutParams(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                getResources().getDisplayMetrics())));
    }

    /**
     * 标题取自 ViewPager 的 adapter，须在 setAdapter 之后调用
     */
    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        // Clears titles from an earlier call, so the row always matches the current adapter.
        tabs.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Final copy for the click listener to capture.
            final int position = i;
            TextView title = new TextView(getContext());
            title.setText(adapter.getPageTitle(i));
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            title.setGravity(Gravity.CENTER);
            title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            tabs.addView(title, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        pager.addOnPageChangeListener(this);
        // Starts the line at the current page before any scroll event arrives.
        linePosition = pager.getCurrentItem();
        select(pager.getCurrentItem());
        // Asks for a layout so onLayout places the line under the new titles.
        requestLayout();
    }

    private void select(int position) {
        // The selected title gets the theme colour, and all others are grey.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            ((TextView) tabs.getChildAt(i)).setTextColor(i == position ? selectedColor : Color.GRAY);
        }
    }

    /**
     * 指示线宽为一个标题的宽度，位置跟随页面
     */
    private void placeLine() {
        int count = tabs.getChildCount();
        if (count == 0) {
            return;
        }
        // The integer part picks the tab, clamped to the last one, and the fraction shifts the
        // line by that share of a tab width: at 1.25, with 200px tabs where tab 1 starts at 200,
        // left is 200 + 50 = 250, so the line spans 250–450.
        int index = Math.min((int) linePosition, count - 1);
        View tab = tabs.getChildAt(index);
        int left = tab.getLeft() + (int) ((linePosition - index) * tab.getWidth());
        // Keeps the line's vertical bounds from the last layout pass and moves it only
        // horizontally.
        line.layout(left, line.getTop(), left + tab.getWidth(), line.getBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        placeLine();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // positionOffset runs from 0 up to 1 as the next page slides in, so the line moves
        // continuously during a swipe.
        linePosition = position + positionOffset;
        placeLine();
        // Redraws so the moved line shows at once.
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        // Title colours change only on selection, not while scrolling.
        select(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
