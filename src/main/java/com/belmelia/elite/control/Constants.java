/*
 * Fixed latitude/longitude points for four cities, as AMap LatLng values for map code.
 */
package com.belmelia.elite.control;

import com.amap.api.maps2d.model.LatLng;

/**
 * 地图上用到的城市坐标
 */
public class Constants {
    public static final LatLng BEIJING = new LatLng(39.90923, 116.397428);
    public static final LatLng SHANGHAI = new LatLng(31.238068, 121.501654);
    public static final LatLng XIAN = new LatLng(34.341568, 108.940174);
    public static final LatLng CHENGDU = new LatLng(30.679879, 104.064855);
}
