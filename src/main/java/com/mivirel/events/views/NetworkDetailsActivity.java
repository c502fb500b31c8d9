/*
 * Fetches one network person by id and shows their picture, name, job title, company and about
 * text. onCreate reads the id from the intent extras, then either calls getNetworkDetailsService
 * or shows a no-internet error whose retry button calls it again. The service queues a GET with
 * the access token. Its callback runs off the main thread, so both outcomes switch to the UI
 * thread before touching progressFrameLayout. A successful body goes to populateUI, which parses
 * it with Gson into a NetworkModel and fills the views or shows the empty state.
 */
package com.mivirel.events.views;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mivirel.events.App;
import com.mivirel.events.R;
import com.mivirel.events.helpers.APIsUrls;
import com.mivirel.events.helpers.CircleTransform;
import com.mivirel.events.helpers.ConnectionDetector;
import com.mivirel.events.helpers.Helper;
import com.mivirel.events.helpers.HelperAPI;
import com.mivirel.events.helpers.ServiceHandler;
import com.mivirel.events.models.NetworkModel;
import com.squareup.picasso.Picasso;
import com.vlonjatg.progressactivity.ProgressFrameLayout;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Shows one person of the network, fetched by the id passed under Helper.NETWORK_ID.
 */
public class NetworkDetailsActivity extends AppCompatActivity {

    private String networkID;
    private ProgressFrameLayout progressFrameLayout;
    private ConnectionDetector connectionDetector;

    /**
     * Retries only when a connection is back; otherwise the click does nothing and the error
     * stays.
     */
    private final View.OnClickListener getNetworkDetailsErrorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (connectionDetector.isConnectingToInternet()) {
                getNetworkDetailsService();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_details);

        new App().setLanguage(getString(R.string.language_ar), this);
        progressFrameLayout = (ProgressFrameLayout) findViewById(R.id.progressActivity);

        // Without this key networkID stays null, and the url built later ends in the text null
        // from string concatenation.
        if (getIntent().getExtras().containsKey(Helper.NETWORK_ID)) {
            networkID = getIntent().getExtras().getString(Helper.NETWORK_ID);
        }

        connectionDetector = new ConnectionDetector(this);
        if (connectionDetector.isConnectingToInternet()) {
            getNetworkDetailsService();
        } else {
            progressFrameLayout.showError(ContextCompat.getDrawable(this, R.drawable.ic_signal_wifi_off),
                    getString(R.string.no_internet),
                    "", getString(R.string.try_again), getNetworkDetailsErrorClickListener);
        }
    }

    private void populateUI(String jsonResponse) {
        Gson gson = new Gson();
        // Gson returns null for an empty body, which leads to the empty state below.
        NetworkModel networkModel = gson.fromJson(jsonResponse, NetworkModel.class);

        if (networkModel == null) {
            progressFrameLayout.showEmpty(ContextCompat.getDrawable(this, R.drawable.ic_empty),
                    getString(R.string.empty_data), "");
        } else {
            ImageView networkImageView = (ImageView) findViewById(R.id.iv_network_pic);
            TextView networkNameTextView = (TextView) findViewById(R.id.tv_network_name);
            TextView networkJobTitleTextView = (TextView) findViewById(R.id.tv_network_job_title);
            TextView networkCompanyNameTextView = (TextView) findViewById(R.id.tv_network_company_name);
            TextView aboutTextView = (TextView) findViewById(R.id.tv_about);

            // Picasso loads the image off the main thread, applies CircleTransform, sizes it to
            // the view and falls back to the launcher icon on error.
            Picasso.with(this)
                    .load(networkModel.getImageUrl())
                    .transform(new CircleTransform())
                    .fit()
                    .error(R.mipmap.ic_launcher_round)
                    .into(networkImageView);

            networkNameTextView.setText(networkModel.getName());
            networkJobTitleTextView.setText(networkModel.getJobTitle());
            networkCompanyNameTextView.setText(networkModel.getCompanyName());
            aboutTextView.setText(networkModel.getAbout());
        }
    }

    /**
     * Closes this screen; it takes a View so it can serve as a click handler.
     */
    public void onBackClick(View view) {
        finish();
    }

    private void getNetworkDetailsService() {
        // The loading state shows until one of the callbacks replaces it.
        progressFrameLayout.showLoading();
        String url = APIsUrls.getNetworkDetails + networkID;
        ServiceHandler.getApiResponse(url, Helper.ACCESS_TOKEN_VALUE, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                e.printStackTrace();
                // The callback runs on an OkHttp thread, so views are touched only inside
                // runOnUiThread.
                NetworkDetailsActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressFrameLayout.showError(ContextCompat.getDrawable(NetworkDetailsActivity.this, R.drawable.ic_signal_wifi_off),
                                getString(R.string.no_internet), "",
                                getString(R.string.try_again), getNetworkDetailsErrorClickListener);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only a non-null string from HelperAPI.checkResponse changes the screen here; for
                // null this callback leaves the view as it was.
                final String jsonResponse = HelperAPI.checkResponse(NetworkDetailsActivity.this.getApplicationContext(), response);
                if (jsonResponse != null) {
                    NetworkDetailsActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // showContent comes first so populateUI can still switch to the empty
                            // state; the reverse order would hide it again.
                            progressFrameLayout.showContent();
                            populateUI(jsonResponse);
                        }
                    });
                }
            }
        });
    }
}
