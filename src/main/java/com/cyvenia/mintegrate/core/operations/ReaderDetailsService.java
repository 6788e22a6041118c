/*
 * Declares the lookup that ReaderDetailsOperation runs through the registry.
 */
package com.cyvenia.mintegrate.core.operations;

import com.cyvenia.mintegrate.core.exceptions.MintegrateException;
import com.cyvenia.mintegrate.core.responses.ReaderDetailsResponse;

public interface ReaderDetailsService {
    /**
     * May throw MintegrateException instead of returning details.
     */
    ReaderDetailsResponse getReaderDetails() throws MintegrateException;
}
