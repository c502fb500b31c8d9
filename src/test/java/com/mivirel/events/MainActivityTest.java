/*
 * Exercises MainActivity's navigation drawer, its header, back navigation, the toolbar's
 * notification action, logout, and the error and retry path of the profile load. Each test first
 * sets the public static flags on FeaturesConfig and signs in if it needs a user. It then launches
 * the activity with one of Helper's user status constants and reads the drawer menu and header
 * text through the small static helpers below. Session state is carried in static fields such as
 * Helper.USER_OBJECT_VALUE and Helper.ACCESS_TOKEN_VALUE, so flags and sign-in must come before
 * launchMain for the launch to see them.
 */
package com.mivirel.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;

import com.mivirel.events.helpers.Helper;
import com.mivirel.events.helpers.tools.FeaturesConfig;
import com.mivirel.events.views.AboutFragment;
import com.mivirel.events.views.HomeFragment;
import com.mivirel.events.views.LoginActivity;
import com.mivirel.events.views.MainActivity;
import com.mivirel.events.views.NotificationFragment;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainActivityTest extends AppTestCase {

    /**
     * Looks up the drawer's NavigationView afresh on each call, so it always reflects the activity
     * passed in rather than a cached view.
     */
    private static NavigationView nav(MainActivity main) {
        return main.findViewById(R.id.nav_view);
    }

    /**
     * Walks only the menu's top-level items in menu order and keeps the ids of visible ones.
     * Comparing the result with a list therefore checks both which items show and their order, and
     * hidden items are skipped rather than reported.
     */
    private static List<Integer> visibleItems(MainActivity main) {
        Menu menu = nav(main).getMenu();
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) ids.add(menu.getItem(i).getItemId());
        }
        return ids;
    }

    /**
     * Reads the texts of the last header view, so a header added after the first one is the one
     * checked.
     */
    private static List<String> header(MainActivity main) {
        NavigationView nav = nav(main);
        return texts(nav.getHeaderView(nav.getHeaderCount() - 1));
    }

    /**
     * Sets every public FeaturesConfig field whose name starts with NAV_ through reflection.
     * Passing null as the target works only because these fields are static, and each matching
     * field must accept a boolean or set throws.
     */
    private static void allNavFlags(boolean on) throws Exception {
        for (Field f : FeaturesConfig.class.getFields()) {
            if (f.getName().startsWith("NAV_")) f.set(null, on);
        }
    }

    @Test
    public void drawerItemsAndHeaderFollowFlagsAndUser() throws Exception {
        // With the default flags a guest sees exactly these five items in this order, and the
        // header names the guest.
        MainActivity guest = launchMain(Helper.ANONYMOUS_USER);
        assertEquals(Arrays.asList(R.id.nav_home, R.id.nav_agenda, R.id.nav_speakers, R.id.nav_sponsors,
                R.id.nav_about), visibleItems(guest));
        assertTrue(header(guest).contains(guest.getString(R.string.guest)));

        // With every NAV_ flag on, a register-to-attend user sees 16 items without settings or
        // logout. The signed-in user below sees 18, two more than that.
        allNavFlags(true);
        MainActivity attend = launchMain(Helper.REGISTER_TO_ATTEND);
        List<Integer> items = visibleItems(attend);
        assertEquals(16, items.size());
        assertTrue(!items.contains(R.id.nav_settings) && !items.contains(R.id.nav_logout));
        assertTrue(header(attend).contains(attend.getString(R.string.register_to_attend_event)));

        signIn("hala@example.com", "hala12345");
        final MainActivity user = launchMain(Helper.EXIST_USER);
        // The header is checked by waiting because the name appears only after the profile reply
        // arrives, while the job title can be asserted directly once the name is there.
        waitFor(() -> header(user).contains("Hala Mansour"));
        assertTrue(header(user).contains("Product Manager"));
        assertEquals(18, visibleItems(user).size());
        assertTrue(screen(user) instanceof HomeFragment);
    }

    @Test
    public void offlineProfileShowsErrorWhoseRetryWorksOnceOnline() throws Exception {
        // The profile is loaded while offline, so the progress view starts in the error state.
        signIn("lina@example.com", "lina12345");
        setOnline(false);
        final MainActivity main = launchMain(Helper.EXIST_USER);
        final View progress = main.findViewById(R.id.progressActivity);
        assertEquals("error", state(progress));
        clickRetry(progress);
        // The condition is already true, so the assertions after it see whatever the offline retry
        // left: still an error and no user object.
        waitFor(() -> true);
        assertEquals("error", state(progress));
        assertNull(Helper.USER_OBJECT_VALUE);

        // Going back online makes the same retry button load the profile, switch to content and
        // put the user's name in the header.
        setOnline(true);
        clickRetry(progress);
        waitFor(() -> "content".equals(state(progress)) && header(main).contains("Lina Saleh"));
        assertTrue(screen(main) instanceof HomeFragment);
    }

    @Test
    public void backReturnsHomeAndToolbarActionOpensNotifications() throws Exception {
        // The notification flag is set before launch so that the toolbar's notification action is
        // visible.
        FeaturesConfig.NAV_NOTIFICATION = true;
        signIn("hala@example.com", "hala12345");
        final MainActivity main = launchMain(Helper.EXIST_USER);
        waitFor(() -> Helper.USER_OBJECT_VALUE != null && screen(main) instanceof HomeFragment);

        openItem(main, R.id.nav_about);
        waitFor(() -> screen(main) instanceof AboutFragment);
        // Back from a drawer screen returns to HomeFragment instead of leaving the activity.
        main.onBackPressed();
        waitFor(() -> screen(main) instanceof HomeFragment);

        Menu toolbarMenu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        assertTrue(toolbarMenu.findItem(R.id.action_notification).isVisible());
        toolbarMenu.performIdentifierAction(R.id.action_notification, 0);
        waitFor(() -> screen(main) instanceof NotificationFragment);
        main.onBackPressed();
        waitFor(() -> screen(main) instanceof HomeFragment);
        // After returning from notifications, the toolbar title is the home title again.
        assertTrue(texts(main.findViewById(R.id.toolbar)).contains(main.getString(R.string.nav_home)));
    }

    @Test
    public void logoutClearsSessionAndOpensLogin() throws Exception {
        // The logout flag and a stored token come before launch, so there is a session for logout
        // to clear.
        FeaturesConfig.NAV_LOGOUT = true;
        String token = signIn("omar@example.com", "omar12345");
        storeToken(token);
        final MainActivity main = launchMain(Helper.EXIST_USER);
        waitFor(() -> nav(main).getMenu().findItem(R.id.nav_logout).isVisible());

        // Selecting logout clears both static session values and the whole USER_INFO_SHARED
        // preferences file. It then starts LoginActivity with FLAG_ACTIVITY_CLEAR_TASK, which
        // removes the main screen from the back stack.
        main.onNavigationItemSelected(nav(main).getMenu().findItem(R.id.nav_logout));
        assertNull(Helper.ACCESS_TOKEN_VALUE);
        assertNull(Helper.USER_OBJECT_VALUE);
        assertTrue(main.getSharedPreferences(Helper.USER_INFO_SHARED, 0).getAll().isEmpty());
        Intent login = nextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void refusedProfileShowsErrorWhoseRetryLoadsOnceServed() throws Exception {
        signIn("lina@example.com", "lina12345");
        // Requests are refused before launch, so the first profile load fails. Serving them again
        // and pressing retry must load the profile.
        refuseRequests();
        final MainActivity main = launchMain(Helper.EXIST_USER);
        final View progress = main.findViewById(R.id.progressActivity);
        assertEquals("error", state(progress));
        serveRequests();
        clickRetry(progress);
        waitFor(() -> "content".equals(state(progress)) && header(main).contains("Lina Saleh"));
        assertTrue(screen(main) instanceof HomeFragment);
    }
}
