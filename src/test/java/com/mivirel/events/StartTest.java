/*
 * Runs the whole start with native graphics. The splash routes to main with the register-to-attend
 * status, and the main activity built from that intent has a navigation drawer. Once both a
 * sponsor and a speaker from the server are on screen, the decor view is drawn into a bitmap and
 * saved under target.
 */
package com.mivirel.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.NavigationView;
import android.view.View;

import com.mivirel.events.helpers.Helper;
import com.mivirel.events.views.MainActivity;
import com.mivirel.events.views.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The start: launcher to main screen against the API stand-in, and a PNG of what the screen shows. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest extends AppTestCase {

    @Test
    public void launcherOpensHomeWithServerSponsorsAndSpeakers() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent started = awaitMain();
        assertEquals(Helper.REGISTER_TO_ATTEND, started.getIntExtra(Helper.USER_STATUS, -1));

        final MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        assertTrue(main.findViewById(R.id.nav_view) instanceof NavigationView);
        waitFor(() -> texts(main).contains("Pyramid Bank") && texts(main).contains("Karim Adel"));

        View screen = main.getWindow().getDecorView();
        // ARGB_8888 keeps full colour and alpha, and the size is taken from the decor view, so the
        // image holds the whole window as laid out.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target folder must already exist, because FileOutputStream throws if the parent
        // directory is missing.
        try (FileOutputStream out = new FileOutputStream(new File("target", "screen.png"))) {
            // Quality 100 has no effect here, since PNG is lossless and ignores the quality
            // setting.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
