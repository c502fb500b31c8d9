/*
 * Opens the sponsors screen as a guest and taps the second of its three rows. It checks that the
 * sponsor details activity was started, then builds that activity from the same intent and
 * compares every text it shows, in order.
 */
package com.mivirel.events;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.mivirel.events.helpers.Helper;
import com.mivirel.events.views.MainActivity;
import com.mivirel.events.views.SponsorDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SponsorDetailsActivityTest extends AppTestCase {

    @Test
    public void sponsorRowOpensItsDetailsFromTheJsonExtra() throws Exception {
        MainActivity main = launchMain(Helper.ANONYMOUS_USER);
        openItem(main, R.id.nav_sponsors);
        final RecyclerView list = main.findViewById(R.id.sponsor_recycler_view);
        waitFor(() -> list.getChildCount() == 3);
        list.getChildAt(1).performClick();
        Intent intent = nextStartedActivity();
        assertEquals(SponsorDetailsActivity.class.getName(), intent.getComponent().getClassName());

        SponsorDetailsActivity details = Robolectric.buildActivity(SponsorDetailsActivity.class, intent).setup().get();
        // Line breaks are removed from the joined texts, so the comparison does not depend on how
        // the description wraps.
        assertEquals("[Back, Delta Telecom, hello@delta.example.com, +20 3 0000 0002, linkedin.com/company/delta-example, "
                + "Delta Telecom keeps the venue connected.]", texts(details).toString().replace("\n", ""));
    }
}
