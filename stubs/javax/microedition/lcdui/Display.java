/*
 * Stand-in for the porting layer's Display (outside code): the Android view that shows the current
 * Displayable scaled to fill it, and hands it keys and touches in canvas coordinates.
 */
package javax.microedition.lcdui;

import android.content.Context;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import javax.microedition.midlet.MIDlet;

/**
 * Keeps one view for the MIDlet most recently asked for, draws the current canvas stretched to
 * fill the view, and passes touches scaled to canvas pixels.
 */
public class Display extends View {

    static Display display;

    private final MIDlet midlet;
    private Canvas current;

    private Display(MIDlet midlet) {
        super(midlet.getActivity());
        this.midlet = midlet;
    }

    public static Display getDisplay(MIDlet midlet) {
        if (display == null || display.midlet != midlet) {
            display = new Display(midlet);
        }
        return display;
    }

    /** Hides the old Displayable, shows the new one and repaints. */
    public void setCurrent(Displayable next) {
        if (next != current) {
            Canvas old = current;
            // Only a Canvas can be shown here, since any other Displayable fails this cast,
            // whereas MIDP can also show forms, lists and alerts.
            current = (Canvas) next;
            if (old != null) old.hideNotify();
            current.showNotify();
        }
        postInvalidate();
    }

    public Displayable getCurrent() {
        return current;
    }

    public boolean vibrate(int duration) {
        ((Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(duration);
        return true;
    }

    @Override
    protected void onDraw(android.graphics.Canvas canvas) {
        if (current == null) return;
        canvas.save();
        canvas.scale((float) getWidth() / current.getWidth(), (float) getHeight() / current.getHeight());
        current.paint(new Graphics(canvas));
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (current == null) return false;
        int x = (int) (event.getX() * current.getWidth() / getWidth());
        int y = (int) (event.getY() * current.getHeight() / getHeight());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: current.pointerPressed(x, y); break;
            case MotionEvent.ACTION_MOVE: current.pointerDragged(x, y); break;
            case MotionEvent.ACTION_UP: current.pointerReleased(x, y); break;
            default: break;
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (current == null) return false;
        // Repeats of a held key are dropped, where MIDP would call keyRepeated.
        if (event.getRepeatCount() == 0) current.keyPressed(midpKey(keyCode));
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (current == null) return false;
        current.keyReleased(midpKey(keyCode));
        return true;
    }

    /** Android's soft left and back keys reach the canvas as -6, soft right and menu as -7. */
    private static int midpKey(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_SOFT_LEFT:
            case KeyEvent.KEYCODE_BACK: return -6;
            case KeyEvent.KEYCODE_SOFT_RIGHT:
            case KeyEvent.KEYCODE_MENU: return -7;
            default: return keyCode;
        }
    }
}
