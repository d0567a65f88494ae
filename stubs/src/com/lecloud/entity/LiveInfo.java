/* Stand-in for the LeCloud SDK's LiveInfo: one playable live stream of an activity. */
package com.lecloud.entity;

public class LiveInfo {
    private final String liveId;

    public LiveInfo(String liveId) {
        this.liveId = liveId;
    }

    public String getLiveId() {
        return liveId;
    }
}
