/*
 * Tests RegisterActivity's form checks, picking a profile picture by camera or from the gallery,
 * and the outcome of registering. submit clicks the done icon and returns the newest toast, which
 * is how each check is read. pickPicture goes through the bottom sheet, the permission request and
 * the grant, and returns the picker intent, whose result the test then delivers by hand. A
 * successful registration is seen as MainActivity being started with a user status, and failures
 * as the form staying visible with no token.
 */
package com.mivirel.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import com.mivirel.events.helpers.Helper;
import com.mivirel.events.helpers.tools.FeaturesConfig;
import com.mivirel.events.views.RegisterActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class RegisterActivityTest extends AppTestCase {

    /**
     * Fills one EditText of the activity with text.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String submit(RegisterActivity register) {
        // Toasts are reset first, so a click that shows no toast returns null rather than an older
        // message.
        ShadowToast.reset();
        register.findViewById(R.id.imageView_done).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Picks the picture source in the bottom sheet; the permission is asked first, then granted. */
    private static Intent pickPicture(RegisterActivity register, int option, String permission, int code) {
        // Opens the picture bottom sheet and taps the given source in it.
        register.findViewById(R.id.iv_add_image).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(option).performClick();
        // The first request must be for exactly the expected permission, and it must be the only
        // activity started so far.
        ShadowActivity.PermissionsRequest asked = shadowOf(register).getLastRequestedPermission();
        assertEquals(permission, asked.requestedPermissions[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS,
                shadowOf(register).getNextStartedActivityForResult().intent.getAction());
        assertNull(shadowOf(register).getNextStartedActivityForResult());
        // The permission is granted before the result is delivered with the same request code (123
        // for the camera, 0 for the gallery), so the activity goes on to start the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        register.onRequestPermissionsResult(code, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent picker = shadowOf(register).getNextStartedActivityForResult().intent;
        // Every started activity still queued is drained, so later nextStartedActivity checks see
        // only what submit starts.
        while (nextStartedActivity() != null) {
            // the picker's own entry
        }
        return picker;
    }

    @Test
    public void attendFormValidatesTakesCameraPictureAndRegisters() throws Exception {
        // The attend form hides the password field, and the checks fire in order. An empty form
        // gives check_data, "sara@example" gives check_email, and a valid form with no picture
        // gives empty_profile_image.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        assertEquals(View.GONE, register.findViewById(R.id.et_password).getVisibility());
        assertEquals(register.getString(R.string.check_data), submit(register));
        type(register, R.id.et_user_name, "Sara Nabil");
        type(register, R.id.et_email, "sara@example");
        type(register, R.id.et_job_title, "Analyst");
        type(register, R.id.et_phone, "+20 100 000 0009");
        assertEquals(register.getString(R.string.check_email), submit(register));
        type(register, R.id.et_email, "sara@example.com");
        assertEquals(register.getString(R.string.empty_profile_image), submit(register));

        Intent camera = pickPicture(register, R.id.iv_camera, Manifest.permission.CAMERA, 123);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera result carries a 64 by 64 bitmap in the "data" extra, which becomes the
        // profile picture.
        shadowOf(register).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)));
        submit(register);
        // Registering to attend opens MainActivity with REGISTER_TO_ATTEND status, shows
        // contact_soon, and saves the same token in the preferences that it keeps in memory. The
        // server profile then holds the email, job title and an uploaded picture path.
        Intent main = awaitMain();
        assertEquals(Helper.REGISTER_TO_ATTEND, main.getIntExtra(Helper.USER_STATUS, -1));
        assertEquals(register.getString(R.string.contact_soon), ShadowToast.getTextOfLatestToast());
        assertEquals(Helper.ACCESS_TOKEN_VALUE, register.getSharedPreferences(Helper.USER_INFO_SHARED, 0)
                .getString(Helper.ACCESS_TOKEN, null));
        JSONObject profile = new JSONObject(post("/Event/getpofile", null, Helper.ACCESS_TOKEN_VALUE));
        assertEquals("sara@example.com", profile.getString("email"));
        assertEquals("Analyst", profile.getString("jobTitle"));
        assertTrue(profile.getString("picture").contains("/img/"));
    }

    @Test
    public void fullFormValidatesTakesGalleryPictureAndRefusedEmailKeepsTheForm() throws Exception {
        // With REGISTER_TO_ATTEND off the full form is used, and the five-character "short"
        // password is refused with check_password.
        FeaturesConfig.REGISTER_TO_ATTEND = false;
        final RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.et_user_name, "Sara Nabil");
        type(register, R.id.et_email, "hala@example.com");
        type(register, R.id.et_password, "short");
        type(register, R.id.et_company_name, "Delta Soft");
        type(register, R.id.et_job_title, "Analyst");
        type(register, R.id.et_phone, "+20 100 000 0009");
        type(register, R.id.et_linked_in, "linkedin.com/in/sara");
        type(register, R.id.et_other, "Likes maps.");
        assertEquals(register.getString(R.string.check_password), submit(register));
        type(register, R.id.et_password, "sara12345");

        Intent chooser = pickPicture(register, R.id.tv_gallery, Manifest.permission.READ_EXTERNAL_STORAGE, 0);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // PNG bytes are registered under a content Uri so that the resolver can open the picked
        // gallery picture.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picture = Uri.parse("content://media/external/images/media/7");
        shadowOf(register.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(register).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picture));

        // The first submit uses Hala's email, which is already registered. Once the spinner hides,
        // the form is still shown, nothing is started and no token is kept.
        submit(register);
        waitFor(() -> register.findViewById(R.id.progress_bar_add_loading).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, register.findViewById(R.id.et_email).getVisibility());
        assertNull(nextStartedActivity());
        assertNull(Helper.ACCESS_TOKEN_VALUE);

        // Changing the email lets the same form register as an existing user with the company name
        // saved.
        type(register, R.id.et_email, "sara@example.com");
        submit(register);
        assertEquals(Helper.EXIST_USER, awaitMain().getIntExtra(Helper.USER_STATUS, -1));
        assertEquals("Delta Soft", new JSONObject(post("/Event/getpofile", null, Helper.ACCESS_TOKEN_VALUE))
                .getString("companyName"));
    }

    /** The gallery's picture cannot be read. */
    @Implements(MediaStore.Images.Media.class)
    public static class UnreadablePictures {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            throw new IOException("unreadable");
        }
    }

    @Test
    @Config(shadows = UnreadablePictures.class)
    public void unreadablePictureIsSkippedAndFailedRequestRestoresTheForm() throws Exception {
        // The gallery picture cannot be read, so it is skipped and submit still reports
        // empty_profile_image.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.et_user_name, "Sara Nabil");
        type(register, R.id.et_email, "sara@example.com");
        type(register, R.id.et_job_title, "Analyst");
        type(register, R.id.et_phone, "+20 100 000 0009");
        Intent chooser = pickPicture(register, R.id.tv_gallery, Manifest.permission.READ_EXTERNAL_STORAGE, 0);
        shadowOf(register).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/8")));
        assertEquals(register.getString(R.string.empty_profile_image), submit(register));

        // The camera permission is granted first so that handleCaptureImage starts the capture at
        // once, and its result supplies a readable picture.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        register.handleCaptureImage();
        shadowOf(register).receiveResult(shadowOf(register).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)));
        // A refused registration request hides the spinner, shows the form again and gives the
        // check_connection toast.
        refuseRequests();
        submit(register);
        awaitCalls();
        assertEquals(View.GONE, register.findViewById(R.id.progress_bar_add_loading).getVisibility());
        assertEquals(View.VISIBLE, register.findViewById(R.id.content_register_fourm).getVisibility());
        assertEquals(register.getString(R.string.check_connection), ShadowToast.getTextOfLatestToast());
    }
}
