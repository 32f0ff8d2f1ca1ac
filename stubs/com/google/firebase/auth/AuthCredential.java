// Stand-in for Firebase Authentication's credential (not served): a provider's token.
package com.google.firebase.auth;

public class AuthCredential {
    private final String provider;
    final String token;

    AuthCredential(String provider, String token) {
        this.provider = provider;
        this.token = token;
    }

    public String getProvider() {
        return provider;
    }
}
