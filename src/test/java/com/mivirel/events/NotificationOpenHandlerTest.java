/*
 * Checks the application's start-up setup and how opening a push notification leads to a screen.
 * openPush turns a notification type and id into an intent. The intent is then built into the
 * target activity, both for a cold start that must load the user from the stored token, and with a
 * user already in memory. Session and start-up pushes are checked by waiting for their detail
 * text.
 */
package com.mivirel.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.mivirel.events.helpers.Helper;
import com.mivirel.events.helpers.NotificationOpenHandler;
import com.mivirel.events.models.User.UserModel;
import com.mivirel.events.views.MainActivity;
import com.mivirel.events.views.RequestFragment;
import com.mivirel.events.views.SessionDetailsActivity;
import com.mivirel.events.views.StartUpDetailsActivity;
import com.onesignal.OneSignal;
import com.twitter.sdk.android.core.Twitter;

import io.fabric.sdk.android.Fabric;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class NotificationOpenHandlerTest extends AppTestCase {

    /**
     * After start-up, Crashlytics and Twitter are initialised, and OneSignal uses
     * NotificationOpenHandler with in-focus display set to Notification. The locale's language
     * also matches the language_ar string.
     */
    @Test
    public void appSetsUpServicesAndForcedLanguage() {
        App app = (App) RuntimeEnvironment.getApplication();
        assertNotNull(Fabric.getKit(Crashlytics.class));
        assertTrue(Twitter.isInitialized());
        assertTrue(OneSignal.notificationOpenedHandler instanceof NotificationOpenHandler);
        assertEquals(OneSignal.OSInFocusDisplayOption.Notification, OneSignal.inFocusDisplayOption);
        assertEquals(app.getString(R.string.language_ar),
                app.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void requestPushShowsRequestsOnMainScreen() throws Exception {
        // The token is stored while the in-memory copy is cleared, so the cold MainActivity has
        // only the stored token to work from.
        storeToken(signIn("hala@example.com", "hala12345"));
        Helper.ACCESS_TOKEN_VALUE = null;
        // A request push opens MainActivity. Once the user is loaded, that activity shows
        // RequestFragment with the request title in the toolbar.
        Intent intent = openPush(NotificationOpenHandler.NotificationType.request, "4");
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        final MainActivity cold = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        waitFor(() -> Helper.USER_OBJECT_VALUE != null && screen(cold) instanceof RequestFragment);
        assertTrue(texts(cold.findViewById(R.id.toolbar)).contains(cold.getString(R.string.nav_request)));

        // Loading the profile into memory first makes the second launch a warm one. A request_info
        // push also lands on RequestFragment.
        Helper.USER_OBJECT_VALUE = new Gson().fromJson(post("/Event/getpofile", null, Helper.ACCESS_TOKEN_VALUE),
                UserModel.class);
        final MainActivity warm = Robolectric.buildActivity(MainActivity.class,
                openPush(NotificationOpenHandler.NotificationType.request_info, "5")).setup().get();
        waitFor(() -> screen(warm) instanceof RequestFragment);
    }

    @Test
    public void sessionAndStartUpPushesOpenTheirDetails() throws Exception {
        // A session push with id "2" opens the panel's details. The start-up push with id "1" is
        // opened after Lina signs in and her token is stored.
        final Activity session = Robolectric.buildActivity(SessionDetailsActivity.class,
                openPush(NotificationOpenHandler.NotificationType.session, "2")).setup().get();
        waitFor(() -> texts(session).contains("Panel: funding early-stage start-ups"));

        storeToken(signIn("lina@example.com", "lina12345"));
        final Activity startUp = Robolectric.buildActivity(StartUpDetailsActivity.class,
                openPush(NotificationOpenHandler.NotificationType.startup, "1")).setup().get();
        waitFor(() -> texts(startUp).contains("FarmSense"));
    }
}
