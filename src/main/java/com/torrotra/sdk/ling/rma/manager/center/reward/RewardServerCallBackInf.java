package com.torrotra.sdk.ling.rma.manager.center.reward;

/**
 * 激励视频服务端奖励验证结果
 */
public class RewardServerCallBackInf {
}
