package crypto;

import java.security.GeneralSecurityException;

/**
 * Decodes values that an activated licence stores encrypted (the cloud report expiry date).
 * The key comes with an activated licence; this build makes none, so decoding always fails and
 * callers fall back to treating the value as expired.
 */
public class CipherHelper {

    public String decrypt(String s) throws GeneralSecurityException {
        throw new GeneralSecurityException("no licence key");
    }
}
