/*
 * Stand-in for the porting layer's Graphics (outside code): MIDP drawing on an android.graphics
 * Canvas. Anchors are this layer's: 0 top-left, 36 left and vertically centred, 96 centred both ways.
 */
package javax.microedition.lcdui;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

public class Graphics {

    private static final int VCENTER = 32;
    private static final int HCENTER = 64;

    private final android.graphics.Canvas canvas;
    private final Paint paint = new Paint();
    private int clipSave;
    private static final Font DEFAULT_FONT = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 18);
    private Font font = DEFAULT_FONT;

    Graphics(android.graphics.Canvas canvas) {
        this.canvas = canvas;
        clipSave = canvas.save();
        setColor(0);
    }

    public void setColor(int rgb) {
        paint.setColor(0xFF000000 | rgb);
    }

    public void setFont(Font font) {
        this.font = font;
    }

    /** Replaces the clip (MIDP clips are not nested). */
    public void setClip(int x, int y, int width, int height) {
        canvas.restoreToCount(clipSave);
        clipSave = canvas.save();
        canvas.clipRect(x, y, x + width, y + height);
    }

    public void fillRect(int x, int y, int width, int height) {
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(x, y, x + width, y + height, paint);
    }

    public void drawRect(int x, int y, int width, int height) {
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(x, y, x + width, y + height, paint);
    }

    public void drawLine(int x1, int y1, int x2, int y2) {
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawLine(x1, y1, x2, y2, paint);
    }

    public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
        Path path = new Path();
        path.moveTo(x1, y1);
        path.lineTo(x2, y2);
        path.lineTo(x3, y3);
        path.close();
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(path, paint);
    }

    /** Draws the text with its top left at x, y. */
    public void drawString(String str, int x, int y, int anchor) {
        Paint text = font.paint;
        text.setColor(paint.getColor());
        canvas.drawText(str, x, y - text.getFontMetrics().ascent, text);
    }

    public void drawImage(Image img, int x, int y, int anchor) {
        drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), 0, x, y, anchor);
    }

    /** Draws a part of the image; only the untransformed (0) transform is drawn. */
    public void drawRegion(Image img, int xSrc, int ySrc, int width, int height, int transform, int x, int y, int anchor) {
        x -= (anchor & HCENTER) != 0 ? width / 2 : 0;
        y -= (anchor & VCENTER) != 0 ? height / 2 : 0;
        canvas.drawBitmap(img.bitmap, new Rect(xSrc, ySrc, xSrc + width, ySrc + height),
                new Rect(x, y, x + width, y + height), null);
    }
}
