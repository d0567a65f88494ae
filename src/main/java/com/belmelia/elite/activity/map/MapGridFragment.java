/*
 * Lists live rooms in a staggered grid, with the first room of each load shown in a separate
 * header view above the grid. Each resume or pull-to-refresh fetches the first page of rooms. The
 * first entry fills the header and the rest fill the adapter, and the no-data panel shows whenever
 * no header room is set. Tapping the header or a tile opens a player chosen by the room's cloud
 * type. refreshData lets outside code drop an ended room while keeping the header filled from the
 * grid.
 */
package com.belmelia.elite.activity.map;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.etsy.android.grid.StaggeredGridView;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.belmelia.elite.R;
import com.belmelia.elite.activity.play.PlayLetvActivity;
import com.belmelia.elite.activity.play.SimpleRealPlayActivity;
import com.belmelia.elite.adapter.MapGridAdapter;
import com.belmelia.elite.control.VolleySingleton;
import com.belmelia.elite.entity.LivePlayInfo;
import com.belmelia.elite.utils.tools.JsonFilter;
import com.belmelia.elite.utils.tools.L;

import java.util.List;

import org.json.JSONObject;

public class MapGridFragment extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

    @Bind(R.id.title_text)
    TextView titleText;
    @Bind(R.id.grid_view)
    StaggeredGridView mGridView;
    @Bind(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.list_nodata)
    LinearLayout nodataLl;

    private View header;
    private TextView title, nickname, city;
    private CircularImageView headImg;
    private ImageView background;

    private Context context = null;

    private MapGridAdapter listAdapter;
    private LivePlayInfo headInfo;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        init();
    }

    private void init() {
        titleText.setText(R.string.amian_tab_map);

        swipeRefreshLayout.setColorSchemeResources(R.color.theme);
        swipeRefreshLayout.setOnRefreshListener(this);

        // The header is added as the grid's first row, which shifts adapter positions by one in
        // onItemClick; it stays hidden until a load sets headInfo.
        header = getActivity().getLayoutInflater().inflate(R.layout.fragment_map_list_item, null);
        title = (TextView) header.findViewById(R.id.fmap_list_title_tv);
        nickname = (TextView) header.findViewById(R.id.fmap_list_nickname_tv);
        city = (TextView) header.findViewById(R.id.fmap_list_city_tv);
        headImg = (CircularImageView) header.findViewById(R.id.fmap_list_userhead_civ);
        background = (ImageView) header.findViewById(R.id.fmap_list_bg_iv);
        mGridView.addHeaderView(header);

        header.setVisibility(View.GONE);

        listAdapter = new MapGridAdapter(context, R.id.fmap_head_nickname);
        mGridView.setAdapter(listAdapter);

        mGridView.setOnItemClickListener(this);
    }

    private void initListData() {
        // Shows the refresh spinner before the request; the reply handler stops it again.
        loading();

        VolleySingleton.getVolleySingleton(context).addJsonObjectRequest(Request.Method.GET,
                "http://www.backend.example:80/bigman/index.php/Service?method=Room/normalList&param={\"start_page\":START,\"end_page\":END}"
                        .replace("START", "0")
                        .replace("END", "30")
                , null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(final JSONObject jsonObject) {
                        // 页面已离开或视图已销毁
                        if (getActivity() == null || nodataLl == null) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // On an unsuccessful reply, the adapter and header are left as
                                // they were, and the empty-state check below follows the previous
                                // headInfo.
                                if (JsonFilter.getIsSuccess(context, jsonObject)) {
                                    L.e(JsonFilter.getString(jsonObject, "data"));

                                    listAdapter.clear();
                                    List<LivePlayInfo> xList = JSON.parseArray(JsonFilter.getString(jsonObject, "data"),
                                            LivePlayInfo.class);

                                    // 第一项作为头部展示
                                    if (xList != null && xList.size() > 0) {
                                        initHeadAdapter(xList.get(0));
                                        xList.remove(0);
                                    } else {
                                        headInfo = null;
                                    }

                                    if (xList != null) {
                                        listAdapter.addAll(xList);
                                    }
                                    listAdapter.notifyDataSetChanged();
                                }

                                if (headInfo == null) {
                                    showNoDataIv();
                                } else {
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

    /**
     * 显示无数据图片
     */
    private void showNoDataIv() {
        nodataLl.setVisibility(View.VISIBLE);
        if (header != null) {
            header.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏无数据图片
     */
    private void hideNoDataIv() {
        nodataLl.setVisibility(View.GONE);
        if (header != null) {
            header.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Position 0 is the header row, which gives i = -1; tile positions 1, 2 and so on map to
        // adapter items 0, 1 and so on.
        int i = position - 1;
        if (i < 0) {
            goPlayRoom(headInfo);

        } else {
            goPlayRoom(listAdapter.getItem(i));

        }
    }

    private void goPlayRoom(LivePlayInfo playInfo) {
        Intent intent = new Intent();
        // Cloud type 1 goes to PlayLetvActivity with a bundle holding the play mode and the room's
        // RTMP URL; every other type goes to SimpleRealPlayActivity. Both receive the room as
        // JSON.
        if (playInfo.getCloud_type() == 1) {
            intent.setClass(context, PlayLetvActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putInt("playMode", 4101);
            mBundle.putString("path", playInfo.getLive_rtmp_url());
            intent.putExtra("data", mBundle);
        } else {
            intent.setClass(context, SimpleRealPlayActivity.class);
        }
        intent.putExtra("real_play_room_info", JSON.toJSONString(playInfo));
        context.startActivity(intent);
    }

    private void initHeadAdapter(LivePlayInfo livePlayInfo) {
        // Setting headInfo here is what marks the list as non-empty for the empty-state checks.
        headInfo = livePlayInfo;
        VolleySingleton.getVolleySingleton(context).getImageLoaderByNet(livePlayInfo.getTitle_url(),
                background, R.mipmap.default_avator, R.mipmap.default_avator);
        VolleySingleton.getVolleySingleton(context).getImageLoaderByNet(livePlayInfo.getHead_url(),
                headImg, R.mipmap.default_avator, R.mipmap.default_avator);
        nickname.setText(livePlayInfo.getNickname());
        title.setText(livePlayInfo.getTitle());
        // The city line is fixed text, not taken from the room.
        city.setText("中国");
    }

    private void loading() {
        if (swipeRefreshLayout != null) {
            if (!swipeRefreshLayout.isRefreshing()) {
                // Posting is skipped when the spinner is already running; otherwise setRefreshing
                // is queued on the layout rather than called directly.
                swipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(true);
                    }
                });
            }
        }
    }

    private void noLoading() {
        if (swipeRefreshLayout != null) {
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * Removes the ended room: the header room gives its place to the first grid item, as a reload
     * would show it. The empty state follows headInfo, as in initListData.
     */
    public void refreshData(String roomid) {
        // Example: header A, grid [B, C] and roomid A. The header becomes B, B leaves the grid,
        // the grid is [C], and the loop below finds nothing more to remove.
        if (headInfo != null && headInfo.getRoom_id().equals(roomid)) {
            headInfo = null;
            if (listAdapter.getCount() > 0) {
                initHeadAdapter(listAdapter.getItem(0));
                // headInfo is now the promoted item, so this takes it out of the grid; if the grid
                // was empty, headInfo stays null and the no-data panel shows.
                listAdapter.remove(headInfo);
            }
        }
        // Only the first grid item with this id is removed.
        for (int i = 0; i < listAdapter.getCount(); i++) {
            LivePlayInfo playInfo = listAdapter.getItem(i);
            if (playInfo.getRoom_id().equals(roomid)) {
                listAdapter.remove(playInfo);
                listAdapter.notifyDataSetChanged();
                break;
            }
        }
        if (headInfo == null) {
            showNoDataIv();
        } else {
            hideNoDataIv();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is reloaded on every resume, not only the first one.
        initListData();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map_grid,
                container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
}
