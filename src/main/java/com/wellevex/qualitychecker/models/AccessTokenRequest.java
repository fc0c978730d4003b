package com.wellevex.qualitychecker.models;

/**
 * Body of the token request; Gson sends the field names as the JSON keys "username" and
 * "password".
 */
public class AccessTokenRequest {

    private String username;
    private String password;

    /**
     * Both values are sent as given; the login screen trims the username but not the password.
     */
    public AccessTokenRequest(String username, String password) {
        this.username = username;
        this.password = password;
    }
}
