// Stand-in for OneSignal push (service not served here): what an opened notification hands over.
package com.onesignal;

public class OSNotificationOpenResult {
    public OSNotification notification;
}
