package com.cyvenia.mintegrate.chipandpin.driver.request;

/** Has the reader check its payment kernel. */
public class KernelRequest extends MiuraRequest {
    @Override
    protected int instruction() {
        return 0x05;
    }
}
