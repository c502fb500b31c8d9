/*
 * Checks that a guest who picks About in MainActivity's drawer gets a screen showing the
 * about_text string, and that the nav_about label is then visible in the activity.
 */
package com.mivirel.events;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.mivirel.events.helpers.Helper;
import com.mivirel.events.views.MainActivity;

import org.junit.Test;

/** The about screen. */
public class AboutFragmentTest extends AppTestCase {

    @Test
    public void aboutOpensFromDrawerWithItsText() throws Exception {
        MainActivity main = launchMain(Helper.ANONYMOUS_USER);
        View root = openItem(main, R.id.nav_about).getView();
        assertTrue(texts(root).contains(main.getString(R.string.about_text)));
        assertTrue(texts(main).contains(main.getString(R.string.nav_about)));
    }
}
