/*
 * The canvas MidletHolder builds and shows: GameCanvas under the name MidletHolder's version gave
 * it. SoundFlags.display is GameCanvas.display.
 */
final class SoundFlags extends GameCanvas {
}
