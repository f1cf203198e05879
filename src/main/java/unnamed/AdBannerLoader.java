/*
 * Keeps an activity. Each load call makes a new banner view, adds it to that activity's
 * R.id.banner container and returns it, so the caller can drive its pause, resume and destroy.
 */
package unnamed;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.melsaria.R;

/**
 * Puts a banner into the screen's banner slot.
 */
public final class AdBannerLoader {

    public final Activity activity;

    public AdBannerLoader(Activity activity) {
        this.activity = activity;
    }

    /**
     * Call after setContentView: without an R.id.banner view, addView is called on null.
     */
    public final AdView load() {
        final AdView adView = new AdView(this.activity);
        ((ViewGroup) this.activity.findViewById(R.id.banner)).addView(adView);
        return adView;
    }
}
