/*
 * Tests the session details screen. In most tests it is reached the way a user gets there: an
 * agenda row in MainActivity is clicked, and the intent that click starts is used to build
 * SessionDetailsActivity. Tests read the fields, the speaker list and the questions pager. They
 * press the favourite, ask-speaker, send-answer and Twitter controls, then check toasts, the state
 * view and the server's data through post. Guest cases run before or without signIn, and refused
 * cases call refuseRequests after the screen has loaded.
 */
package com.mivirel.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mivirel.events.helpers.Helper;
import com.mivirel.events.helpers.tools.FeaturesConfig;
import com.mivirel.events.views.MainActivity;
import com.mivirel.events.views.SessionDetailsActivity;
import com.mivirel.events.views.TwitterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * A 360 by 1200 dp screen lets the recycler views lay out more rows as child views, and the
 * getChildAt lookups here depend on that.
 */
@Config(qualifiers = "w360dp-h1200dp")
public class SessionDetailsActivityTest extends AppTestCase {

    /** Opens the session from its agenda row, as a user does. */
    static SessionDetailsActivity openDetails(String title) {
        // The activity is built from the exact intent the row click started, so it receives the
        // same session id extra that the agenda passes.
        MainActivity main = launchMain(Helper.REGISTER_TO_ATTEND);
        SessionFragmentTest.openRow(main, R.id.nav_agenda, title).performClick();
        SessionDetailsActivity details = Robolectric.buildActivity(SessionDetailsActivity.class, nextStartedActivity())
                .setup().get();
        waitFor(() -> texts(details).contains(title));
        return details;
    }

    /**
     * The index counts laid-out children of the speakers list, not adapter positions, and the
     * method returns null if fewer rows are laid out.
     */
    static View speakerRow(SessionDetailsActivity details, int index) {
        RecyclerView speakers = details.findViewById(R.id.speaker_recycler_view);
        return speakers.getChildAt(index);
    }

    @Test
    public void detailsShowSessionSpeakersQuestionsAndOpenTwitter() {
        SessionDetailsActivity details = openDetails("Panel: funding early-stage start-ups");
        assertEquals("2025-11-12", ((TextView) details.findViewById(R.id.tv_session_date)).getText().toString());
        assertEquals("10:00 - 11:00", ((TextView) details.findViewById(R.id.tv_session_time)).getText().toString());
        assertEquals("Hall B", ((TextView) details.findViewById(R.id.tv_session_location)).getText().toString());
        assertEquals("Founders and investors on the first cheque.",
                ((TextView) details.findViewById(R.id.tv_description)).getText().toString().trim());
        assertTrue(texts(details).containsAll(Arrays.asList("Sara Youssef", "Mona Hassan",
                "What do you look for in a first pitch?")));
        // This test sets neither NAV_QUESTIONS nor NAV_FAVOURITE, and both the ask-speaker link
        // and the favourite button are expected to stay hidden.
        assertEquals(View.GONE, speakerRow(details, 0).findViewById(R.id.tv_ask_speaker).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.fab_favourite).getVisibility());

