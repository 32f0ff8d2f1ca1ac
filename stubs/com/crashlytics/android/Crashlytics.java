// Stand-in for the Crashlytics kit (not served): a Fabric kit with no crash server behind it.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
