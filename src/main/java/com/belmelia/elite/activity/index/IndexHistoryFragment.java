/*
 * Shows the user's viewing history in the same layout, and with the same adapter type, as the
 * followed-rooms page; only the no-data text and the button label differ. onActivityCreated sets
 * the refresh colours, those texts and the button, which opens main tab 1. initCareData and
 * initListData set up the list and fetch it as the followed page does: careList is refilled in
 * place, and the no-data box appears when the list is empty. In this class, a pull on the refresh
 * layout only stops the spinner. refreshData drops one room by id and updates the no-data box.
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
import com.belmelia.elite.R;
import com.belmelia.elite.activity.MainActivity;
import com.belmelia.elite.adapter.IndexItemAdapter;
import com.belmelia.elite.control.Global;
import com.belmelia.elite.control.VolleySingleton;
import com.belmelia.elite.entity.LivePlayInfo;
import com.belmelia.elite.utils.tools.JsonFilter;
import com.belmelia.elite.utils.tools.L;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Describe: 主页的历史列表，使用关注的adapter和View结构
 */
public class IndexHistoryFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private Context context;
    @Bind(R.id.recycler_care_list) RecyclerView careRecyclerList;         //历史列表
    private LinearLayoutManager layoutManager;
    private IndexItemAdapter careAdapter;
    @Bind(R.id.swipe_refresh_layout)  SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.index_play_other) TextView playOther;
    @Bind(R.id.index_nodata_text)TextView nodataTv;
    @Bind(R.id.index_nodata_ll) LinearLayout nodataLl;
    /**
     * Created once in the constructor; the adapter built in initCareData reads this same object.
     */
    private List<LivePlayInfo> careList;

    public IndexHistoryFragment() {
        context = null;
        careList = new ArrayList<>();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        swipeRefreshLayout.setColorSchemeResources(R.color.theme);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Replaces the shared layout's texts so that the empty state refers to history.
        nodataTv.setText("你还没有历史内容");
        playOther.setText("前往观看直播");
        // The host must be MainActivity for the cast in the handler to succeed. The click opens
        // main tab 1.
        playOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity)getActivity()).setChooseItem(1);
            }
        });
    }

    /**
     * Uses context, so it can only work after onActivityCreated has set it.
     */
    private void initCareData() {
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        careRecyclerList.setLayoutManager(layoutManager);
        careRecyclerList.setItemAnimator(new DefaultItemAnimator());
        careAdapter = new IndexItemAdapter(context,careList);
        careRecyclerList.setAdapter(careAdapter);
    }

    private void initListData() {
        loading();
        // Sends the same request as the followed list, with the literal UID replaced by the user's
        // id; for example, uid 42 gives {"uid":"42"}.
        final String careListUrl = "http://www.elite-service.example:80/bigman/index.php/Service?method=Room/careList&param={\"uid\":\"UID\"}".replace("UID",String.valueOf(Global.getWxUser().getUid()));
        VolleySingleton.getVolleySingleton(context).addJsonObjectRequest(Request.Method.GET, careListUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(final JSONObject response) {
                        // Switches to the UI thread before changing the list, the adapter and the
                        // views.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (JsonFilter.getIsSuccess(context,response)){
                                    L.e("INDEXCARELIST:"+JsonFilter.getString(response,"data"));
                                    // Refilled in place so the adapter keeps reading the same
                                    // list. A response that is not a success leaves the old
                                    // entries.
                                    careList.clear();
                                    careList.addAll(JSON.parseArray(JsonFilter.getString(response,"data"),LivePlayInfo.class));
                                    careAdapter.notifyDataSetChanged();
                                }
                                // Checked after every response, whether it was a success or not.
                                if (careList.size()>0){
                                    hideNodataView();
                                }else {
                                    showNodataView();
                                }
                                noLoading();
                            }
                        });
                    }
                });
    }
    @Override
    public void onRefresh() {
          // Stops the spinner the pull has just started; nothing is fetched here.
          noLoading();
    }

    private void hideNodataView(){
        playOther.setVisibility(View.GONE);
        nodataLl.setVisibility(View.GONE);
    }

    private void showNodataView(){
        nodataLl.setVisibility(View.VISIBLE);
        playOther.setVisibility(View.VISIBLE);
    }

    private void loading(){
        if (swipeRefreshLayout != null) {
            if (!swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(true);
                    }
                });
            }
        }
    }

    private void noLoading(){
        if (swipeRefreshLayout != null) {
            // Sets the state directly instead of posting it, so it must run on the UI thread. Both
            // callers, run() above and onRefresh, run there.
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    public void refreshData(String roomid){
        // Removes only the first matching room. The break exits before the iterator moves on over
        // the changed list. Each entry's getRoom_id() must be non-null.
        for (LivePlayInfo playInfo : careList){
            if (playInfo.getRoom_id().equals(roomid)){
                careList.remove(playInfo);
                careAdapter.notifyDataSetChanged();
                break;
            }
        }
        // For example, with rooms A and B, removing A hides the box, and then removing B shows it.
        if (careList.size()>0){
            hideNodataView();
        }else {
            showNodataView();
        }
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_index_care, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets the five bound views to null; loading and noLoading test swipeRefreshLayout for
        // exactly this.
        ButterKnife.unbind(this);
    }

}
