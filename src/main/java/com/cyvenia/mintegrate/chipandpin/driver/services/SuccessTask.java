package com.cyvenia.mintegrate.chipandpin.driver.services;

/** Ends the MAC service after a verified MAC and tells its listener. */
class SuccessTask implements Runnable {
    private final MIURAVerifyMACService service;

    SuccessTask(MIURAVerifyMACService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.finish();
        if (service.listener != null) {
            service.listener.onComplete();
        }
    }
}
