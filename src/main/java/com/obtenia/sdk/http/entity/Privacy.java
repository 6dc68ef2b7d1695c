/*
 * Holds four nullable Integer privacy and consent settings, with no accessors declared.
 */
package com.obtenia.sdk.http.entity;

@SuppressWarnings("unused")
public class Privacy {
    private Integer coppa;
    private Integer gdpr;
    private Integer minors;
    private Integer personalizedRecommendation;
}
