package com.obtenia.sdk.config;

/**
 * 媒体未设置控制器时使用的默认控制器
 */
public class ObteniaDefaultCustomController extends ObteniaCustomController {
}
