package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for Google's banner ad view, whose package is not served here: a solid box with a word.
 */
public class AdView extends TextView {

    public boolean paused;
    public boolean destroyed;

    public AdView(Context context) {
        super(context);
        setText("Quảng cáo");
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.DKGRAY);
        setHeight((int) (50 * context.getResources().getDisplayMetrics().density));
    }

    /**
     * Here this only sets a flag; Google's AdView.destroy releases the ad itself.
     */
    public void destroy() {
        this.destroyed = true;
    }

    public void pause() {
        this.paused = true;
    }

    public void resume() {
        this.paused = false;
    }
}
