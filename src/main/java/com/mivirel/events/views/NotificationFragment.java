/*
 * Shows the user's notifications as a vertical list, with a shimmer placeholder that animates
 * while the fragment is resumed until the list arrives. onCreateView sets up the list and, when a
 * connection is detected, calls getAllNotificationService, whose callback posts to the UI thread.
 * There, a non-200 status shows a login prompt, and a body accepted by HelperAPI.checkResponse is
 * parsed by populateNotificationList into NotificationModel items for NotificationAdapter. Without
 * a connection, or when the request fails, an error view with a retry button appears.
 */
package com.mivirel.events.views;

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
import com.mivirel.events.adapter.NotificationAdapter;
import com.mivirel.events.helpers.APIsUrls;
import com.mivirel.events.helpers.ConnectionDetector;
import com.mivirel.events.helpers.Helper;
import com.mivirel.events.helpers.HelperAPI;
import com.mivirel.events.helpers.IntentTools;
import com.mivirel.events.helpers.ServiceHandler;
import com.mivirel.events.models.NotificationModel;
import com.vlonjatg.progressactivity.ProgressFrameLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class NotificationFragment extends Fragment implements NotificationAdapter.ListItemClickListener {

    /**
     * Created in onCreateView and reused by every parse, so populateNotificationList depends on
     * onCreateView having run.
     */
    private Gson gson;
    private ArrayList<NotificationModel> mListOfNotification;
    private RecyclerView mNotificationRecyclerView;
    private ShimmerFrameLayout mShimmerViewContainer;
    private ProgressFrameLayout progressFrameLayout;
    private ConnectionDetector connectionDetector;


    public NotificationFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume follows onCreateView, so the shimmer view is already bound here; the animation
        // restarts each time the fragment returns to the foreground.
        mShimmerViewContainer.startShimmerAnimation();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_notification, container, false);

        gson = new Gson();

        mNotificationRecyclerView = (RecyclerView) view.findViewById(R.id.notification_recycler_view);
        mNotificationRecyclerView.setHasFixedSize(true);
        // One notification per row, stacked vertically.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mNotificationRecyclerView.setLayoutManager(mLayoutManager);

        progressFrameLayout = (ProgressFrameLayout) view.findViewById(R.id.progressActivity);
        mShimmerViewContainer = (ShimmerFrameLayout) view.findViewById(R.id.shimmer_view_container);

        connectionDetector = new ConnectionDetector(getActivity());

        // When offline no request is made; the error view's retry button is then the only way to
        // fetch.
        if (connectionDetector.isConnectingToInternet()) {

            getAllNotificationService();

        } else {

            progressFrameLayout.showError(ContextCompat.getDrawable(getActivity(), R.drawable.ic_signal_wifi_off),
                    getString(R.string.no_internet), "",
                    getString(R.string.try_again), getNotificationErrorClickListener);
        }

        return view;
    }

    @Override
    public void onPause() {
        // Stopped on pause so the placeholder does not animate while the fragment is in the
        // background; onResume starts it again.
        mShimmerViewContainer.stopShimmerAnimation();
        super.onPause();
    }

    /**
     * Expects the body to be a JSON array of notifications. An empty array shows the empty view;
     * otherwise the adapter is bound, and the shimmer is stopped and set to GONE so it no longer
     * takes space in the layout.
     */
    private void populateNotificationList(String NotificationJson) {
        // Arrays.asList returns a fixed-size view of the parsed array; copying it into an
        // ArrayList gives a list that can grow and shrink.
        mListOfNotification = new ArrayList<>(Arrays.asList(gson.fromJson(NotificationJson, NotificationModel[].class)));

        if (mListOfNotification.size() == 0) {
            progressFrameLayout.showEmpty(ContextCompat.getDrawable(getActivity(), R.drawable.ic_empty),
                    getString(R.string.empty_data), "");
        } else {
            NotificationAdapter notificationAdapter = new NotificationAdapter(getActivity(), mListOfNotification, NotificationFragment.this);
            mNotificationRecyclerView.setAdapter(notificationAdapter);

            mShimmerViewContainer.stopShimmerAnimation();
            mShimmerViewContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Retry for the error view; it requests again only when a connection is detected.
     */
    private final View.OnClickListener getNotificationErrorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (connectionDetector.isConnectingToInternet())
                getAllNotificationService();
        }
    };

    private void getAllNotificationService() {
        // No loading view is shown here; the shimmer serves as the placeholder while the request
        // runs.
        String url = APIsUrls.getAllNotification;

        ServiceHandler.getApiResponse(url, Helper.ACCESS_TOKEN_VALUE, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                e.printStackTrace();

                if (isAdded()) getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Any failure shows the retry view.
                        progressFrameLayout.showError(ContextCompat.getDrawable(getActivity(), R.drawable.ic_signal_wifi_off),
                                getString(R.string.no_internet), "",
                                getString(R.string.try_again), getNotificationErrorClickListener);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // Any non-200 status shows a login prompt. The method does not return here: the
                // response still goes to checkResponse. A non-null result is posted after the
                // prompt and shows the list in its place.
                if (response.code() != 200 && isAdded()) {

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            progressFrameLayout.showError(R.drawable.ic_error_outline_24dp, "", getString(R.string.plz_login_msg),
                                    getString(R.string.login), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            IntentTools.goToLogin(getActivity());
                                        }
                                    });
                        }
                    });
                }


                // A null result posts nothing and leaves the current view in place, such as the
                // login prompt.
                final String jsonResponse = HelperAPI.checkResponse(getActivity(), response);

                if (jsonResponse != null && isAdded()) {

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // Shows content before parsing; an empty array then switches to the
                            // empty view.
                            progressFrameLayout.showContent();
                            populateNotificationList(jsonResponse);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onListItemClick(int clickedItemIndex) {

    }
}
