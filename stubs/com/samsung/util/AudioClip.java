/*
 * Stand-in for the handset maker's sound API, which no registry serves. It has only the members
 * MusicPlayer calls; it keeps the clip it was given and whether it is playing, and makes no sound.
 */
package com.samsung.util;

public class AudioClip {

    public final int format;
    public final byte[] data;
    public final int offset;
    public final int length;
    public int loops;
    public int volume;
    public boolean playing;

    public AudioClip(int format, byte[] data, int offset, int length) {
        this.format = format;
        this.data = data;
        this.offset = offset;
        this.length = length;
    }

    public void play(int loops, int volume) {
        this.loops = loops;
        this.volume = volume;
        playing = true;
    }

    public void stop() {
        playing = false;
    }
}
