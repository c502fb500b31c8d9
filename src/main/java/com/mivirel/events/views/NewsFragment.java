/*
 * Shows the home news screen: a swipeable slider of top news with a row of page dots, above a
 * two-column grid of normal news fetched from the home endpoint with the stored access token.
 * onCreateView wires the views and, if a connection is detected, calls getHomeService. That method
 * shows a loading view and posts the response to the UI thread, where populateNewsList parses it
 * and fills the slider through prepareSlider and the grid through HomeNewsAdapter. The same
 * response carries the current user's id, which is copied into Helper.USER_OBJECT_VALUE, sent as a
 * OneSignal tag and saved to shared preferences. Without a connection, or when the request fails,
 * an error view with a retry button is shown instead.
 */
package com.mivirel.events.views;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mivirel.events.R;
import com.mivirel.events.adapter.HomeNewsAdapter;
import com.mivirel.events.adapter.SliderViewPagerAdapter;
import com.mivirel.events.helpers.APIsUrls;
import com.mivirel.events.helpers.ConnectionDetector;
import com.mivirel.events.helpers.Helper;
import com.mivirel.events.helpers.HelperAPI;
import com.mivirel.events.helpers.ServiceHandler;
import com.mivirel.events.models.News.HomeNewsModel;
import com.mivirel.events.models.News.NewsModel;
import com.mivirel.events.models.User.UserModel;
import com.onesignal.OneSignal;
import com.vlonjatg.progressactivity.ProgressFrameLayout;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Acts as the grid adapter's click listener, so taps come back to onListItemClick with a position
 * in mListOfNormalNews.
 */
public class NewsFragment extends Fragment implements HomeNewsAdapter.ListItemClickListener {

    /**
     * Normal news in grid order; onListItemClick looks items up here by adapter position, so it
     * must be the same list that was handed to the adapter.
     */
    private ArrayList<NewsModel> mListOfNormalNews;
    /**
     * Top news shown in the slider; its size sets how many dots addBottomDots draws.
     */
    private ArrayList<NewsModel> mListOfSliderNews;
    private ViewPager mTopNewsViewPager;
    private LinearLayout dotsLayout;
    private RecyclerView mNewsRecyclerView;
    private ProgressFrameLayout progressFrameLayout;
    private ConnectionDetector connectionDetector;

