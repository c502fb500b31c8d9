/*
 * Shows the splash layout, then uses a background thread to wait one second before choosing the
 * start screen. On that thread it loads the stored access token into Helper.ACCESS_TOKEN_VALUE,
 * expires cached offline responses, and opens MainActivity with a user status. The status is
 * register-to-attend when that feature flag is set, otherwise existing user when a token exists,
 * otherwise anonymous. handleOfflineData keeps a seconds timestamp in the offline-data preferences
 * and wipes every cached response once an hour has passed.
 */
package com.mivirel.events.views;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.mivirel.events.App;
import com.mivirel.events.R;
import com.mivirel.events.helpers.Helper;
import com.mivirel.events.helpers.tools.FeaturesConfig;

public class SplashActivity extends AppCompatActivity {

    /**
     * Measured in seconds, because it is compared against System.currentTimeMillis() / 1000.
     */
    private static final long ONE_HOUR = 3600;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        App app = new App();
        app.setLanguage(getString(R.string.language_ar), this);

        sleep();

    }

    private void sleep() {
        // Inside this Thread subclass the call sleep(1000) resolves to the static Thread.sleep,
        // not the enclosing activity's sleep() method.
        Thread background = new Thread() {
            public void run() {
                try {
                    // Thread will sleep for 1 second
                    sleep(1000);

                    SharedPreferences userInfo = getSharedPreferences(Helper.USER_INFO_SHARED, Context.MODE_PRIVATE);
                    // Stays null when no token was saved; SpeakerFragment sends this value with
                    // its API requests.
                    Helper.ACCESS_TOKEN_VALUE = userInfo.getString(Helper.ACCESS_TOKEN, null);

                    // Expired cached responses are dropped before MainActivity can read them.
                    handleOfflineData();

                    if (FeaturesConfig.REGISTER_TO_ATTEND) {
                        openMainActivity(Helper.REGISTER_TO_ATTEND);

                    } else {
                        if (Helper.ACCESS_TOKEN_VALUE != null) {
                            openMainActivity(Helper.EXIST_USER);
                        } else {
                            openMainActivity(Helper.ANONYMOUS_USER);
                        }
                    }

                } catch (Exception e) {
                    // On any exception the error is only logged, and no activity is opened.
                    Log.e("LanguageActivity", e.getMessage().toString());
                }
            }
        };

        // start thread
        background.start();
    }

    private void handleOfflineData() {

        SharedPreferences offlineDataPrefs = getApplication().getSharedPreferences(Helper.OFFLINE_DATA_SHARED, Context.MODE_PRIVATE);
        String timeStamp = offlineDataPrefs.getString(Helper.TIME_STAMP, null);

        Long timeStampLong = timeStamp == null ? null : Long.valueOf(timeStamp);
        Long currentTimeStampLong = System.currentTimeMillis() / 1000;
        String currentTimeStamp = currentTimeStampLong.toString();

        // On first run only a timestamp is written and nothing is cleared.
        if (timeStamp == null) {
            SharedPreferences.Editor editor = offlineDataPrefs.edit();
            editor.putString(Helper.TIME_STAMP, currentTimeStamp);
            editor.apply();
        } else {
            // For example, a stored value of 1000 and a current value of 4600 differ by 3600,
            // which reaches ONE_HOUR and triggers clearing.
            if (currentTimeStampLong - timeStampLong >= ONE_HOUR) {
                // clear() removes every key, including all URL-keyed responses and the old
                // timestamp, so a new timestamp is written right after.
                offlineDataPrefs.edit().clear().apply();
                SharedPreferences.Editor editor = offlineDataPrefs.edit();
                editor.putString(Helper.TIME_STAMP, currentTimeStamp);
                editor.apply();
            }
        }
    }

    private void openMainActivity(int userStatus) {
        Intent intent = new Intent(getBaseContext(), MainActivity.class);
        intent.putExtra(Helper.USER_STATUS, userStatus);
        startActivity(intent);
        // Finishing the splash keeps the back button from returning to it.
        finish();
    }

}
