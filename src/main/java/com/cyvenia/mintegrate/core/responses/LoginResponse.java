package com.cyvenia.mintegrate.core.responses;

/** The result of a login: the token that later requests carry. */
public class LoginResponse extends BaseResponse {
    private String authToken;

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }
}
