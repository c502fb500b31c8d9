/*
 * Drives the speakers screen inside the main activity. openSpeakers opens a drawer item and waits
 * until the current fragment's list shows three speakers. The tests then check the rows, the
 * switch between a plain list and a two-column grid, the intent a row click starts, and the same
 * list under the mentors and judging items. Other tests cover offline loads with and without a
 * cached copy, failures and late replies, and recycled rows after a long scroll.
 * SpeakerDetailsActivityTest also uses openSpeakers to reach a row.
 */
package com.mivirel.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mivirel.events.helpers.Helper;
import com.mivirel.events.helpers.tools.FeaturesConfig;
import com.mivirel.events.views.MainActivity;
import com.mivirel.events.views.SpeakerDetailsActivity;
import com.mivirel.events.views.SpeakerFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@Config(qualifiers = "w360dp-h1200dp")
public class SpeakerFragmentTest extends AppTestCase {

    /**
     * The view is looked up again from screen(main) on every call, so each wait reads the list of
     * whichever fragment is current at that moment.
     */
    static RecyclerView list(MainActivity main) {
        return screen(main).getView().findViewById(R.id.speaker_recycler_view);
    }

    /** Opens the drawer item and waits for its full speaker list. */
    static RecyclerView openSpeakers(MainActivity main, int item) {
        openItem(main, item);
        // Three is the number of speakers these tests expect from the server. Checking the
        // fragment type first makes sure the rows counted belong to the screen just opened.
        waitFor(() -> screen(main) instanceof SpeakerFragment
                && list(main).isShown() && list(main).getChildCount() == 3);
        return list(main);
    }

    @Test
    public void speakersSwitchBetweenListAndGridAndRowOpensDetails() {
        MainActivity main = launchMain(Helper.REGISTER_TO_ATTEND);
        RecyclerView speakers = openSpeakers(main, R.id.nav_speakers);
        assertEquals("Speakers", HomeFragmentTest.toolbarTitle(main));
        assertTrue(texts(speakers).containsAll(Arrays.asList("Karim Adel", "CTO", "Delta Robotics",
                "linkedin.com/in/karim-example", "Sara Youssef", "Mona Hassan")));
        assertFalse(speakers.getLayoutManager() instanceof GridLayoutManager);

        // The switch can rebuild the rows, so the test waits for three rows again before it reads
        // the layout manager or a child.
        main.findViewById(R.id.switch_grid_style).performClick();
        waitFor(() -> list(main).getChildCount() == 3);
        assertEquals(2, ((GridLayoutManager) speakers.getLayoutManager()).getSpanCount());
        // Grid rows have no LinkedIn view at all, while list rows do, and that is how the two row
        // layouts are told apart here.
        assertNull(speakers.getChildAt(0).findViewById(R.id.tv_linked_in));
        main.findViewById(R.id.switch_list_style).performClick();
        waitFor(() -> list(main).getChildCount() == 3);
        assertFalse(speakers.getLayoutManager() instanceof GridLayoutManager);
        assertNotNull(speakers.getChildAt(0).findViewById(R.id.tv_linked_in));

        // The second row is the second speaker. The JSON extra is matched by a substring, so the
        // other fields and their order in the JSON do not matter.
        speakers.getChildAt(1).performClick();
        Intent intent = nextStartedActivity();
        assertEquals(SpeakerDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getStringExtra(Helper.SPEAKER_JSON).contains("\"name\":\"Sara Youssef\""));
    }

    @Test
    public void mentorsAndJudgingShowTheSpeakerListUnderTheirTitle() {
        // The flags are set before launchMain, so the drawer the activity builds includes the
        // mentors and judging items.
        FeaturesConfig.NAV_MENTORS = true;
        FeaturesConfig.NAV_JUDGING = true;
        MainActivity main = launchMain(Helper.REGISTER_TO_ATTEND);
        assertTrue(texts(openSpeakers(main, R.id.nav_mentors)).contains("Karim Adel"));
        assertEquals("Mentors", HomeFragmentTest.toolbarTitle(main));
        assertTrue(texts(openSpeakers(main, R.id.nav_judging)).contains("Mona Hassan"));
        assertEquals("Judging", HomeFragmentTest.toolbarTitle(main));
    }

