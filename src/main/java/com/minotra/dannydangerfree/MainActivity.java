package com.minotra.dannydangerfree;

import inlogic.android.app.InlogicMidletActivity;

import javax.microedition.midlet.MIDlet;

/**
 * The launcher: hosts the game's MIDlet, GameMIDlet.
 */
public class MainActivity extends InlogicMidletActivity {

    @Override
    protected MIDlet createMIDlet() {
        return new GameMIDlet();
    }
}
