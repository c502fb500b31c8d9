// Stand-in for OneSignal push (service not served here): a received notification.
package com.onesignal;

public class OSNotification {
    public OSNotificationPayload payload;
}
