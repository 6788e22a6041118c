package com.cyvenia.mintegrate.core.operations;

import com.cyvenia.mintegrate.core.exceptions.MintegrateException;

/** Logs a user in, step by step: each call answers what the server wants next. */
public interface LoginService {
    LoginState login(String userId, String pin) throws MintegrateException;

    LoginState acceptTerms(String loginToken) throws MintegrateException;

    LoginState activate(String loginToken, String activationCode) throws MintegrateException;

    LoginState changePin(String loginToken, String newPin) throws MintegrateException;

    final class LoginState {
        public enum Step {DONE, ACCEPT_TERMS, ACTIVATE_USER, CHANGE_PIN}

        public final Step step;
        /** The auth token when DONE, else the token of the pending login. */
        public final String token;

        public LoginState(Step step, String token) {
            this.step = step;
            this.token = token;
        }
    }
}
