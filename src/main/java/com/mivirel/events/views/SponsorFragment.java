/*
 * Loads the sponsor JSON for the URL given in the arguments and shows it in a RecyclerView whose
 * layout depends on the horizontal flag and the list/grid switch. onCreateView reads the
 * arguments, sets the layout manager, then uses a cached response for that URL if one exists;
 * otherwise it calls the network service or shows a no-internet screen with retry. The network
 * callback moves to the UI thread and hands the body to populateSponsorList. That method parses
 * the sponsor array, caches non-empty responses and attaches the adapter. mListOfSponsor is shared
 * by parsing, layout switching and item clicks, and a click opens the details screen with the
 * chosen sponsor serialized as JSON.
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
import com.mivirel.events.adapter.HomeSponsorAdapter;
import com.mivirel.events.adapter.SponsorAdapter;
import com.mivirel.events.helpers.ConnectionDetector;
import com.mivirel.events.helpers.Helper;
import com.mivirel.events.helpers.HelperAPI;
import com.mivirel.events.helpers.ServiceHandler;
import com.mivirel.events.models.Sponsor.SponsorModel;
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

/**
 * Lists sponsors fetched from url, either as a fixed horizontal strip (HomeSponsorAdapter) or as a
 * list or 2-column grid the user can switch between (SponsorAdapter). The last non-empty response
 * is cached in Helper.OFFLINE_DATA_SHARED under url.
 */
public class SponsorFragment extends Fragment implements SponsorAdapter.ListItemClickListener, HomeSponsorAdapter.ListItemClickListener {

    private RecyclerView mSponsorRecyclerView;
    private String url;

    /**
     * True selects a single-column list and false a two-column grid; it starts true and is forced
     * to false in horizontal mode.
     */
    private boolean LINEAR_LAYOUT = true;
    private LinearLayoutManager mLayoutManager;
    private GridLayoutManager mGridLayoutManager;
    private ArrayList<SponsorModel> mListOfSponsor;
    private ImageView switchListStyle, switchGridStyle;

    /**
     * Read from the "orientation" argument and left false when that key is missing.
     */
    private boolean HORIZONTAL_LIST;


    private ShimmerFrameLayout mShimmerViewContainer;
    private ProgressRelativeLayout progressFrameLayout;
    private ConnectionDetector connectionDetector;
    Gson gson;

    /**
     * The keys "url" and "orientation" written here must match the ones onCreateView reads back.
     */
    public static Fragment newInstance(String url, boolean HORIZONTAL_LIST) {
        SponsorFragment fragment = new SponsorFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putBoolean("orientation", HORIZONTAL_LIST);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the stop in onPause so the placeholder only animates while the fragment is
        // in the foreground.
        mShimmerViewContainer.startShimmerAnimation();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sponsor, container, false);

        gson = new Gson();
        // If no "url" argument was given, url stays null and is still used as the cache key and
        // request address below.
        if (getArguments() != null && getArguments().containsKey("url")) {
            url = getArguments().getString("url");
        }

        if (getArguments() != null && getArguments().containsKey("orientation")) {
            HORIZONTAL_LIST = getArguments().getBoolean("orientation");
        }

        mSponsorRecyclerView = (RecyclerView) view.findViewById(R.id.sponsor_recycler_view);
        mSponsorRecyclerView.setHasFixedSize(true);

        progressFrameLayout = (ProgressRelativeLayout) view.findViewById(R.id.progressActivity);
        mShimmerViewContainer = (ShimmerFrameLayout) view.findViewById(R.id.shimmer_view_container);
        switchListStyle = (ImageView) view.findViewById(R.id.switch_list_style);
        switchGridStyle = (ImageView) view.findViewById(R.id.switch_grid_style);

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

        // Horizontal mode hides both switch buttons, so setSwitchListStyle is never reached and
        // the horizontal LinearLayoutManager set here stays in place.
        if(HORIZONTAL_LIST){

            mShimmerViewContainer.stopShimmerAnimation();
            mShimmerViewContainer.setVisibility(View.GONE);
            switchListStyle.setVisibility(View.GONE);
            switchGridStyle.setVisibility(View.GONE);
            LINEAR_LAYOUT = false;
            mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            mSponsorRecyclerView.setLayoutManager(mLayoutManager);

        }else {
            switchListStyle.setVisibility(View.VISIBLE);
            switchGridStyle.setVisibility(View.VISIBLE);
            setSwitchListStyle();
        }

        connectionDetector = new ConnectionDetector(getActivity());

        // A cached response is shown without any network request, so a URL loaded once is not
        // fetched again by this view.
        SharedPreferences offlineDataPrefs = getActivity().getSharedPreferences(Helper.OFFLINE_DATA_SHARED, Context.MODE_PRIVATE);
        String offlineData = offlineDataPrefs.getString(url, null);
        if (offlineData != null) {
            populateSponsorList(offlineData);
        } else if (connectionDetector.isConnectingToInternet()) {
            getAllSponsorService();
        } else {
            progressFrameLayout.showError(ContextCompat.getDrawable(getActivity(), R.drawable.ic_signal_wifi_off),
                    getString(R.string.no_internet), "",
                    getString(R.string.try_again), getSponsorErrorClickListener);
        }


