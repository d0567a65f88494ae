/* Stand-in for the Letv player SDK's PlayerParamsHelper: tells the player the size of its view. */
package com.letv.universal.play.util;

import com.letv.universal.iplay.ISplayer;
import com.letv.universal.play.LetvPlayer;

public class PlayerParamsHelper {
    public static void setViewSizeChange(ISplayer player, int width, int height) {
        if (player instanceof LetvPlayer) {
            ((LetvPlayer) player).setViewSize(width, height);
        }
    }
}
