package com.cyvenia.mintegrate.chipandpin.driver.request;

/** Reads a file the reader holds; the reply carries it in DF21. */
public class ReadFileRequest extends MiuraRequest {
    private final String fileName;

    public ReadFileRequest(String fileName) {
        this.fileName = fileName;
    }

    @Override
    protected int instruction() {
        return 0x09;
    }

    @Override
    protected String data() {
        return text("DF20", fileName);
    }
}
