/*
 * Checks the notifications screen: a signed-in user's list, the error and retry path, late replies
 * after leaving the screen, and the login prompt shown to a guest. The drawer item is switched on
 * before every test.
 */
package com.mivirel.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mivirel.events.helpers.Helper;
import com.mivirel.events.helpers.tools.FeaturesConfig;
import com.mivirel.events.views.MainActivity;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;

/** The notifications list, and the login prompt for a guest. */
public class NotificationFragmentTest extends AppTestCase {

    /**
     * Switched on before each test so the drawer shows notifications.
     */
    @Before
    public void showNotifications() {
        FeaturesConfig.NAV_NOTIFICATION = true;
    }

    @Test
    public void signedInUserSeesHisAndGeneralNotifications() throws Exception {
        signIn("hala@example.com", "hala12345");
        View root = openItem(launchMain(Helper.EXIST_USER), R.id.nav_notification).getView();
        waitFor(() -> texts(root).contains("New contact request"));
        // Three rows are shown: the user's own contact-request notice plus the general ones.
        assertEquals(3, ((RecyclerView) root.findViewById(R.id.notification_recycler_view)).getAdapter().getItemCount());
        assertTrue(texts(root).containsAll(Arrays.asList("Lina Saleh sent you a contact request.",
                "2025-11-02 10:00", "Agenda updated", "Welcome")));
    }

    @Test
    public void refusedRequestShowsRetryThatLoadsAndDetachedRepliesAreIgnored() throws Exception {
        signIn("hala@example.com", "hala12345");
        MainActivity main = launchMain(Helper.EXIST_USER);
        retryServed(openRefused(main, R.id.nav_notification), "New contact request");
        // Leaving before a held reply, here a 401, must be ignored without error.
        leaveBeforeReply(main, R.id.nav_notification, null, HeldRequests.reply("401 Unauthorized", "{}"));
    }

    @Test
    public void guestGetsLoginPrompt() throws Exception {
        // A guest opening notifications gets the login prompt instead of a list.
        assertLoginPrompt(openItem(launchMain(Helper.ANONYMOUS_USER), R.id.nav_notification).getView());
    }
}
