/* Stand-in for Etsy's StaggeredGridView: a framework ListView, which gives what the app uses
 * (addHeaderView with the header at position 0, setAdapter, scroll, item click and long click
 * listeners). Items are shown one per row. */
package com.etsy.android.grid;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class StaggeredGridView extends ListView {

    public StaggeredGridView(Context context) {
        super(context);
    }

    public StaggeredGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StaggeredGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
