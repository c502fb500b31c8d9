package com.mivirel.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mivirel.events.helpers.Helper;
import com.mivirel.events.helpers.tools.FeaturesConfig;
import com.mivirel.events.views.LoginActivity;
import com.mivirel.events.views.MainActivity;
import com.mivirel.events.views.StartUpDetailsActivity;
import com.vlonjatg.progressactivity.ProgressRelativeLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class StartUpFragmentTest extends AppTestCase {

    @Test
    public void startUpsListAndGridOpenDetailsAndTheBookingDialog() throws Exception {
        FeaturesConfig.NAV_START_UP = true;
        FeaturesConfig.NAV_APPOINTMENT = true;
        MainActivity main = select(open("hala@example.com"), R.id.nav_start_up);
        final RecyclerView list = main.findViewById(R.id.start_up_recycler_view);
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("[FarmSense, Smart irrigation sensors]", texts(list.getChildAt(0)).toString());

        main.findViewById(R.id.switch_grid_style).performClick();
        waitFor(() -> list.getChildCount() == 2 && list.getLayoutManager() instanceof GridLayoutManager);
        list.getChildAt(1).performClick();
        Intent details = nextStartedActivity();
        assertEquals(StartUpDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("2", details.getStringExtra(Helper.START_UP_ID));

        list.getChildAt(0).findViewById(R.id.iv_start_up_booking).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(nextStartedActivity());
    }

    @Test
    public void guestGetsTheLoginPrompt() throws Exception {
        MainActivity main = select(open(null), R.id.nav_start_up);
        final ProgressRelativeLayout progress = (ProgressRelativeLayout) screen(main);
        waitFor(() -> "error".equals(progress.getCurrentState()));
        assertTrue(texts(progress).contains(main.getString(R.string.plz_login_msg)));
        progress.findViewWithTag("error_button").performClick();
        assertEquals(LoginActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineErrorRetriesOnceOnlineThenTheCacheServesWithoutNetwork() throws Exception {
        MainActivity main = open("hala@example.com");
        setOnline(false);
        select(main, R.id.nav_start_up);
        ProgressRelativeLayout progress = (ProgressRelativeLayout) screen(main);
        assertEquals("error", progress.getCurrentState());
        setOnline(true);
        progress.findViewWithTag("error_button").performClick();
        final RecyclerView list = main.findViewById(R.id.start_up_recycler_view);
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("content", progress.getCurrentState());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.iv_start_up_booking).getVisibility());

        setOnline(false);
        select(main, R.id.nav_exhibitors);
        final RecyclerView cached = main.findViewById(R.id.start_up_recycler_view);
        waitFor(() -> cached.getChildCount() == 2);
        assertEquals("[MedQueue, Clinic booking platform]", texts(cached.getChildAt(1)).toString());
    }

    /** MainActivity as a guest, or signed in as the seed user of that email once its profile is loaded. */
    static MainActivity open(String email) throws Exception {
        if (email != null) {
            signIn(email, email.substring(0, email.indexOf('@')) + "12345");
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MainActivity.class).putExtra(Helper.USER_STATUS, email == null ? Helper.ANONYMOUS_USER : Helper.EXIST_USER))
                .setup().get();
        waitFor(() -> email == null || Helper.USER_OBJECT_VALUE != null);
        return main;
    }

    static MainActivity select(MainActivity main, int item) {
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(item));
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The root view of the screen shown in the main area. */
    static View screen(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentByTag("fragment").getView();
    }
}
