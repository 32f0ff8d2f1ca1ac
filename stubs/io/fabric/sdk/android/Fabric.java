// Stand-in for Fabric (not served): with() keeps the kits it is given and logs them.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Fabric {
    private static Fabric singleton;
    private final List<Kit> kits;

    private Fabric(List<Kit> kits) {
        this.kits = kits;
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            singleton = new Fabric(new ArrayList<>(Arrays.asList(kits)));
            for (Kit kit : kits) {
                Log.i("Fabric", "Initializing " + kit.getClass().getSimpleName() + " for " + context.getPackageName());
            }
        }
        return singleton;
    }
}
