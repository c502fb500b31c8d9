/*
 * Checks that tapping the first speaker row starts the details screen with an intent that is
 * enough on its own to show that speaker's name and about text, and that the back handler finishes
 * the activity.
 */
package com.mivirel.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.mivirel.events.helpers.Helper;
import com.mivirel.events.views.MainActivity;
import com.mivirel.events.views.SpeakerDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

@Config(qualifiers = "w360dp-h1200dp")
public class SpeakerDetailsActivityTest extends AppTestCase {

    @Test
    public void speakerRowOpensDetailsFromItsJsonExtra() {
        MainActivity main = launchMain(Helper.REGISTER_TO_ATTEND);
        SpeakerFragmentTest.openSpeakers(main, R.id.nav_speakers).getChildAt(0).performClick();
        // The intent just started by the row click is fed to a fresh activity build, so what the
        // details show can only come from what the list put in that intent.
        SpeakerDetailsActivity details = Robolectric.buildActivity(SpeakerDetailsActivity.class, nextStartedActivity())
                .setup().get();
        assertEquals("Karim Adel", ((TextView) details.findViewById(R.id.tv_speaker_name)).getText().toString());
        // The about text is trimmed, so whitespace around the displayed text does not fail the
        // comparison.
        assertEquals("Karim leads the robotics team at Delta Robotics.",
                ((TextView) details.findViewById(R.id.tv_about)).getText().toString().trim());
        details.onBackClick(null);
        assertTrue(details.isFinishing());
    }
}
