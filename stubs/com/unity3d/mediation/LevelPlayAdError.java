// Stand-in for the ad service's SDK, which no registry here serves: why an ad could not load or show.
package com.unity3d.mediation;

/**
 * Carries no error code or message here, unlike the SDK's class, which has getters for both.
 */
public class LevelPlayAdError {
}
