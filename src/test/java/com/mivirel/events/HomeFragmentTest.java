package com.mivirel.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.mivirel.events.helpers.Helper;
import com.mivirel.events.helpers.tools.FeaturesConfig;
import com.mivirel.events.views.HomeFragment;
import com.mivirel.events.views.MainActivity;
import com.mivirel.events.views.RegisterActivity;
import com.mivirel.events.views.SpeakerFragment;
import com.mivirel.events.views.SponsorFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class HomeFragmentTest extends AppTestCase {

    static MainActivity openMain() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(Helper.USER_STATUS, Helper.REGISTER_TO_ATTEND);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_fragment) instanceof HomeFragment);
        return main;
    }

    static void open(MainActivity main, int itemId) {
        NavigationView nav = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(nav.getMenu().findItem(itemId));
    }

    static Fragment mainFragment(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_fragment);
    }

    static String toolbarTitle(MainActivity main) {
        return ((TextView) main.findViewById(R.id.toolbar_title)).getText().toString();
    }

    @Test
    public void homeFillsStripsFromServerAndMoreOpensFullLists() {
        MainActivity main = openMain();
        waitFor(() -> texts(main).contains("Pyramid Bank") && texts(main).contains("Karim Adel"));
        View banner = main.findViewById(R.id.tv_register_to_attend_event);
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.performClick();
        assertEquals(RegisterActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

        main.findViewById(R.id.tv_sponsor_more).performClick();
        assertEquals("Sponsors", toolbarTitle(main));
        waitFor(() -> mainFragment(main) instanceof SponsorFragment && texts(main).contains("Pyramid Bank"));
        assertTrue(main.findViewById(R.id.sponsor_fragment) == null);

        open(main, R.id.nav_home);
        waitFor(() -> mainFragment(main) instanceof HomeFragment && texts(main).contains("Karim Adel"));
        main.findViewById(R.id.tv_speaker_more).performClick();
        assertEquals("Speakers", toolbarTitle(main));
        waitFor(() -> mainFragment(main) instanceof SpeakerFragment && texts(main).contains("Delta Robotics"));
        assertEquals(View.VISIBLE, mainFragment(main).getView().findViewById(R.id.switch_grid_style).getVisibility());
    }

    @Test
    public void registerBannerHiddenWhenRegisterToAttendIsOff() {
        FeaturesConfig.REGISTER_TO_ATTEND = false;
        MainActivity main = openMain();
        assertEquals(View.GONE, main.findViewById(R.id.tv_register_to_attend_event).getVisibility());
    }
}
