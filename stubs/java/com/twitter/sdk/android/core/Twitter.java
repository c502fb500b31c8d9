// Stand-in for Twitter Kit (Twitter's service not served here): initialize only records that the
// kit was set up.
package com.twitter.sdk.android.core;

import android.content.Context;

public class Twitter {
    private static volatile boolean initialized;

    private Twitter() {
    }

    public static void initialize(Context context) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
