/*
 * Builds a loading dialog in code: a spinner on a dark, padded, centred panel, with a white text
 * line only when the builder was given non-empty content. Each Builder.build() call creates a new
 * dialog. Touches outside the dialog do not close it.
 */
package com.belmelia.elite.utils.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中弹窗: 转圈和一行可选的文字
 */
public class ProgressDialog extends Dialog {

    private ProgressDialog(Builder builder) {
        super(builder.context);
        // Must come before setContentView, because window features have to be requested before
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16dp converted to pixels for this screen's density; the text gets half of it as top
        // spacing.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                builder.context.getResources().getDisplayMetrics());

        LinearLayout layout = new LinearLayout(builder.context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        // 0xCC000000 is black at about 80% opacity.
        layout.setBackgroundColor(0xCC000000);
        layout.addView(new ProgressBar(builder.context));
        if (!TextUtils.isEmpty(builder.content)) {
            TextView text = new TextView(builder.context);
            text.setText(builder.content);
            text.setTextColor(Color.WHITE);
            text.setPadding(0, padding / 2, 0, 0);
            layout.addView(text);
        }
        setContentView(layout);
        if (getWindow() != null) {
            // A transparent window background leaves only the dark panel visible instead of the
            // dialog's default frame.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCanceledOnTouchOutside(false);
    }

    public static class Builder {
        private final Context context;
        private CharSequence content;

        public Builder(Context context) {
            this.context = context;
        }

        /** 提示文字 */
        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public ProgressDialog build() {
            return new ProgressDialog(this);
        }
    }
}
