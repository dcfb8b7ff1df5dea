/*
 * Stand-in for the porting layer's MIDlet (outside code): the MIDP application object, bound to
 * the Android activity that hosts it.
 */
package javax.microedition.midlet;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import inlogic.android.app.InlogicMidletActivity;

public abstract class MIDlet {

    public static MIDlet DEFAULT_MIDLET;

    private final Activity activity;

    protected MIDlet() {
        activity = InlogicMidletActivity.DEFAULT_ACTIVITY;
        DEFAULT_MIDLET = this;
    }

    public Activity getActivity() {
        return activity;
    }

    public abstract void startApp();

    public abstract void pauseApp();

    public abstract void destroyApp(boolean unconditional);

    /** Opens the address in the browser through a view intent. */
    public final boolean platformRequest(String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        return false;
    }

    public final void notifyDestroyed() {
        activity.finish();
    }
}
