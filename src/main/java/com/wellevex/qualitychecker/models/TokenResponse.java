/*
 * Read-only holder of a token string and its long expiry value.
 */
package com.wellevex.qualitychecker.models;

public class TokenResponse {
    private String token;
    private long expiresAt;

    public String getToken() {
        return this.token;
    }

    public long getExpiresAt() {
        return this.expiresAt;
    }
}
