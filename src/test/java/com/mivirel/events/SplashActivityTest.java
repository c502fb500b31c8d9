/*
 * Tests where the splash screen sends the user and what it does to the offline cache. launch
 * builds the splash, waits for its routing thread to end, and returns the MainActivity intent that
 * was started. The tests read the user status extra and the stored token from that intent. The
 * cache test stamps and then ages the cached speakers entry across three launches.
 */
package com.mivirel.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;

import com.mivirel.events.helpers.Helper;
import com.mivirel.events.helpers.tools.FeaturesConfig;
import com.mivirel.events.views.MainActivity;
import com.mivirel.events.views.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SplashActivityTest extends AppTestCase {

    /** Launches the splash and waits until its routing thread has ended. */
    private static Intent launch() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The splash's thread is found among all live threads because its class is nested in
        // SplashActivity. The test waits for it to end, so the started intent exists before it is
        // read.
        for (final Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getEnclosingClass() == SplashActivity.class) waitFor(() -> !thread.isAlive());
        }
        Intent intent = nextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
    }

    @Test
    public void routesByStoredTokenWhenRegisterToAttendIsOff() {
        FeaturesConfig.REGISTER_TO_ATTEND = false;
        // A default of -1 makes a missing extra fail the check rather than match a status.
        assertEquals(Helper.ANONYMOUS_USER, launch().getIntExtra(Helper.USER_STATUS, -1));

        storeToken("stored-token");
        assertEquals(Helper.EXIST_USER, launch().getIntExtra(Helper.USER_STATUS, -1));
        assertEquals("stored-token", Helper.ACCESS_TOKEN_VALUE);
    }

    @Test
    public void offlineCacheIsStampedFirstAndClearedOnlyWhenOld() {
        SharedPreferences offline = prefs(Helper.OFFLINE_DATA_SHARED);
        offline.edit().putString(Helper.ALL_SPEAKERS, "[]").commit();
        launch();
        String stamp = offline.getString(Helper.TIME_STAMP, null);
        assertNotNull(stamp);
        assertTrue(offline.contains(Helper.ALL_SPEAKERS));

        // A second launch with a fresh stamp keeps both the stamp and the cached entry.
        launch();
        assertEquals(stamp, offline.getString(Helper.TIME_STAMP, null));
        assertTrue(offline.contains(Helper.ALL_SPEAKERS));

        // The stamp is in seconds, three hours in the past. For example, if the time now is
        // 1,000,000 s, the stored value is 989,200, which is old enough for the splash to drop the
        // cached speakers and write a new stamp.
        String old = String.valueOf(System.currentTimeMillis() / 1000 - 3 * 3600);
        offline.edit().putString(Helper.TIME_STAMP, old).commit();
        launch();
        assertFalse(offline.contains(Helper.ALL_SPEAKERS));
        assertNotEquals(old, offline.getString(Helper.TIME_STAMP, old));
    }
}
