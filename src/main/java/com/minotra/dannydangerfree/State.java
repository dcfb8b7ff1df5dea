/*
 * Saves and restores game progress through MIDP record stores, one record per store.
 * saveGame(String) deletes the named store, recreates it and adds a single record that the private
 * writer fills from MainCanvas static fields; loadGame(String) reads the first record, and the
 * private reader assigns the same fields back in the same order. canLoadGame reports whether the
 * store exists and holds at least one record. All three share the static rsobj_loadsave handle and
 * close the store they opened before returning.
 */
package com.minotra.dannydangerfree;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public class State {

    static final String RS_SETTINGS = "A";
    static final String RS_LOADSAVE = "B";
    static final String RS_TMPSAVE = "C";
    public static int INT_NULL = -9999;

    //====================================================================================
//	persistent memory
    static RecordStore rsobj_settings = null;
    /**
     * Reassigned by saveGame, loadGame and canLoadGame; after a save or load it still refers to
     * the closed store.
     */
    static RecordStore rsobj_loadsave = null;

    //====================================================================================
    private void saveGame(DataOutputStream data) throws IOException {
        // Writes a fixed layout of eleven ints, the 5x4 upgrade table as twenty ints, then ten
        // booleans: 31 × 4 + 10 = 134 bytes.
        System.out.println("saveGame(data) - in");
        try {
            data.writeInt(MainCanvas.playerBest);
            data.writeInt(MainCanvas.gold);
            data.writeInt(MainCanvas.day);
            data.writeInt(MainCanvas.MAX_HEALTH);
            data.writeInt(MainCanvas.MAX_OXY);
            data.writeInt(MainCanvas.START_AMMO);
            data.writeInt(MainCanvas.LUCK);
            data.writeInt(MainCanvas.PLAYER_SPEED);
            data.writeInt(MainCanvas.max_vel);
            data.writeInt(MainCanvas.vel_inc);

            data.writeInt(MainCanvas.valueForTable);
            // Row by row, upgrade[0][0..3] first; the reader walks the same loops.
            for (int i = 0; i < 5; i++) {

                for (int j = 0; j < 4; j++) {
                    data.writeInt(MainCanvas.upgrade[i][j]);
                }

            }

            for (int i = 0; i < 5; i++) {
                for (int j = 0; j < 2; j++) {
                    // i * 2 + j flattens the 5×2 loop onto shopAchiev indices 0 to 9 in order,
                    // e.g. i = 3, j = 1 gives index 7.
                    data.writeBoolean(MainCanvas.shopAchiev[i * 2 + j]);
                }
            }

        } catch (Exception e) {
            // A failure here is only logged, so the caller still stores the bytes written before
            // it.
            System.out.println("Error saveGame: " + e);
        }
        System.out.println("saveGame(data) - out");
    }

    private void saveSettings(DataOutputStream data) throws IOException {
        System.out.println("saveGame(data) - in");


        System.out.println("saveGame(data) - out");

    }

    //====================================================================================
    public void saveGame(String rstoreName) {
        System.out.println("saveGame() - in");

        // Deleting first leaves exactly one record after addRecord, which loadGame relies on when
        // it reads only the first enumerated record.
        deleteSavedGame(rstoreName);

        try {
            rsobj_loadsave = RecordStore.openRecordStore(rstoreName, true);

            ByteArrayOutputStream array = new ByteArrayOutputStream();
            DataOutputStream data = new DataOutputStream(array);
            // Names are compared with ==, so only the RS_LOADSAVE and RS_SETTINGS constants
            // themselves select a writer; any other string stores an empty record.
            if (rstoreName == RS_LOADSAVE) {
                saveGame(data);
            } else if (rstoreName == RS_SETTINGS) {
                saveSettings(data);
            }

            rsobj_loadsave.addRecord(array.toByteArray(), 0, array.toByteArray().length);

            rsobj_loadsave.closeRecordStore();

        } catch (Exception ex) {
            System.out.println(ex.toString());
            // Removes the store so a failed save leaves no record for canLoadGame to find.
            deleteSavedGame(rstoreName);
        } finally {
            // Also runs after the close inside the try; an exception from closing again is
            // ignored.
            if (rsobj_loadsave != null) {
                try {
                    rsobj_loadsave.closeRecordStore();
                } catch (Exception e) {/**/ }
            }
        }
        System.out.println("saveGame() - out");
    }

    //====================================================================================
    public void deleteSavedGame(String rstoreName) {

        System.out.println("deleteSavedGame(boolean) - in");
        try {
            // Throws if the store does not exist or is still open; either way the only effect is a
            // log line.
            RecordStore.deleteRecordStore(rstoreName);
        } catch (Exception ex) {
            System.out.println(ex.toString());
        }
        System.out.println("deleteSavedGame(boolean) - out");
    }

    //====================================================================================
    public void deleteSavedGame() {

        System.out.println("deleteSavedGame(boolean) - in");
        try {
            RecordStore.deleteRecordStore(RS_LOADSAVE);
        } catch (Exception ex) {
            System.out.println(ex.toString());
        }
        System.out.println("deleteSavedGame(boolean) - out");
    }

    //====================================================================================
    private void loadGame(DataInputStream data) throws IOException {
        // Reads in exactly the order the writer used; changing one side alone shifts every later
        // value.
        System.out.println("loadGame(data) - in");
        try {
            MainCanvas.playerBest = data.readInt();
            MainCanvas.gold = data.readInt();
            MainCanvas.day = data.readInt();
            MainCanvas.MAX_HEALTH = data.readInt();
            MainCanvas.MAX_OXY = data.readInt();
            MainCanvas.START_AMMO = data.readInt();
            MainCanvas.LUCK = data.readInt();
            MainCanvas.PLAYER_SPEED = data.readInt();
            MainCanvas.max_vel = data.readInt();
            MainCanvas.vel_inc = data.readInt();
            System.out.println("load bool 1");
            MainCanvas.valueForTable = data.readInt();
            System.out.println("load bool 2");
            for (int i = 0; i < 5; i++) {

                for (int j = 0; j < 4; j++) {
                    MainCanvas.upgrade[i][j] = data.readInt();
                }
            }
            for (int i = 0; i < 5; i++) {
                for (int j = 0; j < 2; j++) {
                    MainCanvas.shopAchiev[i * 2 + j] = data.readBoolean();
                }
            }

        } catch (Exception e) {
            // Fields read before an EOF or read error keep their new values; the rest keep their
            // old ones.
            System.out.println("error loadGame: " + e);
        }
        System.out.println("loadGame(data) - out");
    }

    private void loadSettings(DataInputStream data) throws IOException {
        System.out.println("loadGame(data) - in");
        System.out.println("loadGame(data) - out");
    }

    //====================================================================================
    public void loadGame(String rstoreName) {
        System.out.println("loadGame() - in");
        try {
            // false makes a missing store throw instead of being created, so the catch leaves
            // every game field unchanged.
            rsobj_loadsave = RecordStore.openRecordStore(rstoreName, false);
            RecordEnumeration renum = rsobj_loadsave.enumerateRecords(null, null, false);
            // Takes the first record the enumeration yields, the only one saveGame keeps; an empty
            // store throws here and is caught below.
            int i = renum.nextRecordId();
            byte[] record = rsobj_loadsave.getRecord(i);
            DataInputStream data = new DataInputStream(new ByteArrayInputStream(record));

            if (rstoreName == RS_LOADSAVE) {
                loadGame(data);
            } else if (rstoreName == RS_SETTINGS) {
                loadSettings(data);
            }

            rsobj_loadsave.closeRecordStore();
        } catch (Exception ex) {
            System.out.println(ex.toString());
        } finally {
            if (rsobj_loadsave != null) {
                try {
                    rsobj_loadsave.closeRecordStore();
                } catch (Exception e) {
                    /** */
                }
            }
        }
        System.out.println("loadGame() - out");
    }

    //====================================================================================
    public static boolean canLoadGame(String rstoreName) {
        System.out.println("canLoadGame() - in");
        boolean RetVal = false;
        try {
            rsobj_loadsave = RecordStore.openRecordStore(rstoreName, false);
            // if loadsave dont exist(or has no record) it will throw expeption or return false
            // Find if there is a record inside
            if (rsobj_loadsave.enumerateRecords(null, null, false).numRecords() > 0) {
                RetVal = true;
            }

            rsobj_loadsave.closeRecordStore();
            rsobj_loadsave = null;
            System.gc();
        } catch (Exception e) {
            RetVal = false;
        }

        // Non-null here only when the try failed after opening the store, so it is closed now.
        if (rsobj_loadsave != null) {
            try {
                rsobj_loadsave.closeRecordStore();
            } catch (Exception e) {
                /** */
            }
        }
        rsobj_loadsave = null;//gc
        System.gc();
        System.out.println("canLoadGame() - out");

        return RetVal;

    }
}
