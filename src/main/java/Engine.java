/*
 * Display as GameScreen calls it, with the one drawing of its own: the backdrop of the opening
 * story.
 */
final class Engine extends Display {

    /** Covers the view from top px below its top edge down with the image in tile slot slot */
    static void drawBackground(int slot, int top) {
        Audio.drawTiled(tiles[slot], GameState.viewLeft, GameState.viewTop + top, GameState.viewRight - GameState.viewLeft, GameState.viewBottom - GameState.viewTop - top);
    }
}