    public NewsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_news, container, false);

        mTopNewsViewPager = (ViewPager) view.findViewById(R.id.view_pager);
        dotsLayout = (LinearLayout) view.findViewById(R.id.layoutDots);
        mNewsRecyclerView = (RecyclerView) view.findViewById(R.id.home_news_recycler_view);
        mNewsRecyclerView.setHasFixedSize(true);
        // Two columns: news items fill a row left to right, then wrap to the next row.
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
        mNewsRecyclerView.setLayoutManager(mLayoutManager);

        progressFrameLayout = (ProgressFrameLayout) view.findViewById(R.id.progressActivity);

        connectionDetector = new ConnectionDetector(getActivity());

        // Connectivity is checked once per view creation; when offline no request is made, and
        // only the retry button can start one.
        if (connectionDetector.isConnectingToInternet()) {

            getHomeService();

        } else {

            progressFrameLayout.showError(ContextCompat.getDrawable(getActivity(), R.drawable.ic_signal_wifi_off),
                    getString(R.string.no_internet), "",
                    getString(R.string.try_again), getNewsErrorClickListener);
        }

        return view;
    }

    /**
     * Expects the home JSON to hold top news, normal news and current user data. Content is kept
     * when either news list has items, so top news may be empty while normal news fills the grid;
     * the slider then gets an empty adapter and no dots.
     */
    private void populateNewsList(String newsJson) {
        UserModel userObj;

        Gson gson = new Gson();
        HomeNewsModel allNewsObject = gson.fromJson(newsJson, HomeNewsModel.class);

        if (allNewsObject.getTopNews().size() > 0 || allNewsObject.getNormalNews().size() > 0) {
            prepareSlider(allNewsObject.getTopNews());

            mListOfNormalNews = allNewsObject.getNormalNews();
            HomeNewsAdapter homeNewsAdapter = new HomeNewsAdapter(getActivity(), mListOfNormalNews, this);
            mNewsRecyclerView.setAdapter(homeNewsAdapter);
        } else {

            progressFrameLayout.showEmpty(ContextCompat.getDrawable(getActivity(), R.drawable.ic_empty),
                    getString(R.string.empty_data), getString(R.string.empty_data));
        }

        // This part runs whether or not there was news. A non-zero id counts as a signed-in user:
        // it is sent as a string tag (id 42 becomes "42") and the shared user object, now carrying
        // that id, is persisted. Id 0 gets a fixed placeholder tag instead.
        userObj = allNewsObject.getCurrentUserData();
        if (Helper.USER_OBJECT_VALUE != null)
            Helper.USER_OBJECT_VALUE.setUserId(userObj.getUserId());

        if (userObj.getUserId() != 0) {
            OneSignal.sendTag("userId", userObj.getUserId() + "");
            saveUserObjectToShared(Helper.USER_OBJECT_VALUE);
        } else {
            OneSignal.sendTag("userId", "annomyns");
        }
    }

    /**
     * Binds the slider adapter, draws the dots with the first page highlighted, then keeps them in
     * step with swipes. The list is stored in mListOfSliderNews first because addBottomDots reads
     * its size.
     */
    private void prepareSlider(final ArrayList<NewsModel> sliderNewsList) {
        mListOfSliderNews = sliderNewsList;
        SliderViewPagerAdapter sliderViewPagerAdapter = new SliderViewPagerAdapter(getActivity(), sliderNewsList);
        mTopNewsViewPager.setAdapter(sliderViewPagerAdapter);
        addBottomDots(0);

        ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only selection matters; scroll progress and scroll state are ignored, so the
                // highlight moves once per page change rather than following the drag.
                addBottomDots(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };

        mTopNewsViewPager.addOnPageChangeListener(viewPagerPageChangeListener);
    }

    /**
     * Rebuilds every dot on each call rather than recolouring: the layout is cleared, one grey
     * bullet per slider item is added, then the dot at currentPage turns white. With 3 top news
     * and currentPage 1, the row shows grey, white, grey.
     */
    private void addBottomDots(int currentPage) {
        TextView[] dots = new TextView[mListOfSliderNews.size()];
        dotsLayout.removeAllViews();

        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(getActivity());

            // The fromHtml overload that takes flags exists from API 24; older versions use the
            // single-argument form. Both render the entity as a bullet character.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                dots[i].setText(Html.fromHtml("&#8226;", Html.FROM_HTML_MODE_LEGACY));
            } else {
                dots[i].setText(Html.fromHtml("&#8226;"));
            }

            dots[i].setTextSize(25);
            dots[i].setPadding(10, 0, 10, 0);
            dots[i].setTextColor(Color.GRAY);
            dotsLayout.addView(dots[i]);
        }

        // Guards the empty slider, where dots[0] would be out of bounds.
        if (dots.length > 0)
            dots[currentPage].setTextColor(Color.WHITE);
    }

    @Override
    public void onListItemClick(int clickedItemIndex) {

        // Only the selected item's ID travels in the intent, under Helper.NEWS_ID.
        Intent intent = new Intent(getActivity(), NewsDetailsActivity.class);
        intent.putExtra(Helper.NEWS_ID, mListOfNormalNews.get(clickedItemIndex).getID());
        startActivity(intent);
    }

    /**
     * Retry button for the error view; without a detected connection the tap does nothing and the
     * error view stays.
     */
    private final View.OnClickListener getNewsErrorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (connectionDetector.isConnectingToInternet())
                getHomeService();
        }
    };

    private void getHomeService() {
        // The loading view covers the content until a response is handled; a failure replaces it
        // with the error view.
        progressFrameLayout.showLoading();

        String url = APIsUrls.getHome;

        ServiceHandler.getApiResponse(url, Helper.ACCESS_TOKEN_VALUE, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                e.printStackTrace();

                // OkHttp runs callbacks on a background thread, so view changes are posted to the
                // UI thread, unless the fragment is detached by now.
                if (isAdded()) getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Any failure shows the retry view.
                        progressFrameLayout.showError(ContextCompat.getDrawable(getActivity(), R.drawable.ic_signal_wifi_off),
                                getString(R.string.no_internet), "",
                                getString(R.string.try_again), getNewsErrorClickListener);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // Read on OkHttp's thread before switching to the UI thread. When the result is
                // null nothing is posted, so the loading view stays; isAdded is checked so
                // getActivity is not used once the fragment is detached.
                final String jsonResponse = HelperAPI.checkResponse(getActivity(), response);

                if (jsonResponse != null && isAdded()) {

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Content is revealed before parsing; populateNewsList may still
                            // switch to the empty view.
                            progressFrameLayout.showContent();
                            populateNewsList(jsonResponse);
                        }
                    });
                }
            }
        });

    }

    private void saveUserObjectToShared(UserModel userObject) {
        // Stores the user as JSON under Helper.USER_DATA in the private Helper.USER_INFO_SHARED file.
        // apply() writes in the background.
        SharedPreferences prefs = getActivity().getSharedPreferences(Helper.USER_INFO_SHARED, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();

        editor.putString(Helper.USER_DATA, gson.toJson(userObject));
        editor.apply();
    }

}
