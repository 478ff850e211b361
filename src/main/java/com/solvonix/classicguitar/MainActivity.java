/*
 * Runs a touch guitar screen with two instruments: six strings strummed by finger and played
 * through a SoundPool, and ninety fret pads, each playing its own raw sound through a fresh
 * MediaPlayer at a gain taken from touch pressure. onCreate binds every view and listener, then
 * loads the six string samples from assets one second later through a CountDownTimer, so strums
 * before then play sample id 0. Strums are latched by one flag per string, shared by the first two
 * pointers, set when a finger enters a string's band and cleared when it leaves. With repeat on, a
 * held pad loops on its own thread, sleeping interval milliseconds between notes; interval comes
 * from the BPM and repeat bars, and the loop ends when the pad's ACTION_UP sets its flag in the
 * shared stopped map. A fret seek bar and two arrow buttons scroll the fretboard, and the
 * immersive fullscreen flags are set in onCreate and again in onResume.
 */
package com.solvonix.classicguitar;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the touch listener for the six string views and the area around them; the pads use the
 * separate playSample listener instead.
 */
public class MainActivity extends AppCompatActivity implements View.OnTouchListener {

    /**
     * Incremented by the load-complete listener for each sample whose load reports status 0.
     */
    int countLoadedSound;
    /**
     * SoundPool sample ids from loadSound; each stays 0 until the delayed load runs, and is -1 if
     * its asset couldn't be opened.
     */
    int string1Sound, string2Sound, string3Sound, string4Sound, string5Sound, string6Sound;

    Context mContext;
    AssetManager mAssetManager;
    /**
     * Plays the six string samples; it is built with room for six streams at once.
     */
    SoundPool strings_sound;
    /**
     * Set in onCreate, then checked in onResume before the immersive flags are applied.
     */
    private int currentApiVersion;
    private Button rightNavigation;
    private Button leftNavigation;
    private HorizontalScrollView scroller;

    private SeekBar seekBar_fret;

    // Image view to string guitar
    ImageView str1, str2, str3, str4, str5, str6;

    // Animation touch to strings
    Animation touch_string1, touch_string2, touch_string3, touch_string4, touch_string5, touch_string6;

    ToggleButton noteRepeat;
    ToggleButton fullLevel;
    ConstraintLayout stringsArea;

    /**
     * Holds the one-shot timer that loads the string samples; it is started once, in onCreate.
     */
    CountDownTimer timer;

    /**
     * Stop flags for each pad, keyed by the pad's view id name. False lets a held pad's repeat
     * loop go on; true ends it. Synchronized, as the UI thread sets the flags that the repeat
     * threads read.
     */
    Map<String, Boolean> stopped = Collections.synchronizedMap(new HashMap<String, Boolean>() {{
        // Ninety keys, a1 to a15 through f1 to f15, one per pad bound in onCreate; each stays
        // false until its pad is released.
        put("tab_note_a1", false);
        put("tab_note_a2", false);
        put("tab_note_a3", false);
        put("tab_note_a4", false);
        put("tab_note_a5", false);
        put("tab_note_a6", false);
        put("tab_note_a7", false);
        put("tab_note_a8", false);
        put("tab_note_a9", false);
        put("tab_note_a10", false);
        put("tab_note_a11", false);
        put("tab_note_a12", false);
        put("tab_note_a13", false);
        put("tab_note_a14", false);
        put("tab_note_a15", false);
        put("tab_note_b1", false);
        put("tab_note_b2", false);
        put("tab_note_b3", false);
        put("tab_note_b4", false);
        put("tab_note_b5", false);
        put("tab_note_b6", false);
        put("tab_note_b7", false);
        put("tab_note_b8", false);
        put("tab_note_b9", false);
        put("tab_note_b10", false);
        put("tab_note_b11", false);
        put("tab_note_b12", false);
        put("tab_note_b13", false);
        put("tab_note_b14", false);
        put("tab_note_b15", false);
        put("tab_note_c1", false);
        put("tab_note_c2", false);
        put("tab_note_c3", false);
        put("tab_note_c4", false);
        put("tab_note_c5", false);
        put("tab_note_c6", false);
        put("tab_note_c7", false);
        put("tab_note_c8", false);
        put("tab_note_c9", false);
        put("tab_note_c10", false);
        put("tab_note_c11", false);
        put("tab_note_c12", false);
        put("tab_note_c13", false);
        put("tab_note_c14", false);
        put("tab_note_c15", false);
        put("tab_note_d1", false);
        put("tab_note_d2", false);
        put("tab_note_d3", false);
        put("tab_note_d4", false);
        put("tab_note_d5", false);
        put("tab_note_d6", false);
        put("tab_note_d7", false);
        put("tab_note_d8", false);
        put("tab_note_d9", false);
        put("tab_note_d10", false);
        put("tab_note_d11", false);
        put("tab_note_d12", false);
        put("tab_note_d13", false);
        put("tab_note_d14", false);
        put("tab_note_d15", false);
        put("tab_note_e1", false);
        put("tab_note_e2", false);
        put("tab_note_e3", false);
        put("tab_note_e4", false);
        put("tab_note_e5", false);
        put("tab_note_e6", false);
        put("tab_note_e7", false);
        put("tab_note_e8", false);
        put("tab_note_e9", false);
        put("tab_note_e10", false);
        put("tab_note_e11", false);
        put("tab_note_e12", false);
        put("tab_note_e13", false);
        put("tab_note_e14", false);
        put("tab_note_e15", false);
        put("tab_note_f1", false);
        put("tab_note_f2", false);
        put("tab_note_f3", false);
        put("tab_note_f4", false);
        put("tab_note_f5", false);
        put("tab_note_f6", false);
        put("tab_note_f7", false);
        put("tab_note_f8", false);
        put("tab_note_f9", false);
        put("tab_note_f10", false);
        put("tab_note_f11", false);
        put("tab_note_f12", false);
        put("tab_note_f13", false);
        put("tab_note_f14", false);
        put("tab_note_f15", false);
    }});

