/*
 * Drives the home screen of MainActivity. The sponsor and speaker strips fill from the server, and
 * the register banner opens registration but is hidden when REGISTER_TO_ATTEND is off. Each
 * strip's more link swaps in the full list screen and sets the toolbar title. The last test
 * recreates the activity while the profile request is held open, and checks that the restored home
 * still opens the full sponsor list.
 */
package com.mivirel.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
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
import org.robolectric.android.controller.ActivityController;

public class HomeFragmentTest extends AppTestCase {

    /**
     * Reads the layout's own title text view, which these tests treat as the visible screen title.
     */
    static String toolbarTitle(MainActivity main) {
        return ((TextView) main.findViewById(R.id.toolbar_title)).getText().toString();
    }

    @Test
    public void homeFillsStripsFromServerAndMoreOpensFullLists() {
        MainActivity main = launchMain(Helper.REGISTER_TO_ATTEND);
        // The two strips are filled independently, so the wait needs a text from each.
        waitFor(() -> texts(main).contains("Pyramid Bank") && texts(main).contains("Karim Adel"));
        View banner = main.findViewById(R.id.tv_register_to_attend_event);
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.performClick();
        assertEquals(RegisterActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

        main.findViewById(R.id.tv_sponsor_more).performClick();
        assertEquals("Sponsors", toolbarTitle(main));
        waitFor(() -> screen(main) instanceof SponsorFragment && texts(main).contains("Pyramid Bank"));
        // A null lookup shows that home's embedded sponsor_fragment view has left the hierarchy
        // once the full list took its place.
        assertTrue(main.findViewById(R.id.sponsor_fragment) == null);

        // Goes back to home through the drawer so that the speaker more link exists again.
        openItem(main, R.id.nav_home);
        waitFor(() -> screen(main) instanceof HomeFragment && texts(main).contains("Karim Adel"));
        main.findViewById(R.id.tv_speaker_more).performClick();
        assertEquals("Speakers", toolbarTitle(main));
        waitFor(() -> screen(main) instanceof SpeakerFragment && texts(main).contains("Delta Robotics"));
        // The full speaker list shows the grid switch that the home strip does not use.
        assertEquals(View.VISIBLE, screen(main).getView().findViewById(R.id.switch_grid_style).getVisibility());
    }

    @Test
    public void registerBannerHiddenWhenRegisterToAttendIsOff() {
        // Set before the launch so home reads it when it builds the banner; AppTestCase puts the
        // flag back after the test.
        FeaturesConfig.REGISTER_TO_ATTEND = false;
        MainActivity main = launchMain(Helper.REGISTER_TO_ATTEND);
        assertEquals(View.GONE, main.findViewById(R.id.tv_register_to_attend_event).getVisibility());
    }

    @Test
    public void homeRestoredThroughItsEmptyConstructorStillOpensTheFullSponsorList() throws Exception {
        // signIn leaves the token in Helper.ACCESS_TOKEN_VALUE, so MainActivity can fetch the
        // profile.
        signIn("hala@example.com", "hala12345");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                        .putExtra(Helper.USER_STATUS, Helper.REGISTER_TO_ATTEND)).setup();
        waitFor(() -> screen(controller.get()) instanceof HomeFragment && texts(controller.get()).contains("Pyramid Bank")
                && texts(controller.get()).contains("Karim Adel"));
        // as after a restart of the process: the stored token is back, the profile is fetched again
        Helper.USER_OBJECT_VALUE = null;
        // From here on every request is held, so the recreated activity's profile fetch stays
        // unanswered while the more link is clicked.
        HeldRequests held = new HeldRequests();
        // recreate destroys and rebuilds the activity, and the fragment manager restores home
        // through its no-argument constructor.
        MainActivity main = controller.recreate().get();
        held.await();
        main.findViewById(R.id.tv_sponsor_more).performClick();
        assertEquals("Sponsors", toolbarTitle(main));
        // null closes the held connections without a reply; awaitCalls then lets the failure
        // callbacks run before the test ends.
        held.release(null);
        awaitCalls();
    }
}
