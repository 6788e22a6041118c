package com.cyvenia.mintegrate.chipandpin.driver.services;

import com.cyvenia.mintegrate.chipandpin.driver.dto.MIURAError;

/** A MAC file found on the reader goes straight to verification; a missing one fails the service. */
class MacFileReadListener {
    private final MIURAVerifyMACService service;

    MacFileReadListener(MIURAVerifyMACService service) {
        this.service = service;
    }

    void onFileRead(String path, String contents) {
        service.onCompleteWriteFile(path);
    }

    void onReadError(MIURAError error) {
        service.reportError(error, true);
    }
}
