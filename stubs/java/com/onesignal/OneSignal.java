// Stand-in for OneSignal push (service not served here): init keeps the opened-notification
// handler in notificationOpenedHandler (a test calls it to simulate an opened push); sendTag keeps
// the tags in a map instead of sending them.
package com.onesignal;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class OneSignal {
    public enum OSInFocusDisplayOption {
        None, InAppAlert, Notification
    }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public static NotificationOpenedHandler notificationOpenedHandler;
    public static OSInFocusDisplayOption inFocusDisplayOption;
    private static final Map<String, String> tags = new HashMap<String, String>();

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static void sendTag(String key, String value) {
        synchronized (tags) {
            tags.put(key, value);
        }
    }

    public static Map<String, String> getSentTags() {
        synchronized (tags) {
            return Collections.unmodifiableMap(new HashMap<String, String>(tags));
        }
    }

    public static class Builder {
        private NotificationOpenedHandler openedHandler;
        private OSInFocusDisplayOption displayOption = OSInFocusDisplayOption.InAppAlert;

        Builder() {
        }

        public Builder autoPromptLocation(boolean enable) {
            return this; // no location is asked for here
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            openedHandler = handler;
            return this;
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            displayOption = option;
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean set) {
            return this; // there is no subscription here
        }

        public void init() {
            notificationOpenedHandler = openedHandler;
            inFocusDisplayOption = displayOption;
        }
    }
}
