/*
 * Tests the profile settings form opened from MainActivity's drawer. openSettings signs in, opens
 * the settings item, waits for the profile picture and stores the activity in main for later menu
 * clicks. Tests then edit the EditText fields and press the update menu action. They check
 * Helper.USER_OBJECT_VALUE, the navigation header, toasts, the loading spinner and the server's
 * profile.
 */
package com.mivirel.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;

import com.mivirel.events.helpers.Helper;
import com.mivirel.events.helpers.tools.FeaturesConfig;
import com.mivirel.events.views.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The settings form, the profile update and its validation. */
public class SettingFragmentTest extends AppTestCase {

    /**
     * Set by openSettings. JUnit makes a new instance for each test, so this field never carries
     * over between tests.
     */
    private MainActivity main;

    private View openSettings() throws Exception {
        FeaturesConfig.NAV_SETTING = true;
        signIn("hala@example.com", "hala12345");
        main = launchMain(Helper.EXIST_USER);
        View root = openItem(main, R.id.nav_settings).getView();
        ImageView picture = root.findViewById(R.id.iv_profile_image);
        // The picture's drawable being set is taken as the sign that the profile has loaded into
        // the form.
        waitFor(() -> picture.getDrawable() != null);
        return root;
    }

    /**
     * Throws ClassCastException if the view with this id is not an EditText.
     */
    private static String text(View root, int id) {
        return ((EditText) root.findViewById(id)).getText().toString();
    }

    @Test
    public void profileFillsFormAndChangeWithPictureIsSavedAndReloaded() throws Exception {
        View root = openSettings();
        assertEquals("Hala Mansour", text(root, R.id.et_user_name));
        assertEquals("hala@example.com", text(root, R.id.et_email));
        assertEquals("Nile Data Labs", text(root, R.id.et_company_name));
        assertEquals("+20 100 000 0001", text(root, R.id.et_phone));
        Switch publicSwitch = root.findViewById(R.id.switch_profile_status);
        assertTrue(publicSwitch.isChecked());

        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        root.findViewById(R.id.iv_add_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_camera).performClick();
        // The camera intent was started for a result. It is answered with RESULT_OK and a 40 by 40
        // bitmap under the data extra, the camera's thumbnail format.
        Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
        ((EditText) root.findViewById(R.id.et_user_name)).setText("Hala M. Mansour");
        ((EditText) root.findViewById(R.id.et_job_title)).setText("Head of Product");
        ((EditText) root.findViewById(R.id.et_password)).setText("hala-new-1");
        publicSwitch.setChecked(false);
        shadowOf(main).clickMenuItem(R.id.action_update_profile);

        // Waits on the shared user object until the update lands. isPublic returns the string
        // false, and the uploaded picture's path must contain /img/user-1-.
        waitFor(() -> "Head of Product".equals(Helper.USER_OBJECT_VALUE.getJobTitle()));
        assertEquals("false", Helper.USER_OBJECT_VALUE.isPublic());
        assertEquals("Hala M. Mansour", Helper.USER_OBJECT_VALUE.getTitle());
        assertTrue(Helper.USER_OBJECT_VALUE.getPicture().contains("/img/user-1-"));
        assertTrue(post("/Event/getpofile", null, Helper.ACCESS_TOKEN_VALUE).contains("Head of Product"));
        NavigationView nav = main.findViewById(R.id.nav_view);
        List<String> header = new ArrayList<>();
        // The drawer header must show exactly the new name and job title, in that order.
        for (int i = 0; i < nav.getHeaderCount(); i++) header.addAll(texts(nav.getHeaderView(i)));
        assertEquals(Arrays.asList("Hala M. Mansour", "Head of Product"), header);
        // Signing in with the new password is the last check that the password change was saved.
        signIn("hala@example.com", "hala-new-1");
    }

    @Test
    public void rejectedOrRefusedUpdateShowsNoSuccessAndAnAcceptedOneReloadsOnce() throws Exception {
        View root = openSettings();
        View spinner = root.findViewById(R.id.progress_bar_add_loading);
        ((EditText) root.findViewById(R.id.et_email)).setText("omar@example.com");
        ShadowToast.reset();
        shadowOf(main).clickMenuItem(R.id.action_update_profile);
        awaitCalls();
        awaitCalls();
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals(View.GONE, spinner.getVisibility());

        refuseRequests();
        // With requests refused, the update fails with the check-connection toast and again hides
        // the spinner.
        shadowOf(main).clickMenuItem(R.id.action_update_profile);
        awaitCalls();
        assertEquals(main.getString(R.string.check_connection), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, spinner.getVisibility());

        serveRequests();
        ((EditText) root.findViewById(R.id.et_email)).setText("hala@example.com");
        ShadowToast.reset();
        shadowOf(main).clickMenuItem(R.id.action_update_profile);
        // Once requests are served again, exactly one toast must appear, the success one, so an
        // accepted update is reported only once.
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        awaitCalls();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(main.getString(R.string.updated_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyFieldGivesCheckDataToastAndSendsNothing() throws Exception {
        View root = openSettings();
        ((EditText) root.findViewById(R.id.et_phone)).setText("");
        shadowOf(main).clickMenuItem(R.id.action_update_profile);
        // Validation runs before any request: the toast shows at once, and the server still holds
        // the old phone number.
        assertEquals("Please fill in all the fields", ShadowToast.getTextOfLatestToast());
        assertTrue(post("/Event/getpofile", null, Helper.ACCESS_TOKEN_VALUE).contains("+20 100 000 0001"));
    }
}
