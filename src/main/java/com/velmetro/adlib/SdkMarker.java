package com.velmetro.adlib;

/**
 * Empty marker interface; it declares no members to implement.
 */
public interface SdkMarker {

}
