/*
 * Plays dives through the real activity: each test launches the game through GameTestBase, drives
 * it with key events, touches or accelerometer readings, and then reads the game's static fields,
 * such as mode, position, oxygen and tutorial flags, to see the effect. Several tests skip the
 * menus by calling setValuesForStart and setting MainCanvas.mode directly. The game runs on its
 * own thread, so the tests poll or sleep before they check. The last test drives the particle pool
 * with no activity at all.
 */
package com.minotra.dannydangerfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Vibrator;

import javax.microedition.lcdui.Graphics;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

public class DiveTest extends GameTestBase {

    Sensor accelerometer;

    /**
     * Runs between creation and start, so the test's accelerometer is already registered with the
     * shadow SensorManager when the game starts.
     */
    @Override
    void beforeStart() {
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
    }

    /** New game, tutorial skipped, day screen, a dive steered by keys that ends when the oxygen runs out. */
    @Test
    public void diveEndsOnTheDayResultWhenOxygenRunsOut() throws Exception {
        toDayScreen();
        key(SOFT_RIGHT);
        waitFor(7);
        // By the time the dive runs, the day has gone from the fresh 1 to 2, and the dive's sound,
        // 1, is playing.
        assertEquals(2, MainCanvas.day);
        assertEquals(1, playing());
        int moveX = MainCanvas.moveX;
        // A raw key-down, half a second of hold, then key() for the release; holding left must
        // raise moveX.
        activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, LEFT));
        Thread.sleep(500);
        key(LEFT);
        assertTrue("steered left", MainCanvas.moveX > moveX);
        int x = MainCanvas.playerX;
        moveX = MainCanvas.moveX;
        // A touch held near the right edge, in canvas coordinates, steers the other way: either
        // moveX falls or the player has already moved right.
        touch(android.view.MotionEvent.ACTION_DOWN, Defines.WIDTH - 5, Defines.HEIGHT / 2);
        Thread.sleep(1000);
        touch(android.view.MotionEvent.ACTION_UP, Defines.WIDTH - 5, Defines.HEIGHT / 2);
        assertTrue("steered right by touch", MainCanvas.moveX < moveX || MainCanvas.playerX > x);
        int deep = MainCanvas.playerDeep;
        Thread.sleep(200);
        assertTrue("sinks", MainCanvas.playerDeep > deep);
        screenshot("dive");
        // Full health and almost no oxygen make the dive end by oxygen rather than by damage,
        // within the wait for mode 18, the day result.
        MainCanvas.health = MainCanvas.MAX_HEALTH;
        MainCanvas.oxygen = 2;
        waitFor(18);
        Thread.sleep(100); // the game sets the mode before it lays the result out
        assertTrue(MainCanvas.playerBest > 0);
        screenshot("day-result");
    }

    /** The tutorial's steps are ticked by the keys it names, in order; then it offers to play. */
    @Test
    public void tutorialSteps() throws Exception {
        launch(4);
        MainCanvas.tilt = false;
        key(FIRE);
        waitFor(20);
        // Each step is ticked by its own key, in this order; the last two are raw Android key
        // codes. Each key is held 150 ms before its release, and the step's flag must read 1 right
        // after.
        int[] keys = {LEFT, RIGHT, UP, FIRE, 8, 10};
        for (int step = 0; step < keys.length; step++) {
            activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, keys[step]));
            Thread.sleep(150);
            key(keys[step]);
            assertEquals("step " + step, 1, GameMIDlet.game.tutorialStep[step]);
        }
        key(SOFT_RIGHT);
        assertEquals(17, MainCanvas.mode);
    }

    /** The in-dive menu: the left soft key pauses, Continue returns; leaving the app pauses too. */
    @Test
    public void inDiveMenuAndPause() throws Exception {
        launch(4);
        GameMIDlet.game.setValuesForStart();
        // Mode 17 is set directly after setValuesForStart; SOFT_RIGHT then starts the dive, mode
        // 7.
        MainCanvas.mode = 17;
        key(SOFT_RIGHT);
        waitFor(7);
        key(SOFT_LEFT);
        assertEquals(14, MainCanvas.mode);
        key(FIRE);
        assertEquals(7, MainCanvas.mode);
        // A tap in the bottom-left corner opens the same menu, with nothing selected.
        tap(2, Defines.HEIGHT - 2);
        assertEquals(14, MainCanvas.mode);
        assertEquals("the tap on MENU selects nothing in it", 0, MainCanvas.gameMenuSelected);
        key(FIRE);
        // Pausing the activity leaves the game in its menu with no sound; resuming plays sound 1
        // again.
        controller.pause();
        assertEquals(14, MainCanvas.mode);
        assertEquals(-1, playing());
        controller.resume();
        assertEquals(1, playing());
        // Item 3 of the in-dive menu leads back to the main menu, mode 4, whose sound is 0.
        MainCanvas.gameMenuSelected = 3;
        key(FIRE);
        assertEquals(4, MainCanvas.mode);
        assertEquals(0, playing());
    }

    /** With Tilt on, the accelerometer steers: positive x to the left, negative to the right. */
    @Test
    public void tiltSteers() throws Exception {
        launch(4);
        // A reading of -3 is sent before the dive starts and mode 7 is set directly, so within 300
        // ms the player must have moved right or be moving that way.
        tilt(-3);
        GameMIDlet.game.setValuesForStart();
        MainCanvas.mode = 7;
        int x = MainCanvas.playerX;
        Thread.sleep(300);
        assertTrue("steered right", MainCanvas.playerX > x || MainCanvas.moveX < 0);
        // A reading this small sets neither steering flag.
        tilt(0.1f);
        Thread.sleep(200);
        assertFalse(GameMIDlet.game.playerLeft || GameMIDlet.game.playerRight);
    }

    /** With Tilt on, the tutorial's right step needs as much steering as its left step. */
    @Test
    public void tutorialStepsByTilt() throws Exception {
        launch(4);
        key(FIRE);
        waitFor(20);
        tilt(3);
        // Polls for up to 3 s for the left step while tilted by +3, then levels the phone.
        for (int t = 0; t < 300 && GameMIDlet.game.tutorialStep[0] == 0; t++) Thread.sleep(10);
        tilt(0);
        assertEquals(1, GameMIDlet.game.tutorialStep[0]);
        Thread.sleep(300);
        // 40 ms of -3 is too short to count; holding -3 afterwards must tick the right step.
        tilt(-3);
        Thread.sleep(40);
        tilt(0);
        assertEquals("a brief tilt is not the step", 0, GameMIDlet.game.tutorialStep[1]);
        tilt(-3);
        for (int t = 0; t < 300 && GameMIDlet.game.tutorialStep[1] == 0; t++) Thread.sleep(10);
        assertEquals(1, GameMIDlet.game.tutorialStep[1]);
    }

    /**
     * Sends one accelerometer reading with the given x, 9.8 on y as for a phone held upright, and
     * the current time as its timestamp.
     */
    void tilt(float x) {
        SensorManager sm = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{x, 9.8f, 0}).setTimestamp(System.nanoTime()).build());
    }

    /** The harpoon fires only once bought and while ammo is left; a bomb hit vibrates. */
    @Test
    public void harpoonNeedsUpgradeAndAmmo() throws Exception {
        launch(4);
        // Clearing mainThread stops the game loop, as stopThreads does, so the object update below
        // runs only when the test calls it.
        GameMIDlet.game.mainThread = null;
        MainCanvas.mode = 7;
        GameMIDlet.game.setValuesForStart();
        MainCanvas.ammo = 3;
        key(FIRE);
        // Without upgrade[3][0], the fire key leaves fireX at -9999 even with ammo; with the
        // upgrade and no ammo, it does the same.
        assertEquals(-9999, MainCanvas.fireX);
        MainCanvas.upgrade[3][0] = 1;
        MainCanvas.ammo = 0;
        key(FIRE);
        assertEquals(-9999, MainCanvas.fireX);
        MainCanvas.ammo = 1;
        key(FIRE);
        // A shot starts at playerX - moveX and uses up the last ammo.
        assertEquals(MainCanvas.playerX - MainCanvas.moveX, MainCanvas.fireX);
        assertEquals(0, MainCanvas.ammo);

        MainCanvas.fireX = -9999;
        // A still enemy of spec 5, one PLAYER_SPEED below the player, is hit by the next update:
        // health drops by MAX_HEALTH >> 2, so 50 would lose 12, and the vibrator runs.
        MainCanvas.objectX[0] = MainCanvas.playerX;
        MainCanvas.objectY[0] = MainCanvas.playerY + MainCanvas.PLAYER_SPEED;
        MainCanvas.objectW[0] = MainCanvas.objectH[0] = 10;
        MainCanvas.objectType[0] = MainCanvas.OBJ_ENEMY;
        MainCanvas.objectSpec[0] = 5;
        MainCanvas.objectSpeed[0] = 0;
        int health = MainCanvas.health;
        GameMIDlet.game.updateGameObjects();
        assertEquals(health - (MainCanvas.MAX_HEALTH >> 2), MainCanvas.health);
        assertTrue(shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
    }

    /** Particles move by their velocity, which their acceleration changes, and go when they leave. */
    @Test
    public void particlesMoveAndLeave() {
        Defines.WIDTH = 240;
        Particles.resetParticles();
        // Velocity gains the acceleration before the move. x 100 with vx 3 and ax 1 goes to 104,
        // then 109. y 100 with vy -2 and ay 1 goes to 99 and then stays there, as vy reaches 0.
        Particles.createParticle(100, 100, 200, 3, -2, 1, 1, 2, 0xFF0000);
        Particles.updateParticles();
        assertEquals(104, Particles.x[0]);
        assertEquals(99, Particles.y[0]);
        Particles.updateParticles();
        assertEquals(109, Particles.x[0]);
        assertEquals(99, Particles.y[0]);
        // Starting at y 195 with vy 10 takes this one to 205, past the floor of 200, so its slot
        // is freed in the same update.
        Particles.createParticle(10, 195, 200, 0, 10, 0, 0, 2, 0);
        Particles.updateParticles();
        assertTrue(Particles.alive[0]);
        assertFalse("passed its floor", Particles.alive[1]);
        // Up to 200 requests fill the pool; reset must then clear every slot up to MAX_PARTICLES.
        for (int i = 0; i < 200; i++) Particles.createParticle(0, 0, 200, 0, 0, 0, 0, 1, 0);
        Particles.resetParticles();
        for (int i = 0; i < Particles.MAX_PARTICLES; i++) assertFalse(Particles.alive[i]);
    }
}
