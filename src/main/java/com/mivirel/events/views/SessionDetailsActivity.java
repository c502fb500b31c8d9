/*
 * Shows one event session's details (title, date, time, location, HTML description, speakers and
 * questions) from a JSON body that is either read from shared preferences under the request URL or
 * fetched from the server. onCreate builds that URL from the intent's session id. It then either
 * calls populateUI straight from the cache or goes through getSessionService, which caches the
 * fresh body before populating. populateUI parses the body with Gson into sessionObject; the
 * favourite button later flips its flag and writes it back under the same cache key. Favouriting
 * and asking a speaker a question both need a non-null access token, otherwise a login prompt
 * replaces the content, and every network callback hops back to the UI thread before touching
 * views.
 */
package com.mivirel.events.views;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.mivirel.events.App;
import com.mivirel.events.R;
import com.mivirel.events.adapter.QuestionsViewPagerAdapter;
import com.mivirel.events.adapter.SpeakerAdapter;
import com.mivirel.events.helpers.APIsUrls;
import com.mivirel.events.helpers.ConnectionDetector;
import com.mivirel.events.helpers.Helper;
import com.mivirel.events.helpers.HelperAPI;
import com.mivirel.events.helpers.IntentTools;
import com.mivirel.events.helpers.ServiceHandler;
import com.mivirel.events.helpers.tools.FeaturesConfig;
import com.mivirel.events.models.QuestionModel;
import com.mivirel.events.models.Session.SessionModel;
import com.mivirel.events.models.Session.SessionQuestionModel;
import com.mivirel.events.models.SpeakerModel;
import com.vlonjatg.progressactivity.ProgressFrameLayout;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Speaker rows report taps through onListItemClick, and image tags in the session description are
 * resolved through getDrawable, because this activity is passed to Html.fromHtml as its image
 * getter.
 */
public class SessionDetailsActivity extends AppCompatActivity implements SpeakerAdapter.ListItemClickListener, Html.ImageGetter {
    /**
     * Null until populateUI parses a response; the favourite handlers change its isFavourate
     * string and re-serialise it into the cache.
     */
    SessionModel sessionObject;
    private Gson gson;
    /**
     * Defaults to an empty string, so with neither intent extra present the request URL is just
     * the base details URL.
     */
    private String sessionID = "";
    /**
     * Positions in this list match the speaker adapter's positions, which is what lets
     * onListItemClick map a tapped index back to a speaker id.
     */
    private ArrayList<SpeakerModel> mListOfSpeakers;
    private FloatingActionButton fabFavourite;
    private ProgressFrameLayout progressFrameLayout;
    private RecyclerView mSpeakerRecyclerView;
    private ViewPager mQuestionsViewPager;
    private View contentLayout;
    private AppBarLayout appBarLayout;
    private TextView sessionTitleTextView;
    private TextView sessionDateTextView;
    private TextView sessionTimeTextView;
    private TextView sessionDescriptionTextView;
    private Button twitterButton;
    private TextView sessionLocationTextView;
    /**
     * Full session-details URL, used both as the GET address and as the key of the cached JSON in
     * the offline-data preferences.
     */
    private String url;
    private ConnectionDetector connectionDetector;
    private TextView speakerTitleTextView;
    private TextView questionTitleTextView;
    /**
     * Holds the most recently shown ask-question dialog so its send handler can cancel it.
     */
    private AlertDialog dialog;
    /**
     * Retry only refetches when a connection is reported; otherwise the tap does nothing and the
     * error view stays.
     */
    private final View.OnClickListener getSessionErrorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (connectionDetector.isConnectingToInternet()) {
                getSessionService();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_session_details);
        App app = new App();
        app.setLanguage(getString(R.string.language_ar), this);

