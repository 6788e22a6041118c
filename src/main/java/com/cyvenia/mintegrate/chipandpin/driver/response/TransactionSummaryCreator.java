/*
 * Splits a raw reader reply into its last two bytes, read as a big-endian status word, and the
 * bytes before them, parsed as TLV data; hasError is true for any word but 9000.
 */
package com.cyvenia.mintegrate.chipandpin.driver.response;

import com.cyvenia.mintegrate.chipandpin.driver.a.TlvData;

import java.util.Arrays;

/** One reply of the reader: its TLV data and the two-byte status word that ends it (9000 = OK). */
public class TransactionSummaryCreator {
    private final TlvData tlvData;
    private final int statusWord;

    private TransactionSummaryCreator(TlvData tlvData, int statusWord) {
        this.tlvData = tlvData;
        this.statusWord = statusWord;
    }

    public static TransactionSummaryCreator parse(byte[] reply) {
        if (reply == null || reply.length < 2) {
            // A null or one-byte reply gets no TLV data and status 0, which hasError counts as an
            // error.
            return new TransactionSummaryCreator(null, 0);
        }
        int n = reply.length;
        // A reply ending 90 00 gives (0x90 << 8) | 0x00 = 0x9000; the masks stop negative bytes
        // from sign-extending.
        int sw = ((reply[n - 2] & 0xFF) << 8) | (reply[n - 1] & 0xFF);
        return new TransactionSummaryCreator(TlvData.parse(Arrays.copyOf(reply, n - 2)), sw);
    }

    public TlvData getTlvData() {
        return tlvData;
    }

    public int getStatusWord() {
        return statusWord;
    }

    public boolean hasError() {
        return statusWord != 0x9000;
    }

    @Override
    public String toString() {
        return String.format("SW %04X %s", statusWord, tlvData == null ? "" : tlvData.getValues());
    }
}
