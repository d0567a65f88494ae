/*
 * Binds the five view fields of IndexSubscribeFragment to views looked up by id in the inflated
 * layout, and clears them again. bind runs when the fragment calls ButterKnife.bind after
 * inflation, and unbind runs when it calls ButterKnife.unbind in onDestroyView. The fragment's
 * null checks on nodataLl and swipeRefreshLayout depend on unbind leaving these fields null.
 */
package com.belmelia.elite.activity.index;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belmelia.elite.R;

public class IndexSubscribeFragment$$ViewBinder<T extends IndexSubscribeFragment> implements ButterKnife.ViewBinder<T>
{
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source)
	{
		View view;
		// Each field is looked up as a required view, so an id missing from the layout makes the
		// bind fail with the quoted field description; the view is then cast to the field's
		// declared type.
		view = finder.findRequiredView(source, R.id.recycler_care_list, "field 'careRecyclerList'");
		target.careRecyclerList = finder.castView(view, R.id.recycler_care_list, "field 'careRecyclerList'");
		view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
		target.swipeRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
		view = finder.findRequiredView(source, R.id.index_play_other, "field 'playOther'");
		target.playOther = finder.castView(view, R.id.index_play_other, "field 'playOther'");
		view = finder.findRequiredView(source, R.id.index_nodata_text, "field 'nodataTv'");
		target.nodataTv = finder.castView(view, R.id.index_nodata_text, "field 'nodataTv'");
		view = finder.findRequiredView(source, R.id.index_nodata_ll, "field 'nodataLl'");
		target.nodataLl = finder.castView(view, R.id.index_nodata_ll, "field 'nodataLl'");
	}

	@Override
	public void unbind(T target)
	{
		target.careRecyclerList = null;
		target.swipeRefreshLayout = null;
		target.playOther = null;
		target.nodataTv = null;
		target.nodataLl = null;
	}
}