    /**
     * Display text for the repeat bar: entry i is shown for progress i, which is repeat - 1.
     */
    String[] repeatLabels = {"1","2","3","4"};

    TextView currentBPM;
    TextView currentRepeat;

    SeekBar bpmBar;
    SeekBar repeatBar;

    /**
     * Start values that match progress 0 on both the BPM and repeat bars.
     */
    int bpm = 40;
    int repeat = 1;
    /**
     * Field initializers run top to bottom, so bpm and repeat are already set here and interval
     * starts at 1500 ms; after that only the two bar listeners recompute it.
     */
    double interval = 60.0/bpm/repeat*1000.0;

    boolean recording = false;
    boolean noteRepeatOn = false; // repeat the note while the pad is held, otherwise play it once
    /**
     * When fullLevelOn is set, pads skip setVolume and play at the player's default level.
     */
    boolean fullLevelOn = false;

    ///////////////////////////////// Pads id
    ImageButton tab1,tab2,tab3,tab4,tab5,tab6,tab7,tab8,tab9,tab10;
    ImageButton tab11,tab12,tab13,tab14,tab15,tab16,tab17,tab18,tab19,tab20;
    ImageButton tab21,tab22,tab23,tab24,tab25,tab26,tab27,tab28,tab29,tab30;
    ImageButton tab31,tab32,tab33,tab34,tab35,tab36,tab37,tab38,tab39,tab40;
    ImageButton tab41,tab42,tab43,tab44,tab45,tab46,tab47,tab48,tab49,tab50;
    ImageButton tab51,tab52,tab53,tab54,tab55,tab56,tab57,tab58,tab59,tab60;
    ImageButton tab61,tab62,tab63,tab64,tab65,tab66,tab67,tab68,tab69,tab70;
    ImageButton tab71,tab72,tab73,tab74,tab75,tab76,tab77,tab78,tab79,tab80;
    ImageButton tab81,tab82,tab83,tab84,tab85,tab86,tab87,tab88,tab89,tab90;

    ///////////////////////////////// Pads id monophonic
    MediaPlayer notePlayer;
    /**
     * Every ACTION_DOWN on any pad writes these fields. The repeat thread plays and watches its
     * own pad from copies taken at its ACTION_DOWN.
     */
    String padID;
    int id;
    int resourceID;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar at the window level before the layout is set; the decor view flags
        // below hide it again along with the navigation bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_main);

