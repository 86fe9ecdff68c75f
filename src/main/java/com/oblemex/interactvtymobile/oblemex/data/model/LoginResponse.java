package com.oblemex.interactvtymobile.oblemex.data.model;

/**
 * Token reply of the OAuth token endpoint. expires_in is kept as text (seconds); Gson also reads
 * a JSON number into it.
 */
public class LoginResponse {

    private String access_token;

    private String token_type;

    private String expires_in;

    private String refresh_token;

    private String scope;

    public String getAccess_token() {
        return access_token;
    }

    public String getToken_type() {
        return token_type;
    }

    public String getExpires_in() {
        return expires_in;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getScope() {
        return scope;
    }
}
