/*
 * Signs the user in by one of three paths (typed ID and password, Facebook, or Google) and ties
 * each to a Firebase account and a user node in the Firebase Realtime Database. Typed credentials
 * go to a remote login API after an IP lookup, and the returned master ID is turned into a
 * Firebase email and password. Facebook and Google first sign in to Firebase with a provider
 * credential, then send profile fields to their own remote endpoint. Successful logins reach
 * connectFirebaseDatabase, which inserts or updates the user node and then calls
 * finishActivityWithSuccess; the email-verification branch instead finishes once
 * VerifyEmailActivity returns RESULT_OK. mUser is written only by the auth-state listener
 * registered in onStart, and the finish methods either call the in-process sign-in callback or
 * send a broadcast, depending on whether mGamePackageName equals this app's package.
 */
package com.welriria.android;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.auth.ProviderQueryResult;
import com.google.firebase.auth.UserInfo;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.JsonObject;
import com.onesignal.OneSignal;
import com.welriria.models.User;
import com.welriria.playpasssdkinternal.PlayparkHttpRequest;
import com.welriria.playpasssdkinternal.PlaypassConstant;
import com.welriria.playpasssdkinternal.WelriRiaInternal;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SignInActivity extends AppCompatActivity {
    /**
     * Fallback photo written to the user's photoURL node by insertUserProfileToFirebase when the
     * Firebase user has no photo.
     */
    public static final String DEFAULT_PROFILE_URL = "https://firebasestorage.googleapis.com/v0/b/playpasspro.appspot.com/o/ico_profile_photo.png?alt=media&token=130c2d38-87ef-4bf9-9590-91e669df32b1";
    /**
     * Created in onCreate, added to the shared FirebaseAuth in onStart and removed in onStop; it
     * is the only code that assigns mUser.
     */
    private FirebaseAuth.AuthStateListener mAuthListener;
    /**
     * Root database reference, assigned only inside connectFirebaseDatabase;
     * insertUserProfileToFirebase and updateUserDataIntoUserClass write through it, so they must
     * run after that assignment.
     */
    private DatabaseReference mDatabase;
    private Button mLoginPlayIDBtn;
    private EditText mTextID;
    private EditText mTextPass;
    private String mRealEmailUser; //Entered ID, passed to VerifyEmailActivity
    private TextView textSelectCountry, textForgotPassword, textOr, textSignUp;
    private LinearLayout selectCountryRow, rowOr;
    /**
     * Assigned in googleLogin rather than bindLayoutView, which later hides it in game mode and
     * sets its text in resetText; googleLogin must therefore run first.
     */
    Button signInButton;
    private Button loginButton;
    private ImageView countryImg;
    /**
     * Receives the results that onActivityResult forwards to it; without that forwarding the
     * callback registered in facebookLogin would never be invoked.
     */
    CallbackManager callbackManager;
    AccessTokenTracker accessTokenTracker;
    AccessToken accessToken;
    ProfileTracker profileTracker;

    /**
     * Current Firebase user as last reported by mAuthListener; connectFirebaseDatabase,
     * addLinkAccount and the database writers read it and treat null as not signed in.
     */
    FirebaseUser mUser = null;
    /**
     * Partner code, service ID and uid come from launch extras with defaults; mMasterID is set
     * only after a successful login API response and is written to the database profile.
     */
    String mPartnerCode, mServiceID, mGamePackageName,mUid, mMasterID, mReferrer;

    /**
     * Firebase provider IDs that addLinkAccount compares against each entry of the user's provider
     * data.
     */
    private static final String FACEBOOK = "facebook.com";
    private static final String GOOGLE = "google.com";
    private static final String PASSWORD = "password";

    /**
     * Login-type tags saved through setUserLogIn; updateUserDataIntoUserClass switches on the
     * saved tag to pick which profile email field to write.
     */
    private static final String EMAIL_LOGIN = "EMAIL";
    private static final String PHONE_LOGIN = "PHONE";
    private static final String FACEBOOK_LOGIN = "FACEBOOK";
    private static final String GOOGLE_LOGIN = "GOOGLE";

    /**
     * Recomputed on every ID-button click via isValidMobile; after a successful login it decides
     * whether PHONE_LOGIN or EMAIL_LOGIN is saved.
     */
    private boolean mIsLoginByMobileNumber = false;


    /**
     * These static fields are shared by every instance of the activity, and each onCreate replaces
     * the client and the preferences manager.
     */
    public static GoogleApiClient mGoogleApiClient;
    /**
     * Request codes that let onActivityResult tell the Google sign-in result apart from the
     * verify-email result; Facebook results arrive through the same method but go to
     * callbackManager.
     */
    private static final int RC_SIGN_IN = 9001;
    private static final int VERIFY_EMAIL_FROM_SIGN_IN = 901;

    public static SharedPreferencesManager mSharedPreferencesManager;

    /**
     * When true it is forwarded to sign-up, and finishActivityWithSuccess skips saving the game
     * mobile ID.
     */
    boolean mIsForBindAcc;

    /**
     * Kept static so manageProgressDialog and onPause can reach whichever dialog was shown last,
     * even one created by another instance.
     */
    public static ProgressDialog mProgressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before the layout is inflated by setContentView so that vector resources can be
        // loaded from it.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        super.onCreate(savedInstanceState);
        // Initialised before facebookLogin creates the CallbackManager and registers with
        // LoginManager.
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.signin_layout);


        // Partner code, service ID and uid each fall back to a default when the key is missing or
        // holds null. The game package name and referrer have no default, and with no extras at
        // all mGamePackageName stays null, so appPackageName.equals(null) is false and the finish
        // methods take the broadcast branch.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mPartnerCode = extras.containsKey("partnerCode")&&extras.getString("partnerCode")!=null?extras.getString("partnerCode"):PlaypassConstant.PLAYPASS_PARTNERCODE;
            mServiceID = extras.containsKey("serviceID")&&extras.getString("serviceID")!=null?extras.getString("serviceID"):PlaypassConstant.PLAYPASS_SERVICE_ID;
            mUid = extras.containsKey("uid")&&extras.getString("uid")!=null?extras.getString("uid"):WelriRiaInternal.getInstance().getDeviceUID(getApplicationContext());
            mGamePackageName = extras.getString(PlayPass.getInstance().GAMEPACKAGENAME_KEY);
            mReferrer = extras.getString("referrer");
            mIsForBindAcc = extras.getBoolean("isBindAcc",false);
        } else {
            mPartnerCode = PlaypassConstant.PLAYPASS_PARTNERCODE;
            mServiceID = PlaypassConstant.PLAYPASS_SERVICE_ID;
            mUid = WelriRiaInternal.getInstance().getDeviceUID(getApplicationContext());
            mIsForBindAcc = false;
        }

        Log.d(PlaypassConstant.WELRIRIA_LOGTAG,"Singin Activity");
        Log.d(PlaypassConstant.WELRIRIA_LOGTAG,"PartnerCode : "+mPartnerCode);
        Log.d(PlaypassConstant.WELRIRIA_LOGTAG,"ServiceID : "+mServiceID);

        // A fresh manager replaces the static one each time an instance is created.
        mSharedPreferencesManager = new SharedPreferencesManager(SignInActivity.this);

        // Keeps mUser in step with FirebaseAuth; each provider sign-in below relies on this update
        // having happened before connectFirebaseDatabase reads mUser.
        mAuthListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                mUser = firebaseAuth.getCurrentUser();
                if (mUser != null) {
                    Log.d("login", "onAuthStateChanged:signed_in:" + mUser.getUid());
                } else {
                    Log.d("login", "onAuthStateChanged:signed_out");
                    mUser =null;
                }
            }
        };


        // The order matters: googleLogin assigns signInButton, bindLayoutView hides it and wires
        // the other buttons, and checkCountrySelected may call resetText, which writes to the
        // views bound just before.
        facebookLogin();
        googleLogin();
        bindLayoutView();

        checkCountrySelected();
    }

    /**
     * Sets up Facebook login. The registered callback sends a successful result to
     * handleFacebookAccessToken, while cancel and error end the activity through
     * finishActivityWithFailure.
     */
    private void facebookLogin() {
        callbackManager = CallbackManager.Factory.create();

        // Both trackers are stopped in onDestroy; their callbacks only log or do nothing.
        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
            }
        };
        accessToken = AccessToken.getCurrentAccessToken();
        profileTracker = new ProfileTracker() {

            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                if (oldProfile != null) {
                    Log.d("facebook", "oldProfile = " + oldProfile.getFirstName());
                }
                if (currentProfile != null) {
                    Log.d("facebook", "currentProfile = " + currentProfile.getFirstName());
                }
            }
        };

        // The callback fires only when onActivityResult passes the login activity's result to
        // callbackManager.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.d("Success", "Login");
                handleFacebookAccessToken(loginResult);
            }

            @Override
            public void onCancel() {
                Toast.makeText(SignInActivity.this, "Login Cancel", Toast.LENGTH_LONG).show();
                // Cancelling Facebook login closes the whole activity with a failure result rather
                // than returning to the form.
                finishActivityWithFailure("user cancel");
            }

            @Override
            public void onError(FacebookException e) {
                Toast.makeText(SignInActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                finishActivityWithFailure(e.toString());
            }
        });
    }

    /**
     * Builds the GoogleApiClient used by the Google sign-in button and wires that button.
     */
    private void googleLogin(){
        // The ID token requested here feeds firebaseAuthWithGoogle and, hashed, the access-token
        // field in loginGoogleWithPlayparkAPI; requestEmail makes getEmail available to the API
        // request.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getResources().getString(R.string.web_client_id_2))
                .requestScopes(new Scope("https://www.googleapis.com/auth/plus.login"))
                .requestScopes(new Scope("https://www.googleapis.com/auth/plus.me"))
                .requestEmail()
                .build();

        // Build a GoogleApiClient with access to the Google Sign-In API and the
        // options specified by gso.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

                    }
                })
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        // Bound here because its click handler needs mGoogleApiClient, which was just built.
        signInButton = (Button) findViewById(R.id.sign_in_button);
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown before the external sign-in screen opens; onActivityResult
                // hides it on both the success and failure branches.
                manageProgressDialog(true);
                Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
                startActivityForResult(signInIntent, RC_SIGN_IN);

            }
        });
    }

    /**
     * Shows or hides the single shared progress dialog; callers pass false to hide and true to
     * replace any current dialog with a new one.
     */
    private void manageProgressDialog(boolean show) {
        // Nothing happens once the activity is finishing, so late network callbacks do not open a
        // dialog on a closing window.
        if (!isFinishing()){
            // Any visible dialog is dismissed first, so two calls with true leave one dialog
            // rather than two stacked.
            if (mProgressDialog!=null&& mProgressDialog.isShowing()){
                mProgressDialog.dismiss();
            }

            if (show) {
                mProgressDialog = new ProgressDialog(this);
                mProgressDialog.setMessage("Loading, Please wait...");
                // Not cancelable, so the spinner stays until manageProgressDialog(false), onPause
                // or a later show closes it.
                mProgressDialog.setCancelable(false);
                mProgressDialog.show();
            }
        }
    }

    /**
     * Looks up the form views, hides the extra options in game mode and then attaches the click
     * listeners.
     */
    private void bindLayoutView() {
        mTextID = (EditText) findViewById(R.id.txtID);
        mTextPass = (EditText)findViewById(R.id.txtPass);

        mLoginPlayIDBtn = (Button) findViewById(R.id.loginPlayIDBtn);
        loginButton = (Button) findViewById(R.id.login_button);
        selectCountryRow = (LinearLayout) findViewById(R.id.selectCountryRow);
        textForgotPassword = (TextView)findViewById(R.id.textForgotPassword);
        textOr = (TextView)findViewById(R.id.textOr);
        textSignUp = (TextView)findViewById(R.id.textSignUp);
        textSelectCountry = (TextView)findViewById(R.id.textSelectCountry);
        countryImg = (ImageView)findViewById(R.id.countryImg);
        rowOr = (LinearLayout)findViewById(R.id.rowOr);
        // In game mode only the ID/password form stays usable; INVISIBLE keeps the hidden views'
        // space, so the layout does not shift.
        if (PlayPass.getInstance().isGame(this)) {
            textForgotPassword.setVisibility(View.INVISIBLE);
            textSignUp.setVisibility(View.INVISIBLE);
            // These two views are null-checked because the code allows them to be absent from the
            // layout, unlike the others hidden here.
            if (textOr != null) textOr.setVisibility(View.INVISIBLE);
            if (rowOr != null) rowOr.setVisibility(View.INVISIBLE);
            loginButton.setVisibility(View.INVISIBLE);
            signInButton.setVisibility(View.INVISIBLE);
            selectCountryRow.setVisibility(View.INVISIBLE);
        }

        // Must run after the lookups above, since it sets listeners on mLoginPlayIDBtn,
        // loginButton and selectCountryRow.
        listenerClickViewEvent();
    }

    /**
     * Takes a View so it can act as a click handler; it only opens the password-reset web screen.
     */
    public void forgotPassword(View v){
        Intent i= new Intent(this,WebForgotPasswordActivity.class);
        startActivity(i);
    }

    /**
     * Builds a one-field dialog and reports the typed email or a cancel through the given
     * listener.
     */
    public void showDialog(Context context,final OnShowDialogListener listener){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Email to sent password reset email");

        // Set up the input
        LinearLayout linear = new LinearLayout(context);
        linear.setOrientation(LinearLayout.VERTICAL);
        final EditText inputUser = new EditText(context);
        inputUser.setInputType(InputType.TYPE_CLASS_TEXT);
        inputUser.setHint("Email");
        linear.addView(inputUser);



        builder.setView(linear);

        // Set up the buttons
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The raw text is passed unchecked, so an empty string reaches onCompleted if the
                // user presses OK without typing.
                listener.onCompleted(inputUser.getText().toString());


            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // onCancel is called before the dialog is cancelled, so the listener runs while
                // the dialog is still up.
                listener.onCancel();
                dialog.cancel();
            }
        });

        builder.show();

    }
    /**
     * Callback for showDialog: onCompleted receives the entered email, onCancel is called when
     * Cancel is pressed.
     */
    public static interface OnShowDialogListener{
        void onCompleted(String email);
        void onCancel();

    }

    /**
     * Wires the ID login button, the Facebook login button and the country row.
     */
    private void listenerClickViewEvent() {
        mLoginPlayIDBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                boolean isLogIn = true;
                String textID = mTextID.getText().toString();
                String textPass = mTextPass.getText().toString();

                // Only exactly empty fields are rejected; a value of spaces passes and is sent to
                // the API.
                if (textID.equals("")||textPass.equals("")) {
                    Toast.makeText(SignInActivity.this,"Please fill required area.", Toast.LENGTH_SHORT).show();
                    isLogIn = false;
                }
                if (isLogIn) {
                    // The flag is taken from the typed ID before the request starts, because the
                    // success handlers read it later to choose the login type to save.
                    mIsLoginByMobileNumber = isValidMobile(textID);
                    // The partner code, service ID and uid come from the launch extras or their
                    // defaults set in onCreate.
                    loginWithPlayparkAPIFlow(textID, textPass, mUid, mPartnerCode, mServiceID);
                }
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                // The result returns through onActivityResult and callbackManager to the callback
                // registered in facebookLogin.
                LoginManager.getInstance().logInWithReadPermissions(SignInActivity.this
                        , Arrays.asList("email","public_profile","user_friends"));
            }
        });

        // Opens language selection; on return onStart calls resetText so the labels are set again.
        selectCountryRow.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                Intent i= new Intent(SignInActivity.this,LanguageActivity.class);
                startActivity(i);
            }
        });
    }

    /**
     * Fetches the signed-in user's Graph profile, which loginFacebookWithPlayparkAPI turns into
     * request parameters.
     */
    private void getFacebookUserDetail(final AccessToken token,final LoginResult loginResult) {
        GraphRequest graphRequest = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject facebookobject, GraphResponse response) {
                // A null object means the Graph request returned no data, so the activity fails
                // and Facebook is logged out rather than sending an empty profile.
                if (facebookobject == null) {
                    finishActivityWithFailure("Login failure, please try again.");
                    signoutFacebook();
                    return;
                }
                loginFacebookWithPlayparkAPI(token, facebookobject,response);
            }
        });
        Bundle parameters = new Bundle();
        // Every field asked for here is read with a has() check later, so any field the Graph API
        // leaves out is sent as an empty string.
        parameters.putString("fields", "id,name,first_name,last_name,link,birthday,gender,email,timezone,locale,is_verified");
        graphRequest.setParameters(parameters);
        graphRequest.executeAsync();
    }

    /**
     * Sends the Facebook profile to the remote Facebook-login endpoint, then on success saves the
     * login type and moves on to the database step.
     */
    private void loginFacebookWithPlayparkAPI(final AccessToken token, JSONObject facebookobject,final GraphResponse response) {
        manageProgressDialog(true);

        LinkedHashMap<String,String> params = new LinkedHashMap<>();
        try {
            // Master ID is the INFB prefix followed by the Facebook user ID; it is kept in
            // mMasterID only if the response's error_code is 0.
            final String masterID = PlaypassConstant.INFB+token.getUserId();

            // The ID parameter carries the application ID from the token, while the user ID
            // travels in the master ID.
            params.put(PlaypassConstant.FB_PARAMID,token.getApplicationId());
            params.put(PlaypassConstant.FB_PARAMNAME, facebookobject.has("name")?facebookobject.getString("name"):"");
            params.put(PlaypassConstant.FB_PARAMFIRSTNAME, facebookobject.has("first_name")?facebookobject.getString("first_name"):"");
            params.put(PlaypassConstant.FB_PARAMLASTNAME, facebookobject.has("last_name")?facebookobject.getString("last_name"):"");
            params.put(PlaypassConstant.FB_PARAMLINK, facebookobject.has("link")?facebookobject.getString("link"):"");
            params.put(PlaypassConstant.FB_PARAMBIRTHDAY, facebookobject.has("birthday")?facebookobject.getString("birthday"):"");
            params.put(PlaypassConstant.FB_PARAMGENDER, facebookobject.has("gender")?facebookobject.getString("gender"):"");
            params.put(PlaypassConstant.FB_PARAMEMAIL, facebookobject.has("email")?facebookobject.getString("email"):"");
            params.put(PlaypassConstant.FB_PARAMTIMEZONE, facebookobject.has("timezone")?facebookobject.getString("timezone"):"");
            params.put(PlaypassConstant.FB_PARAMLOCAL, facebookobject.has("locale")?facebookobject.getString("locale"):"");
            params.put(PlaypassConstant.FB_PARAMVERIFY, facebookobject.has("is_verified")?facebookobject.getString("is_verified"):"");
            // This path sends an empty IP, whereas the typed-ID path looks the IP up first.
            params.put(PlaypassConstant.FB_PARAMIP, "");
            params.put(PlaypassConstant.FB_PARAMGAMEID, mServiceID);
            params.put(PlaypassConstant.FB_PARAMMASTERID, masterID);
            params.put(PlaypassConstant.APPKEY_PARAMNAME, mUid);


            //Create Key Param
            String key_plaintext = WelriRiaInternal.getInstance().createPlayparkAPIKey(params);
            // The key is computed from every parameter already in the map and added last, so it is
            // not part of its own input; LinkedHashMap keeps the insertion order for both the key
            // builder and the request list.
            params.put(PlaypassConstant.KEY_PARAMNAME, WelriRiaInternal.getInstance().playpark_MD5 (key_plaintext));

            List<NameValuePair> nameValuePairs = WelriRiaInternal.getInstance().convertHashmapToListNameValuePair(params);
            // MIS_API_LIVE_ZONE picks the live or test base URL, and the endpoint path is
            // appended.
            String url = (PlaypassConstant.MIS_API_LIVE_ZONE?PlaypassConstant.MIS_API_LOGIN_LIVE_URL:PlaypassConstant.MIS_API_LOGIN_TEST_URL)+PlaypassConstant.MIS_API_FACEBOOK_LOGIN_API;
            WelriRiaInternal.getInstance().getPlayparkHttpRequest().sendRequest(url, nameValuePairs, new PlayparkHttpRequest.HttpRequestCallback() {
                @Override
                public void onSuccess(JsonObject jsonResult) {
                    manageProgressDialog(false);
                    Log.d(PlaypassConstant.WELRIRIA_LOGTAG,"Login with : "+jsonResult.toString());
                    // error_code 0 is success; the response must then also carry the inmd value,
                    // which becomes the mobile ID.
                    if (jsonResult.get("error_code").getAsInt() == 0) {
                        mMasterID = masterID;
                        String mobileID = jsonResult.get("inmd").getAsString();

                        //Record login type into a sharePreference.
                        mSharedPreferencesManager.setUserLogIn(FACEBOOK_LOGIN);

                        // connectFirebaseDatabase works asynchronously, so addLinkAccount runs
                        // right after it starts, before the database read completes.
                        connectFirebaseDatabase(mobileID);
                        addLinkAccount();
                    } else if (jsonResult.get("error_code").getAsInt() == 10002||jsonResult.get("error_code").getAsInt() == 10003||jsonResult.get("error_code").getAsInt() == 30004) {
                        finishActivityWithFailure(jsonResult.get("error_code").getAsString());
                        signoutFacebook();

                    } else {
                        manageProgressDialog(false);
                        // Any other code shows the message whose resource name is the error prefix
                        // plus 40000, leaves the activity open and logs out of Facebook so the
                        // user can try again.
                        showMessageDialog("Playpark", WelriRiaInternal.getInstance().getStringFromname(getApplicationContext(), getString(R.string.playpark_error_prefix)+"40000"));
                        signoutFacebook();
                    }
                }

                @Override
                public void onFailure(String message) {
                    // Shows a toast, closes the activity with the message and logs out of
                    // Facebook.
                    super.onFailure(message);
                    Log.d(PlaypassConstant.WELRIRIA_LOGTAG,"Login(Failure) with : "+message);
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    manageProgressDialog(false);
                    finishActivityWithFailure(message);
                    signoutFacebook();
                }
            });


        } catch (JSONException e) {
            // getString throws this when a listed field is present but cannot be read as a string;
            // the activity then fails and logs out of Facebook.
            e.printStackTrace();
            manageProgressDialog(false);
            finishActivityWithFailure(e.getMessage());
            signoutFacebook();
        }
    }

    /**
     * Treats the ID as a mobile number when it is not made only of letters and is 6 to 13
     * characters long. For example, 0812345678 (10 characters) gives true, abcdefgh gives false
     * because it is only letters, and 12345 gives false for being too short.
     */
    private boolean isValidMobile(String phone)
    {
        boolean check;
        if(!Pattern.matches("[a-zA-Z]+", phone)) {
            if(phone.length() < 6 || phone.length() > 13) {
                check = false;
            }
            else {
                check = true;
            }
        }
        else {
            check=false;
        }
        return check;
    }

    /**
     * Entry point for typed-ID login; the request itself is sent only after getIPAddress has
     * fetched the device's IP.
     */
    private void loginWithPlayparkAPIFlow(final String id, final String token, final String appkey, final String partnerCode, final String serviceID)
    {
        getIPAddress(id, token, appkey, partnerCode, serviceID);
    }

    private void getIPAddress(final String id, final String token, final String appkey, final String partnerCode, final String serviceID) {
        // Uses its own request object for the IP lookup instead of the shared one returned by
        // getPlayparkHttpRequest.
        PlayparkHttpRequest httpRequestForGetIP = new PlayparkHttpRequest(false);
        httpRequestForGetIP.sendRequest(PlaypassConstant.MIS_API_GET_IP_URL, null, new PlayparkHttpRequest.HttpRequestCallback() {
            @Override
            public void onSuccess(JsonObject jsonResult) {

                if(jsonResult.has("IP")) {
                    String ip = jsonResult.get("IP").getAsString();
                    Log.d(PlaypassConstant.WELRIRIA_LOGTAG,"loginWithPlayparkAPIFlow - getIPAddress : "+ip);
                    loginWithPlayparkAPI(id, token, appkey, partnerCode, serviceID, ip);
                } else {
                    // A response without IP is handled like a network failure: the generic error
                    // dialog appears and no login request is sent.
                    onFailure("No IP");
                }

            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                // The progress dialog is not yet shown at this stage, so only the message dialog
                // is needed.
                showMessageDialog("Playpark", WelriRiaInternal.getInstance().getStringFromname(getApplicationContext(), getString(R.string.playpark_error_prefix)+"40000"));
            }
        });
    }
    /**
     * Sends the typed ID and hashed password with the IP and date, then turns a successful reply
     * into Firebase credentials.
     */
    private void loginWithPlayparkAPI(final String id, final String token, final String appkey, final String partnerCode, final String serviceID, final String ip) {
        // Kept for VerifyEmailActivity and for the playIDEmail field that
        // updateUserDataIntoUserClass writes.
        mRealEmailUser = id;
        manageProgressDialog(true);

        LinkedHashMap<String,String> params = new LinkedHashMap<>();
        params.put(PlaypassConstant.ID_PARAMNAME,id);
        // The password is MD5-hashed before it is sent, and the hashed form also goes into the
        // key.
        params.put(PlaypassConstant.TOKEN_PARAMNAME, WelriRiaInternal.getInstance().playpark_MD5(token));
        params.put(PlaypassConstant.APPKEY_PARAMNAME, appkey);
        params.put(PlaypassConstant.PARTNERCODE_PARAMNAME, partnerCode);
        params.put(PlaypassConstant.SERVICEID_PARAMNAME, serviceID);
        params.put(PlaypassConstant.DATE_PARAMNAME, WelriRiaInternal.getInstance().getDateTime());
        params.put(PlaypassConstant.IP_PARAMNAME, ip);

        //Create Key Param
        String key_plaintext = WelriRiaInternal.getInstance().createPlayparkAPIKey(params);
        params.put(PlaypassConstant.KEY_PARAMNAME, WelriRiaInternal.getInstance().playpark_MD5 (key_plaintext));

        List<NameValuePair> nameValuePairs = WelriRiaInternal.getInstance().convertHashmapToListNameValuePair(params);
        String url = (PlaypassConstant.MIS_API_LIVE_ZONE?PlaypassConstant.MIS_API_LOGIN_LIVE_URL:PlaypassConstant.MIS_API_LOGIN_TEST_URL)+PlaypassConstant.MIS_API_LOGIN_API;
        WelriRiaInternal.getInstance().getPlayparkHttpRequest().sendRequest(url, nameValuePairs, new PlayparkHttpRequest.HttpRequestCallback() {
            @Override
            public void onSuccess(JsonObject jsonResult) {
                Log.d(PlaypassConstant.WELRIRIA_LOGTAG,"Login with : "+jsonResult.toString());
                if (jsonResult.get("error_code").getAsInt() == 0) {
                    if (mIsLoginByMobileNumber) {
                        mSharedPreferencesManager.setUserLogIn(PHONE_LOGIN);
                    } else {
                        mSharedPreferencesManager.setUserLogIn(EMAIL_LOGIN);
                    }
                    // mMasterID is set here before the Firebase steps, because the database
                    // writers later read it.
                    mMasterID = jsonResult.get("master_id").getAsString();
                    // The Firebase password is the second dot-separated part of the master ID, so
                    // the ID must contain a dot. For example, a master ID of AB.12345 gives the
                    // password 12345 and an email of AB.12345 followed by the fixed register
                    // suffix.
                    final String textPass = mMasterID.split("\\.")[1];
                    final String email = jsonResult.get("master_id").getAsString()+PlaypassConstant.EMAIL_ADDRESS_FOR_REGISTER_IN_FIREBASE;
                    final String mobileID = jsonResult.get("inmd").getAsString();

                    authenticateWithFirebase(email,textPass,mobileID);
                    // Runs as soon as authenticateWithFirebase has started, without waiting for
                    // the Firebase result.
                    mSharedPreferencesManager.removeEmailWaittingForVerify(); //Clear email waitting for verify;
                } else if (jsonResult.get("error_code").getAsInt() == 20003||jsonResult.get("error_code").getAsInt() == 20004||jsonResult.get("error_code").getAsInt() == 30001) {
                    // Codes 20003, 20004 and 30001 show their own message, found by the error
                    // prefix plus the code, and keep the form open.
                    manageProgressDialog(false);
                    showMessageDialog("Playpark", WelriRiaInternal.getInstance().getStringFromname(getApplicationContext(), getString(R.string.playpark_error_prefix)+jsonResult.get("error_code").getAsString()));
                } else if (jsonResult.get("error_code").getAsInt() == 20008||jsonResult.get("error_code").getAsInt() == 20009) {
                    // Codes 20008 and 20009 send the user to email verification instead of
                    // Firebase.
                    manageProgressDialog(false);
                    intentToVerifyEmailActivity();
                }else if (jsonResult.get("error_code").getAsInt() == 30004||jsonResult.get("error_code").getAsInt() == 10003 ) {
                    // Codes 30004 and 10003 end the activity with the code as the failure message.
                    manageProgressDialog(false);
                    finishActivityWithFailure(jsonResult.get("error_code").getAsString());

                } else {
                    // Any other code shows the message for the error prefix plus 40000 and keeps
                    // the form open.
                    manageProgressDialog(false);
                    showMessageDialog("Playpark", WelriRiaInternal.getInstance().getStringFromname(getApplicationContext(), getString(R.string.playpark_error_prefix)+"40000"));
                }
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                Log.d(PlaypassConstant.WELRIRIA_LOGTAG,"Login(Failure) with : "+message);
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                // A network failure shows both a toast and a dialog but keeps the activity open so
                // the user can retry.
                showMessageDialog(getString(R.string.playpass_title_dialog), message);
                manageProgressDialog(false);
            }
        });
    }

    /**
     * Opens email verification for the ID that was typed; onActivityResult finishes with success
     * only when it returns RESULT_OK.
     */
    private void intentToVerifyEmailActivity() {
        Intent intent = new Intent(this, VerifyEmailActivity.class);
        intent.putExtra("email", mRealEmailUser);

        startActivityForResult(intent, VERIFY_EMAIL_FROM_SIGN_IN);
    }


    /**
     * Chooses between sign-in and registration by asking Firebase which providers the derived
     * email already has.
     */
    private void authenticateWithFirebase(final String email, final String textPass, final String mobileID) {
        PlayPass.mAuth.fetchProvidersForEmail(email).addOnCompleteListener(new OnCompleteListener<ProviderQueryResult>() {
            @Override
            public void onComplete(@NonNull Task<ProviderQueryResult> task) {
                if (task.isSuccessful()) {
                    // One or more providers means an account exists, so it signs in; an empty list
                    // leads to registration.
                    if (task.getResult().getProviders().size() >= 1) {
                        Log.d(PlaypassConstant.WELRIRIA_LOGTAG,"This email Alrady registed in firebase");
                        loginFirebaseWithEmail(email, textPass, mobileID);
                    } else {
                        Log.d(PlaypassConstant.WELRIRIA_LOGTAG,"This email doesn't regist in firebase yet");
                        registerWithFirebase(email, textPass, mobileID);
                    }
                } else {
                    Log.d(PlaypassConstant.WELRIRIA_LOGTAG,"Something wrong - Error in step check email regist in firebase yet ");
                    // A failed provider query is treated the same as an email with no account.
                    registerWithFirebase(email, textPass, mobileID);
                }
            }
            });

    }

    /**
     * Signs in with the derived email and password; on success saves them to preferences and
     * starts the database step.
     */
    private void loginFirebaseWithEmail(final String textID, final String textPass, final String mobileID) {
        PlayPass.mAuth.signInWithEmailAndPassword(textID,textPass)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (!task.isSuccessful()) {
                            Log.d(PlaypassConstant.WELRIRIA_LOGTAG,"Login With firebase - signInWithEmail:Not Successful : "+task.getException());
                            Toast.makeText(SignInActivity.this, "Authentication failed : "+task.getException().getMessage(),
                                    Toast.LENGTH_SHORT).show();
                            // The activity is finished with the Firebase exception message, so no
                            // retry happens here.
                            finishActivityWithFailure(task.getException().getMessage());
                            manageProgressDialog(false);
                        } else {
                            Log.d(PlaypassConstant.WELRIRIA_LOGTAG,"Login With firebase - signInWithEmail:Successful : ");
                            if (mIsLoginByMobileNumber) {
                                mSharedPreferencesManager.setUserLogIn(PHONE_LOGIN);
                            } else {
                                mSharedPreferencesManager.setUserLogIn(EMAIL_LOGIN);
                            }

                            // The Firebase email and derived password are stored, not the ID and
                            // password the user typed.
                            mSharedPreferencesManager.setUserEmail(textID);
                            mSharedPreferencesManager.setUserPassword(textPass);
                            connectFirebaseDatabase(mobileID);
                            addLinkAccount();
                        }
                    }
                });
    }

    /**
     * Creates the Firebase account for the derived credentials, then signs in with them before the
     * database step.
     */
    private void registerWithFirebase(final String email, final String textPass,final String mobileID) {
        manageProgressDialog(true);
        PlayPass.getInstance();
        PlayPass.mAuth.createUserWithEmailAndPassword(email,textPass)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        Log.d("test", "createUserWithEmail:onComplete:" + task.isSuccessful());

                        if (!task.isSuccessful()) {
                            // The toast and failure message use the text after the first colon of
                            // the exception's string form. For example, SomeException: The email
                            // address is already in use yields the text The email address is
                            // already in use with its leading space.
                            String taskString = task.getException().toString().split(":")[1];
                            Toast.makeText(SignInActivity.this, "Authentication failed : "+taskString,
                                    Toast.LENGTH_SHORT).show();
                            finishActivityWithFailure(taskString);
                            manageProgressDialog(false);
                        }



                        if (task.isSuccessful()) {
                            // Registration is followed by an explicit sign-in; only that second
                            // task's success saves the credentials and starts the database step.
                            PlayPass.mAuth.signInWithEmailAndPassword(email,textPass)
                                    .addOnCompleteListener(SignInActivity.this, new OnCompleteListener<AuthResult>() {
                                    @Override
                                    public void onComplete(@NonNull Task<AuthResult> task) {
                                        Log.d("test", "signUpWithEmail:onComplete:" + task.isSuccessful());

                                        if (!task.isSuccessful()) {
                                            Log.w("test", "signUpWithEmail", task.getException());
                                            Toast.makeText(SignInActivity.this, "Authentication failed : "+task.getException().getMessage(),
                                                    Toast.LENGTH_SHORT).show();
                                            finishActivityWithFailure(task.getException().getMessage());
                                            manageProgressDialog(false);
                                        }

                                        if (task.isSuccessful()) {
                                            if (mIsLoginByMobileNumber) {
                                                mSharedPreferencesManager.setUserLogIn(PHONE_LOGIN);
                                            } else {
                                                mSharedPreferencesManager.setUserLogIn(EMAIL_LOGIN);
                                            }

                                            mSharedPreferencesManager.setUserEmail(email);
                                            mSharedPreferencesManager.setUserPassword(textPass);
                                            connectFirebaseDatabase(mobileID);
                                            addLinkAccount();
                                        }
                                        }
                                        });
                        }
                    }
                });
    }







    /**
     * Exchanges the Facebook token for a Firebase sign-in, and only after that fetches the Graph
     * profile for the remote API.
     */
    private void handleFacebookAccessToken(LoginResult loginResult) {
        final AccessToken token = loginResult.getAccessToken();
        Log.d(PlaypassConstant.WELRIRIA_LOGTAG,"Facebook User ID : "+token.getUserId());

        manageProgressDialog(true);
        // The credential is built from the raw token string of the login result.
        AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());
        PlayPass.mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        Log.d("facebook", "signInWithCredential:onComplete:" + task.isSuccessful());

                        if (!task.isSuccessful()) {
                            Log.w("test", "signInWithCredential", task.getException());
                            Toast.makeText(SignInActivity.this, "Authentication failed : "+task.getException().getMessage(),
                                    Toast.LENGTH_SHORT).show();
                            manageProgressDialog(false);
                            finishActivityWithFailure(task.getException().getMessage());

                        }

                        if (task.isSuccessful()) {
                            Toast.makeText(SignInActivity.this, "Authentication Facebook Success.",
                                    Toast.LENGTH_SHORT).show();
                            // The Graph request starts only after Firebase sign-in succeeds, so
                            // mAuthListener has had the chance to set mUser before
                            // connectFirebaseDatabase needs it.
                            getFacebookUserDetail(token,loginResult );
                        }
                    }
                });
    }

    /**
     * Opens sign-up and passes on the same partner code, service ID, game package, referrer, uid
     * and bind flag this activity was started with.
     */
    public void goSignUp(View v){
        Intent i= new Intent(getApplicationContext(),SignUpActivity.class);
        i.putExtra("partnerCode",mPartnerCode);
        i.putExtra("serviceID",mServiceID);
        i.putExtra(PlayPass.getInstance().GAMEPACKAGENAME_KEY,mGamePackageName);
        i.putExtra("referrer",mReferrer);
        i.putExtra("uid",mUid);
        i.putExtra("isBindAcc",mIsForBindAcc);
        startActivity(i);
    }

    /**
     * Sign-out is done by a separate activity; callers here pass the application context.
     */
    private void signoutGoogle(Context context){
        Intent i = new Intent(context, SignOutGoogleActivity.class);
        // NEW_TASK is needed because an activity started from a non-activity context has no task
        // of its own.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    private void signoutFacebook(){
        // Clears the Facebook login so the next attempt starts fresh.
        LoginManager.getInstance().logOut();
    }

    /**
     * Handles results for Facebook login, Google sign-in and email verification.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is offered to callbackManager first, whatever the request code.
        callbackManager.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RC_SIGN_IN) {
            // Turns the returned intent into a sign-in result; success gives the account used for
            // the Firebase credential.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.isSuccess()) {

                GoogleSignInAccount acct = result.getSignInAccount();


                Log.d(PlaypassConstant.WELRIRIA_LOGTAG,"Google Account ID : "+acct.getId());

                // The dialog is hidden here; firebaseAuthWithGoogle shows none, and
                // loginGoogleWithPlayparkAPI shows a new one later.
                manageProgressDialog(false);
                firebaseAuthWithGoogle(acct);
            } else {
                Toast.makeText(SignInActivity.this, "result = "+ result.getStatus().toString(), Toast.LENGTH_SHORT).show();
                manageProgressDialog(false);
                // A failed or cancelled Google sign-in ends the activity with the status message.
                finishActivityWithFailure(result.getStatus().getStatusMessage());
            }
        } else if (requestCode == VERIFY_EMAIL_FROM_SIGN_IN) {
            // Only RESULT_OK finishes, with an empty mobile ID and message; any other result
            // leaves the sign-in form open.
            if (resultCode == RESULT_OK) {
                finishActivityWithSuccess("","");
            }
        }
    }

    /**
     * Signs in to Firebase with the Google ID token, then sends the account's details to the
     * remote Google-login endpoint.
     */
    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        Log.d("login", "firebaseAuthWithGoogle:" + acct.getId());

        // The access-token argument is null, so only the ID token requested in googleLogin is
        // used.
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);

        PlayPass.mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        Log.d("login", "signInWithCredential:onComplete:" + task.isSuccessful());

                        if (!task.isSuccessful()) {
                            Log.w("login", "signInWithCredential", task.getException());
                            Toast.makeText(SignInActivity.this, "Authentication failed : "+task.getException().getMessage(),
                                    Toast.LENGTH_SHORT).show();
                            // On failure the activity finishes with the exception message and no
                            // remote request is made.
                            finishActivityWithFailure(task.getException().getMessage());
                            manageProgressDialog(false);
                        }

                        if (task.isSuccessful()) {
                            // The Google login type is saved here and saved again once the remote
                            // login succeeds.
                            mSharedPreferencesManager.setUserLogIn(GOOGLE_LOGIN);
                            manageProgressDialog(false);
                            getGooglePlusProfile(acct);
                            Toast.makeText(SignInActivity.this, "Authentication Google+ Success.",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Passes the account straight on; the details come from the sign-in account, not a separate
     * profile request.
     */
    private void getGooglePlusProfile(GoogleSignInAccount acct) {
        loginGoogleWithPlayparkAPI(acct);
    }



    /**
     * Builds and sends the remote Google-login request; on error code 0 it goes to the database
     * step, otherwise it fails or shows a message and signs out of Google.
     */
    private void loginGoogleWithPlayparkAPI(final GoogleSignInAccount google_acct) {
        manageProgressDialog(true);

        LinkedHashMap<String,String> params = new LinkedHashMap<>();
        // Master ID is the INGG prefix followed by the Google account ID, kept in mMasterID only
        // on success.
        final String masterID = PlaypassConstant.INGG+google_acct.getId();
        // The access-token field is an MD5 of the ID token, a separator and the current
        // milliseconds, so it differs on every call.
        String googleTokenID = WelriRiaInternal.getInstance().playpark_MD5(google_acct.getIdToken()+PlaypassConstant.MIS_API_CHARACTER_SEPARATE_GOOGLETOKEN+WelriRiaInternal.getInstance().getMillisecondString());

        params.put(PlaypassConstant.GG_PARAMID, google_acct.getId());
        params.put(PlaypassConstant.GG_PARAMEMAIL, google_acct.getEmail());
        // Fields the sign-in account does not supply are sent as fixed values: 0 for the flags and
        // gender, empty strings for link, locale, mobile and IP.
        params.put(PlaypassConstant.GG_PARAMVEREMAIL, "0");
        params.put(PlaypassConstant.GG_PARAMNAME, google_acct.getDisplayName());
        params.put(PlaypassConstant.GG_PARAMGIVENNAME,google_acct.getGivenName());
        params.put(PlaypassConstant.GG_PARAMFAMILYNAME,google_acct.getFamilyName());
        params.put(PlaypassConstant.GG_PARAMLINK, "");
        // A missing photo is sent as an empty string instead of a null value.
        params.put(PlaypassConstant.GG_PARAMPICTURE, google_acct.getPhotoUrl()==null?"":google_acct.getPhotoUrl().toString());
        params.put(PlaypassConstant.GG_PARAMGENDER, "0");
        params.put(PlaypassConstant.GG_PARAMLOCALE, "");
        params.put(PlaypassConstant.GG_PARAMMOBILE, "");
        params.put(PlaypassConstant.GG_PARAMMOBILECOUNTRY, "");
        params.put(PlaypassConstant.GG_PARAMMOBILESTATUS, "0");
        params.put(PlaypassConstant.GG_PARAMACCESSTOKEN, googleTokenID);
        params.put(PlaypassConstant.GG_PARAMIPADDRESS, "");
        params.put(PlaypassConstant.GG_PARAMLOGINDATE, WelriRiaInternal.getInstance().getDateTime());
        params.put(PlaypassConstant.GG_PARAMGAMEID, mServiceID);
        params.put(PlaypassConstant.GG_PARAMMASTERID, masterID);
        params.put(PlaypassConstant.APPKEY_PARAMNAME, mUid);


        //Create Key Param
        String key_plaintext = WelriRiaInternal.getInstance().createPlayparkAPIKey(params);
        // Like the other login requests, the key is computed from all parameters already present
        // and added last.
        params.put(PlaypassConstant.KEY_PARAMNAME, WelriRiaInternal.getInstance().playpark_MD5 (key_plaintext));

        List<NameValuePair> nameValuePairs = WelriRiaInternal.getInstance().convertHashmapToListNameValuePair(params);
        String url = (PlaypassConstant.MIS_API_LIVE_ZONE?PlaypassConstant.MIS_API_LOGIN_LIVE_URL:PlaypassConstant.MIS_API_LOGIN_TEST_URL)+PlaypassConstant.MIS_API_GOOGLE_LOGIN_API;
        WelriRiaInternal.getInstance().getPlayparkHttpRequest().sendRequest(url, nameValuePairs, new PlayparkHttpRequest.HttpRequestCallback() {
            @Override
            public void onSuccess(JsonObject result) {
                manageProgressDialog(false);
                Log.d(PlaypassConstant.WELRIRIA_LOGTAG,"Login with : "+result.toString());
                // A reply without error_code counts as failure and signs out of Google.
                if (result.has("error_code")) {
                    if (result.get("error_code").getAsInt() == 0) {
                        mMasterID = masterID;
                        String mobileID = result.get("inmd").getAsString();

                        mSharedPreferencesManager.setUserLogIn(GOOGLE_LOGIN);
                        connectFirebaseDatabase(mobileID);
                        addLinkAccount();
                    } else if (result.get("error_code").getAsInt() == 10002||result.get("error_code").getAsInt() == 10003||result.get("error_code").getAsInt() == 30004) {
                        finishActivityWithFailure(result.get("error_code").getAsString());
                        signoutGoogle(getApplicationContext());

                    } else {
                        // Other codes show the generic message and sign out of Google while the
                        // form stays open.
                        showMessageDialog("Playpark", WelriRiaInternal.getInstance().getStringFromname(getApplicationContext(), getString(R.string.playpark_error_prefix)+"40000"));
                        signoutGoogle(getApplicationContext());
                    }
                } else {
                    //Show Error->Exit;
                    Log.d(PlaypassConstant.WELRIRIA_LOGTAG,"Login failure, please try again.");
                    Toast.makeText(getApplicationContext(), "Login failure, please try again.", Toast.LENGTH_SHORT).show();
                    manageProgressDialog(false);
                    finishActivityWithFailure("Login failure, please try again.");
                    signoutGoogle(getApplicationContext());
                }
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                Log.d(PlaypassConstant.WELRIRIA_LOGTAG,"Login(Failure) with : "+message);
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                manageProgressDialog(false);
                finishActivityWithFailure(message);
                signoutGoogle(getApplicationContext());
            }
        });
    }

    /**
     * Gets the OneSignal IDs, then reads the user node once and either creates it or updates it;
     * the update path ends in finishActivityWithSuccess.
     */
    private void connectFirebaseDatabase(final String mobileID) {
        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
            @Override
            public void idsAvailable(final String userId, final String registrationId) {

                if(PlayPass.getInstance().isGame(SignInActivity.this)) {
                    // In game mode push notifications are turned off for this device.
                    OneSignal.setSubscription(false);
                }
                Log.d(PlaypassConstant.WELRIRIA_LOGTAG,"OneSignal ID:" + userId);

                if (registrationId != null)
                    Log.d("debug", "registrationId:" + registrationId);
                else
                    Log.d("debug", "registrationId: null");

                // Requires the Firebase user captured by mAuthListener; a null mUser ends the
                // activity with Null User.
                if(mUser!=null) {
                    final String userUID = mUser.getUid();
                    final String deviceUID = WelriRiaInternal.getInstance().getDeviceUID(getApplicationContext());

                    mDatabase = FirebaseDatabase.getInstance().getReference();
                    // A single-value read, so the listener is not kept after the first result.
                    mDatabase.child("users").child(userUID).addListenerForSingleValueEvent(
                            new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {

                                    // A missing node means a first login: insert the profile;
                                    // insertUserProfileToFirebase then calls this method again so
                                    // that the update path runs.
                                    if (!dataSnapshot.exists()) {
                                        Log.d(PlaypassConstant.WELRIRIA_LOGTAG,"New user In firebase");
                                        insertUserProfileToFirebase(userUID, deviceUID, userId, mobileID, mMasterID);
                                    } else {
                                        Log.d(PlaypassConstant.WELRIRIA_LOGTAG,"Old user In firebase");
                                        updateUserDataIntoUserClass(dataSnapshot, userUID, deviceUID, userId, mobileID, mMasterID);
                                    }
                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {
                                    Log.w("testdb", "getUser:onCancelled", databaseError.toException());
                                    manageProgressDialog(false);
                                    // A cancelled read closes the activity with the database error
                                    // message.
                                    finishActivityWithFailure(databaseError.getMessage());
                                }
                            });
                } else {
                    finishActivityWithFailure("Null User");
                }
            }
        });
    }






    /**
     * Writes the initial profile in one multi-path update, then returns to
     * connectFirebaseDatabase, which now finds the node and continues to the update path.
     */
    private void insertUserProfileToFirebase(final String userUID, final String deviceUID, final String oneSignalID, final String mobileID, String masterID) {
        Log.d(PlaypassConstant.WELRIRIA_LOGTAG,"insertUserProfileToFirebase");
        Map<String, Object> userLogin = new HashMap<>();
        // OneSignal IDs are stored under the device UID, so each device keeps its own entry.
        userLogin.put("users/" + userUID + "/onesignalId/" + deviceUID, oneSignalID);
        userLogin.put("users/" + userUID + "/online/", true);
        userLogin.put("users/" + userUID + "/photoURL/", mUser.getPhotoUrl() == null ? DEFAULT_PROFILE_URL : mUser.getPhotoUrl().getSchemeSpecificPart().startsWith("https:")?mUser.getPhotoUrl().getSchemeSpecificPart():"https:"+mUser.getPhotoUrl().getSchemeSpecificPart());
        // A missing display name is stored as an empty string.
        userLogin.put("users/" + userUID + "/profile/name/", mUser.getDisplayName() == null ? "" : mUser.getDisplayName());
        userLogin.put("users/" + userUID + "/profile/" + PlaypassConstant.KEYNAME_MASTER_ID_IN_FIREBASE + "/", masterID);

        mDatabase.updateChildren(userLogin, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                if (databaseError != null) {
                    Log.d(PlaypassConstant.WELRIRIA_LOGTAG,databaseError.getMessage());
                    finishActivityWithFailure(databaseError.getMessage());
                } else {
                    // Calls connectFirebaseDatabase again only after the write succeeds; a write
                    // error ends the activity.
                    connectFirebaseDatabase(mobileID);
                }
            }
        });
    }

    /**
     * Updates an existing user node and a local copy of the User, saves that copy to preferences,
     * records the device and finishes with success.
     */
    private void updateUserDataIntoUserClass(DataSnapshot dataSnapshot, String userUID, String deviceUID, String oneSignalID,String mobileID,String masterID) {
        Log.d(PlaypassConstant.WELRIRIA_LOGTAG,"updateUserDataIntoUserClass");
        // Maps the snapshot onto User; connectFirebaseDatabase calls this only when the snapshot
        // exists.
        User user = dataSnapshot.getValue(User.class);
        User.ProfileBean profileBean = user.getProfile();
        // An absent profile starts from an empty bean so the setters below have an object to write
        // to.
        if (profileBean == null) {
            profileBean = new User.ProfileBean();
        }
        // The saved login type decides the email field: the Firebase email for Facebook or Google,
        // and the typed ID for every other tag.
        switch (mSharedPreferencesManager.getUserLogIn()) {
            case FACEBOOK_LOGIN:
                mDatabase.child("users").child(userUID).child("profile").child("facebookEmail").setValue(mUser.getEmail());
                profileBean.setFacebookEmail(mUser.getEmail());
                break;
            case GOOGLE_LOGIN:
                mDatabase.child("users").child(userUID).child("profile").child("googleEmail").setValue(mUser.getEmail());
                profileBean.setGoogleEmail(mUser.getEmail());
                break;
            // Covers both EMAIL_LOGIN and PHONE_LOGIN, which store the ID exactly as the user
            // typed it.
            default:
                mDatabase.child("users").child(userUID).child("profile").child("playIDEmail").setValue(mRealEmailUser);
                profileBean.setPlayIDEmail(mRealEmailUser);
                break;
        }

        // The master ID is overwritten on every login with the value from the latest API response.
        mDatabase.child("users").child(userUID).child("profile").child(PlaypassConstant.KEYNAME_MASTER_ID_IN_FIREBASE).setValue(masterID);
        profileBean.setPlaypark_masterID(masterID);

        // These database writes are sent without completion listeners, so the activity finishes
        // without waiting for them.
        mDatabase.child("users").child(userUID).child("onesignalId").child(deviceUID).setValue(oneSignalID);
        // The local map is created if missing, and this device's OneSignal ID is added so the
        // saved copy matches the database.
        Map<String,String> map = user.getOnesignalId() == null? new HashMap<String, String>() : user.getOnesignalId();
        map.put(deviceUID, oneSignalID);
        user.setOnesignalId(map);
        user.setProfile(profileBean);
        // The updated local copy is what gets saved through setProfile.
        mSharedPreferencesManager.setProfile(user);

        // The device-recording result is not used; success is reported regardless.
        PlayPass.getInstance().recordDevice(SignInActivity.this, new PlayPass.OnRecordDeviceListener() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure(String msg) {

            }
        });

        finishActivityWithSuccess(mobileID, "Login Success");
    }

    /**
     * Saves a link-account tag for each known provider in the Firebase user's provider data;
     * unknown provider IDs are ignored.
     */
    private void addLinkAccount() {
        if (mUser != null) {
            // Entries are visited in provider-data order, and each match calls setLinkAcount with
            // its own tag.
            for (UserInfo profile : mUser.getProviderData()) {
                Log.d("test","ProvideId = "+profile.getProviderId()+" , UID = "+
                        profile.getUid()+" , Email = "+profile.getEmail());

                if (profile.getProviderId().equals(FACEBOOK)) {
                    mSharedPreferencesManager.setLinkAcount(FACEBOOK_LOGIN);
                } else if (profile.getProviderId().equals(GOOGLE)) {
                    mSharedPreferencesManager.setLinkAcount(GOOGLE_LOGIN);
                } else if (profile.getProviderId().equals(PASSWORD)) {
                    mSharedPreferencesManager.setLinkAcount(EMAIL_LOGIN);
                }
            }
        }
    }



    /**
     * Reports success and closes the activity; it always hides the progress dialog first.
     */
    private void finishActivityWithSuccess(String mobileID, String message) {
        manageProgressDialog(false);

        String appPackageName = getApplication().getPackageName();
        Log.d(PlaypassConstant.WELRIRIA_LOGTAG,"appPackageName : "+appPackageName);
        Log.d(PlaypassConstant.WELRIRIA_LOGTAG,"mGamePackageName : "+mGamePackageName);
        // When the game package matches this app, the result goes to the in-process sign-in
        // callback; otherwise it is broadcast.
        if (appPackageName.equals(mGamePackageName)) {
            Log.d(PlaypassConstant.WELRIRIA_LOGTAG,"finishActivityWithSuccess-Login at itselft with "+mobileID);
            WelriRiaInternal.PlaypassSignInCallback signInCallback = WelriRiaInternal.getInstance().getPlaypassSignInCallback();
            signInCallback.onSuccess(mobileID, message);
            if(!mIsForBindAcc) {
                // In bind mode the game's stored mobile ID is left unchanged.
                mSharedPreferencesManager.setGameMobileID(mobileID);
            }
        } else {
            Log.d(PlaypassConstant.WELRIRIA_LOGTAG,"finishActivityWithSuccess-Login from other app "+mobileID);

            // The broadcast is limited to one target package by setPackage and carries the partner
            // code and game package.
            Intent intent = new Intent();
            intent.setAction("com.playpark.mobileapp" + ".GAME_LOGIN");
            intent.setPackage("com.playpark.mobileapp");
            intent.putExtra("playpassLoginGameResult","true");
            intent.putExtra("partnerCode",mPartnerCode);
            intent.putExtra(PlayPass.getInstance().GAMEPACKAGENAME_KEY,mGamePackageName);
            sendBroadcast(intent);
        }
        finish();
    }

    /**
     * Reports failure through the same callback-or-broadcast split as finishActivityWithSuccess
     * and closes the activity.
     */
    private void finishActivityWithFailure(String message) {
        manageProgressDialog(false);

        String appPackageName = getApplication().getPackageName();
        Log.d(PlaypassConstant.WELRIRIA_LOGTAG,"appPackageName : "+appPackageName);
        Log.d(PlaypassConstant.WELRIRIA_LOGTAG,"mGamePackageName : "+mGamePackageName);

        if (appPackageName.equals(mGamePackageName)) {
            Log.d(PlaypassConstant.WELRIRIA_LOGTAG,"finishActivityWithFailure-Login at itselft with "+message);
            WelriRiaInternal.PlaypassSignInCallback signInCallback = WelriRiaInternal.getInstance().getPlaypassSignInCallback();
            signInCallback.onFailure(message);
        } else {
            Log.d(PlaypassConstant.WELRIRIA_LOGTAG,"finishActivityWithFailure-Login at itselft with "+message);
            // The failure broadcast carries only the result flag, not the partner code or package.
            Intent intent = new Intent();
            intent.setAction("com.playpark.mobileapp" + ".GAME_LOGIN");
            intent.setPackage("com.playpark.mobileapp");
            intent.putExtra("playpassLoginGameResult","false");
            sendBroadcast(intent);
        }
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the trackers that facebookLogin created.
        accessTokenTracker.stopTracking();
        profileTracker.stopTracking();

    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration here makes mAuthListener report the current user while the activity is
        // visible.
        PlayPass.mAuth.addAuthStateListener(mAuthListener);


        // Labels are set again on each start, so a language change made in LanguageActivity shows
        // on return.
        resetText();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removed in onStop to match the registration in onStart.
        if (mAuthListener != null) {
            PlayPass.mAuth.removeAuthStateListener(mAuthListener);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super finishes the activity, and the failure report then tells the caller that the user
        // backed out.
        finishActivityWithFailure("User Cancel");
    }

    //====== For Country Language ========================
    private void resetText()
    {
        // Sets every label from resources for the current locale; an exception from any view is
        // logged and the remaining labels are skipped.
        try
        {//set all controls
            mTextID.setHint(R.string.signin_edittext_hint1);
            mTextPass.setHint(R.string.signin_edittext_hint2);
            mLoginPlayIDBtn.setText(R.string.signin_button);
            textForgotPassword.setText(R.string.signin_forgot_password);
            textOr.setText(R.string.signin_or);
            textSignUp.setText(R.string.signup);


            loginButton.setText(R.string.signin_button_facebook);
            signInButton.setText(R.string.common_signin_button_text_long);
        }
        catch(Exception ex)
        {
            Log.d("error", ex.toString());
        }
    }

    /**
     * Applies the stored country choice: an empty ID leaves the locale alone, and only ID 2
     * switches to Thai.
     */
    private void checkCountrySelected(){
        final String countrySelected = mSharedPreferencesManager.getCountrySelectedID();
        if(countrySelected.equals("")==false)
        {
            if(countrySelected.equals("2")==true)
            {
                Configuration config = getBaseContext().getResources().getConfiguration();
                Locale locale = new Locale("th");
                Locale.setDefault(locale);
                // API 17 and later use setLocale; older versions assign the locale field directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                {
                    config.setLocale(locale);
                }
                else
                {
                    config.locale = locale;
                }
                // Updates the base context's resources, and resetText then loads the labels in the
                // new language.
                getBaseContext().getResources().updateConfiguration(config,getBaseContext().getResources().getDisplayMetrics());
                resetText();
            }
        }
    }
    //====== For Country Language ========================

    @Override
    public void onPause() {
        // A visible progress dialog is dismissed when the activity pauses so it is not left
        // attached to a window that is going away.
        super.onPause();
        if (mProgressDialog!=null&& mProgressDialog.isShowing()){
            mProgressDialog.dismiss();
        }
    }

    /**
     * Shows a simple alert unless the activity is finishing.
     */
    private void showMessageDialog(String title,String message) {
        if (!isFinishing()) {
            new AlertDialog.Builder(this)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                        // The OK button only closes the dialog.
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        }
    }
}
