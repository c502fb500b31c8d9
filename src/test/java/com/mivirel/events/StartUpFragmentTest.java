/*
 * Tests the start-ups list, which the start-up and exhibitor drawer items both open once their
 * flags are on. It covers the rows and the switch to grid, and the row click that starts details
 * with the start-up id. It checks that a row's booking icon opens a dialog without starting an
 * activity, and that guests get the login prompt. It also covers the offline error and retry, the
 * cached copy used offline, and a stale cached copy that is replaced when online but kept when the
 * refresh is refused. StartUpDetailsActivityTest shares openStartUps.
 */
package com.mivirel.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mivirel.events.helpers.APIsUrls;
import com.mivirel.events.helpers.Helper;
import com.mivirel.events.helpers.tools.FeaturesConfig;
import com.mivirel.events.views.MainActivity;
import com.mivirel.events.views.StartUpDetailsActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


public class StartUpFragmentTest extends AppTestCase {

    /** Opens the drawer item (start-ups or exhibitors) and waits for its two start-ups. */
    static RecyclerView openStartUps(MainActivity main, int item) {
        openItem(main, item);
        final RecyclerView list = main.findViewById(R.id.start_up_recycler_view);
        // Two rows is the full list these tests expect, so returning any earlier could hand back a
        // partly filled list.
        waitFor(() -> list.getChildCount() == 2);
        return list;
    }

    @Test
    public void startUpsListAndGridOpenDetailsAndTheBookingDialog() throws Exception {
        FeaturesConfig.NAV_START_UP = true;
        FeaturesConfig.NAV_APPOINTMENT = true;
        signIn("hala@example.com", "hala12345");
        MainActivity main = launchMain(Helper.EXIST_USER);
        final RecyclerView list = openStartUps(main, R.id.nav_start_up);
        assertEquals("[FarmSense, Smart irrigation sensors]", texts(list.getChildAt(0)).toString());

        main.findViewById(R.id.switch_grid_style).performClick();
        // Waiting for the grid layout manager as well as two rows makes sure the clicks land on
        // the rebuilt grid rows.
        waitFor(() -> list.getChildCount() == 2 && list.getLayoutManager() instanceof GridLayoutManager);
        list.getChildAt(1).performClick();
        Intent details = nextStartedActivity();
        assertEquals(StartUpDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The second row carries the id "2" as a string extra rather than a number.
        assertEquals("2", details.getStringExtra(Helper.START_UP_ID));

        list.getChildAt(0).findViewById(R.id.iv_start_up_booking).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Null shows that the booking icon only opened the dialog, and that no activity was
        // started after the details intent taken above.
        assertNull(nextStartedActivity());
    }

    @Test
    public void guestGetsTheLoginPrompt() throws Exception {
        FeaturesConfig.NAV_START_UP = true;
        assertLoginPrompt(openItem(launchMain(Helper.ANONYMOUS_USER), R.id.nav_start_up).getView());
    }

    @Test
    public void offlineErrorRetriesOnceOnlineThenTheCacheServesWithoutNetwork() throws Exception {
        FeaturesConfig.NAV_START_UP = true;
        FeaturesConfig.NAV_EXHIBITORS = true;
        signIn("hala@example.com", "hala12345");
        MainActivity main = launchMain(Helper.EXIST_USER);
        setOnline(false);
        View root = openItem(main, R.id.nav_start_up).getView();
        assertEquals("error", state(root));
        setOnline(true);
        clickRetry(root);
        final RecyclerView list = main.findViewById(R.id.start_up_recycler_view);
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("content", state(root));
        // NAV_APPOINTMENT is not set in this test, and the booking icon is gone, while the first
        // test sets it and clicks the icon.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.iv_start_up_booking).getVisibility());

        setOnline(false);
        // Offline again, the exhibitors item still shows both start-ups, served from the copy kept
        // by the start-ups load.
        RecyclerView cached = openStartUps(main, R.id.nav_exhibitors);
        assertEquals("[MedQueue, Clinic booking platform]", texts(cached.getChildAt(1)).toString());
    }

    @Test
    public void refusedRequestShowsTheRetryViewAndDetachedRepliesAreIgnored() throws Exception {
        FeaturesConfig.NAV_START_UP = true;
        signIn("hala@example.com", "hala12345");
        MainActivity main = launchMain(Helper.EXIST_USER);
        leaveBeforeReply(main, R.id.nav_start_up, null, HeldRequests.reply("401 Unauthorized", "{}"));
        openRefused(main, R.id.nav_start_up);
    }

    @Test
    public void cachedListIsRefreshedWhenOnlineAndKeptWhenTheRefreshFails() throws Exception {
        FeaturesConfig.NAV_START_UP = true;
        SharedPreferences cache = RuntimeEnvironment.getApplication().getSharedPreferences("offline_data_shared", 0);
        String old = "{\"AllStartups\":[{\"Id\":\"9\",\"startupName\":\"OldCo\"}]}";
        // The cached entry is keyed by the start-ups URL and holds one stale start-up, so the test
        // can see whether the fresh list replaced it.
        cache.edit().putString(APIsUrls.getAllStartUp, old).commit();
        signIn("hala@example.com", "hala12345");
        MainActivity main = launchMain(Helper.EXIST_USER);
        RecyclerView list = openStartUps(main, R.id.nav_start_up);
        assertEquals("[FarmSense, Smart irrigation sensors]", texts(list.getChildAt(0)).toString());

        refuseRequests();
        // The stale copy is written back after the refresh replaced it. The refused second load
        // then has it to fall back on, and must still show content with that start-up.
        cache.edit().putString(APIsUrls.getAllStartUp, old).commit();
        View root = openItem(main, R.id.nav_start_up).getView();
        awaitCalls();
        assertEquals("content", state(root));
        assertTrue(texts(root).contains("OldCo"));
    }
}
