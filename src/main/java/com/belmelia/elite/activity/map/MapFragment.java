/*
 * Shows live rooms as avatar markers on a map and opens a room's player when its marker is tapped.
 * After the view is bound, init sets up the map, which starts a one-shot location fix and frames
 * fixed city points once the map loads. Each finished camera move asks the server for rooms around
 * the camera target, within a radius derived from the current scale. The reply replaces
 * livePlayInfoList, and all markers are redrawn. Each marker's z-index holds its position in that
 * list, so a tap maps back to the room, and markerRound discards avatar loads left over from an
 * earlier redraw.
 */
package com.belmelia.elite.activity.map;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.belmelia.elite.R;
import com.belmelia.elite.activity.play.SimpleRealPlayActivity;
import com.belmelia.elite.control.Constants;
import com.belmelia.elite.control.Global;
import com.belmelia.elite.control.VolleySingleton;
import com.belmelia.elite.entity.LivePlayInfo;
import com.belmelia.elite.utils.tools.JsonFilter;
import com.belmelia.elite.utils.tools.L;
import com.belmelia.elite.utils.tools.ViewToBitmap;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MapFragment extends Fragment implements LocationSource, AMapLocationListener,
        AMap.OnMarkerClickListener, AMap.OnMapLoadedListener, AMap.OnCameraChangeListener {

    private Context context = null;
    private AMap aMap;
    @Bind(R.id.fmap_map)
    MapView mapView;
    private MarkerOptions markerOption;

    /**
     * Half the screen width in pixels, read by getRadius; init replaces the default 180 before
     * setUpMap registers the camera listener that uses it.
     */
    private int widthPixels = 180;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        // The MapView has to receive the fragment's lifecycle calls; onCreate is forwarded here,
        // before init asks the view for its map.
        mapView.onCreate(savedInstanceState);// 此方法必须重写
        init();
    }

    /**
     * 初始化AMap对象
     */
    private void init() {
        //获取屏幕密度 像素
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Half the width is used, so getRadius measures from the camera target to a side edge of
        // the screen: a 1080-pixel-wide screen gives 540.
        widthPixels = dm.widthPixels / 2;
        // setUpMap runs only once per aMap, so the listeners are not registered twice. A view made
        // again has a new map, which needs them too.
        if (aMap == null || aMap != mapView.getMap()) {
            setUpMap();
        }
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        // aMap keeps this map instance, so the check in init can tell when a newly created view
        // has brought a different map.
        aMap = mapView.getMap();
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        // With a location source set, enabling the location layer makes the map call activate,
        // which starts the location client below.
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.setOnMapLoadedListener(this); //地图加载成功监听回调
        aMap.setOnMarkerClickListener(this);
        aMap.setOnCameraChangeListener(this);
    }

    private List<LivePlayInfo> livePlayInfoList = new ArrayList<>();
    /** 每次重画标记加一，旧列表的头像晚到时不再加标记 */
    private int markerRound;

    /**
     * Clears every marker, then starts one asynchronous avatar load per room; each load adds its
     * own marker when its image arrives, using count as the room's list position.
     */
    private void addMarkersToMap() {
        aMap.clear();
        // Bumping the round makes avatar loads still pending from the previous call drop their
        // result, instead of adding markers for rooms that may no longer be in the list.
        markerRound++;
        if (livePlayInfoList != null && livePlayInfoList.size() > 0) {
            L.e("addMarkersJsonData:" + livePlayInfoList.size());
            int count = 0;
            for (LivePlayInfo liveInfo : livePlayInfoList) {
                getHeadView(liveInfo, count++);
            }
        }
    }

    /**
     * Removes the first room whose id equals roomid and redraws, so z-indexes again match list
     * positions; an id that is not in the list changes nothing.
     */
    public void refreshData(String roomid) {
        for (LivePlayInfo playInfo : livePlayInfoList) {
            if (playInfo.getRoom_id().equals(roomid)) {
                // The list is changed during iteration only once: the break right after leaves the
                // loop before the iterator advances again.
                livePlayInfoList.remove(playInfo);
                addMarkersToMap();
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;

    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        // The client is built and started only once; deactivate destroys it and sets it to null,
        // so a later activate starts a fresh one.
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(context);
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //只定位一次
            mLocationOption.setOnceLocation(true);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        Log.e("PAL", "定位返回");
        if (amapLocation != null) {
            // Error code 0 means success: the camera moves to show the user, and the position is
            // shared through Global.userAMapLoc. Any other code is only logged.
            if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                locationMySelf(amapLocation);
                Global.userAMapLoc = amapLocation;
            } else {
                String errText = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
            }
        }
    }

    private void locationMySelf(AMapLocation amapLocation) {
        Log.e("PAL", "所在位置:" + amapLocation.getLatitude() + "," + amapLocation.getLongitude());
        // The bounds span the fixed Shanghai point and the user's position; the 150-pixel padding
        // keeps both away from the screen edge.
        LatLngBounds bounds = new LatLngBounds.Builder()
                .include(Constants.SHANGHAI)
                .include(new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude())).build();

        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 150));
    }

    @Override
    public void onMapLoaded() {
        // The first view after loading frames several fixed city points plus one fixed coordinate,
        // with the same 150-pixel padding.
        LatLngBounds bounds = new LatLngBounds.Builder()
                .include(Constants.XIAN)
                .include(Constants.CHENGDU)
                .include(Constants.BEIJING)
                .include(new LatLng(36.061, 103.834)).build();

        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 150));
    }

    @Override
    public boolean onMarkerClick(final Marker marker) {
        L.e("Marker:" + marker.getId() + "," + marker.getZIndex());
        // goPlayRoom is posted to the UI thread rather than run inside this callback.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                goPlayRoom((int) marker.getZIndex());
            }
        });

        // Returning false leaves the click unconsumed, so the map still runs its own marker
        // handling.
        return false;
    }

    /**
     * position is the marker's z-index, which getHeadView set to the room's index in
     * livePlayInfoList; the room is handed to the player as JSON.
     */
    private void goPlayRoom(int position) {
        Intent intent = new Intent(context, SimpleRealPlayActivity.class);
        intent.putExtra("real_play_room_info", JSON.toJSONString(livePlayInfoList.get(position)));
        context.startActivity(intent);
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        Log.e("onCameraChangeFinish", "半径" + getRadius());
        // The query carries the camera target and the radius in its param JSON; the placeholders
        // LNG, LAT and RADIUS are filled in by plain text replacement.
        VolleySingleton.getVolleySingleton(context).addJsonObjectRequest(Request.Method.GET,
                "http://www.backend.example:80/bigman/index.php/Service?method=Room/mapList&param={\"lng\":\"LNG\",\"lat\":\"LAT\",\"radius\":\"RADIUS\"}"
                        .replace("LNG", String.valueOf(cameraPosition.target.longitude))
                        .replace("LAT", String.valueOf(cameraPosition.target.latitude))
                        .replace("RADIUS", getRadius())
                , null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        // 页面已离开或视图已销毁
                        if (getActivity() == null || mapView == null) {
                            return;
                        }
                        Log.e("PAL", "地图接口:" + jsonObject.toString());
                        if (JsonFilter.getIsSuccess(context, jsonObject)) {
                            L.e(JsonFilter.getString(jsonObject, "data"));
                            // The list is reassigned, not edited in place. parseArray may yield
                            // null, which becomes an empty list.
                            List<LivePlayInfo> list = JSON.parseArray(JsonFilter.getString(jsonObject, "data"),
                                    LivePlayInfo.class);
                            livePlayInfoList = list != null ? list : new ArrayList<LivePlayInfo>();
                            addMarkersToMap();
                        }
                    }
                });
    }

    private String getRadius() {
        // getScalePerPixel gives meters per pixel; dividing by 1000 and multiplying by widthPixels
        // gives kilometers across half the screen. Example: 50 meters per pixel with widthPixels
        // 540 gives 50 / 1000 * 540 = 27.
        return String.valueOf(aMap.getScalePerPixel() / 1000.0f * widthPixels);
    }

    private void getHeadView(final LivePlayInfo livePlayInfo, final int count) {
        // Each room gets its own inflated view, which is later drawn into a bitmap to become that
        // room's marker icon.
        final View headView = LayoutInflater.from(getContext()).inflate(R.layout.map_head_item, null);
        TextView title = (TextView) headView.findViewById(R.id.fmap_head_title);
        title.setText(livePlayInfo.getTitle());
        final ImageView head = (ImageView) headView.findViewById(R.id.fmap_head_headimg);
        // The round at request time; the callback compares it with markerRound to tell whether
        // addMarkersToMap has run again in the meantime.
        final int round = markerRound;
        VolleySingleton.getVolleySingleton(context).getImageLoaderSynByNet(livePlayInfo.getHead_url(),
                new ImageLoader.ImageListener() {
                    @Override
                    public void onResponse(ImageLoader.ImageContainer imageContainer, boolean fromCache) {
                        if (round != markerRound) {
                            return;
                        }
                        // A null bitmap or a failed load only shows the default avatar on the
                        // view; no marker is added for that room in either case.
                        if (imageContainer.getBitmap() != null) {
                            head.setImageBitmap(imageContainer.getBitmap());
                            markerOption = new MarkerOptions();
                            // The marker sits at the room's coordinates, and its z-index, the list
                            // position, is what onMarkerClick reads back.
                            markerOption.position(new LatLng(livePlayInfo.getLat(), livePlayInfo.getLng()))
                                    .zIndex(count)//index作为标记
                                    .icon(BitmapDescriptorFactory.fromBitmap(ViewToBitmap.getViewBitmap(headView)));
                            aMap.addMarker(markerOption);
                        } else {
                            head.setImageResource(R.mipmap.default_avator);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        head.setImageResource(R.mipmap.default_avator);
                    }
                }
        );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map_map,
                container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The map is destroyed with the view, while aMap still refers to it; that is why init
        // compares aMap with mapView.getMap() when the next view is set up.
        mapView.onDestroy();
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
            mlocationClient = null;
        }
        ButterKnife.unbind(this);
    }
}
