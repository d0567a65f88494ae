/* Stand-in for the Letv player SDK's OnPlayStateListener: every player event, with its data in a Bundle. */
package com.letv.universal.iplay;

import android.os.Bundle;

public interface OnPlayStateListener {
    void videoState(int state, Bundle bundle);
}
