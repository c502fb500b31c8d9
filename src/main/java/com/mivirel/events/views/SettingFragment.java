/*
 * Fills the form from the shared Helper.USER_OBJECT_VALUE when the view is built, and lets the
 * user pick a new picture through a bottom sheet. Each picker first passes a runtime permission
 * check, then starts camera or gallery, and onActivityResult puts the result into the profile
 * image view. The update menu action validates the fields and reads that image view back as the
 * picture, then posts the profile. A successful post chains into getProfileService, which replaces
 * the shared user object and refreshes the navigation drawer. Network callbacks touch views only
 * through runOnUiThread and only while the fragment is added.
 */
package com.mivirel.events.views;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.Toast;

import com.google.gson.Gson;
import com.mivirel.events.R;
import com.mivirel.events.helpers.APIsUrls;
import com.mivirel.events.helpers.Helper;
import com.mivirel.events.helpers.HelperAPI;
import com.mivirel.events.helpers.ServiceHandler;
import com.mivirel.events.models.User.UserModel;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Edits the signed-in user's profile and uploads it with the picture as Base64 JPEG, then, once
 * the update is accepted, reloads the profile from the server.
 */
public class SettingFragment extends Fragment {

    //UI variables
    private Switch profileStatusSwitch;
    /**
     * profileImageView is the single source of the uploaded picture: whatever drawable it holds,
     * loaded by Picasso or set from a pick, is read back in getUserData. takeImageView only opens
     * the picker sheet.
     */
    private ImageView profileImageView, takeImageView;
    private EditText userNameEditText, emailEditText, passwordEditText, jobTitleEditText, companyNameEditText, phoneEditText, linkedInEditText, otherEditText;
    /**
     * Permission request codes, matched in onRequestPermissionsResult; their values differ so the
     * switch can tell which picker to open after a grant.
     */
    private final int REQUEST_CODE_ASK_CAMERA_PERMISSIONS = 123;
    private final int REQUEST_CODE_ASK_STORAGE_PERMISSIONS = 0;
    /**
     * Activity request codes, told apart in onActivityResult: 1 for camera capture, 2 for the
     * gallery chooser.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_OTHER = 2;

    /**
     * Built anew by each getUserData call that passes validation, then handed to
     * updateProfileService.
     */
    private UserModel userObject;

    /**
     * Visible while an update or profile request is in flight.
     */
    ProgressBar progressBar;

    // for uploading image 64based
    private String imgStringEncoded = "";
    /**
     * The last taken or picked image; onActivityResult passes it through Helper.getCircularBitmap
     * before showing it.
     */
    private Bitmap photo;

