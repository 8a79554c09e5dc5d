// Stand-in for the StartApp ad SDK, which no registry serves: it shows no ad, so every showAd
// reports the ad as not displayed and the caller goes on at once.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

public class StartAppAd {
    public StartAppAd(Context context) {
    }

    public void showAd(AdDisplayListener listener) {
        // The ad passed back is null.
        listener.adNotDisplayed(null);
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onBackPressed() {
    }
}
