import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Job 20, the memory cards (mode 4): the two intro pages, the cards shown and closed, pairs
 * picked with the cursor (a wrong pair closes again), dialog 8 after a cleared board (select: the
 * next stage; 13: result dialog 11, paid as shown), dialog 14 when the recall time runs out,
 * best score 3 and mission 27 (a new best, judged before the best is raised).
 */
@RunWith(Emulator.class)
public class MemoryGameTest {

    @BeforeClass
    public static void room() throws Exception {
        Outing.room();
    }

    /** Moves the cursor (playerY, row * 4 + column) to slot with the arrows, and selects it */
    private static void pick(int slot) throws Exception {
        for (int i = 0; i < 4 && GameState.playerY % 4 != slot % 4; i++) {
            Play.keys(Play.RIGHT);
        }
        for (int i = 0; i < 4 && GameState.playerY != slot; i++) {
            Play.keys(Play.DOWN);
        }
        assertEquals(slot, GameState.playerY);
        Play.keys(Play.FIRE);
    }

    /** The first closed card after slot whose value is (or is not) the value of slot from */
    private static int card(int after, int from, boolean same) {
        for (int i = after + 1; i < 16; i++) {
            if (GameState.slotState[i] == 0 && GameState.slotMode[i] == 1
                    && (from < 0 || (GameState.slotValue[i] == GameState.slotValue[from]) == same)) {
                return i;
            }
        }
        return -1;
    }

    /** From the transition: the view is skipped with select, and recall starts */
    private static void toRecall() throws Exception {
        assertTrue(Outing.awaitPhase(0, 200));
        Play.keys(Play.FIRE);
        assertTrue(Outing.awaitPhase(2, 100));
    }

    /** Picks the pairs of the board until it is cleared and dialog 8 asks for the next stage */
    private static void clearBoard() throws Exception {
        for (int a = card(-1, -1, true); a >= 0; a = card(-1, -1, true)) {
            pick(a);
            pick(card(a, a, true));
        }
        assertTrue(Outing.awaitDialog(8, 100));
        assertEquals(3, GameState.phase);
    }

    @Test
    public void stagesResultsAndBest() throws Exception {
        GameState.step = 27;
        GameState.recallTimes[0] = 250;
        GameState.recallTimes[1] = 5;
        Outing.goOut();
        Outing.startGame(1);
        assertEquals(4, GameState.mode);
        assertEquals(4, GameState.phase);
        Play.keys(Play.FIRE);
        assertEquals(4, GameState.phase);
        Play.keys(Play.FIRE);
        toRecall();
        // stage 0 deals slots 5, 6, 9 and 10: two pairs
        assertEquals(4, GameState.pairsLeft);
        int a = card(-1, -1, true);
        final int b = card(a, a, false);
        pick(a);
        pick(b);
        assertTrue(Outing.await(50, new Outing.Check() {
            public boolean ok() {
                return GameState.slotMode[b] == 1 && GameState.slotState[b] == 0;
            }
        }));
        assertEquals(0, GameState.score);
        clearBoard();
        assertEquals(4, GameState.score);

        // Select: stage 1 deals the middle rows; its recall time (5) runs out: dialog 14 pays
        // nothing and keeps the best.
        int money = GameState.money;
        Play.keys(Play.FIRE);
        assertEquals(1, GameState.stage);
        assertEquals(8, GameState.pairsLeft);
        toRecall();
        assertTrue(Outing.awaitDialog(14, 100));
        Play.keys(Play.FIRE);
        assertEquals(2, GameState.mode);
        assertEquals(5, GameState.screen);
        assertEquals(money, GameState.money);
        assertEquals(0, GameState.bestScores[3]);
        assertEquals(0, GameState.missionDone[27]);

        // Again, without the intro, through stage 1: 13 on dialog 8 ends with result 11, paid
        // as it shows (stage squared times the bonus rate, and the score times the card rate).
        GameState.recallTimes[1] = 250;
        Outing.startGame(1);
        assertTrue(GameState.phase >= 10);
        toRecall();
        clearBoard();
        Play.keys(Play.FIRE);
        toRecall();
        clearBoard();
        assertEquals(12, GameState.score);
        Play.keys(Play.RIGHT_SOFT);
        assertEquals(11, GameState.dialogId);
        assertEquals(money + GameState.bonusTable[1][GameState.level] + 12 * GameState.rewardTable[1][GameState.level], GameState.money);
        Play.keys(Play.FIRE);
        assertEquals(12, GameState.bestScores[3]);
        assertEquals(1, GameState.missionDone[27]);
        assertEquals(2, GameState.mode);
        assertEquals(5, GameState.screen);
    }
}
