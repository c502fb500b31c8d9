/*
 * Tests the start-up details screen, reached two ways. From a row of a signed-in user's start-ups
 * list, the test checks the texts and the slots in the booking dialog. From a push notification
 * intent for start-up id 2, an offline or refused first load must show the error view, and a retry
 * must load the details. withText searches a view tree depth first for the first text view whose
 * text is exactly the given string.
 */
package com.mivirel.events;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mivirel.events.helpers.Helper;
import com.mivirel.events.helpers.NotificationOpenHandler;
import com.mivirel.events.helpers.tools.FeaturesConfig;
import com.mivirel.events.views.StartUpDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class StartUpDetailsActivityTest extends AppTestCase {

    /** The start-up details opened from its row in the start-ups list of a signed-in user. */
    static StartUpDetailsActivity openFromRow(int row) throws Exception {
        // A guest gets a login prompt on this screen, so the flag is set and the user signs in
        // before launchMain.
        FeaturesConfig.NAV_START_UP = true;
        signIn("hala@example.com", "hala12345");
        StartUpFragmentTest.openStartUps(launchMain(Helper.EXIST_USER), R.id.nav_start_up).getChildAt(row).performClick();
        final StartUpDetailsActivity details = Robolectric.buildActivity(StartUpDetailsActivity.class, nextStartedActivity())
                .setup().get();
        // Waits for more than three texts, so the fetched details are on screen before the
        // activity is returned.
        waitFor(() -> texts(details).size() > 3);
        return details;
    }

    static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // The loop condition re-checks that view is a ViewGroup, so a leaf that did not match runs
        // no iterations and falls through to null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void rowOpensDetailsWhoseButtonOpensTheBookingDialog() throws Exception {
        StartUpDetailsActivity details = openFromRow(0);
        assertEquals("[Back, FarmSense, hi@farmsense.example.com, +20 122 000 0001, linkedin.com/company/farmsense-example, "
                + "FarmSense cuts water use with soil sensors., Book an appointment]", texts(details).toString().replace("\n", ""));

        // The button is found by its string resource, so the test follows the displayed label
        // rather than a view id.
        withText(details.getWindow().getDecorView(), details.getString(R.string.book_appointment)).performClick();
        final ListView slots = ShadowDialog.getLatestDialog().findViewById(R.id.lv_booking_slots);
        waitFor(() -> slots.getAdapter() != null);
        // A slot line puts two spaces between the date and the time range.
        assertEquals("2025-11-12  11:00 - 11:20", slots.getAdapter().getItem(0));
    }

    @Test
    public void pushIdOpensDetailsWhoseOfflineErrorRetriesOnceOnline() throws Exception {
        Intent intent = openPush(NotificationOpenHandler.NotificationType.startup, "2");
        // The network goes off after the intent is made but before the activity is built, so the
        // activity's first load ends on error.
        setOnline(false);
        final StartUpDetailsActivity details = Robolectric.buildActivity(StartUpDetailsActivity.class, intent).setup().get();
        View root = details.getWindow().getDecorView();
        assertEquals("error", state(root));
        setOnline(true);
        clickRetry(root);
        waitFor(() -> texts(details).contains("MedQueue"));
        assertEquals("content", state(root));
    }

    @Test
    public void refusedRequestShowsErrorWhoseRetryLoadsOnceServed() throws Exception {
        refusedThenRetryLoads(StartUpDetailsActivity.class,
                openPush(NotificationOpenHandler.NotificationType.startup, "2"), "MedQueue");
    }
}
