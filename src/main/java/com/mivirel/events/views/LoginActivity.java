package com.mivirel.events.views;

import android.content.Intent;
import android.content.SharedPreferences;
import android.databinding.DataBindingUtil;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.vision.barcode.Barcode;
import com.mivirel.events.App;
import com.mivirel.events.R;
import com.mivirel.events.databinding.ActivityLoginBinding;
import com.mivirel.events.helpers.APIsUrls;
import com.mivirel.events.helpers.ConnectionDetector;
import com.mivirel.events.helpers.Helper;
import com.mivirel.events.helpers.HelperAPI;
import com.mivirel.events.helpers.ServiceHandler;
import com.mivirel.events.helpers.barcode.BarcodeCaptureActivity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    private ActivityLoginBinding binding;
    /**
     * Request code that lets onActivityResult tell the scanner's result apart from any other.
     */
    private int BARCODE_READER_REQUEST_CODE = 1;
    private String userName,userPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_login);
        App app=new App();
        // The Arabic language string is applied to this activity every time it is created.
        app.setLanguage(getString(R.string.language_ar),this);

    }

    public void onClickLogin(View view) {
        validateInput();
    }

    private void validateInput() {
        userName = binding.etUserName.getText().toString();
         // Spaces are removed inside the text as well as at the ends, so "a b " becomes "ab".
         // Input made only of spaces becomes empty and is rejected below.
         userName = userName.trim();
         userName = userName.replaceAll("\\s+","");
        userPassword = binding.etUserPassword.getText().toString();
         userPassword = userPassword.trim();
         userPassword = userPassword.replaceAll("\\s+","");
        if (userPassword.length() < 1 || userName.length() < 1 || !Helper.isValidEmail(userName)) {
            Toast.makeText(getBaseContext(), "check your input!", Toast.LENGTH_SHORT).show();
        } else {
            // Connectivity is checked first, so no request is sent while the device is offline.
            ConnectionDetector connectionDetector = new ConnectionDetector(getApplicationContext());
            if (connectionDetector.isConnectingToInternet())
                loginService(userName, userPassword);
            else
                Toast.makeText(this, "Check connection", Toast.LENGTH_LONG).show();
        }

    }

    public void onSkip(View view) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra(Helper.USER_STATUS, Helper.ANONYMOUS_USER);
        startActivity(intent);
        // Finishing removes the login screen, so Back from MainActivity does not return here.
        finish();
    }

    public void onScanQR(View view) {
        // launch barcode activity.
        Intent intent = new Intent(this, BarcodeCaptureActivity.class);
        startActivityForResult(intent, BARCODE_READER_REQUEST_CODE);
    }

    /**
     * Called when an activity you launched exits, giving you the requestCode
     * you started it with, the resultCode it returned, and any additional
     * data from it.  The <var>resultCode</var> will be
     * {@link #RESULT_CANCELED} if the activity explicitly returned that,
     * didn't return any result, or crashed during its operation.
     * <p>
     * <p>You will receive this call immediately before onResume() when your
     * activity is re-starting.
     *
     * @param requestCode The integer request code originally supplied to
     *                    startActivityForResult(), allowing you to identify who this
     *                    result came from.
     * @param resultCode  The integer result code returned by the child activity
     *                    through its setResult().
     * @param data        An Intent, which can return result data to the caller
     *                    (various data can be attached to Intent "extras").
     * @see #startActivityForResult
     * @see #createPendingResult
     * @see #setResult(int)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the scanner's result is handled here. Every other request code goes to super.
        if (requestCode == BARCODE_READER_REQUEST_CODE) {
            if (resultCode == CommonStatusCodes.SUCCESS) {
                if (data != null) {
                    Barcode barcode = data.getParcelableExtra("Barcode");
                    Point[] p = barcode.cornerPoints;
                    // The scanned value is only shown in a toast; it is not used to log in.
                    Toast.makeText(this, barcode.rawValue, Toast.LENGTH_LONG).show();
                } else
                    Toast.makeText(this, R.string.no_barcode_captured, Toast.LENGTH_LONG).show();
            } else
                Log.e("LOG_TAG", String.format(getString(R.string.barcode_error_format),
                        CommonStatusCodes.getStatusCodeString(resultCode)));

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void loginService(String userName, String password) {
        // Hides the form and shows progress while the request runs. showUI() reverses this.
        binding.progressBarAddLoading.setVisibility(View.VISIBLE);
        binding.tvLogin.setVisibility(View.GONE);
        binding.etUserName.setVisibility(View.INVISIBLE);
        binding.etUserPassword.setVisibility(View.INVISIBLE);
        String jsonRequest;
        JSONObject loginJSONObject = new JSONObject();
        try {
            // The request body is {"email": userName, "password": password}, sent together with
            // whatever token Helper.ACCESS_TOKEN_VALUE holds at that moment.
            loginJSONObject.accumulate("email", userName);
            loginJSONObject.accumulate("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsonRequest = loginJSONObject.toString();

        String url = APIsUrls.postLoginACTION;
        ServiceHandler.postApiResponse(url, jsonRequest, Helper.ACCESS_TOKEN_VALUE, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                e.printStackTrace();
                // OkHttp calls back on a background thread, so view changes must be posted to the
                // UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // The request did not get through: restore the form so the user can try again
                        showUI();
                        Toast.makeText(LoginActivity.this,getString(R.string.check_connection), Toast.LENGTH_LONG).show();
                    }
                });

            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read here, off the main thread. A failed read is a failed request.
                final String jsonResponse;
                try {
                    jsonResponse = HelperAPI.checkResponse(LoginActivity.this, response);
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Restores the form before parsing, so it shows again whatever the
                        // outcome.
                        showUI();
                        try {
                            // Only status 200 with a non-null checked body logs in. Otherwise the
                            // user stays on the form.
                            if (response.code() == 200) {
                                if (jsonResponse != null) {
                                    JSONObject jsonObject = new JSONObject(jsonResponse);
                                    // getString throws JSONException if the token key is missing.
                                    // The exception is caught below, and the user is not logged
                                    // in.
                                    String accessToken = jsonObject.getString(Helper.ACCESS_TOKEN);
                                    // Stored in a static field for later requests and also saved
                                    // to preferences. Both happen before login() finishes this
                                    // activity.
                                    Helper.ACCESS_TOKEN_VALUE = accessToken;
                                    saveUserDataToShared(accessToken);

                                    // open login function to navigate to main activity
                                    login();

                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });


    }

    private void showUI() {
        binding.progressBarAddLoading.setVisibility(View.GONE);
        binding.tvLogin.setVisibility(View.VISIBLE);
        binding.etUserName.setVisibility(View.VISIBLE);
        binding.etUserPassword.setVisibility(View.VISIBLE);
    }

    public void login() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra(Helper.USER_STATUS, Helper.EXIST_USER);
        startActivity(intent);
        // Finishing keeps Back from returning to the login screen after a login.
        finish();
    }

    private void saveUserDataToShared(String accessToken) {
        // Anything reading the token must use the same file name and Helper.ACCESS_TOKEN key.
        SharedPreferences userInfo = getApplication().getSharedPreferences(Helper.USER_INFO_SHARED, MODE_PRIVATE);
        SharedPreferences.Editor editor = userInfo.edit();
        editor.putString(Helper.ACCESS_TOKEN, accessToken);
        // apply() writes to disk in the background, so the in-memory value can be read right away.
        editor.apply();
    }

    public void openRegister(View view) {
        Intent intent = new Intent(this,RegisterActivity.class);
        startActivity(intent);
        // Finishing here means leaving the register screen does not return to login.
        finish();
    }
}
