/*
 * The game as GameCanvas holds it: GameCanvas calls GameScreen's initialPaint once, paintFrame
 * each frame, handleKeyInput for each key and setPaused.
 */
final class GameController extends GameScreen {
}
