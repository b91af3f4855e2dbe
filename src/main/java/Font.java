/*
 * A bitmap font whose glyphs all sit in one image. load reads the metrics resource. When
 * fontImageId is not negative, the image is created once, tinted with the constructor's colour;
 * when it is negative, the image is fetched from Packed under id -fontImageId at each draw.
 * Drawing walks the string and, for each glyph in range, sets the clip to that glyph's cell, draws
 * the whole image shifted so the glyph lands at the pen, and advances by the glyph width plus
 * spacing. Measuring sums the same advances, so widths match what is drawn. Each draw that clips a
 * glyph resets Display.graphics to the full-screen clip.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class Font {
    private int fontImageId;
    private Image fontImage;
    /**
     * Maps code - firstChar to a glyph number. Codes in range that have no glyph stay 0, so they
     * draw and measure as glyph 0, while codes outside firstChar..lastChar are skipped.
     */
    private short[] charIndex;
    /**
     * Three shorts per glyph: source x, width and source y in the font image.
     */
    private short[] charMetrics;
    private int firstChar;
    private int lastChar;
    private int charCount;
    private int lineHeight;
    private int red;
    private int green;
    private int blue;
    /**
     * Added after every glyph, spaces included, both when drawing and when measuring.
     */
    public int spacing = 1;
    /**
     * Slot 1 receives the tint as 0xRRGGBB in load before being passed to Strings.createImage. The
     * array is shared by every Font and rewritten by each constructor.
     */
    private static int[] rgbBuffer = {0, 0};

    /**
     * A negative fontImageId leaves the image to be fetched from Packed at draw time. red, green
     * and blue only take effect when the image is created here.
     */
    public Font(int fontImageId, int metricsResId, int red, int green, int blue) {
        this.fontImageId = fontImageId;
        this.red = red;
        this.green = green;
        this.blue = blue;
        load(fontImageId, metricsResId);
    }

    /**
     * Draws from index length for endChar characters, or to the end of text when endChar is 0 or
     * less, keeping each glyph within the caller's clip. Example: length 3 and endChar 4 draw
     * characters 3 to 6. Returns the pen x after the last glyph.
     */
    public final int drawClipped(String text, int x, int y, int length, int endChar) {
        Graphics g = Display.graphics;
        int clipY = g.getClipY();
        int clipBottom = clipY + g.getClipHeight();
        // Graphics.setClip replaces the clip rather than intersecting it. The line's vertical
        // overlap with the old clip is therefore computed once here, and each glyph's horizontal
        // overlap below.
        int drawY = y < clipY ? clipY : y;
        int drawBottomY = y + this.lineHeight;
        if (drawBottomY > clipBottom) {
            drawBottomY = clipBottom;
        }
        int clippedHeight = drawBottomY - drawY;
        // A line lying wholly above or below the clip draws nothing and returns x unmoved.
        if (clippedHeight <= 0) {
            Display.resetClip();
            return x;
        }
        int clipX = g.getClipX();
        int clipRight = clipX + g.getClipWidth();
        short[] idx = this.charIndex;
        short[] met = this.charMetrics;
        int i = length;
        int end = endChar > 0 ? endChar + i : text.length();
        if (this.fontImageId < 0) {
            this.fontImage = Packed.getImage(-this.fontImageId);
        }
        while (i < end) {
            short curChar = (short) text.charAt(i);
            // Codes outside the font are skipped without moving the pen.
            if (curChar < this.firstChar || curChar > this.lastChar) {
                i++;
            } else {
                int metIdx = 3 * idx[curChar - this.firstChar];
                short charW = met[metIdx + 1];
                // Space (32) is advanced over but never drawn.
                if (curChar != 32) {
                    int drawX = x < clipX ? clipX : x;
                    int drawRight = x + charW;
                    if (drawRight > clipRight) {
                        drawRight = clipRight;
                    }
                    int clippedWidth = drawRight - drawX;
                    if (clippedWidth > 0) {
                        short srcX = met[metIdx];
                        short srcY = met[metIdx + 2];
                        g.setClip(drawX, drawY, clippedWidth, clippedHeight);
                        // Anchor 0 means TOP | LEFT. Shifting by the glyph's source position
                        // places that glyph, the only part inside the clip, at (x, y).
                        g.drawImage(this.fontImage, x - srcX, y - srcY, 0);
                    }
                }
                x += charW + this.spacing;
                i++;
            }
        }
        Display.resetClip();
        return x;
    }

    /**
     * Draws len characters from start with each glyph clipped to its full cell, so the caller's
     * clip is not respected. Returns the pen x after the last character.
     */
    public final int drawSubstring(Graphics g, String text, int x, int y, int start, int len) {
        short[] idx = this.charIndex;
        short[] met = this.charMetrics;
        int end = start + len;
        if (this.fontImageId < 0) {
            this.fontImage = Packed.getImage(-this.fontImageId);
        }
        for (int i = start; i < end; i++) {
            short curChar = (short) text.charAt(i);
            if (curChar >= this.firstChar && curChar <= this.lastChar) {
                int metIdx = 3 * idx[curChar - this.firstChar];
                short charW = met[metIdx + 1];
                if (curChar != 32) {
                    short srcX = met[metIdx];
                    short srcY = met[metIdx + 2];
                    g.setClip(x, y, charW, this.lineHeight);
                    g.drawImage(this.fontImage, x - srcX, y - srcY, 0);
                }
                x += charW + this.spacing;
            }
        }
        Display.resetClip();
        return x;
    }

    public final int drawAligned(Graphics g, String text, int x, int y, int alignment) {
        // 20 (TOP | LEFT) skips measuring. Otherwise, as with Graphics anchors, bit 1 centres and
        // bit 8 right-aligns horizontally, and bit 2 centres and bit 32 bottom-aligns vertically.
        // Example: a 50 px string centred at x 100 starts at 75.
        if (alignment != 20) {
            if ((alignment & 1) != 0) {
                x -= measureString(text, 0, text.length()) / 2;
            } else if ((alignment & 8) != 0) {
                x -= measureString(text, 0, text.length());
            }
            if ((alignment & 2) != 0) {
                y -= this.lineHeight / 2;
            } else if ((alignment & 32) != 0) {
                y -= this.lineHeight;
            }
        }
        return drawSubstring(g, text, x, y, 0, text.length());
    }

    public final int drawAlignedRange(Graphics g, String text, int x, int y, int start, int len, int alignment) {
        if (alignment != 20) {
            if ((alignment & 1) != 0) {
                x -= measureString(text, start, len) / 2;
            } else if ((alignment & 8) != 0) {
                x -= measureString(text, start, len);
            }
            if ((alignment & 2) != 0) {
                y -= this.lineHeight / 2;
            } else if ((alignment & 32) != 0) {
                y -= this.lineHeight;
            }
        }
        return drawSubstring(g, text, x, y, start, len);
    }

    /**
     * Draws one glyph without moving any pen. Codes outside the font, and space, draw nothing and
     * leave the clip untouched.
     */
    public final void drawChar(Graphics g, int charCode, int x, int y) {
        if (charCode < this.firstChar || charCode > this.lastChar) {
            return;
        }
        int metIdx = 3 * this.charIndex[charCode - this.firstChar];
        if (charCode == 32) {
            return;
        }
        if (this.fontImageId < 0) {
            this.fontImage = Packed.getImage(-this.fontImageId);
        }
        g.setClip(x, y, this.charMetrics[metIdx + 1], this.lineHeight);
        g.drawImage(this.fontImage, x - this.charMetrics[metIdx], y - this.charMetrics[metIdx + 2], 0);
        Display.resetClip();
    }

    public final int getStringWidth(String text) {
        return measureString(text, 0, -1);
    }

    /**
     * A negative len measures to the end of text. Each glyph adds its width plus spacing, so the
     * total includes one trailing spacing: widths 5 and 6 with spacing 1 give 13. Skipped codes
     * add nothing.
     */
    public final int measureString(String text, int start, int len) {
        int end = len < 0 ? text.length() : start + len;
        int totalWidth = 0;
        int i = start;
        while (true) {
            if (i >= end) {
                break;
            }
            char curChar = text.charAt(i);
            if (curChar < this.firstChar || curChar > this.lastChar) {
                i++;
            } else {
                short idx = this.charIndex[curChar - this.firstChar];
                totalWidth += this.charMetrics[1 + (3 * idx)] + this.spacing;
                i++;
            }
        }
        return totalWidth;
    }

    public final int getCharWidth(char ch) {
        // Codes outside the font count as 1 here, whereas measureString counts them as 0.
        if (ch < this.firstChar || ch > this.lastChar) {
            return 1;
        }
        short idx = this.charIndex[ch - this.firstChar];
        return this.charMetrics[1 + (3 * idx)] + this.spacing;
    }

    public final int getHeight() {
        return this.lineHeight;
    }

    /** Same as getStringWidth */
    public final int stringWidth(String text) {
        return getStringWidth(text);
    }

    /** Same as getCharWidth */
    public final int charWidth(char ch) {
        return getCharWidth(ch);
    }

    /** Same as measureString */
    public final int substringWidth(String text, int start, int len) {
        return measureString(text, start, len);
    }

    /** Same as drawAligned */
    public final int drawString(Graphics g, String text, int x, int y, int anchor) {
        return drawAligned(g, text, x, y, anchor);
    }

    /** Same as drawAlignedRange */
    public final int drawSubstring(Graphics g, String text, int x, int y, int start, int len, int anchor) {
        return drawAlignedRange(g, text, x, y, start, len, anchor);
    }

    /** Same as drawAlignedRange */
    public final int drawSubstringAnchored(Graphics g, String text, int x, int y, int start, int len, int anchor) {
        return drawAlignedRange(g, text, x, y, start, len, anchor);
    }

    /**
     * Same as drawClipped: len characters from start, inside the current clip of Display.graphics;
     * an empty line (len 0, which drawClipped reads as "to the end") draws nothing
     */
    public final int drawSubstring(String text, int x, int y, int start, int len) {
        return len == 0 ? x : drawClipped(text, x, y, start, len);
    }

    /**
     * The metrics layout is four unsigned bytes (glyph count, first code, last code, line height),
     * then one code byte per glyph, then three bytes per glyph in charMetrics order. Any exception
     * ends loading silently and keeps what was read up to that point.
     */
    private void load(int fontImageId, int metricsResId) {
        try {
            Object obj = null;
            rgbBuffer[1] = (this.red << 16) | (this.green << 8) | this.blue;
            if (fontImageId >= 0) {
                this.fontImage = Strings.createImage(fontImageId, rgbBuffer);
            }
            DataInputStream is = new DataInputStream(Strings.openStream(metricsResId));
            this.charCount = is.readByte() & 255;
            this.firstChar = is.readByte() & 255;
            this.lastChar = is.readByte() & 255;
            this.lineHeight = is.readByte() & 255;
            this.charIndex = new short[(1 + this.lastChar) - this.firstChar];
            this.charMetrics = new short[this.charCount * 3];
            for (short i = 0; i < (1 + this.lastChar) - this.firstChar; i = (short) (i + 1)) {
                this.charIndex[i] = 0;
            }
            for (short i2 = 0; i2 < this.charCount; i2 = (short) (i2 + 1)) {
                short code = (short) (is.readByte() & 255);
                // A code outside firstChar..lastChar indexes past charIndex and throws, which
                // stops loading.
                this.charIndex[code - this.firstChar] = i2;
            }
            for (int i3 = 0; i3 < this.charCount; i3++) {
                this.charMetrics[i3 * 3] = (short) (is.readByte() & 255);
                this.charMetrics[(i3 * 3) + 1] = (short) (is.readByte() & 255);
                this.charMetrics[(i3 * 3) + 2] = (short) (is.readByte() & 255);
            }
            is.close();
        } catch (Exception e) {
        }
    }
}
