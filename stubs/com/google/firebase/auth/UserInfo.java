// Stand-in for Firebase Authentication's user info (not served).
package com.google.firebase.auth;

public interface UserInfo {
    String getUid();
    String getProviderId();
    String getEmail();
}
