package com.mivirel.events.helpers;

import android.content.Context;
import android.content.Intent;

import com.mivirel.events.views.LoginActivity;

public class IntentTools {

    /**
     * Opens the login screen in a fresh task. Login (or skip) opens a new MainActivity, so the
     * screens left below, e.g. a signed-out MainActivity, are cleared.
     */
    public static void goToLogin(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
