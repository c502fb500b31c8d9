/*
 * Checks the questions screen's two pagers, all questions and the user's own, together with its
 * error, retry and late-reply handling. Questions are posted through the API before the screen
 * opens, so they are already on the server when it loads.
 */
package com.mivirel.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.mivirel.events.helpers.Helper;
import com.mivirel.events.helpers.tools.FeaturesConfig;
import com.mivirel.events.views.MainActivity;

import org.json.JSONObject;
import org.junit.Test;


/** All questions and the user's own. */
public class QuestionsFragmentTest extends AppTestCase {

    @Test
    public void questionAskedOnSessionShowsInAllAndMine() throws Exception {
        FeaturesConfig.NAV_QUESTIONS = true;
        signIn("hala@example.com", "hala12345");
        MainActivity main = launchMain(Helper.EXIST_USER);
        // Hala's question is posted through the API before the screen opens, so it must appear in
        // her own pager.
        post("/Event/askQuestion", new JSONObject().put("SessionID", 1).put("SpeakerID", 1)
                .put("question", "Will the slides be shared?").toString(), Helper.ACCESS_TOKEN_VALUE);

        View root = openItem(main, R.id.nav_questions).getView();
        ViewPager all = root.findViewById(R.id.view_pager_all_questions);
        ViewPager mine = root.findViewById(R.id.view_pager_my_questions);
        waitFor(() -> texts(mine).contains("Will the slides be shared?"));
        // All questions has three pages and "mine" has two: the one just asked plus one Hala
        // already had.
        assertEquals(3, all.getAdapter().getCount());
        assertEquals(2, mine.getAdapter().getCount());
        assertTrue(texts(mine).contains("What do you look for in a first pitch?"));
        assertTrue(texts(all).contains("Which sectors will draw the most funding next year?"));
    }

    @Test
    public void refusedRequestShowsRetryThatLoadsAndDetachedRepliesAreIgnored() throws Exception {
        FeaturesConfig.NAV_QUESTIONS = true;
        signIn("hala@example.com", "hala12345");
        MainActivity main = launchMain(Helper.EXIST_USER);
        // A held 401 reply arriving after leaving the screen is ignored. The screen must then
        // still show retry after a refused load and load once requests are served.
        leaveBeforeReply(main, R.id.nav_questions, null, HeldRequests.reply("401 Unauthorized", "{}"));
        retryServed(openRefused(main, R.id.nav_questions), "What do you look for in a first pitch?");
    }
}
