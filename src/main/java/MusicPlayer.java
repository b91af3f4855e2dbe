/*
 * Plays music resources, keeping one player object per resource id in a linked list that forId
 * searches and extends, so the same id always yields the same player. Only one player sounds at a
 * time: play stops the current one, builds the clip lazily from the resource bytes, chooses the
 * format by the first four bytes and records itself as playing. stop discards the clip, so it is
 * reloaded on the next play.
 */
import com.samsung.util.AudioClip;

/** Handles playback of MIDI and SMAF music resources */
final class MusicPlayer {

    /** All created music players, for reuse */
    private static MusicPlayer head;
    /** The player currently playing music */
    private static MusicPlayer playing;
    /** Next player in the list of created players */
    private MusicPlayer next;
    /** The music id associated with this player */
    private int id;
    /** The actual music data */
    private AudioClip clip;
    private static boolean enabled = true;

    /** Get a player for the music file with a given id */
    static MusicPlayer forId(int id) {
        // Linear search; a new player goes at the list head and is never removed.
        for (MusicPlayer playle = head; playle != null; playle = playle.next) {
            if (playle.id == id) {
                return playle;
            }
        }

        MusicPlayer playle = new MusicPlayer();
        playle.id = id;
        playle.next = head;
        head = playle;
        return playle;
    }

    /** Play the music data the given number of times */
    public final void play(int num) {
        if (!enabled) {
            return;
        }
        if (playing != null) {
            playing.stop();
        }
        if (clip == null) {
            MusicPlayer player = this;
            try {
                byte[] buffer = Strings.readBytes(player.id, null, 0, 0, 0);
                // The format stays 0 when neither header matches.
                int fmt = 0;
                // "MThd" header: MIDI
                if (buffer[0] == 'M' && buffer[1] == 'T' && buffer[2] == 'h' && buffer[3] == 'd') {
                    fmt = 3;
                }
                // "MMMD" header: SMAF
                if (buffer[0] == 'M' && buffer[1] == 'M' && buffer[2] == 'M' && buffer[3] == 'D') {
                    fmt = 1;
                }

                // The clip length comes from the resource index, not from the buffer, which
                // readBytes sizes to the same value.
                player.clip = new AudioClip(fmt, buffer, 0, Strings.getSize(player.id));
            } catch (Exception e) {
            }
        }
        try {

            clip.play(num, 3);
        } catch (Exception e) {
        }
        // Set even when the clip could not be created or started, so stopAll still targets this
        // player.
        playing = this;
    }

    /** Stop this player */
    private void stop() {
        if (playing == this) {
            try {

                clip.stop();
            } catch (Exception e) {
            }
            // Dropping the clip and collecting lets its data be reclaimed; the next play reads it
            // from the resource again.
            clip = null;
            System.gc();
            playing = null;
        }
    }

    /** Stop all currently playing sounds */
    public static void stopAll() {
        if (playing != null) {
            playing.stop();
        }
    }
}
