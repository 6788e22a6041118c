package com.cyvenia.mintegrate.core;

/** Told how a reader update goes; a progress of 100 means the reader is up to date. */
public interface ReaderUpdateCallback extends ErrorCallback {
    void onUpdatingReader(String message, float progress);
}
