// Stand-in for the ad service's SDK, which no registry here serves: what an ad listener is told about the ad.
package com.unity3d.mediation;

/**
 * Empty here, unlike the SDK's class, which reports details such as the ad unit ID.
 */
public class LevelPlayAdInfo {
}
