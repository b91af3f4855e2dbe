/*
 * Static drawing, text, clock, formatting and random helpers that all work on the one Graphics in
 * graphics, which must be set, along with screenWidth and screenHeight, before any draw call.
 * Images are fetched from Packed by id and placed around their stored offsets. Text goes through
 * the bitmap Font that currentFont() picks from the colour last stored by setFontStyle or
 * setTextStyle, and is anchored by textAlign or an explicit alignment. The text and reveal
 * routines that change the clip restore the full-screen clip when they finish. Marquee, clock and
 * formatting state live in static fields shared by every caller.
 */
import java.util.Calendar;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class Display extends GameAssets {
    static int keyCode;
    /** Frames counted by advanceFrame */
    static int tick;
    /** tick % 2 */
    static int blinkFrame, frameParity;
    /** tick % 3 */
    static int animFrame, cycle3, blinkPhase;
    /** tick % 6 */
    static int cycle6;
    /** Image id set in each tile slot by setTile */
    static int[] tiles = new int[8];
    static int scrollX;
    static int scrollY;
    static int lastX;
    static int lastY;
    static int screenWidth;
    static int screenHeight;
    static Graphics graphics;
    static int currentStyle = 0;
    static Font smallFont;
    static Font menuFont;
    static Font currentFont;
    static Font fontBold;
    static Font fontTitle;
    static Font scoreFont;
    static Font digitFont;
    static Font moneyFont;
    static Font numberFont;
    static Font textFont;
    static Font dialogFont;
    static Font labelFont, timerFont, highlightFont, scrollFont;
    private static int styleId;
    private static int textAlign;
    static StringBuffer textBuffer = new StringBuffer(100);
    /**
     * Cached by getDate. Its fields are fixed when it is created, so the date it reports only
     * moves on after getTime sets it back to null at a day boundary.
     */
    private static Calendar calendar;
    /**
     * Epoch second of the local midnight that getTime counts from; -1 until the first getTime
     * call.
     */
    private static long epochBase = -1;
    /**
     * State of up to four text marquees, one slot per index passed to drawScrollingText: the
     * string id shown, the pixel offset, the wait counter and the direction (1 or -1).
     */
    private static int[] scrollKeys = new int[4];
    private static int[] scrollOffsets = new int[4];
    private static int[] scrollTimers = new int[4];
    private static int[] scrollDirs = new int[4];
    private static Random random = new Random();
    /**
     * Read by %s in format, which appends each slot in turn and then clears it.
     */
    private static String[] pendingStrings = new String[4];
    /**
     * Integer arguments for %d, written by format(template, arg0) and formatWithArgs just before
     * format runs. Slots that are not rewritten keep earlier values.
     */
    private static int[] formatArgs = new int[4];
    private static StringBuffer formatBuffer = new StringBuffer(128);

    static {
        styleId = 0;
        // 20 is Graphics.TOP | Graphics.LEFT, the anchor that Font.drawAligned passes through
        // without measuring.
        textAlign = 20;
    }

    /** Counts one frame and updates the frame cycles; the game loop calls it once per frame */
    static void advanceFrame() {
        tick++;
        blinkFrame = frameParity = tick % 2;
        animFrame = cycle3 = blinkPhase = tick % 3;
        cycle6 = tick % 6;
    }

    /** Points the font names at the fonts MidletHolder built in Fonts; run once after they are built */
    static void initFonts() {
        currentFont = Fonts.currentFont;
        fontTitle = Fonts.whiteFont;
        fontBold = Fonts.redFont;
        menuFont = smallFont = Fonts.secondaryFont;
        scrollFont = textFont = dialogFont = moneyFont = Fonts.blackFont;
        scoreFont = Fonts.font924;
        highlightFont = Fonts.font926;
        timerFont = Fonts.font928;
        labelFont = Fonts.font930;
        numberFont = Fonts.font932;
        digitFont = Fonts.font934;
        GameState.menuFont = menuFont;
        GameState.defaultFont = currentFont;
    }

    /** Same as getDate */
    static void updateDate(int[] result) {
        getDate(result);
    }

    /**
     * Fills result[0..3] with year, zero-based month, day of month, and day of week with Sunday as
     * 0 (Calendar.DAY_OF_WEEK minus one). result needs at least four slots.
     */
    static void getDate(int[] result) {
        // The calendar is built once and reused, so the values stay on the day it was created
        // until getTime drops it.
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        result[0] = calendar.get(1);
        result[1] = calendar.get(2);
        result[2] = calendar.get(5);
        result[3] = calendar.get(7) - 1;
    }

    /**
     * Fills result with hour, minute, second and 0. These are derived from
     * System.currentTimeMillis against a stored midnight, so only the first call reads a Calendar.
     */
    static void getTime(int[] result) {
        long nowEpoch = System.currentTimeMillis() / 1000;
        if (epochBase == -1) {
            Calendar cal = Calendar.getInstance();
            // Calendar fields 11 to 14 are HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND.
            // Subtracting today's elapsed seconds from now gives the epoch second of local
            // midnight; at 13:05:09 that is now minus 47109.
            result[0] = cal.get(11);
            result[1] = cal.get(12);
            result[2] = cal.get(13);
            result[3] = cal.get(14);
            epochBase = nowEpoch - ((result[0] * 60 * 60) + (result[1] * 60) + result[2]);
        }
        // Once more than a day plus two seconds has passed since the base, the base moves one day
        // forward and the cached date calendar is dropped, so getDate reads the new day. Only one
        // day is added per call.
        if (nowEpoch - epochBase > 86402) {
            calendar = null;
            epochBase += 86400;
        }
        // Example: 50000 s past the base gives hour 13, minute 53 and second 20 (46800 + 3180 +
        // 20).
        int secondsSinceMidnight = (int) ((nowEpoch - epochBase) % 86400);
        result[0] = secondsSinceMidnight / 3600;
        result[1] = (secondsSinceMidnight / 60) % 60;
        result[2] = secondsSinceMidnight % 60;
        result[3] = 0;
    }

    /** 1 to 255 are palette indices; 0 (black) and larger values are RGB, as Menu passes them */
    static void clearScreen(int paletteIndex) {
        // Example: clearScreen(0) fills black, clearScreen(0x336699) fills that RGB value, and
        // clearScreen(5) fills with palette[5].
        if (paletteIndex == 0 || paletteIndex > 255) {
            fillScreen(paletteIndex);
            return;
        }
        setPaletteColor(paletteIndex);
        fillRect(0, 0, screenWidth, screenHeight);
    }

    static void fillScreen(int rgb) {
        graphics.setColor(rgb);
        fillRect(0, 0, screenWidth, screenHeight);
    }

    /**
     * Packed.offsetX and offsetY locate the image's anchor point, so (cx, cy) lands on that point
     * rather than on the top-left corner. A null image from Packed.getImage draws nothing.
     */
    static void drawImageCentered(int cx, int cy, int imageId) {
        Image img = Packed.getImage(imageId);
        if (img != null) {
            graphics.drawImage(img, cx - Packed.offsetX[imageId], cy - Packed.offsetY[imageId], 20);
        }
    }

    /** Same as drawImageCentered */
    static void drawImage(int x, int y, int imageId) {
        drawImageCentered(x, y, imageId);
    }

    /** Same as drawImageCentered */
    static void drawSprite(int x, int y, int imageId) {
        drawImageCentered(x, y, imageId);
    }

    /** Same as drawImage(x, y, imageId, anchor) */
    static void drawImageAnchored(int x, int y, int imageId, int anchor) {
        drawImage(x, y, imageId, anchor);
    }

    /** Same as drawImage(x, y, imageId, anchor) */
    static void drawSpriteAnchored(int x, int y, int imageId, int anchor) {
        drawImage(x, y, imageId, anchor);
    }

    static void drawImage(int x, int y, int imageId, int anchor) {
        Image img = Packed.getImage(imageId);
        if (img != null) {
            graphics.drawImage(img, x, y, anchor);
        }
    }

    /**
     * flipMode 1 draws mirrored (transform 2 is Sprite.TRANS_MIRROR) and mirrors the anchor too.
     * With width 20, offsetX 5 and cx 100, the left edge is 95 unmirrored and 85 mirrored, so the
     * anchor column stays at x 100 either way. Any other flipMode draws unmirrored.
     */
    static void drawImageFlipped(int cx, int cy, int imageId, int flipMode) {
        Image img = Packed.getImage(imageId);
        if (img != null) {
            int dy = cy - Packed.offsetY[imageId];
            if (flipMode == 1) {
                graphics.drawRegion(img, 0, 0, Packed.widths[imageId], Packed.heights[imageId], 2, cx + (Packed.offsetX[imageId] - Packed.widths[imageId]), dy, 20);
            } else {
                graphics.drawRegion(img, 0, 0, Packed.widths[imageId], Packed.heights[imageId], 0, cx - Packed.offsetX[imageId], dy, 20);
            }
        }
    }

    /** Same as drawImageFlipped */
    static void drawSpriteLayer(int cx, int cy, int imageId, int flipMode) {
        drawImageFlipped(cx, cy, imageId, flipMode);
    }

    /** Same as drawPaletteImage */
    static void drawImageTinted(int cx, int cy, int imageId, int[] palette) {
        drawPaletteImage(cx, cy, imageId, palette);
    }

    /** Same as drawPaletteImage */
    static void drawSpritePalette(int cx, int cy, int imageId, int[] palette) {
        drawPaletteImage(cx, cy, imageId, palette);
    }

    /**
     * The palette is attached before drawing. setImagePalette only releases the cached image when
     * the array differs, so the same array can be passed every frame.
     */
    static void drawPaletteImage(int cx, int cy, int imageId, int[] palette) {
        setImagePalette(imageId, palette);
        drawImageCentered(cx, cy, imageId);
    }

    /**
     * Draws the image in vertical strips 17 px wide starting at startX, clipping to each strip and
     * redrawing the whole image inside it. stepWidth bit 1 shifts left by half the width and bit 2
     * shifts up by half the height; (startX, bottomY) then serves as the top-left corner.
     */
    static boolean drawReveal(int startX, int bottomY, int imageId, int count, int stepWidth) {
        Image img = Packed.getImage(imageId);
        if ((stepWidth & 1) != 0) {
            startX -= Packed.widths[imageId] / 2;
        }
        if ((stepWidth & 2) != 0) {
            bottomY -= Packed.heights[imageId] / 2;
        }
        // count falls by one per strip, and a strip is narrowed to count px once count drops below
        // 17. Example: width 40 and count 20 give strips at offsets 0, 17 and 34, leaving count
        // 17, so the method returns true.
        for (int x = startX; x < startX + Packed.widths[imageId] && count > 0; x += 17) {
            setClipRect(x, bottomY, count > 17 ? 17 : count, Packed.heights[imageId]);
            graphics.drawImage(img, startX, bottomY, 20);
            count--;
        }
        resetClip();
        return count >= 17;
    }

    /** Puts image imageId in tile slot */
    static void setTile(int slot, int imageId) {
        tiles[slot] = imageId;
    }

    /** Darkens the screen inside the clip by percent (0 to 100) with translucent black rows */
    static void applyShade(int percent) {
        // A new row array is built on each call. Rows are drawn one at a time with drawRGB and
        // alpha processing on, so the current clip limits the area.
        int[] row = new int[screenWidth];
        // Alpha goes in the top byte over black: 50 gives 127, that is 0x7F000000; 0 leaves the
        // screen unchanged and 100 gives opaque black.
        int argb = (percent * 255 / 100) << 24;
        for (int i = 0; i < screenWidth; i++) {
            row[i] = argb;
        }
        for (int y = 0; y < screenHeight; y++) {
            graphics.drawRGB(row, 0, screenWidth, 0, y, screenWidth, 1, true);
        }
    }

    static void setImagePalette(int imageId, int[] palette) {
        // Compared by reference, so a different array with equal contents still releases the
        // image.
        if (Packed.palettes[imageId] != palette) {
            Packed.palettes[imageId] = palette;
            Packed.release(imageId);
        }
    }

    static void drawLine(int x0, int y0, int x1, int y1) {
        graphics.drawLine(x0, y0, x1, y1);
    }

    static void drawHLine(int startX, int endX, int y) {
        // endX is exclusive: drawHLine(0, 10, y) covers x 0 to 9. drawVLine treats endY the same
        // way.
        graphics.drawLine(startX, y, endX - 1, y);
    }

    static void drawVLine(int x, int startY, int endY) {
        graphics.drawLine(x, startY, x, endY - 1);
    }

    static void drawRect(int x1, int y1, int x2, int y2) {
        // MIDP drawRect covers width + 1 pixels, so x2 and y2 lie on the outline.
        graphics.drawRect(x1, y1, x2 - x1, y2 - y1);
    }

    static void drawRoundRect(int x1, int y1, int x2, int y2, int r) {
        graphics.drawRoundRect(x1, y1, x2 - x1, y2 - y1, r, r);
    }

    /** In GameState.defaultStyle the text colour picks the font (0 white, 109 red, else currentFont); other styles draw menuFont */
    static Font currentFont() {
        // styleId holds the palette colour value, not its index. Any colour index whose value
        // equals palette[0] or palette[109] therefore picks the same font.
        if (currentStyle == GameState.defaultStyle) {
            if (styleId == GameAssets.palette[0]) {
                return fontTitle;
            }
            if (styleId == GameAssets.palette[109]) {
                return fontBold;
            }
            return currentFont;
        }
        return menuFont;
    }

    /** Same as currentFont() */
    static Font getFont() {
        return currentFont();
    }

    static void drawText(int x, int y, String text) {
        // Null text draws nothing. The anchor is the textAlign last set by setTextStyle, which is
        // TOP | LEFT until then.
        if (text != null) {
            currentFont().drawAligned(graphics, text, x, y, textAlign);
        }
    }

    /** Same as drawText(x, y, text) */
    static void drawString(int x, int y, String text) {
        drawText(x, y, text);
    }

    /** Same as drawText(x, y, text) */
    static void drawLabel(int x, int y, String text) {
        drawText(x, y, text);
    }

    /** Same as drawTextById */
    static void drawText(int x, int y, int stringId, int alignment) {
        drawTextById(x, y, stringId, alignment);
    }

    /** Same as drawTextById */
    static void drawTextId(int x, int y, int stringId, int alignment) {
        drawTextById(x, y, stringId, alignment);
    }

    static void drawTextById(int x, int y, int stringId, int alignment) {
        // The given alignment is used instead of textAlign; only the font comes from the current
        // style.
        String text = Strings.getString(stringId);
        currentFont().drawAligned(graphics, text, x, y, alignment);
    }

    static void drawTextAligned(int x, int y, String text, int alignment) {
        currentFont().drawAligned(graphics, text, x, y, alignment);
    }

    /** Same as drawTextAligned */
    static void drawString(int x, int y, String text, int alignment) {
        drawTextAligned(x, y, text, alignment);
    }

    /** Same as drawTextAligned */
    static void drawStringAnchored(int x, int y, String text, int alignment) {
        drawTextAligned(x, y, text, alignment);
    }

    /** Same as drawTextIdVCentered */
    static void drawTextClipped(int x, int y, int stringId, int flags) {
        drawTextIdVCentered(x, y, stringId, flags);
    }

    /** Same as drawScrollingText */
    static int drawTextBox(int x, int y, int clipW, int stringId, int index, int flags) {
        return drawScrollingText(x, y, clipW, stringId, index, flags);
    }

    /**
     * flags bit 2 lifts the text by half a line so that y is its vertical centre. drawClipped with
     * start 0 and count -1 draws the whole string, cut to the caller's clip, and then resets the
     * clip to the full screen.
     */
    static void drawTextIdVCentered(int x, int y, int stringId, int flags) {
        String text = Strings.getString(stringId);
        Font font = currentFont();
        if ((flags & 2) != 0) {
            y -= font.getHeight() / 2;
        }
        font.drawClipped(text, x, y, 0, -1);
    }

    /**
     * Draws string stringId in a box clipW wide, scrolling it as a marquee when it is wider than
     * the box. Scroll state lives in slot index, so two boxes drawn in the same frame need
     * different slots, or each resets the other.
     */
    static int drawScrollingText(int x, int y, int clipW, int stringId, int index, int flags) {
        String text = Strings.getString(stringId);
        Font font = currentFont();
        int textW = font.getStringWidth(text);
        // A new string in the slot restarts it: offset clipW (the text flush with the box's left
        // edge), direction forward, and a wait of six calls, because the post-decrement test fails
        // for timer values 5 down to 0.
        if (scrollKeys[index] != stringId) {
            scrollKeys[index] = stringId;
            scrollOffsets[index] = clipW;
            scrollTimers[index] = 5 / 1;
            scrollDirs[index] = 1;
        } else if (scrollTimers[index]-- < 0) {
            // The offset moves 3 px per call. Going forward past textW, flag 2 holds it at textW,
            // while flag 4 holds it there, waits and turns back. With neither flag the offset
            // keeps growing and the modulo below wraps the text round. Going backward it returns
            // to clipW, waits and turns forward again.
            scrollOffsets[index] = scrollOffsets[index] + (scrollDirs[index] * 3);
            if (scrollDirs[index] == 1) {
                if (scrollOffsets[index] > textW) {
                    if ((flags & 2) != 0) {
                        scrollOffsets[index] = textW;
                    } else if ((flags & 4) != 0) {
                        scrollOffsets[index] = textW;
                        scrollTimers[index] = 5 / 1;
                        scrollDirs[index] = -1;
                    }
                }
            } else if (scrollOffsets[index] < clipW) {
                scrollOffsets[index] = clipW;
                scrollTimers[index] = 5 / 1;
                scrollDirs[index] = 1;
            }
        }
        if ((flags & 16) != 0) {
            y -= font.getHeight() / 2;
        }
        if (textW > clipW) {
            setClipRect(x, y, clipW, font.getHeight());
            // Example with clipW 60 and textW 100: offset 60 draws the text at x, and offset 100
            // draws it at x - 40, so its end meets the right edge. Offset 160 wraps to 0, which
            // puts the text just past the right edge to slide in again. drawClipped resets the
            // clip afterwards.
            font.drawClipped(text, (x + clipW) - (scrollOffsets[index] % (clipW + textW)), y, 0, -1);
        } else {
            // Text that fits is not scrolled. flag 1 centres it in the box; otherwise it is left
            // aligned (anchor 4, LEFT).
            if ((flags & 1) != 0) {
                x += (clipW - textW) / 2;
            }
            font.drawAligned(graphics, text, x, y, 4);
        }
        // Example, as above: 40 right after a restart, 0 while flag 2 holds the text at its end,
        // and negative once the offset passes textW.
        return textW - scrollOffsets[index];
    }

    /** Same as setClipRect: corner, width and height */
    static void setClip(int x, int y, int w, int h) {
        setClipRect(x, y, w, h);
    }

    static void setClipRect(int x, int y, int w, int h) {
        graphics.setClip(x, y, w, h);
    }

    static void resetClip() {
        graphics.setClip(0, 0, screenWidth, screenHeight);
    }

    static void fillRect(int x1, int y1, int x2, int y2) {
        // Corners may be given in either order, and the +1 makes both inclusive, so fillRect(2, 2,
        // 4, 4) fills a 3 by 3 block.
        if (x2 < x1) {
            int tmp = x2;
            x2 = x1;
            x1 = tmp;
        }
        if (y2 < y1) {
            int tmp2 = y2;
            y2 = y1;
            y1 = tmp2;
        }
        graphics.fillRect(x1, y1, (x2 - x1) + 1, (y2 - y1) + 1);
    }

    static void fillRoundRect(int x1, int y1, int x2, int y2, int r) {
        // Corners may be given in either order; unlike fillRect, the far edge is exclusive here.
        if (x2 < x1) {
            int tmp = x2;
            x2 = x1;
            x1 = tmp;
        }
        if (y2 < y1) {
            int tmp2 = y2;
            y2 = y1;
            y1 = tmp2;
        }
        graphics.fillRoundRect(x1, y1, x2 - x1, y2 - y1, 10, 10);
    }

    static void setPaletteColor(int index) {
        int rgb = GameAssets.palette[index];
        graphics.setColor(rgb);
    }

    /** Same as setPaletteColor: index into GameAssets.palette */
    static void setColor(int index) {
        setPaletteColor(index);
    }

    /** Same as setRgbColor */
    static void setColor(int r, int g, int b) {
        setRgbColor(r, g, b);
    }

    /** Same as setRgbColor */
    static void setRgb(int r, int g, int b) {
        setRgbColor(r, g, b);
    }

    static void setRgbColor(int r, int g, int b) {
        graphics.setColor(r, g, b);
    }

    static void setColorValue(int rgb) {
        graphics.setColor(rgb);
    }

    /** Same as setColorValue */
    static void setColorRgb(int rgb) {
        setColorValue(rgb);
    }

    /** Same as setFontStyle */
    static void setTextColor(int colorIndex) {
        setFontStyle(colorIndex);
    }

    /** Same as setTextStyle */
    static void setFont(int colorIndex, int alignment) {
        setTextStyle(colorIndex, alignment);
    }

    static void setFontStyle(int colorIndex) {
        // Stores the colour value that currentFont() compares; the Graphics drawing colour is left
        // unchanged.
        styleId = GameAssets.palette[colorIndex];
    }

    static void setTextStyle(int colorIndex, int alignment) {
        styleId = GameAssets.palette[colorIndex];
        textAlign = alignment;
    }

    static String format(String template, int arg0) {
        // Only slot 0 is set, so a template with more %d placeholders reads whatever earlier calls
        // left in slots 1 to 3.
        formatArgs[0] = arg0;
        return format(template);
    }

    static String formatId(int stringId, int arg0) {
        return format(Strings.getString(stringId), arg0);
    }

    /** Same as formatId */
    static String formatText(int stringId, int arg0) {
        return formatId(stringId, arg0);
    }

    /** Same as formatId */
    static String formatValue(int stringId, int arg0) {
        return formatId(stringId, arg0);
    }

    /** Same as formatId */
    static String resolveText(int stringId, int arg0) {
        return formatId(stringId, arg0);
    }

    /** Same as formatWithArgs */
    static String formatValues(int stringId, int arg0, int arg1, int arg2) {
        return formatWithArgs(stringId, arg0, arg1, arg2);
    }

    static String formatWithArgs(int stringId, int arg0, int arg1, int arg2) {
        String template = Strings.getString(stringId);
        formatArgs[0] = arg0;
        formatArgs[1] = arg1;
        formatArgs[2] = arg2;
        return format(template);
    }

    static void seedRandom(int seed) {
        random.setSeed(seed);
    }

    static int randomRange(int min, int max) {
        // nextInt % n lies in -(n-1)..n-1, so abs gives 0..n-1 before min is added: randomRange(3,
        // 7) returns 3 to 6. max must differ from min; equal values divide by zero and throw
        // ArithmeticException.
        return Math.abs(random.nextInt() % (max - min)) + min;
    }

    static int randomChance(int percent) {
        // The roll is 0 to 99, so percent 0 never returns 1 and a percent of 100 or more always
        // does.
        return randomRange(0, 100) < percent ? 1 : 0;
    }

    /** Same as randomRange: min to max - 1 */
    static int random(int min, int max) {
        return randomRange(min, max);
    }

    /** 0 to n - 1 */
    static int random(int n) {
        return randomRange(0, n);
    }

    /** Same as randomChance */
    static int chance(int percent) {
        return randomChance(percent);
    }

    // Expands %d (optional width, leading 0 for zero padding) and %s placeholders
    private static String format(String template) {
        String result;
        int[] args = formatArgs;
        String[] strArgs = pendingStrings;
        formatBuffer.setLength(0);
        boolean inFormat = false;
        boolean padZeros = false;
        int fieldWidth = 0;
        int argIndex = 0;
        int strArgIndex = 0;
        for (int i = 0; i < template.length(); i++) {
            char ch = template.charAt(i);
            if (!inFormat) {
                // A lone % at the end of the template is dropped. % followed by any character
                // other than a digit, d or s emits that character, so %% gives %.
                if (ch == '%') {
                    inFormat = true;
                    padZeros = false;
                } else {
                    formatBuffer.append(ch);
                }
            } else if (ch >= '0' && ch <= '9') {
                // A 0 before any other width digit turns on zero padding: %05d pads, while %10d
                // does not.
                if (fieldWidth == 0 && ch == '0') {
                    padZeros = true;
                }
                fieldWidth = (fieldWidth * 10) + (ch - '0');
            } else {
                switch (ch) {
                    case 'd':
                        int val = args[argIndex];
                        argIndex++;
                        if (fieldWidth <= 0) {
                            formatBuffer.append(val);
                            break;
                        } else {
                            // divisor starts at 10 to the power of width. Each pass keeps the
                            // digits below the divisor and emits the next one, skipping leading
                            // zeros until a digit has been emitted, or from the start when
                            // padding. Examples: %03d with 7 gives 007, %2d with 5 gives 5, and
                            // %2d with 123 keeps only 23.
                            int divisor = 1;
                            for (int j = 0; j < fieldWidth; j++) {
                                divisor *= 10;
                            }
                            while (divisor > 1) {
                                val %= divisor;
                                divisor /= 10;
                                if (padZeros || (val / divisor) != 0) {
                                    padZeros = true;
                                    formatBuffer.append(val / divisor);
                                }
                            }
                            // Without zero padding a value of 0 still shows its last digit
                            if (!padZeros) {
                                formatBuffer.append(0);
                            }
                            break;
                        }
                    case 's':
                        formatBuffer.append(strArgs[strArgIndex]);
                        int consumed = strArgIndex;
                        strArgIndex++;
                        strArgs[consumed] = null;
                        break;
                    default:
                        formatBuffer.append(ch);
                        break;
                }
                // Width is reset after each conversion, and padZeros at the next %.
                inFormat = false;
                fieldWidth = 0;
            }
        }
        result = formatBuffer.toString();
        return result;
    }

    /**
     * 16.16 fixed-point product computed through long so the intermediate product cannot overflow:
     * 65536 (1.0) times 32768 (0.5) gives 32768.
     */
    private static int multiplyFixed(int a, int b) {
        return (int) (((long) a * (long) b) >> 16);
    }

    // 16.16 fixed-point sine; 411774 is 2*pi in this scale
    public static int fixedSin(int x) {
        boolean negative = false;
        // The double modulo maps negative x into 0..411773, since Java's % keeps the sign: -102943
        // becomes 308831.
        int p = (x % 411774 + 411774) % 411774;
        // The quarter points 102943, 205887 and 308830 fold p into the first quarter turn, using
        // sin(pi - p) = sin p and flipping the sign for the second half turn.
        if (p > 102943 && p <= 205887) {
            p = 205887 - p;
        } else if (p > 205887 && p <= 308830) {
            p -= 205887;
            negative = true;
        } else if (p > 308830) {
            p = 411774 - p;
            negative = true;
        }
        // Evaluates the odd polynomial p * (1 + p2 * (498 * p2 - 10882)) in 16.16. Example: x
        // 102943 (a quarter turn) gives p2 161701, term -9654 and a result of 65526, just under
        // 1.0; x -102943 gives -65526.
        int p2 = multiplyFixed(p, p);
        int zero = 0;
        int term = multiplyFixed(498, p2);
        term -= 10882;
        int result = multiplyFixed(multiplyFixed(term, p2) + 65536, p);
        if (negative) {
            result = -result;
        }
        return result;
    }

    /** Same as fixedSin */
    static int wave(int x) {
        return fixedSin(x);
    }
}