    public SettingFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called, so the update action would never reach getUserData.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_setting, container, false);

        // Get a reference to the loading ProgressBar
        progressBar = view.findViewById(R.id.progress_bar_add_loading);

        // These fields are read by populateProfile and getUserData, so both must run only after
        // onCreateView has assigned them.
        profileStatusSwitch = view.findViewById(R.id.switch_profile_status);
        takeImageView = view.findViewById(R.id.iv_add_image);
        profileImageView = view.findViewById(R.id.iv_profile_image);
        userNameEditText = view.findViewById(R.id.et_user_name);
        emailEditText = view.findViewById(R.id.et_email);
        passwordEditText = view.findViewById(R.id.et_password);
        jobTitleEditText = view.findViewById(R.id.et_job_title);
        companyNameEditText = view.findViewById(R.id.et_company_name);
        phoneEditText = view.findViewById(R.id.et_phone);
        linkedInEditText = view.findViewById(R.id.et_linked_in);
        otherEditText = view.findViewById(R.id.et_other);

        takeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBottomSheetDialog();
            }
        });

        // if the user logged in before and there is user data -> populate it
        if (Helper.USER_OBJECT_VALUE != null) {
            // With no stored user the form stays blank and must be filled by hand before an update
            // passes validation.
            populateProfile();
        }
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds menu_settings items to the host's menu; a tap on action_update_profile then reaches
        // onOptionsItemSelected.
        inflater.inflate(R.menu.menu_settings, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    // hide the notification menu item on this screen
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Requires the menu to contain action_notification, since setVisible is called on the
        // result of findItem.
        MenuItem item = menu.findItem(R.id.action_notification);
        item.setVisible(false);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Returning true consumes the tap; any other item falls through to the superclass.
            case R.id.action_update_profile:
                getUserData();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void populateProfile() {
        // isPublic is stored as text, and Boolean.parseBoolean gives true only for "true" in any
        // case, so "TRUE" turns the switch on while null or "yes" leaves it off.
        profileStatusSwitch.setChecked(Boolean.parseBoolean(Helper.USER_OBJECT_VALUE.isPublic()));
        userNameEditText.setText(Helper.USER_OBJECT_VALUE.getTitle());
        emailEditText.setText(Helper.USER_OBJECT_VALUE.getEmail());
        companyNameEditText.setText(Helper.USER_OBJECT_VALUE.getCompanyName());
        jobTitleEditText.setText(Helper.USER_OBJECT_VALUE.getJobTitle());
        phoneEditText.setText(Helper.USER_OBJECT_VALUE.getPhone());
        linkedInEditText.setText(Helper.USER_OBJECT_VALUE.getLinkedin());
        otherEditText.setText(Helper.USER_OBJECT_VALUE.getAbout());
        // make sure the imageProfile not empty
        if (Helper.USER_OBJECT_VALUE.getPicture() != null && !Helper.USER_OBJECT_VALUE.getPicture().isEmpty()) {
            // fit() scales the image to the view's measured size, so Picasso waits until the view
            // has been laid out before loading.
            Picasso.with(getActivity())
                    .load(Helper.USER_OBJECT_VALUE.getPicture())
                    .fit()
                    .into(profileImageView);
        }
    }

    private void getUserData() {

        String name = userNameEditText.getText().toString();
        String email = emailEditText.getText().toString();
        String companyName = companyNameEditText.getText().toString();
        String jobTitle = jobTitleEditText.getText().toString();
        String phone = phoneEditText.getText().toString();
        String linkedIn = linkedInEditText.getText().toString();
        String other = otherEditText.getText().toString();


        // Every field except the password must be non-empty and the image view must hold a
        // drawable; one blank field shows check_data and nothing is sent.
        if (name.isEmpty() || email.isEmpty() || companyName.isEmpty() || profileImageView.getDrawable() == null || jobTitle.isEmpty() || phone.isEmpty() || linkedIn.isEmpty() || other.isEmpty()) {
            Toast.makeText(getActivity(), getString(R.string.check_data), Toast.LENGTH_LONG).show();
        } else {
            userObject = new UserModel();
            userObject.setTitle(name);
            userObject.setEmail(email);
            // The password is taken as typed, with no check, so an empty one is sent as an empty
            // string.
            userObject.setPassword(passwordEditText.getText().toString());
            userObject.setCompanyName(companyName);
            userObject.setJobTitle(jobTitle);
            userObject.setPhone(phone);
            userObject.setLinkedin(linkedIn);
            userObject.setAbout(other);
            //get bitmap
            Bitmap bitmap = ((BitmapDrawable) profileImageView.getDrawable()).getBitmap();
            // encode bitmap
            imgStringEncoded = Base64.encodeToString(getBytesFromBitmap(bitmap), Base64.NO_WRAP);
            // The Base64 text comes from JPEG bytes at quality 70 made by getBytesFromBitmap;
            // NO_WRAP keeps line breaks out of the JSON string.
            Log.e("64", imgStringEncoded);

            assert imgStringEncoded != null;
            // The picture is re-encoded from the image view on every update, so an unchanged
            // server picture loaded by Picasso is sent back as a new JPEG.
            userObject.setPicture(imgStringEncoded);
            // Sent as the text "true" or "false", the same form populateProfile parses when
            // filling the switch.
            userObject.setIsPublic(String.valueOf(profileStatusSwitch.isChecked()));

            updateProfileService(userObject);
        }
    }

    private void updateProfileService(UserModel userObject) {
        // Hidden again by the response or the failure.
        progressBar.setVisibility(View.VISIBLE);

        String url = APIsUrls.postUpdateProfile;
        Gson gson = new Gson();
        // The whole UserModel becomes the request body, including the password and the Base64
        // picture.
        String jsonRequest = gson.toJson(userObject, UserModel.class);
        Log.d("settingRequest", jsonRequest);

        // View work in both callbacks is posted with runOnUiThread, and each post first checks
        // isAdded because getActivity() is null once the fragment is detached.
        ServiceHandler.postApiResponse(url, jsonRequest, Helper.ACCESS_TOKEN_VALUE, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                e.printStackTrace();
                if (isAdded()) getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), getString(R.string.check_connection), Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // Runs for any HTTP response, whatever its status code, and hides the progress bar.
                if (isAdded()) getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                    }
                });

                // Runs whatever the status code was; a null result leaves the form as it is and
                // starts no reload.
                final String jsonResponse = HelperAPI.checkResponse(getActivity(), response);
                if (jsonResponse != null) {
                    // Only an accepted update refreshes the profile, which shows the progress bar
                    // again until that request finishes. Skipped once the fragment is detached,
                    // so getActivity() is not used after that.
                    if (isAdded())
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                getProfileService();
                            }
                        });
                }
            }
        });
    }

    public void showBottomSheetDialog() {
        // Inflated with a null parent because the dialog supplies its own container once
        // setContentView is called.
        View bottomSheetView = getLayoutInflater().inflate(R.layout.fragment_bottom_sheet, null);
        final BottomSheetDialog dialog = new BottomSheetDialog(getActivity());
        dialog.setContentView(bottomSheetView);
        dialog.show();
        // Icon and label of each option share a handler, so camera and gallery each have two tap
        // targets; every handler dismisses the sheet before leaving the screen.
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
        // Runtime permissions apply only above API 22; older versions grant them at install, so
        // the camera opens straight away.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            int hasCameraPermission = getActivity().checkSelfPermission(Manifest.permission.CAMERA);
            if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
                // Asked through the fragment, so the answer arrives in this fragment's
                // onRequestPermissionsResult, which opens the camera on a grant.
                requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_ASK_CAMERA_PERMISSIONS);
            } else {
                openCameraIntent();
            }
        } else {
            openCameraIntent();
        }
    }

    public void handleImageGallery() {
        // Same flow as the camera, with READ_EXTERNAL_STORAGE guarding the gallery.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            int hasStoragePermission = getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            if (hasStoragePermission != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_ASK_STORAGE_PERMISSIONS);
            } else {
                openGalleryIntent();
            }
        } else {
            openGalleryIntent();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        // Code 0 is the storage request and 123 the camera one; any other code is left to the
        // superclass.
        switch (requestCode) {
            case REQUEST_CODE_ASK_STORAGE_PERMISSIONS:
                // results are empty when the request was cancelled
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openGalleryIntent();
                } else
                    Toast.makeText(getActivity(), "ACCESS_Gallery_DENIED", Toast.LENGTH_SHORT).show();
                break;
            case REQUEST_CODE_ASK_CAMERA_PERMISSIONS:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCameraIntent();
                } else
                    Toast.makeText(getActivity(), "ACCESS_CAMERA_DENIED", Toast.LENGTH_SHORT).show();
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void openCameraIntent() {
        // No output Uri is given, so the camera app returns a small thumbnail in the "data" extra,
        // which onActivityResult reads.
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(cameraIntent, REQUEST_CAMERA);
    }

    private void openGalleryIntent() {
        // The chooser lets the user pick which app supplies the image; the result returns under
        // REQUEST_OTHER.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, MediaStore.Images.Media.INTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "Select File"), REQUEST_OTHER);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        Log.e("requestCode", "" + requestCode);

        // Both branches need the returned intent: the camera bitmap is in its extras and the
        // gallery Uri is its data.
        if (data != null) {
            // A cancelled pick changes nothing. The camera branch also requires RESULT_OK.
            if (resultCode != Activity.RESULT_CANCELED) {
                // capture
                if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK) {
                    photo = (Bitmap) data.getExtras().get("data");

                    // Choosing Image From Gallery
                } else if (requestCode == REQUEST_OTHER) {
                    Uri selectedImageUri;
                    try {
                        selectedImageUri = data.getData();
                        // getBitmap decodes the full image at the chosen Uri through the content
                        // resolver; an IOException here returns before the view is touched.
                        photo = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), selectedImageUri);
                        Log.e("uri--", "" + selectedImageUri);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // The shown picture stays.
                        return;
                    }
                }

                // Reached for either request code; this circular copy becomes the drawable that
                // getUserData later encodes.
                profileImageView.setImageBitmap(Helper.getCircularBitmap(photo));
            }
        } else {
            Toast.makeText(getContext(), getResources().getString(R.string.error_message_no_returned_data), Toast.LENGTH_LONG).show();
        }
    }

    private byte[] getBytesFromBitmap(Bitmap bitmap) {
        // Quality 70 on the JPEG scale of 0 to 100; the bytes collected in the stream are what
        // gets Base64-encoded.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
        return stream.toByteArray();
    }


    /**
     * Shows the progress bar, which is hidden again on success or on a failure.
     */
    private void getProfileService() {
        // Fetch the current profile and refresh the stored user object

        progressBar.setVisibility(View.VISIBLE);

        // Unlike the update, this request has no body; only the access token goes with it.
        String url = APIsUrls.getProfile;

        ServiceHandler.getApiResponse(url, Helper.ACCESS_TOKEN_VALUE, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                e.printStackTrace();

                if (isAdded()) getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // checkResponse can throw IOException, which is caught below and shown as a
                    // toast with its message.
                    final String jsonResponse = HelperAPI.checkResponse(getActivity(), response);
                    // The UI is updated only when there is a non-null body and the fragment is
                    // still attached.
                    if (jsonResponse != null && isAdded()) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.GONE);
                                Toast.makeText(getActivity(), getString(R.string.updated_successfully), Toast.LENGTH_SHORT).show();
                                // Replacing the shared static user object means a later
                                // populateProfile, and the drawer refreshed next, both use the
                                // server's copy.
                                Helper.USER_OBJECT_VALUE = new Gson().fromJson(jsonResponse, UserModel.class);
                                setNavigationDrawerHeader();
                            }
                        });
                    }

                } catch (final IOException e) {
                    e.printStackTrace();
                    if (isAdded()) getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });


    }

    /**
     * Reuses MainActivity's onDrawerOpened, passing the host's nav_view, to refresh the drawer
     * after the user object changes; the cast requires the host to be a MainActivity.
     */
    private void setNavigationDrawerHeader() {
        ((MainActivity) getActivity()).onDrawerOpened(getActivity().findViewById(R.id.nav_view));
    }
}
