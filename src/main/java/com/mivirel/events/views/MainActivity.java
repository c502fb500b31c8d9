/*
 * Hosts the app's main screen: a navigation drawer whose items swap fragments into one content
 * area through changeFragment, with the toolbar title set to match. Startup reads a user status
 * from the launching intent, then chooses a path. If an access token is stored but no user profile
 * is loaded, it fetches the profile first, and a successful response builds the first screen, the
 * drawer header and the menu visibility. Otherwise it builds them at once. The static Helper token
 * and user object are the shared state. Menu visibility depends on them and on FeaturesConfig
 * flags and is re-applied on start and resume.
 */
package com.mivirel.events.views;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mivirel.events.App;
import com.mivirel.events.R;
import com.mivirel.events.helpers.APIsUrls;
import com.mivirel.events.helpers.CircleTransform;
import com.mivirel.events.helpers.ConnectionDetector;
import com.mivirel.events.helpers.Helper;
import com.mivirel.events.helpers.HelperAPI;
import com.mivirel.events.helpers.IntentTools;
import com.mivirel.events.helpers.NotificationOpenHandler;
import com.mivirel.events.helpers.ServiceHandler;
import com.mivirel.events.helpers.tools.FeaturesConfig;
import com.mivirel.events.models.User.UserModel;
import com.squareup.picasso.Picasso;
import com.vlonjatg.progressactivity.ProgressFrameLayout;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * The activity is both the drawer's item listener and a DrawerListener, so onDrawerOpened can
 * refresh the header from the current user object.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, DrawerLayout.DrawerListener {

    /**
     * Custom title view inside the toolbar; changeFragment writes to it and HomeFragment receives
     * it directly.
     */
    TextView mTitle;
    private ConnectionDetector connectionDetector;
    private ProgressFrameLayout progressFrameLayout;
    /**
     * Stays 0 when the intent carries no USER_STATUS extra; setNavigationDrawerHeader then uses
     * its final else branch unless 0 equals one of the Helper status constants.
     */
    private int userStatus;
    private NavigationView navigationView;
    private Toolbar toolbar;
    /**
     * Header inflated by setNavigationDrawerHeader and read again by onDrawerOpened; the
     * anonymous-user branch does not assign it.
     */
    private View navHeader;
    Menu mainMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //For set language
        App app = new App();
        // App is created here only to call setLanguage with this activity as the context.
        app.setLanguage(getString(R.string.language_ar), this);

        //get user status passed with the intent
        if (getIntent().getExtras().containsKey(Helper.USER_STATUS)) {
            userStatus = getIntent().getExtras().getInt(Helper.USER_STATUS);
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);

        setSupportActionBar(toolbar);
        // The built-in title is hidden because titles are shown in mTitle instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        //drawer_toggle
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // Registers this activity for drawer events in addition to the toggle added just above.
        drawer.setDrawerListener(this);
        // Makes the toggle's icon match the drawer's current open or closed state.
        toggle.syncState();

        //NavigationView
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Context.getDrawable(int) only exists from API 21, so older devices keep the default item
        // background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            navigationView.setItemBackground(getDrawable(R.drawable.item_drawer_bg));
        }

        progressFrameLayout = (ProgressFrameLayout) findViewById(R.id.progressActivity);
        connectionDetector = new ConnectionDetector(this);

        // A token without a loaded profile means the profile must be fetched before any screen or
        // header is built; the success callback does that work instead of this method.
        if (Helper.ACCESS_TOKEN_VALUE != null && Helper.USER_OBJECT_VALUE == null) {
            if (connectionDetector.isConnectingToInternet()) {
                getProfileService();
            } else {
                // While offline, nothing else is built; the retry button goes through
                // getProfileErrorClickListener, which fetches again only once a connection is
                // detected.
                progressFrameLayout.showError(ContextCompat.getDrawable(this, R.drawable.ic_signal_wifi_off),
                        getString(R.string.no_internet), "", getString(R.string.try_again), getProfileErrorClickListener);
            }
        } else {
            // A request notification takes the place of the home screen, so at most one fragment
            // is committed here.
            if (!openNotificationScreen())
                changeFragment(new HomeFragment(mTitle), getString(R.string.nav_home));
            // Built only after userStatus has been read above, because that value chooses the
            // header layout.
            setNavigationDrawerHeader(navigationView);

            hideOrShowSettings();
        }
    }

    /** A request push shows the requests in place of home (once the title view exists); true if it did. */
    private boolean openNotificationScreen() {
        //get notification data
        if (getIntent().hasExtra(Helper.ID_NOTIFICATION) && getIntent().hasExtra(Helper.NOTIFICATION_TYPE)
                && (getIntent().getExtras().getString(Helper.NOTIFICATION_TYPE).equals(NotificationOpenHandler.NotificationType.request)
                || getIntent().getExtras().getString(Helper.NOTIFICATION_TYPE).equals(NotificationOpenHandler.NotificationType.request_info))) {
            changeFragment(new RequestFragment(), getString(R.string.nav_request));
            return true;
        }
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        hideOrShowSettings();
    }

    /**
     * Shows or hides each drawer item from its FeaturesConfig flag. The method is safe to call
     * repeatedly and is re-run on start, on resume and after the profile loads, because the static
     * user object can change while the activity is alive. Settings and logout end up visible only
     * when their flag is set and a user object is loaded; the first user-only block is overridden
     * by the two blocks after it.
     */
    void hideOrShowSettings() {
        Menu navigationItems = navigationView.getMenu();

        if (FeaturesConfig.NAV_NEWS) {
            navigationItems.findItem(R.id.nav_news).setVisible(true);
        } else {
            navigationItems.findItem(R.id.nav_news).setVisible(false);
        }

        if (FeaturesConfig.NAV_NETWORKS) {
            navigationItems.findItem(R.id.nav_networks).setVisible(true);
        } else {
            navigationItems.findItem(R.id.nav_networks).setVisible(false);
            navigationItems.findItem(R.id.nav_request).setVisible(false);
        }

        // This block runs after the networks block, so the request item's final visibility follows
        // NAV_REQUEST alone.
        if (FeaturesConfig.NAV_REQUEST) {
            navigationItems.findItem(R.id.nav_request).setVisible(true);
        } else {
            navigationItems.findItem(R.id.nav_request).setVisible(false);
        }

        if (FeaturesConfig.NAV_FAVOURITE) {
            navigationItems.findItem(R.id.nav_favourite).setVisible(true);
        } else {
            navigationItems.findItem(R.id.nav_favourite).setVisible(false);
        }

        if (FeaturesConfig.NAV_AGENDA) {
            navigationItems.findItem(R.id.nav_agenda).setVisible(true);
        } else {
            navigationItems.findItem(R.id.nav_agenda).setVisible(false);
        }

        if (FeaturesConfig.NAV_SPEAKERS) {
            navigationItems.findItem(R.id.nav_speakers).setVisible(true);
        } else {
            navigationItems.findItem(R.id.nav_speakers).setVisible(false);
        }

        if (FeaturesConfig.NAV_SPONSORS) {
            navigationItems.findItem(R.id.nav_sponsors).setVisible(true);
        } else {
            navigationItems.findItem(R.id.nav_sponsors).setVisible(false);
        }

        if (FeaturesConfig.NAV_START_UP) {
            navigationItems.findItem(R.id.nav_start_up).setVisible(true);
        } else {
            navigationItems.findItem(R.id.nav_start_up).setVisible(false);
        }

        if (FeaturesConfig.NAV_MENTORS) {
            navigationItems.findItem(R.id.nav_mentors).setVisible(true);
        } else {
            navigationItems.findItem(R.id.nav_mentors).setVisible(false);
        }

        if (FeaturesConfig.NAV_JUDGING) {
            navigationItems.findItem(R.id.nav_judging).setVisible(true);
        } else {
            navigationItems.findItem(R.id.nav_judging).setVisible(false);
        }

        if (FeaturesConfig.NAV_EXHIBITORS) {
            navigationItems.findItem(R.id.nav_exhibitors).setVisible(true);
        } else {
            navigationItems.findItem(R.id.nav_exhibitors).setVisible(false);
        }

        if (FeaturesConfig.NAV_QUESTIONS) {
            navigationItems.findItem(R.id.nav_questions).setVisible(true);
        } else {
            navigationItems.findItem(R.id.nav_questions).setVisible(false);
        }

        if (FeaturesConfig.NAV_QUESTIONS) {
            navigationItems.findItem(R.id.nav_questions).setVisible(true);
        } else {
            navigationItems.findItem(R.id.nav_questions).setVisible(false);
        }


        if (FeaturesConfig.NAV_NOTIFICATION) {
            navigationItems.findItem(R.id.nav_notification).setVisible(true);
        } else {
            navigationItems.findItem(R.id.nav_notification).setVisible(false);
        }

        if (FeaturesConfig.NAV_ABOUT) {
            navigationItems.findItem(R.id.nav_about).setVisible(true);
        } else {
            navigationItems.findItem(R.id.nav_about).setVisible(false);
        }

        if (FeaturesConfig.NAV_APPOINTMENT) {
            navigationItems.findItem(R.id.nav_appointment).setVisible(true);
        } else {
            navigationItems.findItem(R.id.nav_appointment).setVisible(false);
        }

        //for hide nav_settings or nav_logout when user is anonymous
        if (Helper.USER_OBJECT_VALUE == null) {
            navigationItems.findItem(R.id.nav_settings).setVisible(false);
            navigationItems.findItem(R.id.nav_logout).setVisible(false);
        } else {
            navigationItems.findItem(R.id.nav_settings).setVisible(true);
            navigationItems.findItem(R.id.nav_logout).setVisible(true);
        }

        //for check if nav_settings should be shown from feature file
        if (FeaturesConfig.NAV_SETTING && Helper.USER_OBJECT_VALUE != null) {
            navigationItems.findItem(R.id.nav_settings).setVisible(true);
        } else {
            navigationItems.findItem(R.id.nav_settings).setVisible(false);
        }

        //for check if nav_logout should be shown from feature file
        if (FeaturesConfig.NAV_LOGOUT && Helper.USER_OBJECT_VALUE != null) {
            navigationItems.findItem(R.id.nav_logout).setVisible(true);
        } else {
            navigationItems.findItem(R.id.nav_logout).setVisible(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideOrShowSettings();
    }

    @Override
    public void onBackPressed() {
        // Closing the drawer does not end the method, so one back press both closes the drawer and
        // carries out the navigation below.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }

        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_fragment);
        // Only the home screen lets the default back handling run; any other screen returns to
        // home. changeFragment never adds to the back stack, so from home the default handling has
        // no entries of its own to pop.
        if (fragment != null && fragment instanceof HomeFragment) {
            super.onBackPressed();
        } else {
            changeFragment(new HomeFragment(mTitle), getString(R.string.nav_home));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // The inflated options menu is kept in mainMenu; the notification action follows the same
        // flag as the drawer's notification item.
        mainMenu = menu;
        if (FeaturesConfig.NAV_NOTIFICATION) {
            menu.findItem(R.id.action_notification).setVisible(true);
        } else {
            menu.findItem(R.id.action_notification).setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isSelected;
        // Only the notification action is handled here; every other item goes to the default
        // handling, and its result is returned.
        if (item.getItemId() == R.id.action_notification) {
            changeFragment(new NotificationFragment(), getString(R.string.nav_notification));
            isSelected = true;
        } else {
            isSelected = super.onOptionsItemSelected(item);
        }

        return isSelected;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Each branch builds a new fragment instance and sets the matching title; an id not listed
        // here changes nothing, but the drawer still closes.
        if (id == R.id.nav_home) {
            changeFragment(new HomeFragment(mTitle), getString(R.string.nav_home));
        } else if (id == R.id.nav_news) {
            changeFragment(new NewsFragment(), getString(R.string.nav_news));
        } else if (id == R.id.nav_networks) {
            changeFragment(new NetworkFragment(), getString(R.string.nav_networks));
        } else if (id == R.id.nav_favourite) {
            changeFragment(SessionFragment.newInstance(getString(R.string.nav_my_favourite)), getString(R.string.nav_my_favourite));
        } else if (id == R.id.nav_agenda) {
            changeFragment(new SessionFragment(), getString(R.string.nav_agenda));
        } else if (id == R.id.nav_speakers) {
            // Speakers, mentors and judging all use the same speakers URL and differ only in the
            // title passed to the fragment.
            changeFragment(SpeakerFragment.newInstance(APIsUrls.getAllSpeakers, false, getString(R.string.nav_speakers)),
                    getString(R.string.nav_speakers));
        } else if (id == R.id.nav_sponsors) {
            changeFragment(SponsorFragment.newInstance(APIsUrls.getAllSponsors, false), getString(R.string.nav_sponsors));
        } else if (id == R.id.nav_start_up) {
            // Start-ups and exhibitors open the same fragment class and differ only in the toolbar
            // title.
            changeFragment(new StartUpFragment(), getString(R.string.nav_start_up));
        } else if (id == R.id.nav_exhibitors) {
            changeFragment(new StartUpFragment(), getString(R.string.nav_exhibitors));
        } else if (id == R.id.nav_mentors) {
            changeFragment(SpeakerFragment.newInstance(APIsUrls.getAllSpeakers, false, getString(R.string.nav_mentors)),
                    getString(R.string.nav_mentors));

        } else if (id == R.id.nav_judging) {
            changeFragment(SpeakerFragment.newInstance(APIsUrls.getAllSpeakers, false, getString(R.string.nav_judging)),
                    getString(R.string.nav_judging));

        } else if (id == R.id.nav_notification) {
            changeFragment(new NotificationFragment(), getString(R.string.nav_notification));
        } else if (id == R.id.nav_questions) {
            changeFragment(new QuestionsFragment(), getString(R.string.nav_questions));
        } else if (id == R.id.nav_request) {
            changeFragment(new RequestFragment(), getString(R.string.nav_request));
        } else if (id == R.id.nav_appointment) {
            changeFragment(new AppointmentFragment(), getString(R.string.nav_appointment));
        } else if (id == R.id.nav_settings) {
            changeFragment(new SettingFragment(), getString(R.string.nav_setting));
        } else if (id == R.id.nav_about) {
            changeFragment(new AboutFragment(), getString(R.string.nav_about));
        } else if (id == R.id.nav_logout) {
            // Logout clears the in-memory token and user object and the stored user preferences
            // before going to login, so the next startup finds no token and does not fetch a
            // profile.
            Helper.USER_OBJECT_VALUE = null;
            Helper.ACCESS_TOKEN_VALUE = null;
            SharedPreferences userInfo = getSharedPreferences(Helper.USER_INFO_SHARED, MODE_PRIVATE);
            userInfo.edit().clear().apply();
            IntentTools.goToLogin(this);
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    private void changeFragment(Fragment targetFragment, String title) {
        // The title is set before the commit, and commit() runs the replacement later, so the
        // title can change before the new fragment appears.
        mTitle.setText(title);
        // Insert the fragment by replacing any existing fragment
        FragmentManager fragmentManager = getSupportFragmentManager();
        // replace removes whatever fragment is in main_fragment. The transaction is not added to
        // the back stack, so onBackPressed handles returning to home itself.
        fragmentManager.beginTransaction()
                .replace(R.id.main_fragment, targetFragment, "fragment")
                .setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .commit();
    }

    private void setNavigationDrawerHeader(NavigationView navigationView) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // The header declared in the layout, at index 0, is hidden rather than removed, and a
        // header chosen by userStatus is added after it.
        navigationView.getHeaderView(0).setVisibility(View.GONE);
        if (userStatus == Helper.REGISTER_TO_ATTEND) {
            navHeader = inflater.inflate(R.layout.nav_header_register_to_attend, null, false);
            navigationView.addHeaderView(navHeader);
        } else if (userStatus == Helper.ANONYMOUS_USER) {
            // This header is held in a local variable, so the navHeader field keeps its previous
            // value.
            View navHeader = inflater.inflate(R.layout.nav_header_anymouns_user, null, false);
            navigationView.addHeaderView(navHeader);
        } else {
            navHeader = inflater.inflate(R.layout.nav_header_exist_user, null, false);
            navigationView.addHeaderView(navHeader);
            if (Helper.USER_OBJECT_VALUE != null) {
                ((TextView) navHeader.findViewById(R.id.tv_user_name)).setText(Helper.USER_OBJECT_VALUE.getTitle());
                ((TextView) navHeader.findViewById(R.id.tv_user_job_title)).setText(Helper.USER_OBJECT_VALUE.getJobTitle());
                if (Helper.USER_OBJECT_VALUE.getPicture() != null && !Helper.USER_OBJECT_VALUE.getPicture().isEmpty()) {
                    // Picasso loads the picture URL, crops it with CircleTransform and, through
                    // fit(), sizes it to the ImageView once it is laid out; empty or null picture
                    // URLs leave the layout's default image.
                    Picasso.with(this).load(Helper.USER_OBJECT_VALUE.getPicture()).transform(new CircleTransform())
                            .fit().into((ImageView) navHeader.findViewById(R.id.iv_user));
                }
            }
        }
    }

    public void openLoginActivity(View view) {
        // Goes to login without closing the drawer, unlike openRegisterActivity below.
        IntentTools.goToLogin(this);
    }

    public void openRegisterActivity(View view) {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }
        // The drawer is closed first so it is shut when the user returns from registration.
        Intent intent = new Intent(this, RegisterActivity.class);
        startActivity(intent);
    }

    /**
     * Created as the instance is constructed, so it exists before onCreate passes it to showError.
     * A tap while still offline does nothing, and the error view stays on screen.
     */
    private final View.OnClickListener getProfileErrorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (connectionDetector.isConnectingToInternet()) {
                getProfileService();
            }
        }
    };

    private void getProfileService() {
        String url = APIsUrls.getProfile;
        // The result arrives in the Callback. Every view change is posted with runOnUiThread
        // because views may only be touched on the main thread.
        ServiceHandler.getApiResponse(url, Helper.ACCESS_TOKEN_VALUE, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                e.printStackTrace();
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //  Show alert: the request did not get through
                        progressFrameLayout.showError(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_signal_wifi_off),
                                getString(R.string.no_internet), "", getString(R.string.try_again), getProfileErrorClickListener);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A null result from checkResponse ends this callback without changing any
                    // view, so the progress layout keeps its current state.
                    final String jsonResponse = HelperAPI.checkResponse(MainActivity.this, response);

                    if (jsonResponse != null) {
                        MainActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //parse JSON Response
                                progressFrameLayout.showContent();
                                Gson gson = new Gson();
                                // The parsed user must be stored before the header and menu are
                                // built, because both read Helper.USER_OBJECT_VALUE.
                                Helper.USER_OBJECT_VALUE = gson.fromJson(jsonResponse, UserModel.class);
                                // This repeats the else branch of onCreate, because that branch
                                // was skipped while the profile was missing.
                                if (!openNotificationScreen())
                                    changeFragment(new HomeFragment(mTitle), getString(R.string.nav_home));
                                setNavigationDrawerHeader(navigationView);
                                hideOrShowSettings();
                            }
                        });

                    }

                } catch (final IOException e) {
                    // Failing to read the response gives the same offline error and retry as a
                    // failed request.
                    e.printStackTrace();
                    MainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //  Show alert: the body could not be read
                            progressFrameLayout.showError(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_signal_wifi_off),
                                    getString(R.string.no_internet), "", getString(R.string.try_again), getProfileErrorClickListener);
                        }
                    });
                }
            }
        });
    }

    /**
     * Empty because DrawerListener requires it; only onDrawerOpened does any work.
     */
    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    /**
     * The header is refreshed from the current user object each time the drawer opens, and by
     * SettingFragment after a profile update. With the register-to-attend header only the picture
     * is reloaded, and nothing runs while no user object is loaded.
     */
    @Override
    public void onDrawerOpened(View drawerView) {
        if (Helper.USER_OBJECT_VALUE != null) {
            if (userStatus == Helper.REGISTER_TO_ATTEND) {
                if (Helper.USER_OBJECT_VALUE.getPicture() != null && !Helper.USER_OBJECT_VALUE.getPicture().isEmpty()) {
                    Picasso.with(this).load(Helper.USER_OBJECT_VALUE.getPicture()).transform(new CircleTransform())
                            .fit().into((ImageView) navHeader.findViewById(R.id.iv_user));
                }
            } else {
                ((TextView) navHeader.findViewById(R.id.tv_user_name)).setText(Helper.USER_OBJECT_VALUE.getTitle());
                ((TextView) navHeader.findViewById(R.id.tv_user_job_title)).setText(Helper.USER_OBJECT_VALUE.getJobTitle());
                if (Helper.USER_OBJECT_VALUE.getPicture() != null && !Helper.USER_OBJECT_VALUE.getPicture().isEmpty()) {
                    Picasso.with(this).load(Helper.USER_OBJECT_VALUE.getPicture()).transform(new CircleTransform())
                            .fit().into((ImageView) navHeader.findViewById(R.id.iv_user));
                }
            }
        }
    }

    /**
     * Nothing runs on close; the header is refreshed only on open.
     */
    @Override
    public void onDrawerClosed(View drawerView) {

    }

    /**
     * Empty because DrawerListener requires it; drawer state changes need no handling here.
     */
    @Override
    public void onDrawerStateChanged(int newState) {

    }
}
