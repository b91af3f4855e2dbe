/*
 * Display under the name GameScreen's version gave it. Its fields and most drawing calls are
 * Display's; the few calls that version names differently, or means differently, are here.
 */
final class Engine extends Display {

    /** Layer 0 is the whole screen: the clip goes back to the full screen */
    static void selectLayer(int layer) {
        resetClip();
    }

    /** Covers the view from top px below its top edge down with the image in tile slot slot */
    static void drawBackground(int slot, int top) {
        Audio.drawTiled(tiles[slot], GameState.viewLeft, GameState.viewTop + top, GameState.viewRight - GameState.viewLeft, GameState.viewBottom - GameState.viewTop - top);
    }

    /** An RGB colour, as setColorValue; Display.setColor takes a palette index */
    static void setColor(int rgb) {
        setColorValue(rgb);
    }

    /** Same as getDate: year, month 0-11, day */
    static void readDate(int[] date) {
        getDate(date);
    }

    /** Same as getTime: hour, minute, second */
    static void readTime(int[] time) {
        getTime(time);
    }
}
