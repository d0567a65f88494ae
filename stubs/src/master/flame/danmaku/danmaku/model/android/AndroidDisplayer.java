/* Stand-in for DanmakuFlameMaster's Android displayer: carries the screen density (IDisplayer.getDensity). */
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.IDisplayer;

public class AndroidDisplayer implements IDisplayer {
    private float density = 1f;

    public void setDensity(float density) {
        this.density = density;
    }

    @Override
    public float getDensity() {
        return density;
    }
}
