package com.minotra.dannydangerfree;

/**
 * The canvas size in use, set from the canvas by MainCanvas.
 */
class Defines {
    static int WIDTH;
    static int HEIGHT;
}
