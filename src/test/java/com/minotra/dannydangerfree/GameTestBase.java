package com.minotra.dannydangerfree;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.io.FileOutputStream;
import java.lang.reflect.Field;

import javax.microedition.media.Player;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the game as a user does, through the manifest's launcher, and drives it with keys and
 * touches. Robolectric keeps static fields between tests, so each test begins from the values a
 * fresh process has.
 */
@RunWith(JavaxRunner.class)
public abstract class GameTestBase {

    static final int LEFT = 21, RIGHT = 22, UP = 19, DOWN = 20, FIRE = 23, SOFT_LEFT = 1, SOFT_RIGHT = 2;

    ActivityController<? extends Activity> controller;
    Activity activity;

    @Before
    public void freshProcess() {
        if (GameMIDlet.game != null) GameMIDlet.game.mainThread = null;
        GameMIDlet.game = null;
        GameMIDlet.scoreCanvas = null;
        MainCanvas.mode = 0;
        MainCanvas.music = false;
        MainCanvas.vibrations = true;
        MainCanvas.tilt = true;
        MainCanvas.wrongSize = false;
        MainCanvas.backToGame = false;
        MainCanvas.controlLength = MainCanvas.controlLength2 = 0;
        MainCanvas.controlLengthOutlined = MainCanvas.controlLengthOutlined2 = 0;
        MainCanvas.playerBest = MainCanvas.gold = MainCanvas.valueForTable = 0;
        MainCanvas.day = 1;
        MainCanvas.MAX_HEALTH = MainCanvas.MAX_OXY = 50;
        MainCanvas.START_AMMO = MainCanvas.LUCK = 0;
        MainCanvas.PLAYER_SPEED = 4;
        MainCanvas.max_vel = 5;
        MainCanvas.vel_inc = 1;
        MainCanvas.keyStates = 0;
        MainCanvas.tableMove = 0;
        Particles.resetParticles();
    }

    @After
    public void stopThreads() {
        if (GameMIDlet.game != null) GameMIDlet.game.mainThread = null;
        if (GameMIDlet.scoreCanvas != null) GameMIDlet.scoreCanvas.hideNotify();
    }

    /** Starts the launcher activity named in the manifest and lets the game reach mode. */
    void launch(int untilMode) throws Exception {
        Intent i = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        controller = Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i);
        activity = controller.create().get();
        beforeStart();
        controller.start().postCreate(null).resume().visible();
        waitFor(untilMode);
    }

    /** A new player's way to the day screen: New game, the tutorial skipped. Tilt is off. */
    void toDayScreen() throws Exception {
        launch(4);
        MainCanvas.tilt = false;
        key(FIRE);
        waitFor(20);
        key(SOFT_RIGHT);
        waitFor(17);
    }

    /** Runs after the activity is created and before the game starts. */
    void beforeStart() {
    }

    /** Waits (at most 15 s) for the game thread to reach the mode. */
    void waitFor(int mode) throws InterruptedException {
        for (int t = 0; t < 1500 && MainCanvas.mode != mode; t++) Thread.sleep(10);
        assertTrue("mode " + MainCanvas.mode + ", wanted " + mode, MainCanvas.mode == mode);
    }

    void key(int code) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        shadowOf(Looper.getMainLooper()).idle();
    }

    View screen() {
        return activity.findViewById(android.R.id.content);
    }

    /** A touch at canvas coordinates: the view is scaled to fill the screen. */
    void touch(int action, int x, int y) {
        View v = ((android.view.ViewGroup) screen()).getChildAt(0);
        float sx = (float) v.getWidth() / Defines.WIDTH, sy = (float) v.getHeight() / Defines.HEIGHT;
        long t = System.currentTimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, (x + 0.5f) * sx, (y + 0.5f) * sy, 0));
    }

    void tap(int x, int y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    /** Draws the screen as the user sees it into target/name.png and returns it. */
    Bitmap screenshot(String name) throws Exception {
        View v = screen();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new android.graphics.Canvas(b)); // the game loads some images in its first paint
        v.draw(new android.graphics.Canvas(b));
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return b;
    }

    /** The sound the SoundManager's channel holds, if its player is started; else -1. */
    static int playing() throws Exception {
        Field last = SoundManager.class.getDeclaredField("iLastPlayed");
        Field players = SoundManager.class.getDeclaredField("iPlayer");
        last.setAccessible(true);
        players.setAccessible(true);
        Player p = ((Player[]) players.get(GameMIDlet.soundManager))[0];
        return p != null && p.getState() == Player.STARTED ? ((int[]) last.get(GameMIDlet.soundManager))[0] : -1;
    }
}
