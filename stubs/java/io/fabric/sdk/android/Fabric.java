/*
 * Plain stand-in for the Fabric crash-reporting SDK (io.fabric.sdk.android), which no registry here
 * serves. Fabric.with accepts the kits and does nothing else: no crash reports are sent.
 */
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {

    private Fabric() {
    }

    public static Fabric with(Context context, Kit... kits) {
        return new Fabric();
    }
}
