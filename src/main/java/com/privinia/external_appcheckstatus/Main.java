package com.privinia.external_appcheckstatus;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tracks whether the app is in front: foreground while any activity is started, background
 * otherwise. The push modules read appStatus before showing a notification.
 */
public class Main implements Application.ActivityLifecycleCallbacks
{
    public enum AppStatus { FOREGROUND, BACKGROUND }

    public static AppStatus appStatus = AppStatus.BACKGROUND;

    private int startedActivities = 0;

    @Override
    public void onActivityStarted(Activity activity)
    {
        startedActivities++;
        appStatus = AppStatus.FOREGROUND;
    }

    @Override
    public void onActivityStopped(Activity activity)
    {
        if (--startedActivities <= 0)
        {
            appStatus = AppStatus.BACKGROUND;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {}

    @Override
    public void onActivityResumed(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

    @Override
    public void onActivityDestroyed(Activity activity) {}
}
