package com.mivirel.events.views;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.gson.Gson;
import com.mivirel.events.R;
import com.mivirel.events.adapter.SessionAdapter;
import com.mivirel.events.helpers.APIsUrls;
import com.mivirel.events.helpers.ConnectionDetector;
import com.mivirel.events.helpers.Helper;
import com.mivirel.events.helpers.HelperAPI;
import com.mivirel.events.helpers.IntentTools;
import com.mivirel.events.helpers.ServiceHandler;
import com.mivirel.events.models.Session.SessionModel;
import com.vlonjatg.progressactivity.ProgressFrameLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Lists sessions for one tab. The favourites tab loads from the favourites url and every other tab
 * loads the agenda. Responses are cached as JSON in SharedPreferences.
 */
public class SessionFragment extends Fragment implements SessionAdapter.ListItemClickListener {
    //UI variables
    private ShimmerFrameLayout mShimmerViewContainer;
    private ProgressFrameLayout progressFrameLayout;
    private RecyclerView mSessionRecyclerView;
    // ArrayList to put the response on to it and use it to populate RecyclerView
    private ArrayList<SessionModel> mListOfSession;
    // for ConnectionDetector
    private ConnectionDetector connectionDetector;
    // Get url dependent on name of the tab
    private String url, tabName;
    // JSON parser
    Gson gson;

    // newInstance constructor for creating fragment with arguments
    public static Fragment newInstance(String tabName) {
        // The tab name travels under "tab_name", the key onCreateView reads, so it survives
        // fragment recreation.
        SessionFragment fragment = new SessionFragment();
        Bundle args = new Bundle();
        args.putString("tab_name", tabName);
        fragment.setArguments(args);
        return fragment;
    }

    public SessionFragment() {
        // Required empty public constructor

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onCreateView runs before onResume, so the shimmer container has already been looked up
        // here.
        mShimmerViewContainer.startShimmerAnimation();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_session, container, false);

        // check if it is any arguments that this fragment returning it (favourite session tab only)
        if (getArguments() != null && getArguments().containsKey("tab_name")) {
            // grab the availability str
            tabName = getArguments().getString("tab_name");

        }

        // To get the correctly url dependent on name of the tab
        if (tabName != null && tabName.equals(getString(R.string.nav_my_favourite))) {
            url = APIsUrls.getAllFavourite;
        } else {
            url = APIsUrls.getAgenda;
        }

        // Created before populateSessionList can run from the cached branch below.
        gson = new Gson();

        mSessionRecyclerView = view.findViewById(R.id.session_recycler_view);
        mSessionRecyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mSessionRecyclerView.setLayoutManager(mLayoutManager);

        progressFrameLayout = view.findViewById(R.id.progressActivity);

        mShimmerViewContainer = view.findViewById(R.id.shimmer_view_container);

        // Creating object of ConnectionDetector Class
        connectionDetector = new ConnectionDetector(getActivity());

