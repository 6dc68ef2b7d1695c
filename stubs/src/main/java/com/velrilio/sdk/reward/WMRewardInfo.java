// Stand-in for the com.velrilio.sdk host's WMRewardInfo: the reward of a watched video.
package com.velrilio.sdk.reward;

public class WMRewardInfo {
}
