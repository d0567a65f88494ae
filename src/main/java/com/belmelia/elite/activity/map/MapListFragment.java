/*
 * Shows a pull-to-refresh vertical list of live rooms loaded from an HTTP JSON service.
 * onCreateView inflates the layout and binds the views, and onActivityCreated then sets up the
 * layout manager and an adapter over roomList. That list is shared with the adapter: it is only
 * cleared and refilled, never replaced, and every change is followed by notifyDataSetChanged.
 * onResume and each pull gesture send the request, which turns the spinner on. The response
 * replaces the rows on the UI thread, updates the empty state and stops the spinner. refreshData
 * removes a single room by id.
 */
package com.belmelia.elite.activity.map;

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
import com.belmelia.elite.adapter.MapListAdapter;
import com.belmelia.elite.control.VolleySingleton;
import com.belmelia.elite.entity.LivePlayInfo;
import com.belmelia.elite.utils.tools.JsonFilter;
import com.belmelia.elite.utils.tools.L;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MapListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{
    @Bind(R.id.title_text) TextView titleText;
    @Bind(R.id.recycler_map_list) RecyclerView recyclerList;
    @Bind(R.id.swipe_refresh_layout) SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.list_nodata) LinearLayout nodataLl;
    private LinearLayoutManager layoutManager ;
    private Context context = null;
    private MapListAdapter listAdapter ;
    /**
     * This is the same instance the adapter reads, so it must be changed in place rather than
     * reassigned.
     */
    private List<LivePlayInfo> roomList = new ArrayList<>();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        // init relies on onCreateView having already bound the views, which it always has by the
        // time onActivityCreated runs.
        init();
    }

    private void init() {
        titleText.setText(R.string.amian_tab_map);
        swipeRefreshLayout.setColorSchemeResources(R.color.theme);
        swipeRefreshLayout.setOnRefreshListener(this);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerList.setLayoutManager(layoutManager);
        recyclerList.setItemAnimator(new DefaultItemAnimator());
        // A recreated view clears rows left from a previous view before the new adapter takes the
        // list.
        roomList.clear();
        listAdapter= new MapListAdapter(context,roomList);
        recyclerList.setAdapter(listAdapter);
    }

    private void initListData() {
        loading();
        String url = "http://api.elite-host.example:80/bigman/index.php/Service?method=Room/normalList&param={\"start_page\":START,\"end_page\":END}";
        // The placeholders become 0 and 30, so the parameter sent is
        // {"start_page":0,"end_page":30}.
        url = url.replace("START","0").replace("END","30");
        VolleySingleton.getVolleySingleton(context).addJsonObjectRequest(Request.Method.GET, url, null, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject jsonObject) {
                // getActivity() is null if the response arrives after the fragment is detached.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On a failed response the old rows are kept, but the empty-state check
                        // and stopping the spinner still run below.
                        if(JsonFilter.getIsSuccess(context,jsonObject)){
                            L.e(JsonFilter.getString(jsonObject,"data"));
                            roomList.clear();
                            List<LivePlayInfo> list = JSON.parseArray(JsonFilter.getString(jsonObject,"data"),LivePlayInfo.class);
                            // If parseArray returns null, for example when the data is absent, the
                            // list stays empty and the no-data branch is taken.
                            if (list != null) {
                                roomList.addAll(list);
                            }
                            listAdapter.notifyDataSetChanged();
                        }
                        if(roomList.size()==0){
                            showNoDataIv();
                        }else{
                            hideNoDataIv();
                        }
                        noLoading();
                    }
                });
            }
        });
    }
    @Override
    public void onRefresh() {
        initListData();
    }
private void showNoDataIv(){
}
    private void hideNoDataIv(){
    }
    private void loading(){
        // The field is null once onDestroyView has unbound the views, so a late call does nothing.
        if ( null != swipeRefreshLayout){
            if(!swipeRefreshLayout.isRefreshing()){
                // Posting queues the change on the view's message queue, so it is applied on the
                // UI thread after pending layout work.
                swipeRefreshLayout.post(new Runnable() {
                    public void run() {
                        swipeRefreshLayout.setRefreshing(true);
                    }
                });
            }
        }
    }

    private void noLoading(){
        if ( null != swipeRefreshLayout)    {
            if(swipeRefreshLayout.isRefreshing()){
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }
    /**
     * Removes the first room whose id equals roomid and leaves the list unchanged if there is no
     * match; for example, rooms "7","9" with roomid "9" leave just "7".
     */
    public void refreshData(String roomid){
        for(LivePlayInfo playInfo:roomList){
            if(playInfo.getRoom_id().equals(roomid)){
                roomList.remove(playInfo);
                listAdapter.notifyDataSetChanged();
                // Stopping right after the removal is required, because advancing the for-each
                // iterator over a changed ArrayList throws ConcurrentModificationException.
                break;
            }
        }
        if(roomList.size()==0){
            showNoDataIv();
        }else{
            hideNoDataIv();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // The list is fetched again every time the fragment returns to the foreground, not only on
        // first display.
        initListData();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map_list, container, false);
        ButterKnife.bind(this,view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This pairs with the bind in onCreateView; after it, the view fields are null until the
        // view is created again.
        ButterKnife.unbind(this);
    }
}
