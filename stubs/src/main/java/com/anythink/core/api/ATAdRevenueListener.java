// Stand-in for the com.anythink host SDK's ATAdRevenueListener: told of the revenue of each show.
package com.anythink.core.api;

public interface ATAdRevenueListener {
    void onAdRevenuePaid(ATAdInfo adInfo);
}
