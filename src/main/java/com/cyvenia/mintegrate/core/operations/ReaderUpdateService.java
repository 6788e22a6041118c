package com.cyvenia.mintegrate.core.operations;

import com.cyvenia.mintegrate.core.exceptions.MintegrateException;

public interface ReaderUpdateService {
    /** True when the reader runs the software the server expects; false when it needs an update. */
    boolean isReaderUpToDate(String authToken) throws MintegrateException;
}
