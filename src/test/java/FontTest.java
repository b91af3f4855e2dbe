import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Text as the dialogs wrap, draw and format it, with the placeholder fonts (glyph 4 + 1 px, space 3 + 1 px). */
@RunWith(Emulator.class)
public class FontTest {

    @BeforeClass
    public static void fonts() {
        Strings.load("/res.dat");
        GameState.init();
        Packed.init();
        Fonts.secondaryFont = new Font(922, 923, 0, 0, 0);
        Display.initFonts();
    }

    private static String wrap(String text, int width, int flags, int max) {
        short[] b = new short[max];
        int n = Audio.wrapLines(text, Display.smallFont, width, b, flags);
        StringBuilder s = new StringBuilder().append(n);
        for (int i = 0; i < n * (flags == 1 ? 3 : 2); i++) {
            s.append(i % (flags == 1 ? 3 : 2) == 0 ? " " : ",").append(b[i]);
        }
        return s.toString();
    }

    private static String repeat(char c, int n) {
        return new String(new char[n]).replace('\0', c);
    }

    /** showText's bubble: 112 px, so 22 glyphs a line; a word moves down whole, spaces lead no line */
    @Test
    public void wrapsAtLastSpaceOrCutsLongWord() {
        assertEquals("2 0,20 21,26", wrap(repeat('a', 20) + " bbbbb", 112, 0, 20));
        assertEquals("2 0,22 22,30", wrap(repeat('x', 30), 112, 0, 20));
        assertEquals("2 0,22 24,27", wrap(repeat('x', 22) + "  yy ", 112, 0, 20));
    }

    /** '|' breaks the line, "||" leaves an empty one; flag 1 adds each line's pixel width; bounds cap the count */
    @Test
    public void barsBreakLinesWidthsAndCap() {
        assertEquals("3 0,2,10 3,3,0 4,7,14", wrap("ab||c d", 1000, 1, 30));
        assertEquals("10", wrap("a|b|c|d|e|f|g|h|i|j|k|l", 97, 0, 20).substring(0, 2));
    }

    /** The credits draw each wrapped line with drawSubstring(text, x, y, start, length): an empty line draws nothing */
    @Test
    public void emptyWrappedLineDrawsNothing() {
        Image img = Image.createImage(40, 10);
        Display.graphics = img.getGraphics();
        Display.screenWidth = Display.screenHeight = 40;
        String text = "ab||cd";
        short[] b = new short[9];
        assertEquals(3, Audio.wrapLines(text, Display.smallFont, 123, b, 1));
        int end = Display.smallFont.drawSubstring(text, 0, 0, b[3], b[4] - b[3]);
        assertEquals(0, end);
        int[] px = new int[1];
        img.getRGB(px, 0, 1, 0, 0, 1, 1);
        assertEquals(0xFFFFFFFF, px[0]);
        assertEquals(10, Display.smallFont.drawSubstring(text, 0, 0, b[0], b[1] - b[0]));
        img.getRGB(px, 0, 1, 0, 0, 1, 1);
        assertEquals(0xFF000000, px[0]);
    }

    /** %d plain, with a width (last digits, zero padded after '0'), and a literal '%' */
    @Test
    public void formatsNumbers() {
        assertEquals("+25", Display.format("+%d", 25));
        assertEquals("-7 pts", Display.format("-%d pts", 7));
        assertEquals("007", Display.format("%03d", 7));
        assertEquals("23", Display.format("%2d", 123));
        assertEquals("9:05", Display.format("9:%02d", 5));
        assertEquals("0", Display.format("%2d", 0));
        assertEquals("50%", Display.format("%d%%", 50));
    }
}
