/*
 * Activity built on WelriRiaUnityBridge that loads the external modules by reflection in onCreate,
 * keeps them in static fields, and exposes static methods that forward to them. onCreate records a
 * weak reference to itself, loads the modules, starts AppsFlyer through the loaded module,
 * connects Tapjoy and starts Crashlytics through Fabric. The static wrappers rely on onCreate
 * having run. The push-preference helpers read through currentActivity(), and the AppsFlyer
 * wrappers call _appsflyer without a null check, while the notification wrappers skip the call
 * when _localpush is missing. onStart and onStop report the activity to Tapjoy.
 */
package com.privinia.external_asiasoft_main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.privinia.external_appcheckstatus.Main;
import com.crashlytics.android.Crashlytics;
import com.welriria.android.WelriRiaUnityBridge;
import com.tapjoy.TJConnectListener;
import com.tapjoy.Tapjoy;

import io.fabric.sdk.android.Fabric;

import java.lang.ref.WeakReference;
import java.util.Hashtable;

public class MainActivity extends WelriRiaUnityBridge
{
	// Hook For Modules
	public static com.privinia.external_appsflyer.Main 	 _appsflyer;
	/**
	 * These static module handles outlive any single activity instance and are replaced on each
	 * LoadModule call.
	 */
	public static com.privinia.external_gcm.Main 		 _gcm;
	/**
	 * Also registered with the Application as its activity lifecycle callbacks.
	 */
	public static Main  			                     _appcheckstatus;
	public static com.privinia.external_localpush.Main   _localpush;
	/**
	 * One shared listener, which receives the Tapjoy currency balance requested after connecting.
	 */
	public static TapjoyEvents                           tapjoyEvents = new TapjoyEvents();

	static final String TAG = "afw.playpark.toykart.MainActivity";
	/**
	 * Key of the push-enabled flag inside the "pref" preference file. All three push-preference
	 * methods use it.
	 */
	static final String pushPrefKey = "je7yCXxRD9F3fc4q";

	/**
	 * Weak, so the static field does not keep a destroyed activity alive.
	 */
	private static WeakReference<MainActivity> currentActivityRef = null;

	public static MainActivity currentActivity() {
		// Returns null before the first onCreate, or after the activity has been collected.
		return currentActivityRef != null ? currentActivityRef.get() : null;
	}

