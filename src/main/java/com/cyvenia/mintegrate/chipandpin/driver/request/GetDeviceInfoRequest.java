package com.cyvenia.mintegrate.chipandpin.driver.request;

/** Asks the reader for its serial number, battery, model and software. */
public class GetDeviceInfoRequest extends MiuraRequest {
    @Override
    protected int instruction() {
        return 0x02;
    }
}
