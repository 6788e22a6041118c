/*
 * Builds command 0x08 carrying the file name as ASCII under DF20, the offset under DF22 and the
 * chunk bytes, hex-encoded, under DF21.
 */
package com.cyvenia.mintegrate.chipandpin.driver.request;

import com.cyvenia.mintegrate.chipandpin.driver.a.TlvData;

/** Writes one chunk of a file on the reader; offset 0 starts the file anew. */
public class WriteFileRequest extends MiuraRequest {
    private final String fileName;
    private final int offset;
    private final byte[] chunk;

    public WriteFileRequest(String fileName, int offset, byte[] chunk) {
        this.fileName = fileName;
        this.offset = offset;
        this.chunk = chunk;
    }

    @Override
    protected int instruction() {
        return 0x08;
    }

    @Override
    protected String data() {
        // The offset is written as at least four uppercase hex digits, so 300 becomes 012C, and an
        // offset above 65535 gives more than four.
        return text("DF20", fileName) + TlvData.build("DF22", String.format("%04X", offset))
                + TlvData.build("DF21", TlvData.hex(chunk));
    }
}
