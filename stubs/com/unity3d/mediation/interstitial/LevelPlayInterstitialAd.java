// Stand-in for the ad service's SDK, which no registry here serves. No network and no ad screen:
// loadAd makes the ad ready at once, and showAd reports it displayed and closed straight away,
// after which the ad is used up until it is loaded again.
package com.unity3d.mediation.interstitial;

import android.app.Activity;

import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;

public class LevelPlayInterstitialAd {

    private LevelPlayInterstitialAdListener listener;
    private boolean ready;

    /** The stand-in serves every ad unit alike. */
    public LevelPlayInterstitialAd(String adUnitId) {
    }

    public void setListener(LevelPlayInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        ready = true;
        listener.onAdLoaded(new LevelPlayAdInfo());
    }

    public boolean isAdReady() {
        return ready;
    }

    /**
     * The activity is ignored here, whereas the SDK shows the ad over it.
     */
    public void showAd(Activity activity) {
        LevelPlayAdInfo info = new LevelPlayAdInfo();
        if (!ready) {
            listener.onAdDisplayFailed(new LevelPlayAdError(), info);
            return;
        }
        ready = false;
        listener.onAdDisplayed(info);
        listener.onAdClosed(info);
    }
}
