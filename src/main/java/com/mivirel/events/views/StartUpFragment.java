/*
 * Shows a list of start-ups in a RecyclerView. The list comes either from JSON passed in the
 * arguments (tab mode) or from a cached server response that is then refreshed over the network.
 * onCreateView sets up the list and grid toggles and chooses the mode. The network callbacks check
 * isAdded and then post their UI work through runOnUiThread. mListOfStartUp is shared by the
 * adapters and by every click handler, which index into it by the clicked position. Item clicks
 * open a details screen or a booking dialog, or POST a cancel request for that item.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.gson.Gson;
import com.mivirel.events.R;
import com.mivirel.events.adapter.StartUpAdapter;
import com.mivirel.events.helpers.APIsUrls;
import com.mivirel.events.helpers.ConnectionDetector;
import com.mivirel.events.helpers.HandelBookingAppointmentDialog;
import com.mivirel.events.helpers.Helper;
import com.mivirel.events.helpers.HelperAPI;
import com.mivirel.events.helpers.IntentTools;
import com.mivirel.events.helpers.ServiceHandler;
import com.mivirel.events.models.StartUpModel;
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
 * Each adapter callback below reads mListOfStartUp at the clicked index, so the adapter must
 * always be built from this same list instance.
 */
public class StartUpFragment extends Fragment implements StartUpAdapter.ListItemClickListener {

    private ShimmerFrameLayout mShimmerViewContainer;
    private RecyclerView mStartUpRecyclerView;
    private ImageView switchListStyle;
    private ImageView switchGridStyle;
    private LinearLayoutManager mLayoutManager;
    private GridLayoutManager mGridLayoutManager;
    Gson gson;
    /**
     * Stays null until data is parsed. A null list means nothing is shown yet: the failure
     * callback of getAllStartUpService and setSwitchListStyle both rely on that.
     */
    private ArrayList<StartUpModel> mListOfStartUp;
    /**
     * Assigned only when there is no tab_name argument, so it stays null in tab mode, and only the
     * non-tab code paths use it.
     */
    private ProgressRelativeLayout progressFrameLayout;
    /**
     * This URL also serves as the key under which the last non-empty response is cached in the
     * Helper.OFFLINE_DATA_SHARED preferences.
     */
    private String url = APIsUrls.getAllStartUp;
    /**
     * Also created only in non-tab mode, where the retry listener and the initial load use it.
     */
    private ConnectionDetector connectionDetector;
    /**
     * True selects a single-column list and false a two-column grid. The flag is also passed to
     * the non-tab adapter so it can match its item layout.
     */
    private boolean LINEAR_LAYOUT = true;

