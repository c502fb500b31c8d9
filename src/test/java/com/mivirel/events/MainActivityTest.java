package com.mivirel.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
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
import com.vlonjatg.progressactivity.ProgressFrameLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainActivityTest extends AppTestCase {

    static MainActivity open(int status) {
        return Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MainActivity.class).putExtra(Helper.USER_STATUS, status)).setup().get();
    }

    static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_fragment);
    }

    private static NavigationView nav(MainActivity main) {
        return main.findViewById(R.id.nav_view);
    }

    private static List<Integer> visibleItems(MainActivity main) {
        Menu menu = nav(main).getMenu();
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) ids.add(menu.getItem(i).getItemId());
        }
        return ids;
    }

    private static List<String> header(MainActivity main) {
        NavigationView nav = nav(main);
        return texts(nav.getHeaderView(nav.getHeaderCount() - 1));
    }

    private static void allNavFlags(boolean on) throws Exception {
        for (Field f : FeaturesConfig.class.getFields()) {
            if (f.getName().startsWith("NAV_")) f.set(null, on);
        }
    }

    @Test
    public void drawerItemsAndHeaderFollowFlagsAndUser() throws Exception {
        MainActivity guest = open(Helper.ANONYMOUS_USER);
        assertEquals(Arrays.asList(R.id.nav_home, R.id.nav_agenda, R.id.nav_speakers, R.id.nav_sponsors,
                R.id.nav_about), visibleItems(guest));
        assertTrue(header(guest).contains(guest.getString(R.string.guest)));

        allNavFlags(true);
        MainActivity attend = open(Helper.REGISTER_TO_ATTEND);
        List<Integer> items = visibleItems(attend);
        assertEquals(16, items.size());
        assertTrue(!items.contains(R.id.nav_settings) && !items.contains(R.id.nav_logout));
        assertTrue(header(attend).contains(attend.getString(R.string.register_to_attend_event)));

        signIn("hala@example.com", "hala12345");
        final MainActivity user = open(Helper.EXIST_USER);
        waitFor(() -> header(user).contains("Hala Mansour"));
        assertTrue(header(user).contains("Product Manager"));
        assertEquals(18, visibleItems(user).size());
        assertTrue(shown(user) instanceof HomeFragment);
    }

    @Test
    public void offlineProfileShowsErrorWhoseRetryWorksOnceOnline() throws Exception {
        signIn("lina@example.com", "lina12345");
        setOnline(false);
        final MainActivity main = open(Helper.EXIST_USER);
        final ProgressFrameLayout progress = main.findViewById(R.id.progressActivity);
        assertEquals("error", progress.getCurrentState());
        progress.findViewWithTag("error_button").performClick();
        waitFor(() -> true);
        assertEquals("error", progress.getCurrentState());
        assertNull(Helper.USER_OBJECT_VALUE);

        setOnline(true);
        progress.findViewWithTag("error_button").performClick();
        waitFor(() -> "content".equals(progress.getCurrentState()) && header(main).contains("Lina Saleh"));
        assertTrue(shown(main) instanceof HomeFragment);
    }

    @Test
    public void backReturnsHomeAndToolbarActionOpensNotifications() throws Exception {
        FeaturesConfig.NAV_NOTIFICATION = true;
        signIn("hala@example.com", "hala12345");
        final MainActivity main = open(Helper.EXIST_USER);
        waitFor(() -> Helper.USER_OBJECT_VALUE != null && shown(main) instanceof HomeFragment);

        main.onNavigationItemSelected(nav(main).getMenu().findItem(R.id.nav_about));
        waitFor(() -> shown(main) instanceof AboutFragment);
        main.onBackPressed();
        waitFor(() -> shown(main) instanceof HomeFragment);

        Menu toolbarMenu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        assertTrue(toolbarMenu.findItem(R.id.action_notification).isVisible());
        toolbarMenu.performIdentifierAction(R.id.action_notification, 0);
        waitFor(() -> shown(main) instanceof NotificationFragment);
        main.onBackPressed();
        waitFor(() -> shown(main) instanceof HomeFragment);
        assertTrue(texts(main.findViewById(R.id.toolbar)).contains(main.getString(R.string.nav_home)));
    }

    @Test
    public void logoutClearsSessionAndOpensLogin() throws Exception {
        FeaturesConfig.NAV_LOGOUT = true;
        String token = signIn("omar@example.com", "omar12345");
        RuntimeEnvironment.getApplication().getSharedPreferences(Helper.USER_INFO_SHARED, 0).edit()
                .putString(Helper.ACCESS_TOKEN, token).commit();
        final MainActivity main = open(Helper.EXIST_USER);
        waitFor(() -> nav(main).getMenu().findItem(R.id.nav_logout).isVisible());

        main.onNavigationItemSelected(nav(main).getMenu().findItem(R.id.nav_logout));
        assertNull(Helper.ACCESS_TOKEN_VALUE);
        assertNull(Helper.USER_OBJECT_VALUE);
        assertTrue(main.getSharedPreferences(Helper.USER_INFO_SHARED, 0).getAll().isEmpty());
        Intent login = nextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
