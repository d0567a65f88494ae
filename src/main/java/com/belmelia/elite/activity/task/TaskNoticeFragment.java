/*
 * Shows the current user's notices in a pull-to-refresh list and offers a button that opens
 * NoticeEditActivity. onCreateView inflates and binds the views, onActivityCreated then wires the
 * list and listeners in init, and onResume and every swipe call initListData. initListData starts
 * the spinner, sends a GET request and, on success, refills noticeList and notifies the adapter.
 * The adapter is built around that same noticeList instance, so the data is changed in place
 * rather than by assigning a new list. onDestroyView unbinds the views again.
 */
package com.belmelia.elite.activity.task;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.belmelia.elite.R;
import com.belmelia.elite.adapter.TaskNoticeAdapter;
import com.belmelia.elite.control.Global;
import com.belmelia.elite.control.VolleySingleton;
import com.belmelia.elite.entity.NoticeInfo;
import com.belmelia.elite.utils.tools.JsonFilter;
import com.belmelia.elite.utils.tools.L;
import com.belmelia.elite.utils.tools.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TaskNoticeFragment extends Fragment
    implements SwipeRefreshLayout.OnRefreshListener {

    @Bind(R.id.title_text)
    TextView titleText;

    @Bind(R.id.recycler_task_notice_list)
    RecyclerView recyclerList;

    @Bind(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    @Bind(R.id.ftask_put_btn)
    ImageView noticePutBtn;

    @Bind(R.id.list_nodata)
    LinearLayout nodataLl;

    private Context context = null;
    private LinearLayoutManager layoutManager;
    /**
     * Shared with listAdapter by reference; assigning a new list here instead of clearing and
     * refilling it would leave the adapter showing stale rows.
     */
    private List<NoticeInfo> noticeList = new ArrayList<>();
    private TaskNoticeAdapter listAdapter;
    private Intent intent = null;


    /**
     * Runs after onCreateView, so the bound views already exist when init uses them, and before
     * onResume, so listAdapter exists before the first load.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        init();
    }

    private void init(){
        titleText.setText(R.string.task_notice);
        noticePutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Tools.isClick()){
                    intent = new Intent(context, NoticeEditActivity.class);
                    startActivity(intent);
                }
            }
        });

        swipeRefreshLayout.setColorSchemeResources(R.color.theme);
        swipeRefreshLayout.setOnRefreshListener(this);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerList.setLayoutManager(layoutManager);
        listAdapter = new TaskNoticeAdapter(context, noticeList);
        recyclerList.setAdapter(listAdapter);
    }

    private void initListData(){

        // The spinner starts before the request and noLoading stops it once a response arrives,
        // whether or not the server reports success.
        loading();

        // The literal UID inside the param JSON is swapped for the uid of the user from
        // Global.getWxUser(); a uid of 42 yields param={"uid":"42"}.
        String url = "http://service.example:80/bigman/index.php/Service?method=Herald/heraldList&param={\"uid\":\"UID\"}"
                .replace("UID",
                        String.valueOf(Global.getWxUser().getUid()));


        VolleySingleton.getVolleySingleton(context)
            .addJsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(final JSONObject jsonObject) {

                    // the fragment may already be detached when the response arrives
                    if (getActivity() == null) {
                        return;
                    }

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // When the server does not report success the list and adapter stay as
                            // they were and only the spinner is stopped.
                            if (JsonFilter.getIsSuccess(context, jsonObject)) {
                                L.e(JsonFilter.getString(jsonObject, "data"));
                                noticeList.clear();
                                // If "data" is missing or not an array the list stays empty.
                                try {
                                    List<NoticeInfo> list = JSON.parseArray(JsonFilter.getString(jsonObject, "data"),
                                            NoticeInfo.class);
                                    if (list != null) {
                                        noticeList.addAll(list);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Notified even when parsing threw, so the cleared list shows as
                                // empty rather than leaving old rows on screen.
                                listAdapter.notifyDataSetChanged();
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

    private void loading() {
        // Skips the call when the views are unbound or when a swipe gesture has already turned the
        // spinner on; the post defers setRefreshing to the view's message queue.
        if (swipeRefreshLayout != null && !swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(true);
                }
            });
        }
    }

    /**
     * 结束刷新
     */
    private void noLoading() {
        // Only turns the spinner off if it is on, and does nothing once the views are unbound.
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the fragment resumes, including on return from NoticeEditActivity, so
        // a notice added there shows up.
        initListData();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_task_notice, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
}
