/*
 * Runs each login step by posting to a login endpoint and turning the reply's step and token into
 * a LoginState; each later step sends the token that an earlier reply carried.
 */
package com.cyvenia.mintegrate.sdk.services;

import com.cyvenia.mintegrate.core.exceptions.MintegrateException;
import com.cyvenia.mintegrate.core.operations.LoginService;

import org.json.JSONObject;

public class LoginServiceImpl implements LoginService {
    @Override
    public LoginState login(String userId, String pin) throws MintegrateException {
        return state(ApiClient.post("login", "userId", userId, "pin", pin));
    }

    @Override
    public LoginState acceptTerms(String loginToken) throws MintegrateException {
        return state(ApiClient.post("login/terms", "loginToken", loginToken));
    }

    @Override
    public LoginState activate(String loginToken, String activationCode) throws MintegrateException {
        return state(ApiClient.post("login/activate", "loginToken", loginToken, "code", activationCode));
    }

    @Override
    public LoginState changePin(String loginToken, String newPin) throws MintegrateException {
        return state(ApiClient.post("login/pin", "loginToken", loginToken, "newPin", newPin));
    }

    private static LoginState state(JSONObject reply) {
        // valueOf throws IllegalArgumentException when the step is missing or is not the exact
        // name of a constant; a missing token becomes an empty string.
        return new LoginState(LoginState.Step.valueOf(reply.optString("step")), reply.optString("token"));
    }
}
