/*
 * Shows a list of network entries, parsed from a JSON array into NetworkModel objects, taken from
 * one of three sources: the fragment arguments, a SharedPreferences cache keyed by the list URL,
 * or a GET to that URL. onCreateView picks the source and hands the JSON to populateNetworkList or
 * populateRequestTabList, which either show the empty state or bind a NetworkAdapter to the
 * RecyclerView. Row clicks open NetworkDetailsActivity, while person-icon, accept and remove
 * clicks go through postSendRequestService, which posts the row's ID with a request type. All
 * network callbacks arrive off the UI thread and touch views only through runOnUiThread while the
 * fragment is still added. mListOfNetwork is shared state: click handlers read IDs from it by row
 * position, and the fetch failure path checks it for null.
 */
package com.mivirel.events.views;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.gson.Gson;
import com.mivirel.events.R;
import com.mivirel.events.adapter.NetworkAdapter;
import com.mivirel.events.helpers.APIsUrls;
import com.mivirel.events.helpers.ConnectionDetector;
import com.mivirel.events.helpers.Helper;
import com.mivirel.events.helpers.HelperAPI;
import com.mivirel.events.helpers.IntentTools;
import com.mivirel.events.helpers.ServiceHandler;
import com.mivirel.events.models.NetworkModel;
import com.vlonjatg.progressactivity.ProgressFrameLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists network entries in one of two modes. When the arguments hold "tab_name", it shows the JSON
 * passed in and never caches it. Otherwise it shows the cached list and fetches the list when
 * online.
 */
public class NetworkFragment extends Fragment implements NetworkAdapter.ListItemClickListener {
    /**
     * Last parsed list; stays null until a populate method runs, so a null value tells the fetch
     * failure path that nothing is on screen yet.
     */
    private ArrayList<NetworkModel> mListOfNetwork;
    private RecyclerView mNetworkRecyclerView;
    private ProgressFrameLayout progressFrameLayout;
    private ShimmerFrameLayout mShimmerViewContainer;
    /**
     * Also serves as the SharedPreferences key for the cached list JSON, so reads and writes of
     * the cache must use this same string.
     */
    private final String url = APIsUrls.getAllNetwork;
    private Gson gson;
    /**
     * Created in onCreateView and read later by click handlers and the retry listener, which
     * assume the view was created first.
     */
    private ConnectionDetector connectionDetector;


    public NetworkFragment() {
        // Required empty public constructor
    }

    /**
     * The presence of the "tab_name" key alone selects request-tab mode in onCreateView.
     * requestsJson must be a JSON array of NetworkModel.
     */
    public static Fragment newInstance(String tabName, String requestsJson) {

        NetworkFragment fragment = new NetworkFragment();
        Bundle bundle = new Bundle();
        bundle.putString("requests_json", requestsJson);
        bundle.putString("tab_name", tabName);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs after onCreateView, so the shimmer container is already bound here; the
        // animation runs until a non-empty list is bound or the fragment pauses.
        mShimmerViewContainer.startShimmerAnimation();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_network, container, false);
        // Must exist before either populate method is called below, as both parse with it.
        gson = new Gson();

        mNetworkRecyclerView = view.findViewById(R.id.network_recycler_view);
        mNetworkRecyclerView.setHasFixedSize(true);

        //Layout Manager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mNetworkRecyclerView.setLayoutManager(mLayoutManager);

        progressFrameLayout = view.findViewById(R.id.progressActivity);
        mShimmerViewContainer = view.findViewById(R.id.shimmer_view_container);

