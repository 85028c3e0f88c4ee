/*
 * Plain stand-in for Crashlytics (com.crashlytics.android), the crash-reporting kit that the app
 * hands to Fabric.with. It records and sends nothing.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
