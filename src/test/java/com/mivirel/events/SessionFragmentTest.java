package com.mivirel.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivirel.events.helpers.Helper;
import com.mivirel.events.helpers.tools.FeaturesConfig;
import com.mivirel.events.views.LoginActivity;
import com.mivirel.events.views.MainActivity;
import com.mivirel.events.views.SessionDetailsActivity;
import com.vlonjatg.progressactivity.ProgressFrameLayout;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@Config(qualifiers = "w360dp-h1200dp")
public class SessionFragmentTest extends AppTestCase {

    /** Opens the drawer item and waits until the session row with this title shows. */
    static View openRow(MainActivity main, int item, String title) {
        HomeFragmentTest.open(main, item);
        View[] row = new View[1];
        waitFor(() -> (row[0] = row(main, title)) != null);
        return row[0];
    }

    static View row(MainActivity main, String title) {
        RecyclerView list = main.findViewById(R.id.session_recycler_view);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.tv_session_title);
            if (t != null && t.isShown() && title.equals(t.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    static ProgressFrameLayout progress(MainActivity main) {
        return HomeFragmentTest.mainFragment(main).getView().findViewById(R.id.progressActivity);
    }

    static int icon(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.iv_ic_favourite)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void agendaListsSessionsUnderHeadersAndRowOpensDetails() {
        MainActivity main = HomeFragmentTest.openMain();
        View row = openRow(main, R.id.nav_agenda, "Panel: funding early-stage start-ups");
        assertEquals("Agenda", HomeFragmentTest.toolbarTitle(main));
        assertEquals(Color.parseColor("#1E88E5"), ((ColorDrawable) row.findViewById(R.id.view_marker).getBackground()).getColor());
        assertEquals(2, ((ViewGroup) row.findViewById(R.id.linear_layout_speakers)).getChildCount());
        assertEquals(View.GONE, row.findViewById(R.id.iv_ic_favourite).getVisibility());
        String shown = String.join("|", texts(main.findViewById(R.id.session_recycler_view)));
        assertTrue(shown, shown.startsWith("Day 1 - Wednesday 12 November|Opening keynote"));
        assertTrue(shown, shown.contains("Hall B|Day 2 - Thursday 13 November|Workshop: pitching to investors|09:30 - 11:00"));

        row.performClick();
        Intent details = nextStartedActivity();
        assertEquals(SessionDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("2", details.getStringExtra(Helper.SESSION_ID));
    }

    @Test
    public void offlineWithoutCacheShowsErrorRetryLoadsOnceOnlineAndNextVisitUsesCache() {
        MainActivity main = HomeFragmentTest.openMain();
        setOnline(false);
        HomeFragmentTest.open(main, R.id.nav_agenda);
        waitFor(() -> progress(main) != null);
        assertEquals("error", progress(main).getCurrentState());
        View retry = progress(main).findViewWithTag("error_button");
        retry.performClick();
        waitFor(() -> true);
        assertEquals("error", progress(main).getCurrentState());

        setOnline(true);
        retry.performClick();
        waitFor(() -> row(main, "Workshop: pitching to investors") != null);
        assertEquals("content", progress(main).getCurrentState());

        setOnline(false);
        HomeFragmentTest.open(main, R.id.nav_home);
        waitFor(() -> texts(main).contains("Karim Adel"));
        openRow(main, R.id.nav_agenda, "Workshop: pitching to investors");
        assertEquals("content", progress(main).getCurrentState());
    }

    @Test
    public void favouriteIconAsksGuestToLogInAndTogglesThroughServer() throws Exception {
        FeaturesConfig.NAV_FAVOURITE = true;
        MainActivity main = HomeFragmentTest.openMain();
        View row = openRow(main, R.id.nav_agenda, "Panel: funding early-stage start-ups");
        row.findViewById(R.id.iv_ic_favourite).performClick();
        assertEquals("Please log in first", ShadowToast.getTextOfLatestToast());

        String token = signIn("hala@example.com", "hala12345");
        row.findViewById(R.id.iv_ic_favourite).performClick();
        waitFor(() -> icon(row) == R.drawable.ic_favorite);
        assertTrue(post("/Event/getAllfavourate", null, token).contains("Panel: funding"));
        row.findViewById(R.id.iv_ic_favourite).performClick();
        waitFor(() -> icon(row) == R.drawable.ic_favorite_border);
        assertFalse(post("/Event/getAllfavourate", null, token).contains("Panel: funding"));
        assertEquals("Updated successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favouritesAskGuestToLogIn() {
        FeaturesConfig.NAV_FAVOURITE = true;
        MainActivity main = HomeFragmentTest.openMain();
        HomeFragmentTest.open(main, R.id.nav_favourite);
        waitFor(() -> progress(main) != null);
        assertEquals("My Favourites", HomeFragmentTest.toolbarTitle(main));
        assertEquals("error", progress(main).getCurrentState());
        assertTrue(texts(progress(main)).contains("Please log in to use this"));
        progress(main).findViewWithTag("error_button").performClick();
        assertEquals(LoginActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void favouritesListTheUsersSessionsAndUnfavouritingRemovesTheRow() throws Exception {
        FeaturesConfig.NAV_FAVOURITE = true;
        String token = signIn("hala@example.com", "hala12345");
        MainActivity main = HomeFragmentTest.openMain();
        View row = openRow(main, R.id.nav_favourite, "Opening keynote: technology for investment");
        assertEquals(null, row(main, "Panel: funding early-stage start-ups"));
        row.findViewById(R.id.iv_ic_favourite).performClick();
        waitFor(() -> row(main, "Opening keynote: technology for investment") == null);
        assertEquals("[]", post("/Event/getAllfavourate", null, token));
    }
}
