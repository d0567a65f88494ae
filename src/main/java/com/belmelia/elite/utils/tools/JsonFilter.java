/*
 * Static helpers that read values from org.json objects or raw JSON text by one key or by a
 * two-key path, turning any failure into a default ("", 0, false or null) after printing the stack
 * trace. getIsSuccess and refreshLiveRoom each check a response code and, when it is not the
 * expected one, pass the response's errmsg to T.showShort; getWxUserByJSON copies a message
 * payload into a WxUser.
 */
package com.belmelia.elite.utils.tools;

import android.content.Context;

import com.belmelia.elite.entity.WxUser;

import org.json.JSONObject;

public class JsonFilter {

    /**
     * One key reads the top level; two keys read field[1] inside the object at field[0]. Zero or
     * more than two keys return "" without touching the JSON, and a missing key or a wrong type
     * also returns "".
     */
    public static String getString(JSONObject jsonObject, String... field) {
        try {
            if (field.length == 1) {
                return jsonObject.getString(field[0]);
            } else if (field.length == 2) {
                return jsonObject.getJSONObject(field[0]).getString(
                        field[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getString(String str, String... field) {
        try {
            JSONObject jsonObject = new JSONObject(str);
            if (field.length == 1) {
                return jsonObject.getString(field[0]);
            } else if (field.length == 2) {
                return jsonObject.getJSONObject(field[0]).getString(
                        field[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns 0 on any failure, so a stored 0 and a missing key look the same to the caller; key
     * counts work as in getString.
     */
    public static int getInt(JSONObject jsonObject, String... field) {
        int i = 0;
        try {
            if (field.length == 1) {
                i = jsonObject.getInt(field[0]);
            } else if (field.length == 2) {
                i = jsonObject.getJSONObject(field[0]).getInt(field[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return i;
    }

    public static int getInt(String str, String... field) {
        int i = 0;
        try {
            JSONObject jsonObject = new JSONObject(str);
            if (field.length == 1) {
                i = jsonObject.getInt(field[0]);
            } else if (field.length == 2) {
                i = jsonObject.getJSONObject(field[0]).getInt(field[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return i;
    }

    /**
     * True only when field[0] is present and not JSON null and, if a second key is given, that key
     * inside the field[0] object is present and non-null too; keys after the second are ignored.
     * Passing no keys gives false, and so does a second key when field[0] is not an object.
     */
    public static boolean getIsNull(JSONObject jsonObject, String... field) {
        try {
            if (!jsonObject.isNull(field[0])) {
                if (field.length > 1) {
                    return !jsonObject.getJSONObject(field[0]).isNull(
                            field[1]);
                } else {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean getIsSuccess(Context context, JSONObject jsonObject) {
        // A missing errcode throws and returns false without calling T.showShort; any non-zero
        // code passes errmsg to it.
        try {
            // "errcode":0,
            // "errmsg":"successful"
            int errcode = jsonObject.getInt("errcode");
            if (errcode == 0) {
                return true;
            } else {
                T.showShort(context, jsonObject.getString("errmsg"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static WxUser getWxUserByJSON(JSONObject response) {
        WxUser wxUser = new WxUser();
        JSONObject from = null;
        // Fields are set in order, so a failure midway returns a WxUser with only the earlier
        // fields filled. For example, a missing head_url leaves uid and nickname set and no
        // message. The result is never null.
        try {
            from = response.getJSONObject("from");
            wxUser.setUid(from.getInt("uid"));
            wxUser.setNickname(from.getString("nick_name"));
            wxUser.setHeadimgurl(from.getString("head_url"));
            // The message is copied only when wrap and its msg are both present and non-null.
            if (!response.isNull("wrap")) {
                if (!response.getJSONObject("wrap").isNull("msg")) {
                    wxUser.setMessage(response.getJSONObject("wrap")
                            .getString("msg"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return wxUser;
    }

    public static String refreshLiveRoom(Context context, String response) {
        try {
            // Only type 119 yields the roomid; any other type, or text that fails to parse,
            // returns null.
            JSONObject jsonObject = new JSONObject(response);
            // 返回值 type 119 时取 roomid
            if (jsonObject.getInt("type") == 119) {
                return jsonObject.getString("roomid");
            } else {
                T.showShort(context, jsonObject.getString("errmsg"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
