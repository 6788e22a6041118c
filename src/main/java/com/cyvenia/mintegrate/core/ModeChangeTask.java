/*
 * When run, hands the given card detection mode to the controller's modeListener. The listener is
 * read at run time, not when the task is built, so a listener that is null by then drops the mode.
 */
package com.cyvenia.mintegrate.core;

/** Tells a controller's listener of a new card detection mode. */
class ModeChangeTask implements Runnable {
    private final CardDetectionModeController controller;
    private final CardDetectionModeController.CARD_DETECTION_MODE modes;

    ModeChangeTask(CardDetectionModeController controller, CardDetectionModeController.CARD_DETECTION_MODE modes) {
        this.controller = controller;
        this.modes = modes;
    }

    @Override
    public void run() {
        if (controller.modeListener != null) {
            controller.modeListener.onNewPaymentMode(modes);
        }
    }
}
