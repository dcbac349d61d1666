// Stand-in for Fabric: a kit that Fabric.with starts, such as Crashlytics.
package io.fabric.sdk.android;

/**
 * Neither generic nor declaring abstract methods in this stub, unlike Fabric's Kit.
 */
public abstract class Kit {
}
