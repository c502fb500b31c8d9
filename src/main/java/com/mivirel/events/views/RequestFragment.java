/*
 * Loads one JSON object with accepted and pending rows and shows them as two tabs in a ViewPager.
 * The endpoint and the two array keys are protected fields with defaults for contact requests, and
 * newTab builds each tab's fragment. A subclass such as AppointmentFragment sets other field
 * values in its constructor and overrides newTab. onCreateView checks the connection and either
 * calls getAllRequestsService or shows a retryable no-internet error. The callback shows a login
 * prompt for any status other than 200. It posts populateRequestTabs to the UI thread when
 * HelperAPI.checkResponse returns a body and the fragment is still added.
 */
package com.mivirel.events.views;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivirel.events.R;
import com.mivirel.events.helpers.APIsUrls;
import com.mivirel.events.helpers.ConnectionDetector;
import com.mivirel.events.helpers.Helper;
import com.mivirel.events.helpers.HelperAPI;
import com.mivirel.events.helpers.IntentTools;
import com.mivirel.events.helpers.ServiceHandler;
import com.vlonjatg.progressactivity.ProgressFrameLayout;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Accepted and pending contact requests, one NetworkFragment tab each. The tab name is what
 * NetworkAdapter compares with the "accepted" string. AppointmentFragment shows appointments the
 * same way.
 */
public class RequestFragment extends Fragment {

    /**
     * Field initializers run before a subclass constructor body, so AppointmentFragment's
     * assignments replace these defaults.
     */
    protected String url = APIsUrls.getAllRequests;
    protected String acceptedKey = Helper.ACCEPTED_REQUESTS;
    protected String pendingKey = Helper.PENDING_REQUESTS;

    private ProgressFrameLayout progressFrameLayout;
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private ConnectionDetector connectionDetector;

    public RequestFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_request, container, false);

        progressFrameLayout = view.findViewById(R.id.progressActivity);
        mViewPager = view.findViewById(R.id.view_pager);
        mTabLayout = view.findViewById(R.id.tab_layout);

        connectionDetector = new ConnectionDetector(getActivity());
        if (connectionDetector.isConnectingToInternet()) {
            getAllRequestsService();
        } else {
            progressFrameLayout.showError(ContextCompat.getDrawable(getActivity(), R.drawable.ic_signal_wifi_off), getString(R.string.no_internet), "", getString(R.string.try_again), getRequestsErrorClickListener);
        }
        return view;
    }

    /**
     * Declared below onCreateView but set during construction, so it exists when showError
     * receives it; it retries only once a connection is back.
     */
    private final View.OnClickListener getRequestsErrorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (connectionDetector.isConnectingToInternet()) {
                getAllRequestsService();
            }
        }
    };

    private void populateRequestTabs(String requestsJson) {
        try {
            JSONObject jsonObject = new JSONObject(requestsJson);
            // Both arrays are kept as JSON strings for the tabs; a missing key throws
            // JSONException, which is only printed and leaves the pager without an adapter.
            final String acceptedJson = jsonObject.getJSONArray(acceptedKey).toString();
            final String pendingJson = jsonObject.getJSONArray(pendingKey).toString();
            // Index 0 is accepted and 1 is pending; getItem uses the same positions, so each title
            // matches its rows.
            final String[] tabNames = {getString(R.string.accepted), getString(R.string.pending)};

            // The child fragment manager is used because the tab fragments live inside this
            // fragment. FragmentPagerAdapter keeps the fragments it creates, so getItem runs only
            // when a position has none yet.
            mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
                @Override
                public Fragment getItem(int position) {
                    return newTab(tabNames[position], position == 0 ? acceptedJson : pendingJson);
                }

                @Override
                public int getCount() {
                    return tabNames.length;
                }

                @Override
                public CharSequence getPageTitle(int position) {
                    return tabNames[position];
                }
            });
            // Runs after setAdapter so the tabs are built from getCount and getPageTitle.
            mTabLayout.setupWithViewPager(mViewPager);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one tab's fragment from its name and rows JSON; RequestFragment gives a
     * NetworkFragment, and AppointmentFragment overrides it to give a StartUpFragment.
     */
    protected Fragment newTab(String tabName, String rowsJson) {
        return NetworkFragment.newInstance(tabName, rowsJson);
    }

    private void getAllRequestsService() {
        progressFrameLayout.showLoading();
        // Reads the url field, so a subclass endpoint is used.
        ServiceHandler.getApiResponse(url, Helper.ACCESS_TOKEN_VALUE, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                e.printStackTrace();
                // isAdded keeps getActivity() from being used after the fragment is detached, when
                // it returns null.
                if (isAdded()) getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressFrameLayout.showError(ContextCompat.getDrawable(getActivity(), R.drawable.ic_signal_wifi_off), getString(R.string.no_internet), "", getString(R.string.try_again), getRequestsErrorClickListener);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Requests and appointments belong to a user, so any other status asks for a login.
                if (response.code() != 200 && isAdded()) {
                    // The code does not return after this, so a non-null result from checkResponse
                    // still posts content afterwards.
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
                if (jsonResponse != null && isAdded()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // showContent comes before populateRequestTabs so the pager is visible
                            // when it is filled.
                            progressFrameLayout.showContent();
                            populateRequestTabs(jsonResponse);
                        }
                    });
                }
            }
        });
    }
}
