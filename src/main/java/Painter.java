import java.util.Calendar;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class Painter extends GameAssets {
    static int pressedKey;
    static int scrollX;
    static int scrollY;
    static int lastX;
    static int lastY;
    static int screenWidth;
    static int screenHeight;
    static Graphics graphics;
    static int fontIndex = 0;
    static BitmapFont fontSmall;
    static BitmapFont fontDefault;
    static BitmapFont fontNormal;
    static BitmapFont fontBold;
    static BitmapFont fontTitle;
    static BitmapFont fontLarge;
    static BitmapFont fontSymbol;
    static BitmapFont fontMenu;
    static BitmapFont fontHud;
    static BitmapFont fontInfo;
    static BitmapFont fontDialog;
    private static int styleId;
    private static int textAlign;
    static StringBuffer textBuffer = new StringBuffer(100);
    private static Calendar calendar;
    private static long epochBase = -1;
    private static int[] scrollKeys = new int[4];
    private static int[] scrollOffsets = new int[4];
    private static int[] scrollTimers = new int[4];
    private static int[] scrollDirs = new int[4];
    private static Random random = new Random();
    private static String[] pendingStrings = new String[4];
    private static int[] formatArgs = new int[4];
    private static StringBuffer formatBuffer = new StringBuffer(128);

    static {
        styleId = 0;
        textAlign = 20;
    }

    static void getDate(int[] result) {
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        result[0] = calendar.get(1);
        result[1] = calendar.get(2);
        result[2] = calendar.get(5);
        result[3] = calendar.get(7) - 1;
    }

    static void getTime(int[] result) {
        long nowEpoch = System.currentTimeMillis() / 1000;
        if (epochBase == -1) {
            Calendar cal = Calendar.getInstance();
            result[0] = cal.get(11);
            result[1] = cal.get(12);
            result[2] = cal.get(13);
            result[3] = cal.get(14);
            epochBase = nowEpoch - ((result[0] * 60 * 60) + (result[1] * 60) + result[2]);
        }
        if (nowEpoch - epochBase > 86402) {
            calendar = null;
            epochBase += 86400;
        }
        int secondsSinceMidnight = (int) ((nowEpoch - epochBase) % 86400);
        result[0] = secondsSinceMidnight / 3600;
        result[1] = (secondsSinceMidnight / 60) % 60;
        result[2] = secondsSinceMidnight % 60;
        result[3] = 0;
    }

    static void clearScreen(int paletteIndex) {
        setPaletteColor(paletteIndex);
        fillRect(0, 0, screenWidth, screenHeight);
    }

    static void fillScreen(int rgb) {
        graphics.setColor(rgb);
        fillRect(0, 0, screenWidth, screenHeight);
    }

    static void drawImageCentered(int cx, int cy, int imageId) {
        Image img = ImageStore.getImage(imageId);
        if (img != null) {
            graphics.drawImage(img, cx - ImageStore.anchorX[imageId], cy - ImageStore.anchorY[imageId], 20);
        }
    }

    static void drawImage(int x, int y, int imageId, int anchor) {
        Image img = ImageStore.getImage(imageId);
        if (img != null) {
            graphics.drawImage(img, x, y, anchor);
        }
    }

    static void drawImageFlipped(int cx, int cy, int imageId, int flipMode) {
        Image img = ImageStore.getImage(imageId);
        if (img != null) {
            int dy = cy - ImageStore.anchorY[imageId];
            if (flipMode == 1) {
                graphics.drawRegion(img, 0, 0, ImageStore.widths[imageId], ImageStore.heights[imageId], 2, cx + (ImageStore.anchorX[imageId] - ImageStore.widths[imageId]), dy, 20);
            } else {
                graphics.drawRegion(img, 0, 0, ImageStore.widths[imageId], ImageStore.heights[imageId], 0, cx - ImageStore.anchorX[imageId], dy, 20);
            }
        }
    }

    static void drawPaletteImage(int cx, int cy, int imageId, int[] palette) {
        setImagePalette(imageId, palette);
        drawImageCentered(cx, cy, imageId);
    }

    static boolean drawImageRow(int startX, int bottomY, int imageId, int count, int stepWidth) {
        Image img = ImageStore.getImage(imageId);
        if ((stepWidth & 1) != 0) {
            startX -= ImageStore.widths[imageId] / 2;
        }
        if ((stepWidth & 2) != 0) {
            bottomY -= ImageStore.heights[imageId] / 2;
        }
        for (int x = startX; x < startX + ImageStore.widths[imageId] && count > 0; x += 17) {
            setClipRect(x, bottomY, count > 17 ? 17 : count, ImageStore.heights[imageId]);
            graphics.drawImage(img, startX, bottomY, 20);
            count--;
        }
        resetClip();
        return count >= 17;
    }

    static void setImagePalette(int imageId, int[] palette) {
        if (ImageStore.palettes[imageId] != palette) {
            ImageStore.palettes[imageId] = palette;
            ImageStore.applyPalette(imageId);
        }
    }

    static void drawLine(int x0, int y0, int x1, int y1) {
        graphics.drawLine(x0, y0, x1, y1);
    }

    static void drawHLine(int startX, int endX, int y) {
        graphics.drawLine(startX, y, endX - 1, y);
    }

    static void drawVLine(int x, int startY, int endY) {
        graphics.drawLine(x, startY, x, endY - 1);
    }

    static void drawRect(int x1, int y1, int x2, int y2) {
        graphics.drawRect(x1, y1, x2 - x1, y2 - y1);
    }

    static void drawRoundRect(int x1, int y1, int x2, int y2, int r) {
        graphics.drawRoundRect(x1, y1, x2 - x1, y2 - y1, 10, 10);
    }

    static BitmapFont currentFont() {
        if (fontIndex != GameAssets.defaultFontIndex) {
            if (styleId == GameAssets.palette[0]) {
                return fontTitle;
            }
            if (styleId == GameAssets.palette[109]) {
                return fontBold;
            }
            return fontNormal;
        }
        return fontDefault;
    }

    static void drawText(int x, int y, String text) {
        if (text != null) {
            currentFont().drawAligned(graphics, text, x, y, textAlign);
        }
    }

    static void drawTextById(int x, int y, int stringId, int alignment) {
        String text = ResourceLoader.getString(stringId);
        currentFont().drawAligned(graphics, text, x, y, alignment);
    }

    static void drawTextAligned(int x, int y, String text, int alignment) {
        currentFont().drawAligned(graphics, text, x, y, alignment);
    }

    static void drawTextIdVCentered(int x, int y, int stringId, int flags) {
        String text = ResourceLoader.getString(stringId);
        BitmapFont font = currentFont();
        if ((flags & 2) != 0) {
            y -= font.getHeight() / 2;
        }
        font.drawClipped(text, x, y, 0, -1);
    }

    static int drawScrollingText(int x, int y, int clipW, int stringId, int index, int flags) {
        String text = ResourceLoader.getString(stringId);
        BitmapFont font = currentFont();
        int textW = font.getStringWidth(text);
        if (scrollKeys[index] != stringId) {
            scrollKeys[index] = stringId;
            scrollOffsets[index] = clipW;
            scrollTimers[index] = 5 / 1;
            scrollDirs[index] = 1;
        } else if (scrollTimers[index]-- < 0) {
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
            font.drawClipped(text, (x + clipW) - (scrollOffsets[index] % (clipW + textW)), y, 0, -1);
        } else {
            if ((flags & 1) != 0) {
                x += (clipW - textW) / 2;
            }
            font.drawAligned(graphics, text, x, y, 4);
        }
        return textW - scrollOffsets[index];
    }

    static void setClipRect(int x, int y, int w, int h) {
        graphics.setClip(x, y, w, h);
    }

    static void resetClip() {
        graphics.setClip(0, 0, screenWidth, screenHeight);
    }

    static void fillRect(int x1, int y1, int x2, int y2) {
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

    static void setRgbColor(int r, int g, int b) {
        graphics.setColor(r, g, b);
    }

    static void setColor(int rgb) {
        graphics.setColor(rgb);
    }

    static void setFontStyle(int colorIndex) {
        styleId = GameAssets.palette[colorIndex];
    }

    static void setFontWithSpacing(int colorIndex, int alignment) {
        styleId = GameAssets.palette[colorIndex];
        textAlign = alignment;
    }

    static String format(String template, int arg0) {
        formatArgs[0] = arg0;
        return format(template);
    }

    static String formatId(int stringId, int arg0) {
        return format(ResourceLoader.getString(stringId), arg0);
    }

    static String formatWithArgs(int stringId, int arg0, int arg1, int arg2) {
        String template = ResourceLoader.getString(stringId);
        formatArgs[0] = arg0;
        formatArgs[1] = arg1;
        formatArgs[2] = arg2;
        return format(template);
    }

    static void seedRandom(int seed) {
        random.setSeed(seed);
    }

    static int randomRange(int min, int max) {
        return Math.abs(random.nextInt() % (max - min)) + min;
    }

    static int randomChance(int percent) {
        return randomRange(0, 100) <= percent ? 1 : 0;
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
                if (ch == '%') {
                    inFormat = true;
                    padZeros = false;
                } else {
                    formatBuffer.append(ch);
                }
            } else if (ch >= '0' && ch <= '9') {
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
                inFormat = false;
                fieldWidth = 0;
            }
        }
        result = formatBuffer.toString();
        return result;
    }

    private static int multiplyFixed(int a, int b) {
        return (int) (((long) a * (long) b) >> 16);
    }

    // 16.16 fixed-point sine; 411774 is 2*pi in this scale
    public static int fixedSin(int x) {
        boolean negative = false;
        int p = (x & 0x7fffffff) % 411774;
        if (p > 102943 && p <= 205887) {
            p = 205887 - p;
        } else if (p > 205887 && p <= 308830) {
            p -= 205887;
            negative = true;
        } else if (p > 308830) {
            p = 411774 - p;
            negative = true;
        }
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
}
