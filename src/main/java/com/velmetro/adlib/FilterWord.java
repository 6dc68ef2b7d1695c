package com.velmetro.adlib;

/** 不感兴趣原因 */
public class FilterWord {
}
