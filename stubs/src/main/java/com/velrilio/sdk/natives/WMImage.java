// Stand-in for the com.velrilio.sdk host's WMImage: an image of a native ad (only its type is used).
package com.velrilio.sdk.natives;

public interface WMImage {
}
