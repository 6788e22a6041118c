package com.cyvenia.mintegrate.core.operations;

import com.cyvenia.mintegrate.core.requests.ConfigureRequest;

/** The signature verification PIN that the merchant gives to accept a customer's signature. */
public interface ConfigureService {
    void configure(ConfigureRequest request);

    boolean isSignatureVerificationEnabled();

    boolean isPinCorrect(String pin);
}
