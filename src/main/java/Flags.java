/*
 * GameCanvas under the name GameScreen's version gave it: Flags.paused is GameCanvas.paused.
 */
final class Flags extends GameCanvas {
}