    /**
     * Retry handler for the error views. When the device is still offline the click does nothing
     * and the error view stays visible.
     */
    private final View.OnClickListener getStartUpErrorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // retry loading the start-ups if there is internet
            if (connectionDetector.isConnectingToInternet()) {
                getAllStartUpService();
            }
        }
    };

    /**
     * The presence of the tab_name key is what switches onCreateView into tab mode.
     * appointmentJson must be a bare JSON array of StartUpModel objects, not an object that wraps
     * one.
     */
    public static Fragment newInstance(String tabName, String appointmentJson) {
        StartUpFragment fragment = new StartUpFragment();
        Bundle args = new Bundle();
        args.putString("appointment_json", appointmentJson);
        args.putString("tab_name", tabName);
        fragment.setArguments(args);
        return fragment;
    }

    public StartUpFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the stop in onPause, so the placeholder animation runs only while the
        // fragment is visible.
        mShimmerViewContainer.startShimmerAnimation();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_start_up, container, false);
        gson = new Gson();

        switchListStyle = view.findViewById(R.id.switch_list_style);
        switchGridStyle = view.findViewById(R.id.switch_grid_style);
        mStartUpRecyclerView = view.findViewById(R.id.start_up_recycler_view);
        mShimmerViewContainer = view.findViewById(R.id.shimmer_view_container);
        mStartUpRecyclerView.setHasFixedSize(true);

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

        // Applies the default list layout before any data exists. mListOfStartUp is still null
        // here, so no adapter is attached yet.
        setSwitchListStyle();

        // Tab mode takes its data straight from the arguments. It makes no network call and reads
        // no cache.
        if(getArguments() != null && getArguments().containsKey("tab_name")){
            String appointmentJson = getArguments().getString("appointment_json");
            String tabName = getArguments().getString("tab_name");
            populateStartUpTabList(appointmentJson,tabName);
        }else {

            progressFrameLayout = view.findViewById(R.id.progressActivity);
            connectionDetector = new ConnectionDetector(getActivity());

            SharedPreferences offlineDataPrefs = getActivity().getSharedPreferences(Helper.OFFLINE_DATA_SHARED, Context.MODE_PRIVATE);
            // Cached data is shown first, then refreshed from the network when online.
            String offlineData = offlineDataPrefs.getString(url, null);
            // When a cached copy exists it is shown at once, and a network refresh follows only if
            // online. Offline with no cache falls through to the no-internet error.
            if (offlineData != null) {
                populateStartUpList(offlineData);
                if (connectionDetector.isConnectingToInternet()) {
                    getAllStartUpService();
                }
            } else if (connectionDetector.isConnectingToInternet()) {
                getAllStartUpService();
            } else {
                // The error view's button is wired to the retry listener, so tapping it reloads
                // only once a connection is back.
                progressFrameLayout.showError(ContextCompat.getDrawable(getActivity(), R.drawable.ic_signal_wifi_off), getString(R.string.no_internet), "", getString(R.string.try_again), getStartUpErrorClickListener);
            }
        }
        return view;
    }

    /**
     * Applies the list or grid layout and rebinds the adapter if data is loaded. A tab keeps its
     * tab adapter.
     */
    private void setSwitchListStyle(){
        // Each toggle builds a fresh layout manager, because one LayoutManager instance cannot be
        // attached to two RecyclerViews, and reusing it here is avoided entirely.
        if(LINEAR_LAYOUT){
            mLayoutManager = new LinearLayoutManager(getActivity());
            mStartUpRecyclerView.setLayoutManager(mLayoutManager);
        }else{
            mGridLayoutManager = new GridLayoutManager(getActivity(),2);
            mStartUpRecyclerView.setLayoutManager(mGridLayoutManager);
        }
        // The adapter is rebuilt only in non-tab mode, so that it picks up the new LINEAR_LAYOUT
        // value. A tab's adapter was built with tabName instead, and replacing it would lose that.
        if(mListOfStartUp!= null && (getArguments() == null || !getArguments().containsKey("tab_name"))){
            StartUpAdapter startUpAdapter = new StartUpAdapter(getActivity(), mListOfStartUp, LINEAR_LAYOUT, StartUpFragment.this);
            mStartUpRecyclerView.setAdapter(startUpAdapter);
        }
    }

    @Override
    public void onPause() {
        mShimmerViewContainer.stopShimmerAnimation();
        super.onPause();
    }

    private void populateStartUpList(final String startUpJson) {
        try {
            JSONObject jsonObject = new JSONObject(startUpJson);
            // The response must be an object holding the array under Helper.ALL_START_UP. A
            // missing key or malformed JSON throws and lands in the server-error branch below.
            JSONArray jsonArray = jsonObject.getJSONArray(Helper.ALL_START_UP);
            mListOfStartUp = new ArrayList<>(Arrays.asList(gson.fromJson(jsonArray.toString(), StartUpModel[].class)));
            // An empty array shows the empty view and skips the cache write, so an earlier
            // non-empty cached response is kept for the next launch.
            if (mListOfStartUp.size() == 0) {
                progressFrameLayout.showEmpty(ContextCompat.getDrawable(getActivity(), R.drawable.ic_empty), getString(R.string.empty_data), "");
            } else {
                // save offline data when we got data
                SharedPreferences offlineDataPrefs = getActivity().getSharedPreferences(Helper.OFFLINE_DATA_SHARED, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = offlineDataPrefs.edit();
                // Keyed by the request URL, which is the same key onCreateView reads. When the
                // cached copy is shown first, this rewrites it with the same text.
                editor.putString(url, startUpJson);
                editor.apply();

                StartUpAdapter startUpAdapter = new StartUpAdapter(getActivity(), mListOfStartUp, LINEAR_LAYOUT, StartUpFragment.this);
                mStartUpRecyclerView.setAdapter(startUpAdapter);
                // The placeholder is stopped and hidden only once real items are bound. The empty
                // and error paths leave it as it is.
                mShimmerViewContainer.stopShimmerAnimation();
                mShimmerViewContainer.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            progressFrameLayout.showError(R.drawable.ic_error_outline_24dp, "", getString(R.string.server_error), getString(R.string.try_again), getStartUpErrorClickListener);
        }
    }

    private void populateStartUpTabList(String appointmentJson,String tabName) {

        // Unlike populateStartUpList, this expects a bare array and does not save it to the
        // offline cache.
        mListOfStartUp = new ArrayList<>(Arrays.asList(gson.fromJson(appointmentJson, StartUpModel[].class)));
        // This adapter takes tabName instead of the layout flag. The style buttons later change
        // only the layout manager through setSwitchListStyle, which keeps this adapter.
        StartUpAdapter startUpAdapter = new StartUpAdapter(getActivity(), mListOfStartUp, tabName, StartUpFragment.this);
        mStartUpRecyclerView.setAdapter(startUpAdapter);
        mShimmerViewContainer.stopShimmerAnimation();
        mShimmerViewContainer.setVisibility(View.GONE);

    }

    @Override
    public void onListItemClick(int clickedItemIndex) {
        Intent intent = new Intent(getActivity(), StartUpDetailsActivity.class);
        // The index is the adapter position, which matches mListOfStartUp because the adapter was
        // built from that list.
        intent.putExtra(Helper.START_UP_ID, mListOfStartUp.get(clickedItemIndex).getId());
        startActivity(intent);
    }

    @Override
    public void onIconBookingClick(int clickedItemIndex) {
        // Opens a booking dialog for the clicked item's id.
        new HandelBookingAppointmentDialog().openBookingAppointmentDialog(getActivity(), mListOfStartUp.get(clickedItemIndex).getId());
    }

    @Override
    public void onRescheduleButtonClick(int clickedItemIndex) {
        Intent intent = new Intent(getActivity(), StartUpDetailsActivity.class);
        // Rescheduling uses the same details screen and extra as a plain item click.
        intent.putExtra(Helper.START_UP_ID, mListOfStartUp.get(clickedItemIndex).getId());
        startActivity(intent);
    }

    @Override
    public void onCancelButtonClick(int clickedItemIndex) {
        // Sends the item's id as the personID together with the Cancel request type.
        postSendRequestService(mListOfStartUp.get(clickedItemIndex).getId(), Helper.NETWORK_REQUEST_TYPES.Cancel.toString());
    }

    /****************************************** Start Backend Calls&& Handling Results ***************************************************/

    private void postSendRequestService(String personId, final String requestType) {

        // This local url shadows the field, so the cache key and the GET endpoint are not
        // affected.
        final String url = APIsUrls.postSendRequest;
        JSONObject requestJSONObject = new JSONObject();
        try {
            // On a fresh object accumulate just sets each key, because neither key exists yet.
            requestJSONObject.accumulate("personID", personId);
            requestJSONObject.accumulate("requestType", requestType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonRequest = requestJSONObject.toString();
        Log.d("jsonRequest", jsonRequest);
        ServiceHandler.postApiResponse(url, jsonRequest, Helper.ACCESS_TOKEN_VALUE, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                e.printStackTrace();
                // getActivity returns null once the fragment is detached, so isAdded is checked
                // before posting to the UI thread.
                if (isAdded()) getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Any failure produces a toast.
                        Toast.makeText(getActivity(), getString(R.string.check_connection), Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // response body, or null if the response was not successful
                final String jsonResponse = HelperAPI.checkResponse(getActivity(), response);
                if (jsonResponse != null && isAdded()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity(), getString(R.string.sent_successfully), Toast.LENGTH_SHORT).show();

                        }
                    });
                }
            }
        });

    }

    /**
     * GET service to request the list of start-ups
     */
    private void getAllStartUpService() {
        // Uses the url field, the same string that serves as the offline cache key.
        ServiceHandler.getApiResponse(url, Helper.ACCESS_TOKEN_VALUE, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                e.printStackTrace();
                // Any failure shows the error view, unless the fragment is detached by now or
                // shows the cached list.
                if (isAdded()) getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // For example, when a cached list is on screen and the refresh fails, the
                        // list stays and no error view replaces it.
                        if (mListOfStartUp == null)
                            progressFrameLayout.showError(ContextCompat.getDrawable(getActivity(), R.drawable.ic_signal_wifi_off), getString(R.string.no_internet), "", getString(R.string.try_again), getStartUpErrorClickListener);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any status other than 200 is treated as a sign-in problem and shows a prompt
                // whose button goes to the login screen.
                if (response.code() != 200 && isAdded()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressFrameLayout.showError(R.drawable.ic_error_outline_24dp, "", getString(R.string.plz_login_msg), getString(R.string.login), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    IntentTools.goToLogin(getActivity());
                                }
                            });
                        }
                    });
                }
                // response body, or null if the response was not successful
                final String jsonResponse = HelperAPI.checkResponse(getActivity(), response);
                // Parsing and UI updates are posted to the UI thread, because the views below may
                // only be touched there.
                if (jsonResponse != null && isAdded()) {// to validate if this fragment active
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Content is shown first so that populateStartUpList can still switch
                            // to the empty or server-error view if the body calls for it.
                            progressFrameLayout.showContent();
                            populateStartUpList(jsonResponse);

                        }
                    });
                }
            }
        });
    }
}
