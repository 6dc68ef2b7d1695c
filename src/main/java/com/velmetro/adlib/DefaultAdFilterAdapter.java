/*
 * Adapter pairing a slot with one ad. Only the ad is exposed, through getAdEntity; the slot is
 * stored but not read here.
 */
package com.velmetro.adlib;

public class DefaultAdFilterAdapter implements AdFilterAdapter {
    private final AdSlot adSlot;
    private final AdItem adItem;

    public DefaultAdFilterAdapter(AdSlot adSlot, AdItem adItem) {
        this.adSlot = adSlot;
        this.adItem = adItem;
    }

    @Override
    public AdItem getAdEntity() {
        return adItem;
    }
}
