// Stand-in for the com.velrilio.sdk host's WMCustomRewardAdapter base.
package com.velrilio.sdk.custom;

public abstract class WMCustomRewardAdapter extends WMCustomVideoAdapter {
    public void callVideoAdReward(boolean valid) {
        call("videoAdReward", valid);
    }
}
