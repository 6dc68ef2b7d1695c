/*
 * Holds one ad template's format, id, name, number, type, type name and URL, exposing only the
 * format and template URL through getters.
 */
package com.obtenia.sdk.http.entity;

public class AdTemplate {
    private Integer adFormat;
    private Integer id;
    private String tmplName;
    private Integer tmplNumber;
    private Integer tmplType;
    private String tmplTypeName;
    private String tmplUrl;

    public Integer getAdFormat() {
        return adFormat;
    }

    public String getTmplUrl() {
        return tmplUrl;
    }
}
