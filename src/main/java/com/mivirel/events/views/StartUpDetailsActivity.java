/*
 * Fetches one startup's details by ID and renders its picture, name, contact fields and HTML
 * description. onCreate applies the layout and language, takes the ID from the intent extras, then
 * starts the request or shows a no-internet screen whose retry repeats it.
 * getStartUpDetailsService shows a loading view and requests the base URL with the ID appended.
 * Its callback moves to the UI thread, where populateUI parses the body with Gson and fills the
 * views. The layout's back and booking handlers use finish and the same ID.
 */
package com.mivirel.events.views;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mivirel.events.App;
import com.mivirel.events.R;
import com.mivirel.events.helpers.APIsUrls;
import com.mivirel.events.helpers.CircleTransform;
import com.mivirel.events.helpers.ConnectionDetector;
import com.mivirel.events.helpers.HandelBookingAppointmentDialog;
import com.mivirel.events.helpers.Helper;
import com.mivirel.events.helpers.HelperAPI;
import com.mivirel.events.helpers.ServiceHandler;
import com.mivirel.events.models.StartUpModel;
import com.squareup.picasso.Picasso;
import com.vlonjatg.progressactivity.ProgressFrameLayout;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class StartUpDetailsActivity extends AppCompatActivity implements Html.ImageGetter{

   private String startUpID;
   private ConnectionDetector connectionDetector;
    private ProgressFrameLayout progressFrameLayout;

    /**
     * Retries only when a connection is detected; otherwise the error screen stays.
     */
    private final View.OnClickListener getStartUpDetailsErrorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(connectionDetector.isConnectingToInternet()){
                getStartUpDetailsService();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_up_details);

        new App().setLanguage(getString(R.string.language_ar), this);
        progressFrameLayout = (ProgressFrameLayout) findViewById(R.id.progressActivity);
        
        
        // Both extras are checked in order, so START_UP_ID overrides ID_NOTIFICATION when both are
        // present, and startUpID stays null when neither is.
        if (getIntent().hasExtra(Helper.ID_NOTIFICATION)) {
            startUpID = getIntent().getExtras().getString(Helper.ID_NOTIFICATION);
        }

        if (getIntent().getExtras().containsKey(Helper.START_UP_ID)) {
            startUpID = getIntent().getExtras().getString(Helper.START_UP_ID);
        }

        connectionDetector = new ConnectionDetector(this);
        if(connectionDetector.isConnectingToInternet()){
            getStartUpDetailsService();
        }else {
            progressFrameLayout.showError(ContextCompat.getDrawable(this, R.drawable.ic_signal_wifi_off),
                    getString(R.string.no_internet),
                    "", getString(R.string.try_again), getStartUpDetailsErrorClickListener);
        }
    }

    /**
     * Parses the whole response into a StartUpModel; a null result shows the empty state instead
     * of the detail views.
     */
    private void populateUI(String jsonResponse) {

        Gson gson = new Gson();
        StartUpModel startUpModel = gson.fromJson(jsonResponse, StartUpModel.class);

        if (startUpModel == null) {
            progressFrameLayout.showEmpty(ContextCompat.getDrawable(this, R.drawable.ic_empty),
                    getString(R.string.empty_data), "");
        } else {
            ImageView startUpImageView = (ImageView) findViewById(R.id.iv_start_up_pic);
            TextView startUpNameTextView = (TextView) findViewById(R.id.tv_start_up_name);
            TextView emailTextView = (TextView) findViewById(R.id.tv_email);
            TextView phoneTextView = (TextView) findViewById(R.id.tv_phone);
            TextView linkedInTextView = (TextView) findViewById(R.id.tv_linked_in);
            TextView aboutTextView = (TextView) findViewById(R.id.tv_about);

            // The image is cropped by CircleTransform and fitted to the view, with the launcher
            // icon shown if loading fails.
            Picasso.with(this)
                    .load(startUpModel.getImageURl())
                    .transform(new CircleTransform())
                    .fit()
                    .error(R.mipmap.ic_launcher_round)
                    .into(startUpImageView);

            startUpNameTextView.setText(startUpModel.getStartupName());

            // Email, phone and LinkedIn all come from the nested object returned by
            // getContectInforamtion().
            emailTextView.setText(startUpModel.getContectInforamtion().getEmail());
            phoneTextView.setText(startUpModel.getContectInforamtion().getPhone());
            linkedInTextView.setText(startUpModel.getContectInforamtion().getLinkedin());

            // Passing this as the ImageGetter routes image tags to getDrawable, which returns
            // null, so no images are fetched for the description.
            Spanned details = Html.fromHtml(startUpModel.getAbout(), this, null);
            aboutTextView.setText(details);
        }
    }

    @Override
    public Drawable getDrawable(String s) {
        return null;
    }

    public void onBackClick(View view) {
        finish();
    }

    /**
     * Hands the current startUpID to the booking dialog, which is null if no ID extra was found.
     */
    public void openDialog(View view) {
        new HandelBookingAppointmentDialog().openBookingAppointmentDialog(this, startUpID);
    }


    /**
     * Shows the loading view before each request, including retries; the ID is appended to the
     * base URL as is, for example base + "12".
     */
    private void getStartUpDetailsService(){
        progressFrameLayout.showLoading();
        String url = APIsUrls.getAllStartUpDetails + startUpID;
        ServiceHandler.getApiResponse(url, Helper.ACCESS_TOKEN_VALUE, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {

                e.printStackTrace();

                // The callback runs off the main thread, so the error view is posted to the UI
                // thread.
                StartUpDetailsActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Any failure shows the retry screen.
                        progressFrameLayout.showError(ContextCompat.getDrawable(StartUpDetailsActivity.this, R.drawable.ic_signal_wifi_off),
                                getString(R.string.no_internet), "",
                                getString(R.string.try_again), getStartUpDetailsErrorClickListener);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // The application context is passed here rather than the activity itself.
                final String jsonResponse = HelperAPI.checkResponse(StartUpDetailsActivity.this.getApplicationContext(), response);

                if (jsonResponse != null) {

                    StartUpDetailsActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The content view is shown before populateUI, which may still switch
                            // to the empty state.
                            progressFrameLayout.showContent();
                            populateUI(jsonResponse);
                        }
                    });
                }
            }
        });
    }
}