    @Test
    public void offlineWithoutCacheShowsErrorRetryLoadsAndNextVisitUsesCache() {
        // With the network off and nothing cached yet, the first open can only end in the error
        // state, and a retry while still offline stays there.
        setOnline(false);
        MainActivity main = launchMain(Helper.REGISTER_TO_ATTEND);
        View root = openItem(main, R.id.nav_speakers).getView();
        assertEquals("error", state(root));
        assertTrue(texts(root).contains("No internet connection"));
        clickRetry(root);
        assertEquals("error", state(root));

        // Once online, the same retry view loads the list and the state switches to content.
        setOnline(true);
        clickRetry(root);
        waitFor(() -> list(main).isShown() && list(main).getChildCount() == 3);
        assertEquals("content", state(root));

        // Going offline and coming back through home checks that the second visit to speakers is
        // served from the copy kept by the successful load.
        setOnline(false);
        openItem(main, R.id.nav_home);
        // Waiting for a speaker name on the home screen makes sure home has finished loading
        // before the drawer is used again.
        waitFor(() -> texts(main).contains("Karim Adel"));
        assertTrue(texts(openSpeakers(main, R.id.nav_speakers)).contains("Sara Youssef"));
    }

    @Test
    public void speakersShowRetryOnAnyFailureAndIgnoreAFailureAfterLeaving() throws Exception {
        MainActivity main = launchMain(Helper.REGISTER_TO_ATTEND);
        leaveBeforeReply(main, R.id.nav_speakers, (String) null);
        openRefused(main, R.id.nav_speakers);
    }

    @Test
    public void scrolledRowsShowTheCompanyAndLinkedInOfTheirOwnSpeaker() throws Exception {
        // Even IDs get an empty company and odd IDs a named one, and the LinkedIn value equals the
        // company. A row's name therefore tells which state both views must be in.
        JSONArray speakers = new JSONArray();
        for (int i = 0; i < 40; i++) {
            String company = i % 2 == 0 ? "" : "Company " + i;
            speakers.put(new JSONObject().put("ID", i).put("name", (i % 2 == 0 ? "Plain " : "Named ") + i)
                    .put("companyName", company).put("contectInforamtion", new JSONObject().put("linkedin", company)));
        }
        // The held requests are set up before the launch, so the speakers request waits until
        // release hands it this 40-speaker reply.
        HeldRequests held = new HeldRequests();
        MainActivity main = launchMain(Helper.REGISTER_TO_ATTEND);
        openItem(main, R.id.nav_speakers);
        held.release(HeldRequests.reply("200 OK", new JSONObject().put("AllSpeaker", speakers).toString()));
        waitFor(() -> list(main).getChildCount() > 0);
        // Scrolling 2500 pixels down forces rows that showed earlier speakers to be reused for
        // later ones.
        list(main).scrollBy(0, 2500);
        waitFor(() -> true);

        for (int i = 0; i < list(main).getChildCount(); i++) {
            View row = list(main).getChildAt(i);
            String name = ((TextView) row.findViewById(R.id.tv_speaker_name)).getText().toString();
            // For example, a row named "Named 7" needs both views VISIBLE and "Plain 8" needs both
            // INVISIBLE, whichever speaker that reused row showed before.
            int shown = name.startsWith("Named") ? View.VISIBLE : View.INVISIBLE;
            assertEquals(name, shown, row.findViewById(R.id.tv_speaker_company_name).getVisibility());
            assertEquals(name, shown, row.findViewById(R.id.tv_linked_in).getVisibility());
        }
    }
}
