package com.mivirel.events;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MenuItem;
import android.view.View;

import com.mivirel.events.helpers.Helper;
import com.mivirel.events.views.MainActivity;
import com.vlonjatg.progressactivity.ProgressFrameLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Opens the main screen as a guest or a signed-in user and picks drawer items. */
public abstract class DrawerScreenTestCase extends AppTestCase {

    protected static MainActivity launchMain(String email, String password) throws Exception {
        if (email != null) {
            signIn(email, password);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(Helper.USER_STATUS, email == null ? Helper.ANONYMOUS_USER : Helper.EXIST_USER);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        if (email != null) {
            waitFor(() -> Helper.USER_OBJECT_VALUE != null);
        }
        return main;
    }

    /** Picks the (shown) drawer item and returns the screen it put in place. */
    protected static Fragment open(MainActivity main, int itemId) {
        MenuItem item = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(itemId);
        assertTrue(item.isVisible());
        FragmentManager manager = main.getSupportFragmentManager();
        Fragment before = manager.findFragmentByTag("fragment");
        main.onNavigationItemSelected(item);
        waitFor(() -> manager.findFragmentByTag("fragment") != before
                && manager.findFragmentByTag("fragment").getView() != null);
        return manager.findFragmentByTag("fragment");
    }

    protected static String state(View root) {
        return ((ProgressFrameLayout) root.findViewById(R.id.progressActivity)).getCurrentState();
    }

    protected static void clickRetry(View root) {
        root.findViewWithTag("error_button").performClick();
    }
}