        details.findViewById(R.id.btn_title_twitter).performClick();
        Intent twitter = nextStartedActivity();
        assertEquals(TwitterActivity.class.getName(), twitter.getComponent().getClassName());
        // The Twitter screen is built from the intent the button started. With no tweets for the
        // session's hashtag, it shows the empty message.
        TwitterActivity tweets = Robolectric.buildActivity(TwitterActivity.class, twitter).setup().get();
        assertTrue(texts(tweets).contains("No tweets for #tech_invest18"));
    }

    @Test
    public void favouriteButtonAsksGuestToLogInAndTogglesThroughServer() throws Exception {
        FeaturesConfig.NAV_FAVOURITE = true;
        String token = signIn("hala@example.com", "hala12345");
        SessionDetailsActivity details = openDetails("Workshop: pitching to investors");
        View fab = details.findViewById(R.id.fab_favourite);
        fab.performClick();
        waitFor(() -> "Updated successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(post("/Event/getAllfavourate", null, token).contains("Workshop"));
        // Clearing the last toast means the next wait needs a fresh success toast, so the second
        // toggle cannot pass on the first toggle's message.
        ShadowToast.reset();
        fab.performClick();
        waitFor(() -> "Updated successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(post("/Event/getAllfavourate", null, token).contains("Workshop"));

        // With the stored token cleared, the screen treats the user as a guest. The login prompt
        // is asserted at once, without waiting for any call.
        Helper.ACCESS_TOKEN_VALUE = null;
        fab.performClick();
        assertEquals("error", state(details.getWindow().getDecorView()));
        assertTrue(texts(details).contains("Please log in to use this"));
    }

    @Test
    public void askSpeakerAsksGuestToLogInAndSendsSignedInQuestion() throws Exception {
        FeaturesConfig.NAV_QUESTIONS = true;
        SessionDetailsActivity guest = openDetails("Workshop: pitching to investors");
        speakerRow(guest, 0).findViewById(R.id.tv_ask_speaker).performClick();
        assertEquals("error", state(guest.getWindow().getDecorView()));
        assertTrue(texts(guest).contains("Please log in to use this"));

        String token = signIn("lina@example.com", "lina12345");
        // The guest's activity is not reused after signIn. A second details screen is opened so
        // that it is built for the signed-in user.
        SessionDetailsActivity details = openDetails("Workshop: pitching to investors");
        speakerRow(details, 0).findViewById(R.id.tv_ask_speaker).performClick();
        // The question dialog's root is reached through its et_question field, so both the input
        // and the send button are looked up inside that dialog.
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.et_question).getRootView();
        ((EditText) dialog.findViewById(R.id.et_question)).setText("How long should a pitch deck be?");
        dialog.findViewById(R.id.tv_send).performClick();
        waitFor(() -> "Sent successfully".equals(ShadowToast.getTextOfLatestToast()));
        // Session 3 is the workshop, the same id the favourites test sends. Its details must now
        // hold the question, tied to the first speaker by name.
        String session = post("/Event/getSessionDetails/3", null, token);
        assertTrue(session, session.contains("How long should a pitch deck be?"));
        assertTrue(session, session.contains("\"speakerName\":\"Mona Hassan\""));
    }

    @Test
    public void questionsPagerSendsAnAnswerOrAsksGuestToLogIn() throws Exception {
        SessionDetailsActivity guest = openDetails("Panel: funding early-stage start-ups");
        ViewPager pager = guest.findViewById(R.id.view_pager_questions);
        // For the guest, the first send button found anywhere in the pager is pressed without
        // typing anything, and the error state follows.
        pager.findViewById(R.id.button_send_answer).performClick();
        assertEquals("error", state(guest.getWindow().getDecorView()));

        String token = signIn("hala@example.com", "hala12345");
        SessionDetailsActivity details = openDetails("Panel: funding early-stage start-ups");
        // This is the first laid-out page of the questions pager. After sending, its answer text
        // shows the typed answer and the input row is hidden.
        View page = ((ViewPager) details.findViewById(R.id.view_pager_questions)).getChildAt(0);
        ((EditText) page.findViewById(R.id.et_answer)).setText("A team that knows its market.");
        page.findViewById(R.id.button_send_answer).performClick();
        waitFor(() -> page.findViewById(R.id.tv_answer).getVisibility() == View.VISIBLE);
        assertEquals("A team that knows its market.", ((TextView) page.findViewById(R.id.tv_answer)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.linear_layout_answer).getVisibility());
        assertTrue(post("/Event/getQuestions", null, token).contains("A team that knows its market."));
    }

    @Test
    public void reopenedSessionSendsTheOppositeFavouriteAction() throws Exception {
        FeaturesConfig.NAV_FAVOURITE = true;
        String token = signIn("hala@example.com", "hala12345");
        SessionDetailsActivity details = openDetails("Workshop: pitching to investors");
        details.findViewById(R.id.fab_favourite).performClick();
        waitFor(() -> "Updated successfully".equals(ShadowToast.getTextOfLatestToast()));
        details.finish();

        ShadowToast.reset();
        // The first instance added the favourite. The reopened one, built from the same intent,
        // must start from that saved state, so its click removes the favourite again.
        SessionDetailsActivity reopened = Robolectric.buildActivity(SessionDetailsActivity.class, details.getIntent())
                .setup().get();
        reopened.findViewById(R.id.fab_favourite).performClick();
        waitFor(() -> "Updated successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(post("/Event/getAllfavourate", null, token).contains("Workshop"));
    }

    @Test
    public void refusedRequestsShowTheRetryViewOrSayCheckConnection() throws Exception {
        FeaturesConfig.NAV_QUESTIONS = true;
        signIn("hala@example.com", "hala12345");
        SessionDetailsActivity details = openDetails("Panel: funding early-stage start-ups");
        // Requests are refused only after the details have loaded. The screen is therefore already
        // showing when the question send and then the answer send each fail with the
        // check-connection toast.
        refuseRequests();
        speakerRow(details, 0).findViewById(R.id.tv_ask_speaker).performClick();
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.et_question).getRootView();
        ((EditText) dialog.findViewById(R.id.et_question)).setText("Is a demo enough?");
        dialog.findViewById(R.id.tv_send).performClick();
        awaitCalls();
        assertEquals(details.getString(R.string.check_connection), ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        View page = ((ViewPager) details.findViewById(R.id.view_pager_questions)).getChildAt(0);
        ((EditText) page.findViewById(R.id.et_answer)).setText("A working prototype.");
        page.findViewById(R.id.button_send_answer).performClick();
        awaitCalls();
        assertEquals(details.getString(R.string.check_connection), ShadowToast.getTextOfLatestToast());

        SessionDetailsActivity refused = Robolectric.buildActivity(SessionDetailsActivity.class,
                new Intent().putExtra(Helper.SESSION_ID, "4")).setup().get();
        awaitCalls();
        assertEquals("error", state(refused.getWindow().getDecorView()));
    }
}
