package com.cyvenia.mintegrate.chipandpin.driver.services;

/** Tells the MAC service's listener that the service is complete. */
class CompletionTask implements Runnable {
    private final MIURAVerifyMACService service;

    CompletionTask(MIURAVerifyMACService service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (service.listener != null) {
            service.listener.onComplete();
        }
    }
}
