/*
 * Tests the shop and the saved game behind it, plus RecordStore's error cases and
 * State.canLoadGame. Buying is driven by keys and taps in the shop reached from the day screen,
 * and the gold, upgrade levels and stats are then read from MainCanvas. The save test restarts the
 * activity with freshProcess in between, so only what was written to storage can bring the values
 * back.
 */
package com.minotra.dannydangerfree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

import org.junit.Test;

public class ShopTest extends GameTestBase {

    /** To the shop as a new player: tutorial skipped, day screen, shop. */
    void openShop() throws Exception {
        toDayScreen();
        key(SOFT_LEFT);
        assertEquals(15, MainCanvas.mode);
    }

    /** An upgrade is bought with enough gold and its level before; by keys or by two taps. */
    @Test
    public void shopBuysUpgrades() throws Exception {
        openShop();
        MainCanvas.gold = 400;
        // 400 gold is too little for the first upgrade; with 2000, the second level still can't be
        // bought before the first.
        key(FIRE);
        assertEquals(0, MainCanvas.upgrade[0][0]);
        MainCanvas.gold = 2000;
        key(RIGHT);
        key(FIRE);
        assertEquals("needs the level before", 0, MainCanvas.upgrade[0][1]);
        key(LEFT);
        key(FIRE);
        // The first level costs 500 here, taking 2000 to 1500, and raises PLAYER_SPEED from the
        // fresh 4 to 6.
        assertEquals(1, MainCanvas.upgrade[0][0]);
        assertEquals(1500, MainCanvas.gold);
        assertEquals(6, MainCanvas.PLAYER_SPEED);
        MainCanvas game = GameMIDlet.game;
        // This is the centre of the second column in the first row, since cells are frame_w wide
        // with a 2 px gap. The first tap selects and the second buys, for 850 here, taking 1500 to
        // 650.
        int cellX = game.iconX + game.frame_w + 2 + game.frame_w / 2, cellY = game.iconY + game.frame_h / 2;
        tap(cellX, cellY);
        assertEquals(1, MainCanvas.shop_select_x);
        assertEquals(0, MainCanvas.upgrade[0][1]);
        tap(cellX, cellY);
        assertEquals(1, MainCanvas.upgrade[0][1]);
        assertEquals(650, MainCanvas.gold);
        screenshot("shop");
        key(SOFT_RIGHT);
        assertEquals(17, MainCanvas.mode);
    }

    /** What is bought is saved and back after a new start, which offers Continue; Reset clears it. */
    @Test
    public void progressIsKeptAcrossStarts() throws Exception {
        openShop();
        MainCanvas.playerBest = 700;
        // 600 gold buys upgrade[2][0] at cell (0, 2) for 500, leaving 100.
        MainCanvas.gold = 600;
        MainCanvas.shop_select_x = 0;
        MainCanvas.shop_select_y = 2;
        key(FIRE);
        // The activity is torn down and the statics reset, so the values checked next come only
        // from the save.
        controller.pause().stop().destroy();
        freshProcess();
        launch(4);
        assertEquals(700, MainCanvas.playerBest);
        assertEquals(100, MainCanvas.gold);
        assertEquals(1, MainCanvas.upgrade[2][0]);
        // The reloaded upgrade raises MAX_OXY from the fresh 50 to 115.
        assertEquals(115, MainCanvas.MAX_OXY);
        key(FIRE);
        // With a save, New game offers a choice, mode 19; RIGHT then FIRE starts over in the
        // tutorial, mode 20, with gold at 0.
        assertEquals(19, MainCanvas.mode);
        key(RIGHT);
        key(FIRE);
        assertEquals(20, MainCanvas.mode);
        assertEquals(0, MainCanvas.gold);
        // Reloading "B" after setting gold to 5 shows that the reset was written, not only applied
        // in memory.
        MainCanvas.gold = 5;
        GameMIDlet.game.state.loadGame("B");
        assertEquals("the save was reset", 0, MainCanvas.gold);
        assertEquals(0, MainCanvas.upgrade[2][0]);
    }

    /** Record stores: a missing one can't be opened or deleted, a closed one can't be closed again. */
    @Test
    public void recordStoreErrors() throws Exception {
        launch(4);
        try {
            RecordStore.openRecordStore("missing", false);
            fail();
        } catch (RecordStoreNotFoundException expected) {
        }
        try {
            RecordStore.deleteRecordStore("missing");
            fail();
        } catch (RecordStoreNotFoundException expected) {
        }
        RecordStore rs = RecordStore.openRecordStore("T", true);
        // addRecord takes the bytes from offset 1 with length 2, so {1, 2} is stored; the first
        // record's id is 1.
        assertEquals(1, rs.addRecord(new byte[]{9, 1, 2}, 1, 2));
        rs.closeRecordStore();
        try {
            rs.closeRecordStore();
            fail();
        } catch (RecordStoreNotOpenException expected) {
        }
        rs = RecordStore.openRecordStore("T", false);
        assertArrayEquals(new byte[]{1, 2}, rs.getRecord(rs.enumerateRecords(null, null, false).nextRecordId()));
        rs.closeRecordStore();
        RecordStore.deleteRecordStore("T");
        // Once the store is deleted, no save can be loaded from T.
        assertFalse(State.canLoadGame("T"));
    }
}
