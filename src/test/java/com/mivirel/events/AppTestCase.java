package com.mivirel.events;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivirel.events.helpers.Helper;
import com.mivirel.events.helpers.tools.FeaturesConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

import apistub.ApiServer;

/** Runs the app under Robolectric against the API stand-in server on this machine. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected static final ApiServer server;
    private static final Map<Field, Object> flags = new HashMap<>();
    private static NetworkInfo network;

    static {
        try {
            server = ApiServer.start("127.0.0.1", 0, "stubs/data/api-data.json");
            System.setProperty("habi.url", "http://127.0.0.1:" + server.getPort() + "/api");
            for (Field field : FeaturesConfig.class.getFields()) {
                flags.put(field, field.get(null));
            }
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    @Before
    public void resetState() {
        server.reset();
        Helper.ACCESS_TOKEN_VALUE = null;
        Helper.USER_OBJECT_VALUE = null;
    }

    @After
    public void restoreFlags() throws IllegalAccessException {
        for (Map.Entry<Field, Object> flag : flags.entrySet()) {
            flag.getKey().set(null, flag.getValue());
        }
    }

    /** Runs the main looper (its clock too, for Picasso's delayed deliveries) until the condition holds, failing after ten seconds. */
    protected static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not met in time");
    }

    /** Logs in on the server as a seed user and returns the token, as LoginActivity stores it. */
    protected static String signIn(String email, String password) throws Exception {
        String token = new JSONObject(post("/account/Login",
                new JSONObject().put("email", email).put("password", password).toString(), null))
                .getString(Helper.ACCESS_TOKEN);
        Helper.ACCESS_TOKEN_VALUE = token;
        return token;
    }

    /** Calls the server directly, as a second device would. */
    protected static String post(String path, String body, String token) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(
                "http://127.0.0.1:" + server.getPort() + "/api" + path).openConnection();
        if (token != null) {
            connection.setRequestProperty("Authorization", "Bearer " + token);
        }
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
        }
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return in.hasNext() ? in.next() : "";
        }
    }

    /** Going offline keeps the active network, which going online restores. */
    protected static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!online && manager.getActiveNetworkInfo() != null) {
            network = manager.getActiveNetworkInfo();
        }
        shadowOf(manager).setActiveNetworkInfo(online ? network : null);
    }

    protected static Intent nextStartedActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The texts of all shown TextViews under the view, in layout order. */
    protected static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return found;
        }
        if (view instanceof TextView) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                found.addAll(texts(group.getChildAt(i)));
            }
        }
        return found;
    }

    protected static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }
}
