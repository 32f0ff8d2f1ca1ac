/*
 * Forwards game events to the AppsFlyer SDK and starts its tracking. CreateAppsflyer must run
 * first: it stores the activity in the static weak reference mainActivity, configures currency,
 * push and deep-link data, starts tracking, and registers a listener that only logs attribution
 * results. Each event method then builds a fresh map of "af_" parameters and passes it with
 * mainActivity.get() to trackEvent. As a FirebaseInstanceIdService subclass, onTokenRefresh hands
 * each refreshed Firebase token to AppsFlyer.
 */
package com.privinia.external_appsflyer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Main extends FirebaseInstanceIdService
{
    /**
     * Key passed to startTracking in CreateAppsflyer.
     */
    static final String DEV_KEY      = "YOUR_APPSFLYER_DEV_KEY";
    static final String TAG  = "afw.extenal_appsflyers.Main";

    /**
     * Static, so it is shared by every instance. It stays null until CreateAppsflyer runs, and the
     * event methods all call get() on it, so they require that call first. It is weak so a
     * finished activity can be collected; after that, get() returns null and that null is what
     * reaches trackEvent.
     */
    public static WeakReference<Activity> mainActivity = null;

    @SuppressLint("LongLogTag")
    public void AppsFlyer_Login()
    {
        Log.i(TAG, "LoginInApp()");
        // The map is left empty, so the login event carries no parameters.
        Map<String, Object> eValue = new HashMap<String, Object>();
        AppsFlyerLib.getInstance().trackEvent(mainActivity.get(), "af_login", eValue);
    }


    @SuppressLint("LongLogTag")
    public void AppsFlyer_Tutorial(String tutorialId)
    {
        Log.i(TAG, "TutorialInApp() : Completed TotorialId = " + tutorialId);
        Map<String, Object> eValue = new HashMap<String, Object>();
        eValue.put("af_tutorial_id", tutorialId);
        AppsFlyerLib.getInstance().trackEvent(mainActivity.get(), "af_tutorial_completion", eValue);
    }

    @SuppressLint("LongLogTag")
    public void AppsFlyer_Purchase(long price, String contentType, String contentId, String currency)
    {
        Log.i(TAG, "Purchase()");

        Map<String, Object> eValue = new HashMap<String, Object>();
        // price is a long, so af_revenue is boxed as a Long with no fractional part, for example
        // 199 is sent as 199.
        eValue.put("af_revenue", price);
        eValue.put("af_content_type", contentType);
        eValue.put("af_content_id", contentId);
        eValue.put("af_currency", currency);
        AppsFlyerLib.getInstance().trackEvent(mainActivity.get(), "af_purchase", eValue);
    }

    @SuppressLint("LongLogTag")
    public void AppsFlyer_Level(String level)
    {
        Log.i(TAG, "Level() Level = " + level);
        Map<String, Object> eValue = new HashMap<String, Object>();
        eValue.put("af_level", level);
        AppsFlyerLib.getInstance().trackEvent(mainActivity.get(), "af_level_achieved", eValue);
    }

    @SuppressLint("LongLogTag")
    public void AppsFlyer_Update(String oldVersion, String newVersion)
    {
        Log.i(TAG, "UpdateInApp() OldVersion = " + oldVersion + " -> NewVersion = " + newVersion);
        Map<String, Object> eValue = new HashMap<String, Object>();
        eValue.put("af_old_version", oldVersion);
        eValue.put("af_new_version", newVersion);
        AppsFlyerLib.getInstance().trackEvent(mainActivity.get(), "af_update", eValue);
    }


    // Service
    @Override
    public void onTokenRefresh()
    {
        // Lets the base service do its own handling before the token is forwarded.
        super.onTokenRefresh();
        FirebaseInstanceId instanceId = FirebaseInstanceId.getInstance();

        // When there is no instance, the token is not forwarded.
        if(instanceId != null)
        {
            String refreshToken = instanceId.getToken();
            // Registers the refreshed token with AppsFlyer as the server uninstall token, using
            // this service as the context.
            AppsFlyerLib.getInstance().updateServerUninstallToken(this, refreshToken);
        }
    }

    @SuppressLint("LongLogTag")
    public boolean CreateAppsflyer(Activity activity)
    {
        // Stored before the try, so the reference is set even when setup fails and false is
        // returned.
        mainActivity = new WeakReference<Activity>(activity);
        // Any exception from these five calls ends setup. It is logged, false is returned, and the
        // conversion listener below is never registered.
        try
        {
            AppsFlyerLib.getInstance().sendPushNotificationData(activity);
            AppsFlyerLib.getInstance().sendDeepLinkData(activity);
            // Sets USD as the SDK-wide currency code. AppsFlyer_Purchase also sends its own
            // af_currency with each event.
            AppsFlyerLib.getInstance().setCurrencyCode("USD");
            AppsFlyerLib.getInstance().setDeviceTrackingDisabled(true);
            // startTracking takes the Application rather than the activity, together with DEV_KEY.
            AppsFlyerLib.getInstance().startTracking(activity.getApplication(),DEV_KEY);
        }
        catch (Exception e)
        {
            Log.d(TAG, "Failed to complete appslyer_devkey refresh", e);
            return false;
        }

        // Registered only after tracking started without error. Every callback below only writes
        // to the log and changes no state.
        AppsFlyerLib.getInstance().registerConversionListener(mainActivity.get(), new AppsFlyerConversionListener() {

            @Override
            public void onInstallConversionDataLoaded(Map<String, String> conversionData)
            {
                for (String attrName : conversionData.keySet())
                {
                    Log.d("AppsFlyer_4.7.4", "attribute: " + attrName + " = " + conversionData.get(attrName));
                }

                // Keys that are missing come back from get() as null and are concatenated as the
                // text "null".
                String installType      = "Install Type: " + conversionData.get("af_status");
                String mediaSource      = "Media Source: " + conversionData.get("media_source");
                String installTime      = "Install Time(GMT): " + conversionData.get("install_time");
                String clickTime        = "Click Time(GMT): " + conversionData.get("click_time");
                Log.i(TAG, installType + "\n" + mediaSource + "\n" + installTime + "\n" + clickTime);
            }

            @Override
            public void onInstallConversionFailure(String errorMessage) {
                Log.d("AppsFlyer_4.7.4", "error getting conversion data: " + errorMessage);
                Log.e(TAG, "error getting conversion data: " + errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData)
            {
                Log.i(TAG, "onAppOpenAttribution()");

                // Logs each attribution entry on its own line.
                for (String attrName : attributionData.keySet())
                {
                    Log.i(TAG, "attribute: " + attrName + " = " + attributionData.get(attrName));
                }
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                Log.d("AppsFlyer_4.7.4", "error onAttributionFailure : " + errorMessage);
                Log.e(TAG, "error onAttributionFailure : " + errorMessage);
            }
        });

        return true;
    }

}
