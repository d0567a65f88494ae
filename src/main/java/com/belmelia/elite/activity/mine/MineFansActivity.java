/*
 * Lists either the user's fans or the people the user follows, chosen by the isfans intent extra,
 * in a swipe list fed from the server. onCreate picks the list endpoint from that extra before
 * init sets the title, adapter and swipe menu and then calls initListData, which appends the
 * server's data array to fansList. Only the following list gets a delete swipe button, which sends
 * a cancel-follow request and drops the row when the server reports success. The inner adapter
 * reads fansList directly and loads each avatar through the shared Volley singleton.
 */
package com.belmelia.elite.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.belmelia.elite.BaseActivity;
import com.belmelia.elite.R;
import com.belmelia.elite.control.Global;
import com.belmelia.elite.control.VolleySingleton;
import com.belmelia.elite.entity.WxUserFansInfo;
import com.belmelia.elite.utils.manager.AppManager;
import com.belmelia.elite.utils.tools.JsonFilter;
import com.belmelia.elite.utils.tools.L;
import com.belmelia.elite.utils.tools.UIUtils;
import com.belmelia.elite.utils.view.BaseSwipListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 个人圈子
 * 粉丝
 * 关注
 */
public class MineFansActivity extends BaseActivity {
    private static final String TAG = "MineFansActivity";
    @Bind(R.id.title_text)
    TextView titleText;
    @Bind(R.id.listView)
    SwipeMenuListView mListView;

    private AppManager appManager = null;
    private Context context = null;
    private Intent intent = null;
    private FansAdapter mAdapter;
    /**
     * 用户的 粉丝列表
     * 用户关注的人的列表
     */
    private List<WxUserFansInfo> fansList = new ArrayList<WxUserFansInfo>();

    /**
     * Intent extra key: true selects the fans list; absent or false selects the following list.
     */
    public static final String FANS_EXTRA = "isfans";
    private boolean isFans = false;

