// Stand-in for android-pickers: the look of the divider lines between picker items.
package cn.addapp.pickers.common;

import android.graphics.Color;

public class LineConfig {

    private int color = Color.parseColor("#CCCCCC");
    private int alpha = 255;

    public void setColor(int color) {
        this.color = color;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public int getColor() {
        return color;
    }

    public int getAlpha() {
        return alpha;
    }
}
