/*
 * Reads the OS version the reader reports, asks the server for the expected one, and returns true
 * only on an exact string match; a missing server version reads as an empty string.
 */
package com.cyvenia.mintegrate.sdk.services;

import com.cyvenia.mintegrate.core.exceptions.MintegrateException;
import com.cyvenia.mintegrate.core.operations.ReaderUpdateService;

public class ReaderUpdateServiceImpl implements ReaderUpdateService {
    @Override
    public boolean isReaderUpToDate(String authToken) throws MintegrateException {
        String installed = ReaderDetailsServiceImpl.readDeviceInfo().getOSVersion();
        String expected = ApiClient.post("reader/version", "authToken", authToken).optString("version");
        return expected.equals(installed);
    }
}
