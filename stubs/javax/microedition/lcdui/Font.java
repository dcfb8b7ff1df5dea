/*
 * Stand-in for the porting layer's Font (outside code): the system typeface at a size given in
 * pixels.
 */
package javax.microedition.lcdui;

import android.graphics.Paint;

public class Font {

    public static final int FACE_SYSTEM = 0;
    public static final int STYLE_PLAIN = 0;

    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Font(int pixelSize) {
        paint.setTextSize(pixelSize);
    }

    public static Font getFont(int face, int style, int pixelSize) {
        return new Font(pixelSize);
    }

    public int getHeight() {
        Paint.FontMetricsInt m = paint.getFontMetricsInt();
        return m.descent - m.ascent;
    }

    public int stringWidth(String str) {
        return (int) Math.ceil(paint.measureText(str));
    }
}
