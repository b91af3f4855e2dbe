import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Job 20, the runner (mode 5): its intro pages (texts 459 and 460), treats caught by jumping (right) as they pass,
 * the run lost with dialog 20 when a treat gets by and with dialog 17 on a hurdle not jumped,
 * paid as the dialog shows when it opens; best score 4 and mission 23 on select.
 */
@RunWith(Emulator.class)
public class RunnerGameTest {

    @BeforeClass
    public static void room() throws Exception {
        Outing.room();
    }

    /** Puts a hurdle at x, coming at 12 px a frame, and jumps over it if jump */
    private static void hurdle(final int x, final boolean jump) throws Exception {
        assertTrue(Outing.between(50, new Outing.Check() {
            public boolean ok() {
                if (GameState.direction != 0) {
                    return false;
                }
                GameState.slotState[0] = 0;
                GameState.slotValue[0] = x;
                GameState.slotLink[0] = 12;
                if (jump) {
                    Play.canvas.keyPressed(Play.RIGHT);
                    Play.canvas.keyReleased(Play.RIGHT);
                }
                return true;
            }
        }));
    }

    @Test
    public void treatsHurdlesAndBest() throws Exception {
        GameState.step = 23;
        GameState.hasItem35 = 1;
        Outing.goOut();
        Outing.startGame(2);
        assertEquals(5, GameState.mode);
        Play.keys(Play.FIRE);
        assertEquals(0, GameState.phase);
        assertEquals(3, GameState.actorFrame);
        Play.keys(Play.FIRE);
        assertTrue(Outing.awaitPhase(1, 100));

        // Jump for the first treat that comes within reach; others pass.
        assertTrue(Outing.pressWhen(500, new Outing.Key() {
            public int code() {
                for (int i = 0; i < 20; i++) {
                    if (GameState.direction == 0 && GameState.itemKind[i] != 255 && GameState.slotMode[i] >= 20 && GameState.slotMode[i] <= 45) {
                        return GameState.itemGood[i] == 1 ? Play.RIGHT : 0;
                    }
                }
                return 0;
            }
        }));
        assertTrue(Outing.await(10, new Outing.Check() {
            public boolean ok() {
                return GameState.score == 1;
            }
        }));
        int money = GameState.money;
        assertTrue(Outing.awaitDialog(20, 600));
        assertEquals(3, GameState.phase);
        assertEquals(money + GameState.rewardTable[2][GameState.level], GameState.money);
        Play.keys(Play.FIRE);
        assertEquals(1, GameState.bestScores[4]);
        assertEquals(1, GameState.missionDone[23]);
        assertEquals(2, GameState.mode);
        assertEquals(5, GameState.screen);

        // A hurdle jumped over passes; the next one, not jumped, ends the run with dialog 17.
        Outing.startGame(2);
        assertTrue(GameState.phase >= 10);
        assertTrue(Outing.awaitPhase(1, 100));
        hurdle(44, true);
        Play.frames(6);
        assertEquals(1, GameState.phase);
        hurdle(32, false);
        assertTrue(Outing.awaitDialog(17, 50));
        Play.keys(Play.FIRE);
        assertEquals(1, GameState.bestScores[4]);
        assertEquals(5, GameState.screen);

        // A run over 50 may bring the bonus offer (dialog 71) on a roll of 1; on any other roll
        // select leaves the game as after any run.
        boolean left = false;
        for (int play = 0; play < 12 && !left; play++) {
            Outing.startGame(2);
            assertTrue(Outing.awaitPhase(1, 100));
            hurdle(32, false);
            assertTrue(Outing.awaitDialog(17, 50));
            PetRoom.set(new PetRoom.Change() {
                public void run() {
                    GameState.score = 51;
                    GameState.rewardTaken[2] = 0;
                }
            });
            Play.keys(Play.FIRE);
            left = GameState.dialogOpen == 0;
            if (left) {
                assertEquals(2, GameState.mode);
                assertEquals(5, GameState.screen);
            } else {
                assertEquals(71, GameState.dialogId);
                PetRoom.set(new PetRoom.Change() {
                    public void run() {
                        GameActions.leaveMinigame();
                    }
                });
            }
        }
        assertTrue(left);
    }
}
