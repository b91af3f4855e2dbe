import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Job 11: gifts, the pet's own events, and the visitor who knocks at a new hour of the room's clock with his offers and
 * money stakes (gambleState, gambleStage, gambleResult), the celebration of event 20 and the result
 * dialogs, each drawn once a frame.
 */
@RunWith(Emulator.class)
public class EventTest {

    @BeforeClass
    public static void room() throws Exception {
        Outing.room();
    }

    /** Turns the remembered hour so that the clock reports a new hour on the next frame */
    private static void newHour() throws Exception {
        PetRoom.set(new PetRoom.Change() {
            public void run() {
                GameState.lastHour = -1;
            }
        });
        PetRoom.await(10, new Outing.Check() {
            public boolean ok() {
                return GameState.gambleState != -1;
            }
        });
    }

    /** A visitor at the given stage of his offer */
    private static void visitor(final int stage, final int result, final int wager, final int money) throws Exception {
        PetRoom.set(new PetRoom.Change() {
            public void run() {
                GameState.gambleState = 1;
                GameState.gambleStage = stage;
                GameState.gambleResult = result;
                GameState.wager = wager;
                GameState.money = money;
            }
        });
    }

    @Test
    public void visitorKnocksOnTheHour() throws Exception {
        PetRoom.calm();
        PetRoom.set(new PetRoom.Change() {
            public void run() {
                // Before tutorial step 10 every visit is a plain one (text 247 + eventIndex).
                GameState.step = 5;
                GameState.stepDone[5] = 1;
                // No roll skips on its own, so only the early-step fallback moves eventIndex.
                GameState.odds[0][GameState.level] = 0;
            }
        });
        int index = GameState.eventIndex;
        newHour();
        assertEquals(0, GameState.gambleState);
        assertEquals(-1, GameState.gambleStage);
        // He takes the keys: the bottom menu does not move.
        Play.keys(Play.RIGHT, Play.FIRE);
        assertEquals(0, GameState.menuCursor);
        assertEquals(1, GameState.gambleState);
        assertEquals(-1, GameState.gambleStage);
        assertEquals((index + 1) % 13, GameState.eventIndex);
        Play.keys(Play.FIRE);
        assertEquals(-1, GameState.gambleState);
        // Turned away at the door.
        PetRoom.calm();
        newHour();
        Play.keys(Play.RIGHT_SOFT);
        assertEquals(-1, GameState.gambleState);
        assertEquals(0, GameState.paused);
    }

    @Test
    public void noVisitorWhileSomethingIsOpen() throws Exception {
        PetRoom.calm();
        PetRoom.set(new PetRoom.Change() {
            public void run() {
                GameState.popup = 5;
            }
        });
        newHour();
        assertEquals(-1, GameState.gambleState);
        Play.keys(Play.FIRE);
        PetRoom.set(new PetRoom.Change() {
            public void run() {
                GameState.screen = 12;
            }
        });
        newHour();
        assertEquals(-1, GameState.gambleState);
    }

    @Test
    public void wagerPaidBackWithCelebration() throws Exception {
        PetRoom.calm();
        PetRoom.set(new PetRoom.Change() {
            public void run() {
                GameState.wager = 100;
                GameState.money = 500;
            }
        });
        newHour();
        Play.keys(Play.FIRE);
        assertEquals(700, GameState.money);
        assertEquals(12, GameState.gambleResult);
        assertEquals(3, GameState.gambleStage);
        assertEquals(20, GameState.eventId);
        // The celebration runs one eventTick a frame and ends itself at tick 32.
        int tick = GameState.eventTick;
        int frame = Display.tick;
        Play.frames(10);
        assertTrue(GameState.eventTick - tick <= Display.tick - frame + 1);
        assertTrue(PetRoom.await(60, new Outing.Check() {
            public boolean ok() {
                return GameState.eventId == -1;
            }
        }));
        assertEquals(1, GameState.eventResult);
        Play.keys(Play.FIRE);
        assertEquals(-1, GameState.gambleState);
    }

    /** Back (13) on the stake's follow-up popup 41 closes it and moves the step on, with its message */
    @Test
    public void stakeFollowUpClosedWithBack() throws Exception {
        PetRoom.calm();
        PetRoom.set(new PetRoom.Change() {
            public void run() {
                GameState.popup = 41;
            }
        });
        Play.keys(Play.RIGHT_SOFT);
        assertEquals(0, GameState.popup);
        assertEquals(11, GameState.step);
        assertEquals(1, GameState.messageType);
    }

