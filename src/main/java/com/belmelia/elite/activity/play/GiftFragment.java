/*
 * Shows a grid of gifts inside a playback screen and reports the user's pick to the host activity.
 * The caller supplies the list through setGiftList. onCreateView inflates the layout, binds the
 * grid, and wires up the adapter and click listener. onActivityCreated records which of two player
 * activities hosts the fragment. Clicks go to that host's giftChoiceItem, and the last clicked
 * cell is remembered so that tapping it again clears the choice.
 */
package com.belmelia.elite.activity.play;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belmelia.elite.R;
import com.belmelia.elite.adapter.GiftItemAdapter;
import com.belmelia.elite.entity.Gift;

import java.util.List;

public class GiftFragment extends Fragment {
    private static final String TAG = "GiftFragment";
    @Bind(R.id.aplay_gift_fragment_gv) GridView gridView;
    private List<Gift> giftList;
    private SimpleRealPlayActivity context = null;
    private PlayLetvActivity playLetvContext = null;
    private View itemClickView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only one of the two host fields is set. Any host that is not a SimpleRealPlayActivity is
        // cast to PlayLetvActivity, so any other host type throws ClassCastException here.
        if (getActivity() instanceof SimpleRealPlayActivity) {
            this.context = (SimpleRealPlayActivity) getActivity();
        } else {
            this.playLetvContext = (PlayLetvActivity) getActivity();
        }
    }

    private void initView() {
        // 把图片填充到GridView中
        GiftItemAdapter giftItemAdapter = new GiftItemAdapter(getActivity(),
                giftList);
        gridView.setAdapter(giftItemAdapter);
        gridView.deferNotifyDataSetChanged();

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the remembered cell again sends null, null to the host as a deselection
                // and forgets the cell. Tapping a different cell highlights it and sends its gift
                // and view.
                if (itemClickView == view) {
                    if (context == null) {
                        playLetvContext.giftChoiceItem(null, null);
                    } else {
                        context.giftChoiceItem(null, null);
                    }
                    itemClickView = null;
                } else {
                    if (context != null) {
                        view.setBackgroundColor(context.getResources().getColor(R.color.online_foot_bg_color));
                        context.giftChoiceItem(giftList.get(position), view);
                    } else {
                        view.setBackgroundColor(playLetvContext.getResources().getColor(R.color.online_foot_bg_color));
                        playLetvContext.giftChoiceItem(giftList.get(position), view);
                    }
                    itemClickView = view;
                }
            }
        });
    }

    /**
     * Returns this so calls can be chained. It must be called before onCreateView, since initView
     * passes giftList to the adapter and the click handler reads it by position.
     */
    public GiftFragment setGiftList(List<Gift> giftList) {
        this.giftList = giftList;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_aplay_gift, container, false);
        ButterKnife.bind(this, view);
        initView();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
}
