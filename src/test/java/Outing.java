/*
 * Takes a test from the MIDlet's start to the room of a new game and out to the minigame menu
 * with the keys a player presses, and waits on the painted frames for states of the games. Keys
 * that must meet a moving game at the right frame are pressed between two frames, once the game
 * shows the awaited state there.
 */
final class Outing {

    /** A state of the game awaited between frames */
    interface Check {
        boolean ok();
    }

    /** Starts the MIDlet at 10 ms frames and plays to the room of a new game, welcome read */
    static void room() throws Exception {
        Play.start();
        GameState.speedSetting = 5;
        await(400, new Check() {
            public boolean ok() {
                return GameState.logoIndex == 3;
            }
        });
        // sound off, the title menu, Play, New (the cursor starts on Continue when a save
        // exists), and yes to overwrite the save
        Play.keys(Play.RIGHT_SOFT, Play.FIRE, Play.FIRE);
        if (GameState.menuIndex != 0) {
            Play.keys(Play.UP);
        }
        Play.keys(Play.FIRE);
        if (GameState.popup == 15) {
            Play.keys(Play.FIRE);
        }
        Play.keys(Play.RIGHT_SOFT);
        await(100, new Check() {
            public boolean ok() {
                return GameState.mode == 2;
            }
        });
        Play.keys(Play.RIGHT_SOFT, Play.FIRE);
    }

    /** Selects entry of the room's bottom menu (0 to 9) */
    static void roomEntry(int entry) throws Exception {
        for (int i = 0; i < 10 && GameState.menuCursor + GameState.menuScroll != entry; i++) {
            roomKey(Play.RIGHT);
        }
        roomKey(Play.FIRE);
    }

    /**
     * Presses a key in the room once the pet plays none of its events (one takes select alone);
     * the pet asking to go out meanwhile (popup 71) is told no, and a notice that came meanwhile
     * (a level, messageType 2, 5 or 6, which takes select first) is taken
     */
    static void roomKey(final int code) throws Exception {
        if (!between(200, new Check() {
            public boolean ok() {
                if (GameState.eventId != -1 || GameState.petState == 7) {
                    return false;
                }
                boolean aside = GameState.popup == 71 || GameState.messageType == 2 || GameState.messageType == 5
                        || GameState.messageType == 6;
                int key = !aside ? code : GameState.popup == 71 ? Play.RIGHT_SOFT : Play.FIRE;
                Play.canvas.keyPressed(key);
                Play.canvas.keyReleased(key);
                return !aside;
            }
        })) {
            throw new AssertionError("an event of the pet's that does not end");
        }
        Play.frames(2);
    }

    /**
     * Selects a room entry that waits for the pet: while it uses an item, popup 37 says so, and
     * the entry is tried again once it is done
     */
    static void busyEntry(int entry) throws Exception {
        for (int i = 0; i < 5; i++) {
            await(500, new Check() {
                public boolean ok() {
                    return GameState.petState != 4;
                }
            });
            roomEntry(entry);
            if (GameState.popup != 37) {
                return;
            }
            Play.keys(Play.FIRE);
        }
        throw new AssertionError("the pet stays busy");
    }

    /** Room entry 1: the pet walks to the door and the outing menu (screen 5) opens */
    static void goOut() throws Exception {
        busyEntry(1);
        if (!await(200, new Check() {
            public boolean ok() {
                return GameState.screen == 5;
            }
        })) {
            throw new AssertionError("no outing menu: screen " + GameState.screen + " popup " + GameState.popup);
        }
    }

    /** Moves the outing menu to category (0 to 4) and selects it */
    static void startGame(int category) throws Exception {
        for (int i = 0; i < 5 && GameState.category != category; i++) {
            Play.keys(Play.DOWN);
        }
        Play.keys(Play.FIRE);
        Play.frames(2);
    }

    /** Waits up to max frames for check; whether it held */
    static boolean await(int max, Check check) throws Exception {
        for (int i = 0; i < max && !check.ok(); i++) {
            Play.frames(1);
        }
        return check.ok();
    }

    /** Waits for dialog id to open and to take keys (panelTick past 5) */
    static boolean awaitDialog(final int id, int max) throws Exception {
        return await(max, new Check() {
            public boolean ok() {
                return GameState.dialogOpen == 1 && GameState.dialogId == id && GameState.panelTick > 5;
            }
        });
    }

    /** Waits for the given phase of the running minigame */
    static boolean awaitPhase(final int phase, int max) throws Exception {
        return await(max, new Check() {
            public boolean ok() {
                return GameState.phase == phase;
            }
        });
    }

    /** The device key to press between two frames, or 0 to wait for a later frame */
    interface Key {
        int code();
    }

    /** Presses device key between two frames as soon as check holds there; whether it did */
    static boolean pressWhen(final int code, int max, final Check check) throws Exception {
        return pressWhen(max, new Key() {
            public int code() {
                return check.ok() ? code : 0;
            }
        });
    }

    /** Presses the key that key names between two frames, once it names one; whether it did */
    static boolean pressWhen(int max, final Key key) throws Exception {
        return between(max, new Check() {
            public boolean ok() {
                int code = key.code();
                if (code != 0) {
                    Play.canvas.keyPressed(code);
                    Play.canvas.keyReleased(code);
                }
                return code != 0;
            }
        });
    }

    /** Runs step between two frames, frame after frame, until it returns true; whether it did */
    static boolean between(int max, final Check step) throws Exception {
        final java.util.concurrent.atomic.AtomicBoolean done = new java.util.concurrent.atomic.AtomicBoolean();
        for (int i = 0; i < max && !done.get(); i++) {
            javax.microedition.lcdui.Display.getDisplay(Play.midlet).callSerially(new Runnable() {
                public void run() {
                    if (!done.get() && step.ok()) {
                        done.set(true);
                    }
                }
            });
            Play.frames(1);
        }
        return done.get();
    }
}
