/*
 * Tests the score table screen against a real score server, started in-process for each test on a
 * free port, whose address reaches the game through a system property. The tests move between the
 * game's modes and the ScoreCanvas views with keys. They then read the canvas's rows, view and
 * message, and ask the server directly over HTTP what it holds. Each row is an Object array with
 * the name at 0, the score at 2, and the local and okay flags at 3 and 4.
 */
package com.minotra.dannydangerfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.URL;

import javax.microedition.lcdui.Display;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import scoreserver.ScoreServer;

public class ScoreTest extends GameTestBase {

    HttpServer server;
    String address;

    @Before
    public void startServer() throws Exception {
        // Port 0 takes any free port, which is read back for the address; the property is set
        // before each launch and cleared after each test.
        server = ScoreServer.start(0);
        address = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty(ScoreCanvas.SERVER_PROPERTY, address);
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty(ScoreCanvas.SERVER_PROPERTY);
    }

    /**
     * Reads a server path as UTF-8 text.
     */
    String get(String path) throws Exception {
        try (InputStream in = new URL(address + path).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    void waitForView(int view) throws InterruptedException {
        for (int t = 0; t < 500 && GameMIDlet.scoreCanvas.view != view; t++) Thread.sleep(10);
        assertEquals(view, GameMIDlet.scoreCanvas.view);
    }

    /** A name typed on the letter keyboard: fire takes the letter in the box, right scrolls. */
    void typeFG() throws Exception {
        // On a fresh keyboard this types F and then G, as newHighScoreIsSent checks; the pause
        // gives the scroll time before the second FIRE.
        key(FIRE);
        key(RIGHT);
        Thread.sleep(500);
        key(FIRE);
    }

    /** Top score from the menu shows the table; Back returns to the menu. */
    @Test
    public void topScoreShowsTheTable() throws Exception {
        launch(4);
        key(LEFT);
        key(LEFT);
        key(FIRE);
        assertEquals(16, MainCanvas.mode);
        // The score canvas replaces the game as the displayed screen, and Back gives the display
        // to the game again.
        assertSame(GameMIDlet.scoreCanvas, Display.getDisplay(GameMIDlet.singleton).getCurrent());
        screenshot("top-score");
        key(SOFT_LEFT);
        assertEquals(4, MainCanvas.mode);
        assertSame(GameMIDlet.game, Display.getDisplay(GameMIDlet.singleton).getCurrent());
    }

    /** A record dive: name and password typed, the score sent, the table holding it; then the shop. */
    @Test
    public void newHighScoreIsSent() throws Exception {
        launch(4);
        MainCanvas.tilt = false;
        MainCanvas.playerBest = 1; // a first dive sets no record
        // With a best above zero, New game stops at mode 19 first; FIRE goes on to the day screen.
        key(FIRE);
        waitFor(19);
        key(FIRE);
        waitFor(17);
        key(SOFT_RIGHT);
        waitFor(7);
        // The dive runs 300 ms before its oxygen is cut, so it can beat the best of 1 set above.
        Thread.sleep(300);
        MainCanvas.oxygen = 2;
        waitFor(18);
        Thread.sleep(100);
        // From the result, SOFT_RIGHT leads to the name view because the dive was a record.
        key(SOFT_RIGHT);
        assertEquals(ScoreCanvas.VIEW_NAME, GameMIDlet.scoreCanvas.view);
        typeFG();
        screenshot("enter-name");
        key(SOFT_RIGHT);
        assertEquals(ScoreCanvas.VIEW_PASS, GameMIDlet.scoreCanvas.view);
        // FIRE types one letter as the password.
        key(FIRE);
        key(SOFT_RIGHT);
        assertEquals(ScoreCanvas.VIEW_TABLE, GameMIDlet.scoreCanvas.view);
        Object[] row = (Object[]) GameMIDlet.scoreCanvas.rows.elementAt(0);
        assertEquals("FG", row[0]);
        // The table keeps a tenth of playerBest, so 730 would show as 73.
        assertEquals(MainCanvas.playerBest / 10, ((Integer) row[2]).intValue());
        key(SOFT_RIGHT);
        // Polls until the okay flag is set, meaning the server took the score; the server's table
        // must then hold just this row.
        for (int t = 0; t < 500 && row[4] != Boolean.TRUE; t++) Thread.sleep(10);
        assertEquals(Boolean.TRUE, row[4]);
        assertEquals("FG\t" + MainCanvas.playerBest / 10 + "\n", get("/table?game=" + GameMIDlet.POW_GAME_NAME));
        screenshot("score-sent");
        java.util.Vector sent = GameMIDlet.scoreCanvas.rows;
        key(SOFT_RIGHT); // SYNC: the server's table, the row entered here still marked local
        // SYNC puts a new rows vector in place, so the wait is for the reference to change.
        for (int t = 0; t < 500 && GameMIDlet.scoreCanvas.rows == sent; t++) Thread.sleep(10);
        waitForView(ScoreCanvas.VIEW_TABLE);
        assertEquals(1, GameMIDlet.scoreCanvas.rows.size());
        assertEquals(Boolean.TRUE, ((Object[]) GameMIDlet.scoreCanvas.rows.elementAt(0))[3]);
        key(SOFT_LEFT);
        // Leaving the table after a dive opens the shop, mode 15.
        assertEquals(15, MainCanvas.mode);
    }

    /** A score enters a full table only when it beats the last row. */
    @Test
    public void scoreForTableAtTheEdge() throws Exception {
        launch(4);
        GameMIDlet.singleton.startScoreCanvas(false);
        ScoreCanvas sc = GameMIDlet.scoreCanvas;
        // Nine rows leave room, so even 0 enters. With a tenth row of 5 the table is full, and a
        // score must be above 5, not equal to it, to enter.
        for (int i = 1; i <= 9; i++) sc.rows.addElement(new Object[]{"N", "", Integer.valueOf(i * 10), Boolean.FALSE, Boolean.TRUE});
        assertTrue("room left", sc.isScoreForTable(0));
        sc.rows.addElement(new Object[]{"N", "", Integer.valueOf(5), Boolean.FALSE, Boolean.TRUE});
        assertFalse(sc.isScoreForTable(5));
        assertTrue(sc.isScoreForTable(6));
    }

    /** A name the server knows with another password is answered WRONG_PASS, and asked again. */
    @Test
    public void wrongPassword() throws Exception {
        get("/send?game=" + GameMIDlet.POW_GAME_NAME + "&name=FG&pass=ZZ&score=1");
        launch(4);
        GameMIDlet.singleton.startScoreCanvas(false);
        // prepareForGetNewName opens the name entry directly, with no dive played.
        GameMIDlet.scoreCanvas.prepareForGetNewName(300);
        typeFG();
        key(SOFT_RIGHT);
        // One letter as the password, not ZZ; then on to the table and a send.
        key(FIRE);
        key(SOFT_RIGHT);
        key(SOFT_RIGHT);
        Thread.sleep(200);
        // The loop compares references, so it ends when the canvas shows the very string
        // scoreStr[8]; SOFT_LEFT then goes back to the password view.
        for (int t = 0; t < 500 && GameMIDlet.scoreCanvas.message != GameMIDlet.game.scoreStr[8]; t++) Thread.sleep(10);
        assertEquals("WRONG PASSWORD", GameMIDlet.scoreCanvas.message);
        key(SOFT_LEFT);
        assertEquals(ScoreCanvas.VIEW_PASS, GameMIDlet.scoreCanvas.view);
    }

    /** With the server stopped, SYNC ends in CONNECT_ERR. */
    @Test
    public void noServerIsAConnectError() throws Exception {
        // The server is stopped before launch, so the first SYNC can't connect; dismissing the
        // message leaves the table view.
        server.stop(0);
        launch(4);
        GameMIDlet.singleton.startScoreCanvas(false);
        key(SOFT_RIGHT);
        for (int t = 0; t < 500 && GameMIDlet.scoreCanvas.message != GameMIDlet.game.scoreStr[7]; t++) Thread.sleep(10);
        assertEquals("CONNECTION ERROR", GameMIDlet.scoreCanvas.message);
        key(SOFT_LEFT);
        assertEquals(ScoreCanvas.VIEW_TABLE, GameMIDlet.scoreCanvas.view);
    }
}
