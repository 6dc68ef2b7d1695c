/*
 * Holds a location as city, province, district and country-code strings plus Float latitude and
 * longitude, with no accessors declared.
 */
package com.obtenia.sdk.http.entity;

public final class Geo {
    private String city;
    private String countryCode;
    private String district;
    private Float latitude;
    private Float longitude;
    private String province;
}
