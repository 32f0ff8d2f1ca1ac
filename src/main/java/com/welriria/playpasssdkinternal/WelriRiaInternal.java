/*
 * A process-wide singleton that the account screens share. It owns the one POST request sender and
 * holds the game's sign-in callback from WelriRiaUnityBridge.signIn until
 * PlayPass.gameSignInWithCredential reads it. It also provides helpers for a per-installation
 * device ID, MD5 request signing, conversion of ordered parameters to name-value pairs, string
 * lookup by resource name, and timestamps. The callback lives only in memory, so a new process
 * starts without it.
 */
package com.welriria.playpasssdkinternal;

import android.content.Context;
import android.content.SharedPreferences;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class WelriRiaInternal {
    private static WelriRiaInternal instance;
    /**
     * Built for POST, so every request made through getPlayparkHttpRequest sends a form body.
     */
    private final PlayparkHttpRequest playparkHttpRequest = new PlayparkHttpRequest(true);
    private PlaypassSignInCallback playpassSignInCallback;

    public interface PlaypassSignInCallback {
        void onSuccess(String mobileID, String message);
        void onFailure(String message);
    }

    public static synchronized WelriRiaInternal getInstance() {
        if (instance == null) {
            instance = new WelriRiaInternal();
        }
        return instance;
    }

    /** An ID made once per installation and kept in the app's preferences. */
    public String getDeviceUID(Context context) {
        SharedPreferences pref = context.getSharedPreferences("welriria_device", Context.MODE_PRIVATE);
        String uid = pref.getString("device_uid", null);
        // The first call generates and stores a random UUID. Later calls return that same value
        // until the app's data is cleared.
        if (uid == null) {
            uid = UUID.randomUUID().toString();
            pref.edit().putString("device_uid", uid).apply();
        }
        return uid;
    }

    /** The request's values in their order, then the API secret; the key parameter is its MD5. */
    public String createPlayparkAPIKey(LinkedHashMap<String, String> params) {
        StringBuilder plaintext = new StringBuilder();
        // Appends only the values, with no names or separators, in insertion order. For example,
        // values a and b with secret S give "abS".
        for (String value : params.values()) {
            plaintext.append(value);
        }
        return plaintext.append(PlaypassConstant.MIS_API_SECRET_KEY).toString();
    }

    public String playpark_MD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // BigInteger with signum 1 reads the digest as a positive number, and %032x pads it to
            // 32 lowercase hex digits. Without the padding, a digest that starts with a zero byte
            // would print fewer digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // The Java platform requires MD5 support, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    public List<NameValuePair> convertHashmapToListNameValuePair(LinkedHashMap<String, String> params) {
        List<NameValuePair> pairs = new ArrayList<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }
        return pairs;
    }

    public PlayparkHttpRequest getPlayparkHttpRequest() {
        return playparkHttpRequest;
    }

    public String getStringFromname(Context context, String name) {
        // getIdentifier returns 0 for an unknown name, and getString then throws
        // Resources.NotFoundException.
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }

    public String getDateTime() {
        // Locale.US keeps the output independent of the default locale, which LanguageActivity can
        // change. The time zone is still the device's.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    public String getMillisecondString() {
        return String.valueOf(System.currentTimeMillis());
    }

    public PlaypassSignInCallback getPlaypassSignInCallback() {
        return playpassSignInCallback;
    }

    public void setPlaypassSignInCallback(PlaypassSignInCallback callback) {
        playpassSignInCallback = callback;
    }
}
