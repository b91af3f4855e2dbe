import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Palette colours, screen clears and recoloured images as they reach Display.graphics (here an Image's). */
@RunWith(Emulator.class)
public class DrawingTest {

    private Image img;

    @BeforeClass
    public static void assets() {
        Strings.load("/res.dat");
        GameState.init();
        Packed.init();
        Fonts.blackFont = Fonts.currentFont = new Font(920, 921, 0, 0, 0);
        Fonts.redFont = new Font(920, 921, 255, 0, 0);
        Fonts.whiteFont = new Font(920, 921, 255, 255, 255);
        Display.initFonts();
    }

    @Before
    public void screen() {
        img = Image.createImage(20, 20);
        Display.graphics = img.getGraphics();
        Display.screenWidth = Display.screenHeight = 20;
    }

    private int rgb(int x, int y) {
        int[] px = new int[1];
        img.getRGB(px, 0, 1, x, y, 1, 1);
        return px[0] & 0xFFFFFF;
    }

    /** setColor(i) draws GameAssets.palette[i]; fillRect's corners are both inside */
    @Test
    public void paletteColourFills() {
        Display.setColor(109);
        Display.fillRect(5, 5, 2, 2);
        assertEquals(0xFF0000, rgb(2, 2));
        assertEquals(0xFF0000, rgb(5, 5));
        assertEquals(0xFFFFFF, rgb(6, 6));
    }

    /** clearScreen: Audio's 1..255 are palette entries, Menu's 0 (black) and 0xFFE385 are RGB */
    @Test
    public void clearScreenTakesIndexesAndRgb() {
        Display.clearScreen(GameState.themeColors[0][0]);
        assertEquals(GameAssets.palette[GameState.themeColors[0][0]], rgb(19, 19));
        Display.clearScreen(0);
        assertEquals(0, rgb(0, 0));
        Display.clearScreen(0xFFE385);
        assertEquals(0xFFE385, rgb(19, 19));
    }

    /** A palette (pairs of from/to RGB) rebuilds the image with its colours; null brings the image's own back */
    @Test
    public void paletteRecoloursImage() {
        int[] green = {0x000000, 0x00FF00};
        Display.drawSpritePalette(2, 2, 920, green);
        assertEquals(0x00FF00, rgb(5, 7));
        assertEquals(0xFFFFFF, rgb(6, 8));
        Image tinted = Packed.getImage(920);
        Display.drawImageTinted(2, 2, 920, green);
        assertSame(tinted, Packed.getImage(920));
        Display.drawSpritePalette(2, 2, 920, new int[] {-1, 0x0000FF});
        assertEquals(0x0000FF, rgb(2, 2));
        Display.drawSpritePalette(2, 2, 920, null);
        assertEquals(0, rgb(2, 2));
    }

    /** A list dialog with a selection keeps the width its longest line gives on the frames after it was wrapped */
    @Test
    public void listDialogKeepsItsWidth() {
        img = Image.createImage(240, 60);
        Display.graphics = img.getGraphics();
        GameState.centerX = 120;
        GameState.centerY = 30;
        String text = "a wide line of a list dialog, wider than its frame";
        GameController game = new GameController();
        int[][] frames = new int[2][240 * 60];
        for (int i = 0; i < 2; i++) {
            Display.clearScreen(0x808080);
            game.drawListDialog(text, null, 0);
            img.getRGB(frames[i], 0, 240, 0, 0, 240, 60);
        }
        assertArrayEquals(frames[0], frames[1]);
    }

    /** The sine of a negative angle (Menu's colour wave once the frame count's product wraps) is minus the sine of the positive one */
    @Test
    public void sineOfNegativeAngles() {
        assertEquals(-Display.fixedSin(102943), Display.fixedSin(-102943));
        assertEquals(-Display.fixedSin(60000), Display.fixedSin(-60000 - 411774));
    }

    /** Text colour 0 draws the white font, 109 the red one, any other the black one (font 920 recoloured) */
    @Test
    public void textColourPicksRecolouredFont() {
        Display.clearScreen(0x808080);
        Display.setTextColor(0);
        Display.drawText(0, 0, "a");
        Display.setTextColor(109);
        Display.drawText(5, 0, "a");
        Display.setTextColor(4);
        Display.drawText(10, 0, "a");
        assertEquals(0xFFFFFF, rgb(0, 0));
        assertEquals(0xFF0000, rgb(5, 5));
        assertEquals(0, rgb(13, 5));
        assertEquals(0x808080, rgb(14, 0));
        assertEquals(0x808080, rgb(0, 6));
    }
}
