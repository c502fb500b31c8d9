/*
 * Asks for the CAMERA permission if needed, opens the camera app for a picture, then runs ZXing's
 * MultiFormatReader over that picture's pixels and finishes with the result. Control passes
 * through onCreate, then onRequestPermissionsResult when the permission is missing, then
 * onActivityResult. Every path ends in finishWith, which sets the result and closes the activity.
 * The request codes RC_CAPTURE and RC_CAMERA_PERMISSION tell this activity's own results apart
 * from any others, which go to super.
 */
package com.mivirel.events.helpers.barcode;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;

/**
 * Takes a picture with the camera app (the "data" thumbnail of ACTION_IMAGE_CAPTURE) and decodes
 * the code in it. Returns CommonStatusCodes.SUCCESS with the Barcode in the "Barcode" extra, or
 * without data when no code was found or no picture taken.
 */
public class BarcodeCaptureActivity extends AppCompatActivity {
    public static final String BarcodeObject = "Barcode";
    private static final int RC_CAPTURE = 1;
    private static final int RC_CAMERA_PERMISSION = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return; // recreated while the camera is open: its result still comes here
        }
        // With CAMERA declared in the manifest, the capture intent needs it granted.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), RC_CAPTURE);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA},
                    RC_CAMERA_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != RC_CAMERA_PERMISSION) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), RC_CAPTURE);
        } else {
            // Reached on denial, or when grantResults is empty as for an interrupted request; the
            // caller still gets SUCCESS, only without data.
            finishWith(null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != RC_CAPTURE) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        // A cancelled capture or missing data gives a null picture, and so no barcode.
        Bitmap picture = resultCode == RESULT_OK && data != null ? (Bitmap) data.getParcelableExtra("data") : null;
        finishWith(picture == null ? null : decode(picture));
    }

    private void finishWith(Barcode barcode) {
        if (barcode != null) {
            Intent result = new Intent();
            result.putExtra(BarcodeObject, barcode);
            setResult(CommonStatusCodes.SUCCESS, result);
        } else {
            // Both branches report SUCCESS; callers tell a found code from none by whether the
            // Barcode extra is present.
            setResult(CommonStatusCodes.SUCCESS);
        }
        finish();
    }

    /** The code found in the picture, or null. */
    static Barcode decode(Bitmap picture) {
        int width = picture.getWidth();
        int height = picture.getHeight();
        // One ARGB int per pixel in row-major order with stride width: a 160 by 120 picture needs
        // 19200 ints.
        int[] pixels = new int[width * height];
        picture.getPixels(pixels, 0, width, 0, 0, width, height);
        // HybridBinarizer turns the luminance of those pixels into black and white for the reader.
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        try {
            Result result = new MultiFormatReader().decode(image);
            ResultPoint[] found = result.getResultPoints();
            // Points are floats and each is rounded, so (10.6, 3.2) becomes (11, 3); a null point
            // array gives no corners.
            Point[] corners = new Point[found == null ? 0 : found.length];
            for (int i = 0; i < corners.length; i++) {
                corners[i] = new Point(Math.round(found[i].getX()), Math.round(found[i].getY()));
            }
            return new Barcode(result.getText(), corners);
        } catch (NotFoundException e) {
            return null;
        }
    }
}
