// Stand-in for OneSignal push (service not served here): the data a notification carries.
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {
    public JSONObject additionalData;
}
