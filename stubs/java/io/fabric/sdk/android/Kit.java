/*
 * Plain stand-in for the Fabric crash-reporting SDK (io.fabric.sdk.android), which no registry here
 * serves: a kit that Fabric.with is handed. It reports nothing.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
