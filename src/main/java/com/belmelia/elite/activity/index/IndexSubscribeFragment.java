/*
 * Shows the signed-in user's subscribed notices in a pull-to-refresh list, or an empty-state
 * message with a playOther link that calls MainActivity.setChooseItem(1) when the list is empty.
 * onActivityCreated wires the refresh listener and an adapter that shares the noticeList instance
 * with this fragment. Every onResume and every pull-down refresh then fetches the list with
 * Volley. A successful reply replaces noticeList's contents in place and notifies the adapter.
 * Both the success and the error path use the list's size to choose between the list and the
 * empty-state views, and then stop the spinner.
 */
package com.belmelia.elite.activity.index;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belmelia.elite.R;
import com.belmelia.elite.activity.MainActivity;
import com.belmelia.elite.adapter.TaskNoticeAdapter;
import com.belmelia.elite.control.Global;
import com.belmelia.elite.control.VolleySingleton;
import com.belmelia.elite.entity.NoticeInfo;
import com.belmelia.elite.utils.tools.JsonFilter;
import com.belmelia.elite.utils.tools.L;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class IndexSubscribeFragment extends Fragment implements
		SwipeRefreshLayout.OnRefreshListener
{
	// 下拉刷新控件 外层
	@Bind(R.id.swipe_refresh_layout)
	SwipeRefreshLayout swipeRefreshLayout;
	// 列表
	@Bind(R.id.recycler_care_list)
	RecyclerView careRecyclerList;
	// 跳转其他页面
	@Bind(R.id.index_play_other)
	TextView playOther;
	// 无数据提示信息
	@Bind(R.id.index_nodata_text)
	TextView nodataTv;
	// 文本信息外层
	@Bind(R.id.index_nodata_ll)
	LinearLayout nodataLl;

	/**
	 * Set from getActivity() in onActivityCreated and used for the layout manager, the adapter and
	 * JsonFilter's success check.
	 */
	private Context context = null;
	private LinearLayoutManager layoutManager;
	private TaskNoticeAdapter listAdapter;

	/**
	 * Created once and handed to the adapter, so it is only cleared and refilled, never
	 * reassigned; this keeps the adapter showing the same list.
	 */
	private List<NoticeInfo> noticeList = new ArrayList<NoticeInfo>();

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		context = getActivity();
		swipeRefreshLayout.setColorSchemeResources(R.color.theme);
		swipeRefreshLayout.setOnRefreshListener(this);
		nodataTv.setText("您还没有订阅内容");
		playOther.setText("前往观看直播");
		playOther.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				((MainActivity) getActivity()).setChooseItem(1);
			}
		});
		// Only sets up an empty list; the first data comes from onResume, which runs after
		// onActivityCreated.
		initCareData();
	}

	/** 初始化关注列表 */
	private void initCareData()
	{
		layoutManager = new LinearLayoutManager(context);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		careRecyclerList.setLayoutManager(layoutManager);
		careRecyclerList.setItemAnimator(new DefaultItemAnimator());
		listAdapter = new TaskNoticeAdapter(context, noticeList);
		listAdapter.setIndexSubscribe(true);
		careRecyclerList.setAdapter(listAdapter);
	}

	/** 初始化数据 */
	private void initListData()
	{
		loading();
		// The UID placeholder inside the param JSON is replaced by the current user's uid, so uid
		// 42 gives {"uid":"42"}.
		String url =
				"http://www.api-host.example:80/bigman/index.php/Service?method=Herald/heraldListByUid&param={\"uid\":\"UID\"}";
		// request get
		VolleySingleton
				.getVolleySingleton(context)
				.addJsonObjectRequest(
						Request.Method.GET,
						url.replace("UID",
								String.valueOf(Global.getWxUser().getUid())),
						null, new Response.Listener<JSONObject>()
						{
							@Override
							public void onResponse(final JSONObject jsonObject)
							{
								// 界面已离开或视图已销毁时不再处理
								if (getActivity() == null || nodataLl == null)
									return;
								// The list and the views are changed inside runOnUiThread because
								// they belong to the UI thread.
								getActivity().runOnUiThread(new Runnable()
								{
									@Override
									public void run()
									{
										if (JsonFilter.getIsSuccess(context, jsonObject))
										{
											L.e("INDEX_SUBSCRIBE_LIST:"
													+ JsonFilter.getString(jsonObject, "data"));
											// The list is cleared only when JsonFilter reports
											// success, so an unsuccessful reply keeps the last
											// list on screen.
											noticeList.clear();
											// 解析列表数据
											noticeList.addAll(JSON.parseArray(JsonFilter.getString(
													jsonObject, "data"),
													NoticeInfo.class));
											listAdapter.notifyDataSetChanged();
										}
										// Runs whether or not the reply succeeded, so an empty
										// list, including one parsed from an empty data array,
										// shows the empty-state views.
										if (noticeList.size() > 0)
											hideNodataView();
										else
											showNodataView();
										noLoading();
									}
								});
							}
						}, new Response.ErrorListener()
						{
							@Override
							public void onErrorResponse(VolleyError error)
							{
								// 请求失败: 保留原列表, 停止刷新
								if (nodataLl != null)
								{
									if (noticeList.size() > 0)
										hideNodataView();
									else
										showNodataView();
								}
								noLoading();
							}
						});
	}

	@Override
	public void onRefresh()
	{
		initListData();
		noLoading();
	}

	/** 隐藏无数据视图 */
	private void hideNodataView()
	{
		// Hides both the empty-state container and the playOther text.
		playOther.setVisibility(View.GONE);
		nodataLl.setVisibility(View.GONE);
	}

	/** 显示无数据视图 */
	private void showNodataView()
	{
		nodataLl.setVisibility(View.VISIBLE);
		playOther.setVisibility(View.VISIBLE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_index_care, container, false);
		// Fills the @Bind fields through the generated ViewBinder; onActivityCreated relies on
		// these fields being set.
		ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		initListData();
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Nulls the bound fields; the null checks in the Volley callbacks and the spinner helpers
		// rely on this.
		ButterKnife.unbind(this);
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	/**
	 * Starts the spinner unless it is already spinning; posting defers setRefreshing to the
	 * layout's queue on the UI thread, and the method returns early once the views are unbound.
	 */
	private void loading()
	{
		if (swipeRefreshLayout == null)
			return;
		if (swipeRefreshLayout.isRefreshing() == false)
		{
			swipeRefreshLayout.post(new Runnable()
			{
				@Override
				public void run()
				{
					swipeRefreshLayout.setRefreshing(true);
				}
			});
		}
	}

	/**
	 * Posts setRefreshing(false) whether or not a refresh is showing, and does nothing once the
	 * views are unbound.
	 */
	private void noLoading()
	{
		if (swipeRefreshLayout == null)
			return;
		swipeRefreshLayout.post(new Runnable()
		{
			@Override
			public void run()
			{
				swipeRefreshLayout.setRefreshing(false);
			}
		});
	}

	public void refreshData(String roomid)
	{
	}
}
