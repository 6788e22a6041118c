package com.cyvenia.mintegrate.chipandpin.driver.request;

/** Asks the reader for its payment kernel's key serial number. */
public class KernelInfoRequest extends MiuraRequest {
    @Override
    protected int instruction() {
        return 0x04;
    }
}
