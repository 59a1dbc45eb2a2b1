/*
 * Stand-in for Fabric: it records the kits it is started with, in memory, and logs them.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Fabric {
    /** The kits started, in order. */
    public static final List<String> kits = new ArrayList<>();

    public static void with(Context context, Object... kitsToStart) {
        for (Object kit : kitsToStart) {
            kits.add(kit.getClass().getSimpleName());
            Log.i("Fabric", "started " + kit.getClass().getSimpleName());
        }
    }
}
