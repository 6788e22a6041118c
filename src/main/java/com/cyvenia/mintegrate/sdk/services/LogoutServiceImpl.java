/*
 * Posts the auth token to logout and ignores the reply, so a failure shows up only as the
 * MintegrateException from post.
 */
package com.cyvenia.mintegrate.sdk.services;

import com.cyvenia.mintegrate.core.exceptions.MintegrateException;
import com.cyvenia.mintegrate.core.operations.LogoutService;

public class LogoutServiceImpl implements LogoutService {
    @Override
    public void logout(String authToken) throws MintegrateException {
        ApiClient.post("logout", "authToken", authToken);
    }
}
