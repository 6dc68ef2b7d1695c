package com.velmetro.adlib;

/** Base of the SDK's singleton managers. */
public class BaseManager {
    public BaseManager() {
    }
}
