/*
 * Drives the sign-in, sign-up, forgot-password and language screens under Robolectric against a
 * local AccountApiServer. It checks what each flow reports through a PlaypassSignInCallback,
 * writes to the "playpass_pref" preferences, Firebase auth and database, or sends as broadcasts
 * and started activities. setUp builds a fresh MainActivity, and openSignIn hands the shared
 * callback to game.signIn, then builds SignInActivity from the intent the game started. The
 * helpers fill fields and click, while await sleeps and idles the main looper until a condition
 * holds, because the server answers on another thread. Outcomes land in results as one string per
 * callback call, in order.
 */
package com.welriria.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import accountapi.AccountApiServer;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PermissionInfo;
import android.os.Build;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.google.android.gms.auth.api.Auth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.privinia.external_asiasoft_main.MainActivity;
import com.privinia.external_asiasoft_main.SignInWithPlayparkReciever;
import com.welriria.playpasssdkinternal.PlaypassConstant;
import com.welriria.playpasssdkinternal.WelriRiaInternal;

import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInFlowTest {
    /**
     * Static, so setUp starts it only when the field is still null and later tests reuse it; a
     * second server could not bind the same port. The Facebook and Google failure test stops it
     * and puts a new one in its place.
     */
    private static AccountApiServer server;
    /**
     * Tests read index 0 for the first outcome and call clear() before checking a later one.
     */
    private final List<String> results = new ArrayList<>();
    /**
     * Formats each outcome into results; for example onSuccess("abc", "Login Success") adds
     * "success abc Login Success".
     */
    private final WelriRiaInternal.PlaypassSignInCallback callback = new WelriRiaInternal.PlaypassSignInCallback() {
        @Override
        public void onSuccess(String mobileID, String message) {
            results.add("success " + mobileID + " " + message);
        }

        @Override
        public void onFailure(String message) {
            results.add("failure " + message);
        }
    };
    private Application app;
    private MainActivity game;

    @Before
    public void setUp() throws Exception {
        if (server == null) server = startServer();
        app = RuntimeEnvironment.getApplication();
        // setup() creates, starts and resumes the activity, so every test signs in from a freshly
        // started game.
        game = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static AccountApiServer startServer() throws Exception {
        // The app's requests to the test login URL land here only because the port is taken from
        // that same URL.
        return new AccountApiServer(URI.create(PlaypassConstant.MIS_API_LOGIN_TEST_URL).getPort(), PlaypassConstant.MIS_API_SECRET_KEY);
    }

    /** The account API answers on its own thread: idles the main looper until done. */
    private static void await(Callable<Boolean> done) throws Exception {
        // At most 200 rounds of 25 ms, about five seconds; each round idles the main looper so
        // answers posted there by the network thread get handled.
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test when the condition is still false after the last round.
        assertTrue(done.call());
    }

    private void awaitResult() throws Exception {
        await(() -> !results.isEmpty());
    }

    /** The game asks to sign in, as Unity calls the bridge. */
    private ActivityController<SignInActivity> openSignIn() {
        // game.signIn is expected to start SignInActivity; getNextStartedActivity takes that
        // intent off the started queue, and building from it passes its extras to the screen.
        game.signIn(callback);
        return Robolectric.buildActivity(SignInActivity.class, shadowOf(game).getNextStartedActivity()).setup();
    }

    private static Intent startedFrom(Activity activity, Class<?> screen) {
        // Takes the next started intent off the queue, so each call checks a different start, in
        // the order they were made.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return started;
    }

    private static void typeAndClick(Activity activity, String id, String password) {
        ((EditText) activity.findViewById(R.id.txtID)).setText(id);
        ((EditText) activity.findViewById(R.id.txtPass)).setText(password);
        // Both fields are set first because the click reads them; an empty one is caught before
        // any request.
        activity.findViewById(R.id.loginPlayIDBtn).performClick();
    }

    private static String dialogMessage() {
        // AlertDialog shows its message in the view with android.R.id.message.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE; the name is the file the app writes its sign-in state to.
        return app.getSharedPreferences("playpass_pref", 0);
    }

    private static Object read(String path) {
        // A one-element array lets the anonymous listener hand its value out; the callers expect
        // the snapshot to have arrived by the time the add call returns, and cancellation leaves
        // null.
        final Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue(Object.class);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        return value[0];
    }

    private static String get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
            // The "\\A" delimiter makes the whole body one token, so next() returns all of it.
            return in.useDelimiter("\\A").next();
        }
    }

    @Test
    public void signInByIdRegistersInFirebaseThenSignsInAndReportsToTheGame() throws Exception {
        // addAccount makes the account already verified, so this sign-in skips the e-mail step.
        server.addAccount("alice@mail.test", "alice-pass");
        typeAndClick(openSignIn().get(), "alice@mail.test", "alice-pass");
        awaitResult();
        String first = results.get(0);
        // \w+ matches the mobile ID the server returns, and "Login Success" is the message.
        assertTrue(first, first.matches("success \\w+ Login Success"));
        assertEquals("EMAIL", prefs().getString("user_login", null));
        assertTrue(prefs().getString("profile", "").contains("\"playIDEmail\":\"alice@mail.test\""));
        String uid = PlayPass.mAuth.getCurrentUser().getUid();
        assertEquals(prefs().getString("user_email", null), PlayPass.mAuth.getCurrentUser().getEmail());
        // Each device is kept under its device UID, with the phone model as the value.
        assertEquals(Build.MODEL, read("users/" + uid + "/devices/" + WelriRiaInternal.getInstance().getDeviceUID(app)));
        // The server gives e-mail accounts master IDs starting with "ID.".
        assertTrue(((Map<?, ?>) read("users/" + uid + "/profile")).get("playpark_masterID").toString().startsWith("ID."));

        // A second sign-in with the same account must report the same string, with the same mobile
        // ID, and keep the same Firebase user, not make a new one.
        results.clear();
        typeAndClick(openSignIn().get(), "alice@mail.test", "alice-pass");
        awaitResult();
        assertEquals(first, results.get(0));
        assertEquals(uid, PlayPass.mAuth.getCurrentUser().getUid());
    }

    @Test
    public void signInByPhoneOutsideTheGameIsBroadcastToTheAccountApp() throws Exception {
        server.addAccount("0812345678", "phone-pass");
        // Built without the game's intent, as when the account app opens the screen, so the result
        // goes out as a broadcast rather than to the callback.
        final SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        typeAndClick(signIn, "0812345678", "phone-pass");
        // The screen finishes itself once the broadcast is sent.
        await(signIn::isFinishing);
        Intent result = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.playpark.mobileapp.GAME_LOGIN", result.getAction());
        assertEquals("com.playpark.mobileapp", result.getPackage());
        assertEquals("true", result.getStringExtra("playpassLoginGameResult"));
        // An ID made of digits is stored as a phone sign-in.
        assertEquals("PHONE", prefs().getString("user_login", null));
        assertTrue(results.isEmpty());
    }

    @Test
    public void signInMistakesAreShownOrReported() throws Exception {
        server.addAccount("bob@mail.test", "bob-pass");
        SignInActivity signIn = openSignIn().get();
        // An empty password is refused locally with a toast, so no wait is needed.
        typeAndClick(signIn, "bob@mail.test", "");
        assertEquals("Please fill required area.", ShadowToast.getTextOfLatestToast());

        typeAndClick(signIn, "nobody@mail.test", "bob-pass");
        // The server answers an unknown ID with an error, shown as this dialog.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("This ID is not registered.", dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();

        typeAndClick(signIn, "bob@mail.test", "wrong-pass");
        // isShowing is checked as well, because until the next dialog appears getLatestDialog
        // still returns the one dismissed above.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Incorrect password.", dialogMessage());
        // Mistakes are only shown to the player; the callback is not called.
        assertTrue(results.isEmpty());

        signIn.onBackPressed();
        // Backing out is the only thing here that reports to the game.
        assertEquals("failure User Cancel", results.get(0));
    }

    @Test
    public void accountAppHandsOverTheSignInToTheGame() throws Exception {
        // The receiver's declared permission must be signature-level, so only apps signed with the
        // same key can send it the hand-over.
        String permission = app.getPackageManager().getReceiverInfo(new ComponentName(app, SignInWithPlayparkReciever.class), 0).permission;
        assertEquals(PermissionInfo.PROTECTION_SIGNATURE, app.getPackageManager().getPermissionInfo(permission, 0).protectionLevel);
        // Registers the callback the hand-over reports to.
        game.signIn(callback);
        Intent handOver = new Intent("com.privinia.external_asiasoft_main.GAME_LOGIN").setPackage(app.getPackageName())
                .putExtra("com.privinia.external_asiasoft_main", "com.playpark.mobileapp")
                .putExtra("playpassLoginGameResult", "true").putExtra("partnerCode", PlaypassConstant.PLAYPASS_PARTNERCODE);
        // Empties the started queue so the null check below sees only what the broadcast causes.
        shadowOf(app).clearNextStartedActivities();
        // A copy naming a different sending app must be ignored: nothing started, no callback.
        app.sendBroadcast(new Intent(handOver).putExtra("com.privinia.external_asiasoft_main", "com.other.app"));
        // Idling the main looper delivers the broadcast to the receiver.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(results.isEmpty());

        app.sendBroadcast(handOver);
        shadowOf(Looper.getMainLooper()).idle();
        Intent front = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), front.getComponent().getClassName());
        // REORDER_TO_FRONT brings the running game forward instead of stacking a new copy.
        assertTrue((front.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
        // Two spaces between "success" and "Login" mean the mobile ID passed was the empty string.
        assertEquals("success  Login Success", results.get(0));
    }

    private static Intent facebookAnswer() {
        // The user_id 10001 becomes master ID "INFB.10001" in the Facebook test.
        return new Intent().putExtra("access_token", "fb-token-carol").putExtra("user_id", "10001").putExtra("app_id", "YOUR_FACEBOOK_APP_ID")
                .putExtra("first_name", "Carol").putExtra("last_name", "Lee").putExtra("email", "carol@mail.test");
    }

    private static Intent googleAnswer() {
        // The id 20002 becomes master ID "INGG.20002" in the Google test.
        return new Intent().putExtra("id", "20002").putExtra("idToken", "gg-token-dan").putExtra("email", "dan@mail.test")
                .putExtra("displayName", "Dan Kim").putExtra("givenName", "Dan").putExtra("familyName", "Kim");
    }

    /** Clicks the button, then answers the login screen that it opened for result. */
    private static void loginWith(SignInActivity signIn, int button, int resultCode, Intent answer) {
        signIn.findViewById(button).performClick();
        // receiveResult hands the answer to signIn's onActivityResult with the request code the
        // button used.
        shadowOf(signIn).receiveResult(shadowOf(signIn).getNextStartedActivityForResult().intent, resultCode, answer);
    }

    @Test
    public void signInWithFacebookReportsToTheGame() throws Exception {
        loginWith(openSignIn().get(), R.id.login_button, Activity.RESULT_OK, facebookAnswer());
        awaitResult();
        assertTrue(results.get(0), results.get(0).matches("success \\w+ Login Success"));
        assertEquals("FACEBOOK", prefs().getString("user_login", null));
        // The Firebase user must come from the Facebook credential.
        assertEquals("facebook.com", PlayPass.mAuth.getCurrentUser().getProviderId());
        String uid = PlayPass.mAuth.getCurrentUser().getUid();
        assertEquals("INFB.10001", ((Map<?, ?>) read("users/" + uid + "/profile")).get("playpark_masterID"));
    }

    @Test
    public void signInWithGoogleReportsToTheGame() throws Exception {
        SignInActivity signIn = openSignIn().get();
        signIn.findViewById(R.id.sign_in_button).performClick();
        // The progress dialog stays up while the Google account picker is open.
        assertTrue(SignInActivity.mProgressDialog.isShowing());
        ShadowActivity.IntentForResult picker = shadowOf(signIn).getNextStartedActivityForResult();
        // 9001 is the request code the screen uses for the Google picker.
        assertEquals(9001, picker.requestCode);
        shadowOf(signIn).receiveResult(picker.intent, Activity.RESULT_OK, googleAnswer());
        awaitResult();
        assertTrue(results.get(0), results.get(0).matches("success \\w+ Login Success"));
        assertEquals("GOOGLE", prefs().getString("user_login", null));
        assertEquals("INGG.20002", ((Map<?, ?>) read("users/" + PlayPass.mAuth.getCurrentUser().getUid() + "/profile")).get("playpark_masterID"));
    }

    @Test
    public void facebookAndGoogleCancelsErrorsAndApiFailuresFail() throws Exception {
        loginWith(openSignIn().get(), R.id.login_button, Activity.RESULT_CANCELED, null);
        assertEquals("Login Cancel", ShadowToast.getTextOfLatestToast());
        loginWith(openSignIn().get(), R.id.login_button, Activity.RESULT_OK, new Intent().putExtra("error", "Network down"));
        assertEquals("Network down", ShadowToast.getTextOfLatestToast());
        loginWith(openSignIn().get(), R.id.sign_in_button, Activity.RESULT_CANCELED, null);
        // Each failure adds one entry in order: Facebook cancel gives "user cancel", a Facebook
        // error extra gives a FacebookException with its text, and Google cancel gives "Sign-in
        // cancelled".
        assertEquals("[failure user cancel, failure com.facebook.FacebookException: Network down, failure Sign-in cancelled]", results.toString());

        results.clear();
        // With the server stopped, both logins fail when the app calls the account API.
        server.stop();
        try {
            loginWith(openSignIn().get(), R.id.login_button, Activity.RESULT_OK, facebookAnswer());
            awaitResult();
            // A failed API call must drop the Facebook token it had received.
            assertNull(AccessToken.getCurrentAccessToken());
            // Empties the started queue, so startedFrom below reads a start made after this point.
            shadowOf(app).clearNextStartedActivities();
            loginWith(openSignIn().get(), R.id.sign_in_button, Activity.RESULT_OK, googleAnswer());
            // Waits for both failures, one from Facebook and one from Google.
            await(() -> results.size() == 2);
        } finally {
            // Runs even when an assertion fails, so later tests still have a server; accounts
            // added earlier are gone with the old instance.
            server = startServer();
        }
        assertTrue(results.toString(), results.get(0).startsWith("failure java.net.ConnectException") && results.get(1).startsWith("failure java.net.ConnectException"));
        // The Google account stays signed in after the API failure until SignOutGoogleActivity,
        // which the game started, has run.
        assertNotNull(Auth.GoogleSignInApi.getSignedInAccount());
        Robolectric.buildActivity(SignOutGoogleActivity.class, startedFrom(game, SignOutGoogleActivity.class)).setup();
        assertNull(Auth.GoogleSignInApi.getSignedInAccount());
    }

    private static SignUpActivity openSignUp(SignInActivity signIn) {
        // The sign-up link opens SignUpActivity.
        signIn.findViewById(R.id.textSignUp).performClick();
        return Robolectric.buildActivity(SignUpActivity.class, startedFrom(signIn, SignUpActivity.class)).setup().get();
    }

    @Test
    public void signUpThenVerifyTheEmailThenSignIn() throws Exception {
        SignInActivity signIn = openSignIn().get();
        final SignUpActivity signUp = openSignUp(signIn);
        ((EditText) signUp.findViewById(R.id.txtSignUpID)).setText("erin@mail.test");
        ((EditText) signUp.findViewById(R.id.txtSignUpPass)).setText("erin-pass");
        signUp.findViewById(R.id.signUpBtn).performClick();
        await(signUp::isFinishing);
        // Sign-up leaves the e-mail waiting for verification in preferences; the screen then
        // finishes.
        assertEquals("erin@mail.test", prefs().getString("email_waitting_for_verify", null));
        Activity verify = Robolectric.buildActivity(VerifyEmailActivity.class, startedFrom(signUp, VerifyEmailActivity.class)).setup().get();
        assertEquals("Please verify erin@mail.test with the link we sent, then sign in.", ((TextView) verify.findViewById(R.id.textVerifyEmail)).getText().toString());
        verify.findViewById(R.id.verifyEmailOkBtn).performClick();
        // The OK button only closes the notice.
        assertTrue(verify.isFinishing());

        // Signing in before the link is opened makes the server answer "not verified", and the
        // screen then opens VerifyEmailActivity with the e-mail.
        typeAndClick(signIn, "erin@mail.test", "erin-pass");
        await(() -> shadowOf(signIn).peekNextStartedActivity() != null);
        assertEquals("erin@mail.test", startedFrom(signIn, VerifyEmailActivity.class).getStringExtra("email"));
        // That start was made for a result, with request code 901.
        assertEquals(901, shadowOf(signIn).getNextStartedActivityForResult().requestCode);
        // Opening the link kept in the server's mailbox marks the account verified.
        assertEquals("Verified", get(server.mailbox.get("erin@mail.test")));
        typeAndClick(signIn, "erin@mail.test", "erin-pass");
        awaitResult();
        assertTrue(results.get(0), results.get(0).startsWith("success"));
        // A successful sign-in removes the pending-verification entry.
        assertFalse(prefs().contains("email_waitting_for_verify"));
    }

    @Test
    public void signUpShowsAnEmptyFieldAndATakenId() throws Exception {
        server.addAccount("frank@mail.test", "frank-pass");
        SignUpActivity signUp = openSignUp(openSignIn().get());
        // Both fields are empty, so the screen refuses before any request.
        signUp.findViewById(R.id.signUpBtn).performClick();
        assertEquals("Please fill required area.", ShadowToast.getTextOfLatestToast());
        ((EditText) signUp.findViewById(R.id.txtSignUpID)).setText("frank@mail.test");
        ((EditText) signUp.findViewById(R.id.txtSignUpPass)).setText("other-pass");
        signUp.findViewById(R.id.signUpBtn).performClick();
        // An ID that is already registered is shown as a toast, and the screen stays open so the
        // player can change it.
        await(() -> "This ID is already registered.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(signUp.isFinishing());
    }

    @Test
    public void forgotPasswordOpensTheAccountPageAndTheDialogAsksAnEmail() throws Exception {
        SignInActivity signIn = openSignIn().get();
        signIn.findViewById(R.id.textForgotPassword).performClick();
        Activity web = Robolectric.buildActivity(WebForgotPasswordActivity.class, startedFrom(signIn, WebForgotPasswordActivity.class)).setup().get();
        String page = shadowOf((WebView) web.findViewById(R.id.webForgotPassword)).getLastLoadedUrl();
        // The page is the test login URL with "forgotpassword" appended, and the server serves it.
        assertEquals(PlaypassConstant.MIS_API_LOGIN_TEST_URL + "forgotpassword", page);
        assertTrue(get(page).contains("Forgot password"));

        final List<String> answers = new ArrayList<>();
        SignInActivity.OnShowDialogListener listener = new SignInActivity.OnShowDialogListener() {
            @Override
            public void onCompleted(String email) {
                answers.add(email);
            }

            @Override
            public void onCancel() {
                answers.add("cancel");
            }
        };
        // Each pass shows a new dialog: the positive button should pass the typed e-mail to
        // onCompleted, the negative one should call onCancel.
        for (int button : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            signIn.showDialog(signIn, listener);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            // The dialog's text field has no id to look up, so it is found by walking the view
            // tree.
            find(dialog.getWindow().getDecorView(), EditText.class).setText("gina@mail.test");
            dialog.getButton(button).performClick();
            // Idling lets any work posted by the button run before the next pass.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("[gina@mail.test, cancel]", answers.toString());
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first and the view itself first, so the first match in layout order wins; returns
        // null when no view has the type.
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    private static String signInText(Activity signIn) {
        return ((TextView) signIn.findViewById(R.id.loginPlayIDBtn)).getText().toString();
    }

    @Test
    public void choosingThailandShowsThaiNowAndOnTheNextStartAndTheDefaultKeepsEnglish() {
        ActivityController<SignInActivity> signIn = openSignIn();
        assertEquals("Sign in", signInText(signIn.get()));
        signIn.get().findViewById(R.id.selectCountryRow).performClick();
        Activity language = Robolectric.buildActivity(LanguageActivity.class, startedFrom(signIn.get(), LanguageActivity.class)).setup().get();
        language.findViewById(R.id.countryThailandBtn).performClick();
        assertTrue(language.isFinishing());
        // Thailand is stored as "2", the default as "1".
        assertEquals("2", prefs().getString("country_selected_id", null));
        // Stopping and restarting the same screen shows it picks up the stored language when it
        // starts again.
        signIn.pause().stop().restart();
        assertEquals("เข้าสู่ระบบ", signInText(signIn.get()));

        RuntimeEnvironment.setQualifiers("en");
        // The stored choice wins over the device locale, so a new screen stays Thai under "en".
        assertEquals("เข้าสู่ระบบ", signInText(openSignIn().get()));

        Activity back = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        back.findViewById(R.id.countryDefaultBtn).performClick();
        // The default button stores "1", and new screens show English again.
        assertEquals("1", prefs().getString("country_selected_id", null));
        assertEquals("Sign in", signInText(openSignIn().get()));
    }
}
