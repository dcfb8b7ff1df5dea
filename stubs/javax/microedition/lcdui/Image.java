/*
 * Stand-in for the porting layer's Image (outside code): a bitmap read from the app's assets.
 */
package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.midlet.MIDlet;

public class Image {

    final Bitmap bitmap;

    private Image(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** Reads a resource path such as "/big/font.png" from the assets. */
    public static Image createImage(String name) throws IOException {
        InputStream in = MIDlet.DEFAULT_MIDLET.getActivity().getAssets().open(name.substring(1));
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) throw new IOException("not an image: " + name);
            return new Image(bitmap);
        } finally {
            in.close();
        }
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }
}
