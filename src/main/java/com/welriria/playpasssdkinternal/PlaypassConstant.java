/*
 * Collects the constant settings and names that the account screens share: the account API
 * credentials, a live or test switch with two base URLs and the endpoint paths appended to them,
 * and the form field names for the login requests. The test base URL is read from a JVM system
 * property once, when the class is initialized.
 */
package com.welriria.playpasssdkinternal;

public class PlaypassConstant {
    /**
     * The tag that PlayparkHttpRequest and PlayPass use for their log lines.
     */
    public static final String WELRIRIA_LOGTAG = "WelriRia";

    // Placeholders: the partner code, service ID and API secret that the account API issues.
    public static final String PLAYPASS_PARTNERCODE = "YOUR_PARTNER_CODE";
    public static final String PLAYPASS_SERVICE_ID = "YOUR_SERVICE_ID";
    public static final String MIS_API_SECRET_KEY = "YOUR_API_SECRET_KEY";

    // The test zone is the account API on this machine unless the setting names another.
    public static final boolean MIS_API_LIVE_ZONE = false;
    /**
     * SignUpActivity and WebForgotPasswordActivity choose between this live base and the test base
     * below by MIS_API_LIVE_ZONE. That flag is false, so both use the test base.
     */
    public static final String MIS_API_LOGIN_LIVE_URL = "YOUR_LIVE_API_URL/";
    /**
     * Read only once, at class initialization, so setting the property later has no effect.
     * Endpoint paths are appended with no slash of their own, so any base given here must end with
     * one.
     */
    public static final String MIS_API_LOGIN_TEST_URL = System.getProperty("welriria.api.url", "http://localhost:8089/");
    /**
     * Always built on the test base, whatever MIS_API_LIVE_ZONE says.
     */
    public static final String MIS_API_GET_IP_URL = MIS_API_LOGIN_TEST_URL + "getip";
    public static final String MIS_API_LOGIN_API = "login";
    public static final String MIS_API_FACEBOOK_LOGIN_API = "login/facebook";
    public static final String MIS_API_GOOGLE_LOGIN_API = "login/google";
    public static final String MIS_API_REGISTER_API = "register";
    public static final String MIS_API_FORGOT_PASSWORD_API = "forgotpassword";
    public static final String MIS_API_CHARACTER_SEPARATE_GOOGLETOKEN = "|";

    public static final String EMAIL_ADDRESS_FOR_REGISTER_IN_FIREBASE = "@players.invalid";
    public static final String KEYNAME_MASTER_ID_IN_FIREBASE = "playpark_masterID";
    public static final String INFB = "INFB.";
    public static final String INGG = "INGG.";

    /**
     * Form field names. SignUpActivity adds them in a fixed order because the key is computed over
     * the values in that order.
     */
    public static final String ID_PARAMNAME = "id";
    public static final String TOKEN_PARAMNAME = "token";
    public static final String APPKEY_PARAMNAME = "appkey";
    public static final String PARTNERCODE_PARAMNAME = "partnercode";
    public static final String SERVICEID_PARAMNAME = "serviceid";
    public static final String DATE_PARAMNAME = "date";
    public static final String IP_PARAMNAME = "ip";
    public static final String REFERRER_PARAMNAME = "referrer";
    public static final String KEY_PARAMNAME = "key";

    public static final String FB_PARAMID = "fb_id";
    public static final String FB_PARAMNAME = "fb_name";
    public static final String FB_PARAMFIRSTNAME = "fb_first_name";
    public static final String FB_PARAMLASTNAME = "fb_last_name";
    public static final String FB_PARAMLINK = "fb_link";
    public static final String FB_PARAMBIRTHDAY = "fb_birthday";
    public static final String FB_PARAMGENDER = "fb_gender";
    public static final String FB_PARAMEMAIL = "fb_email";
    public static final String FB_PARAMTIMEZONE = "fb_timezone";
    public static final String FB_PARAMLOCAL = "fb_locale";
    public static final String FB_PARAMVERIFY = "fb_verified";
    public static final String FB_PARAMIP = "fb_ip";
    public static final String FB_PARAMGAMEID = "fb_game_id";
    /**
     * Same field name as GG_PARAMMASTERID below.
     */
    public static final String FB_PARAMMASTERID = "master_id";

    public static final String GG_PARAMID = "gg_id";
    public static final String GG_PARAMEMAIL = "gg_email";
    public static final String GG_PARAMVEREMAIL = "gg_verified_email";
    public static final String GG_PARAMNAME = "gg_name";
    public static final String GG_PARAMGIVENNAME = "gg_given_name";
    public static final String GG_PARAMFAMILYNAME = "gg_family_name";
    public static final String GG_PARAMLINK = "gg_link";
    public static final String GG_PARAMPICTURE = "gg_picture";
    public static final String GG_PARAMGENDER = "gg_gender";
    public static final String GG_PARAMLOCALE = "gg_locale";
    public static final String GG_PARAMMOBILE = "gg_mobile";
    public static final String GG_PARAMMOBILECOUNTRY = "gg_mobile_country";
    public static final String GG_PARAMMOBILESTATUS = "gg_mobile_status";
    public static final String GG_PARAMACCESSTOKEN = "gg_access_token";
    public static final String GG_PARAMIPADDRESS = "gg_ip";
    public static final String GG_PARAMLOGINDATE = "gg_login_date";
    public static final String GG_PARAMGAMEID = "gg_game_id";
    public static final String GG_PARAMMASTERID = "master_id";
}
