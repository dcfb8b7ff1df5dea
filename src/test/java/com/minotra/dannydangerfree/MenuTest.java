/*
 * Checks the main menu and what it leads to: the options, the instructions' scrolling, the links,
 * quitting and the landscape warning, plus the string table and CFont's line breaking. Each menu
 * test launches to mode 4, the menu, and drives it with keys and taps. Results are read from
 * MainCanvas's static fields, from the sound channel through playing(), and from Robolectric's
 * records of started activities and of the vibrator. The CFont test needs no activity.
 */
package com.minotra.dannydangerfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.MotionEvent;

import java.util.Vector;

import javax.microedition.lcdui.Font;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MenuTest extends GameTestBase {

    /** Options: Music, Vibration and Tilt toggle and show their values; Back returns to the menu. */
    @Test
    public void options() throws Exception {
        launch(4);
        // RIGHT then FIRE opens the options, mode 5; the first FIRE there switches the music off
        // and stops the menu sound.
        key(RIGHT);
        key(FIRE);
        assertEquals(5, MainCanvas.mode);
        key(FIRE);
        assertFalse(MainCanvas.music);
        assertEquals(-1, playing());
        assertEquals(" OFF", MainCanvas.optionValues[0]);
        // A tap at the bottom centre brings the menu sound, 0, back.
        tap(Defines.WIDTH / 2, Defines.HEIGHT - 10);
        assertEquals(0, playing());
        key(RIGHT);
        key(FIRE);
        // Turning vibration back on vibrates at once, and the item's text then reads VIBRATION ON.
        assertFalse(MainCanvas.vibrations);
        key(FIRE);
        assertTrue(MainCanvas.vibrations);
        assertTrue(shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        assertEquals("VIBRATION ON", MainCanvas.gameMenuItems[2]);
        // After a tap near the bottom-right corner, FIRE toggles tilt.
        tap(Defines.WIDTH - 10, Defines.HEIGHT - 10);
        key(FIRE);
        assertFalse(MainCanvas.tilt);
        assertEquals(" OFF", MainCanvas.optionValues[2]);
        key(RIGHT);
        key(FIRE);
        assertEquals(4, MainCanvas.mode);
        assertEquals(0, playing());
        // A volume of 0 must stop the player outright, which playing() reports as -1.
        GameMIDlet.soundManager.SetVolume(0, 0);
        assertEquals("volume 0 stops the music playing", -1, playing());
    }

    /** A key the strings asset lacks reads as null each time it is asked; a found key as its text. */
    @Test
    public void absentTextIsNull() throws Exception {
        launch(4);
        // Asked twice, so a failed lookup must leave nothing behind that changes the next answer.
        assertEquals(null, MainCanvas.texts.getHashedString("NO_SUCH_KEY"));
        assertEquals(null, MainCanvas.texts.getHashedString("NO_SUCH_KEY"));
        assertEquals("BACK", MainCanvas.texts.getHashedString("BACK"));
    }

    /** Instructions scroll by keys and by dragging, with inertia, and stop at both ends. */
    @Test
    public void instructionsScrollWithinTheirEnds() throws Exception {
        launch(4);
        MainCanvas.menuSelected = 2;
        key(FIRE);
        assertEquals(6, MainCanvas.mode);
        MainCanvas game = GameMIDlet.game;
        // end is how far up the text can move, the text's height minus the box's, negated; the
        // rest of the test needs it below 0.
        int end = -(game.cFontH - game.instructionH);
        assertTrue("the text is longer than its box", end < 0);
        // DOWN is held until tableMove reaches end, then 100 ms more, to show that it stops there.
        activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, DOWN));
        for (int t = 0; t < 2000 && MainCanvas.tableMove > end; t++) Thread.sleep(10);
        Thread.sleep(100);
        assertEquals(end, MainCanvas.tableMove);
        // At the end, DOWN changes nothing, and one UP leaves the text 6 above end.
        key(DOWN);
        key(UP);
        Thread.sleep(100);
        assertEquals(end + 4 + 2, MainCanvas.tableMove);

        // A 30 px drag down adds to the 6 already scrolled, giving end + 36.
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_MOVE, 100, 130);
        assertEquals(end + 36, MainCanvas.tableMove);
        touch(MotionEvent.ACTION_UP, 100, 130);
        // Five drags of 320 px down go past the top; once released, the text rests at 0.
        for (int i = 0; i < 5; i++) {
            touch(MotionEvent.ACTION_DOWN, 100, 20);
            touch(MotionEvent.ACTION_MOVE, 100, 340);
            touch(MotionEvent.ACTION_UP, 100, 340);
        }
        assertEquals("released past the top", 0, MainCanvas.tableMove);
        // A 20 px drag up keeps moving after its release: 300 ms later the text is more than 20
        // past 0.
        touch(MotionEvent.ACTION_DOWN, 100, 200);
        touch(MotionEvent.ACTION_MOVE, 100, 180);
        touch(MotionEvent.ACTION_UP, 100, 180);
        Thread.sleep(300);
        assertTrue("inertia carries on", MainCanvas.tableMove < -20);
        screenshot("instructions");
        key(SOFT_LEFT);
        assertEquals(4, MainCanvas.mode);
    }

    /** The more-games and facebook images open their addresses in the browser. */
    @Test
    public void linksOpenTheBrowser() throws Exception {
        launch(4);
        MainCanvas game = GameMIDlet.game;
        // Both images sit on one row above the bottom button, each inset from its side by a fifth
        // of the facebook image's width; the taps hit their centres.
        int off = MainCanvas.fb_link.getWidth() / 5;
        int y = Defines.HEIGHT - MainCanvas.ITEM_OFFSET * 3 - game.getBtnHeight() - MainCanvas.more_games.getHeight() / 2;
        tap(off + MainCanvas.more_games.getWidth() / 2, y);
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals("http://www.games.example/android", more.getDataString());
        tap(Defines.WIDTH - off - MainCanvas.fb_link.getWidth() / 2, y);
        assertEquals("http://www.facebook.com/examplestudio", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /** Quit stops the music and ends the app. */
    @Test
    public void quitEndsTheApp() throws Exception {
        launch(4);
        // From the menu's starting selection, LEFT then FIRE picks Quit.
        key(LEFT);
        key(FIRE);
        assertFalse(MainCanvas.music);
        assertEquals(-1, playing());
        assertTrue(activity.isFinishing());
    }

    /** Turned to landscape the game shows the warning and pauses; upright again it resumes. */
    @Test
    public void landscapeShowsTheWarning() throws Exception {
        launch(4);
        // Robolectric turns the device by switching the qualifiers and sending a configuration
        // change.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        screenshot("landscape");
        assertTrue(MainCanvas.wrongSize);
        assertEquals(-1, playing());
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        screenshot("portrait");
        assertFalse(MainCanvas.wrongSize);
        assertEquals(4, MainCanvas.mode);
        assertEquals(0, playing());
    }

    /** CFont breaks lines at "\n" and between words, never wider than asked but for a lone long word. */
    @Test
    public void cfontBreaksLines() {
        CFont c = new CFont();
        // w is exactly the width of "aaa bbb", so those two words fill a line and "ccc" wraps. The
        // empty line between the two "\n" is kept, and the 15-letter word, wider than w, stands
        // alone unbroken.
        Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 18);
        c.setFont(f);
        int w = f.stringWidth("aaa bbb");
        Vector lines = c.preprocessText("aaa bbb ccc\n\nddddddddddddddd e", w);
        assertEquals(5, lines.size());
        assertEquals("aaa bbb", lines.elementAt(0));
        assertEquals("ccc", lines.elementAt(1));
        assertEquals("", lines.elementAt(2));
        assertEquals("ddddddddddddddd", lines.elementAt(3));
        assertEquals("e", lines.elementAt(4));
    }
}
