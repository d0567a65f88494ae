/*
 * Shows NoticeInfo items fetched for the signed-in user in a vertical list with pull-to-refresh,
 * under the live-history title. It uses the same layout, adapter and request as the notice screen,
 * and it reloads on every resume and every swipe. Each reply refills the shared noticeList in
 * place and notifies the adapter, so the list object must stay the same. Back, by key or view,
 * finishes through AppManager.
 */
package com.belmelia.elite.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.belmelia.elite.BaseActivity;
import com.belmelia.elite.R;
import com.belmelia.elite.adapter.MineNoticeAdapter;
import com.belmelia.elite.control.Global;
import com.belmelia.elite.control.VolleySingleton;
import com.belmelia.elite.entity.NoticeInfo;
import com.belmelia.elite.utils.manager.AppManager;
import com.belmelia.elite.utils.tools.JsonFilter;
import com.belmelia.elite.utils.tools.L;
import com.belmelia.elite.utils.tools.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 直播记录
 */
public class LiveHistoryActivity extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "AccountNoticeActivity";
    @Bind(R.id.recycler_task_notice_list)
    RecyclerView recyclerList;
    @Bind(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.title_text)
    TextView titleText;

    private LinearLayoutManager layoutManager;
    private MineNoticeAdapter listAdapter;
    /**
     * Shared with listAdapter; reloads clear and refill this instance rather than replace it.
     */
    private List<NoticeInfo> noticeList = new ArrayList<NoticeInfo>();

    private AppManager appManager = null;
    private Context context = null;
    private Intent intent = null;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the notice layout, so the binder's ids resolve to its views.
        setContentView(R.layout.mine_account_notice);
        ButterKnife.bind(this);
        context = this;
        appManager = AppManager.getInstance();
        appManager.addActivity(this);
        UIUtils.steepToolBar(this);

        init();
    }

    private void init() {
        titleText.setText(R.string.mine_history_title);

        swipeRefreshLayout.setColorSchemeResources(R.color.theme);
        swipeRefreshLayout.setOnRefreshListener(this);

        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerList.setLayoutManager(layoutManager);

        // The adapter receives the same list that initListData refills.
        listAdapter = new MineNoticeAdapter(context, noticeList);
        recyclerList.setAdapter(listAdapter);
    }

    /**
     * Runs on resume and on swipe; only a success listener is passed, so noLoading runs only when
     * a reply arrives.
     */
    private void initListData() {
        loading();

        String webUrl = "http://service.example:80/bigman/index.php/Service?method=Herald/personalList&param={\"uid\":\"UID\"}";
        // Puts the current user's id in place of UID, e.g. 42 gives {"uid":"42"}; this needs
        // Global.getWxUser() to return a user.
        webUrl = webUrl.replace("UID", String.valueOf(Global.getWxUser().getUid()));

        VolleySingleton.getVolleySingleton(context).addJsonObjectRequest(Request.Method.GET,
            webUrl, null, new Response.Listener<JSONObject>() {
                    @Override public void onResponse(final JSONObject jsonObject) {
                        runOnUiThread(new Runnable() {
                            @Override public void run() {
                                // A rejected reply leaves the list as it was.
                                if(JsonFilter.getIsSuccess(context, jsonObject)){
                                    L.e(JsonFilter.getString(jsonObject, "data"));

                                    noticeList.clear();
                                    // data is parsed as a JSON array of NoticeInfo; an empty array
                                    // empties the list.
                                    noticeList.addAll(JSON.parseArray(JsonFilter.getString(jsonObject, "data"), NoticeInfo.class));
                                    listAdapter.notifyDataSetChanged();

                                }
                                // Runs for accepted and rejected replies alike.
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
        // Skipped when a swipe has already turned the spinner on.
        if (swipeRefreshLayout != null && !swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(true);
                }
            });
        }
    }

    private void noLoading() {
        // Unlike loading, this calls setRefreshing directly and only while the spinner reports
        // refreshing.
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Reloads on every resume, including the first after onCreate.
     */
    @Override public void onResume() {
        super.onResume();
        initListData();
    }

    /**
     * Only R.id.back is handled; other views are ignored.
     */
    public void doClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                exit();
                break;
            default:
                break;
        }
    }

    private void exit() {
        appManager.finishActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // True only for back after exit; other keys return false without calling super.
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            ret = true;
        }
        return ret;
    }
}
