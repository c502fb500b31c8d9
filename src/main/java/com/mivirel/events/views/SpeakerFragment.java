/*
 * Loads the speaker list for one URL and shows it in a RecyclerView as a vertical list, a
 * two-column grid or a horizontal strip. newInstance stores the URL, orientation flag and title as
 * arguments, and onCreateView reads them back and sets up the layout. It then uses a cached JSON
 * response stored in shared preferences under the URL, or calls the API when online, or shows a
 * no-internet error with retry. getAllSpeakerService fetches on OkHttp's callback thread and posts
 * the body to the UI thread for populateSpeakersList, which parses, caches and installs the
 * adapter. Tapping an item serializes that speaker and opens SpeakerDetailsActivity.
 */
package com.mivirel.events.views;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.gson.Gson;
import com.mivirel.events.R;
import com.mivirel.events.adapter.SpeakerAdapter;
import com.mivirel.events.helpers.ConnectionDetector;
import com.mivirel.events.helpers.Helper;
import com.mivirel.events.helpers.HelperAPI;
import com.mivirel.events.helpers.ServiceHandler;
import com.mivirel.events.models.SpeakerModel;
import com.vlonjatg.progressactivity.ProgressRelativeLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeakerFragment extends Fragment implements SpeakerAdapter.ListItemClickListener {


    /**
     * When true the speakers appear in a horizontal strip, the list/grid switches are hidden and
     * the adapter gets mode 2 instead of 1.
     */
    private boolean HORIZONTAL_LIST;
    private String title;

    private String url;
    /**
     * Chosen by the two switch buttons; forced to false in horizontal mode and passed to every
     * SpeakerAdapter built here.
     */
    private boolean LINEAR_LAYOUT = true;

    private RecyclerView mSpeakerRecyclerView;
    private Gson gson;
    /**
     * Null until the first successful parse; setSwitchListStyle and onListItemClick both read it.
     */
    private ArrayList<SpeakerModel> mListOfSpeaker;

    private ProgressRelativeLayout progressFrameLayout;
    private ShimmerFrameLayout mShimmerViewContainer;

    private ConnectionDetector connectionDetector;

    private LinearLayoutManager mLayoutManager;
    private GridLayoutManager mGridLayoutManager;

    private ImageView switchListStyle;
    private ImageView switchGridStyle;

    public SpeakerFragment() {
    }

    /**
     * The argument keys "url", "orientation" and "title" must match the keys read back in
     * onCreateView.
     */
    public static Fragment newInstance(String url, boolean HORIZONTAL_LIST, String title) {
        Fragment fragment = new SpeakerFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putBoolean("orientation", HORIZONTAL_LIST);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The shimmer container is assigned in onCreateView, which the fragment lifecycle runs
        // before onResume.
        mShimmerViewContainer.startShimmerAnimation();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_speaker, container, false);
        gson = new Gson();

        // Each argument is read only if present, so a fragment built without newInstance keeps the
        // field defaults: null url, vertical layout and no title.
        if (getArguments() != null && getArguments().containsKey("url")) {
            url = getArguments().getString("url");
        }
        if (getArguments() != null && getArguments().containsKey("orientation")) {
            HORIZONTAL_LIST = getArguments().getBoolean("orientation");
        }
        if (getArguments() != null && getArguments().containsKey("title")) {
            title = getArguments().getString("title");
        }

        switchListStyle = view.findViewById(R.id.switch_list_style);
        switchGridStyle = view.findViewById(R.id.switch_grid_style);
        mSpeakerRecyclerView = view.findViewById(R.id.speaker_recycler_view);
        mSpeakerRecyclerView.setHasFixedSize(true);
        progressFrameLayout = view.findViewById(R.id.progressActivity);
        mShimmerViewContainer = view.findViewById(R.id.shimmer_view_container);

        // Each switch sets the layout flag and then rebuilds both the layout manager and the
        // adapter so item views match the new style.
        switchListStyle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LINEAR_LAYOUT = true;
                setSwitchListStyle();
            }
        });

        switchGridStyle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LINEAR_LAYOUT = false;
                setSwitchListStyle();
            }
        });

        // Horizontal mode has no placeholder or style choice: the shimmer is stopped and hidden at
        // once, and a horizontal LinearLayoutManager is used.
        if (HORIZONTAL_LIST) {
            mShimmerViewContainer.stopShimmerAnimation();
            mShimmerViewContainer.setVisibility(View.GONE);
            switchListStyle.setVisibility(View.GONE);
            switchGridStyle.setVisibility(View.GONE);
            LINEAR_LAYOUT = false;
            mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            mSpeakerRecyclerView.setLayoutManager(mLayoutManager);
        } else {
            switchListStyle.setVisibility(View.VISIBLE);
            switchGridStyle.setVisibility(View.VISIBLE);
            // LINEAR_LAYOUT defaults to true, so the vertical mode starts as a one-column list; on
            // first creation mListOfSpeaker is still null and only the layout manager is set.
            setSwitchListStyle();
        }

        connectionDetector = new ConnectionDetector(getActivity());
        SharedPreferences offlineDataPrefs = getActivity().getSharedPreferences(Helper.OFFLINE_DATA_SHARED, Context.MODE_PRIVATE);
        // The cache is keyed by the request URL; a hit skips the network entirely. SplashActivity
        // clears this whole preferences file once its stored timestamp is an hour old.
        String offlineData = offlineDataPrefs.getString(url, null);
        if (offlineData != null) {
            populateSpeakersList(offlineData);
        } else {
            if (connectionDetector.isConnectingToInternet()) {
                getAllSpeakerService();
            } else {
                // With no cache and no connection, the error view offers a retry button wired to
                // getSpeakerErrorClickListener.
                progressFrameLayout.showError(ContextCompat.getDrawable(getActivity(), R.drawable.ic_signal_wifi_off),
                        getString(R.string.no_internet), "",
                        getString(R.string.try_again), getSpeakerErrorClickListener);
            }
        }
        return view;
    }

    private void setSwitchListStyle() {

        // Builds a fresh manager each time: a plain vertical list, or a grid with 2 columns.
        if (LINEAR_LAYOUT) {
            mLayoutManager = new LinearLayoutManager(getActivity());
            mSpeakerRecyclerView.setLayoutManager(mLayoutManager);
        } else {
            mGridLayoutManager = new GridLayoutManager(getActivity(), 2);
            mSpeakerRecyclerView.setLayoutManager(mGridLayoutManager);
        }

        if (mListOfSpeaker != null) {
            // Always mode 1, since this method only runs in vertical mode: the switch buttons are
            // hidden in horizontal mode.
            SpeakerAdapter speakerAdapter = new SpeakerAdapter(getActivity(), mListOfSpeaker, 1, LINEAR_LAYOUT, this);
            mSpeakerRecyclerView.setAdapter(speakerAdapter);
        }
    }

    @Override
    public void onPause() {
        mShimmerViewContainer.stopShimmerAnimation();
        super.onPause();
    }

    /**
     * extract speaker items from the json string and update the views
     *
     * @param speakerJson Json string response from the API.
     */
    private void populateSpeakersList(String speakerJson) {

        try {
            JSONObject jsonObject = new JSONObject(speakerJson);
            // The response must be a JSON object holding the speaker array under
            // Helper.ALL_SPEAKERS; Gson maps the array to SpeakerModel[], which is wrapped in a
            // mutable ArrayList.
            JSONArray jsonArray = jsonObject.getJSONArray(Helper.ALL_SPEAKERS);
            mListOfSpeaker = getList(new ArrayList<>(Arrays.asList(gson.fromJson(jsonArray.toString(), SpeakerModel[].class))));

            // An empty array shows the empty view and is not cached, so the next creation of this
            // view asks the API again.
            if (mListOfSpeaker.size() == 0) {
                progressFrameLayout.showEmpty(ContextCompat.getDrawable(getActivity(), R.drawable.ic_empty),
                        getString(R.string.empty_data), "");
            } else {
                SharedPreferences offlineDataPrefs = getActivity().getSharedPreferences(Helper.OFFLINE_DATA_SHARED, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = offlineDataPrefs.edit();
                // Only a non-empty response is cached under the URL; data that came from the cache
                // is written back unchanged.
                editor.putString(url, speakerJson);
                editor.apply();
                SpeakerAdapter speakerAdapter;

                // Mode 2 is passed for the horizontal strip and mode 1 for vertical layouts.
                if (HORIZONTAL_LIST) {
                    speakerAdapter = new SpeakerAdapter(getActivity(), mListOfSpeaker, 2, LINEAR_LAYOUT, this);
                } else {
                    speakerAdapter = new SpeakerAdapter(getActivity(), mListOfSpeaker, 1, LINEAR_LAYOUT, this);
                }
                // The content view is shown before the shimmer placeholder is stopped and removed.
                progressFrameLayout.showContent();
                mSpeakerRecyclerView.setAdapter(speakerAdapter);
                mShimmerViewContainer.stopShimmerAnimation();
                mShimmerViewContainer.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            // Malformed JSON or a missing speakers key shows the server error view with retry.
            e.printStackTrace();
            progressFrameLayout.showError(R.drawable.ic_error_outline_24dp, "", getString(R.string.server_error),
                    getString(R.string.try_again), getSpeakerErrorClickListener);
        }
    }

    /**
     * get ArrayList that containing all speakers
     *
     * @param mListOfSpeaker list of speakers.
     */
    private ArrayList<SpeakerModel> getList(ArrayList<SpeakerModel> mListOfSpeaker) {
        // Returns the given list itself, with no copy or filtering.
        return mListOfSpeaker;
    }


    /*
     * Responsible for handling error.
     */
    private final View.OnClickListener getSpeakerErrorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A retry only refetches when a connection is detected; otherwise the tap does nothing
            // and the error view stays.
            if (connectionDetector.isConnectingToInternet()) {
                getAllSpeakerService();
            }
        }
    };

    /*
     * Calls API's method to get all speakers.
     */
    private void getAllSpeakerService() {
        // Sends the stored access token that SplashActivity loaded into Helper.ACCESS_TOKEN_VALUE;
        // it can be null for users who never signed in. OkHttp runs both callbacks off the main
        // thread, so view updates are posted with runOnUiThread.
        ServiceHandler.getApiResponse(url, Helper.ACCESS_TOKEN_VALUE, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                e.printStackTrace();
                // Once the fragment is detached getActivity() returns null, so the callback stops
                // before touching it.
                if (!isAdded()) return;

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Any failure shows the retry view.
                        progressFrameLayout.showError(ContextCompat.getDrawable(getActivity(), R.drawable.ic_signal_wifi_off),
                                getString(R.string.no_internet), "",
                                getString(R.string.try_again), getSpeakerErrorClickListener);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A null result from HelperAPI.checkResponse leaves the current view as it is;
                // only a non-null body is parsed, and only while the fragment is still added.
                final String jsonResponse = HelperAPI.checkResponse(getActivity(), response);
                if (jsonResponse != null) {
                    if (isAdded()) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                populateSpeakersList(jsonResponse);
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void onListItemClick(int clickedItemIndex) {
        Intent intent = new Intent(getActivity(), SpeakerDetailsActivity.class);
        // The clicked index comes from the adapter and indexes mListOfSpeaker; the speaker is
        // converted back to JSON, which SpeakerDetailsActivity parses again with Gson.
        intent.putExtra(Helper.SPEAKER_JSON, gson.toJson(mListOfSpeaker.get(clickedItemIndex)));
        startActivity(intent);
    }

}
