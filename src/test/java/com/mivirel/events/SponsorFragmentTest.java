package com.mivirel.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.mivirel.events.views.MainActivity;
import com.vlonjatg.progressactivity.ProgressRelativeLayout;

import org.junit.Test;

public class SponsorFragmentTest extends AppTestCase {

    @Test
    public void sponsorsShowBoundRowsWithTypeColourInListAndGrid() throws Exception {
        final MainActivity main = StartUpFragmentTest.select(StartUpFragmentTest.open(null), R.id.nav_sponsors);
        final RecyclerView list = main.findViewById(R.id.sponsor_recycler_view);
        waitFor(() -> list.getChildCount() == 3);
        assertEquals("[Pyramid Bank, Gold, Cairo]", texts(list.getChildAt(0)).toString());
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
        final MainActivity main = StartUpFragmentTest.select(StartUpFragmentTest.open(null), R.id.nav_sponsors);
        ProgressRelativeLayout progress = (ProgressRelativeLayout) StartUpFragmentTest.screen(main);
        assertEquals("error", progress.getCurrentState());
        progress.findViewWithTag("error_button").performClick();
        assertEquals("error", progress.getCurrentState());

        setOnline(true);
        progress.findViewWithTag("error_button").performClick();
        waitFor(() -> texts(main).contains("Delta Telecom"));
        assertEquals("content", progress.getCurrentState());
    }
}
