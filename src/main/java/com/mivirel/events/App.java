/*
 * Application subclass that sets up process-wide services once, in onCreate: vector resource
 * support, multidex, Crashlytics through Fabric, OneSignal push, Twitter, and finally a forced
 * locale. setLanguage rewrites the configuration of the given context's Resources to the language
 * named by the language_ar string, so strings read through those resources afterwards resolve for
 * that locale.
 */
package com.mivirel.events;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.support.v7.app.AppCompatDelegate;
import android.util.DisplayMetrics;

import com.crashlytics.android.Crashlytics;
import com.mivirel.events.helpers.NotificationOpenHandler;
import com.onesignal.OneSignal;
import com.twitter.sdk.android.core.Twitter;

import io.fabric.sdk.android.Fabric;

import java.util.Locale;

public class App extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);  //for using custom vector in different versions
        MultiDex.install(this);
        Fabric.with(this, new Crashlytics());
        initNotificationsOneSignal();
        Twitter.initialize(this);
        // Passing this changes the application's own Resources; it runs last, after the SDKs are
        // started.
        setLanguage(getString(R.string.language_ar),this);
    }

    /**
     * OneSignal builder: location prompt on, taps go to NotificationOpenHandler built on the base
     * context, notifications still show while the app is in front, and the device unsubscribes
     * when notifications are turned off; init() must end the chain.
     */
    void initNotificationsOneSignal() {
        //OneSignal Init
        OneSignal.startInit(this)
                .autoPromptLocation(true)
                .setNotificationOpenedHandler(new NotificationOpenHandler(getBaseContext()))
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();
    }
    /**
     * Edits the Resources' current Configuration in place and applies it with updateConfiguration,
     * affecting only that context's Resources.
     */
    public void setLanguage(String lang,Context context) {
        Locale myLocale = new Locale(lang);
        Resources res =  context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.setLocale(myLocale);
        res.updateConfiguration(conf, dm);
}}
