/*
 * MusicPlayer under the name GameScreen's version gave it.
 */
final class SoundPlayer {

    /** Same as MusicPlayer.forId */
    static MusicPlayer get(int id) {
        return MusicPlayer.forId(id);
    }

    /** Same as MusicPlayer.stopAll */
    static void stopAll() {
        MusicPlayer.stopAll();
    }
}
