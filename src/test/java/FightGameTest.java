import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Job 20, the fight (mode 6): the tutorial pages, which key 13 skips; the pause menu on key 13
 * during the fight; punches (right) landing while the opponent guards (moveX 4 or 5); dialog 23
 * after a won stage (select: the next stage; 13: result 26, paid as it shows, best score 5 and
 * mission 17 on select); dialog 29 when the opponent wins, paying nothing.
 */
@RunWith(Emulator.class)
public class FightGameTest {

    @BeforeClass
    public static void room() throws Exception {
        Outing.room();
    }

    /** Punches whenever the opponent guards until the stage is won */
    static void winStage() throws Exception {
        GameState.punchPower[GameState.stage] = 63;
        assertTrue(Outing.awaitPhase(2, 100));
        assertTrue(Outing.pressWhen(Play.RIGHT, 500, new Outing.Check() {
            public boolean ok() {
                return GameState.phase == 2 && (GameState.moveX == 4 || GameState.moveX == 5);
            }
        }));
        assertTrue(Outing.awaitDialog(23, 100));
        assertEquals(3, GameState.phase);
        assertEquals(0, GameState.enemyHealth);
    }

    @Test
    public void stagesResultsAndBest() throws Exception {
        GameState.step = 17;
        GameState.missionTarget[17] = 1;
        GameState.hasItem40 = 1;
        Outing.goOut();
        Outing.startGame(3);
        assertEquals(6, GameState.mode);
        assertEquals(0, GameState.phase);
        Play.keys(Play.FIRE);
        assertEquals(462, GameState.actorFrame);
        Play.keys(Play.RIGHT_SOFT);
        assertEquals(0, GameState.paused);
        assertTrue(GameState.phase >= 10);
        assertEquals(29, GameState.actorFrame);
        assertTrue(Outing.awaitPhase(2, 100));
        Play.keys(Play.RIGHT_SOFT);
        assertEquals(1, GameState.paused);
        // the fight stands still under the pause menu
        int timer = GameState.timer;
        Play.frames(3);
        assertEquals(timer, GameState.timer);
        Play.keys(Play.RIGHT_SOFT);
        assertEquals(0, GameState.paused);

        winStage();
        int money = GameState.money;
        Play.keys(Play.FIRE);
        assertEquals(1, GameState.stage);
        assertEquals(63, GameState.enemyHealth);
        winStage();
        Play.keys(Play.RIGHT_SOFT);
        assertEquals(26, GameState.dialogId);
        // the bonus rate doubled per stage won before, and the stage rate
        assertEquals(money + (GameState.bonusTable[3][GameState.level] << 1) + GameState.rewardTable[3][GameState.level], GameState.money);
        Play.keys(Play.FIRE);
        assertEquals(2, GameState.bestScores[5]);
        assertEquals(1, GameState.missionDone[17]);
        assertEquals(2, GameState.mode);
        assertEquals(5, GameState.screen);

        // Again, tutorial skipped: the opponent's blows push the player out, dialog 29.
        GameState.hitInterval[0] = 2;
        money = GameState.money;
        Outing.startGame(3);
        assertTrue(GameState.phase >= 10);
        assertTrue(Outing.awaitDialog(29, 1000));
        assertEquals(4, GameState.phase);
        Play.keys(Play.FIRE);
        assertEquals(money, GameState.money);
        assertEquals(2, GameState.bestScores[5]);
        assertEquals(5, GameState.screen);
    }
}
