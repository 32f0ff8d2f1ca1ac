// Stand-in for the Facebook SDK's error (not rebuilt: it needs Facebook's app and server).
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
