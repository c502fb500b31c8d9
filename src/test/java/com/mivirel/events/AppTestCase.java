package com.mivirel.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivirel.events.helpers.APIsUrls;
import com.mivirel.events.helpers.Helper;
import com.mivirel.events.helpers.ServiceHandler;
import com.mivirel.events.helpers.tools.FeaturesConfig;
import com.mivirel.events.views.HomeFragment;
import com.mivirel.events.views.LoginActivity;
import com.mivirel.events.views.MainActivity;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OneSignal;
import com.vlonjatg.progressactivity.ProgressFrameLayout;
import com.vlonjatg.progressactivity.ProgressRelativeLayout;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;

import apistub.ApiServer;

/** Runs the app under Robolectric against the API stand-in server on this machine. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected static final ApiServer server;
    /** The flags and the API addresses as they start, restored after each test. */
    private static final Map<Field, Object> settings = new HashMap<>();
    /** What crashed a background thread (an OkHttp callback, say) during the test. */
    private static final List<Throwable> crashes = new CopyOnWriteArrayList<>();
    private static NetworkInfo network;

    static {
        try {
            server = ApiServer.start("127.0.0.1", 0, "stubs/data/api-data.json");
            System.setProperty("habi.url", "http://127.0.0.1:" + server.getPort() + "/api");
            for (Field field : FeaturesConfig.class.getFields()) {
                settings.put(field, field.get(null));
            }
            for (Field field : APIsUrls.class.getFields()) {
                settings.put(field, field.get(null));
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
        crashes.clear();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
    }

    @After
    public void restoreSettings() throws IllegalAccessException {
        for (Map.Entry<Field, Object> setting : settings.entrySet()) {
            setting.getKey().set(null, setting.getValue());
        }
        assertTrue("a background thread crashed: " + crashes, crashes.isEmpty());
    }

    /** Points every API address of the app at the base instead of the server. */
    protected static void redirectRequests(String base) throws Exception {
        // as this test's classes saw it (another sandbox, such as StartTest's, sets the property anew)
        String habiUrl = (String) settings.get(APIsUrls.class.getField("habiUrl"));
        for (Field field : APIsUrls.class.getFields()) {
            field.set(null, ((String) settings.get(field)).replace(habiUrl, base));
        }
    }

    /** Sends the app's requests to the server again. */
    protected static void serveRequests() throws Exception {
        redirectRequests((String) settings.get(APIsUrls.class.getField("habiUrl")));
    }

    /** Sends the app's requests to a closed port on this machine: each fails with "Failed to connect". */
    protected static void refuseRequests() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = socket.getLocalPort();
        }
        redirectRequests("http://127.0.0.1:" + port + "/api");
    }

    /** Opens the (shown) drawer item with requests refused and returns its view once it shows the no-internet error. */
    protected static View openRefused(MainActivity main, int itemId) throws Exception {
        refuseRequests();
        View root = openItem(main, itemId).getView();
        waitFor(() -> "error".equals(state(root)));
        assertTrue(texts(root).contains("No internet connection"));
        return root;
    }

    /** Serves requests again, clicks the error view's retry and waits until the text shows as content. */
    protected static void retryServed(View root, String text) throws Exception {
        serveRequests();
        clickRetry(root);
        waitFor(() -> texts(root).contains(text));
        assertEquals("content", state(root));
    }

    /** Opens the details with requests refused: the retry view shows, and once served its retry loads the text. */
    protected static void refusedThenRetryLoads(Class<? extends Activity> type, Intent intent, String text) throws Exception {
        refuseRequests();
        final Activity details = Robolectric.buildActivity(type, intent).setup().get();
        View root = details.getWindow().getDecorView();
        awaitCalls();
        assertEquals("error", state(root));
        retryServed(root, text);
    }

    /**
     * For each reply (null: the connection is closed), opens the drawer item with its requests held,
     * leaves it for About, then lets the reply arrive at the screen that is gone.
     */
    protected static void leaveBeforeReply(MainActivity main, int itemId, String... replies) throws Exception {
        for (String reply : replies) {
            HeldRequests held = new HeldRequests();
            openItem(main, itemId);
            held.await();
            openItem(main, R.id.nav_about);
            held.release(reply);
            awaitCalls();
        }
    }

    /** The one OkHttpClient that the app's requests go through. */
    protected static OkHttpClient appClient() throws Exception {
        Field field = ServiceHandler.class.getDeclaredField("client");
        field.setAccessible(true);
        return (OkHttpClient) field.get(null);
    }

    /** Waits until the app's requests are done and their callbacks have run. */
    protected static void awaitCalls() throws Exception {
        OkHttpClient client = appClient();
        waitFor(() -> client.dispatcher().runningCallsCount() == 0);
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the app's requests in place of the server and answers none until release: then each
     * held and later request gets the raw HTTP reply, or with null its connection is closed.
     */
    protected static class HeldRequests {
        private final ServerSocket socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        private final List<Socket> held = new ArrayList<>();
        private boolean released;
        private String reply;

        HeldRequests() throws Exception {
            redirectRequests("http://127.0.0.1:" + socket.getLocalPort() + "/api");
            Thread accepting = new Thread(() -> {
                try {
                    while (true) {
                        take(socket.accept());
                    }
                } catch (IOException closed) {
                    // the test ended
                }
            });
            accepting.setDaemon(true);
            accepting.start();
        }

        private void take(Socket call) throws IOException {
            // the whole request is read first, so that closing the socket does not reset it
            InputStream in = call.getInputStream();
            StringBuilder head = new StringBuilder();
            for (int b; !head.toString().endsWith("\r\n\r\n") && (b = in.read()) >= 0; ) {
                head.append((char) b);
            }
            Matcher length = Pattern.compile("(?i)content-length: *(\\d+)").matcher(head);
            in.readNBytes(length.find() ? Integer.parseInt(length.group(1)) : 0);
            hold(call);
        }

        private synchronized void hold(Socket call) {
            held.add(call);
            if (released) {
                answer(call);
            }
        }

        private void answer(Socket call) {
            try {
                if (reply != null) {
                    call.getOutputStream().write(reply.getBytes(StandardCharsets.UTF_8));
                }
                call.close();
            } catch (IOException gone) {
                // the app gave the request up
            }
        }

        synchronized int count() {
            return held.size();
        }

        /** Waits until a request is held. */
        HeldRequests await() {
            waitFor(() -> count() > 0);
            return this;
        }

        synchronized void release(String reply) {
            this.released = true;
            this.reply = reply;
            for (Socket call : held) {
                answer(call);
            }
        }

        /** A raw HTTP reply with the status (such as "401 Unauthorized") and body. */
        static String reply(String status, String body) {
            return "HTTP/1.1 " + status + "\r\nContent-Type: application/json\r\nContent-Length: "
                    + body.getBytes(StandardCharsets.UTF_8).length + "\r\nConnection: close\r\n\r\n" + body;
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

    /** Waits until the app starts MainActivity and returns the intent it started. */
    protected static Intent awaitMain() {
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = nextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    /** Stores the token in the preferences, as LoginActivity does. */
    protected static void storeToken(String token) {
        RuntimeEnvironment.getApplication().getSharedPreferences(Helper.USER_INFO_SHARED, 0).edit()
                .putString(Helper.ACCESS_TOKEN, token).commit();
    }

    /** Opens a push of the type through the handler App registered and returns the intent it started. */
    protected static Intent openPush(String type, String id) throws Exception {
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.notification = new OSNotification();
        result.notification.payload = new OSNotificationPayload();
        result.notification.payload.additionalData = new JSONObject()
                .put(Helper.NOTIFICATION_TYPE, type).put(Helper.ID_NOTIFICATION, id);
        OneSignal.notificationOpenedHandler.notificationOpened(result);
        Intent intent = nextStartedActivity();
        assertEquals(id, intent.getStringExtra(Helper.ID_NOTIFICATION));
        return intent;
    }

    /**
     * Starts MainActivity with the user status (for a user, after signIn) and waits until it shows home,
     * or the error it shows when it cannot fetch the profile.
     */
    protected static MainActivity launchMain(int status) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(Helper.USER_STATUS, status);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        waitFor(() -> screen(main) instanceof HomeFragment
                || "error".equals(state(main.findViewById(R.id.progressActivity))));
        return main;
    }

    /** Picks the (shown) drawer item and returns the screen it put in place, once that has its view. */
    protected static Fragment openItem(MainActivity main, int itemId) {
        MenuItem item = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(itemId);
        assertTrue(item.isVisible());
        Fragment before = screen(main);
        main.onNavigationItemSelected(item);
        waitFor(() -> screen(main) != before && screen(main).getView() != null);
        return screen(main);
    }

    /** The screen shown in MainActivity's main area. */
    protected static Fragment screen(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_fragment);
    }

    /** The state ("content", "loading", "empty", "error") of the progress layout that is or is under the view. */
    protected static String state(View view) {
        View progress = view.findViewById(R.id.progressActivity);
        return progress instanceof ProgressFrameLayout ? ((ProgressFrameLayout) progress).getCurrentState()
                : ((ProgressRelativeLayout) progress).getCurrentState();
    }

    /** Clicks the error view's button (retry, or log in) under the view. */
    protected static void clickRetry(View view) {
        view.findViewWithTag("error_button").performClick();
    }

    /** The guest's prompt in the screen: an error asking to log in whose button opens LoginActivity. */
    protected static void assertLoginPrompt(View root) {
        waitFor(() -> "error".equals(state(root)));
        assertTrue(texts(root).contains("Please log in to use this"));
        clickRetry(root);
        assertEquals(LoginActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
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
