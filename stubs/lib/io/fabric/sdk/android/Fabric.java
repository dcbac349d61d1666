// Stand-in for Fabric: no reporting service is reached; the kits it is given are logged.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public final class Fabric {

    private Fabric() {
    }

    /**
     * Returns nothing in this stub, while Fabric.with in Fabric returns the Fabric instance.
     */
    public static void with(Context context, Kit... kits) {
        for (Kit kit : kits) {
            Log.i("Fabric", "Initializing " + kit.getClass().getName() + " for " + context.getPackageName());
        }
    }
}
