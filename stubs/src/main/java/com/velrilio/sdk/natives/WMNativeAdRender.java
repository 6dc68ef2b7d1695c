// Stand-in for the com.velrilio.sdk host's WMNativeAdRender: an app's renderer of a native ad (only its type is used).
package com.velrilio.sdk.natives;

public interface WMNativeAdRender<T> {
}
