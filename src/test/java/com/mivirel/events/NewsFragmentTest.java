/*
 * Tests the news screen's slider, page dots and grid, and the news details screen. openNews
 * switches the drawer item on and clears the push "userId" tag. It then launches MainActivity and
 * waits for a known headline, so each test starts from a loaded list and can check which tag the
 * launch sent. Clicks on a slide or a grid item are checked through the intent they start, which
 * is then built into NewsDetailsActivity to check its loaded content.
 */
package com.mivirel.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivirel.events.helpers.Helper;
import com.mivirel.events.helpers.tools.FeaturesConfig;
import com.mivirel.events.views.MainActivity;
import com.mivirel.events.views.NewsDetailsActivity;
import com.onesignal.OneSignal;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The news screen and the news details. */
public class NewsFragmentTest extends AppTestCase {

    /**
     * The "userId" tag is cleared first so that the tag asserted afterwards can only have been
     * sent by this launch.
     */
    private static View openNews(int status) {
        FeaturesConfig.NAV_NEWS = true;
        OneSignal.sendTag("userId", null);
        MainActivity main = launchMain(status);
        View root = openItem(main, R.id.nav_news).getView();
        waitFor(() -> texts(root).contains("Exhibition floor plan published"));
        return root;
    }

    /**
     * Reads the text colour of the dot at the given index, which is how the selected page is
     * shown.
     */
    private static int dotColor(View root, int index) {
        return ((TextView) ((ViewGroup) root.findViewById(R.id.layoutDots)).getChildAt(index)).getCurrentTextColor();
    }

    @Test
    public void guestSeesSliderWithDotsAndGridAndOpensSlide() throws Exception {
        View root = openNews(Helper.ANONYMOUS_USER);
        // A guest is tagged with "annomyns". There are two slides with two dots, the first white
        // and the second grey, and the grid shows two items in two columns.
        assertEquals("annomyns", OneSignal.getSentTags().get("userId"));
        ViewPager pager = root.findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, ((ViewGroup) root.findViewById(R.id.layoutDots)).getChildCount());
        assertEquals(Color.WHITE, dotColor(root, 0));
        assertEquals(Color.GRAY, dotColor(root, 1));
        RecyclerView grid = root.findViewById(R.id.home_news_recycler_view);
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());

        // Moving to the second slide swaps the dot colours. Several pages can be laid out at once,
        // so only the page showing the keynote text is clicked, and it opens news "4".
        pager.setCurrentItem(1);
        assertEquals(Color.GRAY, dotColor(root, 0));
        assertEquals(Color.WHITE, dotColor(root, 1));
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (texts(page).contains("Keynote speakers announced")) {
                page.performClick();
            }
        }
        Intent details = nextStartedActivity();
        assertEquals(NewsDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("4", details.getStringExtra(Helper.NEWS_ID));
    }

    @Test
    public void refusedRequestShowsRetryThatLoadsAndDetachedFailureIsIgnored() throws Exception {
        FeaturesConfig.NAV_NEWS = true;
        MainActivity main = launchMain(Helper.ANONYMOUS_USER);
        // A refused load shows retry and then loads once requests are served. A reply that arrives
        // after leaving the screen is ignored.
        retryServed(openRefused(main, R.id.nav_news), "Exhibition floor plan published");
        leaveBeforeReply(main, R.id.nav_news, (String) null);
    }

    @Test
    public void signedInUserTagsPushAndGridItemOpensDetails() throws Exception {
        signIn("hala@example.com", "hala12345");
        View root = openNews(Helper.EXIST_USER);
        // A signed-in user is tagged with their own id, "1" here.
        assertEquals("1", OneSignal.getSentTags().get("userId"));
        RecyclerView grid = root.findViewById(R.id.home_news_recycler_view);
        // The grid fills after the data arrives, so the second item's holder is waited for before
        // clicking it. That item opens news "3".
        waitFor(() -> grid.findViewHolderForAdapterPosition(1) != null);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();

        Intent intent = nextStartedActivity();
        assertEquals("3", intent.getStringExtra(Helper.NEWS_ID));
        NewsDetailsActivity details = Robolectric.buildActivity(NewsDetailsActivity.class, intent).setup().get();
        waitFor(() -> texts(details).contains("Workshop seats are limited"));
        // The details show the title, the date, the trimmed body text and, once it loads, the
        // picture.
        assertTrue(texts(details).contains("2025-11-01"));
        assertEquals("The pitching workshop takes 40 people; come early.",
                ((TextView) details.findViewById(R.id.tv_news_details)).getText().toString().trim());
        ImageView picture = details.findViewById(R.id.iv_news);
        waitFor(() -> picture.getDrawable() != null);
    }

    @Test
    public void newsDetailsOfflineShowsErrorAndRetryLoads() {
        // Opening the details offline gives the error state, and retrying while still offline
        // keeps it. Retrying online loads news "1".
        setOnline(false);
        Intent intent = new Intent().putExtra(Helper.NEWS_ID, "1");
        NewsDetailsActivity details = Robolectric.buildActivity(NewsDetailsActivity.class, intent).setup().get();
        View root = details.getWindow().getDecorView();
        assertEquals("error", state(root));
        clickRetry(root);
        assertEquals("error", state(root));

        setOnline(true);
        clickRetry(root);
        waitFor(() -> texts(details).contains("Registration is open"));
        assertEquals("content", state(root));
    }

    @Test
    public void newsDetailsRefusedShowsErrorAndRetryLoadsOnceServed() throws Exception {
        refusedThenRetryLoads(NewsDetailsActivity.class,
                new Intent().putExtra(Helper.NEWS_ID, "1"), "Registration is open");
    }
}
