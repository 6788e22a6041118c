package com.cyvenia.mintegrate.chipandpin.driver.request;

import com.cyvenia.mintegrate.chipandpin.driver.a.TlvData;

/** Has the reader wait for a card and read it for an amount (9F02, BCD cents) in the given entry modes (DF31). */
public class StartTransactionRequest extends MiuraRequest {
    private final long amountCents;
    private final int modes;

    public StartTransactionRequest(long amountCents, int modes) {
        this.amountCents = amountCents;
        this.modes = modes;
    }

    @Override
    protected int instruction() {
        return 0x03;
    }

    @Override
    protected String data() {
        return TlvData.build("9F02", String.format("%012d", amountCents)) + TlvData.build("DF31", String.format("%02X", modes));
    }
}
