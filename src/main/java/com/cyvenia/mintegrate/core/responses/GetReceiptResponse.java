package com.cyvenia.mintegrate.core.responses;

/** The receipt of a transaction as an encoded image (PNG or BMP, as requested). */
public class GetReceiptResponse extends BaseResponse {
    private byte[] data;

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
