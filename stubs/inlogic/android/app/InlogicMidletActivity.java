/*
 * Stand-in for the porting layer's host activity (outside code, not in this repository): the
 * Activity that hosts one MIDlet, shows Display's view and hands it the Android lifecycle, keys and
 * the canvas size. Ads are a plain stand-in: no ad is shown and it takes no height.
 */
package inlogic.android.app;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public abstract class InlogicMidletActivity extends Activity {

    public static InlogicMidletActivity DEFAULT_ACTIVITY;

    private static final Vector resolutions = new Vector();

    private MIDlet midlet;

    /** The MIDlet this activity hosts; called once DEFAULT_ACTIVITY is set. */
    protected abstract MIDlet createMIDlet();

    public static void addSupportedResolution(int width, int height) {
        resolutions.addElement(new int[]{width, height});
    }

    /**
     * The canvas size: the largest supported resolution that fits the screen held upright, else
     * the smallest. On a screen wider than tall it is reported turned (width and height swapped).
     */
    public static int[] getCanvasSize() {
        DisplayMetrics m = DEFAULT_ACTIVITY.getResources().getDisplayMetrics();
        int shortSide = Math.min(m.widthPixels, m.heightPixels);
        int longSide = Math.max(m.widthPixels, m.heightPixels);
        int[] best = null, smallest = null;
        for (int i = 0; i < resolutions.size(); i++) {
            int[] r = (int[]) resolutions.elementAt(i);
            if (smallest == null || r[0] * r[1] < smallest[0] * smallest[1]) smallest = r;
            if (r[0] <= shortSide && r[1] <= longSide && (best == null || r[0] * r[1] > best[0] * best[1])) best = r;
        }
        int[] size = best != null ? best : smallest;
        return m.widthPixels > m.heightPixels ? new int[]{size[1], size[0]} : new int[]{size[0], size[1]};
    }

    public static int getAdMobHeight() {
        return 0;
    }

    public static void showAdMob(String id, boolean top, boolean test) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DEFAULT_ACTIVITY = this;
        midlet = createMIDlet();
        setContentView(Display.getDisplay(midlet));
    }

    @Override
    protected void onResume() {
        super.onResume();
        midlet.startApp();
    }

    @Override
    protected void onPause() {
        midlet.pauseApp();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        midlet.destroyApp(true);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return Display.getDisplay(midlet).onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return Display.getDisplay(midlet).onKeyUp(keyCode, event);
    }
}
