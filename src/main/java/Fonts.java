/*
 * The bitmap fonts shared by the whole game. MidletHolder builds them once, after Packed.init, and
 * Display.initFonts hands them to the names the drawing code reads.
 */
final class Fonts {

    /** Font 920 tinted black, red and white */
    static Font blackFont, redFont, whiteFont;
    /** Font 922 in black */
    static Font secondaryFont;
    /** The font text is drawn with by default */
    static Font currentFont;
    /** Fonts whose glyphs keep their own colours, read from Packed images 924 to 934 */
    static Font font924, font926, font928, font930, font932, font934;
}
