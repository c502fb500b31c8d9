/*
 * Tests the networking list, its offline cache, sending contact requests, and the networking
 * person's details screen. Each test opens the list from MainActivity's drawer, finds a person's
 * row by its text, and clicks the row or its contact icon. The server is switched between online,
 * offline, refused and served, or its replies are held back, to drive the error, empty and content
 * states of the screen. The list cache lives in the "offline_data_shared" preferences under the
 * list's API URL, so one test can seed it directly.
 */
package com.mivirel.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mivirel.events.helpers.APIsUrls;
import com.mivirel.events.helpers.Helper;
import com.mivirel.events.helpers.tools.FeaturesConfig;
import com.mivirel.events.views.MainActivity;
import com.mivirel.events.views.NetworkDetailsActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Networking, its cache, contact requests and the person's details. */
public class NetworkFragmentTest extends AppTestCase {

    /**
     * Both drawer items are switched on before each test, so every test can open networking from
     * the drawer.
     */
    @Before
    public void showNetworking() {
        FeaturesConfig.NAV_NETWORKS = true;
        FeaturesConfig.NAV_REQUEST = true;
    }

    /**
     * Opens networking from the drawer and waits until the given name is shown, so callers get a
     * list that has already loaded.
     */
    private static View openNetwork(MainActivity main, String name) {
        View root = openItem(main, R.id.nav_networks).getView();
        waitFor(() -> texts(root).contains(name));
        return root;
    }

