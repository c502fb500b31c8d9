/*
 * Tests the session lists that MainActivity shows for the agenda and favourites drawer items. Rows
 * are located by their visible title in session_recycler_view, and openRow waits for such a row
 * after opening an item. Tests check list order and row contents, and the click that opens
 * SessionDetailsActivity. They also cover offline and cached loading, and the favourite icon,
 * whose state is read back through its drawable's Robolectric shadow and through the server's
 * favourites listing.
 */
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
import com.mivirel.events.views.MainActivity;
import com.mivirel.events.views.SessionDetailsActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@Config(qualifiers = "w360dp-h1200dp")
public class SessionFragmentTest extends AppTestCase {

    /** Opens the drawer item and waits until the session row with this title shows. */
    static View openRow(MainActivity main, int item, String title) {
        openItem(main, item);
        View[] row = new View[1];
        // The one-slot array lets the waiting lambda hand the row it found back out, because a
        // lambda can only capture effectively final locals.
        waitFor(() -> (row[0] = row(main, title)) != null);
        return row[0];
    }

    /**
     * Scans only laid-out children and skips titles that are not shown. Returns null when the list
     * is not on screen or when no row has exactly this title.
     */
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

    static int icon(View row) {
        // getCreatedFromResId gives the drawable resource the icon was loaded from, so tests
        // compare it with R.drawable ids.
        return shadowOf(((ImageView) row.findViewById(R.id.iv_ic_favourite)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void agendaListsSessionsUnderHeadersAndRowOpensDetails() {
        MainActivity main = launchMain(Helper.REGISTER_TO_ATTEND);
        View row = openRow(main, R.id.nav_agenda, "Panel: funding early-stage start-ups");
        assertEquals("Agenda", HomeFragmentTest.toolbarTitle(main));
        // This colour is expected for the row's side marker, together with two speaker views. With
        // NAV_FAVOURITE left unset, no favourite icon shows.
        assertEquals(Color.parseColor("#1E88E5"), ((ColorDrawable) row.findViewById(R.id.view_marker).getBackground()).getColor());
        assertEquals(2, ((ViewGroup) row.findViewById(R.id.linear_layout_speakers)).getChildCount());
        assertEquals(View.GONE, row.findViewById(R.id.iv_ic_favourite).getVisibility());
        // Joining all shown texts with | checks their order. Day 1's header comes first, and the
        // last field of day 1 is followed by the day 2 header, then that day's first session title
        // and time.
        String shown = String.join("|", texts(main.findViewById(R.id.session_recycler_view)));
        assertTrue(shown, shown.startsWith("Day 1 - Wednesday 12 November|Opening keynote"));
        assertTrue(shown, shown.contains("Hall B|Day 2 - Thursday 13 November|Workshop: pitching to investors|09:30 - 11:00"));

        row.performClick();
        Intent details = nextStartedActivity();
        assertEquals(SessionDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The panel row passes its id to the details screen as the string 2.
        assertEquals("2", details.getStringExtra(Helper.SESSION_ID));
    }

    @Test
    public void offlineWithoutCacheShowsErrorRetryLoadsOnceOnlineAndNextVisitUsesCache() {
        MainActivity main = launchMain(Helper.REGISTER_TO_ATTEND);
        setOnline(false);
        View root = openItem(main, R.id.nav_agenda).getView();
        assertEquals("error", state(root));
        // A retry while still offline must leave the error state in place.
        clickRetry(root);
        waitFor(() -> true);
        assertEquals("error", state(root));

        setOnline(true);
        clickRetry(root);
        waitFor(() -> row(main, "Workshop: pitching to investors") != null);
        assertEquals("content", state(root));

        // Back offline, a later visit to the agenda must still show content, from what the earlier
        // online load left.
        setOnline(false);
        openItem(main, R.id.nav_home);
        waitFor(() -> texts(main).contains("Karim Adel"));
        openRow(main, R.id.nav_agenda, "Workshop: pitching to investors");
        assertEquals("content", state(screen(main).getView()));
    }

    @Test
    public void favouriteIconAsksGuestToLogInAndTogglesThroughServer() throws Exception {
        FeaturesConfig.NAV_FAVOURITE = true;
        MainActivity main = launchMain(Helper.REGISTER_TO_ATTEND);
        View row = openRow(main, R.id.nav_agenda, "Panel: funding early-stage start-ups");
        row.findViewById(R.id.iv_ic_favourite).performClick();
        // A guest's click is refused at once with a toast.
        assertEquals("Please log in first", ShadowToast.getTextOfLatestToast());

        String token = signIn("hala@example.com", "hala12345");
        row.findViewById(R.id.iv_ic_favourite).performClick();
        // After signIn the same row view toggles: the icon switches to filled and then back to the
        // border, each time matching the server's favourites.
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
        MainActivity main = launchMain(Helper.REGISTER_TO_ATTEND);
        View root = openItem(main, R.id.nav_favourite).getView();
        assertEquals("My Favourites", HomeFragmentTest.toolbarTitle(main));
        assertEquals("error", state(root));
        assertLoginPrompt(root);
    }

    @Test
    public void favouritesListTheUsersSessionsAndUnfavouritingRemovesTheRow() throws Exception {
        FeaturesConfig.NAV_FAVOURITE = true;
        String token = signIn("hala@example.com", "hala12345");
        MainActivity main = launchMain(Helper.REGISTER_TO_ATTEND);
        // Only this user's favourite sessions are listed, so the panel is absent. Unfavouriting
        // the only row leaves the server's list as an empty JSON array.
        View row = openRow(main, R.id.nav_favourite, "Opening keynote: technology for investment");
        assertEquals(null, row(main, "Panel: funding early-stage start-ups"));
        row.findViewById(R.id.iv_ic_favourite).performClick();
        waitFor(() -> row(main, "Opening keynote: technology for investment") == null);
        assertEquals("[]", post("/Event/getAllfavourate", null, token));
    }

    @Test
    public void agendaShowsRetryOnAnyFailureAndIgnoresCallbacksAfterLeaving() throws Exception {
        MainActivity main = launchMain(Helper.REGISTER_TO_ATTEND);
        // The agenda's reply, an empty list with status 200, comes after the screen has been left.
        // openRefused then covers the retry view on a refused load.
        leaveBeforeReply(main, R.id.nav_agenda, null, HeldRequests.reply("200 OK", "[]"));
        openRefused(main, R.id.nav_agenda);
    }

    @Test
    public void favouriteIconComesBackWhenEitherRequestFails() throws Exception {
        FeaturesConfig.NAV_FAVOURITE = true;
        signIn("hala@example.com", "hala12345");
        MainActivity main = launchMain(Helper.REGISTER_TO_ATTEND);
        View panel = openRow(main, R.id.nav_agenda, "Panel: funding early-stage start-ups");
        View keynote = row(main, "Opening keynote: technology for investment");
        refuseRequests();
        // The panel starts unfavourited and the keynote favourited, so one click sends an add and
        // the other a remove. Both calls are refused, and each icon must stay visible with the
        // connection toast.
        for (View row : new View[] {panel, keynote}) {
            row.findViewById(R.id.iv_ic_favourite).performClick();
            awaitCalls();
            assertEquals(View.VISIBLE, row.findViewById(R.id.iv_ic_favourite).getVisibility());
            assertEquals("Check your connection and try again", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void favouritesShowChangesMadeElsewhereAndTwoUnfavouritesRemoveBothRows() throws Exception {
        FeaturesConfig.NAV_FAVOURITE = true;
        String token = signIn("hala@example.com", "hala12345");
        MainActivity main = launchMain(Helper.REGISTER_TO_ATTEND);
        openRow(main, R.id.nav_favourite, "Opening keynote: technology for investment");
        // Favouriting session 3 directly on the server, then leaving to About and coming back,
        // must make the favourites list show the workshop.
        post("/Event/favourateAction", new JSONObject().put("sessionID", 3).toString(), token);
        openItem(main, R.id.nav_about);
        View workshop = openRow(main, R.id.nav_favourite, "Workshop: pitching to investors");

        // Holding requests from here keeps both unfavourite calls in flight before either reply.
        // They are then released together with a 200, and both rows must disappear.
        HeldRequests held = new HeldRequests();
        row(main, "Opening keynote: technology for investment").findViewById(R.id.iv_ic_favourite).performClick();
        workshop.findViewById(R.id.iv_ic_favourite).performClick();
        waitFor(() -> held.count() == 2);
        held.release(HeldRequests.reply("200 OK", "{}"));
        awaitCalls();
        waitFor(() -> row(main, "Opening keynote: technology for investment") == null
                && row(main, "Workshop: pitching to investors") == null);
    }
}
