/*
 * Checks that MusicPlayer.forId returns the same player for a repeated id and a different one for
 * another id, and that playing one player stops and drops the clip of the one before. The clip is
 * read by reflection, and stopAll clears the last one.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.samsung.util.AudioClip;

@RunWith(Emulator.class)
public class MusicPlayerTest {

    private static AudioClip clip(MusicPlayer p) throws Exception {
        // Reads the player's clip field, which the later assertions expect to be null once that
        // player has stopped.
        return (AudioClip) Emulator.field(p, "clip").get(p);
    }

    @Test
    public void forIdKeepsOnePlayerPerId() {
        MusicPlayer p = MusicPlayer.forId(960);
        assertSame(p, MusicPlayer.forId(960));
        assertNotSame(p, MusicPlayer.forId(961));
        assertSame(p, MusicPlayer.forId(960));
    }

    @Test
    public void playStopsThePreviousPlayer() throws Exception {
        // Loads the resources first, so the clip's length can be compared with the size of
        // resource 957.
        Strings.load("/res.dat");
        MusicPlayer first = MusicPlayer.forId(957), second = MusicPlayer.forId(958);
        first.play(1);
        AudioClip a = clip(first);
        assertTrue(a.playing);
        assertEquals(3, a.format);
        assertEquals(Strings.getSize(957), a.length);
        second.play(1);
        assertFalse(a.playing);
        assertNull(clip(first));
        assertTrue(clip(second).playing);
        MusicPlayer.stopAll();
        assertNull(clip(second));
    }
}
