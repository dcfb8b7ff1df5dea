package com.minotra.dannydangerfree;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A font drawn from one image that holds its characters side by side: chars[i] stands at xPos[i]
 * and is widths[i] pixels wide. A character the font lacks takes the room of a space.
 */
class BmpFont {

    private final Image image;
    private final short[] chars;
    private final short[] xPos;
    private final byte[] widths;
    private final int spacing;
    private final boolean upperCase;

    /**
     * spacing is added after each character (1, 0 or -1). With upperCase, text is drawn in
     * capitals, for an image that has no small letters.
     */
    BmpFont(Image image, short[] chars, short[] xPos, byte[] widths, int spacing, boolean upperCase) {
        this.image = image;
        this.chars = chars;
        this.xPos = xPos;
        this.widths = widths;
        this.spacing = spacing;
        this.upperCase = upperCase;
    }

    int getHeight() {
        return image.getHeight();
    }

    private int indexOf(char c) {
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == c) return i;
        }
        return c == ' ' ? -1 : indexOf(' ');
    }

    void DrawText(Graphics g, int x, int y, String text) {
        if (upperCase) text = text.toUpperCase();
        for (int k = 0; k < text.length(); k++) {
            int i = indexOf(text.charAt(k));
            if (i >= 0) {
                g.drawRegion(image, xPos[i], 0, widths[i], image.getHeight(), 0, x, y, 0);
                x += widths[i] + spacing;
            }
        }
    }

    int GetTextWidth(String text) {
        if (upperCase) text = text.toUpperCase();
        int w = 0;
        for (int k = 0; k < text.length(); k++) {
            int i = indexOf(text.charAt(k));
            if (i >= 0) w += widths[i] + spacing;
        }
        return w;
    }
}
