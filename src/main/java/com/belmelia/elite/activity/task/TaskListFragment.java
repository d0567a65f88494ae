/*
 * Returns an empty FrameLayout as its whole view; it has no state or content, so the area that
 * hosts it stays blank.
 */
package com.belmelia.elite.activity.task;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 任务列表（暂无内容）
 */
public class TaskListFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }
}