        // Animation
        final Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.bounce);

        // Sets fullscreen on the decor view at once; the fuller immersive flag set is applied
        // further down.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

        AudioManager audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        // The music stream's top volume step, used only as the scale for pad pressure in
        // playSample; the stream volume itself is not changed here.
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        noteRepeat = (ToggleButton) findViewById(R.id.repeatButton);
        fullLevel = (ToggleButton) findViewById(R.id.fullButton);
        // Pads are bound number by number, six letters each: tabN is the pad with letter (N - 1)
        // mod 6 from a to f and number (N - 1) / 6 + 1, so tab7 is a2 and tab90 is f15.
        tab1 = (ImageButton) findViewById(R.id.tab_note_a1);
        tab2 = (ImageButton) findViewById(R.id.tab_note_b1);
        tab3 = (ImageButton) findViewById(R.id.tab_note_c1);
        tab4 = (ImageButton) findViewById(R.id.tab_note_d1);
        tab5 = (ImageButton) findViewById(R.id.tab_note_e1);
        tab6 = (ImageButton) findViewById(R.id.tab_note_f1);
        tab7 = (ImageButton) findViewById(R.id.tab_note_a2);
        tab8 = (ImageButton) findViewById(R.id.tab_note_b2);
        tab9 = (ImageButton) findViewById(R.id.tab_note_c2);
        tab10 = (ImageButton) findViewById(R.id.tab_note_d2);
        tab11 = (ImageButton) findViewById(R.id.tab_note_e2);
        tab12 = (ImageButton) findViewById(R.id.tab_note_f2);
        tab13 = (ImageButton) findViewById(R.id.tab_note_a3);
        tab14 = (ImageButton) findViewById(R.id.tab_note_b3);
        tab15 = (ImageButton) findViewById(R.id.tab_note_c3);
        tab16 = (ImageButton) findViewById(R.id.tab_note_d3);
        tab17 = (ImageButton) findViewById(R.id.tab_note_e3);
        tab18 = (ImageButton) findViewById(R.id.tab_note_f3);
        tab19 = (ImageButton) findViewById(R.id.tab_note_a4);
        tab20 = (ImageButton) findViewById(R.id.tab_note_b4);
        tab21 = (ImageButton) findViewById(R.id.tab_note_c4);
        tab22 = (ImageButton) findViewById(R.id.tab_note_d4);
        tab23 = (ImageButton) findViewById(R.id.tab_note_e4);
        tab24 = (ImageButton) findViewById(R.id.tab_note_f4);
        tab25 = (ImageButton) findViewById(R.id.tab_note_a5);
        tab26 = (ImageButton) findViewById(R.id.tab_note_b5);
        tab27 = (ImageButton) findViewById(R.id.tab_note_c5);
        tab28 = (ImageButton) findViewById(R.id.tab_note_d5);
        tab29 = (ImageButton) findViewById(R.id.tab_note_e5);
        tab30 = (ImageButton) findViewById(R.id.tab_note_f5);
        tab31 = (ImageButton) findViewById(R.id.tab_note_a6);
        tab32 = (ImageButton) findViewById(R.id.tab_note_b6);
        tab33 = (ImageButton) findViewById(R.id.tab_note_c6);
        tab34 = (ImageButton) findViewById(R.id.tab_note_d6);
        tab35 = (ImageButton) findViewById(R.id.tab_note_e6);
        tab36 = (ImageButton) findViewById(R.id.tab_note_f6);
        tab37 = (ImageButton) findViewById(R.id.tab_note_a7);
        tab38 = (ImageButton) findViewById(R.id.tab_note_b7);
        tab39 = (ImageButton) findViewById(R.id.tab_note_c7);
        tab40 = (ImageButton) findViewById(R.id.tab_note_d7);
        tab41 = (ImageButton) findViewById(R.id.tab_note_e7);
        tab42 = (ImageButton) findViewById(R.id.tab_note_f7);
        tab43 = (ImageButton) findViewById(R.id.tab_note_a8);
        tab44 = (ImageButton) findViewById(R.id.tab_note_b8);
        tab45 = (ImageButton) findViewById(R.id.tab_note_c8);
        tab46 = (ImageButton) findViewById(R.id.tab_note_d8);
        tab47 = (ImageButton) findViewById(R.id.tab_note_e8);
        tab48 = (ImageButton) findViewById(R.id.tab_note_f8);
        tab49 = (ImageButton) findViewById(R.id.tab_note_a9);
        tab50 = (ImageButton) findViewById(R.id.tab_note_b9);
        tab51 = (ImageButton) findViewById(R.id.tab_note_c9);
        tab52 = (ImageButton) findViewById(R.id.tab_note_d9);
        tab53 = (ImageButton) findViewById(R.id.tab_note_e9);
        tab54 = (ImageButton) findViewById(R.id.tab_note_f9);
        tab55 = (ImageButton) findViewById(R.id.tab_note_a10);
        tab56 = (ImageButton) findViewById(R.id.tab_note_b10);
        tab57 = (ImageButton) findViewById(R.id.tab_note_c10);
        tab58 = (ImageButton) findViewById(R.id.tab_note_d10);
        tab59 = (ImageButton) findViewById(R.id.tab_note_e10);
        tab60 = (ImageButton) findViewById(R.id.tab_note_f10);
        tab61 = (ImageButton) findViewById(R.id.tab_note_a11);
        tab62 = (ImageButton) findViewById(R.id.tab_note_b11);
        tab63 = (ImageButton) findViewById(R.id.tab_note_c11);
        tab64 = (ImageButton) findViewById(R.id.tab_note_d11);
        tab65 = (ImageButton) findViewById(R.id.tab_note_e11);
        tab66 = (ImageButton) findViewById(R.id.tab_note_f11);
        tab67 = (ImageButton) findViewById(R.id.tab_note_a12);
        tab68 = (ImageButton) findViewById(R.id.tab_note_b12);
        tab69 = (ImageButton) findViewById(R.id.tab_note_c12);
        tab70 = (ImageButton) findViewById(R.id.tab_note_d12);
        tab71 = (ImageButton) findViewById(R.id.tab_note_e12);
        tab72 = (ImageButton) findViewById(R.id.tab_note_f12);
        tab73 = (ImageButton) findViewById(R.id.tab_note_a13);
        tab74 = (ImageButton) findViewById(R.id.tab_note_b13);
        tab75 = (ImageButton) findViewById(R.id.tab_note_c13);
        tab76 = (ImageButton) findViewById(R.id.tab_note_d13);
        tab77 = (ImageButton) findViewById(R.id.tab_note_e13);
        tab78 = (ImageButton) findViewById(R.id.tab_note_f13);
        tab79 = (ImageButton) findViewById(R.id.tab_note_a14);
        tab80 = (ImageButton) findViewById(R.id.tab_note_b14);
        tab81 = (ImageButton) findViewById(R.id.tab_note_c14);
        tab82 = (ImageButton) findViewById(R.id.tab_note_d14);
        tab83 = (ImageButton) findViewById(R.id.tab_note_e14);
        tab84 = (ImageButton) findViewById(R.id.tab_note_f14);
        tab85 = (ImageButton) findViewById(R.id.tab_note_a15);
        tab86 = (ImageButton) findViewById(R.id.tab_note_b15);
        tab87 = (ImageButton) findViewById(R.id.tab_note_c15);
        tab88 = (ImageButton) findViewById(R.id.tab_note_d15);
        tab89 = (ImageButton) findViewById(R.id.tab_note_e15);
        tab90 = (ImageButton) findViewById(R.id.tab_note_f15);
        // The BPM and repeat bars feed interval, the gap a repeat thread sleeps between notes.
        bpmBar = (SeekBar) findViewById(R.id.bpmBar);
        repeatBar = (SeekBar) findViewById(R.id.repeatTimes);
        currentBPM = (TextView) findViewById(R.id.bpmText);
        currentRepeat = (TextView) findViewById(R.id.repeatText);

        // Fires for drags and for setProgress alike, so bpm and its label follow every change.
        bpmBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Progress 0 is 40 BPM. A beat lasts 60 / bpm s: at 40 BPM and repeat 1, interval is
                // 60 / 40 / 1 * 1000 = 1500 ms; at repeat 4 it is 375 ms.
                bpm = i + 40;
                interval = 60.0/bpm/repeat*1000.0;
                currentBPM.setText("BPM : " + Integer.toString(bpm));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        repeatBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Progress 0 to 3 gives 1 to 4 notes per beat. At 120 BPM and repeat 3, interval =
                // 60 / 120 / 3 * 1000 ≈ 166.7 ms, which the repeat thread truncates to a 166 ms
                // sleep.
                repeat = i + 1;
                interval = 60.0/bpm/repeat*1000.0;
                // repeatLabels has four entries, so the repeat bar's max must stay at 3 or this index
                // runs past the end.
                currentRepeat.setText("RPT:" + repeatLabels[i]);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // noteRepeatOn is read once per pad press, at ACTION_DOWN; switching it off while a pad is
        // held doesn't end that pad's loop, which watches only its stop flag.
        noteRepeat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    noteRepeatOn = true;
                }else{
                    noteRepeatOn = false;
                }
            }
        });

        // All ninety pads share one listener, which tells them apart by their view id name.
        tab1.setOnTouchListener(playSample);
        tab2.setOnTouchListener(playSample);
        tab3.setOnTouchListener(playSample);
        tab4.setOnTouchListener(playSample);
        tab5.setOnTouchListener(playSample);
        tab6.setOnTouchListener(playSample);
        tab7.setOnTouchListener(playSample);
        tab8.setOnTouchListener(playSample);
        tab9.setOnTouchListener(playSample);
        tab10.setOnTouchListener(playSample);
        tab11.setOnTouchListener(playSample);
        tab12.setOnTouchListener(playSample);
        tab13.setOnTouchListener(playSample);
        tab14.setOnTouchListener(playSample);
        tab15.setOnTouchListener(playSample);
        tab16.setOnTouchListener(playSample);
        tab17.setOnTouchListener(playSample);
        tab18.setOnTouchListener(playSample);
        tab19.setOnTouchListener(playSample);
        tab20.setOnTouchListener(playSample);
        tab21.setOnTouchListener(playSample);
        tab22.setOnTouchListener(playSample);
        tab23.setOnTouchListener(playSample);
        tab24.setOnTouchListener(playSample);
        tab25.setOnTouchListener(playSample);
        tab26.setOnTouchListener(playSample);
        tab27.setOnTouchListener(playSample);
        tab28.setOnTouchListener(playSample);
        tab29.setOnTouchListener(playSample);
        tab30.setOnTouchListener(playSample);
        tab31.setOnTouchListener(playSample);
        tab32.setOnTouchListener(playSample);
        tab33.setOnTouchListener(playSample);
        tab34.setOnTouchListener(playSample);
        tab35.setOnTouchListener(playSample);
        tab36.setOnTouchListener(playSample);
        tab37.setOnTouchListener(playSample);
        tab38.setOnTouchListener(playSample);
        tab39.setOnTouchListener(playSample);
        tab40.setOnTouchListener(playSample);
        tab41.setOnTouchListener(playSample);
        tab42.setOnTouchListener(playSample);
        tab43.setOnTouchListener(playSample);
        tab44.setOnTouchListener(playSample);
        tab45.setOnTouchListener(playSample);
        tab46.setOnTouchListener(playSample);
        tab47.setOnTouchListener(playSample);
        tab48.setOnTouchListener(playSample);
        tab49.setOnTouchListener(playSample);
        tab50.setOnTouchListener(playSample);
        tab51.setOnTouchListener(playSample);
        tab52.setOnTouchListener(playSample);
        tab53.setOnTouchListener(playSample);
        tab54.setOnTouchListener(playSample);
        tab55.setOnTouchListener(playSample);
        tab56.setOnTouchListener(playSample);
        tab57.setOnTouchListener(playSample);
        tab58.setOnTouchListener(playSample);
        tab59.setOnTouchListener(playSample);
        tab60.setOnTouchListener(playSample);
        tab61.setOnTouchListener(playSample);
        tab62.setOnTouchListener(playSample);
        tab63.setOnTouchListener(playSample);
        tab64.setOnTouchListener(playSample);
        tab65.setOnTouchListener(playSample);
        tab66.setOnTouchListener(playSample);
        tab67.setOnTouchListener(playSample);
        tab68.setOnTouchListener(playSample);
        tab69.setOnTouchListener(playSample);
        tab70.setOnTouchListener(playSample);
        tab71.setOnTouchListener(playSample);
        tab72.setOnTouchListener(playSample);
        tab73.setOnTouchListener(playSample);
        tab74.setOnTouchListener(playSample);
        tab75.setOnTouchListener(playSample);
        tab76.setOnTouchListener(playSample);
        tab77.setOnTouchListener(playSample);
        tab78.setOnTouchListener(playSample);
        tab79.setOnTouchListener(playSample);
        tab80.setOnTouchListener(playSample);
        tab81.setOnTouchListener(playSample);
        tab82.setOnTouchListener(playSample);
        tab83.setOnTouchListener(playSample);
        tab84.setOnTouchListener(playSample);
        tab85.setOnTouchListener(playSample);
        tab86.setOnTouchListener(playSample);
        tab87.setOnTouchListener(playSample);
        tab88.setOnTouchListener(playSample);
        tab89.setOnTouchListener(playSample);
        tab90.setOnTouchListener(playSample);

        // fullLevelOn is read on every note, so a change reaches a held pad's loop from its next
        // pass.
        fullLevel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    fullLevelOn = true;
                }else{
                    fullLevelOn = false;
                }
            }
        });

        // Stored for onResume, which applies the immersive flags only from KitKat up.
        currentApiVersion = Build.VERSION.SDK_INT;

        // Immersive sticky mode: status and navigation bars are hidden, a swipe from the edge
        // shows them for a while, and the layout is sized as if they were gone.
        final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(flags);
        }

        // Animation touch to strings
        touch_string1 = AnimationUtils.loadAnimation(this, R.anim.shake);
        // One Animation object per string, all loaded from the same shake resource; in onTouch
        // str1 always takes touch_string6 and str6 touch_string1, so each string keeps the same
        // one.
        touch_string2 = AnimationUtils.loadAnimation(this, R.anim.shake);
        touch_string3 = AnimationUtils.loadAnimation(this, R.anim.shake);
        touch_string4 = AnimationUtils.loadAnimation(this, R.anim.shake);
        touch_string5 = AnimationUtils.loadAnimation(this, R.anim.shake);
        touch_string6 = AnimationUtils.loadAnimation(this, R.anim.shake);


        // Each string view sends its touches to this activity's onTouch.
        str1 = (ImageView) findViewById(R.id.string1);
        str1.setOnTouchListener(this);

        str2 = (ImageView) findViewById(R.id.string2);
        str2.setOnTouchListener(this);

        str3 = (ImageView) findViewById(R.id.string3);
        str3.setOnTouchListener(this);

        str4 = (ImageView) findViewById(R.id.string4);
        str4.setOnTouchListener(this);

        str5 = (ImageView) findViewById(R.id.string5);
        str5.setOnTouchListener(this);

        str6 = (ImageView) findViewById(R.id.string6);
        str6.setOnTouchListener(this);

        // The container also sends its touches to onTouch; its id matches none of the ACTION_DOWN
        // cases, so only its pointer-down and move events can strum.
        stringsArea = (ConstraintLayout) findViewById(R.id.layout_frame_2);
        stringsArea.setOnTouchListener(this);


        // create new SoundPool
        strings_sound = new SoundPool(6, AudioManager.STREAM_MUSIC, 0);

        // open assets directory
        mAssetManager = getAssets();

        // get access to context
        mContext = this;

        // Logs each finished load and counts those with status 0, which means success.
        strings_sound.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                Log.d("MY", "Complete load sampleId = " + sampleId + " status = " + status);
                if (status == 0) {
                    countLoadedSound++;
                }
            }
        });

        // Delay sound load by one second
        timer = new CountDownTimer(1000, 500) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                // onFinish runs once, one second after start, and the ticks do nothing; until it
                // runs, every string id is 0.
                string1Sound = loadSound("string_vib_1.ogg");
                string2Sound = loadSound("string_vib_2.ogg");
                string3Sound = loadSound("string_vib_3.ogg");
                string4Sound = loadSound("string_vib_4.ogg");
                string5Sound = loadSound("string_vib_5.ogg");
                string6Sound = loadSound("string_vib_6.ogg");
            }
        }.start();


        // A local final so the arrow buttons' listeners below can capture it; its own listener
        // turns progress into a scroll offset.
        final SeekBar seekBar_fret = (SeekBar) findViewById(R.id.seekBar_id_fret);

        scroller = (HorizontalScrollView) findViewById(R.id.scroll_view_guitar);
        leftNavigation = (Button) findViewById(R.id.bt_left_navigation);
        rightNavigation = (Button) findViewById(R.id.bt_right_navigation);

        leftNavigation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                leftNavigation.startAnimation(myAnim);

                // Moves the fretboard 80 px left; the next line's setProgress then fires the fret
                // bar's listener, which scrolls again to progress * width / 100.
                scroller.scrollTo(scroller.getScrollX() - 80, scroller.getScrollX());
                // SeekBar keeps progress within 0 to max, so at either end the value doesn't
                // change, no callback fires, and only the 80 px scroll above remains.
                seekBar_fret.setProgress(seekBar_fret.getProgress() - 2);
            }
        });

        rightNavigation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                rightNavigation.startAnimation(myAnim);

                // Same as the left button with the signs flipped: +80 px, then progress + 2.
                scroller.scrollTo(scroller.getScrollX() + 80, scroller.getScrollX());
                seekBar_fret.setProgress(seekBar_fret.getProgress() + 2);
            }
        });


        seekBar_fret.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int currentProgress, boolean fromUser) {
                // Maps progress to a pixel offset across one width of the scroll view: with width
                // 1080 and progress 25, x = 25 * 1080 / 100 = 270. Multiplying first keeps the
                // integer division from dropping small progress values to zero.
                scroller.scrollTo(currentProgress * scroller.getWidth() / 100, 0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

    }

    /**
     * Loads a fresh shake animation per call, so each pad press gets its own instance and presses
     * on different pads don't share one.
     */
    protected void Shaking(ImageButton tab)
    {
        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
        tab.startAnimation(anim);
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        // Masking drops the pointer index bits, so ACTION_POINTER_DOWN matches whichever finger
        // went down.
        action = action & MotionEvent.ACTION_MASK;

        // Y[i] holds pointer i's y position, relative to the view v that got the event.
        float Y[] = new float[10];




        // Only pointer-down, move and down are handled; up and cancel match no case, so a string's
        // latch flag stays as it was until a later move takes a finger out of its band.
        switch (action) {
            // A new finger is handled like a move: every pointer's position is checked against
            // each string.
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Only pointers 0 and 1 can strum; indices from 2 up are recorded and logged with
                // no other effect.
                int countFinger = event.getPointerCount();
                for (int i = 0; i < countFinger; i++) {
                    Y[i] = event.getY(i);
                    Log.d("Touch", Integer.toString(i));


                    // Pointer 0 strums only until a second pointer has been seen. The i == 1
                    // branch sets touch_count to 1, and the next gesture's ACTION_DOWN sets it
                    // back to 0.
                    if (i == 0 & touch_count == 0) {

                        // Touch string1
                        if (Y[i] >= str1.getY() - 30 & Y[i] <= str1.getY() + 100 & string1Touched == 0) {
                            // The band runs from 30 px above the string's top to 100 px below it:
                            // a string at y = 400 takes Y from 370 to 500. The flag set here stops
                            // the same finger replaying this string on later moves inside the
                            // band. Y is relative to v while getY is the string's top in its
                            // parent, so the two agree only when v shares that parent's
                            // coordinates.
                            str1.startAnimation(touch_string6);
                            strings_sound.play(string1Sound, 1, 1, 1, 0, 1);
                            string1Touched = 1;
                        }

                        // Touch string2
                        if (Y[i] >= str2.getY() - 30 & Y[i] <= str2.getY() + 100 & string2Touched == 0) {
                            strings_sound.play(string2Sound, 1, 1, 1, 0, 1);
                            str2.startAnimation(touch_string5);
                            string2Touched = 1;
                        }

                        // Touch string3
                        if (Y[i] >= str3.getY() - 30 & Y[i] <= str3.getY() + 100 & string3Touched == 0) {
                            str3.startAnimation(touch_string4);
                            strings_sound.play(string3Sound, 1, 1, 1, 0, 1);
                            string3Touched = 1;
                        }

                        // Touch string4
                        if (Y[i] >= str4.getY() - 30 & Y[i] <= str4.getY() + 100 & string4Touched == 0) {
                            str4.startAnimation(touch_string3);
                            strings_sound.play(string4Sound, 1, 1, 1, 0, 1);
                            string4Touched = 1;
                        }

                        // Touch string5
                        if (Y[i] >= str5.getY() - 30 & Y[i] <= str5.getY() + 100 & string5Touched == 0) {
                            str5.startAnimation(touch_string2);
                            strings_sound.play(string5Sound, 1, 1, 1, 0, 1);
                            string5Touched = 1;
                        }

                        // Touch string6
                        if (Y[i] >= str6.getY() - 30 & Y[i] <= str6.getY() + 100 & string6Touched == 0) {
                            str6.startAnimation(touch_string1);
                            strings_sound.play(string6Sound, 1, 1, 1, 0, 1);
                            string6Touched = 1;
                        }




                        // Reset checks come after the play checks, so a flag set on this event
                        // stays set, as Y is still in its band. Java ranks & above |, so this
                        // clears the flag when it is set and Y is above the band, or whenever Y is
                        // below it: with a string at 400, Y = 360 clears a set flag, and Y = 510
                        // clears it in any case.
                        if (string1Touched == 1 & Y[i] < str1.getY() - 30 | Y[i] > str1.getY() + 100) {
                            string1Touched = 0;
                        }

                        if (string2Touched == 1 & Y[i] < str2.getY() - 30 | Y[i] > str2.getY() + 100) {
                            string2Touched = 0;
                        }

                        if (string3Touched == 1 & Y[i] < str3.getY() - 30 | Y[i] > str3.getY() + 100) {
                            string3Touched = 0;
                        }

                        if (string4Touched == 1 & Y[i] < str4.getY() - 30 | Y[i] > str4.getY() + 100) {
                            string4Touched = 0;
                        }

                        if (string5Touched == 1 & Y[i] < str5.getY() - 30 | Y[i] > str5.getY() + 100) {
                            string5Touched = 0;
                        }

                        if (string6Touched == 1 & Y[i] < str6.getY() - 30 | Y[i] > str6.getY() + 100) {
                            string6Touched = 0;
                        }


                    }


                    // The second pointer strums with the same bands and the same flags as the
                    // first, so a string one finger has latched won't sound for the other until
                    // its flag is cleared.
                    if (i == 1) {

                        touch_count = 1;
                        // Touch string1
                        if (Y[i] >= str1.getY() - 30 & Y[i] <= str1.getY() + 100 & string1Touched == 0) {
                            str1.startAnimation(touch_string6);
                            strings_sound.play(string1Sound, 1, 1, 1, 0, 1);
                            string1Touched = 1;
                        }


                        // Touch string2
                        if (Y[i] >= str2.getY() - 30 & Y[i] <= str2.getY() + 100  & string2Touched == 0) {
                            strings_sound.play(string2Sound, 1, 1, 1, 0, 1);
                            str2.startAnimation(touch_string5);
                            string2Touched = 1;
                        }

                        // Touch string3
                        if (Y[i] >= str3.getY() - 30 & Y[i] <= str3.getY() + 100 & string3Touched == 0) {
                            str3.startAnimation(touch_string4);
                            strings_sound.play(string3Sound, 1, 1, 1, 0, 1);
                            string3Touched = 1;
                        }

                        // Touch string4
                        if (Y[i] >= str4.getY() - 30 & Y[i] <= str4.getY() + 100 & string4Touched == 0) {
                            str4.startAnimation(touch_string3);
                            strings_sound.play(string4Sound, 1, 1, 1, 0, 1);
                            string4Touched = 1;
                        }

                        // Touch string5
                        if (Y[i] >= str5.getY() - 30 & Y[i] <= str5.getY() + 100 & string5Touched == 0) {
                            str5.startAnimation(touch_string2);
                            strings_sound.play(string5Sound, 1, 1, 1, 0, 1);
                            string5Touched = 1;
                        }

                        // Touch string6
                        if (Y[i] >= str6.getY() - 30 & Y[i] <= str6.getY() + 100 & string6Touched == 0) {
                            str6.startAnimation(touch_string1);
                            strings_sound.play(string6Sound, 1, 1, 1, 0, 1);
                            string6Touched = 1;
                        }



                        // Same reset rule as for pointer 0, with the same & over | grouping.
                        if (string1Touched == 1 & Y[i] < str1.getY() - 30 | Y[i] > str1.getY() + 100) {
                            string1Touched = 0;
                        }

                        if (string2Touched == 1 & Y[i] < str2.getY() - 30 | Y[i] > str2.getY() + 100) {
                            string2Touched = 0;
                        }

                        if (string3Touched == 1 & Y[i] < str3.getY() - 30 | Y[i] > str3.getY() + 100) {
                            string3Touched = 0;
                        }

                        if (string4Touched == 1 & Y[i] < str4.getY() - 30 | Y[i] > str4.getY() + 100) {
                            string4Touched = 0;
                        }

                        if (string5Touched == 1 & Y[i] < str5.getY() - 30 | Y[i] > str5.getY() + 100) {
                            string5Touched = 0;
                        }

                        if (string6Touched == 1 & Y[i] < str6.getY() - 30 | Y[i] > str6.getY() + 100) {
                            string6Touched = 0;
                        }

                    }


                }

                // Ends the move handling; without it control would run on into the ACTION_DOWN
                // case and replay the touched view's string.
                break;
                // First finger of a new gesture: clearing touch_count lets pointer 0 strum again.
                case MotionEvent.ACTION_DOWN:
                    touch_count = 0;
                    // Plays the string whose view was touched outright, with no band test and
                    // without setting its latch flag; a touch on the strings area matches no case
                    // and plays nothing.
                    switch (v.getId()) {
                        case R.id.string1:
                            str1.startAnimation(touch_string6);
                            strings_sound.play(string1Sound, 1, 1, 1, 0, 1);
                            break;
                        case R.id.string2:
                            strings_sound.play(string2Sound, 1, 1, 1, 0, 1);
                            str2.startAnimation(touch_string5);
                            break;
                        case R.id.string3:
                            str3.startAnimation(touch_string4);
                            strings_sound.play(string3Sound, 1, 1, 1, 0, 1);
                            break;
                        case R.id.string4:
                            str4.startAnimation(touch_string3);
                            strings_sound.play(string4Sound, 1, 1, 1, 0, 1);
                            break;
                        case R.id.string5:
                            str5.startAnimation(touch_string2);
                            strings_sound.play(string5Sound, 1, 1, 1, 0, 1);
                            break;
                        case R.id.string6:
                            str6.startAnimation(touch_string1);
                            strings_sound.play(string6Sound, 1, 1, 1, 0, 1);
                            break;
                    }
        }

        // Returning false leaves the event unconsumed, so the touched view's own touch handling
        // runs as well.
        return false;
    }

    /**
     * Returns the SoundPool sample id for an asset file, or -1 when the file can't be opened;
     * decoding finishes later and is reported to the load-complete listener.
     */
    private int loadSound(String fileName) {
        AssetFileDescriptor afd;
        try {
            afd = mAssetManager.openFd(fileName);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
        // Priority 1; the id comes back at once, before the sample is ready to play.
        int sampleId = strings_sound.load(afd, 1);
        // SoundPool keeps its own copy of the descriptor, so this one can be closed.
        try {
            afd.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sampleId;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the string samples and their streams; the sample ids held in the fields are no
        // longer usable afterwards.
        strings_sound.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applies the immersive flags each time the activity returns to the front, since
        // leaving it can bring the system bars back.
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT) {

            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }

    }

    /////////////////////////////////Pads Part/////////////////////////////////
    View.OnTouchListener playSample = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // A press reads pressure, works out the pad's gain and note, clears its stop flag,
            // shakes the pad, then plays once or starts a repeat loop.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Pressure is usually 0 to 1; above 1, volume would pass maxVolume and the
                // Math.max clamp below holds the gain at 1.
                float pressure = event.getPressure();
                float volume = maxVolume*pressure;
                // Turns pad pressure into a gain on a log curve. With maxVolume 15 and pressure
                // 0.5, volume is 7.5 and gain = 1 - ln 7.5 / ln 15 ≈ 1 - 0.744 = 0.256. Zero
                // pressure gives volume 0 and gain 0, which is a silent note. From pressure 14/15 up,
                // including the 1.0 of devices with no pressure sensor, gain is the full 1.
                double gain = 1-Math.log(Math.max(maxVolume - volume, 1))/Math.log(maxVolume);
                Log.i("Volumn", Float.toString(volume));
                id = view.getId();
                // The entry name is the id's name alone, for example tab_note_c4 for
                // R.id.tab_note_c4.
                padID = view.getResources().getResourceEntryName(id);
                // The pad's id name doubles as the name of its sound in res/raw; getIdentifier
                // gives 0 when no raw resource has that name.
                resourceID = getResources().getIdentifier(padID,"raw",getPackageName());
                // This touch's own pad and note, which the next pad's ACTION_DOWN can't overwrite.
                final String pad = padID;
                final int note = resourceID;
                // Cleared before the thread starts, so the loop's first check sees false and finds
                // the key present; a pad released earlier can loop again.
                stopped.put(padID,false);
                // Shaking takes an ImageButton, so this listener may only be attached to
                // ImageButtons; on any other view the cast throws.
                Shaking((ImageButton) view);

                if (noteRepeatOn) {
                    // One thread per press; pressing a second pad while the first is held starts a
                    // second loop, each watching only its own pad's flag.
                    Thread t = new Thread() {
                        @Override
                        public void run() {
                            // The loop re-reads its own pad's stop flag on every pass. It ends
                            // once that pad's ACTION_UP stores true under its name.
                            while (!stopped.get(pad)) {
                                try {
                                    // A new player each pass, created from the note copied at
                                    // ACTION_DOWN; earlier notes keep ringing until their own
                                    // completion.
                                    notePlayer = MediaPlayer.create(view.getContext(), note);
                                    // fullLevelOn is read each pass, so toggling it reaches the
                                    // next note; gain itself was fixed at ACTION_DOWN.
                                    if (!fullLevelOn) {
                                        notePlayer.setVolume((float) gain, (float) gain);
                                    }
                                    // Frees each player once its note ends, as nothing else holds
                                    // it after notePlayer moves on to the next one.
                                    notePlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                        @Override
                                        public void onCompletion(MediaPlayer mediaPlayer) {
                                            mediaPlayer.reset();
                                            mediaPlayer.release();
                                        }
                                    });
                                    notePlayer.start();
                                    // interval is read anew each pass, so moving the BPM or repeat
                                    // bar changes the gap from the next note on; a release is seen
                                    // only after the sleep ends, up to one interval later.
                                    Thread.sleep((long) interval);
                                } catch (Exception e) {
                                    // A failure in one pass, such as an interrupted sleep, is
                                    // printed and the loop carries on to its next check.
                                    e.printStackTrace();
                                }
                            }

                        }
                    };
                    t.start();
                }else{
                    // Without repeat, the press plays its note once at the same gain.
                    notePlayer = MediaPlayer.create(view.getContext(), resourceID);
                    if (!fullLevelOn) {
                        notePlayer.setVolume((float) gain, (float) gain);
                    }
                    // Frees the player once its note ends.
                    notePlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            mediaPlayer.reset();
                            mediaPlayer.release();
                        }
                    });
                    if (notePlayer.isPlaying()) {
                        notePlayer.reset();
                        notePlayer.release();
                        notePlayer.start();
                    } else {
                        notePlayer.start();
                    }
                }

            }
            // Release stores true under this pad's name, read by its repeat loop if one is
            // running; with repeat off the flag waits for the next press to clear it.
            if (event.getAction() == MotionEvent.ACTION_UP) {

                // Marks the released pad as stopped, which ends its repeat loop at the next check.
                stopped.put(view.getResources().getResourceEntryName(view.getId()),true);
            }
            // Returning false leaves the event to the pad's own touch handling too.
            return false;
        }
    };


    // Vibration flag
    // 0 = not condition
    // 1 = vibration condition
    int string1Touched = 0;
    /**
     * The six flags are shared by pointers 0 and 1; a 1 blocks any replay of that string until a
     * reset check clears it.
     */
    int string2Touched = 0;
    int string3Touched = 0;
    int string4Touched = 0;
    int string5Touched = 0;
    int string6Touched = 0;
    /**
     * 0 at the start of each gesture, then 1 once a second pointer appears.
     */
    int touch_count = 0;

    /**
     * Set from the music stream's maximum in onCreate; playSample divides by its logarithm, so it
     * must be above 1 for the gain to be finite.
     */
    int maxVolume;

}
