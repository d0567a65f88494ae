/* Stand-in for the Weibo client's share screen: it takes the shared page and returns at once with success. */
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.os.Bundle;

public class WbShareActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK);
        finish();
    }
}
