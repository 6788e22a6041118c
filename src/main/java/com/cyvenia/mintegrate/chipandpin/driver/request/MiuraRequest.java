package com.cyvenia.mintegrate.chipandpin.driver.request;

import com.cyvenia.mintegrate.chipandpin.driver.a.TlvData;

import java.nio.charset.StandardCharsets;

/** A reader command: its instruction byte followed by its TLV data. */
public abstract class MiuraRequest {
    protected abstract int instruction();

    /** The command's TLV data as hex; none by default. */
    protected String data() {
        return "";
    }

    public byte[] toCommand() {
        return TlvData.bytes(String.format("%02X", instruction()) + data());
    }

    protected static String text(String tag, String value) {
        return TlvData.build(tag, TlvData.hex(value.getBytes(StandardCharsets.US_ASCII)));
    }
}
