package com.minotra.dannydangerfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest extends GameTestBase {

    /** The app's start: logo, splash, then the main menu with its music (writes target/main-menu.png). */
    @Test
    public void startReachesMainMenuWithMusic() throws Exception {
        launch(4);
        assertNull("the logo is passed and freed", GameMIDlet.game.logo);
        assertTrue("the splash's end turns the music on", MainCanvas.music);
        assertEquals(0, playing());
        assertEquals(0, MainCanvas.menuSelected);
        screenshot("main-menu");
    }
}
