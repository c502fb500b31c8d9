/*
 * Shows one news item, fetched by the ID passed in the launching intent. onCreate reads the ID,
 * binds the views and either starts the fetch or shows a retry error when offline.
 * getNewsDetailsService shows the loading view, requests the details URL plus the ID and, when the
 * checked response body is non-null, parses it into a NewsModel. The title, date, HTML content and
 * image are then filled in from that model. The retry listener fetches again only while online.
 */
package com.mivirel.events.views;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mivirel.events.App;
import com.mivirel.events.R;
import com.mivirel.events.helpers.APIsUrls;
import com.mivirel.events.helpers.ConnectionDetector;
import com.mivirel.events.helpers.Helper;
import com.mivirel.events.helpers.HelperAPI;
import com.mivirel.events.helpers.ServiceHandler;
import com.mivirel.events.models.News.NewsModel;
import com.squareup.picasso.Picasso;
import com.vlonjatg.progressactivity.ProgressFrameLayout;

import java.io.IOException;

import okhttp3.Response;

public class NewsDetailsActivity extends AppCompatActivity implements Html.ImageGetter{
    private TextView newsTitleTextView, newsDateTextView, newsDetailsTextView;
    private ImageView newsImageView;
    private String newsID;
    private ProgressFrameLayout progressFrameLayout;
    private ConnectionDetector connectionDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_details);

        // Passes the R.string.language_ar value to App.setLanguage for this activity each time it
        // is created.
        new App().setLanguage(getString(R.string.language_ar) , this);

        // When the extra is missing, newsID stays null and string concatenation later appends the
        // literal text "null" to the request URL.
        if (getIntent().getExtras().containsKey(Helper.NEWS_ID))
            newsID = getIntent().getExtras().getString(Helper.NEWS_ID);

        newsTitleTextView = findViewById(R.id.tv_news_title);
        newsDateTextView = findViewById(R.id.tv_news_date);
        newsDetailsTextView = findViewById(R.id.tv_news_details);
        newsImageView = findViewById(R.id.iv_news);
        progressFrameLayout = findViewById(R.id.progressActivity);
        connectionDetector =  new ConnectionDetector(this);

        if (connectionDetector.isConnectingToInternet()) {

            getNewsDetailsService();
        } else {
            progressFrameLayout.showError(ContextCompat.getDrawable(this, R.drawable.ic_signal_wifi_off), getString(R.string.no_internet), "", getString(R.string.try_again), getNewsErrorClickListener);
        }
    }

    private void populateNewsDetails(String newsJson) {
        Gson gson = new Gson();
        NewsModel newsObject = gson.fromJson(newsJson, NewsModel.class);
        // A null parse result shows the empty view instead of filling the fields.
        if (newsObject == null)
            progressFrameLayout.showEmpty(ContextCompat.getDrawable(this, R.drawable.ic_empty), getString(R.string.empty_data), "");
        else {
            newsTitleTextView.setText(newsObject.getTitle());
            newsDateTextView.setText(newsObject.getDate());
            // Passing this as the ImageGetter routes every img tag through getDrawable; no
            // TagHandler is supplied.
            newsDetailsTextView.setText(Html.fromHtml(newsObject.getContent() , this, null));
            // fit() makes Picasso wait until the ImageView is measured, then resize the image to
            // its bounds.
            Picasso.with(this).load(newsObject.getImageUrl()).fit().into(newsImageView);
        }
    }

    public void onBackClick(View view) {
        finish();
    }

    private void getNewsDetailsService() {
        // Shows loading on every call, so a retry from the error view also switches back to the
        // loading view.
        progressFrameLayout.showLoading();
        String url = APIsUrls.getNewsDetails + newsID;
        // The callbacks run off the UI thread, which is why each one goes through runOnUiThread to
        // change views.
        ServiceHandler.getApiResponse(url, Helper.ACCESS_TOKEN_VALUE , new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, final IOException e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Any failure switches to the retry view.
                        progressFrameLayout.showError(ContextCompat.getDrawable(NewsDetailsActivity.this, R.drawable.ic_signal_wifi_off), getString(R.string.no_internet), "", getString(R.string.try_again), getNewsErrorClickListener);
                    }
                });

            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                final String jsonResponse = HelperAPI.checkResponse(getApplicationContext(), response);
                // A null body posts nothing, so the loading view stays on screen.
                if (jsonResponse != null) {
                    NewsDetailsActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressFrameLayout.showContent();
                            populateNewsDetails(jsonResponse);
                        }
                    });
                }
            }
        });
    }

    // Images embedded in the news HTML are not loaded
    @Override
    public Drawable getDrawable(String source) {
        return null;
    }

    private final View.OnClickListener getNewsErrorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // While still offline the click does nothing, and the error view stays.
            if (connectionDetector.isConnectingToInternet()) {
                getNewsDetailsService();
            }
        }
    };
}
