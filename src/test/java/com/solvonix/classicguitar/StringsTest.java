/*
 * Robolectric tests of strumming and pressing the six strings. A custom SoundPool shadow gives
 * each loaded sample a path, so plays() can count playbacks for each string's string_vib_n.ogg.
 * Touches are sent to the decor view at positions inside the strings frame, with one pointer per
 * given y. This lets the tests check which strings sound as fingers move across the strings'
 * bands, and when a string may sound again.
 */
package com.solvonix.classicguitar;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.AssetFileDescriptor;
import android.media.SoundPool;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSoundPool;

import java.io.IOException;
import java.time.Duration;

/** Jobs 7 and 8: strumming the strings area and pressing a string. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StringsTest.AssetSoundPool.class)
public class StringsTest {

    /**
     * Robolectric leaves SoundPool.load(AssetFileDescriptor, int) unshadowed, so every sample
     * would get id 0. This names each sample after its place in the resource package.
     */
    @Implements(SoundPool.class)
    public static class AssetSoundPool extends ShadowSoundPool {
        @Implementation
        protected int load(AssetFileDescriptor afd, int priority) {
            // Delegates to the shadow's path-based load, which lets getPathPlaybacks find the
            // sample under the same name later.
            return load(samplePath(afd), priority);
        }

        static String samplePath(AssetFileDescriptor afd) {
            // Samples differ in their offset inside the package, so the start offset makes a
            // distinct name; plays() rebuilds the same name from a fresh descriptor.
            return "asset at " + afd.getStartOffset();
        }
    }

    private MainActivity activity;
    private View frame;
    private final int[] frameInWindow = new int[2];

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No sound id is set yet right after setup; idling the main looper for a second lets the
        // activity's pending work run before any touch.
        assertEquals(0, activity.string1Sound);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        frame = activity.findViewById(R.id.layout_frame_2);
        // The frame's window position turns the y values given to touch() into window coordinates
        // for the decor view.
        frame.getLocationInWindow(frameInWindow);
    }

    /** How often string n's sample string_vib_n.ogg has been played. */
    private int plays(int string) throws IOException {
        AssetSoundPool pool = Shadow.extract(activity.strings_sound);
        String path = AssetSoundPool.samplePath(activity.getAssets().openFd("string_vib_" + string + ".ogg"));
        return pool.getPathPlaybacks(path).size();
    }

    private float stringY(int id) {
        return activity.findViewById(id).getY();
    }

    /** Sends a touch to the window at y pixels down the strings area, one y for each finger. */
    private void touch(int action, float... ys) {
        int count = ys.length;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            // Fingers sit 20 px in from the frame's left edge and 40 px apart, so every pointer
            // stays inside the frame.
            coords[i].x = frameInWindow[0] + 20 + 40 * i;
            coords[i].y = frameInWindow[1] + ys[i];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        long now = SystemClock.uptimeMillis();
        // Multi-pointer form of obtain; meta state, button state, device, edge flags, source and
        // flags are all 0, with precision 1.
        MotionEvent event = MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        activity.getWindow().getDecorView().dispatchTouchEvent(event);
        event.recycle();
    }

    private int[] allPlays() throws IOException {
        int[] plays = new int[6];
        for (int n = 1; n <= 6; n++) {
            plays[n - 1] = plays(n);
        }
        return plays;
    }

    @Test
    public void strumPlaysEachStringOnceAsItEntersAndAgainOnlyAfterLeavingItsBand() throws IOException {
        // 31 px above string 1's top lies outside its band, while 20 px above (inFirstBand) lies
        // inside it.
        float above = stringY(R.id.string1) - 31;
        touch(MotionEvent.ACTION_DOWN, 1);
        // Moving down the frame in 4 px steps from y = 1 crosses every string's band once.
        for (float y = 1; y < frame.getHeight(); y += 4) {
            touch(MotionEvent.ACTION_MOVE, y);
        }
        assertArrayEquals(new int[] {1, 1, 1, 1, 1, 1}, allPlays());
        for (int id : new int[] {R.id.string1, R.id.string2, R.id.string3, R.id.string4, R.id.string5, R.id.string6}) {
            assertNotNull(activity.findViewById(id).getAnimation());
        }

        // Back into string 1's band only, after leaving it below.
        float inFirstBand = stringY(R.id.string1) - 20;
        touch(MotionEvent.ACTION_MOVE, inFirstBand);
        // A 1 px move inside the same band must not sound string 1 again, so its count stays at 2.
        touch(MotionEvent.ACTION_MOVE, inFirstBand + 1);
        assertEquals(2, plays(1));
        // Leaving the band upward and then entering it again plays string 1 a third time.
        touch(MotionEvent.ACTION_MOVE, above);
        touch(MotionEvent.ACTION_MOVE, inFirstBand);
        assertEquals(3, plays(1));
        touch(MotionEvent.ACTION_UP, inFirstBand);
    }

    @Test
    public void secondFingerStrumsAndOneFingerStrumsAgainAfterATwoFingerGesture() throws IOException {
        float bottom = frame.getHeight() - 1;
        touch(MotionEvent.ACTION_DOWN, 1);
        // Second finger goes down at pointer index 1; the first finger stays at y = 1 while the
        // loop drags the second down the frame.
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 1, 1);
        for (float y = 1; y < bottom; y += 4) {
            touch(MotionEvent.ACTION_MOVE, 1, y);
        }
        assertArrayEquals(new int[] {1, 1, 1, 1, 1, 1}, allPlays());
        touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 1, bottom);
        // Both fingers lift before a plain one-finger strum, which must sound every string once
        // more, giving 2 each.
        touch(MotionEvent.ACTION_UP, 1);

        touch(MotionEvent.ACTION_DOWN, 1);
        for (float y = 1; y < bottom; y += 4) {
            touch(MotionEvent.ACTION_MOVE, y);
        }
        touch(MotionEvent.ACTION_UP, bottom);
        assertArrayEquals(new int[] {2, 2, 2, 2, 2, 2}, allPlays());
    }

    @Test
    public void pressingAStringPlaysThatStringAtOnce() throws IOException {
        View string4 = activity.findViewById(R.id.string4);
        assertNull(string4.getAnimation());
        long now = SystemClock.uptimeMillis();
        // Single-pointer DOWN at (10, 5) within string 4's own view; only that string may sound.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 5, 0);
        string4.dispatchTouchEvent(down);
        down.recycle();

        assertArrayEquals(new int[] {0, 0, 0, 1, 0, 0}, allPlays());
        assertNotNull(string4.getAnimation());
    }
}
