/*
 * Exercises the appointments screen opened from the drawer, with NAV_APPOINTMENT turned on in each
 * test; AppTestCase restores the flag afterwards. A signed-in user sees accepted and pending tabs
 * filled from the local API server, can reschedule or cancel a pending row, and can switch the
 * list to a grid. Cancels that fail, or whose replies arrive after the screen is left, must not
 * crash. A guest gets the login prompt.
 */
package com.mivirel.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mivirel.events.helpers.Helper;
import com.mivirel.events.helpers.tools.FeaturesConfig;
import com.mivirel.events.views.MainActivity;
import com.mivirel.events.views.StartUpDetailsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class AppointmentFragmentTest extends AppTestCase {

    /** The appointments drawer item's tab at position (0 accepted, 1 pending), once its rows show. */
    static View tab(MainActivity main, int position, final int rows) {
        final Fragment appointments = openItem(main, R.id.nav_appointment);
        // A FragmentPagerAdapter tags each page fragment "android:switcher:<pager id>:<position>",
        // so position 1 finds the pending page.
        final String tag = "android:switcher:" + R.id.view_pager + ":" + position;
        // Page fragments are added only after the pager lays out, so the lookup is retried on the
        // looper until one exists.
        waitFor(() -> appointments.getChildFragmentManager().findFragmentByTag(tag) != null);
        final View view = appointments.getChildFragmentManager().findFragmentByTag(tag).getView();
        // Exactly rows children means the request has returned and the adapter has bound its rows;
        // a count that never appears fails after ten seconds.
        waitFor(() -> ((RecyclerView) view.findViewById(R.id.start_up_recycler_view)).getChildCount() == rows);
        return view;
    }

    @Test
    public void acceptedAndPendingTabsRescheduleAndCancel() throws Exception {
        FeaturesConfig.NAV_APPOINTMENT = true;
        signIn("hala@example.com", "hala12345");
        MainActivity main = launchMain(Helper.EXIST_USER);
        // Books appointment 1 with start-up 1 directly on the server as this user before the tab
        // opens, so the pending tab below has a row to act on.
        post("/Event/requestAppoiment", "{\"appoimentID\":1,\"startupID\":1}", Helper.ACCESS_TOKEN_VALUE);
        View accepted = tab(main, 0, 1);
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        assertEquals("Accepted", tabs.getTabAt(0).getText().toString());
        assertEquals("Pending", tabs.getTabAt(1).getText().toString());
        assertEquals("[MedQueue, 2025-11-13 10:00 - 10:20, Cancel]", texts(((RecyclerView) accepted.findViewById(R.id.start_up_recycler_view)).getChildAt(0)).toString());

        // The pending page is read from the same pager without waiting, so the checks rely on it
        // having been created and loaded alongside the accepted page.
        View pending = screen(main).getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":1").getView();
        // A GONE shimmer container shows that the loading placeholder has given way to the fetched
        // rows.
        assertEquals(View.GONE, pending.findViewById(R.id.shimmer_view_container).getVisibility());
        View row = ((RecyclerView) pending.findViewById(R.id.start_up_recycler_view)).getChildAt(0);
        assertEquals("[FarmSense, 2025-11-12 11:00 - 11:20, Reschedule, Cancel]", texts(row).toString());
        row.findViewById(R.id.button_reschedule).performClick();
        Intent details = nextStartedActivity();
        assertEquals(StartUpDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The start-up id travels as a string extra, so it is compared as "1".
        assertEquals("1", details.getStringExtra(Helper.START_UP_ID));

        row.findViewById(R.id.button_cancel).performClick();
        // Cancel is asynchronous, and the success toast marks that the server's reply has been
        // handled.
        waitFor(() -> main.getString(R.string.sent_successfully).equals(ShadowToast.getTextOfLatestToast()));
        // Reads the server's appointments directly to confirm that the cancel emptied the pending
        // list, not just the view.
        assertTrue(post("/Event/getAppoiments", null, Helper.ACCESS_TOKEN_VALUE).contains("\"pending\":[]"));
    }

    @Test
    public void gridSwitchKeepsTheTabRowsAndCancelFailuresAreToldOrIgnoredOnceDetached() throws Exception {
        FeaturesConfig.NAV_APPOINTMENT = true;
        signIn("hala@example.com", "hala12345");
        MainActivity main = launchMain(Helper.EXIST_USER);
        View accepted = tab(main, 0, 1);
        // Switching to grid lays the list out anew, so the wait below also requires that no layout
        // is pending before the single row is read.
        accepted.findViewById(R.id.switch_grid_style).performClick();
        RecyclerView list = accepted.findViewById(R.id.start_up_recycler_view);
        waitFor(() -> !list.isLayoutRequested() && list.getChildCount() == 1);
        assertEquals("[MedQueue, 2025-11-13 10:00 - 10:20, Cancel]", texts(list.getChildAt(0)).toString());
        // Every API address now points at a closed port, so the cancel fails to connect and the
        // app toasts the check-connection text.
        refuseRequests();
        list.getChildAt(0).findViewById(R.id.button_cancel).performClick();
        waitFor(() -> main.getString(R.string.check_connection).equals(ShadowToast.getTextOfLatestToast()));

        // Two rounds: with null the held connection is closed without a reply, and the second
        // round answers 200 with an empty JSON body. In both, the reply arrives after the screen
        // is gone.
        for (String reply : Arrays.asList(null, HeldRequests.reply("200 OK", "{}"))) {
            // Undoes the refusal so that tab() can load the accepted row again.
            serveRequests();
            View tab = tab(main, 0, 1);
            // Created after the tab has loaded, so the only request it holds is the cancel.
            HeldRequests held = new HeldRequests();
            ((RecyclerView) tab.findViewById(R.id.start_up_recycler_view)).getChildAt(0)
                    .findViewById(R.id.button_cancel).performClick();
            held.await();
            // Leaving for About detaches the appointments screen while its cancel is still
            // unanswered.
            openItem(main, R.id.nav_about);
            held.release(reply);
            // awaitCalls lets the late callback run; a crash on a background thread would then
            // fail the test in AppTestCase's @After check.
            awaitCalls();
        }
    }

    @Test
    public void guestGetsTheLoginPrompt() throws Exception {
        FeaturesConfig.NAV_APPOINTMENT = true;
        // assertLoginPrompt waits for the error state, checks the log-in text and checks that the
        // error button starts LoginActivity.
        assertLoginPrompt(openItem(launchMain(Helper.ANONYMOUS_USER), R.id.nav_appointment).getView());
    }
}
