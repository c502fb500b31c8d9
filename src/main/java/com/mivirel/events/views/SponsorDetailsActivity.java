/*
 * Shows one sponsor's details from a JSON string passed in the launching intent under
 * Helper.SPONSOR_JSON, and also reads Helper.SPONSORS_ID when present. populateUI parses the JSON
 * with Gson into a SponsorModel and fills the picture, name, email, phone, LinkedIn and about
 * views. The about text is rendered as HTML with this activity as the image getter, which returns
 * null for every image.
 */
package com.mivirel.events.views;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mivirel.events.App;
import com.mivirel.events.R;
import com.mivirel.events.helpers.CircleTransform;
import com.mivirel.events.helpers.Helper;
import com.mivirel.events.models.Sponsor.SponsorModel;
import com.squareup.picasso.Picasso;

public class SponsorDetailsActivity extends AppCompatActivity implements Html.ImageGetter {

    private String sponsorJson;
    private String sponsorID;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sponsor_details);

        App app = new App();
        app.setLanguage(getString(R.string.language_ar), this);

        if(getIntent().getExtras().containsKey(Helper.SPONSORS_ID)){
            sponsorID = getIntent().getExtras().getString(Helper.SPONSORS_ID);
        }
        // The views are filled only when the JSON extra is present.
        if(getIntent().getExtras().containsKey(Helper.SPONSOR_JSON)){
            sponsorJson = getIntent().getExtras().getString(Helper.SPONSOR_JSON);
            populateUI(sponsorJson);
        }
    }

    private void populateUI(String jsonResponse) {

        Gson gson = new Gson();
        SponsorModel sponsorModel = gson.fromJson(jsonResponse, SponsorModel.class);

        ImageView sponsorImageView = (ImageView) findViewById(R.id.iv_sponsor_pic);
        TextView sponsorNameTextView = (TextView) findViewById(R.id.tv_sponsor_name);
        TextView emailTextView = (TextView) findViewById(R.id.tv_email);
        TextView phoneTextView = (TextView) findViewById(R.id.tv_phone);
        TextView linkedInTextView = (TextView) findViewById(R.id.tv_linked_in);
        TextView aboutTextView = (TextView) findViewById(R.id.tv_about);


        // The image is cropped to a circle, fitted to the ImageView's measured size, and replaced
        // by the round launcher icon if loading fails.
        Picasso.with(this)
                .load(sponsorModel.getImageUrl())
                .transform(new CircleTransform())
                .fit()
                .error(R.mipmap.ic_launcher_round)
                .into(sponsorImageView);

        sponsorNameTextView.setText(sponsorModel.getName());
        // Email, phone and LinkedIn all come from the nested contact object returned by
        // getContectInforamtion().
        emailTextView.setText(sponsorModel.getContectInforamtion().getEmail());
        phoneTextView.setText(sponsorModel.getContectInforamtion().getPhone());
        linkedInTextView.setText(sponsorModel.getContectInforamtion().getLinkedin());
        // The about field is HTML markup; any img tag in it goes through getDrawable below.
        Spanned details = Html.fromHtml(sponsorModel.getAbout(), this, null);
        aboutTextView.setText(details);

    }

    public void onBackClick(View view) {
        finish();
    }

    /**
     * Returns null for every image source, so no inline image from the about HTML is loaded.
     */
    @Override
    public Drawable getDrawable(String s) {
        return null;
    }
}
