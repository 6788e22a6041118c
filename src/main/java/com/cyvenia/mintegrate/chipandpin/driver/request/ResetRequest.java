package com.cyvenia.mintegrate.chipandpin.driver.request;

/** Resets the reader to idle. */
public class ResetRequest extends MiuraRequest {
    @Override
    protected int instruction() {
        return 0x01;
    }
}
