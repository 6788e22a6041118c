/*
 * Checked exception that carries only a message, with no constructor taking a cause.
 */
package com.dormevo.license.util;

public class LicenseException extends Exception {

    public LicenseException(String message) {
        super(message);
    }
}
