// Stand-in for the ad SDK's RewardItem (no ad network here): the app reads nothing from it.
package com.google.android.gms.ads.reward;

/**
 * Lacks the real getAmount and getType.
 */
public interface RewardItem {
}
