/*
 * GameScreen under the name GameCanvas's version gave it: GameCanvas paints a frame with
 * paintFrame and passes keys to handleKey; initialPaint and setPaused are GameScreen's.
 */
final class GameController extends GameScreen {

    /** Same as tickTimer */
    final void paintFrame() {
        tickTimer();
    }

    /** Same as handleKeyInput */
    final void handleKey() {
        handleKeyInput();
    }
}