    /**
     * Defaults to the following-list endpoint; initListData replaces UID with the current user's
     * uid.
     */
    private String listApi = "http://www.server.example:80/bigman/index.php/Service?method=User/careList&param={\"uid\":\"UID\"}";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_fans);
        ButterKnife.bind(this);
        context = this;
        appManager = AppManager.getInstance();
        appManager.addActivity(this);

        // Must be read before init, because the title, the endpoint and the swipe-menu creator all
        // depend on isFans.
        isFans = getIntent().getBooleanExtra(FANS_EXTRA, false);
        if (isFans) {
            listApi = "http://www.server.example:80/bigman/index.php/Service?method=User/fansList&param={\"uid\":\"UID\"}";
        }

        UIUtils.steepToolBar(this);
        init();
    }

    private void init() {
        if (isFans)
            titleText.setText(R.string.account_fans);
        else
            titleText.setText(R.string.account_care);

        mAdapter = new FansAdapter();
        mListView.setAdapter(mAdapter);

        // For the fans list the creator adds nothing, so no delete button appears; for the
        // following list each row gets one red delete button 90 dp wide.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                if (!isFans) {
                    SwipeMenuItem deleteItem = new SwipeMenuItem(
                            getApplicationContext());
                    // set item background
                    deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                    // set item width
                    deleteItem.setWidth(dp2px(90));
                    // set item title
                    deleteItem.setTitle("删除");
                    // set item title fontsize
                    deleteItem.setTitleSize(20);
                    // set item title font color
                    deleteItem.setTitleColor(Color.WHITE);
                    // add to menu
                    menu.addMenuItem(deleteItem);
                }
            }
        };
        // set creator
        mListView.setMenuCreator(creator);

        // step 2. 菜单 点击 事件处理
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {

                // 该列表项 对应的数据
                final WxUserFansInfo item = fansList.get(position);
                switch (index) {
                    case 0://删除 、 取消关注
                        // The row's care_uid and fans_uid fill the cancel request's param JSON.
                        VolleySingleton.getVolleySingleton(context).
                                addJsonObjectRequest(Request.Method.GET,
                                        "http://www.server.example:80/bigman/index.php/Service?method=User/becomeFanCancel&param={\"care_uid\":\"FOLLOWUID\",\"fans_uid\":\"FANSUID\"}"
                                                .replace("FOLLOWUID", item.getCare_uid()).replace("FANSUID", item.getFans_uid()), null,
                                        new Response.Listener<JSONObject>() {
                                            @Override
                                            public void onResponse(final JSONObject jsonObject) {
                                                if (JsonFilter.getIsSuccess(context, jsonObject)) {
                                                    // Removes by object, not position, so the right row
                                                    // goes even if positions change before the reply
                                                    // arrives.
                                                    fansList.remove(item);
                                                    mAdapter.notifyDataSetChanged();
                                                }
                                            }
                                        }
                                );
                        break;

                    default:
                        break;
                }
                // Returning false lets the swipe list close the opened menu.
                return false;
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                // Returns false, so the long press is not consumed.
                return false;
            }
        });

        initListData();
    }

    /**
     * 获取列表 数据  关注 和 粉丝 区分
     */
    private void initListData() {
        VolleySingleton.getVolleySingleton(context).
                addJsonObjectRequest(Request.Method.GET,
                        listApi.replace("UID", String.valueOf(Global.getWxUser().getUid())),
                        null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(final JSONObject jsonObject) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                if (JsonFilter.getIsSuccess(context, jsonObject)) {
                                    L.e(JsonFilter.getString(jsonObject, "data"));
                                    // Appends to fansList rather than replacing it; init calls
                                    // this once per activity instance.
                                    fansList.addAll(JSON.parseArray(JsonFilter.getString(jsonObject, "data"), WxUserFansInfo.class));
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }
                });


    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * dp 转 px
     *
     * @param dp
     * @return
     */
    private int dp2px(int dp) {
        // Scales by screen density, e.g. 90 dp at density 3.0 gives 270 px, truncated to int.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * 设置 滑动方向
     *
     * @param item
     * @return
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the two direction items are consumed; others go to the superclass.
        if (id == R.id.action_left) {
            mListView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
        } else if (id == R.id.action_right) {
            mListView.setSwipeDirection(SwipeMenuListView.DIRECTION_RIGHT);
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * 界面上内容点击事件分发
     *
     * @param view
     */
    public void doClick(View view) {
        switch (view.getId()) {
            // 返回
            case R.id.back:
                exit();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs the generated binder's unbind, which nulls the bound view fields.
        ButterKnife.unbind(this);
    }

    // 左上角返回按钮 和 手机back键退出 调用
    private void exit() {
        // Unlike the local video screen, nothing is saved before finishing.
        appManager.finishActivity(this);
    }

    /**
     * 监听手机返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through exit and is consumed; other keys return false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return true;
        }
        return false;
    }

    /**
     * 关注/粉丝  列表适配器 共用一个
     */
    class FansAdapter extends BaseSwipListAdapter {

        @Override
        public int getCount() {
            // Count and items come straight from fansList, so any change shows after
            // notifyDataSetChanged.
            return fansList.size();
        }

        @Override
        public WxUserFansInfo getItem(int position) {
            return fansList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row position doubles as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // New rows are inflated and given a ViewHolder, whose constructor stores itself as the
            // view's tag; recycled rows reuse that tag on the next line.
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.mine_fans_item, null);
                new ViewHolder(convertView);
            }
            holder = (ViewHolder) convertView.getTag();
            WxUserFansInfo item = getItem(position);

            // Requests the avatar at 60 by 60 on every bind, recycled rows included.
            VolleySingleton.getVolleySingleton(context).
                    addBitmapRequest(item.getHead_url(), holder.iv_icon, 60, 60);
            holder.tv_name.setText(item.getNickname());
            return convertView;
        }

        @Override
        public boolean getSwipEnableByPosition(int position) {
            // Every row allows swiping; whether a button appears depends on the creator.
            return true;
        }

        class ViewHolder {
            ImageView iv_icon;
            TextView tv_name;

            public ViewHolder(View view) {
                iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
                tv_name = (TextView) view.findViewById(R.id.tv_name);
                // Storing the holder as the tag is what lets getView skip findViewById for
                // recycled rows.
                view.setTag(this);
            }
        }
    }
}
