/*
 * Switches the map tab between two pages, a map and a list, shown one at a time in
 * fmap_main_framelayout. onActivityCreated takes the activity's fragment manager and recovers
 * pages restored under the tags map_map and map_list. It then wires the top button to toggle
 * mSelector between 0 and 1 and shows the current choice. setChooseItem hides both existing pages,
 * adds the chosen one on first use or shows it otherwise, and commits. refreshData passes a room
 * id to whichever pages exist.
 */
package com.belmelia.elite.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belmelia.elite.R;
import com.belmelia.elite.activity.map.MapFragment;
import com.belmelia.elite.activity.map.MapListFragment;

/**
 * 地图
 */
public class MainMapFragment extends Fragment {

	private Context context = null;
	/**
	 * 0 selects the map page and 1 the list page. onSaveInstanceState only calls super, so a
	 * recreated fragment starts again at 0.
	 */
	private int mSelector = 0;

	@Bind(R.id.fmap_top_btn) ImageView topbtn;

	private FragmentManager fragmentManager;
	private MapFragment mapFragment;
	private MapListFragment listFragment;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = getActivity();
		// Pages go into the activity's manager, not a child manager, so their tags must stay
		// unique across the whole activity.
		fragmentManager = getActivity().getSupportFragmentManager();
		// 重建时管理器已恢复原来的页面，取回它们而不是再添加
		if (savedInstanceState != null) {
			mapFragment = (MapFragment) fragmentManager.findFragmentByTag("map_map");
			listFragment = (MapListFragment) fragmentManager.findFragmentByTag("map_list");
		}
		//初始化按钮事件
		topbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mSelector == 0)
					setChooseItem(1);
				else
					setChooseItem(0);
			}
		});
		// On the first run this adds the map page. After a restore, the page recovered by tag is
		// shown instead of a new one being added.
		setChooseItem(mSelector);
	}
	/**
	 * 点视图
	 * 
	 * @param flag
	 */
	public void setChooseItem(int flag) {
		mSelector = flag;
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Hiding both pages first means only the chosen page is visible after commit. A flag other
		// than 0 or 1 leaves both hidden and still commits.
		hideFragments(transaction);
		
		switch (flag) {
		case 0:
			topbtn.setImageResource(R.mipmap.map_top_map);
			if (mapFragment == null) {
				mapFragment = new MapFragment();
				transaction.add(R.id.fmap_main_framelayout, mapFragment, "map_map");
			} else {
				transaction.show(mapFragment);
				// show changes only visibility, not the lifecycle state, so onResume is called
				// directly on the page coming into view.
				mapFragment.onResume();
			}
			
			break;

		case 1:
			topbtn.setImageResource(R.mipmap.map_top_list);
			if (listFragment == null) {
				listFragment = new MapListFragment();
				transaction.add(R.id.fmap_main_framelayout, listFragment, "map_list");
			} else {
				transaction.show(listFragment);
				listFragment.onResume();
			}
			break;
		}
		// Unlike commit, this does not throw after the activity has saved its state. A change made
		// then can be lost if the activity is recreated.
		transaction.commitAllowingStateLoss();
	}

	private void hideFragments(FragmentTransaction transaction) {
		if(mapFragment != null)
			transaction.hide(mapFragment);
		if(listFragment != null)
			transaction.hide(listFragment);
	}

	/**
	 * 刷新数据
	 * @param roomid
     */
	public void refreshData(String roomid) {
		// Pages not yet created are skipped. A page that exists but is hidden still receives the
		// room id.
		if(mapFragment != null)
			 mapFragment.refreshData(roomid);
		if(listFragment != null)
			listFragment.refreshData(roomid);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_map, container, false);
		ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ButterKnife.unbind(this);
	}
}
