import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Job 20, the chase (mode 7): the tutorial pages, turning (left, right) and reversing (select)
 * on the ring of eight headings, chasers that leave the field counted, dialog 35 when one catches
 * the player, paid as it shows when it opens; best score 6 and mission 30 (a new best) on select.
 */
@RunWith(Emulator.class)
public class ChaseGameTest {

    @BeforeClass
    public static void room() throws Exception {
        Outing.room();
    }

    /** Headings before and after left, select and right, pressed between two frames of play */
    static final int[] turns = new int[4];

    /** The reward dialog 35 shows for a chase of score escaped chasers (Menu.drawPanel) */
    private static int shown(int score) {
        int bonus = 0;
        for (int i = 10; i <= score; i++) {
            bonus += i / 10 * GameState.bonusTable[4][GameState.level];
        }
        return bonus / 10 * 10 + score * GameState.rewardTable[4][GameState.level];
    }

    @Test
    public void turnsCaughtAndBest() throws Exception {
        GameState.step = 30;
        GameState.hasItem34 = 1;
        Outing.goOut();
        Outing.startGame(4);
        assertEquals(7, GameState.mode);
        assertEquals(469, GameState.actorFrame);
        Play.keys(Play.FIRE, Play.FIRE, Play.FIRE, Play.FIRE);
        assertEquals(0, GameState.phase);
        Play.keys(Play.FIRE);
        assertTrue(GameState.phase >= 10);
        assertTrue(Outing.between(100, new Outing.Check() {
            public boolean ok() {
                if (GameState.phase != 2) {
                    return false;
                }
                int[] keys = {Play.LEFT, Play.FIRE, Play.RIGHT};
                turns[0] = GameState.direction;
                for (int i = 0; i < 3; i++) {
                    Play.canvas.keyPressed(keys[i]);
                    Play.canvas.keyReleased(keys[i]);
                    turns[i + 1] = GameState.direction;
                }
                return true;
            }
        }));
        assertEquals(turns[0] == 1 ? 8 : turns[0] - 1, turns[1]);
        assertEquals((turns[1] + 3) % 8 + 1, turns[2]);
        assertEquals(turns[2] == 8 ? 1 : turns[2] + 1, turns[3]);

        // Plays until one has counted an escaped chaser: that one is a new best.
        for (int play = 0; play < 12 && GameState.bestScores[6] == 0; play++) {
            if (play > 0) {
                Outing.startGame(4);
                assertTrue(GameState.phase >= 10);
            }
            int money = GameState.money;
            assertTrue(Outing.awaitDialog(35, 5000));
            assertEquals(3, GameState.phase);
            assertEquals(GameState.counter, GameState.score);
            assertEquals(money + shown(GameState.counter), GameState.money);
            Play.keys(Play.FIRE);
            assertEquals(GameState.score, GameState.bestScores[6]);
            assertEquals(GameState.score > 0 ? 1 : 0, GameState.missionDone[30]);
            assertEquals(2, GameState.mode);
            assertEquals(5, GameState.screen);
        }
        assertTrue(GameState.bestScores[6] > 0);
    }
}
