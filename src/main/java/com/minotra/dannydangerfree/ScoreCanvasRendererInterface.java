package com.minotra.dannydangerfree;

import javax.microedition.lcdui.Graphics;

/**
 * How the game draws the parts of the score canvas: GameMIDlet implements it, ScoreCanvas calls it.
 */
interface ScoreCanvasRendererInterface {

    void paintScoreBackground(Graphics g, ScoreCanvas canvas);

    /** A table row; okay marks a score the server has taken, local one entered on this device. */
    void paintBorderScoreItem(Graphics g, int x, int y, int w, int h, int index, boolean local, boolean okay, ScoreCanvas canvas);

    int getBorderScoreItemSize();

    void paintBorderEdit(Graphics g, int x, int y, int w, int h, ScoreCanvas canvas);

    int getBorderEditSize();

    void paintDialogBackground(Graphics g);

    void paintLeftButton(Graphics g, String text, ScoreCanvas canvas);

    void paintRightButton(Graphics g, String text, ScoreCanvas canvas);
}
