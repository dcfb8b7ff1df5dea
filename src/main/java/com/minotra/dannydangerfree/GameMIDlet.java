/*
 * Entry point for the MIDlet. The constructor registers the screen resolutions, loads the sound
 * playlist and picks the default font. startApp creates one MainCanvas on the first start and
 * shows it again on later starts. The class also acts as the renderer for ScoreCanvas: it lays
 * that canvas out once, swaps the display to it, and on hide restores the game mode and display
 * before dropping it. The static fields game, singleton, soundManager and scoreCanvas hold the
 * state these methods share.
 */
package com.minotra.dannydangerfree;

import inlogic.android.app.InlogicMidletActivity;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet implements ScoreCanvasRendererInterface{
    /**
     * Function key codes are negative here and are passed to ScoreCanvas as absolute values, 6 and
     * 7.
     */
    static int FN_KEY_LEFT = -6;
    static int FN_KEY_RIGHT = -7;

    /**
     * Indexed by the SND_ constants below and parallel to GAME_SOUND_TYPES and GAME_SOUND_FLAGS,
     * so all three arrays must keep six entries in the same order.
     */
    private static final String[] GAME_SOUND_FILES ={
        "menu.mid","game.mid",
        "bonus1.wav",
        "day_over1.wav",
        "enemy1.wav",
        "shot.wav"
    };
    public static final int SND_MENU=0,
            SND_GAME=SND_MENU+1,
            SND_BONUS=SND_GAME+1,
            SND_DAY=SND_BONUS+1,
            SND_ENEMY=SND_DAY+1,
            SND_SHOT=SND_ENEMY+1;
    /**
     * 0 marks the two .mid entries and 1 marks the four .wav entries.
     */
    private static final byte[] GAME_SOUND_TYPES={
        0,0,1,1,1,1
    };
    private static final byte[] GAME_SOUND_FLAGS={
        0,1,2,3,4,5
    };

    public static final String POW_GAME_NAME="danny_danger";

    public static int BG_C = 0x00F3F5C0;
    public static int LINE_C = 0x00623400;
    public static int FONT_C = 0x00FFFFFF;
    static MainCanvas game = null;
    public static Font defaultFont;
    public static GameMIDlet singleton;
    public static SoundManager soundManager=null;
    public static ScoreCanvas scoreCanvas=null;

    public GameMIDlet(){
        InlogicMidletActivity.addSupportedResolution(240, 320);
        InlogicMidletActivity.addSupportedResolution(240, 400);
        InlogicMidletActivity.addSupportedResolution(320, 480);
        InlogicMidletActivity.addSupportedResolution(360, 640);
        InlogicMidletActivity.addSupportedResolution(480, 640);
        InlogicMidletActivity.addSupportedResolution(480, 800);

        // Set first, so getInstance() returns this object in every later lifecycle method.
        singleton = this;
        soundManager=new SoundManager(1);
        soundManager.LoadPlayList(GAME_SOUND_FILES,
                                  GAME_SOUND_TYPES,
                                  GAME_SOUND_FLAGS);
        defaultFont=Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 24);
        }

    public void startApp() {
        // On the first start the canvas is built and started. On a resume the existing canvas is
        // shown again, repainted and notified instead of being rebuilt.
        if(game == null){
            game = new MainCanvas();
            Display.getDisplay(GameMIDlet.getInstance()).setCurrent(game);
            game.startCanvas();
        }
        else {
            Display.getDisplay(GameMIDlet.getInstance()).setCurrent(game);
            game.repaint();
            game.showNotify();
        }
    }

    public static GameMIDlet getInstance() {
        return singleton;
    }

    public void pauseApp() {
        // Relies on startApp having already created game.
        game.hideNotify();
    }

    public void destroyApp(boolean unconditional) {
        // The music flag is cleared before stopping, so the sound is only stopped when music was
        // on.
        if(MainCanvas.music){
            MainCanvas.music=false;
            soundManager.Stop();
        }
    }

    public void requestLink(String rl){
        try {
            // Any failure of the platform request is ignored.
            platformRequest(rl);
        } catch(Exception e){}
    }

    static void quitApp() {
        // Runs cleanup before telling the platform the MIDlet is finished.
        GameMIDlet.getInstance().destroyApp(true);
        GameMIDlet.getInstance().notifyDestroyed();
    }


    /**
     * Start the score canvas.
     */
    public void startScoreCanvas(boolean run) {

        // Built only once and reused until stopScoreCanvas clears it.
        if (scoreCanvas == null) {
            int b=10;
            int x = 10;
            int h = Defines.HEIGHT - MainCanvas.ITEM_OFFSET - game.getBtnHeight();
            // Centres ten score rows vertically; each row is two item borders plus the font
            // height. As an example with assumed values, a font height of 20, HEIGHT 320, button
            // height 30 and ITEM_OFFSET 5 give (6+20)*10=260, then 320-260-30-5=25, and 25>>1=12.
            int yy = (Defines.HEIGHT - (getBorderScoreItemSize() * 2 + defaultFont.getHeight()) * 10 - game.getBtnHeight() - MainCanvas.ITEM_OFFSET) >> 1;
            int w = Defines.WIDTH - (x << 1);
            int xx = 28;

            // full-screen layout for 128 px wide screens
            if(Defines.WIDTH==128){
                b=5;
                x=0;
                h=Defines.HEIGHT - (game.bmpFont.getHeight()<<1);
                yy=0;
                w = Defines.WIDTH;
                xx=0;
            }

            // The rectangle is inset by b on every side. With WIDTH 240, x=10 and w=220, so the
            // canvas gets x 20 and width 200.
            scoreCanvas = new ScoreCanvas(POW_GAME_NAME, this, defaultFont, Math.abs(FN_KEY_LEFT),Math.abs(FN_KEY_RIGHT), 1, x + b, yy + b,  w - (b << 1),  h - (b << 1), Defines.WIDTH, Defines.HEIGHT);
            scoreCanvas.setNameTextX(xx + 9);
            scoreCanvas.setNameTextY(scoreCanvas.editNameTextY);
            scoreCanvas.setPassTextX(xx + 9);
            // Places the password field below the name box, offset by both edit borders plus the
            // small font height plus 2.
            scoreCanvas.setPassTextY(scoreCanvas.editNameBoxY + (getBorderEditSize() << 1) + game.bmpFont_s.getHeight()+2);
            scoreCanvas.editNameColor = FONT_C;
            scoreCanvas.editPassColor = FONT_C;
        }
        game.repaint();
        Display.getDisplay(GameMIDlet.getInstance()).setCurrent(scoreCanvas);

        scoreCanvas.repaintX();
    }

    /**
     * Hide the score canvas.
     */
    public void hideScoreCanvas() {
        // When returning to the game, the shop is reloaded and mode 15 is entered, and the flag is
        // cleared so the next hide goes to mode 4.
        if(MainCanvas.backToGame)
        {
            GameMIDlet.game.loadShop();
            MainCanvas.mode=15;
            MainCanvas.backToGame=false;
        }
        else
            MainCanvas.mode=4;

        // Resets both timers so the time spent on the score screen is not counted as run time.
        MainCanvas.lastRun=System.currentTimeMillis();
        MainCanvas.runLen=System.currentTimeMillis();

        // The game canvas is shown before scoreCanvas is nulled.
        Display.getDisplay(GameMIDlet.getInstance()).setCurrent(game);
        stopScoreCanvas();
    }

    public void stopScoreCanvas() {
        scoreCanvas = null;
        System.gc();
    }


    public void paintBorderEdit(Graphics cg, int x, int y, int w, int h, ScoreCanvas canvas) {
        cg.setColor(0x00FFFFFF);
        cg.drawRect(x, y,w,h);
        cg.setColor(0x00FFFFFF);
    }


    public void paintRightButton(Graphics g, String text, ScoreCanvas canvas) {
        game.paintFnButton(text, MainCanvas.BTN_RIGHT, g);
    }

    public int getBorderEditSize() {
        return 3;
    }

    public int getBorderScoreItemSize() {
        return 3;
    }

    public void paintDialogBackground(Graphics g) {
        // Inset two ITEM_OFFSETs from the left and top edges and narrowed by four; the height also
        // leaves room for two button heights.
        MainCanvas.paintTable( MainCanvas.ITEM_OFFSET << 1,
                               MainCanvas.ITEM_OFFSET << 1,
                               Defines.WIDTH - (MainCanvas.ITEM_OFFSET << 2),
                               Defines.HEIGHT - (game.getBtnHeight() << 1) - (MainCanvas.ITEM_OFFSET << 2) - (MainCanvas.ITEM_OFFSET << 1),
                               0x0029ABE2, g
                             );
    }


    public void paintScoreBackground(Graphics g, ScoreCanvas canvas) {
         // Restores a full-screen clip before the splash is drawn.
         g.setClip(0,0, Defines.WIDTH, Defines.HEIGHT);
         game.paintSplash(g);
 }

    public void paintLeftButton(Graphics g, String text, ScoreCanvas canvas) {
        game.paintFnButton(text, MainCanvas.BTN_LEFT, g);
    }

    public void paintBorderScoreItem(Graphics g, int x, int y, int w, int h, int index, boolean local, boolean okay, ScoreCanvas canvas) {
        g.setColor(0x00FFFFFF);
        // Entries flagged okay get a red fill and the others blue, inset 1 px horizontally and 2
        // px vertically inside the item box.
        if (okay)
            MainCanvas.paintTable( x + 1,
                                   y + 2,
                                   w - 2,
                                   h - 4,
                                   0x00FF0000, g
                                 );
         else MainCanvas.paintTable( x + 1,
                                   y + 2,
                                   w - 2,
                                   h - 4,
                                   0x0029ABE2, g
                                 );

        g.setColor(0x00FFFFFF);
    }

}
