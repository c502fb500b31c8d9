package com.mivirel.events;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;

import com.mivirel.events.helpers.Helper;
import com.mivirel.events.views.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

public class StartUpFragmentTest extends AppTestCase {

    /** MainActivity as a guest, or signed in as the seed user of that email once its profile is loaded. */
    static MainActivity open(String email) throws Exception {
        if (email != null) {
            signIn(email, email.substring(0, email.indexOf('@')) + "12345");
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MainActivity.class).putExtra(Helper.USER_STATUS, email == null ? Helper.ANONYMOUS_USER : Helper.EXIST_USER))
                .setup().get();
        waitFor(() -> email == null || Helper.USER_OBJECT_VALUE != null);
        return main;
    }

    static MainActivity select(MainActivity main, int item) {
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(item));
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Back online (setOnline(true) makes the disconnected Wi-Fi network the active one). */
    static void goOnline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The root view of the screen shown in the main area. */
    static View screen(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentByTag("fragment").getView();
    }
}
