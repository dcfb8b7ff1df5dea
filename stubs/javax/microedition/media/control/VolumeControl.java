/*
 * Stand-in for the porting layer's VolumeControl (outside code): keeps the level, 0 to 100.
 */
package javax.microedition.media.control;

public class VolumeControl {

    private int level = 100;

    public int setLevel(int level) {
        this.level = Math.max(0, Math.min(100, level));
        return this.level;
    }
}
