/*
 * Ends a login at the server for an auth token.
 */
package com.cyvenia.mintegrate.core.operations;

import com.cyvenia.mintegrate.core.exceptions.MintegrateException;

public interface LogoutService {
    void logout(String authToken) throws MintegrateException;
}
