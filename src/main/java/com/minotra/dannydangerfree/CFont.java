package com.minotra.dannydangerfree;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Lays text out in lines no wider than a given width, and draws them in white, each line
 * iLineSpacing pixels below the one before.
 */
class CFont {

    static final int DEFAULT_LINE_SPACING = 2;

    boolean bCentering = false;
    int iLineSpacing = DEFAULT_LINE_SPACING;
    private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 18);

    /** Back to the default line spacing; the centring and the font stay. */
    void reset() {
        iLineSpacing = DEFAULT_LINE_SPACING;
    }

    void setFont(Font f) {
        font = f;
    }

    /**
     * Breaks the text at each "\n" and between words where a line would grow wider than width. A
     * single word wider than width stands on a line of its own.
     */
    Vector preprocessText(String text, int width) {
        Vector lines = new Vector();
        int start = 0;
        while (start <= text.length()) {
            int end = text.indexOf('\n', start);
            if (end < 0) end = text.length();
            String line = "";
            String[] words = text.substring(start, end).trim().split(" +");
            for (int i = 0; i < words.length; i++) {
                String longer = line.length() == 0 ? words[i] : line + " " + words[i];
                if (line.length() > 0 && font.stringWidth(longer) > width) {
                    lines.addElement(line);
                    longer = words[i];
                }
                line = longer;
            }
            lines.addElement(line);
            start = end + 1;
        }
        return lines;
    }

    /**
     * Draws the lines from firstLine on, from y down while they start within maxHeight, left
     * aligned at x or centred within width when bCentering is set.
     */
    void drawLineSeparatedText(Vector lines, int firstLine, int x, int y, int width, int maxHeight, Graphics g) {
        g.setFont(font);
        g.setColor(0xFFFFFF);
        int lineHeight = font.getHeight() + iLineSpacing;
        for (int i = firstLine, dy = 0; i < lines.size() && dy < maxHeight; i++, dy += lineHeight) {
            String line = (String) lines.elementAt(i);
            int lx = bCentering ? x + ((width - font.stringWidth(line)) >> 1) : x;
            g.drawString(line, lx, y + dy, 0);
        }
    }
}
