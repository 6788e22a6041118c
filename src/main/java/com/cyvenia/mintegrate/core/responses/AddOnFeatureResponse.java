package com.cyvenia.mintegrate.core.responses;

/** Which add-on features a payment runs with. */
public class AddOnFeatureResponse extends BaseResponse {
    private final boolean tippingEnabled;

    public AddOnFeatureResponse(boolean tippingEnabled) {
        this.tippingEnabled = tippingEnabled;
    }

    public boolean isTippingEnabled() {
        return tippingEnabled;
    }
}
