/*
 * Robolectric tests of the screen as the activity starts, of the two navigation buttons and of the
 * fret SeekBar. Each test builds its own activity. The fret tests check that the fretboard's
 * scroll is the bar's progress taken as a percent of the fretboard width, whether the bar is moved
 * directly or through the buttons.
 */
package com.solvonix.classicguitar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Jobs 1, 9 and 10: the start, the navigation buttons and the fret bar. */
@RunWith(RobolectricTestRunner.class)
public class ScreenTest {

    /**
     * Mask of the three system UI flags that hide the status and navigation bars; the checks below
     * mask off other visibility bits before comparing.
     */
    private static final int HIDDEN_BARS = View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    @Test
    public void startsFullScreenWithItsLabelsAndHidesTheBarsAgainOnResume() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        View decor = activity.getWindow().getDecorView();

        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(HIDDEN_BARS, decor.getSystemUiVisibility() & HIDDEN_BARS);
        assertEquals("BPM : 40", ((TextView) activity.findViewById(R.id.bpmText)).getText().toString());
        assertEquals("RPT:1", ((TextView) activity.findViewById(R.id.repeatText)).getText().toString());
        for (int id : new int[] {R.id.tab_note_a1, R.id.tab_note_f15, R.id.string1, R.id.string6,
                R.id.repeatButton, R.id.fullButton, R.id.bt_left_navigation, R.id.bt_right_navigation,
                R.id.seekBar_id_fret}) {
            assertTrue(activity.findViewById(id).isShown());
        }

        // Clearing the flags and then cycling pause and resume checks that resuming hides the bars
        // again.
        decor.setSystemUiVisibility(0);
        controller.pause().resume();
        assertEquals(HIDDEN_BARS, decor.getSystemUiVisibility() & HIDDEN_BARS);
    }

    @Test
    public void navigationButtonsBounceAndMoveTheFretBarAndFretboardByTwo() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SeekBar fretBar = activity.findViewById(R.id.seekBar_id_fret);
        HorizontalScrollView fretboard = activity.findViewById(R.id.scroll_view_guitar);
        View left = activity.findViewById(R.id.bt_left_navigation);
        View right = activity.findViewById(R.id.bt_right_navigation);

        right.performClick();
        right.performClick();
        // Each right click adds 2 to the fret bar, so two clicks take it from 0 to 4.
        assertEquals(4, fretBar.getProgress());
        // Integer math as in the activity: scrollX = progress * width / 100.
        assertEquals(4 * fretboard.getWidth() / 100, fretboard.getScrollX());
        assertNotNull(right.getAnimation());

        left.performClick();
        // One left click takes 2 off, from 4 down to 2.
        assertEquals(2, fretBar.getProgress());
        assertEquals(2 * fretboard.getWidth() / 100, fretboard.getScrollX());
        assertNotNull(left.getAnimation());
    }

    @Test
    public void fretBarScrollsTheFretboardToItsPercentOfTheWidth() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        HorizontalScrollView fretboard = activity.findViewById(R.id.scroll_view_guitar);

        ((SeekBar) activity.findViewById(R.id.seekBar_id_fret)).setProgress(50);

        // A positive scroll shows the fretboard has width, so the next check cannot pass as 0
        // equals 0.
        assertTrue(fretboard.getScrollX() > 0);
        assertEquals(50 * fretboard.getWidth() / 100, fretboard.getScrollX());
    }
}
