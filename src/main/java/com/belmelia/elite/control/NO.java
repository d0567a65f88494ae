package com.belmelia.elite.control;

/**
 * 常量与跨界面传递的值
 */
public class NO {

    /**
     * 直播间内发往聊天服务器的消息模板:
     * [0] 点赞, [1] 聊天(MSG 替换为 JSON 转义后的内容), [2] 弹幕(同上), [3] 礼物(GIFTID 替换为礼物id)。
     * 发送者和房间由服务器从连接上取; 服务器以 type 100~103 广播给房间内所有人。
     */
    public static final String[] WEBSOCKET_PLAY_SEND = {
            "{\"type\":\"100\"}",
            "{\"type\":\"101\",\"wrap\":{\"msg\":\"MSG\"}}",
            "{\"type\":\"102\",\"wrap\":{\"msg\":\"MSG\"}}",
            "{\"type\":\"103\",\"wrap\":{\"giftid\":\"GIFTID\"}}"
    };

    /** 本地录制视频的标题, 开播页选择录制时设置, 首页取用后清空 */
    public static String LocalVideoTitle = "";
}
