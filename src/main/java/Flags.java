/*
 * The canvas as GameScreen reaches it: Flags.paused is GameCanvas.paused.
 */
final class Flags extends GameCanvas {
}
