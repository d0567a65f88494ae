/*
 * BaseAdapter base whose getSwipEnableByPosition returns true for every row unless a subclass
 * overrides it.
 */
package com.belmelia.elite.utils.view;

import android.widget.BaseAdapter;

/**
 * 扩展baseAdapter支持左滑
 */
public abstract class BaseSwipListAdapter extends BaseAdapter {

	/**
	 * 获得能否侧滑删除
	 */
	public boolean getSwipEnableByPosition(int position) {
		return true;
	}
}