        return view;
    }

    /**
     * Swaps the layout manager to match LINEAR_LAYOUT and, once data exists, builds a new
     * SponsorAdapter, because the adapter takes the layout flag only in its constructor. Before
     * the first load, mListOfSponsor is null, so only the manager is set and populateSponsorList
     * attaches the adapter later.
     */
    private void setSwitchListStyle() {

        if (LINEAR_LAYOUT) {
            mLayoutManager = new LinearLayoutManager(getActivity());
            mSponsorRecyclerView.setLayoutManager(mLayoutManager);
        } else {
            mGridLayoutManager = new GridLayoutManager(getActivity(), 2);
            mSponsorRecyclerView.setLayoutManager(mGridLayoutManager);
        }

        if (mListOfSponsor != null) {
            SponsorAdapter sponsorAdapter = new SponsorAdapter(getActivity(), mListOfSponsor, LINEAR_LAYOUT, this);
            mSponsorRecyclerView.setAdapter(sponsorAdapter);
        }

    }

    @Override
    public void onPause() {
        mShimmerViewContainer.stopShimmerAnimation();
        super.onPause();
    }

    @Override
    public void onListItemClick(int clickedItemIndex) {
        Intent intent = new Intent(getActivity(), SponsorDetailsActivity.class);
        // The index comes from an adapter built over mListOfSponsor, so it addresses the same list
        // the item was drawn from.
        intent.putExtra(Helper.SPONSOR_JSON, gson.toJson(mListOfSponsor.get(clickedItemIndex)));
        startActivity(intent);
    }

    private void populateSponsorList(String sponsorJson) {

        try {
            JSONObject jsonObject = new JSONObject(sponsorJson);
            // A missing Helper.ALL_SPONSORS key throws JSONException, which shows the server error
            // view with retry below.
            JSONArray jsonArray = jsonObject.getJSONArray(Helper.ALL_SPONSORS);
            // Gson maps the array's text form to a SponsorModel[], which is copied into a mutable
            // ArrayList; for example, a value of [] gives a size of 0 and the empty screen.
            mListOfSponsor = new ArrayList<SponsorModel>(Arrays.asList(gson.fromJson(jsonArray.toString(), SponsorModel[].class)));

            // An empty list shows the empty state and is not written to the cache, so the next
            // visit fetches again.
            if (mListOfSponsor.size() == 0) {
                progressFrameLayout.showEmpty(ContextCompat.getDrawable(getActivity(), R.drawable.ic_empty),
                        getString(R.string.empty_data), "");
            } else {

                // Only non-empty responses reach this point and overwrite the cache entry for url;
                // apply writes in the background.
                SharedPreferences offlineDataPrefs = getActivity().getSharedPreferences(Helper.OFFLINE_DATA_SHARED, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = offlineDataPrefs.edit();
                editor.putString(url, sponsorJson);
                editor.apply();

                // Horizontal mode uses HomeSponsorAdapter, which takes no layout flag; otherwise
                // SponsorAdapter receives the current list/grid choice.
                if (HORIZONTAL_LIST) {
                    HomeSponsorAdapter sponsorAdapter = new HomeSponsorAdapter(getActivity(), mListOfSponsor, this);
                    mSponsorRecyclerView.setAdapter(sponsorAdapter);
                }else {
                    SponsorAdapter sponsorAdapter = new SponsorAdapter(getActivity(), mListOfSponsor,
                            LINEAR_LAYOUT, this);
                    mSponsorRecyclerView.setAdapter(sponsorAdapter);
                }

                // The shimmer placeholder is removed only once real items are attached.
                mShimmerViewContainer.stopShimmerAnimation();
                mShimmerViewContainer.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            progressFrameLayout.showError(R.drawable.ic_error_outline_24dp, "", getString(R.string.server_error),
                    getString(R.string.try_again), getSponsorErrorClickListener);
        }
    }

    private void getAllSponsorService() {


        // OkHttp delivers these callbacks on a background thread, so every view change is posted
        // with runOnUiThread.
        ServiceHandler.getApiResponse(url, Helper.ACCESS_TOKEN_VALUE, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                e.printStackTrace();
                // After the fragment is detached, getActivity() can return null, so the error
                // screen is skipped.
                if (!isAdded()) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Any failure brings up the retry screen.
                        progressFrameLayout.showError(ContextCompat.getDrawable(getActivity(), R.drawable.ic_signal_wifi_off),
                                getString(R.string.no_internet), "",
                                getString(R.string.try_again), getSponsorErrorClickListener);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String jsonResponse = HelperAPI.checkResponse(getActivity(), response);
                // When checkResponse yields null, nothing is posted and the screen keeps its
                // current state.
                if (jsonResponse != null) {

                    if(isAdded()) {

                        // run in UI thread
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The content view is shown first, and populateSponsorList may
                                // then replace it with the empty or server-error view.
                                progressFrameLayout.showContent();
                                populateSponsorList(jsonResponse);
                            }
                        });
                    }
                }
            }
        });
    }

    private final View.OnClickListener getSponsorErrorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Without a connection, the click does nothing and the error screen stays up.
            if (connectionDetector.isConnectingToInternet()) {
                getAllSponsorService();
            }
        }
    };
}
