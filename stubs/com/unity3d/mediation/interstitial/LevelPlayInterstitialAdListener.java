// Stand-in for the ad service's SDK, which no registry here serves: the callbacks of an interstitial ad.
package com.unity3d.mediation.interstitial;

import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;

public interface LevelPlayInterstitialAdListener {

    void onAdLoaded(LevelPlayAdInfo info);

    void onAdLoadFailed(LevelPlayAdError error);

    void onAdDisplayed(LevelPlayAdInfo info);

    void onAdDisplayFailed(LevelPlayAdError error, LevelPlayAdInfo info);

    void onAdClicked(LevelPlayAdInfo info);

    void onAdClosed(LevelPlayAdInfo info);

    void onAdInfoChanged(LevelPlayAdInfo info);
}
