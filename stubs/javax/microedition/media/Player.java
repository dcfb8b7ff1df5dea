/*
 * Stand-in for the porting layer's Player (outside code): keeps a player's state and volume and
 * plays nothing, since sound output is a device: it keeps no loop count. States: 100 unrealized, 200 realized, 300
 * prefetched, 400 started, 0 closed.
 */
package javax.microedition.media;

import javax.microedition.media.control.VolumeControl;

public class Player {

    public static final int UNREALIZED = 100, REALIZED = 200, PREFETCHED = 300, STARTED = 400, CLOSED = 0;

    private int state = UNREALIZED;
    private final VolumeControl volume = new VolumeControl();

    Player() {
    }

    public void realize() {
        check();
        if (state == UNREALIZED) state = REALIZED;
    }

    public void prefetch() {
        realize();
        if (state == REALIZED) state = PREFETCHED;
    }

    public void start() {
        prefetch();
        state = STARTED;
    }

    public void stop() {
        check();
        if (state == STARTED) state = PREFETCHED;
    }

    public void close() {
        state = CLOSED;
    }

    /** -1 loops until stopped; 0 is refused, as is a change while started. */
    public void setLoopCount(int count) {
        check();
        if (count == 0 || state == STARTED) throw new IllegalArgumentException("loop count " + count);
    }

    public long setMediaTime(long time) {
        check();
        return Math.max(time, 0);
    }

    public int getState() {
        return state;
    }

    public Object getControl(String type) {
        return "VolumeControl".equals(type) ? volume : null;
    }

    private void check() {
        if (state == CLOSED) throw new IllegalStateException("closed");
    }
}
