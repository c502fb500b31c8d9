package com.mivirel.events.helpers;

import android.content.Context;
import android.content.Intent;

import com.mivirel.events.helpers.tools.FeaturesConfig;
import com.mivirel.events.views.MainActivity;
import com.mivirel.events.views.SessionDetailsActivity;
import com.mivirel.events.views.StartUpDetailsActivity;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.json.JSONObject;

/**
 * Routes an opened push by the "type" and "id" of its additional data: a session or a start-up
 * opens its details, anything else opens the main screen (which shows the requests for the
 * request types). The target reads the id from the ID_NOTIFICATION extra.
 */
public class NotificationOpenHandler implements OneSignal.NotificationOpenedHandler {

    public static class NotificationType {
        public static final String request = "request";
        public static final String request_info = "request_info";
        public static final String session = "session";
        public static final String startup = "startup";
    }

    private final Context context;

    public NotificationOpenHandler(Context context) {
        this.context = context;
    }

    @Override
    public void notificationOpened(OSNotificationOpenResult result) {
        JSONObject data = result.notification.payload.additionalData;
        String type = data == null ? null : data.optString(Helper.NOTIFICATION_TYPE, null);
        String id = data == null ? null : data.optString(Helper.ID_NOTIFICATION, null);

        // As in SplashActivity: the token must be loaded before any screen sends requests.
        if (Helper.ACCESS_TOKEN_VALUE == null) {
            Helper.ACCESS_TOKEN_VALUE = context.getSharedPreferences(Helper.USER_INFO_SHARED, Context.MODE_PRIVATE)
                    .getString(Helper.ACCESS_TOKEN, null);
        }

        Intent intent;
        if (NotificationType.session.equals(type)) {
            intent = new Intent(context, SessionDetailsActivity.class);
        } else if (NotificationType.startup.equals(type)) {
            intent = new Intent(context, StartUpDetailsActivity.class);
        } else {
            intent = new Intent(context, MainActivity.class);
            intent.putExtra(Helper.USER_STATUS, userStatus());
        }
        if (type != null) {
            intent.putExtra(Helper.NOTIFICATION_TYPE, type);
        }
        if (id != null) {
            intent.putExtra(Helper.ID_NOTIFICATION, id);
        }
        // Started from the application context, so it needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The status SplashActivity would pass.
     */
    private int userStatus() {
        if (FeaturesConfig.REGISTER_TO_ATTEND) {
            return Helper.REGISTER_TO_ATTEND;
        }
        return Helper.ACCESS_TOKEN_VALUE != null ? Helper.EXIST_USER : Helper.ANONYMOUS_USER;
    }
}
