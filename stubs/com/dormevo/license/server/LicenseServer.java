// Stand-in for the licence (activation) server, which this build cannot reach: it refuses every
// activation, so no licence is ever granted.
package com.dormevo.license.server;

import com.dormevo.license.util.LicenseException;

public final class LicenseServer {

    private LicenseServer() {
    }

    /** Returns the signed licence data for an activation code; this stand-in always refuses. */
    public static String activate(String code, String deviceId) throws LicenseException {
        throw new LicenseException("activation refused");
    }
}
