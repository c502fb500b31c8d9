package com.mivirel.events;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.mivirel.events.helpers.Helper;
import com.mivirel.events.views.MainActivity;
import com.vlonjatg.progressactivity.ProgressFrameLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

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

    /** AppTestCase.setOnline(true) stays offline once setOnline(false) cleared Robolectric's networks. */
    protected static void goOnline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, true));
    }

    /** Waits for Picasso, whose batched deliveries need the clock to run. */
    protected static void waitForPicture(ImageView view) {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return view.getDrawable() != null;
        });
    }

    protected static void clickRetry(View root) {
        root.findViewWithTag("error_button").performClick();
    }
}
