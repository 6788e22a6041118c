/*
 * Stores the signature-verification PIN in encrypted form, together with the verification flag, in
 * shared preferences; PIN checks decrypt the stored value and compare it with the candidate.
 */
package com.cyvenia.mintegrate.sdk.services;

import android.content.Context;

import com.cyvenia.mintegrate.core.operations.ConfigureService;
import com.cyvenia.mintegrate.core.requests.ConfigureRequest;
import com.cyvenia.mintegrate.sdk.utils.EncryptionUtil;
import com.cyvenia.mintegrate.sdk.utils.SdkSettings;
import com.cyvenia.mintegrate.sdk.utils.SharedPreferencesUtil;

/** Keeps the verification PIN encrypted in the SDK's preferences. */
public class ConfigureServiceImpl implements ConfigureService {
    @Override
    public void configure(ConfigureRequest request) {
        Context context = SdkSettings.getContext();
        String pin = request.getSignatureVerificationPIN();
        // A null or empty PIN leaves any stored PIN as it was, and a null flag leaves the stored
        // flag unchanged, so one request can update just one of them.
        if (pin != null && !pin.isEmpty()) {
            SharedPreferencesUtil.savePin(EncryptionUtil.getInstance().encrypt(pin), context);
        }
        if (request.isEnableSignatureVerification() != null) {
            SharedPreferencesUtil.setSignatureVerificationEnabled(request.isEnableSignatureVerification(), context);
        }
    }

    @Override
    public boolean isSignatureVerificationEnabled() {
        return SharedPreferencesUtil.isSignatureVerificationEnabled(SdkSettings.getContext());
    }

    @Override
    public boolean isPinCorrect(String pin) {
        String stored = SharedPreferencesUtil.getPin(SdkSettings.getContext());
        // Returns false when no PIN has ever been stored or the candidate is null; otherwise it is
        // an exact, case-sensitive match against the decrypted value.
        return stored != null && pin != null && pin.equals(EncryptionUtil.getInstance().decrypt(stored));
    }
}
