/*
 * Stand-in for the porting layer's media Manager (outside code). Sound output is a device, so the
 * players it makes play nothing; it fails for a file that the assets do not hold.
 */
package javax.microedition.media;

import java.io.IOException;

import javax.microedition.midlet.MIDlet;

public class Manager {

    public static Player createPlayer(String fileName) throws IOException {
        MIDlet.DEFAULT_MIDLET.getActivity().getAssets().open(fileName).close();
        return new Player();
    }
}
