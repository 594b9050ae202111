/*
 * Holds an access token and a refresh token, both fixed at construction; getToken and
 * getAccessToken return the same value.
 */
package com.pritelor.core.user;

/**
 * The tokens of a logged-in user.
 */
public class UserSession {

    private final String accessToken;
    private final String refreshToken;

    public UserSession(String accessToken, String refreshToken) {
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
