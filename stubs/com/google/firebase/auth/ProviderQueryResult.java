// Stand-in for Firebase Authentication's provider look-up result (not served).
package com.google.firebase.auth;

import java.util.List;

public interface ProviderQueryResult {
    List<String> getProviders();
}
