/*
 * Runs the home screen: a title plus a three-tab ViewPager whose tabs show the care, subscribe and
 * history child fragments. onCreateView inflates fragment_index and binds the views, and the bound
 * fields must exist before onActivityCreated runs. onActivityCreated then calls
 * UIUtils.steepToolBar on the activity and init, which sets the title, builds the adapter from
 * three string resources and attaches the indicator. The inner adapter creates each page lazily
 * and stores it in the outer fragment's fields. That lets refreshData pass a room id to the care
 * page once that page exists.
 */
package com.belmelia.elite.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belmelia.elite.R;
import com.belmelia.elite.activity.index.IndexCareFragment;
import com.belmelia.elite.activity.index.IndexHistoryFragment;
import com.belmelia.elite.activity.index.IndexSubscribeFragment;
import com.belmelia.elite.utils.tools.UIUtils;
import com.belmelia.elite.utils.view.MyViewPagerIndicator;

/**
 * 首页
 */
public class MainIndexFragment extends Fragment {
	private static final String TAG = "MainIndexFragment";

	private Context context = null;
	@Bind(R.id.index_tab_indicator) MyViewPagerIndicator indexTabIndicator;
	@Bind(R.id.viewpager) ViewPager viewpager;
	@Bind(R.id.title_text) TextView titleText;


	/**
	 * These three fields are written only by MyAdapter, on the first getItem for each position or
	 * when instantiateItem returns a restored page.
	 */
	private IndexCareFragment careFragment = null;		// 关注
	private IndexSubscribeFragment subscribeFragment = null;	// 订阅
	private IndexHistoryFragment historyFragment = null;	// 历史

	private Intent intent = null;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = getActivity();
		UIUtils.steepToolBar(getActivity());
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		titleText.setText(R.string.app_title);
		
		// The order of these titles fixes the tab order, and it must match the case order in
		// getItem: 0 is care, 1 is subscribe, 2 is history.
		String[] tabTitle = new String[] { getResources().getString(R.string.index_care),
				getResources().getString(R.string.index_subscribe), getResources().getString(R.string.index_history) };
		
		viewpager.setAdapter(new MyAdapter(this, tabTitle));
		// A limit of 3 is at least the two neighbours any of the three pages can have, so pages,
		// once created, stay alive while switching tabs. This keeps careFragment usable by
		// refreshData.
		viewpager.setOffscreenPageLimit(3);
		
		// Runs after setAdapter so the indicator sees an adapter with its titles when it is
		// attached.
		indexTabIndicator.setViewPager(viewpager);
	}

	/**
	 * 刷新数据
	 * @param roomid
     */
	public void refreshData(String roomid) {
		// Before page 0 has been created or restored, careFragment is null and the room id is
		// dropped.
		if(careFragment != null)
			careFragment.refreshData(roomid);
	}

	/**
	 * Uses the child fragment manager, so the pages belong to this fragment rather than the
	 * activity. getCount follows the titles array, but getItem only handles positions 0 to 2 and
	 * returns null for any other. The titles array must therefore hold at most three entries.
	 */
	public class MyAdapter extends FragmentPagerAdapter { 
		
		String[] _titles;
		public MyAdapter(Fragment fm, String[] titles) {  
			super(fm.getChildFragmentManager());
			_titles = titles;
        } 
 
        @Override 
        public CharSequence getPageTitle(int position) {
			return _titles[position];
		}
        
        @Override
        public int getCount() {
            return _titles.length;
        }

        @Override 
        public Fragment getItem(int item) {  
            Fragment fragment = null;
          
            switch (item) {
			case 0:
				if (careFragment == null) {
					careFragment = new IndexCareFragment();
				}

				fragment = careFragment;
				break;
			case 1:
				if (subscribeFragment == null) {
					subscribeFragment = new IndexSubscribeFragment();
				}

				fragment = subscribeFragment;
				break;
			case 2:
				if (historyFragment == null) {
					historyFragment = new IndexHistoryFragment();
				}
				
				fragment = historyFragment;
				break;
			}
			
			return fragment;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A restored page (after the activity is recreated) comes back from the child manager
			// without getItem, so careFragment is taken from here.
			Object fragment = super.instantiateItem(container, position);
			// Only the care page is captured here, because it is the one refreshData uses.
			if (position == 0) {
				careFragment = (IndexCareFragment) fragment;
			}
			return fragment;
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_index, container, false);
		// Binding here, before onActivityCreated, is what makes the fields that init touches
		// non-null.
		ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// After this the bound view fields are null until the next onCreateView.
		ButterKnife.unbind(this);
	}
}
