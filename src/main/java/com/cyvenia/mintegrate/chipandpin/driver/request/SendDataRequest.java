/*
 * Builds the command with instruction byte 0x06 and the payload bytes, hex-encoded, under tag
 * DF24.
 */
package com.cyvenia.mintegrate.chipandpin.driver.request;

import com.cyvenia.mintegrate.chipandpin.driver.a.TlvData;

/** Sends text for the reader's display. */
public class SendDataRequest extends MiuraRequest {
    /**
     * The array is kept as given, so changes to it before toCommand show up in the command.
     */
    private final byte[] payload;

    public SendDataRequest(byte[] payload) {
        this.payload = payload;
    }

    @Override
    protected int instruction() {
        return 0x06;
    }

    @Override
    protected String data() {
        return TlvData.build("DF24", TlvData.hex(payload));
    }
}
