/* Stand-in for the LeCloud SDK's ActionInfo: a live activity and its streams. */
package com.lecloud.entity;

import java.util.ArrayList;
import java.util.List;

public class ActionInfo {
    private final List<LiveInfo> liveInfos = new ArrayList<LiveInfo>();

    public LiveInfo getFirstCanPlayLiveInfo() {
        return liveInfos.isEmpty() ? null : liveInfos.get(0);
    }
}
