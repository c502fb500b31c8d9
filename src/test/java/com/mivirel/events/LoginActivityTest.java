/*
 * Tests LoginActivity's form and the screens it leads to. Malformed input only toasts, and a
 * rejected or unreachable login brings the form back with no activity started and no token kept. A
 * good login stores the token in memory and in preferences and opens MainActivity as an existing
 * user, while skip opens it as a guest. The QR scan is driven end to end through
 * BarcodeCaptureActivity using generated pictures.
 */
package com.mivirel.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mivirel.events.helpers.Helper;
import com.mivirel.events.helpers.barcode.BarcodeCaptureActivity;
import com.mivirel.events.views.LoginActivity;
import com.mivirel.events.views.MainActivity;
import com.mivirel.events.views.RegisterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTestCase {

    /**
     * setup runs create, start and resume, so the form's views and click handlers are ready.
     */
    private static LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static void logIn(Activity login, String email, String password) {
        ((EditText) login.findViewById(R.id.et_user_name)).setText(email);
        ((EditText) login.findViewById(R.id.et_user_password)).setText(password);
        login.findViewById(R.id.tv_login).performClick();
    }

    @Test
    public void badInputToastsAndRefusedLoginKeepsTheForm() {
        final LoginActivity login = open();
        // An empty email and an email with no domain both fail validation; the toast is reset in
        // between, so the second assertion cannot pass on the first toast.
        logIn(login, "", "hala12345");
        assertEquals("check your input!", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        logIn(login, "hala", "hala12345");
        assertEquals("check your input!", ShadowToast.getTextOfLatestToast());

        logIn(login, "hala@example.com", "wrong-password");
        // The progress bar shows at once, before the server answers; once it hides, the form is
        // back with nothing started and no token kept.
        assertEquals(View.VISIBLE, login.findViewById(R.id.progress_bar_add_loading).getVisibility());
        waitFor(() -> login.findViewById(R.id.progress_bar_add_loading).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, login.findViewById(R.id.et_user_name).getVisibility());
        assertNull(nextStartedActivity());
        assertNull(Helper.ACCESS_TOKEN_VALUE);
    }

    @Test
    public void goodLoginKeepsTokenAndOpensMainAsExistingUser() {
        LoginActivity login = open();
        // The email is padded with spaces, and the login still succeeds.
        logIn(login, " hala@example.com ", "hala12345");
        // awaitMain asserts that MainActivity was started; the -1 default would expose a missing
        // status extra.
        assertEquals(Helper.EXIST_USER, awaitMain().getIntExtra(Helper.USER_STATUS, -1));
        assertNotNull(Helper.ACCESS_TOKEN_VALUE);
        assertEquals(Helper.ACCESS_TOKEN_VALUE, login.getSharedPreferences(Helper.USER_INFO_SHARED, 0)
                .getString(Helper.ACCESS_TOKEN, null));
        assertTrue(login.isFinishing());
    }

    @Test
    public void skipOpensMainAsGuestAndRegisterLinkOpensRegistration() {
        LoginActivity login = open();
        login.findViewById(R.id.tv_skip).performClick();
        Intent main = nextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(Helper.ANONYMOUS_USER, main.getIntExtra(Helper.USER_STATUS, -1));
        assertTrue(login.isFinishing());

        // A fresh LoginActivity is used because the first one is already finishing.
        open().findViewById(R.id.tv_register).performClick();
        assertEquals(RegisterActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void scannedQrCodeIsShownAndAPictureWithoutCodeSaysSo() throws Exception {
        LoginActivity login = open();
        // The camera permission is granted before scanning, because the scan helper expects
        // onScanQR to start the scanner directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Each scan returns the latest toast: the decoded text for a QR picture, and the
        // no_barcode_captured string for a blank bitmap.
        assertEquals("TICKET-4711", scan(login, qr("TICKET-4711")));
        assertEquals(login.getString(R.string.no_barcode_captured),
                scan(login, Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
    }

    private static Bitmap qr(String text) throws Exception {
        // The matrix is 200 by 200; each set module becomes a black pixel and each clear one a
        // white pixel.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        int[] pixels = new int[200 * 200];
        // pixels is row-major, so pixel (x, y) sits at y * 200 + x; for example, (3, 1) is index
        // 203.
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) pixels[y * 200 + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
        }
        return Bitmap.createBitmap(pixels, 200, 200, Bitmap.Config.ARGB_8888);
    }

    /** Scans from login: the scanner asks the camera, gets the picture and hands its code to login. */
    private static String scan(LoginActivity login, Bitmap picture) {
        // onScanQR is called as a click handler with no view.
        login.onScanQR(null);
        ShadowActivity.IntentForResult scan = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(BarcodeCaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        BarcodeCaptureActivity scanner = Robolectric.buildActivity(BarcodeCaptureActivity.class, scan.intent)
                .setup().get();
        // The scanner in turn asks for a picture through ACTION_IMAGE_CAPTURE.
        ShadowActivity.IntentForResult camera = shadowOf(scanner).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The bitmap goes back in the "data" extra, where a capture result carries its thumbnail;
        // the scanner then decodes it and finishes.
        shadowOf(scanner).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        assertTrue(scanner.isFinishing());
        // The scanner's result code and intent are handed back to login here, and login then
        // toasts what it received.
        shadowOf(login).receiveResult(scan.intent, shadowOf(scanner).getResultCode(),
                shadowOf(scanner).getResultIntent());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void failedLoginRequestRestoresTheFormAndSaysCheckConnection() throws Exception {
        // Requests are refused before the form opens, so the login request fails to connect.
        refuseRequests();
        LoginActivity login = open();
        logIn(login, "hala@example.com", "hala12345");
        // awaitCalls makes sure the failure callback has run on the main looper before the form is
        // checked.
        awaitCalls();
        assertEquals(View.GONE, login.findViewById(R.id.progress_bar_add_loading).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.et_user_name).getVisibility());
        assertEquals(login.getString(R.string.check_connection), ShadowToast.getTextOfLatestToast());
        assertNull(nextStartedActivity());
    }
}
