/*
 * A process-wide counter with increment, read and reset; it keeps its value until clearRewardNum
 * runs or the process ends.
 */
package com.torrotra.sdk.ling.rma.manager.utils;

/**
 * 激励视频曝光计数，跨广告实例保留（进程内）
 */
public final class LoadAdUtil {
    private static int rewardNum = 0;

    public static void addRewardNum() {
        rewardNum++;
    }

    public static int getRewardNum() {
        return rewardNum;
    }

    public static void clearRewardNum() {
        rewardNum = 0;
    }
}
