package com.torrotra.sdk.ling.rma;

/**
 * 地理位置信息，由 RichCustomController.getLocation() 传入
 */
public class RichLocationProvider {
}