        // SESSION_ID is checked after the notification extra, so it wins when both are present: a
        // notification id of 7 and a session id of 12 give a sessionID of 12.
        if (getIntent().hasExtra(Helper.ID_NOTIFICATION))
            sessionID = getIntent().getExtras().getString(Helper.ID_NOTIFICATION);
        if (getIntent().hasExtra(Helper.SESSION_ID))
            sessionID = getIntent().getExtras().getString(Helper.SESSION_ID);
        // The id is appended as is, so an empty id requests, and caches under, the bare base URL.
        url = APIsUrls.getSessionDetails + sessionID;
        Log.d("sss", "onCreate: " + sessionID);
        appBarLayout = this.findViewById(R.id.app_bar);
        TextView titleTextView = findViewById(R.id.tv_title);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // An offset of 0 means the app bar is fully expanded, so the small toolbar title
                // is hidden; any scroll offset shows it.
                if (verticalOffset == 0)
                    titleTextView.setVisibility(View.GONE);
                else
                    titleTextView.setVisibility(View.VISIBLE);
            }
        });

        contentLayout = this.findViewById(R.id.content_layout);
        sessionTitleTextView = this.findViewById(R.id.tv_session_title);
        sessionDateTextView = this.findViewById(R.id.tv_session_date);
        sessionLocationTextView = this.findViewById(R.id.tv_session_location);
        sessionTimeTextView = this.findViewById(R.id.tv_session_time);


        mQuestionsViewPager = findViewById(R.id.view_pager_questions);
        speakerTitleTextView = findViewById(R.id.tv_title_speakers);
        questionTitleTextView = findViewById(R.id.tv_title_question);
        twitterButton = findViewById(R.id.btn_title_twitter);
        mSpeakerRecyclerView = this.findViewById(R.id.speaker_recycler_view);
        mSpeakerRecyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mSpeakerRecyclerView.setLayoutManager(mLayoutManager);

        sessionDescriptionTextView = this.findViewById(R.id.tv_description);
        fabFavourite = this.findViewById(R.id.fab_favourite);
        // hideLayout always hides this button, which is why showLayout repeats this same feature
        // check when content comes back.
        if (FeaturesConfig.NAV_FAVOURITE) {
            fabFavourite.setVisibility(View.VISIBLE);
        } else {
            fabFavourite.setVisibility(View.GONE);
        }
        progressFrameLayout = this.findViewById(R.id.progressActivity);
        connectionDetector = new ConnectionDetector(this);

        // handle offline activity data
        SharedPreferences offlineDataPrefs = getSharedPreferences(Helper.OFFLINE_DATA_SHARED, MODE_PRIVATE);
        // A cached response is shown without any network call. Once a session is cached, this
        // screen does not fetch it again here; a favourite change updates the cached copy.
        String offlineData = offlineDataPrefs.getString(url, null);
        // A cached body is used as the single source here, even if a connection is available.
        if (offlineData != null) {
            populateUI(offlineData);
        } else {
            if (connectionDetector.isConnectingToInternet()) {
                getSessionService();
            } else {
                // With no cache and no connection, the content is hidden and an error view offers
                // a retry through getSessionErrorClickListener.
                hideLayout();
                progressFrameLayout.showError(ContextCompat.getDrawable(this, R.drawable.ic_signal_wifi_off),
                        getString(R.string.no_internet), "", getString(R.string.try_again), getSessionErrorClickListener);
            }
        }
    }// end of onCreate

    /**
     * Parses the session JSON and fills every view, then wires the favourite button; it runs
     * either straight from the cache in onCreate or after a successful fetch.
     */
    private void populateUI(String sessionDetailsJson) {
        gson = new Gson();
        sessionObject = gson.fromJson(sessionDetailsJson, SessionModel.class);
        // A null parse result switches to the empty state instead of populating, leaving the
        // favourite button without a click listener.
        if (sessionObject == null) {
            hideLayout();
            progressFrameLayout.showEmpty(ContextCompat.getDrawable(this, R.drawable.ic_empty),
                    getString(R.string.empty_data), "");
        } else {
            // The speaker list is read from the nested speaker model; an empty list hides the
            // speakers title and list rather than showing an empty adapter.
            mListOfSpeakers = sessionObject.getSpeaker().getAllSpeaker();
            if (mListOfSpeakers.size() > 0) {
                SpeakerAdapter speakerAdapter = new SpeakerAdapter(this, mListOfSpeakers, 0, this);
                mSpeakerRecyclerView.setAdapter(speakerAdapter);

            } else {
                speakerTitleTextView.setVisibility(View.GONE);
                mSpeakerRecyclerView.setVisibility(View.GONE);
            }
            sessionTitleTextView.setText(sessionObject.getSessionTitle());
            sessionDateTextView.setText(sessionObject.getDate());
            sessionLocationTextView.setText(sessionObject.getLocation());
            sessionTimeTextView.setText(sessionObject.getTime());
            twitterButton.setText(Helper.TWITTER_HASH_TAG);

            // The favourite flag is a string, so only the exact value "true" shows the filled
            // heart; any other value shows the outline.
            if (sessionObject.getIsFavourate().equals("true")) {
                fabFavourite.setImageDrawable(getResources().getDrawable(R.drawable.ic_favorite_white));
            } else {
                fabFavourite.setImageDrawable(getResources().getDrawable(R.drawable.ic_favorite_border_white));
            }
            if (sessionObject.getDescription() != null && !sessionObject.getDescription().isEmpty()) {
                // The description is rendered as HTML, with this activity resolving image sources
                // and no custom tag handler.
                Spanned description = Html.fromHtml(sessionObject.getDescription(),
                        this,
                        null);

                sessionDescriptionTextView.setText(description);
            } else {
                // finish only schedules the activity's close, so the rest of this method still
                // runs, including the questions pager and favourite listener setup.
                finish();
                Toast.makeText(this, "No details for this session", Toast.LENGTH_LONG).show();
            }

            prepareQuestionsViewPager(sessionObject.getQuestions());

            // The listener reads sessionObject's flag at click time, so repeated taps alternate
            // between the favourite and unfavourite endpoints as each call succeeds.
            fabFavourite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without an access token the whole content is replaced by a login prompt
                    // whose button leads to the login screen.
                    if (Helper.ACCESS_TOKEN_VALUE == null) {
                        hideLayout();
                        progressFrameLayout.showError(R.drawable.ic_error_outline_24dp, "", getString(R.string.plz_login_msg),
                                getString(R.string.login), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        IntentTools.goToLogin(SessionDetailsActivity.this);
                                    }
                                });
                    } else {
                        String postObject = "";
                        JSONObject jsonObject;
                        try {
                            // The request body is a single-key object such as {"sessionID":"12"};
                            // if building it throws, postObject stays an empty string and is still
                            // posted.
                            jsonObject = new JSONObject().accumulate("sessionID", sessionObject.getId());
                            postObject = jsonObject.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The current flag picks the endpoint: a favourite session is
                        // unfavourited, anything else is favourited.
                        if (sessionObject.getIsFavourate().equals("true")) {
                            ServiceHandler.postApiResponse(APIsUrls.UN_FAVOURITE_ACTION, postObject, Helper.ACCESS_TOKEN_VALUE, new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    // Only a non-null result from HelperAPI.checkResponse leads to
                                    // any UI or cache change.
                                    String jsonResponse = HelperAPI.checkResponse(SessionDetailsActivity.this, response);
                                    if (jsonResponse != null) {
                                        // OkHttp delivers this callback off the main thread, so
                                        // the icon, model and toast updates are posted back to the
                                        // UI thread.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                fabFavourite.setImageDrawable(getResources().getDrawable(R.drawable.ic_favorite_border_white));
                                                // Setting the flag to "false" makes the next tap
                                                // take the favourite branch.
                                                sessionObject.setIsFavourate("false");
                                                // The cached copy follows, so a reopened screen shows the new flag.
                                                getSharedPreferences(Helper.OFFLINE_DATA_SHARED, MODE_PRIVATE).edit().putString(url, gson.toJson(sessionObject)).apply();
                                                Toast.makeText(SessionDetailsActivity.this,
                                                        getString(R.string.updated_successfully), Toast.LENGTH_LONG).show();
                                            }
                                        });
                                    }
                                }
                            });
                        } else {
                            ServiceHandler.postApiResponse(APIsUrls.FAVOURITE_ACTION, postObject, Helper.ACCESS_TOKEN_VALUE, new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    String jsonResponse = HelperAPI.checkResponse(SessionDetailsActivity.this, response);
                                    if (jsonResponse != null) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Mirrors the unfavourite path: filled icon, flag
                                                // set to "true", cached copy rewritten so a reopened
                                                // screen shows it as favourite.
                                                fabFavourite.setImageDrawable(getResources().getDrawable(R.drawable.ic_favorite_white));
                                                sessionObject.setIsFavourate("true");
                                                getSharedPreferences(Helper.OFFLINE_DATA_SHARED, MODE_PRIVATE).edit().putString(url, gson.toJson(sessionObject)).apply();
                                                Toast.makeText(SessionDetailsActivity.this,
                                                        getString(R.string.updated_successfully), Toast.LENGTH_LONG).show();
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    } // end of if there is Access_Token_Value
                }
            });

        }
    }

    public void onBackClick(View view) {
        finish();
    }

    /**
     * Shows the questions title and pager only when the session has questions; the adapter gets
     * the session id and the progress layout along with the list.
     */
    private void prepareQuestionsViewPager(SessionQuestionModel questionsModel) {
        ArrayList<QuestionModel> mListOfQuestions = questionsModel.getAllQuestion();
        if (mListOfQuestions.size() > 0) {
            questionTitleTextView.setVisibility(View.VISIBLE);
            mQuestionsViewPager.setVisibility(View.VISIBLE);
            QuestionsViewPagerAdapter questionsViewPagerAdapter = new QuestionsViewPagerAdapter(this, sessionID, mListOfQuestions, progressFrameLayout);
            mQuestionsViewPager.setAdapter(questionsViewPagerAdapter);
        } else {
            questionTitleTextView.setVisibility(View.GONE);
            mQuestionsViewPager.setVisibility(View.GONE);
        }
        ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        mQuestionsViewPager.addOnPageChangeListener(viewPagerPageChangeListener);
    }

    /**
     * clickedItemIndex comes from the speaker adapter and indexes mListOfSpeakers, which
     * populateUI set to the same list given to that adapter.
     */
    @Override
    public void onListItemClick(int clickedItemIndex) {
        // Same login gate as the favourite button: no token means the content is swapped for a
        // login prompt instead of the question dialog.
        if (Helper.ACCESS_TOKEN_VALUE == null) {
            hideLayout();
            progressFrameLayout.showError(R.drawable.ic_error_outline_24dp, "", getString(R.string.plz_login_msg),
                    getString(R.string.login), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            IntentTools.goToLogin(SessionDetailsActivity.this);
                        }
                    });
        } else {
            // The speaker's id is captured by the dialog so the question is posted against that
            // speaker.
            askQuestionDialog(mListOfSpeakers.get(clickedItemIndex).getID());
        }
    }

    /**
     * Builds and shows a dialog from the ask-question layout; its send view posts the typed text
     * for this session and the given speaker.
     */
    private void askQuestionDialog(final String speakerId) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        final View formElementsView = inflater.inflate(R.layout.ask_question_dialog, null,
                false);
        formElementsView.findViewById(R.id.tv_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is read when send is tapped, not when the dialog opens.
                EditText mQuestionEditText = (EditText) formElementsView.findViewById(R.id.et_question);
                String question = mQuestionEditText.getText().toString();
                // Empty text is not posted, but the dialog is cancelled in either case.
                if (!question.isEmpty() && question != null && question.length() > 0) {
                    postAskSessionQuestionService(sessionID, speakerId, question);
                }
                dialog.cancel();
            }
        });

        // Each call replaces the dialog field, so the send handler always cancels the dialog shown
        // last.
        dialog = new AlertDialog
                .Builder(this)
                .setView(formElementsView)
                .show();
    }

    /**
     * Posts a question as JSON with SessionID, SpeakerID and question keys; the local url shadows
     * the field, so the cache key is not changed here.
     */
    private void postAskSessionQuestionService(String sessionID, String speakerID, String question) {
        String url = APIsUrls.postAskQuestion;
        JSONObject questionJSONObject = new JSONObject();
        try {
            questionJSONObject.accumulate("SessionID", sessionID);
            questionJSONObject.accumulate("SpeakerID", speakerID);
            questionJSONObject.accumulate("question", question);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String jsonRequest = questionJSONObject.toString();
        Log.d("jsonRequest", jsonRequest);
        // The current access token goes with the request; the login check happens earlier in
        // onListItemClick.
        ServiceHandler.postApiResponse(url, jsonRequest, Helper.ACCESS_TOKEN_VALUE, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Any failure asks the user to check the connection.
                        Toast.makeText(SessionDetailsActivity.this, getString(R.string.check_connection), Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // A success toast appears only when checkResponse yields a non-null body;
                // otherwise nothing is shown from this callback.
                String jsonResponse = HelperAPI.checkResponse(SessionDetailsActivity.this, response);
                if (jsonResponse != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(SessionDetailsActivity.this,
                                    getString(R.string.sent_successfully), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    /**
     * Hides the content and shows the loader, then fetches the session; a failure switches to a
     * retry error view, a checked response is cached and populated.
     */
    private void getSessionService() {
        hideLayout();
        progressFrameLayout.showLoading();
        ServiceHandler.getApiResponse(url, Helper.ACCESS_TOKEN_VALUE, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Any failure replaces the loader with the retry view.
                        hideLayout();
                        progressFrameLayout.showError(ContextCompat.getDrawable(SessionDetailsActivity.this, R.drawable.ic_signal_wifi_off),
                                getString(R.string.no_internet), "", getString(R.string.try_again), getSessionErrorClickListener);
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The application context is passed here because this runs on a background thread,
                // not the activity's own thread.
                String jsonResponse = HelperAPI.checkResponse(getApplicationContext(), response);
                if (jsonResponse != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Content is made visible before parsing, so populateUI can still
                            // switch to the empty state if the body parses to null.
                            showLayout();
                            progressFrameLayout.showContent();
                            // cache offline data
                            SharedPreferences offlineDataPrefs = getSharedPreferences(Helper.OFFLINE_DATA_SHARED, MODE_PRIVATE);
                            SharedPreferences.Editor editor = offlineDataPrefs.edit();
                            editor.putString(url, jsonResponse);
                            editor.apply();
                            // The raw body is cached before it is parsed, so a body that yields
                            // the empty state is also cached and shown again on later opens
                            // without a fetch.
                            populateUI(jsonResponse);
                        }
                    });
                }
            }
        });
    }

    /**
     * The content is made INVISIBLE, keeping its space, while the app bar and favourite button are
     * removed with GONE.
     */
    private void hideLayout() {
        appBarLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.INVISIBLE);
        fabFavourite.setVisibility(View.GONE);
    }

    /**
     * Undoes hideLayout, but the favourite button returns only when the favourites feature is
     * enabled.
     */
    private void showLayout() {
        appBarLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.VISIBLE);
        if (FeaturesConfig.NAV_FAVOURITE) {
            fabFavourite.setVisibility(View.VISIBLE);
        } else {
            fabFavourite.setVisibility(View.GONE);
        }
    }

    /**
     * Returns null for every image source found in the session description.
     */
    @Override
    public Drawable getDrawable(String s) {
        return null;
    }

    /**
     * Opens the Twitter screen, passing the app's hashtag under the "tag" extra that the twitter
     * button also displays.
     */
    public void openTwitterActivity(View view) {
        Intent intent = new Intent(this, TwitterActivity.class);
        intent.putExtra("tag", Helper.TWITTER_HASH_TAG);
        startActivity(intent);
    }
}