        // The favourites tab needs an access token, so without one it shows a login prompt and
        // neither the cache nor the server is read.
        if (Helper.ACCESS_TOKEN_VALUE == null && tabName != null && tabName.equals(getString(R.string.nav_my_favourite))) {

            progressFrameLayout.showError(R.drawable.ic_error_outline_24dp, "", getString(R.string.plz_login_msg), getString(R.string.login), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IntentTools.goToLogin(getActivity());
                }
            });
        } else {
            // Check if data already stored before on SharedPreference
            SharedPreferences offlineDataPrefs = getActivity().getSharedPreferences(Helper.OFFLINE_DATA_SHARED, Context.MODE_PRIVATE);
            // The cache key is the request url, so the agenda and favourites tabs keep separate
            // entries and cannot overwrite each other.
            String offlineData = offlineDataPrefs.getString(url, null); // null -> default value

            // if data present
            if (offlineData != null) {
                // The cached copy shows at once. When connected the server is still asked, so
                // favourites changed since, or another user's, are replaced by the fresh list.
                populateSessionList(offlineData);
                if (connectionDetector.isConnectingToInternet())
                    getAllSessionService();
            } else {

                // If connected load from the server, otherwise show the error view
                if (connectionDetector.isConnectingToInternet()) {
                    getAllSessionService();
                } else {
                    progressFrameLayout.showError(ContextCompat.getDrawable(getActivity(), R.drawable.ic_signal_wifi_off), getString(R.string.no_internet), "", getString(R.string.try_again), getSessionErrorClickListener);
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


    private void populateSessionList(String data) {
        // The JSON must be a top-level array of SessionModel. Wrapping it in an ArrayList lets the
        // list be read by position on click.
        mListOfSession = new ArrayList<>(Arrays.asList(gson.fromJson(data, SessionModel[].class)));

        // An empty array shows the empty view and is not cached, so the next visit asks the server
        // again.
        if (mListOfSession.size() == 0) {
            progressFrameLayout.showEmpty(ContextCompat.getDrawable(getActivity(), R.drawable.ic_empty), getString(R.string.empty_data), "");
        } else {
            // Store data on SharedPreference
            SharedPreferences offlineDataPrefs = getActivity().getSharedPreferences(Helper.OFFLINE_DATA_SHARED, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = offlineDataPrefs.edit();
            // Stored under the same url key that onCreateView reads, so the next visit shows this
            // data at once.
            editor.putString(url, data);
            editor.apply();

            progressFrameLayout.showContent();
            SessionAdapter sessionAdapter = new SessionAdapter(getActivity(), mListOfSession, tabName, this);
            mSessionRecyclerView.setAdapter(sessionAdapter);
            // The shimmer is hidden only after rows are bound, so it keeps covering the list while
            // a request is in flight.
            mShimmerViewContainer.stopShimmerAnimation();
            mShimmerViewContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onListItemClick(int clickedItemIndex) {
        Intent intent = new Intent(getActivity(), SessionDetailsActivity.class);
        // The adapter was built from mListOfSession, so a clicked position indexes the same
        // element in this list.
        intent.putExtra(Helper.SESSION_ID, mListOfSession.get(clickedItemIndex).getId());
        startActivity(intent);
    }

    private void getAllSessionService() {
        ServiceHandler.getApiResponse(url, Helper.ACCESS_TOKEN_VALUE, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                e.printStackTrace();
                // The callback may arrive after the fragment is detached, when getActivity() is
                // null.
                if (!isAdded()) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Any failure switches to the no-internet view with retry, unless a cached
                        // list is already shown: that list then stays.
                        if (mListOfSession == null)
                            progressFrameLayout.showError(ContextCompat.getDrawable(getActivity(), R.drawable.ic_signal_wifi_off), getString(R.string.no_internet), "", getString(R.string.try_again), getSessionErrorClickListener);
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                if (isAdded()) getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A 401 asks the user to log in and a 500 shows a server error. Other
                        // codes show nothing here and are left to checkResponse below.
                        if (response.code() == 401)
                            progressFrameLayout.showError(R.drawable.ic_error_outline_24dp, "", getString(R.string.plz_login_msg), getString(R.string.login), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    IntentTools.goToLogin(getActivity());
                                }
                            });
                        else if (response.code() == 500)
                            progressFrameLayout.showError(R.drawable.ic_error_outline_24dp, "", getString(R.string.server_error), getString(R.string.try_again), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                }
                            });
                    }
                });


                final String jsonResponse = HelperAPI.checkResponse(getActivity(), response);
                if (jsonResponse != null) {
                    // The callback may arrive after the fragment is detached. Without this check,
                    // getActivity() could be null when the UI update is posted.
                    if (isAdded())
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                populateSessionList(jsonResponse);
                            }
                        });
                }
            }
        });
    }


    // onClick for error view
    private final View.OnClickListener getSessionErrorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Retry only when online. Offline, the click does nothing and the error view stays.
            if (connectionDetector.isConnectingToInternet())
                getAllSessionService();
        }
    };
}
