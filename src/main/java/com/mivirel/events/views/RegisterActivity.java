/*
 * Runs a registration screen that collects the user's details and a profile picture, checks them,
 * and posts them as JSON to the register endpoint. When the reply holds an access token, the token
 * is stored and MainActivity opens. The FeaturesConfig.REGISTER_TO_ATTEND flag chooses between a
 * data-binding layout and a plain layout with some fields hidden, and every method that touches
 * views branches on it. The picture comes from the camera or the gallery through a bottom sheet,
 * runtime permission requests and onActivityResult, which must run before submitting. Network
 * callbacks arrive off the main thread and reach views only through runOnUiThread.
 */
package com.mivirel.events.views;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.mivirel.events.App;
import com.mivirel.events.R;
import com.mivirel.events.databinding.ActivityRegisterBinding;
import com.mivirel.events.helpers.APIsUrls;
import com.mivirel.events.helpers.Helper;
import com.mivirel.events.helpers.HelperAPI;
import com.mivirel.events.helpers.ServiceHandler;
import com.mivirel.events.helpers.tools.FeaturesConfig;
import com.mivirel.events.models.User.UserModel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends AppCompatActivity {
    /**
     * Request codes for startActivityForResult; onActivityResult tells a camera result (1) from a
     * gallery result (2) by them.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_OTHER = 2;
    /**
     * Permission request codes that onRequestPermissionsResult matches to decide which picker to
     * open after a grant; they must differ from each other for the switch to work.
     */
    private final int REQUEST_CODE_ASK_CAMERA_PERMISSIONS = 123, REQUEST_CODE_ASK_STORAGE_PERMISSIONS = 0;
    /**
     * Held in a field so the click listeners created in showBottomSheetDialog can dismiss it.
     */
    private BottomSheetDialog dialog;
    private ActivityRegisterBinding binding;
    /**
     * Last picked bitmap; a later failed pick leaves it unchanged.
     */
    private Bitmap photo;
    /**
     * Base64 JPEG of photo; null until a picture is picked, and getUserData refuses to submit
     * while it is null.
     */
    private String imgStringEncoded = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // In flag mode binding is never assigned and stays null, so each later use of binding sits
        // in a non-flag branch; new view code must keep the same split.
        if (FeaturesConfig.REGISTER_TO_ATTEND)
            prepareUIRegisterToAttend();
        else
            // bind layout
            binding = DataBindingUtil.setContentView(this, R.layout.activity_register);
        // setup language
        new App().setLanguage(getString(R.string.language_ar), this);
    }

    // Prepare UI
    private void prepareUIRegisterToAttend() {
        // Uses the same layout as binding mode but hides the password, company, LinkedIn and other
        // fields, because getUserData fills them with fixed values in this mode.
        setContentView(R.layout.activity_register);
        findViewById(R.id.tv_password).setVisibility(View.GONE);
        findViewById(R.id.et_password).setVisibility(View.GONE);
        findViewById(R.id.tv_company_name).setVisibility(View.GONE);
        findViewById(R.id.et_company_name).setVisibility(View.GONE);
        findViewById(R.id.tv_linked_in).setVisibility(View.GONE);
        findViewById(R.id.et_linked_in).setVisibility(View.GONE);
        findViewById(R.id.tv_other).setVisibility(View.GONE);
        findViewById(R.id.et_other).setVisibility(View.GONE);
    }

    // Get Data from user (et) before submit request
    public void getUserData(View view) {
        // get data
        String name, email, password, companyName, jobTitle, phone, linkedIn, other;
        // Only the four visible fields are read by id; the hidden ones get fixed non-empty strings
        // so they pass the emptiness check below.
        if (FeaturesConfig.REGISTER_TO_ATTEND) {
            EditText userNameEditText = (EditText) findViewById(R.id.et_user_name);
            EditText emailEditText = (EditText) findViewById(R.id.et_email);
            EditText jobTitleEditText = (EditText) findViewById(R.id.et_job_title);
            EditText phoneEditText = (EditText) findViewById(R.id.et_phone);
            name = userNameEditText.getText().toString();
            email = emailEditText.getText().toString();
            jobTitle = jobTitleEditText.getText().toString();
            phone = phoneEditText.getText().toString();
            password = "YOUR_PASSWORD_HERE";
            companyName = "examplecorp";
            linkedIn = "examplecorp";
            other = "examplecorp";
        } else {
            // All fields come from the included form layout contentRegisterFourm.
            name = binding.contentRegisterFourm.etUserName.getText().toString();
            email = binding.contentRegisterFourm.etEmail.getText().toString();
            password = binding.contentRegisterFourm.etPassword.getText().toString();
            companyName = binding.contentRegisterFourm.etCompanyName.getText().toString();
            jobTitle = binding.contentRegisterFourm.etJobTitle.getText().toString();
            phone = binding.contentRegisterFourm.etPhone.getText().toString();
            linkedIn = binding.contentRegisterFourm.etLinkedIn.getText().toString();
            other = binding.contentRegisterFourm.etOther.getText().toString();
        }

        // The checks run in order and the first failure shows its toast and stops: empty fields,
        // then a password under 7 characters (6 fails, 7 passes), then email format, then a
        // missing picture. linkedIn is not in this list, so a blank value passes.
        if (name.isEmpty() || email.isEmpty() || password.isEmpty() || companyName.isEmpty() || jobTitle.isEmpty() || phone.isEmpty() || other.isEmpty()) {
            Toast.makeText(this, getString(R.string.check_data), Toast.LENGTH_LONG).show();
        } else if (password.length() < 7)
            Toast.makeText(this, getString(R.string.check_password), Toast.LENGTH_LONG).show();
        else if (!Helper.isValidEmail(email))
            Toast.makeText(this, getString(R.string.check_email), Toast.LENGTH_LONG).show();
        else if (imgStringEncoded == null)
            Toast.makeText(this, getString(R.string.empty_profile_image), Toast.LENGTH_LONG).show();
        else {
            // create object
            UserModel userObject = new UserModel();
            // The name goes into the model's title, other goes into about, and the picture is sent
            // as the Base64 string.
            userObject.setTitle(name);
            userObject.setEmail(email);
            userObject.setPassword(password);
            userObject.setCompanyName(companyName);
            userObject.setJobTitle(jobTitle);
            userObject.setPhone(phone);
            userObject.setLinkedin(linkedIn);
            userObject.setAbout(other);
            userObject.setPicture(imgStringEncoded);

            // send data
            registerService(userObject);
        }
    }

    /**
     * Hides the form and shows progress, then posts the model with the current token; each
     * callback path ends in showUI, and only a reply with a token leaves the screen.
     */
    private void registerService(UserModel userModel) {
        // Prepare URL
        String url = APIsUrls.postRegisterACTION;

        // prepare UI
        if (FeaturesConfig.REGISTER_TO_ATTEND) {
            // Disabling the image button stops a new pick from changing the picture while the
            // request runs.
            findViewById(R.id.iv_add_image).setEnabled(false);
            findViewById(R.id.progress_bar_add_loading).setVisibility(View.VISIBLE);
            findViewById(R.id.imageView_done).setVisibility(View.GONE);
            findViewById(R.id.content_register_fourm).setVisibility(View.INVISIBLE);
        } else {
            binding.ivAddImage.setEnabled(false);
            binding.progressBarAddLoading.setVisibility(View.VISIBLE);
            binding.imageViewDone.setVisibility(View.GONE);
            binding.contentRegisterFourm.allData.setVisibility(View.INVISIBLE);
        }

        // Make request
        Gson gson = new Gson();
        String jsonRequest = gson.toJson(userModel, UserModel.class);
        // OkHttp calls these methods on a background thread, so each view change below goes
        // through runOnUiThread.
        ServiceHandler.postApiResponse(url, jsonRequest, Helper.ACCESS_TOKEN_VALUE, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The request did not get through: restore the form and show a toast.
                        showUI();
                        Toast.makeText(RegisterActivity.this, getString(R.string.check_connection), Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read here, off the main thread. A failed read is a failed request.
                final String responseBody;
                try {
                    responseBody = HelperAPI.checkResponse(RegisterActivity.this, response);
                } catch (IOException e) {
                    // Routing a read error through onFailure gives it the same restored form and
                    // connection toast as a failed request.
                    onFailure(call, e);
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The form is restored before parsing, so it is back on screen even if
                            // the JSON parsing throws.
                            showUI();
                            if (FeaturesConfig.REGISTER_TO_ATTEND)
                                Toast.makeText(RegisterActivity.this, getString(R.string.contact_soon), Toast.LENGTH_LONG).show();
                            // The body must be a JSON object holding Helper.ACCESS_TOKEN. A refused
                            // request (no body) or a missing key keeps the user on this screen.
                            if (responseBody == null) return;
                            // A body that is not a JSON object, or one without the token key,
                            // throws JSONException. The catch below only logs it, so the user
                            // stays on a visible form.
                            final JSONObject jsonObject = new JSONObject(responseBody);
                            String accessToken = jsonObject.getString(Helper.ACCESS_TOKEN);
                            // The token goes into the static Helper field, which later requests in
                            // this process read, and into preferences so it survives a restart.
                            Helper.ACCESS_TOKEN_VALUE = accessToken;
                            saveUserDataToShared(accessToken);
                            openHome();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Undoes each view change registerService made before the request, and also shows the done
     * image.
     */
    private void showUI() {
        if (FeaturesConfig.REGISTER_TO_ATTEND) {
            findViewById(R.id.iv_add_image).setEnabled(true);
            findViewById(R.id.progress_bar_add_loading).setVisibility(View.GONE);
            findViewById(R.id.imageView_done).setVisibility(View.VISIBLE);
            findViewById(R.id.content_register_fourm).setVisibility(View.VISIBLE);
        } else {
            binding.ivAddImage.setEnabled(true);
            binding.progressBarAddLoading.setVisibility(View.GONE);
            binding.contentRegisterFourm.allData.setVisibility(View.VISIBLE);
            binding.imageViewDone.setVisibility(View.VISIBLE);
        }
    }

    private void saveUserDataToShared(String accessToken) {
        // The token is stored under Helper.ACCESS_TOKEN in the private Helper.USER_INFO_SHARED
        // file; apply writes it in the background without blocking the UI thread.
        SharedPreferences userInfo = getApplication().getSharedPreferences(Helper.USER_INFO_SHARED, MODE_PRIVATE);
        SharedPreferences.Editor editor = userInfo.edit();
        editor.putString(Helper.ACCESS_TOKEN, accessToken);
        editor.apply();
    }

    public void openHome() {
        //open Home Page
        Intent i = new Intent(this, MainActivity.class);
        // The USER_STATUS extra tells MainActivity which registration mode the user came from.
        if (FeaturesConfig.REGISTER_TO_ATTEND)
            i.putExtra(Helper.USER_STATUS, Helper.REGISTER_TO_ATTEND);
        else
            i.putExtra(Helper.USER_STATUS, Helper.EXIST_USER);
        startActivity(i);
        // finish removes this screen from the back stack, so Back on the home screen does not
        // return here.
        finish();
    }

    public void showBottomSheetDialog(View view) {
        // A new dialog is built on each call. The icon and the text for each source lead to the
        // same action, and each dismisses the sheet before opening the picker.
        View bottomSheetView = getLayoutInflater().inflate(R.layout.fragment_bottom_sheet, null);
        dialog = new BottomSheetDialog(this);
        dialog.setContentView(bottomSheetView);
        dialog.show();

        bottomSheetView.findViewById(R.id.iv_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                handleCaptureImage();
            }
        });
        bottomSheetView.findViewById(R.id.iv_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                handleImageGallery();
            }
        });
        bottomSheetView.findViewById(R.id.tv_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                handleCaptureImage();
            }
        });
        bottomSheetView.findViewById(R.id.tv_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                handleImageGallery();
            }
        });
    }

    public void handleCaptureImage() {
        // Runtime permissions exist only above API 22. Without the grant, the method asks for it
        // and returns, and onRequestPermissionsResult opens the camera after a grant.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            int hasCameraPermission = checkSelfPermission(Manifest.permission.CAMERA);
            if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_ASK_CAMERA_PERMISSIONS);
                return;
            }
        }
        openCameraIntent();
    }

    public void handleImageGallery() {
        // Same flow as handleCaptureImage, for reading images from storage.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            int hasStoragePermission = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            if (hasStoragePermission != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_ASK_STORAGE_PERMISSIONS);
                return;
            }
        }
        openGalleryIntent();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_STORAGE_PERMISSIONS:
                // grantResults can be empty when the request is interrupted; the length check
                // treats that as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openGalleryIntent();
                } else {
                    Toast.makeText(getApplicationContext(), "ACCESS_Gallery_DENIED", Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_CODE_ASK_CAMERA_PERMISSIONS:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCameraIntent();
                } else {
                    Toast.makeText(getApplicationContext(), "ACCESS_CAMERA_DENIED", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void openCameraIntent() {
        // With no EXTRA_OUTPUT, the camera app returns only a small thumbnail in the "data" extra,
        // which onActivityResult reads.
        Intent pictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(pictureIntent, REQUEST_CAMERA);

    }

    private void openGalleryIntent() {
        Intent intent;
        // Asks any app that can supply image content, through a chooser; the picked item comes
        // back as a URI in onActivityResult.
        intent = new Intent(Intent.ACTION_GET_CONTENT, MediaStore.Images.Media.INTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "Select File"), REQUEST_OTHER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("requestCode", "" + requestCode);
        // If no data is returned, a Toast is shown instead
        if (data != null) {
            // A camera result is used only with RESULT_OK, while the gallery branch accepts any
            // code that is not a cancel.
            if (resultCode != RESULT_CANCELED) {
                // Read the bitmap according to the requestCode value
                if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
                    photo = (Bitmap) data.getExtras().get("data");
                } else if (requestCode == REQUEST_OTHER) {
                    try {
                        Uri uri = data.getData();
                        // Decodes the full-size image behind the content URI. If an IOException
                        // occurs, the picture picked before (if any) is kept.
                        photo = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                        Log.e("uri--", "" + uri);
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                }
                // encode image as Base64
                imgStringEncoded = Base64.encodeToString(getBytesFromBitmap(photo), Base64.NO_WRAP);

                // set bitmap to imageView
                if (FeaturesConfig.REGISTER_TO_ATTEND)
                    ((ImageView) findViewById(R.id.iv_profile_image)).setImageBitmap(Helper.getCircularBitmap(photo));
                else
                    binding.ivProfileImage.setImageBitmap(Helper.getCircularBitmap(photo));
                Log.e("64", "" + imgStringEncoded);
            }
        }
        else {
            // Shown when the picker returns no intent.
            Toast.makeText(this, getResources().getString(R.string.error_message_no_returned_data), Toast.LENGTH_LONG).show();
        }
    }

    // Click Back Button
    public void onBackClick(View view) {
        // Closes the screen without sending anything and returns to the previous activity.
        finish();
    }


    private byte[] getBytesFromBitmap(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG at quality 70 of 100 keeps the upload smaller; the whole result is held in memory
        // before encoding.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
        return baos.toByteArray();
    }
}
