/*
 * Stand-in for the porting layer's Canvas (outside code): a full-screen Displayable whose size is
 * the host activity's canvas size, repainted through Display's view from any thread.
 */
package javax.microedition.lcdui;

import inlogic.android.app.InlogicMidletActivity;

public abstract class Canvas extends Displayable {

    public int getWidth() {
        return InlogicMidletActivity.getCanvasSize()[0];
    }

    public int getHeight() {
        return InlogicMidletActivity.getCanvasSize()[1];
    }

    public void setFullScreenMode(boolean mode) {
    }

    public final void repaint() {
        Display d = Display.display;
        if (d != null && d.getCurrent() == this) d.postInvalidate();
    }

    /** The DPAD codes (19 to 23) are their own game actions; other keys have none. */
    public int getGameAction(int keyCode) {
        return keyCode >= 19 && keyCode <= 23 ? keyCode : 0;
    }

    protected abstract void paint(Graphics g);

    protected void showNotify() {
    }

    protected void hideNotify() {
    }

    protected void keyPressed(int keyCode) {
    }

    protected void keyReleased(int keyCode) {
    }

    protected void pointerPressed(int x, int y) {
    }

    protected void pointerDragged(int x, int y) {
    }

    protected void pointerReleased(int x, int y) {
    }
}