    /** The shown row holding the text. */
    static View row(View root, int recyclerId, String text) {
        // Only the rows currently laid out are searched, so a row scrolled off-screen is not
        // found. When no row matches, this fails with an AssertionError that names the missing
        // text.
        RecyclerView list = root.findViewById(recyclerId);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void guestRetriesOnlineSeesPeopleOpensDetailsAndListIsCached() throws Exception {
        // Starting offline makes the first load fail. Going online and pressing retry then shows
        // the list, and it includes Lina and Hala but not Omar.
        setOnline(false);
        MainActivity main = launchMain(Helper.ANONYMOUS_USER);
        View root = openItem(main, R.id.nav_networks).getView();
        assertEquals("error", state(root));
        setOnline(true);
        clickRetry(root);
        waitFor(() -> texts(root).contains("Lina Saleh"));
        assertEquals("content", state(root));
        assertTrue(texts(root).contains("Hala Mansour"));
        assertTrue(!texts(root).contains("Omar Fathy"));

        // Clicking a row starts NetworkDetailsActivity, and that started intent is then built into
        // a real activity so its loaded texts can be checked.
        row(root, R.id.network_recycler_view, "Lina Saleh").performClick();
        Intent intent = nextStartedActivity();
        assertEquals(NetworkDetailsActivity.class.getName(), intent.getComponent().getClassName());
        NetworkDetailsActivity details = Robolectric.buildActivity(NetworkDetailsActivity.class, intent).setup().get();
        waitFor(() -> texts(details).contains("Lina Saleh"));
        assertTrue(texts(details).containsAll(Arrays.asList("Co-founder", "MedQueue", "Makes clinic visits shorter.")));

        // Reopening while offline still shows content, because the list loaded earlier is read
        // back from the cache.
        setOnline(false);
        View cached = openNetwork(main, "Lina Saleh");
        assertEquals("content", state(cached));
    }

    @Test
    public void refusedListShowsTheRetryViewAndDetachedFailureIsIgnored() throws Exception {
        MainActivity main = launchMain(Helper.ANONYMOUS_USER);
        // The cast to String fixes which leaveBeforeReply overload a bare null matches. The test
        // then shows that a reply arriving after leaving the screen is ignored, and that a refused
        // load shows the retry view.
        leaveBeforeReply(main, R.id.nav_networks, (String) null);
        openRefused(main, R.id.nav_networks);
    }

    @Test
    public void cachedListIsRefreshedWhenOnlineAndKeptWhenTheRefreshFails() throws Exception {
        // The cached list is seeded with one old contact before launch. Opening online then shows
        // the served list containing Lina instead.
        SharedPreferences cache = RuntimeEnvironment.getApplication().getSharedPreferences("offline_data_shared", 0);
        String old = "[{\"ID\":\"9\",\"name\":\"Old Contact\"}]";
        cache.edit().putString(APIsUrls.getAllNetwork, old).commit();
        MainActivity main = launchMain(Helper.ANONYMOUS_USER);
        openNetwork(main, "Lina Saleh");

        refuseRequests();
        // The old list is seeded again so the next open starts from it regardless of what the
        // earlier refresh stored. With requests refused, the failed refresh leaves the cached list
        // on screen in the content state.
        cache.edit().putString(APIsUrls.getAllNetwork, old).commit();
        View root = openNetwork(main, "Old Contact");
        awaitCalls();
        assertEquals("content", state(root));
        assertTrue(texts(root).contains("Old Contact"));
    }

    @Test
    public void failedOrRefusedContactRequestRestoresTheIconAndDetachedReplyIsIgnored() throws Exception {
        signIn("hala@example.com", "hala12345");
        MainActivity main = launchMain(Helper.EXIST_USER);
        View root = openNetwork(main, "Lina Saleh");
        // The icon and spinner belong to Lina's row, and the same two views are reused across all
        // three requests below.
        View icon = row(root, R.id.network_recycler_view, "Lina Saleh").findViewById(R.id.iv_network_contact);
        View spinner = row(root, R.id.network_recycler_view, "Lina Saleh").findViewById(R.id.progress_bar_add_loading);
        // A refused contact request shows the check_connection toast and puts the icon back in
        // place of the spinner.
        refuseRequests();
        icon.performClick();
        awaitCalls();
        assertEquals(main.getString(R.string.check_connection), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertEquals(View.GONE, spinner.getVisibility());

        serveRequests();
        // An invalid token on a served request switches the screen to its error state, and the
        // icon is again restored.
        Helper.ACCESS_TOKEN_VALUE = "expired";
        icon.performClick();
        awaitCalls();
        assertEquals("error", state(root));
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertEquals(View.GONE, spinner.getVisibility());

        // The request is held at the server while the user moves to About, and then answered with
        // 401. The test passes only if that late reply does not throw.
        HeldRequests held = new HeldRequests();
        icon.performClick();
        held.await();
        openItem(main, R.id.nav_about);
        held.release(HeldRequests.reply("401 Unauthorized", "{}"));
        awaitCalls();
    }

    @Test
    public void contactIconAsksGuestToLogInAndPrivateUserToGoPublic() throws Exception {
        // A guest tapping the contact icon gets the error state with a login message. The private
        // user Omar gets the empty state with a message about his private profile.
        View root = openNetwork(launchMain(Helper.ANONYMOUS_USER), "Lina Saleh");
        row(root, R.id.network_recycler_view, "Lina Saleh").findViewById(R.id.iv_network_contact).performClick();
        assertEquals("error", state(root));
        assertTrue(texts(root).contains("Please log in to use this"));

        signIn("omar@example.com", "omar12345");
        View privateRoot = openNetwork(launchMain(Helper.EXIST_USER), "Lina Saleh");
        row(privateRoot, R.id.network_recycler_view, "Lina Saleh").findViewById(R.id.iv_network_contact).performClick();
        assertEquals("empty", state(privateRoot));
        assertTrue(texts(privateRoot).contains("Your profile is private"));
    }

    @Test
    public void publicUserSendsContactRequest() throws Exception {
        // A new user is registered through the API and their token is kept, so the incoming
        // requests can later be read from their side.
        String nour = new JSONObject(post("/account/register", new JSONObject().put("Title", "Nour Ali")
                .put("email", "nour@example.com").put("password", "nour12345").toString(), null))
                .getString(Helper.ACCESS_TOKEN);
        signIn("hala@example.com", "hala12345");
        View root = openNetwork(launchMain(Helper.EXIST_USER), "Nour Ali");
        row(root, R.id.network_recycler_view, "Nour Ali").findViewById(R.id.iv_network_contact).performClick();
        waitFor(() -> "Sent successfully".equals(ShadowToast.getTextOfLatestToast()));
        // The request that Hala sent appears in the new user's request list on the server.
        assertTrue(post("/Event/getAllRequests", null, nour).contains("Hala Mansour"));
    }

    @Test
    public void networkDetailsRefusedShowsErrorAndRetryLoadsOnceServed() throws Exception {
        // The details screen for network id "3" must show Lina Saleh after it recovers from a
        // refused first request.
        refusedThenRetryLoads(NetworkDetailsActivity.class,
                new Intent().putExtra(Helper.NETWORK_ID, "3"), "Lina Saleh");
    }
}
