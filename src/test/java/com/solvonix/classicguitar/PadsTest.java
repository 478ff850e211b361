/*
 * Robolectric tests of the note pads and their controls. Every MediaPlayer the shadow creates is
 * recorded, and a pad's plays are counted as recorded players on that pad's raw note that are in
 * the STARTED state. The tests touch pads with a chosen pressure, read the activity's notePlayer
 * volume and interval fields, and move the BPM and repeat SeekBars. The Repeat test runs on real
 * time: it polls the play count with sleeps and releases both pads in a finally block so repeating
 * stops even when an assertion fails.
 */
package com.solvonix.classicguitar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

/** Jobs 2 to 6: a pad's note, its gain, Repeat, the BPM and repeat bars, and Full. */
@RunWith(RobolectricTestRunner.class)
public class PadsTest {

    private final List<MediaPlayer> created = new ArrayList<>();
    private MainActivity activity;

    @Before
    public void setUp() {
        // The host's part: tell Robolectric's MediaPlayer that every raw note lasts half a second.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // Records each player as it is constructed; plays() walks this list, so both sides lock it
        // in case repeat playback adds a player while the count runs.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            synchronized (created) {
                created.add(player);
            }
        });
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void touch(int padId, int action, float pressure) {
        long now = SystemClock.uptimeMillis();
        // Builds a single-pointer event at (5, 5) whose pressure argument is the value the
        // activity turns into gain; size, precisions and flags are fixed.
        MotionEvent event = MotionEvent.obtain(now, now, action, 5, 5, pressure, 1, 0, 1, 1, 0, 0);
        activity.findViewById(padId).dispatchTouchEvent(event);
        event.recycle();
    }

    /** How many players were started on the pad's raw note. */
    private int plays(int rawId) {
        int count = 0;
        synchronized (created) {
            for (MediaPlayer player : created) {
                ShadowMediaPlayer shadow = shadowOf(player);
                // A player counts only if it was made from this raw note and is still started, so
                // players for other pads or ones not yet started are skipped.
                if (shadow.getSourceResId() == rawId && shadow.getState() == ShadowMediaPlayer.State.STARTED) {
                    count++;
                }
            }
        }
        return count;
    }

    @Test
    public void padTouchPlaysItsOwnNoteOnceAndShakesThePad() {
        touch(R.id.tab_note_b7, MotionEvent.ACTION_DOWN, 0.5f);
        touch(R.id.tab_note_b7, MotionEvent.ACTION_UP, 0.5f);

        assertEquals(1, plays(R.raw.tab_note_b7));
        // The UP touch must not build a second player, so one press leaves exactly one player in
        // the list.
        assertEquals(1, created.size());
        assertNotNull(activity.findViewById(R.id.tab_note_b7).getAnimation());
    }

    @Test
    public void gainFollowsThePressureAndFullLevelSkipsSetVolume() {
        int max = ((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE))
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Expected gain at pressure 0.5: max - max * 0.5 is half the stream maximum, so gain = 1 -
        // ln(max / 2) / ln(max), which lies below 1 for any max above 2.
        float expected = (float) (1 - Math.log(max - max * 0.5f) / Math.log(max));

        touch(R.id.tab_note_a1, MotionEvent.ACTION_DOWN, 0.5f);
        assertEquals(expected, shadowOf(activity.notePlayer).getLeftVolume(), 1e-6);
        assertEquals(expected, shadowOf(activity.notePlayer).getRightVolume(), 1e-6);
        // Full pressure, as devices without a pressure sensor report, is full gain.
        touch(R.id.tab_note_a3, MotionEvent.ACTION_DOWN, 1f);
        assertEquals(1, shadowOf(activity.notePlayer).getLeftVolume(), 0);

        activity.findViewById(R.id.fullButton).performClick();
        touch(R.id.tab_note_a2, MotionEvent.ACTION_DOWN, 0.5f);
        assertEquals(1, plays(R.raw.tab_note_a2));
        // With Full on, the player's volume is never set, so it must equal the default left volume
        // of a freshly built MediaPlayer.
        assertEquals(shadowOf(new MediaPlayer()).getLeftVolume(), shadowOf(activity.notePlayer).getLeftVolume(), 0);
    }

    @Test
    public void bpmAndRepeatBarsSetTheirLabelsAndTheInterval() {
        SeekBar bpmBar = activity.findViewById(R.id.bpmBar);
        SeekBar repeatBar = activity.findViewById(R.id.repeatTimes);
        TextView bpmText = activity.findViewById(R.id.bpmText);
        TextView repeatText = activity.findViewById(R.id.repeatText);
        // Defaults are 40 BPM and one note a beat: 60000 / 40 / 1 = 1500 ms.
        assertEquals(1500, activity.interval, 1e-9);

        // Progress 3 gives 4 repeats, so 60000 / 40 / 4 = 375 ms.
        repeatBar.setProgress(3);
        assertEquals("RPT:4", repeatText.getText().toString());
        assertEquals(375, activity.interval, 1e-9);

        // Progress 20 on the BPM bar reads 60 BPM, so 60000 / 60 / 4 = 250 ms.
        bpmBar.setProgress(20);
        assertEquals("BPM : 60", bpmText.getText().toString());
        assertEquals(250, activity.interval, 1e-9);

        // Back to one note a beat at 60 BPM: 60000 / 60 / 1 = 1000 ms.
        repeatBar.setProgress(0);
        assertEquals("RPT:1", repeatText.getText().toString());
        assertEquals(1000, activity.interval, 1e-9);
    }

    @Test
    public void repeatPlaysEachHeldPadsOwnNoteUntilThatPadIsReleased() throws InterruptedException {
        activity.findViewById(R.id.repeatButton).performClick();
        // 240 BPM, four notes a beat: 62.5 ms between notes.
        ((SeekBar) activity.findViewById(R.id.bpmBar)).setProgress(200);
        ((SeekBar) activity.findViewById(R.id.repeatTimes)).setProgress(3);
        try {
            touch(R.id.tab_note_a1, MotionEvent.ACTION_DOWN, 0.5f);
            awaitPlays(R.raw.tab_note_a1, 3);
            touch(R.id.tab_note_c9, MotionEvent.ACTION_DOWN, 0.5f);
            awaitPlays(R.raw.tab_note_c9, 3);
            // Waiting for three more A1 plays after C9 is pressed shows both held pads keep
            // repeating side by side.
            awaitPlays(R.raw.tab_note_a1, plays(R.raw.tab_note_a1) + 3);

            touch(R.id.tab_note_a1, MotionEvent.ACTION_UP, 0.5f);
            // 300 ms is several 62.5 ms intervals, long enough for any repeat already under way on
            // A1 to land before its count is read.
            Thread.sleep(300);
            int a1 = plays(R.raw.tab_note_a1);
            awaitPlays(R.raw.tab_note_c9, plays(R.raw.tab_note_c9) + 3);
            assertEquals(a1, plays(R.raw.tab_note_a1));
        } finally {
            // Releasing both pads here stops the repeats even after a failed assertion; an UP on
            // an already released pad is sent regardless.
            touch(R.id.tab_note_a1, MotionEvent.ACTION_UP, 0.5f);
            touch(R.id.tab_note_c9, MotionEvent.ACTION_UP, 0.5f);
        }
        // Two reads 300 ms apart show C9 no longer repeats once released.
        Thread.sleep(300);
        int c9 = plays(R.raw.tab_note_c9);
        Thread.sleep(300);
        assertEquals(c9, plays(R.raw.tab_note_c9));
    }

    private void awaitPlays(int rawId, int count) throws InterruptedException {
        // Polls every 20 ms; once 5 s have passed, the assertion fails and reports the count
        // reached.
        long deadline = System.currentTimeMillis() + 5000;
        while (plays(rawId) < count) {
            assertTrue("note " + rawId + " played " + plays(rawId) + " times, wanted " + count,
                    System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
    }
}
