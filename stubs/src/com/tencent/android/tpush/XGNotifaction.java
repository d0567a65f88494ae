/* Stand-in for Tencent XG push's XGNotifaction: one pushed notification (title and content). */
package com.tencent.android.tpush;

public class XGNotifaction {
    private final String title;
    private final String content;

    public XGNotifaction(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "XGNotifaction [title=" + title + ", content=" + content + "]";
    }
}
