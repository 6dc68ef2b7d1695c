/*
 * Fluent builder for an ad request: each setter stores one value on this instance and returns the
 * same builder so calls can chain, and create() starts a builder with slot type 3.
 */
package com.velmetro.adlib;

public class AdRequestBuilder extends BaseAdRequest {
    public String placementId;

    /**
     * adType, eventTag and slotType are not declared here, so these setters write fields inherited
     * from BaseAdRequest.
     */
    public AdRequestBuilder setAdType(int adType) {
        this.adType = adType;
        return this;
    }

    public AdRequestBuilder setAdConfig(AdSettings.Config adConfig) {
        this.adConfig = adConfig;
        return this;
    }

    public AdSettings.Config adConfig;

    public AdRequestBuilder setEventTag(String eventTag) {
        this.eventTag = eventTag;
        return this;
    }

    /**
     * @param placementId 代码位 id
     */
    public AdRequestBuilder setPlacementId(String placementId) {
        this.placementId = placementId;
        return this;
    }

    public AdRequestBuilder setSlotType(int slotType) {
        this.slotType = slotType;
        return this;
    }

    public static AdRequestBuilder create() {
        AdRequestBuilder newOne = new AdRequestBuilder();
        // Only create() applies this default; a builder made with the plain constructor keeps
        // whatever slotType the base class starts with.
        newOne.slotType = 3;
        return newOne;
    }

}
