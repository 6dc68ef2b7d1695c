/*
 * Holds site context as domain, name, page, cat, referer and siteId strings, with no accessors
 * declared.
 */
package com.obtenia.sdk.http.entity;

@SuppressWarnings("unused")
public class Site {
    private String domain;
    private String name;
    private String page;
    private String cat;
    private String referer;
    private String siteId;
}
