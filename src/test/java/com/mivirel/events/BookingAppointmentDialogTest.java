/*
 * Covers the booking dialog's slot list. A signed-in user opens the dialog from the first start-up
 * row and picks the second slot; the dialog closes, a success toast shows, and the slot appears in
 * the pending appointments tab. A guest who reaches start-up details through a push and picks a
 * slot gets the log-in toast, while the dialog stays open and its list stays enabled.
 */
package com.mivirel.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.mivirel.events.helpers.Helper;
import com.mivirel.events.helpers.NotificationOpenHandler;
import com.mivirel.events.helpers.tools.FeaturesConfig;
import com.mivirel.events.views.MainActivity;
import com.mivirel.events.views.StartUpDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class BookingAppointmentDialogTest extends AppTestCase {

    /** The shown dialog's slot list, once the server's slots fill it. */
    static ListView slots(int count) {
        // getLatestDialog returns the most recently shown dialog, so this must run after the
        // booking click.
        final ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lv_booking_slots);
        // An adapter plus exactly count children means the server's slots have been bound to the
        // list.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == count);
        return list;
    }

    @Test
    public void requestedSlotShowsInThePendingAppointments() throws Exception {
        // openItem asserts that a drawer item is visible, so both flags are needed: one for the
        // start-up list opened here and one for the appointments tab used later.
        FeaturesConfig.NAV_START_UP = true;
        FeaturesConfig.NAV_APPOINTMENT = true;
        signIn("hala@example.com", "hala12345");
        MainActivity main = launchMain(Helper.EXIST_USER);
        StartUpFragmentTest.openStartUps(main, R.id.nav_start_up).getChildAt(0).findViewById(R.id.iv_start_up_booking).performClick();
        ListView slots = slots(3);
        // Slot texts put two spaces between the date and the time range, unlike the appointment
        // rows checked at the end.
        assertEquals("2025-11-12  11:30 - 11:50", slots.getAdapter().getItem(1));

        final Dialog dialog = ShadowDialog.getLatestDialog();
        // Fires the list's item listener for the second slot, at position and id 1.
        slots.performItemClick(slots.getChildAt(1), 1, 1);
        // The dialog closes only once the request has been handled, so this wait covers the round
        // trip.
        waitFor(() -> !dialog.isShowing());
        assertEquals(main.getString(R.string.sent_successfully), ShadowToast.getTextOfLatestToast());
        View pending = AppointmentFragmentTest.tab(main, 1, 1);
        assertEquals("[FarmSense, 2025-11-12 11:30 - 11:50, Reschedule, Cancel]",
                texts(((RecyclerView) pending.findViewById(R.id.start_up_recycler_view)).getChildAt(0)).toString());
    }

    @Test
    public void guestRequestingASlotIsAskedToLogIn() throws Exception {
        // openPush runs the app's registered push-opened handler with a startup payload for id 2,
        // and the intent it starts opens the details with no one logged in.
        StartUpDetailsActivity details = Robolectric.buildActivity(StartUpDetailsActivity.class,
                openPush(NotificationOpenHandler.NotificationType.startup, "2")).setup().get();
        waitFor(() -> texts(details).contains("MedQueue"));
        StartUpDetailsActivityTest.withText(details.getWindow().getDecorView(), details.getString(R.string.book_appointment)).performClick();
        ListView slots = slots(1);
        slots.performItemClick(slots.getChildAt(0), 0, 0);
        // The guest's pick only toasts the log-in message; the dialog is still showing and its
        // list still accepts clicks.
        waitFor(() -> details.getString(R.string.plz_login_msg).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(slots.isEnabled());
    }
}
