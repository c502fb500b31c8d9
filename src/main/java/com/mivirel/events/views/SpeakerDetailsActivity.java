/*
 * Shows one speaker's details from a JSON string passed in the launching intent under
 * Helper.SPEAKER_JSON. onCreate applies the language setting and then, only when that extra is
 * present, hands the JSON to populateUI. populateUI parses it with Gson into a SpeakerModel and
 * fills the picture, name and about views. The about text is rendered as HTML with this activity
 * as the image getter.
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
import com.mivirel.events.models.SpeakerModel;
import com.squareup.picasso.Picasso;

public class SpeakerDetailsActivity extends AppCompatActivity implements Html.ImageGetter {

    private String speakerJson;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speaker_details);

        App app = new App();
        app.setLanguage(getString(R.string.language_ar), this);

        if(getIntent().getExtras().containsKey(Helper.SPEAKER_JSON)){
            speakerJson = getIntent().getExtras().getString(Helper.SPEAKER_JSON);
            populateUI(speakerJson);
        }
    }

    private void populateUI(String jsonResponse) {

        Gson gson = new Gson();
        SpeakerModel speakerModel = gson.fromJson(jsonResponse, SpeakerModel.class);

        ImageView speakerImageView = (ImageView) findViewById(R.id.iv_speaker_pic);
        TextView speakerNameTextView = (TextView) findViewById(R.id.tv_speaker_name);
        TextView aboutTextView = (TextView) findViewById(R.id.tv_about);


        // Picasso loads the speaker's image URL, crops it to a circle with CircleTransform, scales
        // it to the ImageView's measured size with fit(), and shows the round launcher icon if
        // loading fails.
        Picasso.with(this)
                .load(speakerModel.getImageUrl())
                .transform(new CircleTransform())
                .fit()
                .error(R.mipmap.ic_launcher_round)
                .into(speakerImageView);

        speakerNameTextView.setText(speakerModel.getName());
        // The about field is HTML markup; any img tag in it is resolved through getDrawable below.
        Spanned details = Html.fromHtml(speakerModel.getAbout(), this, null);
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