	public static void SetPushPreferences(boolean push)
	{
		// Uses the current activity's context, so an activity must already have been created
		// through onCreate.
		SharedPreferences p = currentActivity().getSharedPreferences("pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor e = p.edit();
		e.putBoolean(pushPrefKey, push);
		// commit writes synchronously, and its boolean success result is ignored.
		e.commit();
	}

	public static boolean GetPushPreferencesMainActivityContext()
	{
		SharedPreferences p = currentActivity().getSharedPreferences("pref", Context.MODE_PRIVATE);
		// Defaults to true, so push counts as enabled until SetPushPreferences(false) has been
		// stored.
		return p.getBoolean(pushPrefKey, true);
	}

	public static boolean GetPushPreferences(Context context)
	{
		// Same file and key as above, but it takes any Context, so it works without a live
		// MainActivity.
		SharedPreferences p = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
		return p.getBoolean(pushPrefKey, true);
	}

	@SuppressLint("LongLogTag")
	public static void AppsFlyer_Login()
	{
		// Calls through without a null check. _appsflyer stays null until LoadModule succeeds in
		// creating it.
		_appsflyer.AppsFlyer_Login();
	}

	public static void AppsFlyer_Tutorial(String tutorialId)
	{
		_appsflyer.AppsFlyer_Tutorial(tutorialId);
	}

	public static void AppsFlyer_Purchase(long price, String contentType, String contentId, String currency)
	{
		_appsflyer.AppsFlyer_Purchase(price, contentType, contentId, currency);
	}

	public static void AppsFlyer_Level(String level)
	{
		_appsflyer.AppsFlyer_Level(level);
	}

	public static void AppsFlyer_Update(String oldVer, String newVer)
	{
		_appsflyer.AppsFlyer_Update(oldVer, newVer);
	}

	@SuppressLint("LongLogTag")
	public static void Test()
	{
		Log.i(TAG, "Test()");
	}

	public static void SetNotification(int id, long delayMs, String title, String message)
	{
		// If the local push module failed to load, the request is dropped without any log.
		if(_localpush != null)
		{
			_localpush.SetNotification(id, delayMs, title, message);
		}
	}

	public static void CancelNotification(int id)
	{
		if(_localpush != null)
		{
			_localpush.CancelNotification(id);
		}
	}

	public static void TrackPurchase(String productId, String currencyCode, double price, String campaignId)
	{
		// Goes straight to the Tapjoy SDK rather than through a loaded module.
		Tapjoy.trackPurchase(productId, currencyCode, price, campaignId);
	}

	@Override
	protected void onStart()
	{
		// Tapjoy is told about the start before the base class runs its own onStart.
		Tapjoy.onActivityStart(this);
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		Tapjoy.onActivityStop(this);
		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@SuppressLint("LongLogTag")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");
		// Set before LoadModule, so currentActivity() already returns this activity while the
		// modules initialize.
		currentActivityRef = new WeakReference<MainActivity>(this);

		LoadModule();

		// Null when LoadModule failed before this module was created. CreateAppsflyer's boolean
		// result is ignored.
		if(_appsflyer != null)
		{
			_appsflyer.CreateAppsflyer(this);
		}

		ConnectTapjoy(this);
		Fabric.with(this, new Crashlytics());
	}

	@SuppressLint("LongLogTag")
	private void LoadModule()
	{
		// One try covers every module. If a step throws, the modules after it are not created this
		// time and keep whatever an earlier onCreate left; for example, a failing _gcm.Initialize
		// leaves _appcheckstatus and _localpush unchanged.
		try
		{
			Log.i(TAG, "LoadModule()");
			_appsflyer   = (com.privinia.external_appsflyer.Main)Class.forName("com.privinia.external_appsflyer.Main").getConstructor().newInstance();
			_gcm         = (com.privinia.external_gcm.Main)Class.forName("com.privinia.external_gcm.Main").getConstructor().newInstance();
			_gcm.Initialize(this);

			// The Application outlives this activity. The callbacks instance from an earlier
			// onCreate is therefore unregistered before a new one replaces it; without this, both
			// instances would receive events.
			if(_appcheckstatus != null)
			{
				getApplication().unregisterActivityLifecycleCallbacks(_appcheckstatus);
			}
			_appcheckstatus = (Main)Class.forName("com.privinia.external_appcheckstatus.Main").getConstructor().newInstance();
			getApplication().registerActivityLifecycleCallbacks(_appcheckstatus);

			_localpush   = (com.privinia.external_localpush.Main)Class.forName("com.privinia.external_localpush.Main").getConstructor().newInstance();
			_localpush.Initialize(this);
		}
		catch(ClassNotFoundException e)
		{
			Log.e(TAG, e.toString());
		}
		catch(Exception e)
		{
			Log.e(TAG, e.toString());
		}
	}


	@SuppressLint("LongLogTag")
	private void ConnectTapjoy(Activity activity)
	{
		Hashtable<String, Object> connectFlags = new Hashtable<String, Object>();
		// Options go in a Hashtable of string values. Here only SDK logging is switched on.
		connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "true");

		Tapjoy.setGcmSender("YOUR_GCM_SENDER_ID");

		Tapjoy.connect(activity, "YOUR_TAPJOY_SDK_KEY", connectFlags,
				new TJConnectListener() {
					@Override
					public void onConnectSuccess() {
						Log.i(TAG, "Successed login Tapjoy");
						// Debug mode is turned on only after a successful connect. The balance
						// request then reports to the shared tapjoyEvents listener.
						Tapjoy.setDebugEnabled(true);
						Tapjoy.getCurrencyBalance(tapjoyEvents);
					}

					@Override
					public void onConnectFailure() {
						Log.i(TAG,"Failed login Tapjoy");
					}
				});

	}


	@SuppressLint("LongLogTag")
	private void AddActivityLifecycle()
	{
		// Registers application-wide callbacks. Most of them act only on activities whose local
		// class name equals the bridge class's fully qualified name.
		getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks()
		{
			@Override
			public void onActivityCreated(Activity activity, Bundle bundle)
			{
				if(WelriRiaUnityBridge.class.getName().equals(activity.getLocalClassName()))
				{
					Log.i(TAG, activity.getLocalClassName() + " -> onCreate()");
				}
			}

			@Override
			public void onActivityStarted(Activity activity)
			{
				if(WelriRiaUnityBridge.class.getName().equals(activity.getLocalClassName()))
				{
					Log.i(TAG, activity.getLocalClassName() + " -> onStart()");
					Tapjoy.onActivityStart(activity);
				}
			}

			@Override
			public void onActivityResumed(Activity activity)
			{

			}

			@Override
			public void onActivityPaused(Activity activity)
			{

			}

			@Override
			public void onActivityStopped(Activity activity)
			{
				if(WelriRiaUnityBridge.class.getName().equals(activity.getLocalClassName()))
				{
					Log.i(TAG, activity.getLocalClassName() + " -> onStop()");
					Tapjoy.onActivityStop(activity);
				}
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle bundle)
			{

			}

			@Override
			public void onActivityDestroyed(Activity activity)
			{
				// Runs for every destroyed activity, without the class-name check used by the
				// other callbacks.
				activity.finish();
			}
		});
	}
}
