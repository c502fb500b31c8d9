// Stand-in for Crashlytics (crash-report service not served here): the kit App hands to Fabric.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
