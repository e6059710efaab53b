// Stand-in for the StartApp ads SDK, which no registry serves: ad services are not rebuilt here,
// so it shows no ad and lets the app go on.
package com.startapp.sdk.adsbase;

import android.content.Context;

public class StartAppAd {
    public StartAppAd(Context context) {
    }

    public static void showAd(Context context) {
    }

    public void loadAd() {
    }

    /**
     * Shows nothing; the SDK would display an ad.
     */
    public void showAd() {
    }
}
