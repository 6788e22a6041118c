/*
 * Builds command 0x07 from the file name as ASCII under DF20 and the MAC data's bytes,
 * hex-encoded, under DF23.
 */
package com.cyvenia.mintegrate.chipandpin.driver.request;

import com.cyvenia.mintegrate.chipandpin.driver.a.TlvData;

/** Has the reader check MAC data against the MAC file it holds. */
public class VerifyMacRequest extends MiuraRequest {
    private String fileName = "";
    private String macData = "";

    public void setData(String fileName, String macData) {
        this.fileName = fileName;
        // A null MAC becomes empty data, while a null file name is kept and makes data() throw.
        this.macData = macData == null ? "" : macData;
    }

    @Override
    protected int instruction() {
        return 0x07;
    }

    @Override
    protected String data() {
        return text("DF20", fileName) + TlvData.build("DF23", TlvData.hex(macData.getBytes()));
    }
}