        connectionDetector = new ConnectionDetector(getActivity());
        if ((getArguments() != null) && getArguments().containsKey("tab_name")) {

            // Request-tab mode neither reads nor writes the cache and never calls
            // getAllNetworkService.
            String requestJson = getArguments().getString("requests_json");
            String tabName = getArguments().getString("tab_name");
            populateRequestTabList(requestJson , tabName);

        } else {
            //get Network list from Offline mode
            SharedPreferences pref = getActivity().getSharedPreferences(Helper.OFFLINE_DATA_SHARED, Context.MODE_PRIVATE);
            String sharedValues = pref.getString(url, null);
            // A cached copy is shown first, then refreshed when online. Only non-empty lists are
            // ever stored, so an empty result is fetched again next time.
            if (sharedValues != null) {
                populateNetworkList(sharedValues);
                if (connectionDetector.isConnectingToInternet()) {
                    getAllNetworkService();
                }
                // get Network list from API request
            } else {
                if (connectionDetector.isConnectingToInternet()) {
                    getAllNetworkService();

                } else {
                    // Neither cache nor connection: the error view's retry button runs
                    // getNetworkErrorClickListener.
                    progressFrameLayout.showError(ContextCompat.getDrawable(getActivity(), R.drawable.ic_signal_wifi_off), getString(R.string.no_internet), "", getString(R.string.try_again), getNetworkErrorClickListener);

                }
            }
        }


