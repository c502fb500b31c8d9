/*
 * Tests the requests screen of MainActivity from end to end. Each test turns on
 * FeaturesConfig.NAV_REQUEST, signs in, opens the requests drawer item and waits until its two
 * child tab fragments are attached. Rows are found by the requester's name inside a tab's recycler
 * view, and their accept or remove buttons are clicked as a user would click them. Results are
 * checked on screen, through the adapter count and the state view, and against the server's own
 * answer to /Event/getAllRequests.
 */
package com.mivirel.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mivirel.events.helpers.Helper;
import com.mivirel.events.helpers.tools.FeaturesConfig;
import com.mivirel.events.views.MainActivity;

import org.json.JSONObject;
import org.junit.Test;

/** The accepted and pending requests tabs, accept and remove. */
public class RequestFragmentTest extends AppTestCase {

    /**
     * Finds a tab by the tab_name argument each child fragment carries, not by its position, and
     * returns the first match's view. An unknown name fails the test with an AssertionError that
     * names the tab.
     */
    private static View tab(Fragment requests, String name) {
        for (Fragment tab : requests.getChildFragmentManager().getFragments()) {
            if (name.equals(tab.getArguments().getString("tab_name"))) {
                return tab.getView();
            }
        }
        throw new AssertionError("no tab " + name);
    }

    /** Waits until the app's requests are answered, leaving the UI work they posted queued. */
    private static void awaitRepliesQueued() throws Exception {
        // Only sleeps and polls the OkHttp dispatcher every 20 ms, so when it returns, the
        // callbacks the replies posted to the main thread have not run yet.
        while (appClient().dispatcher().runningCallsCount() > 0) {
            Thread.sleep(20);
        }
    }

    @Test
    public void acceptOnTwoRowsBeforeTheFirstReplyDropsBothRows() throws Exception {
        FeaturesConfig.NAV_REQUEST = true;
        // Registers a second user and keeps the access token from the reply. That user then sends
        // an Add request to person 1, so the signed-in account has two pending rows instead of
        // one.
        String nour = new JSONObject(post("/account/register", new JSONObject().put("Title", "Nour Ali")
                .put("email", "nour@example.com").put("password", "nour12345").toString(), null))
                .getString(Helper.ACCESS_TOKEN);
        post("/Event/sendRequest", new JSONObject().put("personID", 1).put("requestType", "Add").toString(), nour);
        signIn("hala@example.com", "hala12345");
        Fragment requests = openItem(launchMain(Helper.EXIST_USER), R.id.nav_request);
        waitFor(() -> requests.getChildFragmentManager().getFragments().size() == 2
                && texts(requests.getView()).contains("Nour Ali"));
        View pending = tab(requests, "Pending");
        NetworkFragmentTest.row(pending, R.id.network_recycler_view, "Lina Saleh")
                .findViewById(R.id.button_accept).performClick();
        // By this point the first accept's reply has arrived but its row removal has not run, so
        // the second accept is pressed while the list still holds both rows. Both rows must still
        // be gone at the end.
        awaitRepliesQueued();
        NetworkFragmentTest.row(pending, R.id.network_recycler_view, "Nour Ali")
                .findViewById(R.id.button_accept).performClick();
        awaitCalls();
        assertEquals(0, ((RecyclerView) pending.findViewById(R.id.network_recycler_view)).getAdapter().getItemCount());
        assertEquals("empty", state(pending));
    }

    @Test
    public void refusedRequestShowsTheRetryViewAndDetachedRepliesAreIgnored() throws Exception {
        FeaturesConfig.NAV_REQUEST = true;
        signIn("hala@example.com", "hala12345");
        MainActivity main = launchMain(Helper.EXIST_USER);
        // The 401 reply is the answer given after the screen has been left, and it must be
        // ignored; openRefused then covers the retry view.
        leaveBeforeReply(main, R.id.nav_request, null, HeldRequests.reply("401 Unauthorized", "{}"));
        openRefused(main, R.id.nav_request);
    }

    @Test
    public void acceptMovesPendingRequestAndRemoveDropsAccepted() throws Exception {
        FeaturesConfig.NAV_REQUEST = true;
        signIn("hala@example.com", "hala12345");
        Fragment requests = openItem(launchMain(Helper.EXIST_USER), R.id.nav_request);
        waitFor(() -> requests.getChildFragmentManager().getFragments().size() == 2
                && texts(requests.getView()).contains("Lina Saleh"));
        View accepted = tab(requests, "Accepted");
        View pending = tab(requests, "Pending");
        assertTrue(texts(accepted).contains("Omar Fathy"));
        assertFalse(texts(accepted).contains("Lina Saleh"));
        assertTrue(texts(pending).contains("Lina Saleh"));
        assertEquals(View.GONE, pending.findViewById(R.id.shimmer_view_container).getVisibility());

        NetworkFragmentTest.row(pending, R.id.network_recycler_view, "Lina Saleh")
                .findViewById(R.id.button_accept).performClick();
        RecyclerView pendingList = pending.findViewById(R.id.network_recycler_view);
        waitFor(() -> pendingList.getAdapter().getItemCount() == 0);
        assertEquals("empty", state(pending));
        // The server must now list the user under Accepted and return an empty RecivcePending
        // array, with the key spelled as the server sends it.
        JSONObject server = new JSONObject(post("/Event/getAllRequests", null, Helper.ACCESS_TOKEN_VALUE));
        assertTrue(server.getJSONArray("Accepted").toString().contains("Lina Saleh"));
        assertEquals(0, server.getJSONArray("RecivcePending").length());

        NetworkFragmentTest.row(accepted, R.id.network_recycler_view, "Omar Fathy")
                .findViewById(R.id.button_remove).performClick();
        RecyclerView acceptedList = accepted.findViewById(R.id.network_recycler_view);
        waitFor(() -> acceptedList.getAdapter().getItemCount() == 0);
        // Removing the accepted row must drop that user from the server's whole request listing,
        // not only from the Accepted array.
        assertFalse(post("/Event/getAllRequests", null, Helper.ACCESS_TOKEN_VALUE).contains("Omar Fathy"));
    }
}
