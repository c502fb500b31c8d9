/*
 * Exercises the sponsors screen as a guest. It checks the rows and the colour each sponsor type
 * gives its label in list and grid mode, and the error view with its retry when offline or
 * refused. It also covers a sponsor whose type colour is a three-digit hex code, and that sponsor
 * must still get its picture. picture reads the drawable of the first row's image view, so waits
 * can tell when the image has been set.
 */
package com.mivirel.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivirel.events.helpers.Helper;
import com.mivirel.events.views.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class SponsorFragmentTest extends AppTestCase {

    @Test
    public void sponsorsShowBoundRowsWithTypeColourInListAndGrid() throws Exception {
        final MainActivity main = launchMain(Helper.ANONYMOUS_USER);
        openItem(main, R.id.nav_sponsors);
        final RecyclerView list = main.findViewById(R.id.sponsor_recycler_view);
        waitFor(() -> list.getChildCount() == 3);
        assertEquals("[Pyramid Bank, Gold, Cairo]", texts(list.getChildAt(0)).toString());
        // Comparing against Color.parseColor checks the exact colour int the row took from its
        // sponsor type.
        assertEquals(Color.parseColor("#78909C"), ((TextView) list.getChildAt(2).findViewById(R.id.tv_sponsor_type)).getCurrentTextColor());

        main.findViewById(R.id.switch_grid_style).performClick();
        waitFor(() -> list.getChildCount() == 3);
        assertTrue(list.getLayoutManager() instanceof GridLayoutManager);
        assertEquals("[Lotus Cloud, Silver, Giza]", texts(list.getChildAt(2)).toString());
        assertEquals(Color.parseColor("#D4AF37"), ((TextView) list.getChildAt(0).findViewById(R.id.tv_sponsor_type)).getCurrentTextColor());
    }

    @Test
    public void offlineWithoutCacheShowsErrorWhoseRetryLoadsOnceOnline() throws Exception {
        setOnline(false);
        final MainActivity main = launchMain(Helper.ANONYMOUS_USER);
        View root = openItem(main, R.id.nav_sponsors).getView();
        assertEquals("error", state(root));
        // A retry while still offline has no cached copy to fall back on, so it stays on error.
        clickRetry(root);
        assertEquals("error", state(root));

        setOnline(true);
        clickRetry(root);
        waitFor(() -> texts(main).contains("Delta Telecom"));
        assertEquals("content", state(root));
    }

    @Test
    public void sponsorWithATypeColourOfAnotherLengthStillGetsItsPictureInListAndGrid() throws Exception {
        // Color.parseColor accepts only six or eight hex digits, so "#FFF" checks that a colour it
        // cannot read does not stop the row from getting its picture. The image URL points at the
        // test server by its port.
        JSONObject sponsor = new JSONObject().put("ID", 9).put("name", "Nile Foods").put("address", "Luxor")
                .put("imageUrl", "http://127.0.0.1:" + server.getPort() + "/img/sponsor-9.png")
                .put("type", new JSONObject().put("name", "Partner").put("color", "#FFF"));
        // Created before the launch, so the sponsors request is held until release gives it this
        // one-sponsor reply.
        HeldRequests held = new HeldRequests();
        MainActivity main = launchMain(Helper.ANONYMOUS_USER);
        openItem(main, R.id.nav_sponsors);
        held.release(HeldRequests.reply("200 OK", new JSONObject().put("AllSponsers", new JSONArray().put(sponsor)).toString()));
        RecyclerView list = main.findViewById(R.id.sponsor_recycler_view);
        // Both the single row and its drawable must appear, first in list mode and again after the
        // switch to grid.
        waitFor(() -> list.getChildCount() == 1 && picture(list) != null);

        main.findViewById(R.id.switch_grid_style).performClick();
        waitFor(() -> list.getChildCount() == 1 && picture(list) != null);
        assertTrue(list.getLayoutManager() instanceof GridLayoutManager);
    }

    @Test
    public void refusedRequestShowsTheRetryView() throws Exception {
        // Requests are refused before the launch, so the first load already fails, and the wait
        // ends only when the error state shows.
        refuseRequests();
        MainActivity main = launchMain(Helper.ANONYMOUS_USER);
        View root = openItem(main, R.id.nav_sponsors).getView();
        waitFor(() -> "error".equals(state(root)));
    }

    static Object picture(RecyclerView list) {
        return ((ImageView) list.getChildAt(0).findViewById(R.id.iv_sponsor_pic)).getDrawable();
    }
}
