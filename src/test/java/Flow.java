/*
 * Steps the start, menu, save and pause tests share: a fresh install (no game or settings
 * record), the way from the logos to the title menu and from there into a new game's room, a
 * key sent without waiting for frames (a paused game paints none), the phone's clock set, a JAD
 * property, and a wait for a condition.
 */
import java.util.jar.Attributes;

import javax.microedition.rms.RecordStore;

final class Flow {

    /** Deletes the game's record stores, as on a phone the game was never run on */
    static void freshInstall() {
        for (String name : new String[] {RoomScene.GAME_RECORD, RoomScene.SETTINGS_RECORD}) {
            try {
                RecordStore.deleteRecordStore(name);
            } catch (Exception e) {
            }
        }
    }

    /** Starts the game at speed 2 and keys it past the three logos and the sound question */
    static void toTitle(boolean sound) throws Exception {
        GameState.speedSetting = 2;
        Play.start();
        // A key ends the logo on screen.
        Play.keys(Play.RIGHT, Play.RIGHT, Play.RIGHT, sound ? 53 : Play.RIGHT_SOFT, 53);
    }

    /** From the title menu with no save: Play, New, the story skipped, the welcome pages read */
    static void toRoom() throws Exception {
        Play.keys(53, 53, Play.RIGHT_SOFT);
        until("mode", 2);
        Play.keys(53, 53, 53, 53, 53, 53, 53);
    }

    /** Presses and releases a device key on the event thread and waits until it was handled */
    static void send(final int code) throws Exception {
        javax.microedition.lcdui.Display.getDisplay(Play.midlet).callSerially(new Runnable() {
            public void run() {
                Play.canvas.keyPressed(code);
                Play.canvas.keyReleased(code);
            }
        });
        Emulator.settle(Play.midlet);
    }

    /** Sets the phone's time of day to h:m:s now (Display.getTime counts from epochBase) */
    static void clock(int h, int m, int s) throws Exception {
        Emulator.field(Display.class, "epochBase").setLong(null, System.currentTimeMillis() / 1000 - (h * 3600 + m * 60 + s));
        Play.frames(2);
    }

    /** The JAD's main attributes, which MIDlet.getAppProperty reads */
    static Attributes jad() throws Exception {
        Object common = Emulator.field(Emulator.class, "common").get(null);
        java.lang.reflect.Field jad = org.microemu.app.Common.class.getDeclaredField("jad");
        jad.setAccessible(true);
        return ((java.util.jar.Manifest) jad.get(common)).getMainAttributes();
    }

    /** Waits up to 5 s for the int field of GameState to hold value; says whether it does */
    static boolean until(String field, int value) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (Emulator.field(GameState.class, field).getInt(null) != value && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        return Emulator.field(GameState.class, field).getInt(null) == value;
    }
}
