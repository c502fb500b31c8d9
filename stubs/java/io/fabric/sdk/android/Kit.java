// Stand-in for Fabric (crash-report service not served here): a kit Fabric.with takes.
package io.fabric.sdk.android;

public abstract class Kit {
}
