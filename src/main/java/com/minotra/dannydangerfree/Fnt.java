package com.minotra.dannydangerfree;

/**
 * The character tables of the bitmap fonts: font.png (big) and font_s.png (small) hold the
 * printable ASCII characters side by side, each in a cell of one width. MainCanvas picks the width
 * table of the screen width in use: the default tables serve the 240 and 320 wide folders, the 480
 * and 360 ones their folders. The small font is the same in every folder: it is as tall as the
 * 18 px font that CFont lays text out with, since MainCanvas measures that text by the small font's
 * height. No folder ships for 176 or 128 wide screens, so their tables are the default ones.
 */
class Fnt {

    static short[] KFontChar = printableAscii();
    static short[] KFontChar2 = KFontChar;

    static byte[] KFontCharWidth = widths(12);
    static byte[] KFontCharWidth2 = widths(10);
    static byte[] KFontCharWidth480 = widths(18);
    static byte[] KFontCharWidth2480 = KFontCharWidth2;
    static byte[] KFontCharWidth360 = widths(14);
    static byte[] KFontCharWidth2360 = KFontCharWidth2;
    static byte[] KFontCharWidth176 = KFontCharWidth;
    static byte[] KFontCharWidth2176 = KFontCharWidth2;
    static byte[] KFontCharWidth128 = KFontCharWidth;
    static byte[] KFontCharWidth2128 = KFontCharWidth2;

    private static short[] printableAscii() {
        short[] chars = new short[127 - 32];
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (short) (32 + i);
        }
        return chars;
    }

    private static byte[] widths(int cellWidth) {
        byte[] widths = new byte[KFontChar.length];
        java.util.Arrays.fill(widths, (byte) cellWidth);
        return widths;
    }
}
