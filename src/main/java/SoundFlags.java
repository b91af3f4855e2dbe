/*
 * The canvas MidletHolder builds and shows; SoundFlags.display is GameCanvas.display.
 */
final class SoundFlags extends GameCanvas {
}
