/*
 * Has no setters, getters or constructor, so every field stays null unless written directly.
 */
package com.obtenia.sdk.http.entity;

import java.util.List;

/**
 * 素材元数据，由广告模板页面读取。
 */
@SuppressWarnings("unused")
public class MaterialMeta {
    private String title;
    private String description;
    private String iconUrl;
    private List<String> imageUrls;
    private String videoUrl;
}