    @Test
    public void stakeNeedsMoreMoneyThanIt() throws Exception {
        PetRoom.calm();
        visitor(2, 3, 2, 20000);
        Play.keys(Play.FIRE);
        assertEquals(10, GameState.gambleResult);
        assertEquals(20000, GameState.money);
        assertEquals(0, GameState.wager);
        visitor(2, 3, 2, 20001);
        Play.keys(Play.FIRE);
        assertEquals(8, GameState.gambleResult);
        assertEquals(1, GameState.money);
        assertEquals(3, GameState.gambleStage);
        // A negative wager left by that outcome picks the follow-up at the next visit.
        PetRoom.calm();
        PetRoom.set(new PetRoom.Change() {
            public void run() {
                GameState.wager = -2;
            }
        });
        newHour();
        Play.keys(Play.FIRE);
        assertEquals(14, GameState.gambleResult);
        assertEquals(0, GameState.wager);
    }

    /** Content (happiness 80) with nothing to use or ask for, the idle pet plays one of its events 0 to 19 */
    @Test
    public void idlePetPlaysAnEvent() throws Exception {
        PetRoom.calm();
        PetRoom.set(new PetRoom.Change() {
            public void run() {
                for (int i = 0; i < 6; i++) {
                    GameState.stats[i] = 80;
                }
            }
        });
        assertTrue(PetRoom.await(100, new Outing.Check() {
            public boolean ok() {
                return GameState.petState == 7;
            }
        }));
        assertTrue(GameState.eventId >= 0 && GameState.eventId < 20);
        assertEquals(GameState.eventId, GameState.pendingEvent);
        // The event ends by itself at tick 45, and the pet is idle again.
        assertTrue(PetRoom.await(100, new Outing.Check() {
            public boolean ok() {
                return GameState.eventId == -1;
            }
        }));
        Play.frames(2);
        assertEquals(0, GameState.petState);
    }

    @Test
    public void offeredMissionReplacesUnfinishedStepOnlyAfterConfirm() throws Exception {
        PetRoom.calm();
        PetRoom.set(new PetRoom.Change() {
            public void run() {
                GameState.step = 11;
                GameState.stepDone[11] = 0;
            }
        });
        visitor(0, 1, 0, 500);
        Play.keys(Play.FIRE);
        assertEquals(1, GameState.gambleStage);
        assertEquals(11, GameState.step);
        Play.keys(Play.FIRE);
        assertEquals(32, GameState.step);
        assertEquals(-1, GameState.gambleState);
    }

    @Test
    public void giftMessageGivesTheGift() throws Exception {
        PetRoom.calm();
        PetRoom.set(new PetRoom.Change() {
            public void run() {
                GameState.messageType = 1;
                GameState.giftIndex = 3;
                GameState.giftTable[3] = 903;
                GameState.giftTable[4] = 2500;
                GameState.money = 100;
            }
        });
        Play.keys(Play.FIRE);
        assertEquals(3, GameState.messageType);
        assertEquals(3, GameState.slotItem[0]);
        assertEquals(100, GameState.money);
        PetRoom.set(new PetRoom.Change() {
            public void run() {
                GameState.messageType = 1;
                GameState.giftIndex = 4;
            }
        });
        Play.keys(Play.FIRE);
        assertEquals(2600, GameState.money);
    }

    @Test
    public void dialogGrowsOncePerFrame() throws Exception {
        PetRoom.calm();
        PetRoom.set(new PetRoom.Change() {
            public void run() {
                GameState.dialogId = 83;
                GameState.panelTick = 0;
                GameState.dialogOpen = 1;
            }
        });
        int frame = Display.tick;
        Play.frames(8);
        assertTrue(GameState.panelTick <= Display.tick - frame + 1);
        Play.keys(Play.FIRE);
        assertEquals(0, GameState.dialogOpen);
    }

    @Test
    public void noticeMarkerBobsOncePerFrame() throws Exception {
        PetRoom.calm();
        PetRoom.set(new PetRoom.Change() {
            public void run() {
                GameState.noticeCount = 1;
                GameState.noticeTick = 0;
            }
        });
        int frame = Display.tick;
        Play.frames(8);
        assertTrue(GameState.noticeTick <= Display.tick - frame + 1);
        // select in the room takes the notices
        Play.keys(Play.FIRE);
        assertEquals(0, GameState.noticeCount);
    }
}
