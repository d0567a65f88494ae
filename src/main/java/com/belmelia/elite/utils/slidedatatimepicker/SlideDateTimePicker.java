/*
 * Shows a dialog with a DatePicker over a 24-hour TimePicker, both seeded from initialDate or the
 * current time, and reports the chosen minute or a cancellation to the listener. Callers set it up
 * through Builder and then call show(). The dialog needs an Activity as context, which it gets
 * from a UI-less HostFragment registered on the FragmentManager under TAG. If that fragment is
 * already attached, the dialog opens at once; otherwise a new fragment is added and opens it from
 * onActivityCreated. OK reports onDateTimeSet, while the cancel button and cancelling the dialog
 * both report onDateTimeCancel.
 */
package com.belmelia.elite.utils.slidedatatimepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期时间选择：show() 打开一个带日期和时间选择的对话框，确定回调 onDateTimeSet，取消回调 onDateTimeCancel。
 * 对话框由挂在 FragmentManager 上的无界面 Fragment 打开（它给出所在的 Activity）。
 */
public class SlideDateTimePicker {
    /**
     * Tag under which the host fragment is added; show() looks it up by the same tag to reuse it.
     */
    private static final String TAG = "SlideDateTimePicker";

    private final FragmentManager fragmentManager;
    private SlideDateTimeListener listener;
    private Date initialDate;

    /**
     * Private: instances come only from Builder.
     */
    private SlideDateTimePicker(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void show() {
        // A fragment left from an earlier show() is reused only while it is attached, since the
        // dialog needs its Activity as context.
        HostFragment fragment = (HostFragment) fragmentManager.findFragmentByTag(TAG);
        if (fragment != null && fragment.getActivity() != null) {
            showDialog(fragment.getActivity());
        } else {
            // Otherwise a new fragment is added that keeps this picker and opens the dialog from
            // onActivityCreated, so the dialog appears after the transaction runs rather than
            // during show().
            fragment = new HostFragment();
            fragment.picker = this;
            // commitAllowingStateLoss lets the add go through even after the activity has saved
            // its state.
            fragmentManager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
        }
    }

    private void showDialog(Context context) {
        Calendar calendar = Calendar.getInstance();
        // Without an initial date, both pickers start at the current time.
        if (initialDate != null) {
            calendar.setTime(initialDate);
        }
        final DatePicker datePicker = new DatePicker(context);
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        final TimePicker timePicker = new TimePicker(context);
        // Hours run 0–23 and are read straight from HOUR_OF_DAY.
        timePicker.setIs24HourView(true);
        timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(calendar.get(Calendar.MINUTE));

        // Date sits above time in one vertical layout, and the scroll view keeps both reachable on
        // short screens.
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(datePicker);
        layout.addView(timePicker);
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(layout);

        new AlertDialog.Builder(context)
                .setView(scrollView)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Calendar chosen = Calendar.getInstance();
                        // clear() zeroes the seconds and milliseconds that getInstance() carried,
                        // so picking 9:05 gives exactly 09:05:00.000 local time.
                        chosen.clear();
                        // DatePicker months are 0-based like Calendar's, so they pass straight
                        // through.
                        chosen.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                                timePicker.getHour(), timePicker.getMinute());
                        listener.onDateTimeSet(chosen.getTime());
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onDateTimeCancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancelling the dialog, for example with the back key, is reported the
                        // same way as the cancel button.
                        listener.onDateTimeCancel();
                    }
                })
                .show();
    }

    /**
     * 无界面的 Fragment，加入后打开对话框
     */
    public static class HostFragment extends Fragment {
        /**
         * Set only by show() on the fragment it creates, so a fragment the system recreates has it
         * null.
         */
        SlideDateTimePicker picker;

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // With no picker, as after recreation, no dialog opens.
            if (picker != null) {
                picker.showDialog(getActivity());
            }
        }
    }

    /**
     * Writes straight into one picker made up front, and build() hands back that same object, so
     * later setter calls still change it.
     */
    public static class Builder {
        private final SlideDateTimePicker picker;

        public Builder(FragmentManager fragmentManager) {
            picker = new SlideDateTimePicker(fragmentManager);
        }

        public Builder setListener(SlideDateTimeListener listener) {
            picker.listener = listener;
            return this;
        }

        public Builder setInitialDate(Date initialDate) {
            picker.initialDate = initialDate;
            return this;
        }

        public SlideDateTimePicker build() {
            return picker;
        }
    }
}