        return view;
    }

    @Override
    public void onPause() {
        mShimmerViewContainer.stopShimmerAnimation();
        super.onPause();
    }

    /**
     * Retry does nothing while still offline, so the error view simply stays on screen.
     */
    private final View.OnClickListener getNetworkErrorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (connectionDetector.isConnectingToInternet()) {
                getAllNetworkService();
            }
        }
    };

    /**
     * Parses the JSON into a fresh list that replaces mListOfNetwork. For example, a two-element
     * array yields two models; the raw string is cached and the adapter gets the new list. An
     * empty array "[]" shows the empty view and writes nothing.
     */
    private void populateNetworkList(String networkJson) {

        mListOfNetwork = new ArrayList<>(Arrays.asList(gson.fromJson(networkJson, NetworkModel[].class)));

        if (mListOfNetwork.size() == 0) {
            progressFrameLayout.showEmpty(ContextCompat.getDrawable(getActivity(), R.drawable.ic_empty), getString(R.string.empty_data), "");

        } else {
            //save Network list in offline mode
            SharedPreferences pref = getActivity().getSharedPreferences(Helper.OFFLINE_DATA_SHARED, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            // Stores the raw JSON string as received, so the next cached read parses the same
            // format this method expects.
            editor.putString(url, networkJson);
            // apply() writes asynchronously and does not block the UI thread.
            editor.apply();
            // Built without a tab name, unlike the adapter in request-tab mode.
            NetworkAdapter networkAdapter = new NetworkAdapter(getActivity(), mListOfNetwork, this);
            mNetworkRecyclerView.setAdapter(networkAdapter);
            mShimmerViewContainer.stopShimmerAnimation();
            mShimmerViewContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Same parsing and empty handling as populateNetworkList, but it passes tabName to the adapter
     * and never touches the cache.
     */
    private void populateRequestTabList(String networkJson , String tabName) {

        mListOfNetwork = new ArrayList<>(Arrays.asList(gson.fromJson(networkJson, NetworkModel[].class)));

        if (mListOfNetwork.size() == 0) {
            progressFrameLayout.showEmpty(ContextCompat.getDrawable(getActivity(), R.drawable.ic_empty), getString(R.string.empty_data), "");

        } else {
            NetworkAdapter networkAdapter = new NetworkAdapter(getActivity(), mListOfNetwork, tabName, this);

            mNetworkRecyclerView.setAdapter(networkAdapter);
            mShimmerViewContainer.stopShimmerAnimation();
            mShimmerViewContainer.setVisibility(View.GONE);
        }
    }


    @Override
    public void onListItemClick(int clickedItemIndex) {
        Intent i = new Intent(getActivity(), NetworkDetailsActivity.class);
        // The position comes from the adapter and is used directly as an index into
        // mListOfNetwork.
        i.putExtra(Helper.NETWORK_ID, mListOfNetwork.get(clickedItemIndex).getID());
        startActivity(i);
    }

    @Override
    public void onPersonIconClick(int clickedItemIndex, ProgressBar progressBar, ImageView networkContactImageView) {

        // Checks run in order: no access token shows a login prompt; a user whose isPublic() is
        // the string "false" gets an empty view asking them to go public; a null isPublic() gives
        // an error toast. Any other case, including a null USER_OBJECT_VALUE, sends an Add request
        // when online.
        if (Helper.ACCESS_TOKEN_VALUE == null) {
            progressFrameLayout.showError(R.drawable.ic_error_outline_24dp, "", getString(R.string.plz_login_msg), getString(R.string.login), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IntentTools.goToLogin(getActivity());
                }
            });

        } else if (Helper.USER_OBJECT_VALUE != null && Helper.USER_OBJECT_VALUE.isPublic() != null && Helper.USER_OBJECT_VALUE.isPublic().equals("false")) {
            progressFrameLayout.showEmpty(R.drawable.ic_error_outline_24dp, getString(R.string.you_are_private), getString(R.string.plz_public));
        } else if (Helper.USER_OBJECT_VALUE != null && Helper.USER_OBJECT_VALUE.isPublic() == null) {
            Toast.makeText(getActivity(), getString(R.string.unexpected_error), Toast.LENGTH_LONG).show();
        } else {
            if (connectionDetector.isConnectingToInternet()) {
                // A null button and an index of -1 make postSendRequestService hide and restore
                // the icon only, with no row removed.
                postSendRequestService(mListOfNetwork.get(clickedItemIndex).getID(), Helper.NETWORK_REQUEST_TYPES.Add.toString(), progressBar, networkContactImageView, null, -1, null, null);

            } else {
                Toast.makeText(getActivity(), getString(R.string.check_connection), Toast.LENGTH_LONG).show();
            }
        }

    }

    @Override
    public void onAcceptButtonClick(int clickedItemIndex, ProgressBar progressBar, Button acceptButton, List<NetworkModel> mNetworkList, NetworkAdapter networkAdapter) {
        if (connectionDetector.isConnectingToInternet()) {
            // Passes the index and the adapter's own list and adapter, so a successful reply can
            // remove this row.
            postSendRequestService(mListOfNetwork.get(clickedItemIndex).getID(), Helper.NETWORK_REQUEST_TYPES.Accept.toString(), progressBar, null, acceptButton, clickedItemIndex, mNetworkList, networkAdapter);

        } else {
            Toast.makeText(getActivity(), getString(R.string.check_connection), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onRemoveButtonClick(int clickedItemIndex, ProgressBar progressBar, Button removeButton, List<NetworkModel> mNetworkList, NetworkAdapter networkAdapter) {

        if (connectionDetector.isConnectingToInternet()) {
            // The request type sent is the enum constant's name as returned by toString().
            postSendRequestService(mListOfNetwork.get(clickedItemIndex).getID(), Helper.NETWORK_REQUEST_TYPES.remove.toString(), progressBar, null, removeButton, clickedItemIndex, mNetworkList, networkAdapter);

        } else {
            Toast.makeText(getActivity(), getString(R.string.check_connection), Toast.LENGTH_LONG).show();
        }
    }

    private void getAllNetworkService() {
        // Sends the access token with the GET. The callbacks run on an OkHttp background thread,
        // which is why all view work below is posted to the UI thread.
        ServiceHandler.getApiResponse(url, Helper.ACCESS_TOKEN_VALUE, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                e.printStackTrace();
                // Any failure switches to the error view, unless the fragment is detached by now or
                // shows the cached list.
                if (isAdded()) getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mListOfNetwork == null)
                            progressFrameLayout.showError(ContextCompat.getDrawable(getActivity(), R.drawable.ic_signal_wifi_off), getString(R.string.no_internet), "", getString(R.string.try_again), getNetworkErrorClickListener);
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // When this returns null, nothing is posted, so whatever view is showing stays as
                // it is.
                final String jsonResponse = HelperAPI.checkResponse(getActivity(), response);
                if (jsonResponse != null && isAdded()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Clears any loading or error view before the list is bound.
                            progressFrameLayout.showContent();
                            populateNetworkList(jsonResponse);
                        }
                    });
                }
            }
        });


    }

    /**
     * Hides either actionButton or, when it is null, networkContactImageView while the request
     * runs, then shows it again when it ends. A clickedItemIndex of -1 means no row is removed, and
     * mNetworkList and networkAdapter may then be null.
     */
    private void postSendRequestService
            (String personId, String requestType, final ProgressBar progressBar, final ImageView
                    networkContactImageView, final Button actionButton, final int clickedItemIndex, final List<NetworkModel> mNetworkList, final NetworkAdapter networkAdapter) {
        // This local shadows the field: the request goes to the send-request endpoint, not the
        // list endpoint.
        String url = APIsUrls.postSendRequest;
        // The row is removed by its model on success, as other replies may have moved it.
        final NetworkModel clickedItem = clickedItemIndex > -1 ? mNetworkList.get(clickedItemIndex) : null;
        // The progress bar takes the place of the hidden control until a callback restores it.
        progressBar.setVisibility(View.VISIBLE);
        if (actionButton != null)
            actionButton.setVisibility(View.GONE);
        else
            networkContactImageView.setVisibility(View.GONE);
        //send network request
        JSONObject requestJSONObject = new JSONObject();
        try {
            // On a fresh object, accumulate just sets the key, giving a body of the form
            // {"personID": ..., "requestType": ...}.
            requestJSONObject.accumulate("personID", personId);
            requestJSONObject.accumulate("requestType", requestType);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String jsonRequest = requestJSONObject.toString();

        Log.d("jsonRequest", jsonRequest);
        // The JSON body is posted with the access token; both callbacks post their view changes to
        // the UI thread.
        ServiceHandler.postApiResponse(url, jsonRequest, Helper.ACCESS_TOKEN_VALUE, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                e.printStackTrace();
                if (isAdded()) getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the control is always restored and no row is removed.
                        progressBar.setVisibility(View.GONE);
                        if (actionButton != null)
                            actionButton.setVisibility(View.VISIBLE);
                        else
                            networkContactImageView.setVisibility(View.VISIBLE);
                        Toast.makeText(getActivity(), getString(R.string.check_connection), Toast.LENGTH_LONG).show();
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A 401 shows the login prompt, but execution continues below, so the progress bar
                // and control are still reset afterwards.
                if (response.code() == 401 && isAdded()) {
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

                final String jsonResponse = HelperAPI.checkResponse(getActivity(), response);
                // Any reply restores the row; only a successful one removes it and is told.
                if (isAdded()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                            if (actionButton != null) {
                                actionButton.setVisibility(View.VISIBLE);
                                if (clickedItemIndex > -1 && jsonResponse != null) {
                                    // Removes the row's model from the adapter's own list, then
                                    // refreshes the whole list. When the last row goes, the empty
                                    // state is shown.
                                    mNetworkList.remove(clickedItem);
                                    networkAdapter.notifyDataSetChanged();
                                    // For example, removing the only remaining row leaves size 0
                                    // and the empty view is shown; with three rows, removing one
                                    // leaves two and nothing more happens.
                                    if (mNetworkList.size() == 0) {
                                        progressFrameLayout.showEmpty(ContextCompat.getDrawable(getActivity(), R.drawable.ic_empty), getString(R.string.empty_data), "");

                                    }
                                }
                            } else
                                networkContactImageView.setVisibility(View.VISIBLE);
                            // The success toast depends only on a non-null body, so it also
                            // appears for icon clicks, where no row is removed.
                            if (jsonResponse != null)
                                Toast.makeText(
                                        getActivity(), getString(R.string.sent_successfully)
                                        , Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });


    }


}
