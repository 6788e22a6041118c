/*
 * Keeps a contactless-support flag and passes card-detection mode changes on. setCardDetectionMode
 * does not act at once: it posts a ModeChangeTask built from this controller and the chosen mode
 * through ThreadUtils.post.
 */
package com.cyvenia.mintegrate.core;

import com.cyvenia.mintegrate.sdk.utils.ThreadUtils;

public class CardDetectionModeController {
    /**
     * False until setContactlessSupported is called.
     */
    private boolean contactlessSupported;
    CardDetectionModeEvent modeListener;

    public CardDetectionModeController(CardDetectionModeEvent _modeListener) {
        this.modeListener = _modeListener;
    }

    public boolean isContactlessSupported() {
        return this.contactlessSupported;
    }

    public void setCardDetectionMode(CARD_DETECTION_MODE modes) {
        ThreadUtils.post(new ModeChangeTask(this, modes));
    }

    public void setContactlessSupported(boolean contactlessSupported) {
        this.contactlessSupported = contactlessSupported;
    }

    public enum CARD_DETECTION_MODE {
        CHIP_SWIPE, CONTACTLESS, ALL
    }

    public interface CardDetectionModeEvent {
        void onNewPaymentMode(CARD_DETECTION_MODE modes);
    }
}
