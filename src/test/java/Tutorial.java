/*
 * Plays a new game's tutorial as a new player does, with keys and the pet's own moves: each
 * step's task, its gift taken with select, the next task read on the task page. No step or stat
 * value is set; frames run at 10 ms.
 */
import static org.junit.Assert.*;

final class Tutorial {

    /** From the MIDlet's start, a new game played through tutorial step last; its gift waits */
    static void playThrough(int last) throws Exception {
        Outing.room();
        for (int step = 0; step <= last; step++) {
            if (step > 0) {
                next();
            }
            play(step);
        }
    }

    /** Plays tutorial step, which the game has in hand, until it is done */
    static void play(final int step) throws Exception {
        switch (step) {
            case 0:
                // the last entry of the room's menu
                Outing.roomEntry(9);
                break;
            case 1:
                // the task page, read by next(), and any key after it
                Outing.roomKey(Play.LEFT);
                break;
            case 2:
                // the stats page
                Outing.roomEntry(8);
                if (GameState.confirmOpen == 1) {
                    Play.keys(Play.FIRE);
                }
                assertEquals(1, GameState.screen);
                Play.keys(Play.RIGHT_SOFT);
                break;
            case 3:
                // a minigame, the memory cards, played until the time runs out
                Outing.goOut();
                Outing.startGame(1);
                assertEquals(4, GameState.mode);
                Play.keys(Play.FIRE);
                play("the memory cards over", 5000, new Outing.Key() {
                    public int code() {
                        return GameState.dialogOpen == 1 && GameState.panelTick > 5 || GameState.phase == 4 ? Play.FIRE : 0;
                    }
                }, new Outing.Check() {
                    public boolean ok() {
                        return GameState.mode == 2 && GameState.screen == 5;
                    }
                });
                Play.keys(Play.RIGHT_SOFT);
                break;
            case 4:
                // food 1 bought; the pet, needing stats[3], eats it
                buy(0, 1);
                break;
            case 5:
                // item 36 bought; the pet uses it where it is kept
                buy(4, 1);
                break;
            case 6:
                // food 0 bought; the pet eats it
                buy(0, 0);
                break;
            case 7:
                // item 31 bought and placed; the pet uses it
                buy(3, 4);
                place(3, 0);
                break;
            case 8:
                // item 19 bought and placed; the pet uses it, then asks to go out and is told no
                buy(2, 0);
                place(2, 0);
                expect("popup 71", 3000, new Outing.Check() {
                    public boolean ok() {
                        return GameState.popup == 71;
                    }
                });
                Play.keys(Play.RIGHT_SOFT);
                break;
            case 9:
                // the catch game, played to its end
                Outing.busyEntry(4);
                Play.keys(Play.FIRE);
                expect("the catch game", 1, new Outing.Check() {
                    public boolean ok() {
                        return GameState.screen == 9;
                    }
                });
                Play.keys(Play.FIRE);
                expect("the catch over", 3000, new Outing.Check() {
                    public boolean ok() {
                        return GameState.dialogOpen == 1 && GameState.panelTick > 5;
                    }
                });
                Play.keys(Play.RIGHT_SOFT);
                break;
            case 10:
                // item 33 bought
                buy(3, 6);
                break;
        }
        expect("step " + step + " done", 3000, new Outing.Check() {
            public boolean ok() {
                return GameState.stepDone[step] == 1;
            }
        });
    }

    /** Takes the gift of the step just done with select, then reads the next task on the task page */
    static void next() throws Exception {
        expect("the room", 200, new Outing.Check() {
            public boolean ok() {
                return GameState.popup == 0 && GameState.mode == 2 && GameState.screen == 0;
            }
        });
        if (GameState.messageType == 1) {
            Outing.roomKey(Play.FIRE);
            assertEquals(3, GameState.messageType);
        }
        expect("the gift's message", 200, new Outing.Check() {
            public boolean ok() {
                return GameState.messageType == 0 || GameState.messageType == -1;
            }
        });
        Outing.roomEntry(0);
        expect("the task page", 1, new Outing.Check() {
            public boolean ok() {
                return GameState.screen == 12;
            }
        });
        Play.keys(Play.FIRE);
        assertEquals(0, GameState.screen);
    }

    /** Opens room entry 2 (the shop, screen 2) or 3 (the inventory, 3) and selects row of category */
    static void select(int entry, int category, int row) throws Exception {
        Outing.roomEntry(entry);
        assertEquals(entry, GameState.screen);
        for (int i = 0; i < 5 && GameState.category != category; i++) {
            Play.keys(Play.RIGHT);
        }
        for (int i = 0; i < row; i++) {
            Play.keys(Play.DOWN);
        }
        Play.keys(Play.FIRE);
    }

    /** Buys the item in row of the shop's category, and leaves the shop */
    static void buy(int category, int row) throws Exception {
        select(2, category, row);
        assertEquals(19, GameState.popup);
        ShopPlay.answer(0);
        assertEquals(23, GameState.popup);
        Play.keys(Play.FIRE, Play.RIGHT_SOFT);
        assertEquals(0, GameState.screen);
    }

    /** Places the inventory's item in row of category in the room, where it starts */
    static void place(int category, int row) throws Exception {
        select(3, category, row);
        assertEquals(11, GameState.popup);
        ShopPlay.answer(0);
        assertEquals(4, GameState.screen);
        Play.keys(Play.FIRE, Play.RIGHT_SOFT);
        assertEquals(0, GameState.screen);
    }

    /** One path game from the outing menu: its intro or transition, a run, its result taken */
    static void pathGame() throws Exception {
        Outing.startGame(0);
        assertEquals(3, GameState.mode);
        if (GameState.phase == 4) {
            Play.keys(Play.FIRE);
        }
        assertTrue(Outing.awaitPhase(0, 100));
        Play.keys(Play.FIRE);
        play("the path game's result", 2000, new Outing.Key() {
            public int code() {
                return GameState.dialogOpen == 1 && GameState.panelTick > 5 ? Play.FIRE : 0;
            }
        }, new Outing.Check() {
            public boolean ok() {
                return GameState.mode == 2 && GameState.screen == 5 && GameState.dialogOpen == 0;
            }
        });
    }

    /** Waits up to max frames for check, and fails naming what was awaited and the game's state */
    static void expect(String what, int max, Outing.Check check) throws Exception {
        boolean ok = Outing.await(max, check);
        assertTrue(what + ": step " + GameState.step + " mode " + GameState.mode + " screen " + GameState.screen
                + " popup " + GameState.popup + " message " + GameState.messageType + " pet " + GameState.petState
                + " need " + GameState.currentNeed + " stats " + java.util.Arrays.toString(GameState.stats)
                + " money " + GameState.money, ok);
    }

    /** Presses the keys that key names between frames until done holds, and fails as expect does */
    static void play(String what, int max, final Outing.Key key, final Outing.Check done) throws Exception {
        Outing.between(max, new Outing.Check() {
            public boolean ok() {
                if (done.ok()) {
                    return true;
                }
                int code = key.code();
                if (code != 0) {
                    Play.canvas.keyPressed(code);
                    Play.canvas.keyReleased(code);
                }
                return false;
            }
        });
        expect(what, 1, done);
    }
}
