// Stand-in for Firebase Authentication (a sign-in service, not served): accounts in memory, by e-mail and
// password or by a provider's credential. Listeners hear of a sign-in before its task completes.
package com.google.firebase.auth;

import android.support.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {
    private static FirebaseAuth instance;
    private final Map<String, FirebaseUser> usersByEmail = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, FirebaseUser> usersByCredential = new HashMap<>();
    private final List<AuthStateListener> listeners = new ArrayList<>();
    private FirebaseUser currentUser;

    public interface AuthStateListener {
        void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth);
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void addAuthStateListener(@NonNull AuthStateListener listener) {
        listeners.add(listener);
        // Called at once on the calling thread here; the public class also calls a newly added
        // listener with the current state, but posts that call to the main thread.
        listener.onAuthStateChanged(this);
    }

    public void removeAuthStateListener(@NonNull AuthStateListener listener) {
        listeners.remove(listener);
    }

    public Task<ProviderQueryResult> fetchProvidersForEmail(@NonNull String email) {
        final List<String> providers = usersByEmail.containsKey(email)
                ? Collections.singletonList(usersByEmail.get(email).getProviderId()) : Collections.<String>emptyList();
        return Tasks.<ProviderQueryResult>forResult(new ProviderQueryResult() {
            @Override
            public List<String> getProviders() {
                return providers;
            }
        });
    }

    public Task<AuthResult> createUserWithEmailAndPassword(@NonNull String email, @NonNull String password) {
        if (usersByEmail.containsKey(email)) {
            // Failures here are plain FirebaseAuthException with a message; the public class
            // raises subclasses such as FirebaseAuthUserCollisionException,
            // FirebaseAuthWeakPasswordException or FirebaseAuthInvalidUserException, which callers
            // may test for.
            return Tasks.forException(new FirebaseAuthException("The email address is already in use by another account."));
        }
        if (password.length() < 6) {
            return Tasks.forException(new FirebaseAuthException("The given password is invalid."));
        }
        FirebaseUser user = new FirebaseUser(UUID.randomUUID().toString(), "password", email);
        usersByEmail.put(email, user);
        passwords.put(email, password);
        return signIn(user);
    }

    public Task<AuthResult> signInWithEmailAndPassword(@NonNull String email, @NonNull String password) {
        if (!usersByEmail.containsKey(email)) {
            return Tasks.forException(new FirebaseAuthException("There is no user record corresponding to this identifier."));
        }
        if (!passwords.get(email).equals(password)) {
            return Tasks.forException(new FirebaseAuthException("The password is invalid."));
        }
        return signIn(usersByEmail.get(email));
    }

    /** The first sign-in with a credential makes the account, later ones sign into it. */
    public Task<AuthResult> signInWithCredential(@NonNull AuthCredential credential) {
        String key = credential.getProvider() + "/" + credential.token;
        if (!usersByCredential.containsKey(key)) {
            // An account made from a credential has a null e-mail here, so fetchProvidersForEmail
            // never finds it; the public class takes the e-mail from the provider's account.
            usersByCredential.put(key, new FirebaseUser(UUID.randomUUID().toString(), credential.getProvider(), null));
        }
        return signIn(usersByCredential.get(key));
    }

    private Task<AuthResult> signIn(final FirebaseUser user) {
        currentUser = user;
        for (AuthStateListener listener : new ArrayList<>(listeners)) {
            listener.onAuthStateChanged(this);
        }
        return Tasks.<AuthResult>forResult(new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }
        });
    }
}
