/*
 * Shows the user's followed live rooms in a pull-to-refresh list. When that list is empty, it
 * shows a no-data box and a button to another main tab. The list is fetched with Volley each time
 * the fragment resumes and on every pull. The response is parsed into careList on the UI thread,
 * the adapter is notified, and the no-data box is shown or hidden depending on whether the list is
 * empty. careList lives as long as the fragment and is the object given to the adapter, so it is
 * only changed in place. refreshData lets the host drop one room without a reload.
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
import com.belmelia.elite.adapter.IndexItemAdapter;
import com.belmelia.elite.control.Global;
import com.belmelia.elite.control.VolleySingleton;
import com.belmelia.elite.entity.LivePlayInfo;
import com.belmelia.elite.utils.tools.JsonFilter;
import com.belmelia.elite.utils.tools.L;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class IndexCareFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private Context context;
    @Bind(R.id.recycler_care_list) RecyclerView careRecyclerList;         //关注列表
    private LinearLayoutManager layoutManager;
    private IndexItemAdapter careAdapter;
    @Bind(R.id.swipe_refresh_layout)  SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.index_play_other) TextView playOther ;
    @Bind(R.id.index_nodata_ll) LinearLayout nodataLl;
    /**
     * Created once in the constructor and kept when the view is re-created; the adapter is built
     * on this same object.
     */
    private List<LivePlayInfo> careList;
    public IndexCareFragment() {
        context = null;
        careList = new ArrayList<>();
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        swipeRefreshLayout.setColorSchemeResources(R.color.theme);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Sets up the layout manager and adapter here, before onResume triggers the first load.
        initCareData();
    }

    private void initCareData() {
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        careRecyclerList.setLayoutManager(layoutManager);
        careRecyclerList.setItemAnimator(new DefaultItemAnimator());
        careAdapter = new IndexItemAdapter(context,careList);
        careRecyclerList.setAdapter(careAdapter);
        // The host must be MainActivity, or the cast in the click handler fails. The click opens
        // main tab 1.
        playOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity)getActivity()).setChooseItem(1);
            }
        });
    }

    private void initListData() {
        loading();
        // Replaces the literal UID in the query with the logged-in user's id; for example, uid 42
        // gives param {"uid":"42"}.
        final String careListUrl = "http://www.elite-service.example:80/bigman/index.php/Service?method=Room/careList&param={\"uid\":\"UID\"}".replace("UID",String.valueOf(Global.getWxUser().getUid()));
        VolleySingleton.getVolleySingleton(context).addJsonObjectRequest(Request.Method.GET, careListUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(final JSONObject response) {
                        // Dropped once the fragment has left its activity or its view is destroyed.
                        if (getActivity() == null || nodataLl == null) {
                            return;
                        }
                        // Switches to the UI thread before touching the list, the adapter and the
                        // views.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (JsonFilter.getIsSuccess(context,response)){
                                    L.e("INDEXCARELIST:"+JsonFilter.getString(response,"data"));
                                    // Clears and refills careList in place rather than replacing
                                    // it, so the adapter keeps reading the same object. A response
                                    // that is not a success leaves the old entries untouched.
                                    careList.clear();
                                    careList.addAll(JSON.parseArray(JsonFilter.getString(response,"data"),LivePlayInfo.class));
                                    careAdapter.notifyDataSetChanged();
                                }
                                // Runs whether or not the response was a success, so an empty list
                                // shows the no-data box in either case.
                                if (careList.size()>0){
                                    hideNodataView();
                                }else {
                                    showNodataView();
                                }
                                // Stops the spinner that loading() started.
                                noLoading();
                            }
                        });
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The request failed: the old list stays, and the spinner stops.
                        if (nodataLl != null) {
                            if (careList.size() > 0) {
                                hideNodataView();
                            } else {
                                showNodataView();
                            }
                        }
                        noLoading();
                    }
                });
    }
    @Override
    public void onRefresh() {
          // Each pull re-runs the request. The pull has already turned the spinner on, so
          // loading() posts nothing.
          initListData();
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
            // Posts only when the spinner is not already running. The change is queued on the UI
            // thread rather than applied at once.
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
            // Posted without a check. Posts run in order, so if loading() queued true just before,
            // this false still lands after it and the spinner ends off.
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(false);
                }
            });
        }
    }

    public void refreshData(String roomid){
        // Removes only the first entry whose getRoom_id() equals roomid. The break leaves the loop
        // right after the removal, so the for-each iterator never moves on over the changed list.
        // Every entry's getRoom_id() must be non-null, since equals is called on it.
        for (LivePlayInfo playInfo : careList){
            if (playInfo.getRoom_id().equals(roomid)){
                careList.remove(playInfo);
                careAdapter.notifyDataSetChanged();
                break;
            }
        }
        // For example, with rooms A and B, refreshData("A") leaves B and hides the box, and then
        // refreshData("B") empties the list and shows it. An unknown id removes nothing but still
        // sets the box.
        if (careList.size()>0){
            hideNodataView();
        }else {
            showNodataView();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Fetches the list again every time the fragment resumes.
        initListData();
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
        // Sets the four bound views to null, which the checks in the request callbacks and in
        // loading and noLoading test for.
        ButterKnife.unbind(this);
    }

}
